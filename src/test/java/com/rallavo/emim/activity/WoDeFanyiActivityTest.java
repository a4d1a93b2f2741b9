/*
 * Tests WoDeFanyiActivity, the translator's own orders: the 翻译中 list of held orders and the 已完成
 * list with counts per type, plus the screens those lists open. Orders are grabbed, completed or
 * given back through TestSupport.post before the activity is built, so the lists load them on
 * setup. The static helpers grab, next and row are shared with other tests in the package, and
 * next and row also serve the screens opened from here.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.HallSupport;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.fragment.manager.fragment.Pages;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WoDeFanyiActivityTest {

    /** Grabs an open order of this type for the translator, as the grab hall would; returns its id. */
    static String grab(TestSupport.Translator me, String type) throws Exception {
        // Takes up to 100 open orders from index 0 and tries to grab each of the wanted type in
        // turn. The first grab whose reply has status 0 wins; a refused one moves on to the next
        // order. An order with no transType would throw a NullPointerException here.
        JSONArray open = JSON.parseObject(TestSupport.post("/mobile/imorder/takingOrderHallList.do", me.token,
                "index", "0", "pageSize", "100")).getJSONArray("data");
        for (int i = 0; i < open.size(); i++) {
            JSONObject o = open.getJSONObject(i);
            if (o.getString("transType").equals(type)) {
                String r = TestSupport.post("/mobile/imorder/updateOrderStatus.do", me.token, "status", "1", "orderId", o.getString("oid"));
                if (JSON.parseObject(r).getIntValue("status") == 0) {
                    return o.getString("oid");
                }
            }
        }
        throw new AssertionError("no open " + type + " order");
    }

    /** Waits until the activity starts another one, and returns its intent. */
    static Intent next(final Activity activity) throws Exception {
        // A one-element array lets the lambda hand back the intent it polled for, since a lambda
        // cannot assign a local variable.
        final Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    static View row(RecyclerView list, int position) {
        // A measure with both specs 0 (UNSPECIFIED, size 0) and a 480 by 2000 layout make the
        // RecyclerView bind its rows. A row that is still not laid out has no view holder, and the
        // call then throws a NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** 翻译中: 继续翻译 opens the order's screen; giving the order back there removes it from the list. */
    @Test
    public void continueAndReturnOrderInProgress() throws Exception {
        TestSupport.Translator me = TestSupport.loggedInTranslator(true);
        String oid = grab(me, "TEXT");
        WoDeFanyiActivity activity = Robolectric.buildActivity(WoDeFanyiActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.ifrecyclerview);
        // One held order plus the footer row gives a count of 2.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // The row's button, 继续翻译, opens the order's own screen.
        row(list, 0).findViewById(R.id.qiangdan_tex).performClick();
        Intent open = next(activity);
        assertEquals(WenziFanyiActivity.class.getName(), open.getComponent().getClassName());
        WenziFanyiActivity order = Robolectric.buildActivity(WenziFanyiActivity.class, open).setup().get();
        assertEquals("订单号：" + oid, MyCenterActivityTest.text(order, R.id.oid_tex));
        order.findViewById(R.id.menu_tex).performClick();   // 放弃
        TestSupport.waitFor(order::isFinishing);
        // Giving the order back finishes with RESULT_FIRST_USER. Delivering that result to the
        // list removes the row, which leaves only the footer.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(order).getResultCode());
        shadowOf(activity).receiveResult(open, Activity.RESULT_FIRST_USER, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** 翻译中: an image order's picture, not on the phone yet, is fetched and shown in its row. */
    @Test
    public void imageOrderInProgressShowsItsFetchedImage() throws Exception {
        TestSupport.Translator me = TestSupport.loggedInTranslator(true);
        String oid = grab(me, "IMAGE");
        // Deletes the image's local copy, built from the external storage directory, "kfdxc" and
        // the order's fileName, so the row has to fetch it.
        new File(Environment.getExternalStorageDirectory() + File.separator + "kfdxc"
                + HallSupport.order(oid).getString("fileName")).delete();
        WoDeFanyiActivity activity = Robolectric.buildActivity(WoDeFanyiActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.ifrecyclerview);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        final ImageView image = (ImageView) row(list, 0).findViewById(R.id.fanyideimg_img);
        TestSupport.waitFor(() -> ImgeFanyiActivityTest.showsOrderImage(image));
    }

    /** 已完成: counts by type, a type's own list (an online one shows its minutes), and a done order opens read-only with its translation. */
    @Test
    public void completedOrdersByTypeAndReadOnlyScreen() throws Exception {
        // Three orders are completed: a text and an image order by replying, and a chat order by
        // setting status 2. None is a voice order, so the voice count is 0.
        TestSupport.Translator me = TestSupport.loggedInTranslator(true);
        String oid = grab(me, "TEXT");
        TestSupport.post("/mobile/translate/replyTranslate.do", me.token, "oid", oid, "translation", "译文一");
        String chat = grab(me, "CHAT");
        TestSupport.post("/mobile/imorder/updateOrderStatus.do", me.token, "orderId", chat, "status", "2");
        String image = grab(me, "IMAGE");
        TestSupport.post("/mobile/translate/replyTranslate.do", me.token, "oid", image, "translation", "图片译文");
        WoDeFanyiActivity activity = Robolectric.buildActivity(WoDeFanyiActivity.class).setup().get();
        activity.findViewById(R.id.yiwancheng_tab).performClick();
        final RecyclerView recent = (RecyclerView) activity.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> recent.getAdapter().getItemCount() == 3);
        // Each count is followed by three spaces, as the screen formats it.
        assertEquals("1   ", MyCenterActivityTest.text(activity, R.id.wenzifanyinumber_tex));
        assertEquals("1   ", MyCenterActivityTest.text(activity, R.id.tupianfanyinumber_tex));
        assertEquals("0   ", MyCenterActivityTest.text(activity, R.id.yuyinfanyinumber_tex));
        assertEquals("1   ", MyCenterActivityTest.text(activity, R.id.zaixianfanyinumber_tex));

        activity.findViewById(R.id.wenzifanyi_layout).performClick();
        Intent byType = next(activity);
        YiwanchengFanyiActivity typeList = Robolectric.buildActivity(YiwanchengFanyiActivity.class, byType).setup().get();
        // The type list's header counts only the single text order.
        assertEquals("已完成订单数（1）", MyCenterActivityTest.text(typeList, R.id.numberlab_tex));
        final RecyclerView rows = (RecyclerView) typeList.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);   // the order and the footer
        // The done order opens read-only: the rating area is shown and the grab/submit button is
        // gone.
        row(rows, 0).performClick();
        WenziFanyiActivity done = Robolectric.buildActivity(WenziFanyiActivity.class, next(typeList)).setup().get();
        assertEquals("订单号：" + oid, MyCenterActivityTest.text(done, R.id.oid_tex));
        assertEquals("译文一", ((EditText) done.findViewById(R.id.yiwencontent_edt)).getText().toString());
        assertEquals(View.VISIBLE, done.findViewById(R.id.pingjia_layout).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.qiangdan_tex).getVisibility());

        activity.findViewById(R.id.zaixianfanyi_layout).performClick();
        YiwanchengFanyiActivity chats = Robolectric.buildActivity(YiwanchengFanyiActivity.class, next(activity)).setup().get();
        final RecyclerView chatRows = (RecyclerView) chats.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> chatRows.getAdapter().getItemCount() == 2);
        String minutes = JSON.parseObject(TestSupport.post("/mobile/imorder/queryChatOrderDetailAll.do", me.token,
                "oid", chat)).getJSONObject("data").getString("chatTime");
        // The chat row shows the chatTime from the server's detail call, joined as "时长:" + minutes
        // + "m".
        assertEquals("时长:" + minutes + "m", ((TextView) row(chatRows, 0).findViewById(R.id.shichang_tex)).getText().toString());

        // The recent list puts the latest first: image, then chat, then text. The image order
        // opens with the completed-mode extra.
        row(recent, 0).performClick();   // the latest done order, the image one
        Intent imageScreen = next(activity);
        assertEquals(ImgeFanyiActivity.class.getName(), imageScreen.getComponent().getClassName());
        assertEquals(R.string.myfanyi_yiwancheng, imageScreen.getIntExtra("intent", 0));

        // the session ended elsewhere: the online order's details are refused, and nothing opens
        TestSupport.post("/mobile/CIlogout.do", me.token);
        row(recent, 1).performClick();
        TestSupport.waitFor(() -> "订单详情获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** 翻译中: a pull to refresh while the next page loads is refused, and its header closes again. */
    @Test
    public void aRefreshWhileTheNextPageLoadsIsRefusedAndItsHeaderCloses() throws Exception {
        // Holds a full page of orders so that a second page exists to load.
        TestSupport.Translator me = TestSupport.loggedInTranslator(true);
        String[] types = {"TEXT", "IMAGE", "VOICE", "CHAT"};
        List<String> held = new ArrayList<>();
        // The finally block sets every held order back to status 0, so later tests still find open
        // orders, even after a failure.
        try {
            for (int i = 0; i < 10; i++) {
                // The index modulo 4 cycles through the types, giving 3 text, 3 image, 2 voice and
                // 2 chat orders.
                held.add(grab(me, types[i % types.length]));
            }
            WoDeFanyiActivity activity = Robolectric.buildActivity(WoDeFanyiActivity.class).setup().get();
            final RecyclerView list = (RecyclerView) activity.findViewById(R.id.ifrecyclerview);
            // Ten rows fill the first page, and the footer makes 11.
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);   // a full page and the footer
            PtrFrameLayout ptr = (PtrFrameLayout) list.getParent();
            ptr.setDurationToClose(0);   // as HallSupport: the header's scroller runs on the clock, which idle() keeps still
            ptr.setDurationToCloseHeader(0);
            HallSupport.settle();
            // The list is laid out only 300 pixels high, so the rows overflow it; scrolling far
            // down lands on its last row.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 300);
            list.scrollBy(0, 1000000);
            WoDeXiaoXiActivityTest.dragUp(list);   // at the end: the next page is asked for
            // A refresh asked for while the next page loads is refused with a toast.
            ptr.autoRefresh(true);
            assertEquals("上拉加载中...请稍后", ShadowToast.getTextOfLatestToast());
            // Polls for at most 15 seconds, settling the main looper each time, until the footer
            // at position 10 shows 已经到底了, which marks the empty second page as loaded.
            long end = System.currentTimeMillis() + 15000;
            while (!Pages.allText(row(list, 10)).contains("已经到底了")) {   // the next page's (empty) answer
                assertTrue("timed out", System.currentTimeMillis() < end);
                HallSupport.settle();
            }
            HallSupport.settle();
            // After the refused refresh, the header must have closed rather than be left
            // refreshing.
            assertFalse(ptr.isRefreshing());
        } finally {
            for (String oid : held) {
                TestSupport.post("/mobile/imorder/updateOrderStatus.do", me.token, "orderId", oid, "status", "0");
            }
        }
    }
}
