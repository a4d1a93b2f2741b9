/*
 * Exercises MainActivity's order lists against the test server. setUp starts the server, grants
 * storage and audio permissions for recording, logs a translator in and builds MainActivity. Text,
 * voice and chat orders are grabbed and answered through the pages. The server's order details and
 * the pushes to the customer are then checked, and the history reopens each order. Other tests
 * swap Var URL fields through point to a missing path or a closed port, and check that lists empty
 * or toast. take and giveBack move shared orders to and from this translator so that orders end up
 * open again.
 */
package com.rallavo.emim.fragment.manager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.utils.LCIMAudioHelper;
import com.avos.avoscloud.PushService;
import com.rallavo.emim.view.RecordButton;
import com.rallavo.emim.HallSupport;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.util.Var;
import com.valnotra.lxclouddict.activitynew.Launcher;
import com.valnotra.lxclouddict.util.MD5;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RequestOrderListTest {
    /**
     * {phone, name, token} from Pages.loggedIn. The token me[2] signs the direct server calls.
     */
    private String[] me;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        me = Pages.loggedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the first open order of this type ("文字翻译"...) from tab 0; returns its customer. */
    private String openOrder(String type) throws Exception {
        // Tab 0's list is paged until a row of the wanted type appears. Each scroll must add rows,
        // or the wait fails instead of looping forever.
        RecyclerView list = Pages.list(Pages.shown(main, "RequestOrderList"), R.id.view_viewpager, 0);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        int position;
        while ((position = Pages.find(list, R.id.order_type, type)) < 0) {
            int count = list.getAdapter().getItemCount();
            Pages.scrollToEnd(list);
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() > count);
        }
        String customer = Pages.text(Pages.row(list, position), R.id.order_translator);
        // The customer's channel is subscribed so that pushes sent to that customer can be checked
        // afterwards.
        PushService.subscribe(RuntimeEnvironment.getApplication(), "_" + customer, Launcher.class);
        // The row is looked up again, because Pages.row lays the list out anew.
        Pages.row(list, position).performClick();
        return customer;
    }

    private static String detail(String token, String oid) throws Exception {
        return TestSupport.post("/mobile/imorder/queryOrderDetailAll.do", token, "oid", oid);
    }

    @Test
    public void aTextOrderIsGrabbedAnsweredAndThenShownReadOnlyInTheHistory() throws Exception {
        String customer = openOrder("文字翻译");
        Fragment order = Pages.shown(main, "OrderFragment");
        // The id text carries a label prefix, which is stripped to leave the bare oid for the
        // server.
        String oid = Pages.text(order, R.id.order_id).replace("订单号：", "");
        assertEquals("未抢单", Pages.text(order, R.id.order_state));
        // The first click grabs the order, turning its state to 未完成 and the button into 提交.
        Pages.click(order, R.id.order_request);
        TestSupport.waitFor(() -> "未完成".equals(Pages.text(order, R.id.order_state)));
        assertEquals("提交", Pages.text(order, R.id.order_request));
        assertTrue(HallSupport.pushesTo(customer).toString().contains("译员已接单"));

        Pages.click(order, R.id.order_request);
        // An empty reply is refused on the spot with a toast, before any request.
        assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) order.getView().findViewById(R.id.order_translation)).setText("Xin chào");
        Pages.click(order, R.id.order_request);
        // Submitting asks for confirmation in the dialog tagged tip.
        Pages.confirm(main, "tip");
        TestSupport.waitFor(() -> order.getView().findViewById(R.id.order_request).getVisibility() == View.GONE);
        assertTrue(HallSupport.pushesTo(customer).toString().contains("您有新的翻译"));
        JSONObject done = JSON.parseObject(detail(me[2], oid)).getJSONObject("data");
        // Status 2 is the finished state, and the saved translation must be the one typed.
        assertEquals(2, done.getIntValue("status"));
        assertEquals("Xin chào", done.getString("translation"));

        main.findViewById(R.id.main_tab_history).performClick();
        RecyclerView mine = Pages.list(Pages.shown(main, "ServerOrderList"), R.id.view_viewpager, 0);
        // A freshly registered translator has exactly one order in the history: the one just
        // answered.
        TestSupport.waitFor(() -> mine.getAdapter().getItemCount() == 1);
        Pages.row(mine, 0).performClick();
        Fragment shown = Pages.shown(main, "OrderFragment");
        assertEquals("已完成", Pages.text(shown, R.id.order_state));
        assertEquals("Xin chào", Pages.text(shown, R.id.order_translation));
        assertEquals("未评价", Pages.text(shown, R.id.evaluation_grade));
        // A finished order is read-only, so the submit button is gone.
        assertEquals(View.GONE, shown.getView().findViewById(R.id.order_request).getVisibility());
    }

    @Test
    public void anOrderAnotherTranslatorTookFirstIsNotOpened() throws Exception {
        // Both tabs are loaded first, so their rows still show the orders after another translator
        // takes them.
        Fragment page = Pages.shown(main, "RequestOrderList");
        RecyclerView orders = Pages.list(page, R.id.view_viewpager, 0);
        TestSupport.waitFor(() -> orders.getAdapter().getItemCount() > 0);
        Pages.tab(page, R.id.tab_item, 1);
        RecyclerView chats = Pages.list(page, R.id.view_viewpager, 1);
        TestSupport.waitFor(() -> chats.getAdapter().getItemCount() > 0);

        String other = Pages.register()[2];
        // The other translator takes the first order of each list, and these are the orders the
        // rows below show.
        for (String list : new String[]{"getTakingRequestOrder", "getTakingChatOrder"}) {
            String oid = JSON.parseObject(TestSupport.post("/mobile/imorder/" + list + ".do", me[2], "index", "0"))
                    .getJSONArray("data").getJSONObject(0).getString("oid");
            TestSupport.post("/mobile/imorder/updateOrderStatus.do", other, "orderId", oid, "status", "1");
        }
        Pages.row(orders, 0).performClick();
        TestSupport.waitFor(() -> "订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        Pages.row(chats, 0).performClick();
        // A chat order asks for confirmation before the grab is tried, and is refused only
        // afterwards.
        Pages.confirm(main, "common_dialog");
        TestSupport.waitFor(() -> "订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused order may have opened its page.
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("OrderFragment"));
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("LCIMConversationFragment"));
    }

    @Test
    public void aChatOrderIsGrabbedAfterConfirmingAndItsConversationOpensAgainFromTheHistory() throws Exception {
        Fragment page = Pages.shown(main, "RequestOrderList");
        Pages.tab(page, R.id.tab_item, 1);
        RecyclerView chats = Pages.list(page, R.id.view_viewpager, 1);
        TestSupport.waitFor(() -> chats.getAdapter().getItemCount() > 0);
        // The server's first chat order is the one shown in row 0, whose conversation must open.
        JSONObject first = JSON.parseObject(TestSupport.post("/mobile/imorder/getTakingChatOrder.do", me[2], "index", "0"))
                .getJSONArray("data").getJSONObject(0);
        PushService.subscribe(RuntimeEnvironment.getApplication(), "_" + first.getString("userName"), Launcher.class);
        Pages.row(chats, 0).performClick();
        Pages.confirm(main, "common_dialog");
        Fragment chat = Pages.shown(main, "LCIMConversationFragment");
        assertEquals(first.getString("conversationId"), chat.getArguments().getString(LCIMConstants.CONVERSATION_ID));
        // Messages load asynchronously, so the test waits until the conversation shows the order's
        // text.
        TestSupport.waitFor(() -> Pages.allText(chat.getView()).contains("request order"));
        assertTrue(HallSupport.pushesTo(first.getString("userName")).toString().contains(first.getString("oid")));
        // Status 1 means this translator now holds the chat order.
        assertEquals(1, JSON.parseObject(TestSupport.post("/mobile/imorder/queryChatOrderDetailAll.do", me[2], "oid",
                first.getString("oid"))).getJSONObject("data").getIntValue("status"));

        main.findViewById(R.id.main_tab_history).performClick();
        Fragment history = Pages.shown(main, "ServerOrderList");
        Pages.tab(history, R.id.tab_item, 1);
        RecyclerView mine = Pages.list(history, R.id.view_viewpager, 1);
        TestSupport.waitFor(() -> mine.getAdapter().getItemCount() == 1);
        Pages.row(mine, 0).performClick();
        Fragment again = Pages.shown(main, "LCIMConversationFragment");
        assertEquals(first.getString("conversationId"), again.getArguments().getString(LCIMConstants.CONVERSATION_ID));
        TestSupport.waitFor(() -> Pages.allText(again.getView()).contains("request order"));
    }

    /**
     * These bytes are written as the recording file and must come back unchanged from the file
     * server.
     */
    private static final String TAKE = "#!AMR\n take";

    /** Records a take of this length; the test writes the microphone's file (the recorder stand-in writes none). */
    private static void record(Fragment order, int seconds) throws Exception {
        // The first click starts recording and the second stops it. The looper is advanced in
        // between, so the page counts that many seconds: 2 gives 2秒.
        RecordButton button = order.getView().findViewById(R.id.require_translate_record_btn);
        button.performClick();
        Files.write(new File(button.getOutputPath()).toPath(), TAKE.getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        button.performClick();
    }

    @Test
    public void aVoiceOrderIsGrabbedRecordedPlayedDeletedAndSubmittedWithItsFile() throws Exception {
        // the customer's recording cannot be fetched: no player for a file that is not there
        Fragment order = offline(() -> openOrder("语音翻译"), "TranslationRecord");
        String oid = Pages.text(order, R.id.order_id);
        String customer = HallSupport.order(oid).getString("userName");
        assertEquals(View.GONE, order.getView().findViewById(R.id.play_voice_button).getVisibility());
        Pages.click(order, R.id.record_request);
        TestSupport.waitFor(() -> "未完成".equals(Pages.text(order, R.id.order_state)));
        assertTrue(HallSupport.pushesTo(customer).toString().contains("译员已接单"));
        // Submitting before any take is recorded is refused with a toast.
        Pages.click(order, R.id.record_request);
        assertEquals("请输入录音", ShadowToast.getTextOfLatestToast());

        record(order, 2);
        assertEquals("2秒", Pages.text(order, R.id.record_time));
        String take = ((RecordButton) order.getView().findViewById(R.id.require_translate_record_btn)).getOutputPath();
        // The media player needs duration info registered for the path, here 2000 ms, before it
        // can play the take.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Pages.click(order, R.id.play_voice);
        assertTrue(LCIMAudioHelper.getInstance().isPlaying());
        assertEquals(take, LCIMAudioHelper.getInstance().getAudioPath());
        // Deleting removes the file from disk and brings the record button back.
        Pages.click(order, R.id.delete_voice);
        assertFalse(new File(take).exists());
        assertEquals(View.VISIBLE, order.getView().findViewById(R.id.require_translate_record_btn).getVisibility());

        record(order, 3);
        // given back on another device meanwhile: the submit is refused and says why
        TestSupport.post("/mobile/imorder/updateOrderStatus.do", me[2], "orderId", oid, "status", "0");
        // The refused submit leaves the state at 未完成. Setting status 1 again lets the next submit
        // through.
        Pages.click(order, R.id.record_request);
        Pages.confirm(main, "dialog");
        TestSupport.waitFor(() -> "这不是您正在翻译的订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未完成", Pages.text(order, R.id.order_state));
        TestSupport.post("/mobile/imorder/updateOrderStatus.do", me[2], "orderId", oid, "status", "1");
        Pages.click(order, R.id.record_request);
        Pages.confirm(main, "dialog");
        TestSupport.waitFor(() -> "已完成".equals(Pages.text(order, R.id.order_state)));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(HallSupport.pushesTo(customer).toString().contains("您有新的翻译"));
        JSONObject done = JSON.parseObject(detail(me[2], oid)).getJSONObject("data");
        assertEquals(2, done.getIntValue("status"));
        // Downloading by translateFileName must return exactly TAKE, so the file was uploaded with
        // the reply.
        assertEquals(TAKE, TestSupport.post("/uploadAndDownload.do", me[2], "fileName", done.getString("translateFileName")));

        // from the history with the translation not fetched, its player keeps the take recorded here
        String take3 = ((RecordButton) order.getView().findViewById(R.id.require_translate_record_btn)).getOutputPath();
        main.findViewById(R.id.main_tab_history).performClick();
        RecyclerView mine = Pages.list(Pages.shown(main, "ServerOrderList"), R.id.view_viewpager, 0);
        TestSupport.waitFor(() -> mine.getAdapter().getItemCount() == 1);
        // The history page is opened offline as well, so the take's local path is what its player
        // plays.
        Fragment shown = offline(() -> Pages.row(mine, 0).performClick(), "TranslationRecord");
        Pages.click(shown, R.id.play_voice_translator);
        assertEquals(take3, LCIMAudioHelper.getInstance().getAudioPath());
    }

    /** Opens a page with the file server out of reach until its downloads have failed. */
    private Fragment offline(Callable<?> open, String page) throws Exception {
        // The old URL is restored in finally, so a failure here does not leave the field pointing
        // at the closed port for later tests.
        String url = Var.FILE_UPLOAD_URL;
        Var.FILE_UPLOAD_URL = "http://127.0.0.1:1/uploadAndDownload.do";
        try {
            open.call();
            Fragment shown = Pages.shown(main, page);
            // The loading dialog is captured once the page shows. Its closing means the downloads
            // have finished failing.
            Dialog loading = ShadowDialog.getLatestDialog();
            TestSupport.waitFor(() -> !loading.isShowing());
            return shown;
        } finally {
            Var.FILE_UPLOAD_URL = url;
        }
    }

    /** A port nothing listens on: a request there fails as with no network. */
    private static final String CLOSED = "http://127.0.0.1:1/x";

    /** Points the Var URL field with this name at the url; returns what it held. */
    private static String point(String field, String url) throws Exception {
        // Field.set on a final static field throws, which is why one page in the table below is
        // given no field.
        String was = (String) Var.class.getField(field).get(null);
        Var.class.getField(field).set(null, url);
        return was;
    }

    /** Takes this many open orders of the list (getTakingRequestOrder, getTakingChatOrder) for the token's translator. */
    private static List<String> take(String token, String list, int count) throws Exception {
        // Only page 0 of the list is read, so the list must hold at least count orders, or
        // getJSONObject fails.
        JSONArray open = JSON.parseObject(TestSupport.post("/mobile/imorder/" + list + ".do", token, "index", "0"))
                .getJSONArray("data");
        List<String> taken = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            taken.add(open.getJSONObject(i).getString("oid"));
            // Status 1 sent with the token makes that translator take the order.
            TestSupport.post("/mobile/imorder/updateOrderStatus.do", token, "orderId", taken.get(i), "status", "1");
        }
        return taken;
    }

    /** The translator gives these orders back, open for the other tests. */
    private static void giveBack(String token, List<String> orders) throws Exception {
        for (String oid : orders) {
            TestSupport.post("/mobile/imorder/updateOrderStatus.do", token, "orderId", oid, "status", "0");
        }
    }

    /** The user scrolls up a little and down to the list's end; true when the list asked for a page (now answered). */
    private static boolean nextPage(RecyclerView list) throws Exception {
        // The list scrolls up first so the scroll to the end reaches the end anew. A latest dialog
        // different from the one before means a new request showed its loading dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        list.scrollBy(0, -1);
        Pages.scrollToEnd(list);
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        return loading != before;
    }

    /** The next frame lays the list out at its size: a list told of a change lays its rows out anew. */
    private static void frame(RecyclerView list) {
        // The list is laid out again at its current size, so its child count reflects the
        // adapter's data.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The list shows no row. */
    private static void shownEmpty(RecyclerView list) throws Exception {
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
        frame(list);
        assertEquals(0, list.getChildCount());
    }

    /**
     * On a bar page's list: a next page the server refuses (HTTP 404) and then one it gives, a next page lost
     * to the network (the list is emptied), then a reload lost to the network (emptied again).
     */
    private void failedLoads(int barTab, RecyclerView list, String field) throws Exception {
        // The order of steps is fixed. A 404 page is asked for, then a real one arrives, then a
        // lost one empties the list. A reload after switching tabs refills the list, and a lost
        // reload empties it again.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        String url = point(field, Var.BASE_URL + "/no/such/path.do");
        try {
            assertTrue(nextPage(list));
            point(field, url);
            assertTrue(nextPage(list));
            point(field, CLOSED);
            assertTrue(nextPage(list));
            shownEmpty(list);
            point(field, url);
            // Switching to the user tab and back reloads the bar page's list.
            main.findViewById(R.id.main_tab_user).performClick();
            main.findViewById(barTab).performClick();
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
            frame(list);
            assertTrue(list.getChildCount() > 0);
            point(field, CLOSED);
            main.findViewById(R.id.main_tab_user).performClick();
            main.findViewById(barTab).performClick();
            shownEmpty(list);
        } finally {
            // The saved URL is restored even on failure. Calling point again in the try block is
            // harmless, since it returns what it replaced.
            point(field, url);
        }
    }

    @Test
    public void aFailedReloadOrNextPageEmptiesTheShownOrdersAndTheNextPageStillComes() throws Exception {
        // Three taken orders give the history list rows to load and page through.
        List<String> mine = take(me[2], "getTakingRequestOrder", 3);
        try {
            failedLoads(R.id.main_tab_order, Pages.list(Pages.shown(main, "RequestOrderList"), R.id.view_viewpager, 0),
                    "GET_REQUEST_ORDER_LIST_UIL");
            main.findViewById(R.id.main_tab_history).performClick();
            failedLoads(R.id.main_tab_history, Pages.list(Pages.shown(main, "ServerOrderList"), R.id.view_viewpager, 0),
                    "GET_REQUEST_TRANSLATION_ORDER_LIST_UIL");
        } finally {
            giveBack(me[2], mine);
        }
    }

    @Test
    public void thePagesOpenedByNameShowTheirOrdersAndNoneAfterAPullThatFails() throws Exception {
        List<String> mine = take(me[2], "getTakingRequestOrder", 3);
        mine.addAll(take(me[2], "getTakingChatOrder", 1));
        // Each pair is a fragment name and the Var field its list loads from, or null where point
        // cannot set it.
        String[][] pages = {{"RequireOrderListFragment", "GET_REQUEST_ORDER_LIST_UIL"},
                {"RequireOnlineOrderListFragment", "GET_REQUEST_ONLINE_ORDER_LIST_UIL"},
                {"RequireTranslationOrderListFragment", "GET_REQUEST_TRANSLATION_ORDER_LIST_UIL"},
                {"RequireOnlineServerOrderListFragment", null}}; // its URL field is final
        try {
            for (String[] p : pages) {
                // Each page is opened by name, and its list must show rows before the failed pull.
                main.startFragment(p[0], null, CoreAnim.none);
                Fragment page = Pages.shown(main, p[0]);
                RecyclerView list = page.getView().findViewById(R.id.fragment_conversation_srl_view);
                TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
                frame(list);
                assertTrue(p[0], list.getChildCount() > 0);
                if (p[1] != null) {
                    // The pull fails against the closed port and must leave the list empty. The
                    // URL is restored before the next page.
                    String url = point(p[1], CLOSED);
                    try {
                        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh(); // the user pulls the list down
                        shownEmpty(list);
                    } finally {
                        point(p[1], url);
                    }
                }
            }
        } finally {
            giveBack(me[2], mine);
        }
    }

    /** The user's step is answered as an empty page. */
    private static void noMoreOrders(ThrowingRunnable step) throws Throwable {
        // The toast is reset so an older identical toast cannot satisfy the wait.
        ShadowToast.reset();
        step.run();
        TestSupport.waitFor(() -> "没有更多订单了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aHistoryReplyWithoutOrdersAfterALogoutElsewhereShowsNoMoreOrders() throws Throwable {
        // A second login gives its own token, which stays usable for taking and giving back orders
        // after the app's token is logged out.
        String token = JSON.parseObject(TestSupport.post("/mobile/CILogin.do", null, "username", me[0], "password",
                MD5.Md5Encryp(TestSupport.PASSWORD))).getString("token");
        List<String> mine = take(token, "getTakingRequestOrder", 3);
        try {
            main.findViewById(R.id.main_tab_history).performClick();
            Fragment history = Pages.shown(main, "ServerOrderList");
            RecyclerView list = Pages.list(history, R.id.view_viewpager, 0);
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
            TestSupport.post("/mobile/CIlogout.do", me[2]); // the server now answers the app's token with 请先登录
            // A next page answered without orders toasts and keeps the three rows already shown.
            noMoreOrders(() -> assertTrue(nextPage(list)));
            assertEquals(3, list.getAdapter().getItemCount());
            // A reload answered without orders toasts and empties the list.
            noMoreOrders(() -> {
                main.findViewById(R.id.main_tab_user).performClick();
                main.findViewById(R.id.main_tab_history).performClick();
            });
            assertEquals(0, list.getAdapter().getItemCount());
            noMoreOrders(() -> Pages.tab(history, R.id.tab_item, 1));
            noMoreOrders(() -> main.startFragment("RequireTranslationOrderListFragment", null, CoreAnim.none));
            // This page's tab bar has the id tab_items, not tab_item.
            noMoreOrders(() -> Pages.tab(Pages.shown(main, "RequireTranslationOrderListFragment"), R.id.tab_items, 1));
        } finally {
            giveBack(token, mine);
        }
    }

    /** Confirms the first chat order of the list, then taps the second before the reply; returns the first. */
    private JSONObject grabFirstTapSecond(RecyclerView chats) throws Exception {
        // Two rows are needed, because the second is tapped while the first grab is still pending.
        TestSupport.waitFor(() -> chats.getAdapter().getItemCount() > 1);
        JSONObject first = JSON.parseObject(TestSupport.post("/mobile/imorder/getTakingChatOrder.do", me[2], "index", "0"))
                .getJSONArray("data").getJSONObject(0);
        Pages.row(chats, 0).performClick();
        Pages.confirm(main, "common_dialog");
        // The confirmed dialog is remembered so the wait can tell the second tap's new dialog
        // apart from it.
        Fragment confirmed = main.getSupportFragmentManager().findFragmentByTag("common_dialog");
        Pages.row(chats, 1).performClick();
        Fragment[] second = new Fragment[1];
        TestSupport.waitFor(() -> (second[0] = main.getSupportFragmentManager().findFragmentByTag("common_dialog")) != confirmed
                && second[0].getView() != null);
        // The second dialog is cancelled, so only the first confirmation may lead to a grab.
        second[0].getView().findViewById(R.id.dialog_cancel).performClick();
        return first;
    }

    @Test
    public void theChatOrderConfirmedIsTheOneTakenEvenIfAnotherRowIsTappedBeforeTheReply() throws Exception {
        Fragment page = Pages.shown(main, "RequestOrderList");
        Pages.tab(page, R.id.tab_item, 1);
        JSONObject first = grabFirstTapSecond(Pages.list(page, R.id.view_viewpager, 1));
        Fragment chat = Pages.shown(main, "LCIMConversationFragment");
        assertEquals(first.getString("conversationId"), chat.getArguments().getString(LCIMConstants.CONVERSATION_ID));

        main.startFragment("RequireOnlineOrderListFragment", null, CoreAnim.none);
        Fragment online = Pages.shown(main, "RequireOnlineOrderListFragment");
        JSONObject next = grabFirstTapSecond(online.getView().findViewById(R.id.fragment_conversation_srl_view));
        assertEquals(next.getString("conversationId"), Pages.shown(main, "LCIMConversationFragment").getArguments()
                .getString(LCIMConstants.CONVERSATION_ID));
        // Both chat orders are given back so later tests find them open.
        giveBack(me[2], Arrays.asList(first.getString("oid"), next.getString("oid")));
    }
}
