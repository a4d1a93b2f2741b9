/*
 * Shows a form for real name, card number and phone, and on the confirm button posts them to bind
 * a card, then fetches the card list in the same background task. The result handler runs after
 * both requests. It toasts the server's "msg". Only when the bind reply has status 0 does it build
 * the account JSON, pass it back through setFragmentResult and close the page. The typed card
 * number, with spaces stripped, is the key shared between the bind request and the lookup in the
 * card list.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.BaseFragment;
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

/**
 * Binds a bank card (cardBinding.do). On success the page closes and hands back "result", the card
 * as AccountListFragment shows it: {"account_name": bank, "account_number": last four digits}.
 */
public class AccountAddFragment extends BaseFragment implements View.OnClickListener {
    private EditText realName;
    private EditText bankCard;
    private EditText mobile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is set here and again in onHiddenChanged, because a page shown again after
        // being hidden does not get onCreateView.
        View view = inflater.inflate(R.layout.account_add_fragment_layout, container, false);
        ((MainActivity) getActivity()).setFragmentTitle("添加银行卡");
        realName = ViewUtils.findView(view, R.id.account_add_name);
        bankCard = ViewUtils.findView(view, R.id.account_add_number);
        mobile = ViewUtils.findView(view, R.id.account_add_mobile);
        ViewUtils.findView(view, R.id.account_add_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Spaces are removed so that a card typed in groups, for example "1234 5678", is sent as
        // "12345678" and can be compared with the bankCard values of the card list.
        final String number = bankCard.getText().toString().replace(" ", "");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("realName", realName.getText().toString().trim()));
        params.add(new BasicNameValuePair("bankCard", number));
        params.add(new BasicNameValuePair("mobile", mobile.getText().toString().trim()));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult[]>(getActivity(), "正在提交...",
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult[]>() {
                    @Override
                    public HttpResult[] executeTask(List<NameValuePair>... params) {
                        // Slot 0 holds the bind reply and slot 1 the card list; a slot stays null
                        // when its request throws, and if the bind request throws the list is
                        // never requested.
                        HttpResult[] results = new HttpResult[2];
                        try {
                            results[0] = HttpRequestUtil.doPost(Var.WALLET_ADD_BANK_CARD_URL, params[0]);
                            // The bank name is known to the server only: read it from the card list.
                            results[1] = HttpRequestUtil.doPost(Var.WALLET_BANK_CARD_LIST_URL, new ArrayList<NameValuePair>());
                        } catch (Exception e) {
                        }
                        return results;
                    }

                    @Override
                    public void handleResult(HttpResult[] results) {
                        // A null or non-200 bind reply ends here with no message to the user, and
                        // the page stays open.
                        if (results[0] == null || !results[0].isOK()) {
                            return;
                        }
                        JSONObject reply = JSON.parseObject(results[0].getResult());
                        Toast.makeText(getContext(), reply.getString("msg"), Toast.LENGTH_LONG).show();
                        // Only status 0 counts as success; any other status leaves the server's
                        // message shown and the page open.
                        if (reply.getIntValue("status") != 0) {
                            return;
                        }
                        JSONObject account = new JSONObject();
                        // The bank name starts as an empty string, so the result still has
                        // account_name when the card list failed or does not contain the new card.
                        account.put("account_name", "");
                        if (results[1] != null && results[1].isOK()) {
                            // Each card whose bankCard equals the stripped number sets the bank
                            // name; if several match, the last one wins.
                            for (Object card : JSON.parseObject(results[1].getResult()).getJSONArray("data")) {
                                if (number.equals(((JSONObject) card).getString("bankCard"))) {
                                    account.put("account_name", ((JSONObject) card).getString("bank"));
                                }
                            }
                        }
                        // Only the last four digits are passed back, for example 12345678 gives
                        // 5678.
                        account.put("account_number", number.substring(number.length() - 4));
                        Intent intent = new Intent();
                        intent.putExtra("result", account.toJSONString());
                        // The result is set before the page is popped, so it is already in place
                        // when this page leaves the stack.
                        setFragmentResult(Activity.RESULT_OK, intent);
                        popToBack();
                    }
                }).execute(params);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((MainActivity) getActivity()).setFragmentTitle("添加银行卡");
        }
    }
}
