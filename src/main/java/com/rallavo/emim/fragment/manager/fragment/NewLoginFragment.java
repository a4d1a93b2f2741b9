/*
 * Shows a login form and a registration form in one screen and sends the chosen request over HTTP.
 * Registration first checks the SMS code through SMSSDK: the event handler registered in
 * onCreateView calls registNet once the code checks out, reading the username, phoneNum, language
 * and password fields that onClick filled in just before. Login hashes the password the same way
 * as registration, posts it, and on status "0" stores the user, subscribes to a push channel,
 * calls renzhengNet and opens NewMainActivity. The resend countdown runs on a worker thread that
 * changes the shared countdown field and posts messages to a main-thread Handler, which updates
 * the button. onDestroy unregisters the SMS handler that smssdk() registered.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.LogUtil;
import com.avos.avoscloud.PushService;
import com.rallavo.emim.activity.NewMainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.CountryPopwindow;
import com.rallavo.emim.view.RegistLanguagePopwindow;
import com.valnotra.lxclouddict.util.MD5;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener; setListener attaches it to seven views, and onClick tells them
 * apart by view id.
 */
public class NewLoginFragment extends BaseFragment implements View.OnClickListener {

    private TextView mAppnameTex;
    private TextInputEditText mUserMobile;
    private TextInputLayout mUserMobileLayout;
    private TextInputEditText mUserPassword;
    private TextInputLayout mUserPasswordLayout;
    private RelativeLayout mLoginLayout;
    private TextInputEditText mRegietuserMobile;
    private TextInputLayout mRegietuserMobileLayout;
    private TextInputEditText mYzmcode;
    private TextInputLayout mYzmcodeLayout;
    private TextView mGetcodTex;
    private RelativeLayout mYzmLayout;
    private TextInputEditText mInputpasw;
    private TextInputLayout mInputpaswLayout;
    private TextInputEditText mInputusername;
    private TextInputLayout mInputusernameLayout;
    private TextView mGooglanguageTex;
    private RelativeLayout mGooglanguageLayout;
    private RelativeLayout mRegistLayout;
    private RelativeLayout mLoginOrRegistLayout;
    private TextView mLoginTex;
    private TextView mRegistTex;
    private RegistLanguagePopwindow registLanguagePopwindow;
    /**
     * Stays null until the user picks from the language popup; onClick reads the language code
     * only when it is set, so language keeps its earlier value, possibly null, otherwise.
     */
    private RegistLanguagePopwindow.Language relanguage;
    private RelativeLayout mActivityLogin;
    /**
     * Written by onClick and read later by the SMS callback, so a successful code check registers
     * with whatever the last tap of the action button stored here.
     */
    private String username,phoneNum,language,password;
    private TextView mForgetpaswTex;
    private CountryPopwindow countryPopwindow;
    private TextView country_tex;

    /**
     * Used as Message.what codes between the countdown thread and handler; both are negative, so
     * they stay apart from each other and from any other codes.
     */
    private final int RESEND_VERIFICATION_CODE  = -9;//重新发送验证码
    private final int RECEIVE_VERIFICATION_CODE = -8;//接收验证码
    /**
     * Shared between the worker thread, which counts it down, and the handler, which shows it and
     * resets it to 60 when the countdown ends.
     */
    private int countdown = 60;//验证码重新发送间距时间

    private String mobAPPkey = "YOUR_MOB_APP_KEY";
    private String mobAPPSecrect = "YOUR_MOB_APP_SECRET";
    private EventHandler eventHandler;

