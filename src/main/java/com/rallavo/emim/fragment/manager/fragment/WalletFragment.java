/*
 * Shows the wallet screen: it builds a fixed three-entry action list in a RecyclerView and posts a
 * request for account info. When the result is OK, it fills the balance and withdrawn totals from
 * that request. Item clicks arrive through the adapter's listener and are routed by position to
 * one of three fragments. The host activity's title is set on creation and again whenever the
 * fragment is unhidden.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.WalletActionListAdapter;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class WalletFragment extends BaseFragment implements WalletActionListAdapter.OnItemClickListener {
    private TextView accountBalanceValue;
    private TextView withdrawCashValue;
    private RecyclerView walletActionList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_fragment_layout, container, false);

        ((MainActivity)(getActivity())).setFragmentTitle("我的钱包");

        accountBalanceValue = (TextView)ViewUtils.findView(view, R.id.account_balance_value);
        withdrawCashValue = (TextView)ViewUtils.findView(view, R.id.withdraw_cash_value);
        walletActionList = (RecyclerView)ViewUtils.findView(view, R.id.wallet_action_list);

        // The order of entries fixes their positions 0, 1 and 2, which onItemClick maps to the
        // withdraw, detail and bank card fragments. Reordering this list requires the same change
        // to that switch.
        List<String> actionList = new ArrayList<String>();
        actionList.add("提现");
        actionList.add("明细");
        actionList.add("银行卡");
        WalletActionListAdapter walletActionListAdapter = new WalletActionListAdapter(getContext(), actionList);
        // The adapter reports item clicks to onItemClick through this listener.
        walletActionListAdapter.setOnItemClickListener(this);
        walletActionList.setAdapter(walletActionListAdapter);
        walletActionList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is drawn vertically to match the default vertical orientation of the
        // LinearLayoutManager.
        walletActionList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // The list stays empty, so the account info request carries no form fields.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), "正在获取数据...", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {


                List<NameValuePair> param = params[0];
                HttpResult result = null;
                // A thrown exception leaves result null, so both labels keep their layout text.
                try {
                    result = HttpRequestUtil.doPost(Var.WALLET_ACCOUNT_INFO_URL, param);
                }catch(Exception e) {}

                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    JSONObject jsonObject = JSON.parseObject(result.getResult());
                    // revenueTotal fills the account balance label. A missing key yields null and
                    // shows "0.0"; for example, {"revenueTotal":"35.0"} alone shows 35.0 and 0.0.
                    String revenueTotal = jsonObject.getString("revenueTotal");
                    String withdrawTotal = jsonObject.getString("withdrawTotal");
                    accountBalanceValue.setText(revenueTotal == null? "0.0":revenueTotal);
                    withdrawCashValue.setText(withdrawTotal == null? "0.0":withdrawTotal);
                }
            }
        }).execute(params);

        return view;
    }

    @Override
    public void onItemClick(View view) {
        // This depends on the adapter tagging each item view with a Bundle. A tag of another type
        // throws ClassCastException, and a Bundle without "item_position" gives 0, which opens
        // WithdrawCashFragment.
        Bundle bundle = (Bundle)view.getTag();
        int position = bundle.getInt("item_position");
        // Positions other than 0 to 2 match no case and do nothing.
        switch(position) {
            case 0:
                // Each target fragment is opened by name with no arguments and no transition
                // animation.
                startFragment("WithdrawCashFragment", null, CoreAnim.none);
                break;
            case 1:
                startFragment("AccountDetailFragment", null, CoreAnim.none);
                break;
            case 2:
                startFragment("AccountListFragment", null, CoreAnim.none);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments opened from here may change the shared title, so it is restored when this one
        // is shown again.
        if(!hidden) {
            ((MainActivity)(getActivity())).setFragmentTitle("我的钱包");
        }
    }
}
