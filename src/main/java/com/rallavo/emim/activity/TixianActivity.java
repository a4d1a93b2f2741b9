/*
 * Withdrawal screen. It shows the account balance and a bound bank card, takes an amount and posts
 * a withdrawal request. onCreate fetches the balance once through balanceNet, while onStart calls
 * myBanCardNet each time so the card list is current after returning from adding or picking a
 * card. The balances field, compared in the TextWatcher, turns the two action buttons on and off.
 * dataBeens and bancardIndex, filled by myBanCardNet and onActivityResult, choose the card that
 * tixianNet sends. Every request runs through MyAsyncTaskGen: executeTask posts and handleResult
 * updates the views.
 */
package com.rallavo.emim.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallavo.emim.bean.BanCardBean;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TixianActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mActivityTixian;
    private TitleViewLayout mTitleLayout;
    private TextView mBankcardTex;
    private RelativeLayout mBankcardLayout;
    private TextView mCounterfeeTex;
    private TextView mBalanceTex;
    private EditText cash_edt;
    private TextView tishi_tex;
    private TextView mAlltixianTex;
    private TextView mTixianTex;
    private LinearLayout mTixianLayout;
    private TextView mDaozhangshijianTex;
    private TextView mTixianjineTex;
    private TextView mShouxufeiTex;
    private TextView mOkTex;
    private LinearLayout mTixiancommitLayout;
    /**
     * Cards from the latest successful card-list response. It is a concrete ArrayList because it
     * is handed to SeletcBancardActivity through putParcelableArrayList.
     */
    private ArrayList<BanCardBean.DataBean> dataBeens = new ArrayList<>();
    /**
     * Position in dataBeens of the chosen card, read by tixianNet. It starts at 0, is set from the
     * picker's result, and is reset to 0 when a reload returns fewer cards.
     */
    private int bancardIndex;
    /**
     * Balance used for the over-limit check. It stays 0 until balanceNet succeeds, so until then
     * any positive amount typed counts as exceeding it; for example, typing "5" disables both
     * buttons.
     */
    private double balances;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        initView();
        setView();
        setListener();
        // The balance is requested only here, once per creation, so it is not refreshed after a
        // withdrawal or when returning from another screen.
        balanceNet();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start makes a card added in MyBankCardAddActivity appear as soon as
        // the user comes back.
        myBanCardNet();
    }

    private void initView() {
        mTitleLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        mBankcardTex = (TextView) findViewById(R.id.bankcard_tex);
        mCounterfeeTex = (TextView) findViewById(R.id.counterfee_tex);
        mBalanceTex = (TextView) findViewById(R.id.balance_tex);
        cash_edt = (EditText) findViewById(R.id.cash_edt);
        tishi_tex = (TextView) findViewById(R.id.tishi_tex);
        mAlltixianTex = (TextView) findViewById(R.id.alltixian_tex);
        mTixianTex = (TextView) findViewById(R.id.tixian_tex);
        mTixianLayout = (LinearLayout) findViewById(R.id.tixian_layout);
        mDaozhangshijianTex = (TextView) findViewById(R.id.daozhangshijian_tex);
        mTixianjineTex = (TextView) findViewById(R.id.tixianjine_tex);
        mShouxufeiTex = (TextView) findViewById(R.id.shouxufei_tex);
        mOkTex = (TextView) findViewById(R.id.ok_tex);
        mTixiancommitLayout = (LinearLayout) findViewById(R.id.tixiancommit_layout);
        mActivityTixian = (RelativeLayout) findViewById(R.id.activity_tixian);
        mBankcardLayout = (RelativeLayout) findViewById(R.id.bankcard_layout);
    }

    private void setView() {
        mTitleLayout.getTitleTex().setText(getString(R.string.mycenter_wodegongzi_tixian));
        mTitleLayout.getMenuTex().setText(getString(R.string.mycenter_wodegongzi_mingxi));
    }

    private void setListener() {
        mTitleLayout.getBackImg().setOnClickListener(this);
        mTitleLayout.getMenuTex().setOnClickListener(this);
        mBankcardLayout.setOnClickListener(this);
        mAlltixianTex.setOnClickListener(this);
        mTixianTex.setOnClickListener(this);


        cash_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that Double.parseDouble rejects returns early and leaves the buttons as
                // they were. A parsable value that fails the pattern only raises a toast and is
                // still compared with the balance: "0" parses to 0.0 but needs a nonzero digit to
                // match, so the toast shows while both buttons stay enabled.
                if(s.toString().trim().length()>0) {
                    Double texbalance=0.d;
                    try{
                        texbalance = Double.parseDouble(s.toString().trim());
                    }catch (NumberFormatException e){
                        return;
                    }
                    if (!CommonUtil.myPattern(s.toString().trim(), "^(([0-9]+\\.[0-9]*[1-9][0-9]*)|([0-9]*[1-9][0-9]*\\.[0-9]+)|([0-9]*[1-9][0-9]*))$"))
                        Toast.makeText(TixianActivity.this, "不合法输入", Toast.LENGTH_SHORT).show();
                    // With balances at 100.0, typing "150" turns 全部提现 into a red warning and makes
                    // both it and 提现 unclickable. Deleting back to "15" restores the label, its
                    // colour and both clicks.
                    if(texbalance>balances){
                        mAlltixianTex.setText("输入金额超过账户余额");
                        mAlltixianTex.setTextColor(getResources().getColor(R.color.red));
                        mAlltixianTex.setClickable(false);
                        mTixianTex.setClickable(false);
                    }else{
                        mAlltixianTex.setText("全部提现");
                        mAlltixianTex.setTextColor(getResources().getColor(R.color.title_background));
                        mAlltixianTex.setClickable(true);
                        mTixianTex.setClickable(true);
                    }
                }else{
                    // Clearing the field always restores the default label, colour and
                    // clickability, whatever the last comparison decided.
                    mAlltixianTex.setText("全部提现");
                    mAlltixianTex.setTextColor(getResources().getColor(R.color.title_background));
                    mAlltixianTex.setClickable(true);
                    mTixianTex.setClickable(true);
                }

            }
        });

    }

    private void myBanCardNet() {
        final List<NameValuePair> params = new ArrayList<>();
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                // params[0] is the empty list passed to execute, so the card request carries no
                // parameters of its own.
                List<NameValuePair> prams = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.MYBANCARD_URL, prams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void handleResult(HttpResult httpResult) {
                if (httpResult != null) {
                    if (httpResult.isOK()) {
                        try {
                            // The "data" field is taken as raw text so an empty card array can be
                            // detected by comparing it with "[]"; the same response is parsed
                            // again into BanCardBean for the other fields.
                            String data = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(httpResult.getResult()).getString("data");
                            BanCardBean banCardBean = JSON.parseObject(httpResult.getResult(), BanCardBean.class);
                            // Only status "0" updates anything; any other status leaves the hint,
                            // card label and list unchanged.
                            if (banCardBean.getStatus().equals("0")) {
                                String msg = banCardBean.getMsg();
                                // Each "<br>" first becomes a backslash followed by a newline, and
                                // then every backslash is removed. For example, "a<br>b" ends as
                                // "a", a line break, then "b". Any backslash already in the
                                // summary is dropped as well.
                                String summary = banCardBean.getSummary().replace("<br>", "\\\n").replace("\\", "");
                                tishi_tex.setText(summary);
                                // With no card bound, this prompt offering MyBankCardAddActivity
                                // reappears on every onStart, because each start reloads the list.
                                if (data.equals("[]")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(TixianActivity.this);
                                    builder.setMessage("没有绑定银行卡，是否立即前往绑定银行卡");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(TixianActivity.this, MyBankCardAddActivity.class));
                                        }
                                    });
                                    builder.setNegativeButton("取消", null);
                                    builder.show();
                                } else {
                                    // reloaded on every onStart, so replace rather than append
                                    dataBeens.clear();
                                    dataBeens.addAll(banCardBean.getData());
                                    // Keeps an earlier choice valid after the list shrinks: an
                                    // index of 2 with only two cards returned falls back to 0.
                                    if (bancardIndex >= dataBeens.size()) bancardIndex = 0;
                                    BanCardBean.DataBean dataBean = dataBeens.get(bancardIndex);
                                    String bancardtype = dataBean.getBank();
                                    String cardnumber = dataBean.getBankCard();
                                    String bancardmsg = bancardtype + "(" + cardnumber + ")";

                                    mBankcardTex.setText(bancardmsg);

                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

        }).execute(params);
    }

    /**
     * 账号余额
     */
    private void balanceNet(){
        final List<NameValuePair> params = new ArrayList<>();

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                // As with the card list, the posted list is the empty one given to execute.
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.NEW_USERBALANCE_URL, param);
                } catch (Exception e) {

                }
                return result;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        try {
                            JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                            String status = jsonObj.getString("status");
                            String msg = jsonObj.getString("msg");
                            // A missing or non-numeric "balance" throws inside the try, so the
                            // label and balances keep their previous values.
                            Double balance = jsonObj.getDouble("balance");
                            if (status.equals("0")) {
                                // The "账户余额¥" prefix written here is exactly what the
                                // alltixian_tex click strips to read the number back.
                                mBalanceTex.setText("账户余额¥" + balance);
                                balances = balance;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The toast appears only when a response came back but isOK is false. A
                        // null result, produced by a swallowed exception, shows nothing.
                        Toast.makeText(TixianActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }).execute(params);
    }

    private void tixianNet(){
        String money = cash_edt.getText().toString().trim();
        // The caller only reaches this after checking that dataBeens is not empty. The money value
        // is the trimmed field text that already passed the amount pattern.
        String bankCard = dataBeens.get(bancardIndex).getBankCard();
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("money",money));
        params.add(new BasicNameValuePair("bankCard",bankCard));

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, true , "提交中..." ,new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.TIXIAN_URL, param);
                } catch (Exception e) {

                }
                return result;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        try {
                            JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                            String status = jsonObj.getString("status");
                            String msg = jsonObj.getString("msg");
                            // Only status "0" gives feedback. Other statuses and parse errors show
                            // no message, and the balance is not fetched again after a submission.
                            if(status.equals("0")){
                                Toast.makeText(TixianActivity.this,"提现申请已提交",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(TixianActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }).execute(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.menu_tex:      //提现明细
                startActivity(new Intent(TixianActivity.this,WoDeGongZi_MingXiActivity.class));
                break;
            case R.id.bankcard_layout:     //银行卡列表
                // The picker opens only once cards have loaded. Its result is read in
                // onActivityResult, which uses resultCode alone and ignores request code 0.
                if (dataBeens.size() != 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("dataBeens",dataBeens);
                    intent.putExtras(bundle);
                    intent.setClass(TixianActivity.this,SeletcBancardActivity.class);

                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.alltixian_tex:
                // The full balance is read back from the label, not from the field. For example,
                // "账户余额¥123.5" becomes "123.5", which is stored in balances and written into the
                // input; that triggers the TextWatcher with an amount equal to the balance, so
                // both buttons stay enabled.
                String balance = mBalanceTex.getText().toString().trim().replace("账户余额¥","").trim();
                if(!balance.isEmpty()){
                    try{
                        balances = Double.parseDouble(balance);
                    }catch (NumberFormatException e){
                        Toast.makeText(TixianActivity.this,"不合法输入",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    balances = Double.parseDouble(balance);
                    cash_edt.setText(balance);
                }
                break;
            case R.id.tixian_tex:     //提现
                // The empty-list case shows the same bind-a-card prompt as myBanCardNet.
                if (dataBeens.size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TixianActivity.this);
                    builder.setMessage("没有绑定银行卡，是否立即前往绑定银行卡");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(TixianActivity.this, MyBankCardAddActivity.class));
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else {
                    // This path does not compare the amount with the balance. An amount above it
                    // is blocked only because the TextWatcher has already made this button
                    // unclickable.
                    if (cash_edt.getText().toString().trim().isEmpty())
                        Toast.makeText(TixianActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                    else if (!CommonUtil.myPattern(cash_edt.getText().toString().trim(), "^(([0-9]+\\.[0-9]*[1-9][0-9]*)|([0-9]*[1-9][0-9]*\\.[0-9]+)|([0-9]*[1-9][0-9]*))$"))
                        Toast.makeText(TixianActivity.this, "不合法输入", Toast.LENGTH_SHORT).show();
                    else
                        tixianNet();
                }
                break;

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // SeletcBancardActivity returns RESULT_FIRST_USER + the chosen position; back returns RESULT_CANCELED
        if (resultCode < RESULT_FIRST_USER || resultCode > dataBeens.size()) return;
        resultCode -= RESULT_FIRST_USER;
        BanCardBean.DataBean dataBean = dataBeens.get(resultCode);
        String bancardtype = dataBean.getBank();
        String cardnumber = dataBean.getBankCard();
        String bancardmsg = bancardtype + "(" + cardnumber + ")";
        mBankcardTex.setText(bancardmsg);
        // The stored index is what tixianNet submits, and the bound check in myBanCardNet keeps it
        // valid across later reloads.
        bancardIndex=resultCode;
    }

    /**
     * Back finishes the activity and returns false; other keys are passed to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