    /**
     * Starts empty and is set only after a code check succeeds, so a second tap on the same number
     * registers without submitting the code again.
     */
    private String savephonenumber = "";//验证码已校验通过的电话号码
    public NewLoginFragment() {
        countdown = 60;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_newlogin, container, false);
        mAppnameTex = (TextView) view.findViewById(R.id.appname_tex);
        mUserMobile = (TextInputEditText) view.findViewById(R.id.user_mobile);
        mUserMobileLayout = (TextInputLayout) view.findViewById(R.id.user_mobile_layout);
        mUserPassword = (TextInputEditText) view.findViewById(R.id.user_password);
        mUserPasswordLayout = (TextInputLayout) view.findViewById(R.id.user_password_layout);
        mLoginLayout = (RelativeLayout) view.findViewById(R.id.login_layout);
        mRegietuserMobile = (TextInputEditText) view.findViewById(R.id.regietuser_mobile);
        mRegietuserMobileLayout = (TextInputLayout) view.findViewById(R.id.regietuser_mobile_layout);
        mYzmcode = (TextInputEditText) view.findViewById(R.id.yzmcode);
        mYzmcodeLayout = (TextInputLayout) view.findViewById(R.id.yzmcode_layout);
        mGetcodTex = (TextView) view.findViewById(R.id.getcod_tex);
        mYzmLayout = (RelativeLayout) view.findViewById(R.id.yzm_layout);
        mInputpasw = (TextInputEditText) view.findViewById(R.id.inputpasw);
        mInputpaswLayout = (TextInputLayout) view.findViewById(R.id.inputpasw_layout);
        mInputusername = (TextInputEditText) view.findViewById(R.id.inputusername);
        mInputusernameLayout = (TextInputLayout) view.findViewById(R.id.inputusername_layout);
        mGooglanguageTex = (TextView) view.findViewById(R.id.googlanguage_tex);
        mGooglanguageLayout = (RelativeLayout) view.findViewById(R.id.googlanguage_layout);
        mRegistLayout = (RelativeLayout) view.findViewById(R.id.regist_layout);
        mLoginOrRegistLayout = (RelativeLayout) view.findViewById(R.id.login_or_regist_layout);
        mLoginTex = (TextView) view.findViewById(R.id.login_tex);
        mRegistTex = (TextView) view.findViewById(R.id.regist_tex);
        mForgetpaswTex = (TextView) view.findViewById(R.id.forgetpasw_tex);
        mActivityLogin = (RelativeLayout) view.findViewById(R.id.activity_login);

