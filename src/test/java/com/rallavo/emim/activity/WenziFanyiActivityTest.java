/*
 * Tests the text-order screen WenziFanyiActivity: grabbing an order, its countdown, the push to
 * the customer, checking and submitting the translation, the toasts shown on failures, and giving
 * an order back or letting it expire. grab and order are local helpers, while tapAndSee is also
 * called from VoicFanyiActivityTest. Server state is read through HallSupport.order: status is 1
 * after a grab, 2 after a submit and 0 after the order is given back.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavo.emim.HallSupport;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.bean.QFYxiangqingBean;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.TitleViewLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WenziFanyiActivityTest {

    /** Opens a text order from the hall and grabs it with 抢单. */
    private static WenziFanyiActivity grab(HallSupport hall) throws Exception {
        // The button must start as 抢单; its switch to 提交 is the sign that the grab succeeded.
        Intent intent = hall.openOrder("TEXT");
        WenziFanyiActivity screen = Robolectric.buildActivity(WenziFanyiActivity.class, intent).setup().get();
        final TextView button = (TextView) screen.findViewById(R.id.qiangdan_tex);
        assertEquals("抢单", button.getText().toString());
        button.performClick();
        TestSupport.waitFor(() -> "提交".equals(button.getText().toString()));
        return screen;
    }

    /**
     * The order rides in the intent as the parcelable extra "DataBean".
     */
    private static QFYxiangqingBean.DataBean order(WenziFanyiActivity screen) {
        return screen.getIntent().getParcelableExtra("DataBean");
    }

    @Test
    public void grabsTranslatesAndSubmitsATextOrder() throws Exception {
        HallSupport hall = HallSupport.open(true);
        // The first text order's user name is registered before the grab, so the push sent on
        // grabbing can be read back below.
        HallSupport.listenAs(hall.first("TEXT").getUserName());
        WenziFanyiActivity screen = grab(hall);
        QFYxiangqingBean.DataBean order = order(screen);
        assertEquals(1, HallSupport.order(order.getId()).getIntValue("status"));
        TextView countdown = (TextView) screen.findViewById(R.id.countdown_tex);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // allowTime is divided by 60 and only whole minutes are shown, so an allowTime of 1800
        // must show "30:00".
        assertEquals(String.format("%02d:00", order.getAllowTime() / 60), countdown.getText().toString());
        // Work posted to the main looper runs before the pushes are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> pushes = HallSupport.pushesTo(order.getUserName());
        assertEquals(1, pushes.size());
        assertEquals("译员已接单", pushes.get(0).getJSONObject("alert").getString("body"));
        assertEquals(order.getId(), pushes.get(0).getString("DemandOrderId"));

        TextView submit = (TextView) screen.findViewById(R.id.qiangdan_tex);
        EditText translation = (EditText) screen.findViewById(R.id.yiwencontent_edt);
        // A blank translation of only spaces is refused with a toast, and the order stays grabbed.
        translation.setText("  ");
        submit.performClick();
        assertEquals("请填写译文", ShadowToast.getTextOfLatestToast());
        assertEquals(1, HallSupport.order(order.getId()).getIntValue("status"));

        translation.setText("Good morning");
        submit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, HallSupport.order(order.getId()).getIntValue("status"));
        assertEquals("Good morning", HallSupport.order(order.getId()).getString("translation"));
    }

    /** Taps the button, confirms when it asks, and waits for the toast. */
    static void tapAndSee(View button, boolean confirm, String toast) throws Exception {
        // The toast record is reset first, so a toast left from an earlier step cannot satisfy the
        // wait.
        ShadowToast.reset();
        button.performClick();
        // Pass confirm for submits, which open a confirmation dialog; grabs go out without one.
        if (confirm) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A grab or a submit the server refuses, or that finds no network, says so and leaves the screen as it was. */
    @Test
    public void showsWhyAGrabOrSubmitFails() throws Exception {
        // The same failures as the voice screen, minus the upload, since a text order sends no
        // file.
        TestSupport.Translator rival = TestSupport.loggedInTranslator(true);
        HallSupport hall = HallSupport.open(true);
        WenziFanyiActivity screen = Robolectric.buildActivity(WenziFanyiActivity.class, hall.openOrder("TEXT")).setup().get();
        String oid = order(screen).getId();
        TextView button = (TextView) screen.findViewById(R.id.qiangdan_tex);
        // A rival's grab makes ours fail with 该订单已被抢, and status 0 frees the order again.
        TestSupport.post("/mobile/imorder/updateOrderStatus.do", rival.token, "orderId", oid, "status", "1");
        tapAndSee(button, false, "该订单已被抢");
        TestSupport.post("/mobile/imorder/updateOrderStatus.do", rival.token, "orderId", oid, "status", "0");
        // The static URLs are saved and restored in finally, so a failed assertion cannot leave
        // them pointing at the unused port for later tests.
        String grabUrl = Var.QIANGDAN_URL, submitUrl = Var.TIJIAOFANYIJIEGUO_URL;
        try {
            Var.QIANGDAN_URL = "http://127.0.0.1:1/x";
            tapAndSee(button, false, "请求失败");
            assertEquals("抢单", button.getText().toString());
            Var.QIANGDAN_URL = grabUrl;
            button.performClick();
            TestSupport.waitFor(() -> "提交".equals(button.getText().toString()));

            ((EditText) screen.findViewById(R.id.yiwencontent_edt)).setText("Good morning");
            Var.TIJIAOFANYIJIEGUO_URL = "http://127.0.0.1:1/x";
            tapAndSee(button, true, "请求失败");
            Var.TIJIAOFANYIJIEGUO_URL = submitUrl;
            // With the order given back by its own translator, the submit is refused with
            // 这不是您正在翻译的订单 and the screen stays open.
            TestSupport.post("/mobile/imorder/updateOrderStatus.do", hall.translator.token, "orderId", oid, "status", "0");
            tapAndSee(button, true, "这不是您正在翻译的订单");
            assertEquals(false, screen.isFinishing());
        } finally {
            Var.QIANGDAN_URL = grabUrl;
            Var.TIJIAOFANYIJIEGUO_URL = submitUrl;
        }
    }

    @Test
    public void givesTheOrderBackWhenAbandonedOrExpired() throws Exception {
        // First the translator gives the order back by hand, then grabs it again and lets the time
        // run out.
        HallSupport hall = HallSupport.open(true);
        WenziFanyiActivity screen = grab(hall);
        ((TitleViewLayout) screen.findViewById(R.id.title_layout)).getMenuTex().performClick(); // 放弃
        TestSupport.waitFor(screen::isFinishing);
        // 放弃 sets the order back to status 0 and finishes the screen.
        assertEquals(0, HallSupport.order(order(screen).getId()).getIntValue("status"));

        WenziFanyiActivity again = grab(hall);
        // The hall offers the same order again, so the second grab reaches it.
        assertEquals(order(screen).getId(), order(again).getId());
        // Robolectric leaves the window hidden, and a Chronometer only ticks in a shown window
        again.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // The clock is advanced one second past allowTime, so the countdown passes its limit; the
        // screen then finishes with 订单已过期 and the order is open again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(order(again).getAllowTime() + 1));
        TestSupport.waitFor(again::isFinishing);
        assertEquals("订单已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HallSupport.order(order(again).getId()).getIntValue("status"));
    }
}
