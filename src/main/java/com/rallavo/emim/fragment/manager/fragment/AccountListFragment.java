/*
 * Shows the user's bank cards in a list that starts with a single placeholder entry. A post to the
 * card-list endpoint then puts one JSON string per card, holding the bank name and the last four
 * digits, ahead of that placeholder. Tapping a row opens AccountAddFragment with the current list,
 * and the string it returns is inserted at the front. A long press posts a deletion for the row's
 * account_number and, when the body's status is "0", removes the matching string. After each
 * change the adapter gets setPosition(0) and the shared list again.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.adapter.AccountListAdapter;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.adapter.OnItemLongClickListener;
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
import org.apache.http.message.BasicNameValuePair;

public class AccountListFragment extends BaseFragment implements OnItemClickListener, OnItemLongClickListener {
    private RecyclerView accountList;
    private AccountListAdapter accountListAdapter;
    /**
     * Entries are JSON strings with account_name and account_number. The placeholder string stays
     * last because every card is inserted at index 0.
     */
    private List<String> accountDataList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_list_fragment_layout, container, false);
        ((MainActivity) getActivity()).setFragmentTitle("我的银行卡");
        accountList = (RecyclerView) ViewUtils.findView(view, R.id.account_list);
        accountDataList = new ArrayList<>();
        // Added first so that later insertions at index 0 keep it at the end.
        accountDataList.add("add account");
        accountListAdapter = new AccountListAdapter(getContext(), accountDataList);
        accountListAdapter.setOnItemClickListener(this);
        accountListAdapter.setOnItemLongClickListener(this);
        accountList.setAdapter(accountListAdapter);
        accountList.setLayoutManager(new LinearLayoutManager(getContext()));
        accountList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        // The card-list request is sent with no fields.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                getActivity(),
                "正在获取数据...",
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.WALLET_BANK_CARD_LIST_URL, param);
                        } catch (Exception e) {
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null && result.isOK()) {
                            JSONObject jsonObject = JSON.parseObject(result.getResult());
                            String summary = jsonObject.getString("summary");
                            JSONArray bankCardList = jsonObject.getJSONArray("data");
                            // A missing "data" array yields no cards, leaving only the
                            // placeholder.
                            if (bankCardList == null) bankCardList = new JSONArray(); // a refusal carries no "data"

                            for (int k = 0; k < bankCardList.size(); k++) {
                                JSONObject bankCardObj = (JSONObject) bankCardList.get(k);

                                String bankCard = bankCardObj.getString("bankCard");
                                String bank = bankCardObj.getString("bank");
                                String bankkind = bankCardObj.getString("bankkind");
                                JSONObject accountObj = new JSONObject();
                                accountObj.put("account_name", bank);
                                // Keeps only the last four characters, so a 16-digit number stores
                                // its final 4 digits. A null or shorter value would throw here.
                                accountObj.put("account_number", bankCard.substring(bankCard.length() - 4));
                                String account = accountObj.toJSONString();
                                // Inserting at 0 reverses the response order: cards A then B give
                                // B, A, then the placeholder.
                                accountDataList.add(0, account);
                                accountListAdapter.setPosition(0);
                                // The adapter is refreshed once per card inside the loop, not once
                                // at the end.
                                accountListAdapter.setAccountList(accountDataList);
                            }
                        }
                    }
                }).execute(new List[]{nameValuePairs});

        return view;
    }

    @Override
    public void onItemClick(View v, int position) {
        // Any row, not only the placeholder, opens the add page; position is not consulted.
        Bundle bundle = new Bundle();
        // The cast holds only because accountDataList was created as an ArrayList in onCreateView.
        bundle.putStringArrayList("account_list", (ArrayList<String>) accountDataList);
        // Request code 1; the new entry comes back through onFragmentResult.
        openPageForResult("AccountAddFragment", bundle, CoreAnim.none, 1);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked: every result's "result" extra is inserted
        // at the front, and a null data intent would throw.
        String result = data.getStringExtra("result");
        accountDataList.add(0, result);
        accountListAdapter.setPosition(0);
        accountListAdapter.setAccountList(accountDataList);
    }

    @Override
    public void onItemLongClick(View v) {
        // The row view's tag must hold a JSONObject with an account_number key; any other tag type
        // fails this cast.
        JSONObject jsonObject = (JSONObject) v.getTag();
        final JSONObject accountItem = jsonObject;
        final String accountNumber = jsonObject.getString("account_number");
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("bankCard", accountNumber));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                getActivity(),
                "正在获取数据...",
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.WALLET_DELETE_BANK_CARD_URL, param);
                        } catch (Exception e) {
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null && result.isOK()) {
                            JSONObject jsonObject = JSON.parseObject(result.getResult());

                            // Only a body status of "0" removes the row; any other status leaves
                            // the list as it was.
                            if ("0".equals(jsonObject.getString("status"))){
                                String account = accountItem.toJSONString();
                                // remove(Object) compares strings, so the entry goes only if the
                                // tag re-serialises to exactly the stored text, key order
                                // included; otherwise nothing is removed.
                                accountDataList.remove(account);
                                accountListAdapter.setPosition(0);
                                accountListAdapter.setAccountList(accountDataList);
                            }
                        }
                    }
                }).execute(new List[]{nameValuePairs});
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores this screen's title when it is shown again.
        if (!hidden)
            ((MainActivity) getActivity()).setFragmentTitle("我的银行卡");
    }
}
