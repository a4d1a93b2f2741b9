/*
 * Login form that checks both fields are filled, posts the username and the MD5.Md5Encryp form of
 * the password to Var.LOGIN_URL in a background task, and on status 0 stores the returned token
 * and language before opening MainActivity. onClick reads the fields, verifyNullVal rejects empty
 * input, and handleResult interprets the JSON reply after the request finishes. Every failed
 * request, bad reply or non-zero status only shows a toast. If the fragment is already detached
 * when the reply arrives, nothing happens.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rallavo.emim.activity.MainActivity;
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
import com.valnotra.lxclouddict.util.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText etName, etPwd;
    private Button btnLogin;

    /**
     * Kept as fields because handleResult reads them again to save the user after the request
     * returns.
     */
    private String loginID, password;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnLoginNew:
                loginID = etName.getText().toString();
                password = etPwd.getText().toString();

                if (verifyNullVal(loginID, password)) {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("username",loginID));
                    // The password is sent as MD5.Md5Encryp(password) rather than the text typed.
                    params.add(new BasicNameValuePair("password",MD5.Md5Encryp(password)));
                    new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(),"正在登录...",
                            new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                                @Override
                                public HttpResult executeTask(List<NameValuePair>... params) {
                                    List<NameValuePair> param = params[0];
                                    HttpResult result = null;
                                    try {
                                        // An exception leaves result null, which handleResult
                                        // turns into a failure toast.
                                        result = HttpRequestUtil.doPost(Var.LOGIN_URL, param);
                                    } catch (Exception e) {
                                    }

                                    return result;
                                }
                                @Override
                                public void handleResult(HttpResult result) {
                                      // The request may finish after the fragment is detached;
                                      // returning here avoids using a null activity.
                                      if (getActivity() == null) {
                                          return;
                                      }
                                      if (result != null) {
                                        if (result.isOK()) {
                                            JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                                            if (jsonObj != null) {
                                                // Only status 0 counts as success; any other status
                                                // shows the server's msg field.
                                                if (jsonObj.optInt("status") == 0) {
                                                    String language = jsonObj.optString("language");
                                                    String token = jsonObj.optString("token");
                                                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                                                    jsonObject.put("name", loginID);
                                                    jsonObject.put("token",token);
                                                    jsonObject.put("password", MD5.Md5Encryp(password));
                                                    jsonObject.put("language",language);
                                                    // User data is stored three ways: as a JSON string,
                                                    // as a User object, and the language again as a
                                                    // session value.
                                                    CommonUtil.saveUserInfo(getContext(), jsonObject.toJSONString());
                                                    CommonUtil.saveUserInfo(getActivity(), new User(loginID, MD5.Md5Encryp(password), token,language));
                                                    CommonUtil.saveSession(getContext(),"language",language);
                                                    CommonUtil.showToast(getActivity(), "登录成功");
                                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                                    getActivity().startActivity(intent);
                                                    // Finishing the host activity keeps the back button
                                                    // from returning to the login screen.
                                                    getActivity().finish();
                                                } else {
                                                    CommonUtil.showToast(getActivity(), jsonObj.optString("msg"));
                                                }
                                            } else {
                                                CommonUtil.showToast(getActivity(), "请求失败");
                                            }
                                        } else {
                                            CommonUtil.showToast(getActivity(), "请求失败");
                                        }
                                    } else {
                                        CommonUtil.showToast(getActivity(), "请求失败");
                                    }
                                }
                            }).execute(params);
                }

                break;


        }

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_login,container,false);
        etName = (EditText) ViewUtils.findView(view, R.id.etLoginEmailNew);
        etPwd = (EditText) ViewUtils.findView(view,R.id.etLoginPwdNew);
        btnLogin = (Button) ViewUtils.findView(view,R.id.btnLoginNew);

        // Clicks on the two text fields also reach onClick, but the switch only acts on
        // btnLoginNew, so they do nothing.
        etName.setOnClickListener(this);
        etPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        return view;

    }


    /**
     * Checks the username first, so with both fields empty only the username prompt is shown; only
     * the exact empty string is rejected, so input made only of spaces passes.
     */
    private boolean verifyNullVal(String loginID, String password) {

        boolean isValid = false;
        if ("".equals(loginID)) {
            CommonUtil.showToast(getActivity(), "请输入您注册时的用户名、手机号或者邮箱");
        } else if ("".equals(password)) {
            CommonUtil.showToast(getActivity(), "请输入密码");
        }else{
            isValid = true;
        }
        return isValid;
    }


}
