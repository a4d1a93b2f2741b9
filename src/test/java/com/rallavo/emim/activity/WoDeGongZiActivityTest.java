/*
 * Checks the wage screen in two steps: its three links each start the expected screen, and the two
 * older detail pages each load a first page, close their pull-to-refresh header and load a next
 * page when the list end is dragged. The detail-page test seeds a reply, a bound card and a
 * withdrawal through the server, so each page has a known first row. It then reads the page
 * replies back from the Robolectric log. `settleUntil` drives the app through `HallSupport.settle`
 * until the log holds the expected number of replies.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rallavo.emim.HallSupport;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.fragment.manager.fragment.GongziFragment;
import com.rallavo.emim.fragment.manager.fragment.TixianFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WoDeGongZiActivityTest {

    @Test
    public void opensWithdrawBankCardsAndDetails() {
        // `getNextStartedActivity` takes each started intent off the queue, so every assert sees
        // only the intent started by the click just before it.
        WoDeGongZiActivity a = Robolectric.buildActivity(WoDeGongZiActivity.class).setup().get();
        a.findViewById(R.id.tixian_tex).performClick();
        assertEquals(TixianActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.yinhangka_tex).performClick();
        assertEquals(MyBankCardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.menu_tex).performClick();
        assertEquals(WoDeGongZi_MingXiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The replies the older details pages logged (they show none of them). */
    private static List<String> replies() {
        List<String> replies = new ArrayList<>();
        // Collects the messages logged under the tag "handleResult=", in log order, so index 0 is
        // the first page and index 1 the next one. The loop clears the log before each page so the
        // counts start from zero.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("handleResult=")) {
            replies.add(item.msg);
        }
        return replies;
    }

    private static void settleUntil(Callable<Boolean> condition) throws Exception {
        // Polls the condition and settles between checks, failing with "timed out" once 15000 ms
        // have passed. A condition already true returns without any settling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            HallSupport.settle();
        }
    }

    /** The older pair of details pages: the header closes once a page came, and the end of the list asks for the next page. */
    @Test
    public void olderDetailPagesCloseTheirHeaderAndAskForTheNextPage() throws Exception {
        // The grabbed TEXT order and its reply give the wage page a row holding `oid`. The card
        // bound as "6222" plus the phone and the 0.01 withdrawal give the withdrawal page a row
        // holding the card.
        TestSupport.Translator me = TestSupport.loggedInTranslator(true);
        String oid = WoDeFanyiActivityTest.grab(me, "TEXT");
        TestSupport.post("/mobile/translate/replyTranslate.do", me.token, "oid", oid, "translation", "译文");
        String card = "6222" + me.phone;
        TestSupport.post("/mobile/imfinance/cardBinding.do", me.token, "realName", "张三", "bankCard", card, "mobile", me.phone);
        TestSupport.post("/mobile/imfinance/withdrawCash.do", me.token, "money", "0.01", "bankCard", card);
        Fragment[] pages = {GongziFragment.newInstance(null, null), TixianFragment.newInstance(null, null)};
        String[] firstRows = {oid, card};
        for (int i = 0; i < pages.length; i++) {
            ShadowLog.clear();
            WoDeGongZi_MingXiActivity a = Robolectric.buildActivity(WoDeGongZi_MingXiActivity.class).setup().get();
            // `commitNow` attaches the fragment at once, so `getView` on the next line is not
            // null.
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pages[i]).commitNow();
            PtrFrameLayout ptr = pages[i].getView().findViewById(R.id.store_house_ptr_frame);
            // Zero close durations let the header close without animation, so `isRefreshing` can
            // turn false within the settling below.
            ptr.setDurationToClose(0);
            ptr.setDurationToCloseHeader(0);
            settleUntil(() -> replies().size() == 1);
            // One more settle after the first reply lets the header finish closing before it is
            // checked.
            HallSupport.settle();
            assertFalse(ptr.isRefreshing());
            assertTrue(replies().get(0).contains(firstRows[i]));

            RecyclerView list = pages[i].getView().findViewById(R.id.ifrecyclerview);
            // The list is given a real 480x300 size; without it, `scrollBy` could not reach the
            // end and the drag would not reach the last row.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 300);
            list.scrollBy(0, 1000000);
            WoDeXiaoXiActivityTest.dragUp(list);
            settleUntil(() -> replies().size() == 2);
            // The second reply must not hold the first row, which shows the end of the list asked
            // for a new page rather than the same one again.
            assertFalse(replies().get(1).contains(firstRows[i]));
        }
    }
}
