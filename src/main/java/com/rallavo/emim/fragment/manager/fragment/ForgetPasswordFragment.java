/*
 * Walks a user through resetting a forgotten password and then logs them in with the new one.
 * onCreateView registers an SMS event handler, binds the views and wires the click listener. The
 * get-code button asks SMSSDK to send a code and runs a 60-second countdown, updated through a
 * Handler from a worker thread. The action button first submits the SMS code; a successful submit
 * makes the handler call vcPhoneNet, which, when the server accepts the number, swaps in the
 * password fields. The next click sends the new password through modifyPasswdNet, whose success
 * chains into loginNet, which saves the session and opens NewMainActivity.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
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

public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {


    /**
     * The view fields are all bound in initView and read by the click, SMS and network callbacks,
     * so none of those paths may run before initView.
     */
    private TitleViewLayout mTitleLayout;
    private TextInputEditText mRegietuserMobile;
    private TextInputLayout mRegietuserMobileLayout;
    private TextView mCountryTex;
    private TextInputEditText mYzmcode;
    private TextInputLayout mYzmcodeLayout;
    private TextView mGetcodTex;
    private TextView mLoginTex;
    private RelativeLayout mYzmLayout;
    private RelativeLayout mVcphoneLayout;
    private TextInputEditText mNewpasswdEdtex;
    private TextInputEditText mAginnewpasswdEdtex;
    private LinearLayout mNewpasswdLayout;
    private RelativeLayout mCenterLayout;
    private EventHandler eventHandler;
    private View view;
    /**
     * Popup for choosing the country code; its callback writes the chosen value into mCountryTex,
     * which is later sent as the zone argument of both SMSSDK calls.
     */
    private CountryPopwindow countryPopwindow;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgetpassword, container, false);
        // Registers the SMS callback before the views are bound; the callback only reads
        // mRegietuserMobile when an event arrives, by which time initView has run.
        smssdk();
        // initView must come before setView and setListener, because both dereference fields that
        // initView assigns and would throw NullPointerException otherwise.
        initView(view);
        setView();
        setListener();
        return view;
    }

    private void setView() {
        mTitleLayout.getTitleTex().setText(getResources().getString(R.string.loginuser_lokforpasw));
    }


    private void setListener() {
        mTitleLayout.getBackImg().setOnClickListener(this);
        mLoginTex.setOnClickListener(this);
        mGetcodTex.setOnClickListener(this);
        mCountryTex.setOnClickListener(this);
    }

    /**
     * Single handler for the back arrow, country picker, get-code and action buttons, dispatched
     * on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                popToBack();
                break;
            case R.id.country_tex:
                // 弹出层显示/隐藏
                if (countryPopwindow.isShowing()) {
                    countryPopwindow.dismiss();
                } else {
                    countryPopwindow.showAsDropDown(mCountryTex);
                }
                break;
            case R.id.getcod_tex:

                // 获取验证码
                registerVerificationCode();
                break;
            case R.id.login_tex:
                // 下一步
                if (mLoginTex.getText().toString().equals("下一步")) {
                    if(mRegietuserMobile.getText().toString().isEmpty()){
                        mRegietuserMobile.setError("请输入手机号");
                    }else if(mYzmcode.getText().toString().isEmpty()){
                        mYzmcode.setError("请输入验证码");
                    }else {
                        // The outcome is not returned here; SMSSDK reports it to the EventHandler
                        // built in smssdk, which calls vcPhoneNet only on a completed submit
                        // event.
                        SMSSDK.submitVerificationCode(mCountryTex.getText().toString(), mRegietuserMobile.getText().toString(), mYzmcode.getText().toString());
                    }
                } else {
                    //修改密码
                    if(mNewpasswdEdtex.getText().toString().isEmpty()){
                        mNewpasswdEdtex.setError("请输入密码");
                    }else if(mAginnewpasswdEdtex.getText().toString().isEmpty()){
                        mAginnewpasswdEdtex.setError("请确认新密码");
                    }else if(!mNewpasswdEdtex.getText().toString().equals(mAginnewpasswdEdtex.getText().toString())){
                        Toast.makeText(mActivity,"密码输入不一致",Toast.LENGTH_SHORT).show();
                    }else {
                        modifyPasswdNet(mRegietuserMobile.getText().toString(),mNewpasswdEdtex.getText().toString());
                    }

                }
                break;
            default:
                break;
        }

    }

    private void initView(View view) {
        // The popup is created here rather than in smssdk or setListener because its callback
        // writes to mCountryTex, which the click handler needs once listeners are attached.
        countryPopwindow = new CountryPopwindow(mActivity, new CountryPopwindow.GetCouface() {
            @Override
            public void getcou(String cou) {
                mCountryTex.setText(cou);
            }
        });
        this.mTitleLayout = (TitleViewLayout) view.findViewById(R.id.title_layout);
        this.mRegietuserMobile = (TextInputEditText) view.findViewById(R.id.regietuser_mobile);
        this.mRegietuserMobileLayout = (TextInputLayout) view.findViewById(R.id.regietuser_mobile_layout);
        this.mCountryTex = (TextView) view.findViewById(R.id.country_tex);
        this.mYzmcode = (TextInputEditText) view.findViewById(R.id.yzmcode);
        this.mYzmcodeLayout = (TextInputLayout) view.findViewById(R.id.yzmcode_layout);
        this.mGetcodTex = (TextView) view.findViewById(R.id.getcod_tex);
        this.mYzmLayout = (RelativeLayout) view.findViewById(R.id.yzm_layout);
        this.mVcphoneLayout = (RelativeLayout) view.findViewById(R.id.vcphone_layout);
        this.mNewpasswdEdtex = (TextInputEditText) view.findViewById(R.id.newpasswd_edtex);
        this.mAginnewpasswdEdtex = (TextInputEditText) view.findViewById(R.id.aginnewpasswd_edtex);
        this.mNewpasswdLayout = (LinearLayout) view.findViewById(R.id.newpasswd_layout);
        this.mCenterLayout = (RelativeLayout) view.findViewById(R.id.center_layout);
        this.mLoginTex = (TextView) view.findViewById(R.id.login_tex);
    }

    // 短信sdk
    private void smssdk() {
        // Callback for every SMSSDK request this screen makes; it runs for each event type, so
        // each branch checks the event code before acting.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Only a completed submit event moves the flow forward; a completed get-code event
                // needs nothing further, since the countdown already started in
                // registerVerificationCode.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        vcPhoneNet(mRegietuserMobile.getText().toString());

                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {

                    } else if (event == 0) {
                        // Here data is cast to Throwable and its message parsed as JSON, and the
                        // server's detail field is shown as a toast.
                        JSONObject jsonObject = JSON.parseObject(((Throwable) data).getMessage());
                        if (jsonObject != null) {
                            LogUtil.log.i("短信返回结果===" + jsonObject.getString("detail"));
                            CommonUtil.showToast(getContext(), jsonObject.getString("detail"));
                        }
                    }

                } else {
                    //失败返回
                    JSONObject jsonObject = JSON.parseObject(((Throwable) data).getMessage());
                    if (jsonObject != null) {

                        CommonUtil.showToast(getContext(), jsonObject.getString("detail"));
                    }
                    ((Throwable) data).printStackTrace();
                }
            }
        };
        // Must be paired with the unregisterEventHandler call in onDestroy.
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * 忘记密码
     *
     * @param phoneNum  手机号
     * @param newpasswd 新密码
     */
    private void modifyPasswdNet(final String phoneNum, final String newpasswd) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phoneNum", phoneNum));
        // hashed as loginNet sends it, so the login that follows the reset matches
        params.add(new BasicNameValuePair("password", MD5.Md5Encryp(MD5.Md5Encryp(newpasswd) + "#$%@_e")));
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> httpresul = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(mActivity, true, "提交中", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> prams = params[0];
                HttpResult result = null;
                try {
                    // Any exception from doPost is printed and leaves result null, which
                    // handleResult treats as a silent failure.
                    result = HttpRequestUtil.doPost(Var.WANGJIMIMA_URL, prams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;

            }

            @Override
            public void handleResult(HttpResult httpResult) {
                if (httpResult != null && httpResult.isOK()) {
                    try {
                        org.json.JSONObject jsonObj = CommonUtil.parseToJSONObj(httpResult.getResult());
                        // org.json getString throws JSONException when a key is missing, so a
                        // reply without status or msg falls into the catch below and nothing
                        // happens on screen.
                        String status = jsonObj.getString("status");
                        jsonObj.getString("msg");
                        // 判断是否正确
                        if (status.equals("0")) {
                            // Passes the plain new password read again from the field; loginNet
                            // applies the hashing itself, so passing the already hashed value
                            // would hash it twice.
                            loginNet(mRegietuserMobile.getText().toString(), mNewpasswdEdtex.getText().toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        httpresul.execute(params);

    }

    /**
     * Message codes shared by the countdown thread and the handler below; any distinct ints would
     * do as long as both sides use the same constants.
     */
    private final int RESEND_VERIFICATION_CODE = -9;
    private final int RECEIVE_VERIFICATION_CODE = -8;
    /**
     * Runs the label updates that the countdown thread posts, so the TextView is never touched
     * from the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RESEND_VERIFICATION_CODE) {
                mGetcodTex.setText("重新发送(" + countdown + ")");
            } else if (msg.what == RECEIVE_VERIFICATION_CODE) {
                mGetcodTex.setText("获取验证码");
                mGetcodTex.setClickable(true);
                // Resetting to 60 here lets the next get-code request start a full countdown
                // again.
                countdown = 60;
            }
        }
    };

    /**
     * Seconds left before the code may be requested again; the worker thread decrements it and the
     * handler reads it and resets it.
     */
    private int countdown = 60;

    /**
     * 获取验证码
     **/
    private void registerVerificationCode() {
        // Asks SMSSDK to send a code for the chosen country code and the trimmed phone number; the
        // result arrives in the EventHandler.
        SMSSDK.getVerificationCode(mCountryTex.getText().toString(), mRegietuserMobile.getText().toString().trim());
        // 倒计时期间禁止再次点击
        mGetcodTex.setClickable(false);
        mGetcodTex.setText("重新发送(" + countdown + ")");
        // One tick per second: starting at 60, the loop posts the label update, sleeps 1000 ms and
        // decrements, so after 60 passes countdown reaches 0, the loop ends and the button is
        // re-enabled about a minute later.
        new Thread(new Runnable() {
            @Override
            public void run() {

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

    /**
     * 密码重置成功后登陆接口
     */

    private void loginNet(final String phoneNum, final String password) {
        // When no network is reported the user only gets a toast and no request is made.
        boolean isNWConnected = com.valnotra.lxclouddict.util.CommonUtil.netWorkStatus(mActivity);
        //检查网络
        if (!isNWConnected) {
            Toast.makeText(mActivity, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            // Hashes in two passes: Md5Encryp of the plain password, then Md5Encryp of that result
            // with the fixed suffix appended.
            String md5password = MD5.Md5Encryp(password);
            md5password = MD5.Md5Encryp(md5password + "#$%@_e");

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("username", phoneNum));
            params.add(new BasicNameValuePair("password", md5password));

            MyAsyncTaskGen<List<NameValuePair>, HttpResult> loginnet = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(mActivity, true, "密码重置成功,正在为您登录", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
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
                    // A null result, meaning doPost threw, ends silently; only a non-OK response
                    // shows the request-failed toast.
                    if (result != null) {
                        if (result.isOK()) {
                            try {
                                org.json.JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                                String status = jsonObj.getString("status");
                                jsonObj.getString("msg");
                                // 判断是否正确
                                if (status.equals("0")) {
                                    String language = jsonObj.optString("language");
                                    String token = jsonObj.optString("token");
                                    String userPhone = jsonObj.optString("userPhone");
                                    String userName = jsonObj.optString("userName");

                                    JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                    jsonObject.put("userName", userName);
                                    jsonObject.put("token", token);
                                    jsonObject.put("userPhone", userPhone);
                                    jsonObject.put("language", language);

                                    // Stores the user record and, separately, the language under
                                    // the "language" session key.
                                    CommonUtil.saveUserInfo(getActivity(), new User(userPhone, language, token, userName));
                                    CommonUtil.saveSession(getContext(), "language", language);
                                    // 推送对应的语言
                                    PushService.subscribe(getContext(), "_" + language, NewMainActivity.class);
                                    PushService.setDefaultPushCallback(getContext(), NewMainActivity.class);

                                    //跳回主界面
                                    startActivity(new Intent(mActivity, NewMainActivity.class));
                                    // Finishing the host activity takes the reset screen off the
                                    // back stack, so Back from the main screen does not return
                                    // here.
                                    mActivity.finish();

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 请求失败
                            Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            loginnet.execute(params);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration made in smssdk, so SDK events that arrive
        // after the fragment is gone no longer reach its views.
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    /**
     * Posts the phone number to YZSHOUJI_URL after SMSSDK has accepted the code; a status of "0"
     * moves the screen to the password step.
     */
    private void vcPhoneNet(final String phoneNum) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phoneNum", phoneNum));
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> httpresul = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(mActivity, true, "正在校验手机号", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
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
                if (httpResult != null && httpResult.isOK()) {
                    try {
                        org.json.JSONObject jsonObj = CommonUtil.parseToJSONObj(httpResult.getResult());
                        String status = jsonObj.getString("status");
                        jsonObj.getString("msg");
                        // 判断是否正确
                        if (status.equals("0")) {
                            // 验证手机号后切换到重置密码界面
                            mVcphoneLayout.setVisibility(View.GONE);
                            mNewpasswdLayout.setVisibility(View.VISIBLE);
                            // Changing the label is what flips onClick into the password branch on
                            // the next tap.
                            mLoginTex.setText("提交");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        httpresul.execute(params);

    }


}
