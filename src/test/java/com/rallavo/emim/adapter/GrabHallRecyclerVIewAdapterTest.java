/*
 * Drives the grab hall against the test server under Robolectric. In the first test, the first
 * grab starts no activity and shows a dialog; accepting it opens LanguageTestActivity, whose
 * answer is posted to the server. Once the stored user level reaches 1, the same grab opens the
 * text order screen. My center then shows the level and offers the next test. The second test
 * grabs one order of each type and checks the screen and extras it opens. Another translator then
 * takes an order, and grabbing it must only toast. acceptTest, pass and openMyCenter are used in
 * that order.
 */
package com.rallavo.emim.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.rallavo.emim.HallSupport;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.activity.ImgeFanyiActivity;
import com.rallavo.emim.activity.LanguageTestActivity;
import com.rallavo.emim.activity.MyCenterActivity;
import com.rallavo.emim.activity.MyCenterActivityTest;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.activity.VoicFanyiActivity;
import com.rallavo.emim.activity.WenziFanyiActivity;
import com.rallavo.emim.bean.GrabHallBean;
import com.rallavo.emim.bean.QFYxiangqingBean;
import com.rallavo.emim.bean.QFYxiangqingBean2;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.TitleViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrabHallRecyclerVIewAdapterTest {

    /**
     * 抢单 offers the entry test; once it is passed, back in the hall 抢单 opens the order, and my
     * center shows 初级 and offers the senior test, after which it shows 高级.
     */
    @Test
    public void aTranslatorPassesTheEntryTestFromTheHallThenGrabsAndTakesTheSeniorTest() throws Exception {
        HallSupport hall = HallSupport.open(false);
        hall.grab("TEXT");
        // No activity may start here, because the grab answered with a dialog offering the test
        // instead of opening the order.
        assertNull(shadowOf(hall.main).getNextStartedActivity());
        // The entry test is requested with level 0, and its exam page must load CHUJICESHI_URL
        // formatted with the translator's name.
        pass(acceptTest(hall.main, 0), Var.CHUJICESHI_URL, hall.translator.name, "hello");
        hall.comeBack();
        // The level is stored asynchronously after coming back, so the test polls until it reads 1
        // rather than asserting at once.
        TestSupport.waitFor(() -> CommonUtil.getUserStatus(hall.main, Var.USERLEVEL) == 1);
        hall.grab("TEXT");
        assertEquals(WenziFanyiActivity.class.getName(), hall.started().getComponent().getClassName());

        // A new MyCenterActivity is built from the started intent, so it reads the level stored
        // just above.
        MyCenterActivity center = openMyCenter(hall);
        assertEquals("初级", MyCenterActivityTest.text(center, R.id.userlevel_tex));
        center.findViewById(R.id.test_tex).performClick();
        // The senior test is requested with level 1 and uses GAOJICESHI_URL. Passing it should
        // raise the stored level to 2.
        pass(acceptTest(center, 1), Var.GAOJICESHI_URL, hall.translator.name, "thank you for your help");
        center.finish();
        hall.comeBack();
        TestSupport.waitFor(() -> CommonUtil.getUserStatus(hall.main, Var.USERLEVEL) == 2);
        assertEquals("高级", MyCenterActivityTest.text(openMyCenter(hall), R.id.userlevel_tex));
    }

    /** Clicks 测试 on the dialog offering the test and returns the test screen it opens. */
    private static Intent acceptTest(Activity from, int level) throws Exception {
        // The dialog appears asynchronously after the click, so it is polled for. Its negative
        // button is the one that accepts the test.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Resetting forgets this dialog, so the next acceptTest call waits for a fresh one instead
        // of finding the old one at once.
        ShadowDialog.reset();
        // peekNextStartedActivity is used while polling because it leaves the intent in place for
        // getNextStartedActivity below.
        TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent test = shadowOf(from).getNextStartedActivity();
        assertEquals(LanguageTestActivity.class.getName(), test.getComponent().getClassName());
        // The default of -1 makes a missing extra fail against both levels, 0 and 1.
        assertEquals(level, test.getIntExtra("level", -1));
        return test;
    }

    /** Opens the exam page and submits the answer as its form does. */
    private static void pass(Intent test, String exam, String name, String answer) throws Exception {
        // The activity is built from the intent acceptTest returned, so it sees the same level
        // extra.
        LanguageTestActivity page = Robolectric.buildActivity(LanguageTestActivity.class, test).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.test_webview)).getLastLoadedUrl();
        assertEquals(String.format(exam, name), url);
        // Only the path of the loaded URL is posted to, with the form's username and answer
        // fields. The server then records the test as passed.
        TestSupport.post(Uri.parse(url).getPath(), null, "username", name, "answer", answer);
        page.finish();
    }

    /**
     * The hall's title menu starts MyCenterActivity, and hall.started() hands back that intent so
     * it can be built for real.
     */
    private static MyCenterActivity openMyCenter(HallSupport hall) throws Exception {
        ((TitleViewLayout) hall.main.findViewById(R.id.title_layout)).getMenuImg().performClick();
        return Robolectric.buildActivity(MyCenterActivity.class, hall.started()).setup().get();
    }

    @Test
    public void opensTheOrderOfEachTypeUnlessSomeoneTookIt() throws Exception {
        TestSupport.Translator other = TestSupport.loggedInTranslator(true);
        // This hall's translator can grab at once: each grab below must open an order screen, not
        // a test dialog.
        HallSupport hall = HallSupport.open(true);
        // Each pair is an order type as shown in the hall and the class of the screen grabbing it
        // must open.
        String[][] screens = {{"TEXT", WenziFanyiActivity.class.getName()}, {"IMAGE", ImgeFanyiActivity.class.getName()},
                {"VOICE", VoicFanyiActivity.class.getName()}};
        for (String[] s : screens) {
            GrabHallBean.DataBean row = hall.grab(s[0]);
            Intent order = hall.started();
            assertEquals(s[1], order.getComponent().getClassName());
            // The extra holds the string resource id of grabhall_qiangdan. The default of 0 makes
            // a missing extra fail.
            assertEquals(R.string.grabhall_qiangdan, order.getIntExtra("intent", 0));
            Parcelable bean = order.getParcelableExtra("DataBean");
            // The screens pass one of two bean classes, so the id is read from whichever class
            // arrived and compared with the row's oid.
            String id = bean instanceof QFYxiangqingBean2.DataBean ? ((QFYxiangqingBean2.DataBean) bean).getId()
                    : ((QFYxiangqingBean.DataBean) bean).getId();
            assertEquals(row.getOid(), id);
        }

        GrabHallBean.DataBean taken = hall.first("TEXT");
        // Status 1 sent with the other translator's token takes the order on the server. The hall
        // is not reloaded, so it still shows the row.
        TestSupport.post("/mobile/imorder/updateOrderStatus.do", other.token, "orderId", taken.getOid(), "status", "1");
        try {
            hall.grab("TEXT");
            // The grab is refused after the server round trip, so the toast is polled for, and no
            // screen may have started.
            TestSupport.waitFor(() -> "该订单已被抢".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(hall.main).getNextStartedActivity());
        } finally {
            // The order is reopened even if an assertion fails, so later tests still find it open.
            TestSupport.post("/mobile/imorder/updateOrderStatus.do", other.token, "orderId", taken.getOid(), "status", "0");
        }
    }
}
