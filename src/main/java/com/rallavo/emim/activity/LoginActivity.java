/*
 * Drives a screen that switches between phone login and phone registration, using the text of the
 * two bottom buttons as the current mode. Registration first sends and checks an SMS code through
 * SMSSDK, whose callback reaches the main thread through the Handler field; only then is the
 * registration form posted. Login posts a double-MD5 password and, on success, saves the user,
 * opens the LeanCloud IM client, subscribes to push channels and starts NewMainActivity. The SMS
 * event handler must be built in onCreate before onStart registers it, and it is unregistered
 * again in onStop.
 */
package com.rallavo.emim.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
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

import com.avos.avoscloud.PushService;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.CountryPopwindow;
import com.rallavo.emim.view.RegistLanguagePopwindow;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.util.MD5;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//注册界面、登录界面
public class LoginActivity extends BaseActivity implements View.OnClickListener {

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
    private TextView mForgetpaswTex;
    /**
     * Holds the dialing prefix chosen from CountryPopwindow; its text is passed straight to SMSSDK
     * as the country code when sending and checking codes.
     */
    private TextView country_tex;//国家区号
    private CountryPopwindow countryPopwindow;//区号选择popwindow
    private LinearLayout xieyitext_layout;//用户协议
    private TextView yonghuxieyi_text;//用户协议
    private RelativeLayout mActivityLogin;
    /**
     * phoneNum, password and username are written just before an SMS code is submitted and read
     * back later by the Handler, so they must hold the registration form values at that moment.
     */
    private String phoneNum;//手机号
    private String password;//密码
    private String username;//用户名

