/*
 * Settings screen that shows the cache folder size and the installed version name, opens the
 * message-reminder and about screens, shows a password popup, clears the cache and signs the user
 * out. The cache folder comes from CommonUtil.getPath(""): it is held in file for measuring and
 * passed as a path string for deleting. Clearing deletes at once and refreshes the size label
 * after a fixed delay. Signing out posts to Var.NEW_SIGNOUT_URL through a MyAsyncTaskGen. Only a
 * response with status "0" unsubscribes push channels, resets the stored user and opens
 * LoginActivity.
 */
package com.rallavo.emim.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.rallavo.emim.R;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.DataCleanManager;
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.ModifyPaswPopwindow;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WoDeSheZhiActivity extends BaseActivity implements View.OnClickListener {

    private TextView mXiaoxitixingTex;
    private RelativeLayout mXiaoxitixingLayout;
    private TextView mXiugaimimaTex;
    private RelativeLayout mXiugaimimaLayout;
    private TextView mQingchuhuancunTex;
    private RelativeLayout mQingchuhuancunLayout;
    private TextView mJianchagengxinTex;
    private RelativeLayout mJianchagengxinLayout;
    private TextView mGuanyuwomenTex;
    private RelativeLayout mGuanyuwomenLayout;
    private TextView mLoginoutTex;
    private RelativeLayout mActivityWoDeSheZhi;
    private ModifyPaswPopwindow modifyPaswPopwindow;

    /**
     * Built when the activity object is constructed, before onCreate runs, so the path is resolved
     * once and reused by every size check.
     */
    private File file = new File(CommonUtil.getPath(""));
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_de_she_zhi);
        initView();
        setListener();
        setView();
    }

    private void initView(){
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        mXiaoxitixingTex = (TextView) findViewById(R.id.xiaoxitixing_tex);
        mXiaoxitixingLayout = (RelativeLayout) findViewById(R.id.xiaoxitixing_layout);
        mXiugaimimaTex = (TextView) findViewById(R.id.xiugaimima_tex);
        mXiugaimimaLayout = (RelativeLayout) findViewById(R.id.xiugaimima_layout);
        mQingchuhuancunTex = (TextView) findViewById(R.id.qingchuhuancun_tex);
        mQingchuhuancunLayout = (RelativeLayout) findViewById(R.id.qingchuhuancun_layout);
        mJianchagengxinTex = (TextView) findViewById(R.id.jianchagengxin_tex);
        mJianchagengxinLayout = (RelativeLayout) findViewById(R.id.jianchagengxin_layout);
        mGuanyuwomenTex = (TextView) findViewById(R.id.guanyuwomen_tex);
        mGuanyuwomenLayout = (RelativeLayout) findViewById(R.id.guanyuwomen_layout);
        mLoginoutTex = (TextView) findViewById(R.id.loginout_tex);
        mActivityWoDeSheZhi = (RelativeLayout) findViewById(R.id.activity_wo_de_she_zhi);
    }

    private void setView() {
        titleViewLayout.getTitleTex().setText(getString(R.string.mycenter_wodeshezhi_title));

        //缓存大小
        try {
            // Any exception while measuring or formatting is printed, and the label keeps the text
            // the layout gives it.
            String filesize = DataCleanManager.getFormatSize(DataCleanManager.getFolderSize(file));
            mQingchuhuancunTex.setText(filesize+" ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取版本号
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
        try {
            // Flag 0 asks for the basic package record only; its versionName fills the
            // check-update row, so that row shows the installed version and no request is made.
            pi = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pi.versionName;
        mJianchagengxinTex.setText(versionName);
    }

    private void setListener(){
        titleViewLayout.getBackImg().setOnClickListener(this);
        mXiaoxitixingLayout.setOnClickListener(this);
        mXiugaimimaLayout.setOnClickListener(this);
        mQingchuhuancunLayout.setOnClickListener(this);
        mJianchagengxinLayout.setOnClickListener(this);
        mGuanyuwomenLayout.setOnClickListener(this);
        mLoginoutTex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is made per click; only the two navigation cases use it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.xiaoxitixing_layout:
                intent.setClass(WoDeSheZhiActivity.this,MsgRemindActivity.class);
                startActivity(intent);
                break;
            case R.id.xiugaimima_layout:
                // The popup is created on the first click and reused afterwards, centred over the
                // root layout with no offset.
                if(modifyPaswPopwindow== null){
                    modifyPaswPopwindow = new ModifyPaswPopwindow(WoDeSheZhiActivity.this);
                }
                modifyPaswPopwindow.showAtLocation(mActivityWoDeSheZhi, Gravity.CENTER,0,0);
                break;
            case R.id.qingchuhuancun_layout:

                //缓存大小
                try {
                    // An empty folder gives a toast and returns before the dialog, so nothing is
                    // deleted; if measuring throws, the exception is printed and clearing goes
                    // ahead.
                    if(DataCleanManager.getFolderSize(file)==0){
                        Toast.makeText(WoDeSheZhiActivity.this,"暂无缓存",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String filesize = DataCleanManager.getFormatSize(DataCleanManager.getFolderSize(file));
                    mQingchuhuancunTex.setText(filesize+" ");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在清除缓存...");
                progressDialog.show();
                // Runs on the main thread while the dialog is shown; it takes the path string
                // rather than file, but both come from CommonUtil.getPath("").
                DataCleanManager.deleteFolderFile(CommonUtil.getPath(""), true);
                //需要延时再加载
                Handler handler = new Handler();
                // The Handler is bound to the main thread's looper, so after 1500 ms the label is
                // re-measured and the dialog closed on that thread; the dialog therefore stays up
                // for at least 1.5 seconds.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String filesize = DataCleanManager.getFormatSize(DataCleanManager.getFolderSize(file));
                            mQingchuhuancunTex.setText(filesize+" ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Dismisses the dialog only if it is still showing.
                        if(progressDialog!=null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                }, 1500);
                break;
            case R.id.guanyuwomen_layout:
                intent.setClass(WoDeSheZhiActivity.this,SzGuanyuwomenActivity.class);
                startActivity(intent);
                break;
            case R.id.loginout_tex:
                sign_outNet();
                break;
        }
    }


    /**
     * 注销
     */
    private void sign_outNet(){

        // The sign-out request carries no form fields; this empty list reaches executeTask as
        // params[0].
        List<NameValuePair> params = new ArrayList<>();
        new MyAsyncTaskGen<List<NameValuePair>,HttpResult>(this, true, "正在注销...",new MyAsyncTaskHandlerGen<List<NameValuePair>,HttpResult>(){

            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> prams = params[0];
                HttpResult result = null;
                // A failing doPost is printed and leaves result null, which handleResult treats
                // like a non-OK response.
                try {
                    result = HttpRequestUtil.doPost(Var.NEW_SIGNOUT_URL, prams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult httpResult) {
                // A null or non-OK result ends here with no message, and the stored user is left
                // as it was.
                if (httpResult == null ||  !httpResult.isOK()) {

                } else {
                    try {
                        JSONObject jsonObject = CommonUtil.parseToJSONObj(httpResult.getResult());
                        // A missing "status" or "msg" key throws JSONException, caught below, so
                        // no sign-out step runs; any status other than "0" is likewise ignored.
                        String status = jsonObject.getString("status");
                        jsonObject.getString("msg");
                        if(status.equals("0")){
                            User user = CommonUtil.getUserInfo2(WoDeSheZhiActivity.this);
                            // Four channels are dropped: the user's language and username, each
                            // with and without a leading "_". Without a stored user this is
                            // skipped, and the remaining steps still run.
                            if(user != null) {
                                PushService.unsubscribe(WoDeSheZhiActivity.this, user.getLanguage());
                                PushService.unsubscribe(WoDeSheZhiActivity.this, user.getUsername());
                                PushService.unsubscribe(WoDeSheZhiActivity.this, "_" + user.getLanguage());
                                PushService.unsubscribe(WoDeSheZhiActivity.this, "_" + user.getUsername());
                            }
                            // Saves the current installation, with its channel changes, in the
                            // background; the code does not wait for the save before going on.
                            AVInstallation.getCurrentInstallation().saveInBackground();
                            // The stored user is overwritten with empty fields and the token
                            // removed, as Launcher counts any stored token as logged in.
                            CommonUtil.saveUserInfo(WoDeSheZhiActivity.this,new User("","",null,""));
                            // This screen is not finished here, so it stays in the back stack
                            // beneath the login screen.
                            startActivity(new Intent(WoDeSheZhiActivity.this,LoginActivity.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute(params);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and returns false without passing the event to super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            finish();
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }
}
