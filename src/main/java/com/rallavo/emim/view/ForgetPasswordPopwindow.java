/*
 * Runs a full-screen password reset in two steps inside one popup, then logs the user in. In the
 * first step the user enters a number and country code and gets an SMS code. A 60-second resend
 * countdown runs on a worker thread and reports to the handler, and the typed code is then
 * submitted. The SMS callback asks the server whether the number is known; on status "0" the phone
 * section gives way to the new-password section. The second step posts the new password and, on
 * success, logs in with a hashed password, stores the session and opens the main screen.
 */
package com.rallavo.emim.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.LogUtil;
import com.avos.avoscloud.PushService;
import com.rallavo.emim.activity.LoginActivity;
import com.rallavo.emim.activity.NewMainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.Var;
import com.valnotra.lxclouddict.util.MD5;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Acts as click listener for its own controls and as dismiss listener for both itself and the
 * country picker, so onDismiss runs for either closing.
 */
public class ForgetPasswordPopwindow extends PopupWindow implements View.OnClickListener ,PopupWindow.OnDismissListener {
    private Context context;
    private LoginActivity activity;
    private View view;
    private TitleViewLayout titleViewLayout;
    private TextInputEditText mRegietuserMobile;
    private TextInputLayout mRegietuserMobileLayout;
    private TextView mCountryTex;
    private TextInputEditText mYzmcode;
    private TextInputLayout mYzmcodeLayout;
    private TextView mGetcodTex;
    private RelativeLayout mYzmLayout;
    private RelativeLayout mVcphoneLayout;
    private TextInputEditText mNewpasswdEdtex;
    private TextInputEditText mAginnewpasswdEdtex;
    private LinearLayout mNewpasswdLayout;
    private RelativeLayout mCenterLayout;
    private TextView mLoginTex;
    /**
     * Country-code picker; its callback writes the chosen code into mCountryTex, and that text is
     * later passed as the country argument to every SMSSDK call.
     */
    private CountryPopwindow countryPopwindow;
    private RelativeLayout mLoginOrRegistLayout;
    private EventHandler eventHandler;