    /**
     * Built in smssdk() during onCreate; onStart registers it and onStop unregisters it, so SMS
     * results that arrive while the activity is stopped are not seen here.
     */
    private EventHandler eventHandler;
    private RegistLanguagePopwindow registLanguagePopwindow;
    /**
     * Stays null until the user picks a language in the popup; while null, the language sent on
     * registration keeps whatever value the language field already had.
     */
    private RegistLanguagePopwindow.Language relanguage;//选择好的语言
    /**
     * Both codes are negative so they cannot clash with the 0 and 1 cases the Handler uses for SMS
     * results.
     */
    private final int RESEND_VERIFICATION_CODE = -9;//重新发送验证码
    private final int RECEIVE_VERIFICATION_CODE = -8;//获取验证码
    private String language;
    /**
     * Remembers the last number whose SMS code passed verification, so pressing register again
     * with the same number skips a second code check and posts directly.
     */
    private String savephonenumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("LoginActivity", "onCreate");
        setContentView(R.layout.fragment_newlogin);
        // titleViewLayout is inherited from BaseActivity and must be set before setListener(),
        // which attaches a listener to its back image.
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        mAppnameTex = (TextView) findViewById(R.id.appname_tex);
        mUserMobile = (TextInputEditText) findViewById(R.id.user_mobile);
        mUserMobileLayout = (TextInputLayout) findViewById(R.id.user_mobile_layout);
        mUserPassword = (TextInputEditText) findViewById(R.id.user_password);
        mUserPasswordLayout = (TextInputLayout) findViewById(R.id.user_password_layout);
        mLoginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        mRegietuserMobile = (TextInputEditText) findViewById(R.id.regietuser_mobile);
        mRegietuserMobileLayout = (TextInputLayout) findViewById(R.id.regietuser_mobile_layout);
        mYzmcode = (TextInputEditText) findViewById(R.id.yzmcode);
        mYzmcodeLayout = (TextInputLayout) findViewById(R.id.yzmcode_layout);
        mGetcodTex = (TextView) findViewById(R.id.getcod_tex);
        mYzmLayout = (RelativeLayout) findViewById(R.id.yzm_layout);
        mInputpasw = (TextInputEditText) findViewById(R.id.inputpasw);
        mInputpaswLayout = (TextInputLayout) findViewById(R.id.inputpasw_layout);
        mInputusername = (TextInputEditText) findViewById(R.id.inputusername);
        mInputusernameLayout = (TextInputLayout) findViewById(R.id.inputusername_layout);
        mGooglanguageTex = (TextView) findViewById(R.id.googlanguage_tex);
        mGooglanguageLayout = (RelativeLayout) findViewById(R.id.googlanguage_layout);
        mRegistLayout = (RelativeLayout) findViewById(R.id.regist_layout);
        mLoginOrRegistLayout = (RelativeLayout) findViewById(R.id.login_or_regist_layout);
        mLoginTex = (TextView) findViewById(R.id.login_tex);
        mRegistTex = (TextView) findViewById(R.id.regist_tex);
        mForgetpaswTex = (TextView) findViewById(R.id.forgetpasw_tex);
        mActivityLogin = (RelativeLayout) findViewById(R.id.activity_login);
        country_tex = (TextView) findViewById(R.id.country_tex);
        xieyitext_layout = (LinearLayout) findViewById(R.id.xieyitext_layout);
        yonghuxieyi_text = (TextView) findViewById(R.id.yonghuxieyi_text);
        // Order matters: the SMS handler is created here so that onStart has a non-null handler to
        // register.
        smssdk();
        setListener();
        setView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * 前期验证码监听事件
     */
    private void smssdk() {
        // SMSSDK may call afterEvent off the main thread, so every outcome is forwarded as a
        // Message to the Handler rather than touching views here.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Only a completed code check leads to registration; other completed events, such
                // as a code being sent, fall through without any action.
                if (result == SMSSDK.RESULT_COMPLETE) {//返回正确的监听
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//校验验证码成功
                        // Records the verified number before posting message 1, so a later retry
                        // with the same number goes straight to registNet.
                        savephonenumber = phoneNum;
                        handler.sendEmptyMessage(1);//可以注册
                    }
                } else { //监听的返回错误信息
                    // On failure, data carries the SDK's Throwable; the Handler's case 0 parses
                    // its message as JSON to find the error text.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = data;
                    handler.sendMessage(message);
                }
            }
        };
    }

    private void setListener() {
        mRegistTex.setOnClickListener(this);
        mLoginTex.setOnClickListener(this);
        mForgetpaswTex.setOnClickListener(this);
        mGooglanguageLayout.setOnClickListener(this);
        country_tex.setOnClickListener(this);
        mActivityLogin.setOnClickListener(this);
        mGetcodTex.setOnClickListener(this);
        titleViewLayout.getBackImg().setOnClickListener(this);
        yonghuxieyi_text.setOnClickListener(this);
    }

    private void setView() {
    }

    /**
     * 发送验证码
     */
    private void registerVerificationCode() {
        // Verification returns true when input is rejected; with this label it only checks that
        // the number is present and matches the mobile pattern.
        if (!Verification("获取验证码")) {
            SMSSDK.getVerificationCode(country_tex.getText().toString(), mRegietuserMobile.getText().toString().trim());
            // The button is disabled for the countdown and only re-enabled when the Handler
            // receives RECEIVE_VERIFICATION_CODE.
            mGetcodTex.setClickable(false);
            mGetcodTex.setText("重新发送(" + countdown + ")");

            // Background countdown: each pass posts a relabel message and sleeps one second;
            // starting at 60 it posts 60 updates (60 down to 1) before the reset message.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // countdown is a field shared with the Handler, which reads it when
                    // relabelling the button and sets it back to 60 after the reset message.
                    for (; countdown > 0; countdown--) {
                        handler.sendEmptyMessage(RESEND_VERIFICATION_CODE);//发送用于修改布局的消息(发送验证码时的按钮布局变化)
                        if (countdown <= 0) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Posted once the loop ends, so the Handler restores the label, makes the
                    // button clickable and resets countdown for the next request.
                    handler.sendEmptyMessage(RECEIVE_VERIFICATION_CODE);//恢复获取验证码按钮的消息
                }
            }).start();

        }
    }

    /**
     * 控制倒计时布局内容的修改
     */
    private int countdown = 60;//验证码等待时间

    @Override
    public void onClick(View v) {
        // Every case here responds to a view that setListener() registered; the mode of the screen
        // is read from button texts, not from a separate flag.
        switch (v.getId()) {
            //选择国家区域
            case R.id.country_tex:
                titleViewLayout.setBGcolor(R.color.title_background);//title颜色
                titleViewLayout.setBackImgResuo(R.mipmap.back_icon);//back图标更换白色
                //titletex赋值
                titleViewLayout.getTitleTex().setText("选择区号");
                // The popup is created lazily once and reused; its callback writes the chosen
                // prefix into country_tex.
                if (countryPopwindow == null) {
                    countryPopwindow = new CountryPopwindow(this, new CountryPopwindow.GetCouface() {
                        @Override
                        public void getcou(String cou) {
                            country_tex.setText(cou);
                        }
                    });
                }
                // Anchored under the title bar, which was just restyled; the back button and key
                // restore the white title style when the popup is dismissed.
                countryPopwindow.showAsDropDown(titleViewLayout, 0, 0);
                break;
            //获取验证码
            case R.id.getcod_tex:
                registerVerificationCode();//请求验证码
                break;
            case R.id.login_tex:          //判断是登录还是注册
                // The login button's text is the mode: the login string means log in, anything
                // else is treated as the registration form.
                String buttex = mLoginTex.getText().toString();
                if (!Verification(buttex)) {
                    // In login mode the mobile field is sent as the username parameter of
                    // loginNet, trimmed of spaces.
                    if (buttex.equals(getResources().getString(R.string.user_login_btn))) {
                        phoneNum = mUserMobile.getText().toString().trim();
                        password = mUserPassword.getText().toString().trim();
                        loginNet(phoneNum, password);
                    } else {
                        username = mInputusername.getText().toString().trim();
                        phoneNum = mRegietuserMobile.getText().toString().trim();
                        // Language is only overwritten when a choice was made; otherwise the
                        // previous value of the field is used.
                        if (relanguage != null) {
                            language = relanguage.getLanguaage_char();
                        }
                        password = mInputpasw.getText().toString().trim();
                        // Example: after a code for one number was verified and registration
                        // failed on the server, pressing again with that same number posts
                        // registration without another SMS check.
                        if (savephonenumber.equals(phoneNum)){
                            registNet(username,phoneNum,language,password);
                            return;
                        }
                            // The result returns through eventHandler; on success the Handler
                            // calls registNet with the fields set just above.
                            SMSSDK.submitVerificationCode(country_tex.getText().toString(), phoneNum, mYzmcode.getText().toString());//验证验证码
                    }
                }
                break;
            //注册页翻译语言选择
            case R.id.googlanguage_layout:
                titleViewLayout.setBGcolor(R.color.title_background);//title颜色
                titleViewLayout.setBackImgResuo(R.mipmap.back_icon);//back图标更换白色
                //titletex赋值
                titleViewLayout.getTitleTex().setText(R.string.loginuser_xuanzefanyiyuyan);
                // Created once and reused; the chosen Language is stored in relanguage and its
                // display name shown in the language field.
                if (registLanguagePopwindow == null) {
                    registLanguagePopwindow = new RegistLanguagePopwindow(LoginActivity.this, new RegistLanguagePopwindow.SetLanguageFace() {
                        @Override
                        public void setLanguage(RegistLanguagePopwindow.Language language) {
                            relanguage = language;
                            mGooglanguageTex.setText(relanguage.getLanguaage_name());
                        }
                    });
                }
                registLanguagePopwindow.showAsDropDown(titleViewLayout, 0, 0);
                break;
            case R.id.regist_tex:  //进入注册页面
                // The register button's own text tells which way to switch; on entering
                // registration the two button labels are swapped, which changes the mode read by
                // the login button.
                if (mRegistTex.getText().toString().equals(getResources().getString(R.string.register))) {
                    mLoginLayout.setVisibility(View.GONE);
                    mRegistLayout.setVisibility(View.VISIBLE);
                    titleViewLayout.setBGcolor(R.color.white);//title颜色
                    titleViewLayout.setBackImgResuo(R.mipmap.back_icon2);//back图标更换
                    titleViewLayout.setVisibility(View.VISIBLE);
                    mLoginTex.setText(getResources().getString(R.string.register));
                    mRegistTex.setText(getResources().getString(R.string.user_login_btn));
                    xieyitext_layout.setVisibility(View.VISIBLE);
                    return;
                } else {//返回登录页面
                    mRegistLayout.setVisibility(View.GONE);
                    mLoginLayout.setVisibility(View.VISIBLE);
                    titleViewLayout.setVisibility(View.INVISIBLE);
                    mLoginTex.setText(getResources().getString(R.string.user_login_btn));
                    mRegistTex.setText(getResources().getString(R.string.register));
                    xieyitext_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.forgetpasw_tex://忘记密码跳转
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            // The title bar's back image closes an open popup first, and only with no popup
            // showing does it return to the login layout.
            case R.id.back:
                if (registLanguagePopwindow != null && registLanguagePopwindow.isShowing()) {
                    titleViewLayout.setBGcolor(R.color.white);//title颜色
                    titleViewLayout.setBackImgResuo(R.mipmap.back_icon2);//back图标更换
                    registLanguagePopwindow.dismiss();
                } else if (countryPopwindow != null &&countryPopwindow.isShowing()){
                    titleViewLayout.setBGcolor(R.color.white);//title颜色
                    titleViewLayout.setBackImgResuo(R.mipmap.back_icon2);//back图标更换
                    countryPopwindow.dismiss();
                }else {
                    xieyitext_layout.setVisibility(View.GONE);
                    mRegistLayout.setVisibility(View.GONE);
                    mLoginLayout.setVisibility(View.VISIBLE);
                    titleViewLayout.setVisibility(View.INVISIBLE);
                    mLoginTex.setText(getResources().getString(R.string.user_login_btn));
                    mRegistTex.setText(getResources().getString(R.string.register));
                }
                break;
        }
    }

    /**
     * 注册页面和登录页面的数据验证
     *
     * @param buttex 判断是登录还是注册
     * @return 验证未通过时返回true
     */
    private boolean Verification(String buttex) {
        // Checks stop at the first empty field, set an error on it and return true, so at most one
        // error shows per press.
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
            // Any other label, used for the code request, needs only the mobile number; the
            // pattern accepts a 1 followed by exactly ten digits, eleven digits in all.
            if (mRegietuserMobile.getText().toString().isEmpty()) {
                mRegietuserMobile.setError("请输入手机号");
                return true;
            } else if (!CommonUtil.myPattern(mRegietuserMobile.getText().toString(), "^[1]\\d{10}$")) {
                Toast.makeText(LoginActivity.this, "您输入的手机号不合法", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    private void registNet(final String username, final String phoneNum, String language, String password) {
        // The password is hashed twice: first MD5 of the plain text, then MD5 of that digest
        // wrapped between the prefixes "#$" and "_e"; loginNet uses the same steps, so both must
        // change together.
        String md5=MD5.Md5Encryp(password);
        String md5password = MD5.Md5Encryp("#$"+md5+"_e");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("phoneNum", phoneNum));
        params.add(new BasicNameValuePair("language", language));
        params.add(new BasicNameValuePair("password", md5password));
        // MyAsyncTaskGen runs executeTask in the background and then hands its return value to
        // handleResult.
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, true, "注册中...,", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    // Any exception during the post leaves result null, which handleResult reports
                    // with the generic failure toast.
                    result = HttpRequestUtil.doPost(Var.NEW_REGIST_URL, param);
                } catch (Exception e) {
                }
                return result;
            }

            public void handleResult(HttpResult result) {
                // A missing result and a non-OK result both show the same failure toast; JSON
                // errors from a successful response are only printed.
                if (result != null) {
                    if (result.isOK()) {
                        try {
                            JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                            String status=jsonObj.getString("status");//状态码
                            String msg=jsonObj.getString("msg");//信息

                            // Status "0" means success; the server's msg is shown either way, and
                            // on success the form returns to login with the mobile field
                            // prefilled.
                            if(status.equals("0")){//状态码返回注册成功
                                Toast.makeText(LoginActivity.this,msg,Toast.LENGTH_SHORT).show();
                                mRegistLayout.setVisibility(View.GONE);
                                mLoginLayout.setVisibility(View.VISIBLE);
                                mLoginTex.setText(getResources().getString(R.string.user_login_btn));
                                mRegistTex.setText(getResources().getString(R.string.register));
                                mUserMobile.setText(phoneNum);
                            } else {
                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(params);
    }

    private void loginNet(String phoneNum, String password) {
        // Same double-MD5 scheme as registNet, so a password registered here hashes identically on
        // login.
        String md5=MD5.Md5Encryp(password);
        String md5password = MD5.Md5Encryp("#$"+md5+"_e");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", phoneNum));
        params.add(new BasicNameValuePair("password", md5password));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, true, "登录中", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.NEW_LOGIN_URL, param);
                } catch (Exception e) {
                }
                return result;
            }

            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        try {
                            JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                            String status=jsonObj.getString("status");//状态码:0=登陆成功
                            String msg=jsonObj.getString("msg");//信息

                            // Only status "0" counts as logged in; the optional fields default to
                            // empty strings when absent.
                            if(status.equals("0")){//状态码返回登录成功
                                String language=jsonObj.optString("language");//语言
                                String token=jsonObj.optString("token");//token
                                String userPhone=jsonObj.optString("userPhone");//手机号
                                String userName=jsonObj.optString("userName");//用户名
                                com.alibaba.fastjson.JSONObject jsonObject=new com.alibaba.fastjson.JSONObject();
                                jsonObject.put("userName",userName);
                                jsonObject.put("token",token);
                                jsonObject.put("userPhone",userPhone);
                                jsonObject.put("language",language);
                                // User info and the language are stored locally before the IM
                                // client and push setup, which both use the userName and language
                                // read here.
                                CommonUtil.saveUserInfo(LoginActivity.this, new User(userPhone,language,token,userName));//保存用户信息
                                CommonUtil.saveSession(LoginActivity.this,"language",language);
                                // The IM client is opened with the user name as its client id; the
                                // callback ignores both success and error.
                                AVIMClient imClient = AVIMClient.getInstance(userName);
                                imClient.open(new AVIMClientCallback() {
                                    @Override
                                    public void done(AVIMClient avimClient, AVIMException e) {

                                    }
                                });
                                // Subscribes to one push channel per language and one per user
                                // name, each prefixed with an underscore, both opening
                                // NewMainActivity.
                                PushService.subscribe(LoginActivity.this, "_" + language, NewMainActivity.class);
                                PushService.subscribe(LoginActivity.this, "_" + userName, NewMainActivity.class);
                                PushService.setDefaultPushCallback(LoginActivity.this, NewMainActivity.class);
                                startActivity(new Intent(LoginActivity.this, NewMainActivity.class));

                            } else {
                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(params);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors the registration in onStart so the SMS handler is not kept while the activity is
        // stopped.
        if (eventHandler != null) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup first, then leaves registration mode, and only on the plain
        // login screen asks whether to exit.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (registLanguagePopwindow != null && registLanguagePopwindow.isShowing()) {

                titleViewLayout.setBGcolor(R.color.white);//title颜色
                titleViewLayout.setBackImgResuo(R.mipmap.back_icon2);//back图标更换
                registLanguagePopwindow.dismiss();

            } else if (countryPopwindow != null && countryPopwindow.isShowing()) {
                titleViewLayout.setBGcolor(R.color.white);//title颜色
                titleViewLayout.setBackImgResuo(R.mipmap.back_icon2);//back图标更换
                countryPopwindow.dismiss();

            } else if (!mRegistTex.getText().toString().equals(getResources().getString(R.string.register))) {
                // Reached when the register button no longer shows the register label, meaning the
                // registration form is showing.
                titleViewLayout.setBackImgResuo(R.mipmap.back_icon);//back图标更换白色
                mRegistLayout.setVisibility(View.GONE);
                mLoginLayout.setVisibility(View.VISIBLE);
                titleViewLayout.setVisibility(View.INVISIBLE);
                mLoginTex.setText(getResources().getString(R.string.user_login_btn));
                mRegistTex.setText(getResources().getString(R.string.register));
                xieyitext_layout.setVisibility(View.GONE);
            }
            else {
                // Confirming starts NewMainActivity with the exit extra set to true; cancelling
                // just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定退出程序？");

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intenLx = new Intent(LoginActivity.this, NewMainActivity.class);
                        intenLx.putExtra("exit", true);
                        startActivity(intenLx);

                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        } else {
            // Keys other than Back are consumed here and never reach the default handling.
            return true;
        }
        return false;
    }

    /**
     * 请求后台的handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the Handler; SMS results use codes 0 and 1,
            // countdown messages the negative codes checked after the switch.
            switch (msg.what) {
                case 1:
                    registNet(username, phoneNum, language, password);
                    break;
                case 0:
                    try {
                        // msg.obj is assumed to be a Throwable whose message is JSON; a failed
                        // cast or parse shows the parse-error toast instead.
                        Throwable throwable = ((Throwable) msg.obj);
                        throwable.printStackTrace();
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail");//错误描述
                        int status = object.optInt("status");//错误代码
                        // The detail text is shown only when status is positive and detail is
                        // non-empty; otherwise nothing is shown for that error.
                        if (status > 0 && !TextUtils.isEmpty(des)) {
                            Toast.makeText(LoginActivity.this, des, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {//如果解析出问题
                        Toast.makeText(LoginActivity.this, "失败信息解析异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Checked after the switch because these two negative codes have no case there.
            if (msg.what == RESEND_VERIFICATION_CODE) {
                mGetcodTex.setText("重新发送(" + countdown + ")");
            } else if (msg.what == RECEIVE_VERIFICATION_CODE) {
                mGetcodTex.setText("获取验证码");
                mGetcodTex.setClickable(true);
                // Resetting here lets the next code request start a fresh 60-second countdown.
                countdown = 60;
            }


        }
    };


}
