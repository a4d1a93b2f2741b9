/*
 * Robolectric tests of the personal-center page and the wallet screens it opens, run against the
 * server that TestSupport starts. Before each test, setUp logs in, finishes one taken order so the
 * account has earned a fee, and records the balance the server reports. It then opens MainActivity
 * on the user tab. The tests walk fragments by tag name from the user page to the wallet and on to
 * one of its action rows. Each test checks what the screens show against what the server returns
 * for the same session.
 */
package com.rallavo.emim.fragment.manager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.TestSupport;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {
    /**
     * Login result from Pages.loggedIn: element 0 is compared with the shown user name, and
     * element 2 is passed as the session on every server call.
     */
    private String[] me;
    /**
     * Kept as the server's string so it can be compared character for character with on-screen
     * text.
     */
    private String balance;
    private MainActivity main;

    /** A translator who earned one order's fee (setup over HTTP), on the 个人中心 page. */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        me = Pages.loggedIn();
        // Walks the orders listed at index 0. It completes only the first one that is not VOICE
        // and whose status change to 1 the server accepts with "status":0, so at most one fee is
        // earned.
        for (Object o : JSON.parseObject(TestSupport.post("/mobile/imorder/getTakingRequestOrder.do", me[2], "index", "0")).getJSONArray("data")) {
            String oid = ((JSONObject) o).getString("oid");
            if (!"VOICE".equals(((JSONObject) o).getString("transType"))
                    && TestSupport.post("/mobile/imorder/updateOrderStatus.do", me[2], "orderId", oid, "status", "1").contains("\"status\":0")) {
                TestSupport.post("/mobile/translate/replyTranslate.do", me[2], "oid", oid, "translation", "done");
                break;
            }
        }
        // Read after the reply so the balance already includes the fee for that order.
        balance = JSON.parseObject(TestSupport.post("/mobile/imfinance/CIGetBalance.do", me[2])).getString("balance");
        // setup() runs the activity through its whole create/start/resume cycle before the tab
        // click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_user).performClick();
    }

    /**
     * Opens the wallet from the user page's cash entry and clicks row `action` of its action list.
     * The tests use 0 for withdrawal, 1 for account details and 2 for the card list.
     */
    private Fragment wallet(int action) throws Exception {
        Fragment user = Pages.shown(main, "UserInfoFragment");
        Pages.click(user, R.id.cash);
        Fragment wallet = Pages.shown(main, "WalletFragment");
        Pages.row((RecyclerView) wallet.getView().findViewById(R.id.wallet_action_list), action).performClick();
        return wallet;
    }

    private static void bindCard(Fragment add, String number) {
        ((EditText) add.getView().findViewById(R.id.account_add_name)).setText("Nguyen Van A");
        ((EditText) add.getView().findViewById(R.id.account_add_number)).setText(number);
        ((EditText) add.getView().findViewById(R.id.account_add_mobile)).setText("13900000000");
        // Submitting the form creates the card on the server, which the tests then check through
        // cards().
        Pages.click(add, R.id.account_add_ok);
    }

    /**
     * The server's card list for this session, used to check the UI against server state.
     */
    private JSONArray cards() throws Exception {
        return JSON.parseObject(TestSupport.post("/mobile/imfinance/getBankCardList.do", me[2])).getJSONArray("data");
    }

    @Test
    public void theWalletShowsTheTotalsAndACardIsAddedFromTheListAndDeletedByALongPress() throws Exception {
        Fragment user = Pages.shown(main, "UserInfoFragment");
        assertEquals(me[0], Pages.text(user, R.id.user_name));
        // The cash field wraps the raw balance, so a balance "12.5" must show as "￥12.5元".
        TestSupport.waitFor(() -> ("￥" + balance + "元").equals(Pages.text(user, R.id.cash_value)));
        Fragment wallet = wallet(2);
        TestSupport.waitFor(() -> balance.equals(Pages.text(wallet, R.id.account_balance_value)));
        // Nothing has been withdrawn yet, so the withdrawal total starts at "0.0".
        assertEquals("0.0", Pages.text(wallet, R.id.withdraw_cash_value));

        Fragment accounts = Pages.shown(main, "AccountListFragment");
        RecyclerView list = accounts.getView().findViewById(R.id.account_list);
        // With no card bound the list still has one row, and row 0 opens AccountAddFragment.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Pages.row(list, 0).performClick();
        bindCard(Pages.shown(main, "AccountAddFragment"), "6222020200112233");
        // After binding, the list holds the new card plus the add row, with the card first. It
        // also waits for the list fragment to be visible again.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && !accounts.isHidden());
        // Only the last four digits are shown: "6222020200112233" gives "2233".
        assertEquals("2233", Pages.text(Pages.row(list, 0), R.id.account_number));
        assertEquals(cards().getJSONObject(0).getString("bank"), Pages.text(Pages.row(list, 0), R.id.account_name));

        // A long press removes the card on the server, so both the adapter and the server list
        // shrink.
        Pages.row(list, 0).performLongClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, cards().size());
    }

    @Test
    public void withNoCardTheWithdrawalLeadsToAddingOneThenItIsRefusedAboveTheBalanceAndShownInTheDetails() throws Exception {
        wallet(0);
        Pages.shown(main, "WithdrawCashFragment");
        Pages.confirm(main, "common_dialog");
        // With no card, the confirm dialog on the withdrawal page leads straight to adding one.
        Fragment add = Pages.shown(main, "AccountAddFragment");
        bindCard(add, "6222020200445566");
        // Waits until the add page has gone, by any of the three ways a fragment leaves.
        TestSupport.waitFor(() -> add.isRemoving() || add.isDetached() || !add.isAdded());
        assertEquals(1, cards().size());

        Fragment wallet = Pages.shown(main, "WalletFragment");
        Pages.row((RecyclerView) wallet.getView().findViewById(R.id.wallet_action_list), 0).performClick();
        Fragment cash = Pages.shown(main, "WithdrawCashFragment");
        TestSupport.waitFor(() -> balance.equals(Pages.text(cash, R.id.withdraw_cash_enable)));
        Pages.click(cash, R.id.withdraw_cash_all);
        // The full withdrawal is the balance less a 1.0 fee, so "12.5" becomes "11.5". The fee
        // appears again as poundage at the end of this test.
        String all = String.valueOf(Float.parseFloat(balance) - 1);
        assertEquals(all, Pages.text(cash, R.id.input_cash_value));
        Pages.click(cash, R.id.account_number);
        // Tapping the account number opens the picker, and OK selects the only card, ending in
        // 5566.
        assertEquals(View.VISIBLE, cash.getView().findViewById(R.id.account_selection_view).getVisibility());
        Pages.click(cash, R.id.select_account_ok);
        assertTrue(Pages.text(cash, R.id.account_number).endsWith("尾号:5566"));

        ((EditText) cash.getView().findViewById(R.id.input_cash_value)).setText(String.valueOf(Float.parseFloat(balance) + 5));
        // Balance + 5 exceeds the available amount, so the app refuses it with a "余额不足" toast.
        Pages.click(cash, R.id.withdraw_cash_action);
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("余额不足"));
        ((EditText) cash.getView().findViewById(R.id.input_cash_value)).setText(all);
        Pages.click(cash, R.id.withdraw_cash_action);
        TestSupport.waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));

        main.onBackPressed();
        Pages.row((RecyclerView) Pages.shown(main, "WalletFragment").getView().findViewById(R.id.wallet_action_list), 1).performClick();
        Fragment details = Pages.shown(main, "AccountDetailFragment");
        // Page 0 of the pager lists income and holds the single fee earned in setUp.
        RecyclerView income = Pages.list(details, R.id.vp_view, 0);
        TestSupport.waitFor(() -> income.getAdapter().getItemCount() == 1);
        Pages.tab(details, R.id.tab_items, 1);
        RecyclerView withdrawals = Pages.list(details, R.id.vp_view, 1);
        TestSupport.waitFor(() -> withdrawals.getAdapter().getItemCount() == 1);
        Pages.row(withdrawals, 0).performClick();
        Fragment one = Pages.shown(main, "WithdrawCashDetailDetailFragment");
        assertEquals("￥" + all, Pages.text(one, R.id.withdraw_value));
        assertEquals("提现中", Pages.text(one, R.id.withdraw_state));
        assertEquals("￥1.0", Pages.text(one, R.id.withdraw_poundage));
    }

    /** A session ended elsewhere: the server refuses the token, and the wallet's pages open with nothing to show. */
    @Test
    public void afterALogoutElsewhereTheWalletsPagesOpenEmpty() throws Exception {
        // Ends the session on the server only, so the app's later requests carry a token the
        // server refuses.
        TestSupport.post("/mobile/CIlogout.do", me[2]);
        wallet(1);
        Fragment details = Pages.shown(main, "AccountDetailFragment");
        Pages.tab(details, R.id.tab_items, 1);
        TestSupport.waitFor(() -> Pages.list(details, R.id.vp_view, 1).getAdapter().getItemCount() == 0);
        // Pairs of wallet row index and the fragment that row must open. Each pass first backs out
        // to the wallet.
        for (String[] page : new String[][]{{"2", "AccountListFragment"}, {"0", "WithdrawCashFragment"}}) {
            main.onBackPressed();
            Pages.row((RecyclerView) Pages.shown(main, "WalletFragment").getView().findViewById(R.id.wallet_action_list),
                    Integer.parseInt(page[0])).performClick();
            Pages.shown(main, page[1]);
        }
        // The refused requests surface as a login prompt in the latest toast.
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