    /**
     * Seconds left before another code may be requested: decremented by the countdown thread, read
     * by the handler for the label, and set back to 60 when the countdown ends.
     */
    private int countdownSeconds = 60;
    /**
     * Message codes for handler: one refreshes the resend label each tick, the other ends the
     * countdown and re-enables the button.
     */
    private final int RESEND_VERIFICATION_CODE=-9;
    private final int RECEIVE_VERIFICATION_CODE=-8;
    /**
     * Bound to the looper of the thread that builds the popup, so its messages run there and may
     * touch views; the countdown thread only posts messages to it.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==RESEND_VERIFICATION_CODE){
                mGetcodTex.setText("重新发送("+countdownSeconds+")");
            }else if (msg.what==RECEIVE_VERIFICATION_CODE){
                mGetcodTex.setText("获取验证码");
                mGetcodTex.setClickable(true);
                countdownSeconds=60;
            }
        }
    };

    public ForgetPasswordPopwindow(Context context, LoginActivity activity, RelativeLayout mLoginOrRegistLayout){
        this.context=context;
        this.activity=activity;
        this.mLoginOrRegistLayout=mLoginOrRegistLayout;
        // Inflated with no parent because the view becomes the popup's content through
        // setContentView below.
        view=LayoutInflater.from(context).inflate(R.layout.fragment_forgetpassword,null);
        countryPopwindow=new CountryPopwindow(context, new CountryPopwindow.GetCouface() {
            @Override
            public void getcou(String cou) {
                mCountryTex.setText(cou);
            }
        });
        titleViewLayout=(TitleViewLayout)view.findViewById(R.id.title_layout);
        mRegietuserMobile=(TextInputEditText)view.findViewById(R.id.regietuser_mobile);
        mRegietuserMobileLayout=(TextInputLayout)view.findViewById(R.id.regietuser_mobile_layout);
        mCountryTex=(TextView)view.findViewById(R.id.country_tex);
        mYzmcode=(TextInputEditText)view.findViewById(R.id.yzmcode);
        mYzmcodeLayout=(TextInputLayout)view.findViewById(R.id.yzmcode_layout);
        mGetcodTex=(TextView)view.findViewById(R.id.getcod_tex);
        mYzmLayout=(RelativeLayout)view.findViewById(R.id.yzm_layout);
        mVcphoneLayout=(RelativeLayout)view.findViewById(R.id.vcphone_layout);
        mNewpasswdEdtex=(TextInputEditText)view.findViewById(R.id.newpasswd_edtex);
        mAginnewpasswdEdtex=(TextInputEditText)view.findViewById(R.id.aginnewpasswd_edtex);
        mNewpasswdLayout=(LinearLayout)view.findViewById(R.id.newpasswd_layout);
        mCenterLayout=(RelativeLayout)view.findViewById(R.id.center_layout);
        mLoginTex=(TextView)view.findViewById(R.id.login_tex);
        // Runs after every findViewById above, because setView and setListener use those fields at
        // once and the SMS callback reads them later.
        smssdk();
        setView();
        setListener();
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // The popup is given a background drawable so that it reacts to outside touches and the
        // back key on older platform versions.
        setBackgroundDrawable(new ColorDrawable());
        setContentView(view);
    }

    private void smssdk(){
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // A completed code submission means SMSSDK accepted the code; only then is the
                // number checked with the server, read again from the input field.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        vcPhoneNet(mRegietuserMobile.getText().toString());
                    } else if (event == 0) {
                        JSONObject jsonObject = JSON.parseObject(((Throwable) data).getMessage());
                        if (jsonObject != null) {
                            LogUtil.log.i("短信返回结果===" + jsonObject.getString("detail"));
                            CommonUtil.showToast(context, jsonObject.getString("detail"));
                        }
                    }
                } else {
                    // Any result other than complete is handled as an error: the Throwable's JSON
                    // message gives the detail to show, and the stack trace is printed.
                    JSONObject jsonObject = JSON.parseObject(((Throwable) data).getMessage());
                    if (jsonObject != null) {
                        CommonUtil.showToast(context, jsonObject.getString("detail"));
                    }
                    ((Throwable)data).printStackTrace();
                }
            }
        };
        // Stays registered while the popup is open; onDismiss unregisters it.
        SMSSDK.registerEventHandler(eventHandler);
    }

    private void setView(){
        titleViewLayout.getTitleTex().setText(R.string.loginuser_lokforpasw);
    }

    private void setListener(){
        mLoginTex.setOnClickListener(this);
        mGetcodTex.setOnClickListener(this);
        mCountryTex.setOnClickListener(this);
        setOnDismissListener(this);
        countryPopwindow.setOnDismissListener(this);
        titleViewLayout.getBackImg().setOnClickListener(this);
    }

    public CountryPopwindow getCountryPopwindow() {
        return countryPopwindow;
    }

    /**
     * Requests an SMS code and starts the countdown; with an empty number only a toast is shown.
     * The button stays unclickable until the countdown thread posts the end message.
     */
    private void registerVerificationCode(){
        if (mRegietuserMobile.getText().toString().isEmpty()){
            Toast.makeText(context,context.getString(R.string.loginuser_mobile),Toast.LENGTH_SHORT).show();
        }else{
            // The country text chosen in the picker is passed as the country argument, with the
            // trimmed number.
            SMSSDK.getVerificationCode(mCountryTex.getText().toString(), mRegietuserMobile.getText().toString().trim());
            mGetcodTex.setClickable(false);
            mGetcodTex.setText("重新发送(" + countdownSeconds + ")");
            // Trace from 60: post label 60, sleep 1 s, drop to 59, and so on until it posts 1,
            // sleeps and drops to 0. The loop then ends, and the end message restores the label,
            // clickability and 60, so the button stays disabled about 60 seconds.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (;countdownSeconds > 0;) {

                        handler.sendEmptyMessage(RESEND_VERIFICATION_CODE);
                        if (countdownSeconds <= 0) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // An interrupt is only printed; the countdown carries on and still
                            // decrements.
                            e.printStackTrace();
                        }
                        countdownSeconds--;
                    }
                    handler.sendEmptyMessage(RECEIVE_VERIFICATION_CODE);
                }
            }).start();
        }
    }

    /**
     * Posts the phone number and the new password as typed. On status "0" it logs in with values
     * read again from the input fields, not with the parameters. Any other status, a missing key
     * (JSONException), a failed request or a non-OK response ends without a message.
     */
    private void modifyPasswdNet(final String phoneNum ,final String newpasswd) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phoneNum", phoneNum));
        params.add(new BasicNameValuePair("password", newpasswd));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, true, "提交中", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> prams = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.WANGJIMIMA_URL, prams);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return result;
            }

            @Override
            public void handleResult(HttpResult httpResult) {
                if (httpResult != null) {
                    if (httpResult.isOK()) {
                        try {
                            org.json.JSONObject jsonObj = CommonUtil.parseToJSONObj(httpResult.getResult());
                            String status = jsonObj.getString("status");
                            String msg = jsonObj.getString("msg");
                            if (status.equals("0")) {
                                loginNet(mRegietuserMobile.getText().toString(), mNewpasswdEdtex.getText().toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).execute(params);
    }

    /**
     * Logs in with the new password after a reset. The password is MD5-hashed, then that hash plus
     * a fixed salt string is hashed again, and the result is sent with the phone number as
     * username.
     */
    private void loginNet(final String phoneNum, String password) {
        String md5password = com.valnotra.lxclouddict.util.MD5.Md5Encryp(password);
        md5password = com.valnotra.lxclouddict.util.MD5.Md5Encryp(md5password + "<PASSWORD_SALT>");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", phoneNum));
        params.add(new BasicNameValuePair("password", md5password));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, true, "密码重置成功,正在为您登录", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.NEW_LOGIN_URL, param);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        org.json.JSONObject jsonObj = null;
                        try {
                            jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                            String status = jsonObj.getString("status");
                            String msg = jsonObj.getString("msg");
                            // On status "0" it saves the user, stores the language in the session
                            // and subscribes to push on a channel named by the language. It then
                            // opens NewMainActivity and finishes the login activity, which is why
                            // that activity reference is kept.
                            if (status.equals("0")) {
                                String language = jsonObj.optString("language");
                                String token = jsonObj.optString("token");
                                String userPhone = jsonObj.optString("userPhone");
                                String userName = jsonObj.optString("userName");
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("userName", userName);
                                jsonObject.put("token", token);
                                jsonObject.put("userPhone", userPhone);
                                jsonObject.put("language", language);
                                CommonUtil.saveUserInfo(context,
                                        new User(userPhone, language, token, userName));
                                CommonUtil.saveSession(context, "language", language);
                                //激活Leancloud推送
                                PushService.subscribe(context,language,NewMainActivity.class);
                                PushService.setDefaultPushCallback(context,NewMainActivity.class);
                                context.startActivity(new Intent(context, NewMainActivity.class));
                                    /* 关闭登录界面 */
                                activity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {//请求失败
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }).execute(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Back closes the country picker first if it is open, so one press goes up only
                // one level.
                if (countryPopwindow!=null&&countryPopwindow.isShowing()){
                    countryPopwindow.dismiss();
                }else {
                    dismiss();
                }
                break;
            case R.id.getcod_tex:
                registerVerificationCode();
                break;
            case R.id.country_tex:
                // Toggles the picker, shown centred and moved 90 dp down. This popup gives up
                // focus while the picker shows, and onDismiss gives it back.
                if (countryPopwindow.isShowing()){
                    countryPopwindow.dismiss();
                }else {
                    setFocusable(false);
                    countryPopwindow.showAtLocation(mLoginOrRegistLayout, Gravity.CENTER,
                            0, CommonUtil.dip2px(context,90));
                }

                break;
            case R.id.login_tex:
                if (mLoginTex.getText().toString().equals("下一步")){
                    if (mRegietuserMobile.getText().toString().isEmpty()){
                        Toast.makeText(context,context.getString(R.string.loginuser_mobile),Toast.LENGTH_SHORT).show();
                    }else if (mYzmcode.getText().toString().isEmpty()){
                        Toast.makeText(context,context.getString(R.string.loginuser_yzmcode),Toast.LENGTH_SHORT).show();
                    }else {
                        // The outcome arrives later in the EventHandler built by smssdk(), not
                        // here.
                        SMSSDK.submitVerificationCode(mCountryTex.getText().toString(), mRegietuserMobile.getText().toString(), mYzmcode.getText().toString());
                    }
                }else {
                    if (mNewpasswdEdtex.getText().toString().isEmpty()){
                        Toast.makeText(context,context.getString(R.string.forgetpassw_newpasw),Toast.LENGTH_SHORT).show();
                    }else if (mAginnewpasswdEdtex.getText().toString().isEmpty()){
                        Toast.makeText(context,context.getString(R.string.forgetpassw_aginnewpasw),Toast.LENGTH_SHORT).show();
                    }else if (!mNewpasswdEdtex.getText().toString().equals(mAginnewpasswdEdtex.getText().toString())){
                        Toast.makeText(context,"密码输入不一致",Toast.LENGTH_SHORT).show();
                    }else {
                        modifyPasswdNet(mRegietuserMobile.getText().toString(),mNewpasswdEdtex.getText().toString());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether the number is known. Status "0" moves to the password step by hiding
     * the phone section, showing the new-password section and relabelling the button, which
     * changes what onClick does next. Any other outcome leaves the first step in place without a
     * message.
     */
    private void vcPhoneNet(String phoneNum) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phoneNum", phoneNum));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, true, "正在校验手机号", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> prams = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.YZSHOUJI_URL, prams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult httpResult) {
                if (httpResult != null) {
                    if (httpResult.isOK()) {
                        try {
                            org.json.JSONObject jsonObj = CommonUtil.parseToJSONObj(httpResult.getResult());
                            String status = jsonObj.getString("status");
                            String msg = jsonObj.getString("msg");
                            if (status.equals("0")) {
                                mVcphoneLayout.setVisibility(View.GONE);
                                mNewpasswdLayout.setVisibility(View.VISIBLE);
                                mLoginTex.setText("提交");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).execute(params);
    }


    @Override
    public void onDismiss() {
        Log.i("onDismiss", "进入onDismiss");
        // The country picker's dismiss comes here too; the SMS handler goes only with this popup.
        if (eventHandler != null && !isShowing()) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
        // Runs for both closings, so focus comes back after the picker closes as well as after
        // this popup closes.
        setFocusable(true);
    }
}