        country_tex = (TextView) view.findViewById(R.id.country_tex);
        // The chosen country string goes into country_tex, whose text is then passed as the
        // country argument to both SMSSDK code calls.
        countryPopwindow=new CountryPopwindow(mActivity, new CountryPopwindow.GetCouface() {
            @Override
            public void getcou(String cou) {
                country_tex.setText(cou);
            }
        });
        // The SMS handler is registered before the click listeners are wired, so it already exists
        // when the first get-code or register tap happens.
        smssdk();
        setListener();
        setView();
        return view;
    }
    private void smssdk() {
        //实例化回调接口，处理短信返回信息
        eventHandler = new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE && !isHidden()) {//本页提交的验证码校验成功（忘记密码页在上时本页隐藏）
                        savephonenumber = phoneNum;
                        registNet(username,phoneNum,language,password);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//表示成功得到验证码的回调
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {//用户显示现在支持的国家的回调
                    } else if (event == 0) {
                        // For this event, data is used as a Throwable whose message is JSON; its
                        // "detail" field is logged and shown as a toast, and a null parse result
                        // skips both.
                        JSONObject jsonObject = JSON.parseObject(((Throwable) data).getMessage());
                        if (jsonObject != null) {
                            LogUtil.log.i("短信返回结果===" + jsonObject.getString("detail"));
                            CommonUtil.showToast(getContext(), jsonObject.getString("detail"));
                        }
                    }
                } else {
                    // Any result other than RESULT_COMPLETE is reported the same way, through the
                    // "detail" field of the Throwable's JSON message, and the stack trace is
                    // printed.
                    JSONObject jsonObject = JSON.parseObject(((Throwable) data).getMessage());
                    if (jsonObject != null) {
                        CommonUtil.showToast(getContext(), jsonObject.getString("detail"));
                    }
                    ((Throwable) data).printStackTrace();
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调
    }
    private void setListener() {
        mRegistTex.setOnClickListener(this);
        mLoginTex.setOnClickListener(this);
        mForgetpaswTex.setOnClickListener(this);
        mGooglanguageLayout.setOnClickListener(this);
        country_tex.setOnClickListener(this);
        mActivityLogin.setOnClickListener(this);
        mGetcodTex.setOnClickListener(this);
    }

    private void setView() {

    }

    private void registerVerificationCode() {
        // The label passed here matches neither the login string nor "注册", so Verification runs
        // its last branch and only requires the registration phone field.
        if (Verification("获取验证码"))return;
        SMSSDK.getVerificationCode(country_tex.getText().toString(), mRegietuserMobile.getText().toString().trim());
        // The button cannot be tapped until the handler gets RECEIVE_VERIFICATION_CODE, which
        // stops overlapping countdowns and repeated code requests.
        mGetcodTex.setClickable(false);
        mGetcodTex.setText("重新发送(" + countdown + ")");
        // With countdown at 60, the loop posts one RESEND message about every second for values 60
        // down to 1 and then posts RECEIVE. The handler reads the shared field when it handles the
        // message, so the number shown can be one step behind what was posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (; countdown > 0; countdown--) {
                    handler.sendEmptyMessage(RESEND_VERIFICATION_CODE);
                    if (countdown <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(RECEIVE_VERIFICATION_CODE);
            }
        }).start();
    }

    /**
     * Built without an explicit Looper, so it binds to the thread that creates the fragment, the
     * main thread, and the view updates in handleMessage run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RESEND_VERIFICATION_CODE) {
                mGetcodTex.setText("重新发送(" + countdown + ")");
            } else if (msg.what == RECEIVE_VERIFICATION_CODE) {
                mGetcodTex.setText("获取验证码");
                mGetcodTex.setClickable(true);
                countdown = 60;
            }
        }
    };

    @Override
    public void onClick(View v) {
        String buttex;
        switch (v.getId()) {
            case R.id.country_tex:
                if (countryPopwindow.isShowing()) {
                    countryPopwindow.dismiss();
                } else {
                    countryPopwindow.showAsDropDown(country_tex);
                }
                break;
            case R.id.getcod_tex:
                registerVerificationCode();
                break;
            case R.id.login_tex:
                // The text of login_tex says which mode is showing: the login string means log in,
                // and any other text runs the registration path. Verification gets the same text
                // so that it checks the matching fields.
                buttex = mLoginTex.getText().toString();
                if (Verification(buttex)) return;
                if (buttex.equals(getResources().getString(R.string.user_login_btn))) {
                    phoneNum = mUserMobile.getText().toString().trim();
                    password = mUserPassword.getText().toString().trim();
                    loginNet(phoneNum, password);
                } else {
                    username = mInputusername.getText().toString().trim();
                    phoneNum = mRegietuserMobile.getText().toString().trim();
                    if( relanguage != null) {
                        language = relanguage.getLanguaage_char();
                    }
                    password = mInputpasw.getText().toString().trim();
                    // A number that already passed the code check is registered directly.
                    // Otherwise the code is submitted, and registNet is called later from the SMS
                    // callback when that check succeeds.
                    if (savephonenumber.equals(phoneNum)) {
                        registNet(username,phoneNum,language,password);
                    } else {
                        SMSSDK.submitVerificationCode(country_tex.getText().toString(), phoneNum, mYzmcode.getText().toString());
                    }
                }
                break;
            // A tap on the root layout closes the country popup if it is open.
            case R.id.activity_login:
                if (countryPopwindow.isShowing()) {
                    countryPopwindow.dismiss();
                }
                break;
            case R.id.googlanguage_layout:
                // The language popup is created once and reused; its callback stores the Language
                // and shows its name, which Verification later needs to be non-empty.
                if (registLanguagePopwindow == null) {
                    registLanguagePopwindow = new RegistLanguagePopwindow(mActivity, new RegistLanguagePopwindow.SetLanguageFace() {
                        @Override
                        public void setLanguage(RegistLanguagePopwindow.Language language) {
                            relanguage = language;
                            mGooglanguageTex.setText(relanguage.getLanguaage_name());
                        }
                    });
                }
                registLanguagePopwindow.showAtLocation(mForgetpaswTex, Gravity.CENTER,0,0);
                break;
            case R.id.regist_tex:
                // Switches between the two forms and swaps the labels of the two text buttons, so
                // login_tex always names the action that will run and regist_tex names the other
                // mode.
                if (mRegistTex.getText().toString().equals(getResources().getString(R.string.register))) {
                    mLoginLayout.setVisibility(View.GONE);
                    mRegistLayout.setVisibility(View.VISIBLE);
                    mLoginTex.setText(getResources().getString(R.string.register));
                    mRegistTex.setText(getResources().getString(R.string.user_login_btn));
                } else {
                    mRegistLayout.setVisibility(View.GONE);
                    mLoginLayout.setVisibility(View.VISIBLE);
                    mLoginTex.setText(getResources().getString(R.string.user_login_btn));
                    mRegistTex.setText(getResources().getString(R.string.register));

                }
                break;
            case R.id.forgetpasw_tex:
                // While that fragment is on top this one is hidden, so the isHidden check in the
                // SMS callback stops its code checks from starting a registration here.
                startFragment("ForgetPasswordFragment", null, CoreAnim.none, true ,false);
                break;
        }
    }
    /**
     * 验证输入框
     *
     * @param buttex 按钮文字
     * @return 有未填写项时返回 true
     */
    private boolean Verification(String buttex) {
        // Checks fields in a fixed order and stops at the first empty one, setting an error only
        // on that field. The text is not trimmed, so a field holding only spaces passes.
        if (buttex.equals(getResources().getString(R.string.user_login_btn))) {
            if (mUserMobile.getText().toString().isEmpty()) {
                mUserMobile.setError("请输入手机号");
                return true;
            }
            if (mUserPassword.getText().toString().isEmpty()) {
                mUserPassword.setError("请输入密码");
                return true;
            }
        } else if (buttex.equals("注册")) {
            if (mRegietuserMobile.getText().toString().isEmpty()) {
                mRegietuserMobile.setError("请输入手机号");
                return true;
            }
            if (mYzmcode.getText().toString().isEmpty()) {
                mYzmcode.setError("请输入验证码");
                return true;
            }
            if (mInputpasw.getText().toString().isEmpty()) {
                mInputpasw.setError("请输入密码");
                return true;
            }
            if (mInputusername.getText().toString().isEmpty()) {
                mInputusername.setError("请输入用户名");
                return true;
            }
            if (mGooglanguageTex.getText().toString().isEmpty()) {
                mGooglanguageTex.setError("请选择擅长翻译的语言");
                return true;
            }
        } else {
            if (mRegietuserMobile.getText().toString().isEmpty()) {
                mRegietuserMobile.setError("请输入手机号");
                return true;
            }
        }
        return false;
    }

    /**
     * 注册
     */
    private void registNet(String username,final String phoneNum,final String language, String password) {
        // Stops with a toast and sends nothing when there is no network.
        boolean isNWConnected = com.valnotra.lxclouddict.util.CommonUtil.netWorkStatus(mActivity);
        if (!isNWConnected) {
            Toast.makeText(mActivity, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // The password is hashed, then that hash plus a fixed suffix is hashed again; loginNet
        // does the same two steps, so both requests send the same form of a given password.
        password = MD5.Md5Encryp(password);
        password = MD5.Md5Encryp(password + "#$%@_e");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("phoneNum", phoneNum));
        params.add(new BasicNameValuePair("language", language));
        params.add(new BasicNameValuePair("password", password));
        // executeTask swallows any exception and returns null, and handleResult does nothing for
        // null, so a failed connection gives no feedback here.
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(mActivity, false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.NEW_REGIST_URL, param);
                } catch (Exception e) {

                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        try {
                            org.json.JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                            String status = jsonObj.getString("status");
                            String msg = jsonObj.getString("msg");
                            // A status other than "0" shows the server's msg. For "0" the handler
                            // does nothing further, and the user stays on this screen.
                            if (!status.equals("0")) {
                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Shown when a response arrived but isOK() is false.
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }).execute(params);
    }

    /**
     * 登录
     */
    private void loginNet(String phoneNum, String password) {
        boolean isNWConnected = com.valnotra.lxclouddict.util.CommonUtil.netWorkStatus(mActivity);
        if (!isNWConnected) {
            Toast.makeText(mActivity, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        password = MD5.Md5Encryp(password);
        password = MD5.Md5Encryp(password + "#$%@_e");
        List<NameValuePair> params = new ArrayList<>();
        // The phone number is sent under the "username" key, so login is by phone number.
        params.add(new BasicNameValuePair("username", phoneNum));
        params.add(new BasicNameValuePair("password", password));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(mActivity, true, "登录中", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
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
                        try {
                            org.json.JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                            String status = jsonObj.getString("status");
                            String msg = jsonObj.getString("msg");
                            // Status "0" means success. The values are read with optString, so
                            // missing fields become empty strings and do not throw.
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
                                //保存当前登录用户的信息
                                CommonUtil.saveUserInfo(getActivity(), new User(userPhone,language,token,userName));
                                //保存语言
                                CommonUtil.saveSession(getContext(), "language", language);
                                // The channel name is the language with a leading underscore, so
                                // language "en" subscribes to "_en"; pushes on that channel open
                                // NewMainActivity.
                                PushService.subscribe(getContext(),"_"+language, NewMainActivity.class);
                                PushService.setDefaultPushCallback(getContext(), NewMainActivity.class);
                                // Started before the activity finishes. Its result handler shows a
                                // toast through mActivity only when the HTTP result is not OK.
                                renzhengNet();
                                startActivity(new Intent(mActivity, NewMainActivity.class));
                                // Finishing the hosting activity takes it off the back stack, so
                                // Back from NewMainActivity does not return to this login screen.
                                mActivity.finish();
                            } else {
                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).execute(params);
    }

    private void renzhengNet() {
        // Posts an empty parameter list; the request carries no user fields of its own.
        List<NameValuePair> params = new ArrayList<>();
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(mActivity, true, "", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.USERSTATUS_URL, param);
                } catch (Exception e) {

                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        try {
                            // Parses status and msg, but nothing visible depends on them. Only a
                            // result that is not OK gives feedback, and a parse error just prints
                            // its stack trace.
                            org.json.JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                            String status = jsonObj.getString("status");
                            jsonObj.getString("msg");
                            status.equals("0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).execute(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMSSDK from calling back into a destroyed fragment; the null check
        // covers the case where onCreateView never ran.
        if (eventHandler != null) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
    }
}
