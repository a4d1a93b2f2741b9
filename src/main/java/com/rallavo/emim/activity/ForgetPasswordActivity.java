/*
 * Runs a two-step password reset screen. In the first step the user enters a country code and
 * phone number, requests an SMS code through SMSSDK and submits it. SMSSDK callbacks are relayed
 * to a main-thread Handler; a confirmed code triggers a POST that checks the phone number with the
 * server. When the server answers status "0", the same button switches to the second step. There
 * the two new-password fields are compared and a double-MD5 hash is posted to the reset endpoint,
 * and the screen finishes on success. The fields countdown and countryPopwindow are shared between
 * click handlers, the Handler and a background countdown thread.
 */
package com.rallavo.emim.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.rallavo.emim.R;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.CountryPopwindow;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.util.MD5;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：密码找回界面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    // 布局对象
    private RelativeLayout activity_forget_password;

    private TitleViewLayout mTitleLayout;

    /**
     * Wrapper and field for the phone number; its text is read again when the code is requested,
     * when it is submitted, when the number is checked and when the new password is posted.
     */
    private TextInputLayout mRegietuserMobileLayout;
    private TextInputEditText mRegietuserMobile;

    // 国家
    private TextView mCountryTex;

    /**
     * Field for the SMS code typed by the user; its text is only checked for emptiness here and
     * then passed to SMSSDK.submitVerificationCode.
     */
    private TextInputEditText mYzmcode;
    private TextInputLayout mYzmcodeLayout;
    /**
     * Request-code button; it is made unclickable while the countdown runs and becomes clickable
     * again when RECEIVE_VERIFICATION_CODE arrives.
     */
    private TextView mGetcodTex;

    private RelativeLayout mCenterLayout;
    private RelativeLayout mYzmLayout;
    /**
     * Phone-and-code section, hidden once the server accepts the phone number, at which point
     * mNewpasswdLayout is shown in its place.
     */
    private RelativeLayout mVcphoneLayout;

    // 新密码
    private TextInputEditText mNewpasswdEdtex;
    // 确定新密码
    private TextInputEditText mAginnewpasswdEdtex;
    private LinearLayout mNewpasswdLayout;

    /**
     * Main action button. Its label selects the branch in onClick: while it shows the initial
     * label it submits the SMS code, and after vcPhoneNet relabels it, clicks post the new
     * password.
     */
    private TextView mLoginTex;


    // 变量
    private EventHandler eventHandler;

    /**
     * Seconds left before a new code may be requested; the countdown thread decrements it and the
     * Handler reads it and resets it to 60.
     */
    private int countdown = 60;

    /**
     * Negative message codes so they cannot collide with what values 0 (SDK error) and 1 (code
     * verified) used by the SMS callback.
     */
    private final int RESEND_VERIFICATION_CODE = -9;
    private final int RECEIVE_VERIFICATION_CODE = -8;

    // 区号选择弹窗
    private CountryPopwindow countryPopwindow;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initView looks up views, and the SMS listener is
        // registered before any click can start a request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        smssdk();
        initView();
        setView();
        setListener();
    }

    /**
     * 方法名      :smssdk
     * 功能描述   :短信sdk检验
     * 返回值      ：@return void
     */
    private void smssdk() {
        // Receives SMSSDK results and forwards them as Handler messages, so UI changes and network
        // calls run on the main thread that created the Handler.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Only a completed code submission is acted on; a completed request for a code
                // sends no message, because the countdown already reflects it.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功、验证通过
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    // Any failed result, whatever the event, goes to what 0 with the SDK's data
                    // object, which the Handler expects to be a Throwable.
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * 方法名      :initView
     * 功能描述   :获取实例
     * 返回值      ：@return void
     */
    private void initView() {
        mTitleLayout = ((TitleViewLayout)findViewById(R.id.title_layout));
        mRegietuserMobile = ((TextInputEditText)findViewById(R.id.regietuser_mobile));
        mRegietuserMobileLayout = ((TextInputLayout)findViewById(R.id.regietuser_mobile_layout));
        mCountryTex = ((TextView)findViewById(R.id.country_tex));
        mYzmcode = ((TextInputEditText)findViewById(R.id.yzmcode));
        mYzmcodeLayout = ((TextInputLayout)findViewById(R.id.yzmcode_layout));
        mGetcodTex = ((TextView)findViewById(R.id.getcod_tex));
        mYzmLayout = ((RelativeLayout)findViewById(R.id.yzm_layout));
        mVcphoneLayout = ((RelativeLayout)findViewById(R.id.vcphone_layout));
        mNewpasswdEdtex = ((TextInputEditText)findViewById(R.id.newpasswd_edtex));
        mAginnewpasswdEdtex = ((TextInputEditText)findViewById(R.id.aginnewpasswd_edtex));
        mNewpasswdLayout = (LinearLayout)findViewById(R.id.newpasswd_layout);
        mCenterLayout = (RelativeLayout)findViewById(R.id.center_layout);
        activity_forget_password = (RelativeLayout)findViewById(R.id.activity_forget_password);
        mLoginTex = ((TextView)findViewById(R.id.login_tex));
    }

    /**
     * 方法名      :setView
     * 功能描述   :初始化视图
     * 返回值      ：@return void
     */
    private void setView() {
        // The title is set here and changed while the country popup is open; the back case in
        // onClick sets it back.
        mTitleLayout.getTitleTex().setText(getResources().getString(R.string.loginuser_lokforpasw));
    }

    /**
     * 方法名      :setListener
     * 功能描述   :设置监听器
     * 返回值      ：@return void
     */
    private void setListener() {
        // All four clicks go to onClick, which dispatches by view id.
        mTitleLayout.getBackImg().setOnClickListener(this);
        mLoginTex.setOnClickListener(this);
        mGetcodTex.setOnClickListener(this);
        mCountryTex.setOnClickListener(this);
    }

    /**
     * Processes messages posted by the SMS callback and by the countdown thread; it is created as
     * a field on the main thread, so it runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 错误提示（会有异常信息的），从异常信息中解析出json数据，并予Toast出来
                case 0:
                    // The throwable message is parsed as JSON. For example
                    // {"status":1,"detail":"x"} shows a toast of "x". A status of 0 or a missing
                    // status (optInt returns 0) shows nothing. A failed cast or parse shows a
                    // fixed error toast.
                    try {
                        Throwable throwable = (Throwable)msg.obj;
                        throwable.printStackTrace();
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail");
                        int status = object.optInt("status");
                        if (status > 0 && !TextUtils.isEmpty(des)) {
                            Toast.makeText(ForgetPasswordActivity.this, des, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(ForgetPasswordActivity.this,"\u5931\u8d25\u4fe1\u606f\u89e3\u6790\u5f02\u5e38", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // A verified code moves on to the server-side phone check, using whatever text the
                // phone field holds at this moment.
                case 1:
                    // 验证成功，请求网络，校验手机号
                    vcPhoneNet(mRegietuserMobile.getText().toString());
                    break;
            }
            // 重新发送然后重新获取验证码状态
            if (msg.what == RESEND_VERIFICATION_CODE) {
                // Each countdown tick redraws the button label with the current value of
                // countdown.
                mGetcodTex.setText("\u91cd\u65b0\u53d1\u9001(" + countdown + ")");
            } else if (msg.what == RECEIVE_VERIFICATION_CODE) {
                // The final message from the countdown thread restores the label, re-enables the
                // button and resets countdown to 60 so the next request starts from a full minute.
                mGetcodTex.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                mGetcodTex.setClickable(true);
                countdown = 60;
            }
        }
    };

    /**
     * 方法名      :vcPhoneNet
     * 功能描述   :请求网络校验手机号
     * 输入参数   :@param   phoneNum
     * 返回值      ：@return void
     */
    private void vcPhoneNet(String phoneNum) {
        Log.i("phoneNum", phoneNum);
        // A single phoneNum form field is sent to Var.YZSHOUJI_URL.
        List<NameValuePair> prarams = new ArrayList<NameValuePair>();
        prarams.add(new BasicNameValuePair("phoneNum", phoneNum));
        // The task shows a progress dialog (the true flag with a message string) while executeTask
        // runs off the main thread, and handleResult receives its return value.
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(ForgetPasswordActivity.this, true, "\u6b63\u5728\u6821\u9a8c\u624b\u673a\u53f7",new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> prams = params[0];
                HttpResult result = null;
                // A network exception leaves result null, and handleResult ignores a null result,
                // so a failed request changes nothing on screen.
                try {
                    result = HttpRequestUtil.doPost(Var.YZSHOUJI_URL,prams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult httpResult) {
                if (httpResult != null && httpResult.isOK()) {
                    try {
                        JSONObject jsonObj = CommonUtil.parseToJSONObj(httpResult.getResult());
                        String status = jsonObj.getString("status");
                        jsonObj.getString("msg");
                        // Only status "0" advances to the password step: the phone/code area is
                        // hidden, the password fields are shown, and the button gets a new label,
                        // so onClick no longer takes the code-submission branch. Any other status
                        // leaves the screen as it is.
                        if (status.equals("0")) {
                            mVcphoneLayout.setVisibility(View.GONE);
                            mNewpasswdLayout.setVisibility(View.VISIBLE);
                            mLoginTex.setText("\u63d0\u4ea4");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute(prarams);
    }

    /**
     * 方法名      :modifyPasswdNet
     * 功能描述   :发起网络请求
     * 返回值      ：@return void
     */
    private void modifyPasswdNet(String phoneNum, String newpasswd) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The password is hashed twice. For input p, the value sent is MD5("#$" + MD5(p) + "_e");
        // the plain password is never put in the request.
        String md5password = MD5.Md5Encryp(newpasswd);
        md5password = MD5.Md5Encryp("#$"+md5password+"_e");

        params.add(new BasicNameValuePair("phoneNum", phoneNum));
        params.add(new BasicNameValuePair("password", md5password));

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(ForgetPasswordActivity.this, true, "\u63d0\u4ea4\u4e2d",new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> prams = params[0];
                HttpResult result = null;
                try {
                    // As in vcPhoneNet, an exception yields null and no change; a response with
                    // status "0" closes the screen.
                    result = HttpRequestUtil.doPost(Var.WANGJIMIMA_URL,prams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult httpResult) {
                if (httpResult != null && httpResult.isOK()) {
                    try {
                        JSONObject jsonObj = CommonUtil.parseToJSONObj(httpResult.getResult());
                        String status = jsonObj.getString("status");
                        jsonObj.getString("msg");
                        if (status.equals("0")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute(params);
    }

    /**
     * 方法名      :registerVerificationCode
     * 功能描述   :发送获取验证码请求给短信平台
     * 返回值      ：@return void
     */
    private void registerVerificationCode() {
        // Checks run in order: an empty field gets an inline error, then the number must match the
        // pattern of a 1 followed by exactly ten digits. "10000000000" passes; a 10-digit or
        // non-1-leading number gets a toast and no code is requested.
        if (mRegietuserMobile.getText().toString().isEmpty()) {
            mRegietuserMobile.setError(getString(R.string.loginuser_mobile));
        } else if (!CommonUtil.myPattern(mRegietuserMobile.getText().toString(),"^[1]\\d{10}$")) {
            Toast.makeText(ForgetPasswordActivity.this,"\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u4e0d\u5408\u6cd5",Toast.LENGTH_SHORT).show();
        } else {
            String country = mCountryTex.getText().toString();
            String phone = mRegietuserMobile.getText().toString();
            // The country code is taken from the label text set by the popup callback, and the
            // phone is passed as typed.
            SMSSDK.getVerificationCode(country, phone);
            // The button is disabled before the thread starts, so repeated taps cannot start a
            // second countdown; the first label is drawn here without waiting for the thread.
            mGetcodTex.setClickable(false);
            mGetcodTex.setText("\u91cd\u65b0\u53d1\u9001(" + countdown + ")");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // One tick is sent per second. From 60, countdown is decremented after each
                    // one-second sleep, so after 60 ticks it reaches 0 and the loop ends, and
                    // RECEIVE_VERIFICATION_CODE restores the button.
                    while (countdown > 0) {
                        handler.sendEmptyMessage(RESEND_VERIFICATION_CODE);
                        if (countdown <= 0) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        countdown--;
                    }
                    handler.sendEmptyMessage(RECEIVE_VERIFICATION_CODE);
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // If the country popup is open, the back icon closes it and restores the title instead
            // of leaving the screen.
            case R.id.back:
                // 区号选择弹窗已经显示，点击返回时需要隐藏
                if (countryPopwindow != null && countryPopwindow.isShowing()) {
                    // 更改标题
                    mTitleLayout.getTitleTex().setText("\u5bc6\u7801\u627e\u56de");
                    // 将弹窗隐藏
                    countryPopwindow.dismiss();
                } else {
                    finish();
                }
                break;
            case R.id.country_tex:
                // 创建弹窗，并定义回调方法
                if (countryPopwindow == null) {
                    countryPopwindow = new CountryPopwindow(ForgetPasswordActivity.this,new CountryPopwindow.GetCouface() {
                        @Override
                        public void getcou(String cou) {
                            mCountryTex.setText(cou);
                        }
                    });
                }
                // 更改标题
                mTitleLayout.getTitleTex().setText("\u9009\u62e9\u533a\u53f7");
                // 显示该弹窗
                countryPopwindow.showAsDropDown(mTitleLayout, 0, 0);
                break;
            case R.id.getcod_tex:
                // 获取验证码
                registerVerificationCode();
                break;
            case R.id.login_tex:
                // The branch is chosen by comparing the button text with its initial label; this
                // works only while the labels set in vcPhoneNet and in the layout stay different.
                if(mLoginTex.getText().toString().equals("\u4e0b\u4e00\u6b65")){
                    if (mRegietuserMobile.getText().toString().isEmpty()) {
                        mRegietuserMobile.setError("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
                    } else if (mYzmcode.getText().toString().isEmpty()) {
                        mYzmcode.setError("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                    } else {
                        String country = mCountryTex.getText().toString();
                        String phone = mRegietuserMobile.getText().toString();
                        String yzmcode = mYzmcode.getText().toString();
                        // The result arrives asynchronously in eventHandler.afterEvent, which
                        // posts what 1 on success or what 0 on failure.
                        SMSSDK.submitVerificationCode(country, phone,yzmcode);
                    }
                }else{

                    // Both password fields must be non-empty and equal; only then is the new
                    // password posted with the phone number from the first step.
                    if(mNewpasswdEdtex.getText().toString().isEmpty()){
                        mNewpasswdEdtex.setError("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
                    }else if (mAginnewpasswdEdtex.getText().toString().isEmpty()){
                        mAginnewpasswdEdtex.setError("\u8bf7\u786e\u8ba4\u65b0\u5bc6\u7801");
                    }else if(!mNewpasswdEdtex.getText().toString().equals(mAginnewpasswdEdtex.getText().toString())){
                        Toast.makeText(ForgetPasswordActivity.this,"\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4",Toast.LENGTH_SHORT).show();
                    }else{
                        modifyPasswdNet(mRegietuserMobile.getText().toString(), mNewpasswdEdtex.getText().toString());
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in smssdk(), so SDK callbacks stop reaching
        // this destroyed activity and its Handler.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    /**
     * 方法名      :onKeyDown
     * 功能描述   :监听物理键back
     * 输入参数   :@param   keyCode
     * @param event
     * 返回值      ：@return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtn = false;
        // Back is handled here without calling super: an open popup is dismissed, otherwise the
        // activity finishes. The method still returns false for back, and other keys get the
        // default handling and return value.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 区号选择弹窗已经显示，点击返回时需要隐藏
            if (countryPopwindow != null && countryPopwindow.isShowing()) {
                // 将弹窗隐藏
                countryPopwindow.dismiss();
            } else {
                // 正常关闭
                finish();
            }
        } else {
            rtn = super.onKeyDown(keyCode, event);
        }
        return rtn;
    }
}
