/*
 * Shows a full-screen, focusable popup where the user enters the current password and a new one
 * twice, checks the fields, and submits a change-password request. The constructor must look up
 * the views in initView before setListener wires clicks, since setListener uses the fields
 * initView fills. Clicking OK runs the checks in onClick. Only when every check passes does
 * modifypasswNet hash both passwords, post them through an async task and close the popup once the
 * server reports success. The close button and the cancel text only dismiss it.
 */
package com.rallavo.emim.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavo.emim.activity.R;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.valnotra.lxclouddict.util.MD5;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPaswPopwindow extends PopupWindow implements View.OnClickListener {

    /**
     * Used for inflating, toasts, string lookups and the async task, and held for the popup's
     * lifetime.
     */
    private Context context;
    private View view;
    private ImageButton close_imgb;
    private EditText nowpasw_edt;
    private EditText newpasw_edt;
    private EditText againnewpasw_edt;
    private TextView cancel_tex;
    private TextView ok_tex;

    public ModifyPaswPopwindow(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.layout_modifypass_popwindow, null);
        initView();
        setView();
        setListener();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable());
        // Focusable so the EditText fields can take focus and keyboard input, which a PopupWindow
        // does not allow by default.
        this.setFocusable(true);

        this.setContentView(view);
    }

    private void initView() {
        close_imgb = (ImageButton) view.findViewById(R.id.close_imgb);
        nowpasw_edt = (EditText) view.findViewById(R.id.nowpasw_edt);
        newpasw_edt = (EditText) view.findViewById(R.id.newpasw_edt);
        againnewpasw_edt = (EditText) view.findViewById(R.id.againnewpasw_edt);
        cancel_tex = (TextView) view.findViewById(R.id.cancel_tex);
        ok_tex = (TextView) view.findViewById(R.id.ok_tex);
    }

    private void setView() {

    }

    private void setListener() {
        close_imgb.setOnClickListener(this);
        cancel_tex.setOnClickListener(this);
        ok_tex.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_tex:
                // Checks run in order: current, new, confirmation, then equality. The first one
                // that fails shows its message, and its break skips the request. Only an empty
                // string fails, so a field holding spaces passes.
                if (nowpasw_edt.getText().toString().isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.pleasenowpassw), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (newpasw_edt.getText().toString().isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.pleasenewpassw), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (againnewpasw_edt.getText().toString().isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.pleaseagainnewpassw), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only the new password and its confirmation are compared; the current password is
                // not compared with them.
                if (!newpasw_edt.getText().toString().equals(againnewpasw_edt.getText().toString())) {
                    Toast.makeText(context, "密码输入不一致", Toast.LENGTH_SHORT).show();
                    break;
                }
                modifypasswNet();
                break;
            case R.id.close_imgb:
                // The isShowing guard makes a click after dismissal do nothing.
                if (this.isShowing()) {

                    this.dismiss();
                }
                break;
            case R.id.cancel_tex:
                if (this.isShowing()) {

                    this.dismiss();
                }
                break;
        }
    }

    /*
    * 网络请求修改密码
    *
    * */
    private void modifypasswNet() {
        List<NameValuePair> params = new ArrayList<>();
        //  密码加密方式为MD5(#$MD5(密码)_e)
        String md5password = MD5.Md5Encryp(nowpasw_edt.getText().toString());
        md5password = MD5.Md5Encryp("#$" + md5password + "_e");

        // The new password goes through the same two hashing rounds as the current one, so both
        // values reach the server in one form.
        String nmd5password = MD5.Md5Encryp(newpasw_edt.getText().toString());
        nmd5password = MD5.Md5Encryp("#$" + nmd5password + "_e");

        // Form fields are identified by name, so the order of these two pairs does not matter.
        params.add(new BasicNameValuePair("newPassword", nmd5password));
        params.add(new BasicNameValuePair("oldPassword", md5password));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context, true, context.getString(R.string.netdilog_tijiao), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... pp) {
                HttpResult result = null;
                List<NameValuePair> prams = pp[0];
                try {
                    // Any exception from the POST is caught and result stays null, which
                    // handleResult treats like a non-OK response.
                    result = HttpRequestUtil.doPost(Var.XIUGAIMIMA_URL, prams);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return result;
            }

            @Override
            public void handleResult(HttpResult httpResult) {
                // A null or non-OK result is dropped silently: no message appears and the popup
                // stays open for another try.
                if (httpResult != null && httpResult.isOK()) {
                    try {
                        JSONObject jsonObject = CommonUtil.parseToJSONObj(httpResult.getResult());
                        // getString throws JSONException when the key is missing, and the catch
                        // below swallows it.
                        String status = jsonObject.getString("status");
                        jsonObject.getString("msg");
                        // Only status "0" counts as success. Any other status leaves the popup
                        // open with no message.
                        if (status.equals("0")) {
                            Toast.makeText(context, context.getString(R.string.modifypasswsuccess), Toast.LENGTH_SHORT).show();
                            if (ModifyPaswPopwindow.this != null && ModifyPaswPopwindow.this.isShowing()) {

                                ModifyPaswPopwindow.this.dismiss();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).execute(params);
    }
}
