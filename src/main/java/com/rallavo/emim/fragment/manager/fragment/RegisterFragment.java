/*
 * Drives a phone-number registration form. init(View) looks up the form fields, applies a font
 * loaded from assets and routes their clicks to onClick. initSDK forwards SMSSDK callbacks into
 * the shared handler. The handler updates the resend button's countdown label for the negative
 * what codes and reacts to SDK verification events. Once a submitted verification code succeeds,
 * it posts the email, phone, MD5 hash of the password and user name to the registration URL
 * through MyAsyncTaskGen, and shows a toast when the response is rejected.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.util.CommonUtil;
import com.valnotra.lxclouddict.util.MD5;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener{

    private EditText et_phoneNumber;
    private TextView tv_login;
    private TextView tv_region;
    private EditText et_validation;
    private Button bt_validation;
    private EditText et_user;
    private EditText et_password;
    private EditText register_et_email;
    private Button bt_register;
    /**
     * Seconds left on the resend button; the -9 message displays it and the -8 message restores it
     * to 60, which is the only place the shown code writes it.
     */
    private int countdown = 60;

    private boolean isClickSMSvalidationButton;
    /**
     * Set to true once the SDK reports that a submitted verification code was accepted; nothing in
     * this class resets it.
     */
    private boolean isSMSvalidation;
    private String TAG = "Register";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.new_layout_regist,container,false);
        return view;
    }

    @Override
    public void onClick(View v){

    }

    /**
     * Built at field initialisation, so messages run on the looper of the thread that constructs
     * the fragment. What codes -9 and -8 are countdown messages. Any other value is treated as an
     * SMSSDK callback with event in arg1 and result in arg2; messages from initSDK leave what at
     * its default 0.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -9) {
                    // For example, with countdown at 42 the button reads 重新发送(42); this branch
                    // only relabels the button and does not change the count.
                    bt_validation.setText("重新发送(" + countdown +")");
            } else if(msg.what == -8){
                // Ends the countdown: restores the original label, makes the button clickable
                // again and resets the count so the next run starts from 60.
                bt_validation.setText("获取验证码");
                bt_validation.setClickable(true);
                countdown = 60;
            }else{
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                Log.e("event", "event=" + event);
                // Only completed results are handled; any other result value falls through with no
                // feedback.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码并验证成功
                        isSMSvalidation = true;
                        Toast.makeText(getContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
                        //请求注册接口
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("email",register_et_email.getText().toString()));
                        params.add(new BasicNameValuePair("phone", et_phoneNumber.getText().toString()));
                        // The password is sent only as its MD5 hash, never as typed.
                        params.add(new BasicNameValuePair("registPas", MD5.Md5Encryp(et_password.getText
                                ().toString())));
                        params.add(new BasicNameValuePair("regName",et_user.getText().toString()));
                        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), "正在注册...", new
                                MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                                    @Override
                                    public HttpResult executeTask(List<NameValuePair>... params) {
                                        // Only the first vararg is used; execute(params) below
                                        // passes the single list.
                                        List<NameValuePair> param = params[0];
                                        HttpResult result = null ;
                                        // Any exception from the request is swallowed and leaves
                                        // result null, which handleResult treats as nothing to
                                        // report.
                                        try{
                                            result = HttpRequestUtil.doPost(Var.REGIST_URL, param);
                                        }catch (Exception e){
                                        }

                                        return result;
                                    }

                                    @Override
                                    public void handleResult(HttpResult result) {
                                        // A failure toast appears only when the HTTP call reports
                                        // OK but the body is not JSON or its status is not 0; a
                                        // null or non-OK result shows nothing, and so does status
                                        // 0.
                                        if (result != null) {
                                            if (result.isOK()) {
                                                JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                                                if (jsonObj == null || jsonObj.optInt("status") != 0) {
                                                    CommonUtil.showToast(getContext(), "注册失败！");
                                                }
                                            }
                                        }
                                    }
                                }).execute(params);

                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        Toast.makeText(getContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                    } else if (event == 5) {//这里是提交用户信息
                        Toast.makeText(getContext(), "MSG register success", Toast.LENGTH_SHORT).show();
                    } else if (event == 0) {
                        Toast.makeText(getContext(), msg.getData().getInt("status")+msg.getData().getString
                                                     ("detail"),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };


    private void initSDK(){
        // afterEvent copies its arguments into a Message instead of touching views, so all UI work
        // happens in handleMessage on the handler's thread.
        EventHandler eventHandler = new EventHandler(){
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // Registering with SMSSDK is what makes verification results reach the handler; without it
        // the submit branch never runs.
        SMSSDK.registerEventHandler(eventHandler);
    }

    private void init(View view) {
        // Loaded on each call and applied to most form views; the email field is looked up but
        // keeps its default typeface.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/weiruanyahei.ttf");

        tv_login = ViewUtils.findView(view,R.id.register_tv_login);
        tv_login.setTypeface(typeface);

        et_phoneNumber = ViewUtils.findView(view, R.id.register_et_phonenumber);
        register_et_email = ViewUtils.findView(view,R.id.register_et_email);
        et_phoneNumber.setTypeface(typeface);

        et_validation = ViewUtils.findView(view,R.id.register_et_validation);
        et_validation.setTypeface(typeface);

        et_user = ViewUtils.findView(view, R.id.register_et_user);
        et_user.setTypeface(typeface);

        et_password = ViewUtils.findView(view,R.id.register_et_password);
        et_password.setTypeface(typeface);

        bt_register = ViewUtils.findView(view,R.id.register_tn);
        bt_register.setTypeface(typeface);

        bt_validation = ViewUtils.findView(view,R.id.register_bt_validation);
        bt_validation.setTypeface(typeface);

        // All four views send clicks to this fragment's onClick, so any per-view behaviour must be
        // dispatched there by view id.
        tv_login.setOnClickListener(this);
        et_phoneNumber.setOnClickListener(this);
        bt_validation.setOnClickListener(this);
        bt_register.setOnClickListener(this);
    }

}
