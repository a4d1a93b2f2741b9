/*
 * Drives the withdrawal screen TixianActivity under Robolectric against the server that
 * TestSupport.post reaches, and checks the card it shows, the balance, the withdrawal request and
 * the details screen it leads to. The earn and bind helpers set up server state (an income and
 * bound cards) before the activity is built, because the screen fills its card and balance views
 * only after setup, which is why the tests wait on TestSupport.waitFor before asserting. The
 * choose helper walks the card-selection round trip by hand: Robolectric does not deliver an
 * activity result by itself, so the result and the lifecycle steps around it are driven
 * explicitly.
 */
package com.rallavo.emim.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TixianActivityTest {
    /**
     * The two cards are bound in this order, and the screen first shows the first one; the tests
     * expect CARD1 to be labelled 中国银联 and CARD2 to be labelled Visa.
     */
    private static final String CARD1 = "6222020200112233";
    private static final String CARD2 = "4111222233334444";

    /** Grabs and completes an open order as the translator; returns its fee. */
    private static double earn(String token) throws Exception {
        // Fetches up to 100 open orders from index 0 and takes the first whose transType is not
        // VOICE. Grabbing it (status 1) and then replying completes it, and its translatorFee
        // becomes the balance the caller checks. Neither reply is checked here, so a refused grab
        // only shows up later as a wrong balance.
        JSONArray open = JSON.parseObject(TestSupport.post("/mobile/imorder/takingOrderHallList.do", token, "index", "0", "pageSize", "100")).getJSONArray("data");
        for (Object o : open) {
            JSONObject order = (JSONObject) o;
            if (!"VOICE".equals(order.getString("transType"))) {
                TestSupport.post("/mobile/imorder/updateOrderStatus.do", token, "orderId", order.getString("oid"), "status", "1");
                TestSupport.post("/mobile/translate/replyTranslate.do", token, "oid", order.getString("oid"), "translation", "译文");
                return order.getDoubleValue("translatorFee");
            }
        }
        // Reached only when the first page holds no order other than voice ones.
        throw new AssertionError("no open order");
    }

    /**
     * Binds the card with an empty mobile number; the reply is not read, so a failed binding shows
     * up later as a missing card on the screen.
     */
    private static void bind(String token, String card) throws Exception {
        TestSupport.post("/mobile/imfinance/cardBinding.do", token, "realName", "张三", "bankCard", card, "mobile", "");
    }

    /**
     * The id must belong to a TextView or a subclass such as EditText; an id missing from the tree
     * throws a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the card list, taps the card at this position (-1: the title's back) and comes back, which reloads the cards. */
    private static void choose(ActivityController<TixianActivity> controller, int position) throws Exception {
        // tishi is cleared before returning, so the final wait can only pass once the reload that
        // follows the result has written to it again.
        TixianActivity a = controller.get();
        TextView tishi = a.findViewById(R.id.tishi_tex);
        a.findViewById(R.id.bankcard_layout).performClick();
        // The card list is started for a result, and the same intent is reused to build the list
        // activity and to match the result to its request.
        Intent select = shadowOf(a).getNextStartedActivityForResult().intent;
        SeletcBancardActivity s = Robolectric.buildActivity(SeletcBancardActivity.class, select).setup().get();
        RecyclerView cards = s.findViewById(R.id.bank_recyclerview);
        // Waits until both bound cards are shown; the position is a child index, which is valid
        // only because both rows are on screen.
        TestSupport.waitFor(() -> cards.getChildCount() == 2);
        (position < 0 ? s.findViewById(R.id.back) : cards.getChildAt(position)).performClick();
        // A tap on a row, or on the title's back, must finish the list.
        assertTrue(s.isFinishing());
        tishi.setText("");
        // The activity is paused, stopped and restarted, it receives the result, and only then is
        // it resumed. This mirrors a real return, where onActivityResult runs before onResume, so
        // the chosen card is set before the reload in resume runs.
        controller.pause().stop().restart();
        shadowOf(a).receiveResult(select, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        controller.resume();
        TestSupport.waitFor(() -> tishi.getText().length() > 0);
    }

    /** A finger's tap, which a view that is not clickable ignores (performClick does not ask). */
    private static void tap(View view) {
        // An ACTION_DOWN at time 0 and an ACTION_UP 50 ms later at the same point. A view handles
        // the click after the up event by posting it to the main looper, so idle() is needed to
        // run that click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A full withdrawal: earn, bind two cards, choose between them, withdraw 1 and see the lower
     * balance and both entries in the details.
     */
    @Test
    public void withdrawsToTheChosenCardAndShowsInTheDetails() throws Exception {
        TestSupport.Translator t = TestSupport.loggedInTranslator(true);
        // The fee is earned before the screen opens, so the first balance load already includes
        // it.
        double fee = earn(t.token);
        bind(t.token, CARD1);
        bind(t.token, CARD2);
        ActivityController<TixianActivity> controller = Robolectric.buildActivity(TixianActivity.class).setup();
        TixianActivity a = controller.get();
        View root = a.getWindow().getDecorView();
        TestSupport.waitFor(() -> text(root, R.id.bankcard_tex).length() > 0 && text(root, R.id.balance_tex).length() > 0);
        assertEquals("中国银联(" + CARD1 + ")", text(root, R.id.bankcard_tex));
        // The double is joined as Java prints it, so a fee of 12.5 must show as "账户余额¥12.5".
        assertEquals("账户余额¥" + fee, text(root, R.id.balance_tex));

        // the chosen card survives the reload on return; back keeps it; the first card can be chosen again
        choose(controller, 1);
        assertEquals("Visa(" + CARD2 + ")", text(root, R.id.bankcard_tex));
        // Backing out of the list returns no card, and the screen must keep the earlier choice
        // through the reload.
        choose(controller, -1);
        assertEquals("Visa(" + CARD2 + ")", text(root, R.id.bankcard_tex));
        choose(controller, 0);
        assertEquals("中国银联(" + CARD1 + ")", text(root, R.id.bankcard_tex));

        // 全部提现 copies the whole balance into the amount field, again formatted as
        // String.valueOf(fee).
        a.findViewById(R.id.alltixian_tex).performClick();
        assertEquals(String.valueOf(fee), text(root, R.id.cash_edt));
        ((TextView) a.findViewById(R.id.cash_edt)).setText("1");
        a.findViewById(R.id.tixian_tex).performClick();
        TestSupport.waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The newest withdrawal is expected at index 0 of the first page; its card must be CARD1,
        // the card chosen last.
        JSONObject w = JSON.parseObject(TestSupport.post("/mobile/imfinance/ciwithdrawList.do", t.token, "index", "0")).getJSONArray("data").getJSONObject(0);
        assertEquals(CARD1, w.getString("bankCard"));

        // the balance drops by it
        View again = Robolectric.buildActivity(TixianActivity.class).setup().get().getWindow().getDecorView();
        // A fresh activity instance is used, so the balance is fetched again rather than read from
        // the screen that made the withdrawal.
        TestSupport.waitFor(() -> text(again, R.id.balance_tex).length() > 0);
        // Strips the prefix and parses the rest, so "账户余额¥11.5" gives 11.5 when the fee was 12.5.
        // The 0.001 delta absorbs any rounding in the double.
        double left = Double.parseDouble(text(again, R.id.balance_tex).replace("账户余额¥", ""));
        assertEquals(fee - 1, left, 0.001);

        // 明细: the income and the withdrawal
        a.findViewById(R.id.menu_tex).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(WoDeGongZi_MingXiActivity.class.getName(), details.getComponent().getClassName());
        WoDeGongZi_MingXiActivity m = Robolectric.buildActivity(WoDeGongZi_MingXiActivity.class, details).setup().get();
        View d = m.getWindow().getDecorView();
        // The row view exists only once the details list has loaded and inflated it.
        TestSupport.waitFor(() -> d.findViewById(R.id.incoming_value) != null);
        assertEquals("￥" + fee + "元", text(d, R.id.incoming_value));
        GridView tabs = m.findViewById(R.id.tab_items);
        // The tab at position 1 switches the details to withdrawals, where the amount of 1 is
        // shown as the double "1.0".
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        TestSupport.waitFor(() -> d.findViewById(R.id.withdraw_cash_value) != null);
        assertEquals("￥1.0", text(d, R.id.withdraw_cash_value));
        assertEquals("提现中", text(d, R.id.withdraw_cash_state));
    }

    @Test
    public void withoutACardLeadsToBinding() throws Exception {
        // A translator with no bound card: the screen prompts on load and prompts again on each
        // withdrawal attempt.
        TestSupport.loggedInTranslator(true);
        TixianActivity a = Robolectric.buildActivity(TixianActivity.class).setup().get();
        // Dismissing the first prompt with its negative button must not stop a second, separate
        // dialog from opening on the withdrawal tap.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog onLoad = (AlertDialog) ShadowDialog.getLatestDialog();
        onLoad.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        a.findViewById(R.id.tixian_tex).performClick();
        AlertDialog onWithdraw = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(onLoad, onWithdraw);
        onWithdraw.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts the card-adding screen, possibly after background work, so
        // the test waits for a started activity.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MyBankCardAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Neither a malformed amount nor one above the balance may reach the server.
     */
    @Test
    public void refusesAMalformedAmountOrOneAboveTheBalance() throws Exception {
        TestSupport.Translator t = TestSupport.loggedInTranslator(true);
        bind(t.token, CARD1);
        TixianActivity a = Robolectric.buildActivity(TixianActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        TestSupport.waitFor(() -> text(root, R.id.bankcard_tex).length() > 0 && text(root, R.id.balance_tex).length() > 0);
        TextView cash = a.findViewById(R.id.cash_edt);

        // "." is refused with a toast before any confirmation dialog is built.
        cash.setText(".");
        a.findViewById(R.id.tixian_tex).performClick();
        assertEquals("不合法输入", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // 5 is above the balance in this setup. Typing it replaces the 全部提现 label with a warning
        // and makes that label unclickable.
        cash.setText("5");
        assertEquals("输入金额超过账户余额", text(root, R.id.alltixian_tex));
        assertFalse(a.findViewById(R.id.alltixian_tex).isClickable());
        // tap is used instead of performClick, so the view's clickable state decides whether
        // anything happens.
        tap(a.findViewById(R.id.tixian_tex));
        assertNull(ShadowDialog.getLatestDialog()); // nothing is sent
        // The withdrawal list stays empty, which proves no request was sent.
        assertEquals(0, JSON.parseObject(TestSupport.post("/mobile/imfinance/ciwithdrawList.do", t.token, "index", "0")).getJSONArray("data").size());
    }
}
