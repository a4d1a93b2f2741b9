/*
 * Builds the withdraw-to-bank-card screen. onCreateView sends two requests with the same empty
 * parameter list: one fills the summary text and the card picker, offering a dialog toward card
 * binding when no card exists, and one writes the balance into withdrawCashEnable. The picker
 * reports choices through onSelect into selectedAccount and selectedAccountNumber, and the confirm
 * button copies them into accountNumber's text. onClick also handles the dialog buttons, the
 * withdraw-all shortcut, which subtracts the fee, and submission, which posts the typed amount
 * with selectedAccountNumber and shows the server's message.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.bean.Pickers;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.PickerScrollView;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.util.StringUtils;

public class WithdrawCashFragment extends BaseFragment implements PickerScrollView.OnSelectListener, View.OnClickListener, CommonDialog.OnClickListener
{
    /**
     * Holds the balance text from the balance request; withdraw-all parses it as a float.
     */
    private TextView withdrawCashEnable;
    private EditText withdrawCashValue;
    private RelativeLayout accountSelectionLayout;
    private PickerScrollView accountSelection;
    private TextView accountNumber;
    private TextView withdrawCashAll;
    private TextView accountSelectCancel;
    private TextView accountSelectOk;
    /**
     * Bank name and card number of the last chosen picker entry, taken from the picker's current
     * entry after loading or from onSelect; both stay null until one of these sets them.
     */
    private String selectedAccount;
    private String selectedAccountNumber;
    private Button withdrawCashAction;
    /**
     * Created in onCreate so the list exists before the card request started in onCreateView
     * appends to it.
     */
    private List<Pickers> pickerses;
    private TextView withdrawCashSummary;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        pickerses = new ArrayList<>();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.withdraw_cash_layout, container, false);
        ((MainActivity)getActivity()).setFragmentTitle("提现到银行卡");

        accountNumber = ViewUtils.findView(rootView, R.id.account_number);
        accountNumber.setOnClickListener(this);
        withdrawCashAll = ViewUtils.findView(rootView, R.id.withdraw_cash_all);
        withdrawCashAll.setOnClickListener(this);
        withdrawCashEnable = ViewUtils.findView(rootView, R.id.withdraw_cash_enable);
        withdrawCashValue = ViewUtils.findView(rootView, R.id.input_cash_value);
        accountSelection = ViewUtils.findView(rootView, R.id.account_select_view);
        accountSelectCancel = ViewUtils.findView(rootView, R.id.select_account_cancel);
        withdrawCashSummary = ViewUtils.findView(rootView, R.id.withdraw_cash_summary_text);
        accountSelectCancel.setOnClickListener(this);
        accountSelectOk = ViewUtils.findView(rootView, R.id.select_account_ok);
        accountSelectOk.setOnClickListener(this);
        withdrawCashAction = ViewUtils.findView(rootView, R.id.withdraw_cash_action);
        withdrawCashAction.setOnClickListener(this);
        accountSelectionLayout = ViewUtils.findView(rootView, R.id.account_selection_view);
        accountSelection.setOnSelectListener(this);

        // Shared by both requests; neither adds any parameter.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), "正在获取数据...", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>()
        {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params)
            {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try
                {
                    result = HttpRequestUtil.doPost(Var.WALLET_BANK_CARD_LIST_URL, param);
                }
                catch (Exception e)
                {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result)
            {
                // A null or failed result leaves the summary, picker and selection untouched.
                if (result != null && result.isOK())
                {
                    JSONObject jsonObject = JSON.parseObject(result.getResult());
                    // a refusal (e.g. a session ended elsewhere) carries no summary or cards: its msg is shown
                    if (jsonObject.getIntValue("status") != 0)
                    {
                        Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    String summary = jsonObject.getString("summary");
                    // Turns the server's <br> breaks into newlines for the TextView.
                    withdrawCashSummary.setText(summary.replace("<br>", "\n"));
                    JSONArray bankCardList = jsonObject.getJSONArray("data");
                    for (int i = 0; i < bankCardList.size(); i++)
                    {
                        JSONObject object = (JSONObject)bankCardList.get(i);
                        String bankCard = object.getString("bankCard");
                        String bank = object.getString("bank");
                        object.getString("bankkind");
                        // The card number becomes the picker entry's id and the bank name its
                        // displayed content, which onSelect and the confirm button read back.
                        pickerses.add(new Pickers().setShowId(bankCard).setShowConetnt(bank));
                    }
                    // With no cards, the dialog's buttons call back into onClick, where confirm
                    // leaves this screen for AccountAddFragment and cancel only leaves it.
                    if (pickerses.size() == 0)
                    {
                        new CommonDialog().setDialogTitle("没有绑定银行卡").setDialogContent("是否立刻前往绑定提现银行卡？").setDialogOkListener(WithdrawCashFragment.this).setDialogCancelListener(WithdrawCashFragment.this).show(getFragmentManager(), "common_dialog");
                    }
                    accountSelection.setData(pickerses);
                    // Seeds the selection with the picker's current entry so confirming without
                    // scrolling still has a card; with no current entry the selection keeps its
                    // earlier value.
                    Pickers currentPicker = accountSelection.getCurrentPicker();
                    if (currentPicker != null)
                    {
                        selectedAccount = currentPicker.getShowConetnt();
                        selectedAccountNumber = currentPicker.getShowId();
                    }
                }
            }
        });
        // Each task's handler writes only its own views, so neither result depends on the other.
        task.execute(params);

        MyAsyncTaskGen<List<NameValuePair>, HttpResult> balanceTask = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), "正在获取数据...", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>()
        {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params)
            {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try
                {
                    result = HttpRequestUtil.doPost(Var.WALLET_GET_BALANCE_URL, param);
                }
                catch (Exception e)
                {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result)
            {
                // On failure the balance text keeps whatever the layout gave it.
                if (result != null && result.isOK())
                {
                    JSONObject jsonObject = JSON.parseObject(result.getResult());
                    String balance = jsonObject.getString("balance");
                    withdrawCashEnable.setText(balance);
                }
            }
        });
        balanceTask.execute(params);

        return rootView;
    }

    @Override
    public void onSelect(Pickers pickers)
    {
        // Called as the picker moves; it only records the choice, and accountNumber's text changes
        // only when select_account_ok is pressed.
        selectedAccount = pickers.getShowConetnt();
        selectedAccountNumber = pickers.getShowId();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_ok:
                // popToBack runs first, so this screen leaves the stack before AccountAddFragment
                // is started.
                popToBack();
                startFragment("AccountAddFragment", null, CoreAnim.none);
                break;
            case R.id.dialog_cancel:
                popToBack();
                break;
            case R.id.select_account_ok:
                // Shows the bank name over the last four digits, so card number "12345678" gives
                // "尾号:5678" on the second line; selectedAccountNumber must hold at least four
                // characters.
                accountNumber.setText((selectedAccount + "\n尾号:" + selectedAccountNumber.substring(selectedAccountNumber.length() - 4)));
                accountSelectionLayout.setVisibility(View.GONE);
                break;
            case R.id.select_account_cancel:
                accountSelectionLayout.setVisibility(View.GONE);
                break;
            case R.id.withdraw_cash_all:
                String withdrawValue = withdrawCashEnable.getText().toString();
                // Expects the numeric balance written by the balance request.
                float value = Float.parseFloat(withdrawValue);
                // Leaves room for the fee shown on the detail screen: below 1 nothing is filled
                // in; above 10000 the amount is balance minus 2, so 15000 gives "14998.0";
                // otherwise minus 1, so 500 gives "499.0" and 1 gives "0.0".
                if (value < 1)
                {
                    Toast.makeText(getContext(), "零钱余额不足！", Toast.LENGTH_LONG).show();
                }
                else if (value > 10000)
                {
                    withdrawCashValue.setText(String.valueOf((value - 2)));
                }
                else
                {
                    withdrawCashValue.setText(String.valueOf((value - 1)));
                }
                break;
            case R.id.account_number:
                // The picker opens only once the card request has loaded at least one card.
                if (pickerses.size() > 0)
                {
                    accountSelectionLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.withdraw_cash_action:
                // Only emptiness is checked; the amount is sent as typed, without parsing.
                if (StringUtils.isEmpty(withdrawCashValue.getText().toString()))
                {
                    Toast.makeText(getContext(), "请输入金额！", Toast.LENGTH_LONG).show();
                    break;
                }
                // accountNumber gets its text from select_account_ok, so this check passes once a
                // card has been confirmed.
                if (StringUtils.isEmpty(accountNumber.getText().toString()))
                {
                    Toast.makeText(getContext(), "请选择银行卡！", Toast.LENGTH_LONG).show();
                    break;
                }
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("money", withdrawCashValue.getText().toString()));
                // The card number comes from the last recorded selection, not from accountNumber's
                // text.
                params.add(new BasicNameValuePair("bankCard", selectedAccountNumber));
                MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), "正在获取数据...", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>()
                {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params)
                    {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try
                        {
                            result = HttpRequestUtil.doPost(Var.WALLET_WITHDRAW_CASH_URL, param);
                        }
                        catch (Exception e)
                        {
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result)
                    {
                        // The server's message is shown when it answers, and a failed request
                        // shows "请求失败".
                        if (result != null && result.isOK())
                        {
                            JSONObject jsonObject = JSON.parseObject(result.getResult());
                            // The message comes from the server's msg field.
                            Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Toast.makeText(getContext(), "请求失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                task.execute(params);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Resets the activity title each time this fragment becomes visible again, not only when
        // its view is first created.
        if (!hidden)
        {
            ((MainActivity)getActivity()).setFragmentTitle("提现到银行卡");
        }
    }
}
