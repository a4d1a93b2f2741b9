/*
 * Shows the personal-center screen: the stored user name, level and authentication labels, a
 * balance fetched from the server, and entries that open the withdrawal, translation, salary,
 * message, authentication, settings and share screens. onCreate binds the views, sets the title
 * and name, wires the clicks and starts the balance request once. onStart then rereads the locally
 * stored level, authentication and test values each time the screen becomes visible. Each network
 * method wraps an empty parameter list in a MyAsyncTaskHandlerGen: its executeTask returns the
 * HttpResult of a POST, and its handleResult parses the JSON and updates the views.
 * getUserstatusNet writes the fetched status back to local storage, so later onStart calls and
 * taps read the same values.
 */
package com.rallavo.emim.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * @程序的功能：个人中心
 */
public class MyCenterActivity extends BaseActivity implements View.OnClickListener {
    private TextView mUsernameTex;
    private TextView mUserlevelTex;
    private TextView mRenzhengTex;
    private TextView mBalanceTex;
    private TextView mTixianTex;
    private ImageView mTouxiangImg;
    private TextView mWodefanyiTex;
    private TextView mWodegongziTex;
    private TextView mWodexiaoxiTex;
    private TextView mWoderenzhengTex;
    private TextView mWodeshezhiTex;
    private TextView mBangzhuzhongxinTex;
    private TextView mFenxiangTex;
    private RelativeLayout mActivityMyCenter;
    private TextView loginout_tex;
    /**
     * Entry to the language test. onStart shows it only when the stored test value is 1, and
     * tapping it first asks the server for test data before the test is offered.
     */
    private TextView mTestTex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because findViewById only finds views inside this layout.
        setContentView(R.layout.activity_my_center);
        initView();
        setView();
        setListener();
        // Requested only on creation and not in onStart, so a balance changed on another screen
        // appears only after this activity is created again.
        balanceNet();//余额请求
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start, so returning from the authentication or test screens shows whatever
        // values were stored meanwhile. A value with no matching case below, such as -1, leaves
        // the label's previous text unchanged.
        int level=CommonUtil.getUserStatus(MyCenterActivity.this,"USERLEVEL");//用户的用户等级
        int authentic=CommonUtil.getUserStatus(MyCenterActivity.this,"USERAUTHENTIC");//用户是否认证
        int test=CommonUtil.getUserStatus(MyCenterActivity.this,"USERTEST");//用户是否测试过
        switch (level){
            case 0:
                mUserlevelTex.setText("未测试");
                break;
            case 1:
                mUserlevelTex.setText("初级");
                break;
            case 2:
                mUserlevelTex.setText("高级");
                break;
            case 3:
                mUserlevelTex.setText("高级审核中");
                break;
        }
        switch (authentic){
            case 0:
                mRenzhengTex.setText("未认证");
                break;
            case 1:
                mRenzhengTex.setText("已认证");
                break;
            case 2:
                mRenzhengTex.setText("认证中");
                break;
        }
        if (test==1){
            mTestTex.setVisibility(View.VISIBLE);//测试通过
        }else{
            mTestTex.setVisibility(View.GONE);//测试未通过
        }
    }

    private void initView() {
        // titleViewLayout is inherited from BaseActivity, not declared here; setView and
        // setListener use it afterwards.
        titleViewLayout = (TitleViewLayout)findViewById(R.id.title_layout);
        mUsernameTex = (TextView)findViewById(R.id.username_tex);
        mUserlevelTex = (TextView)findViewById(R.id.userlevel_tex);
        mRenzhengTex = (TextView)findViewById(R.id.renzheng_tex);
        mBalanceTex = (TextView)findViewById(R.id.balance_tex);
        mTixianTex = (TextView)findViewById(R.id.tixian_tex);
        mTestTex = (TextView)findViewById(R.id.test_tex);
        mTouxiangImg = (ImageView)findViewById(R.id.touxiang_img);
        mWodefanyiTex = (TextView)findViewById(R.id.wodefanyi_tex);
        mWodegongziTex = (TextView)findViewById(R.id.wodegongzi_tex);
        mWodexiaoxiTex = (TextView)findViewById(R.id.wodexiaoxi_tex);
        mWoderenzhengTex = (TextView)findViewById(R.id.woderenzheng_tex);
        mWodeshezhiTex = (TextView)findViewById(R.id.wodeshezhi_tex);
        mBangzhuzhongxinTex = (TextView)findViewById(R.id.bangzhuzhongxin_tex);
        mFenxiangTex = (TextView)findViewById(R.id.fenxiang_tex);
        mActivityMyCenter = (RelativeLayout)findViewById(R.id.activity_my_center);
        loginout_tex=(TextView)findViewById(R.id.loginout_tex);
    }

    private void setView() {
        // When no user is stored this is null, and the name label keeps its layout text.
        User user=CommonUtil.getUserInfo2(this);
        // 设置标题
        titleViewLayout.getTitleTex().setText(R.string.mycenter_title);

        // 根据用户名设置用户名
        if (user!=null) {
            mUsernameTex.setText(user.getUsername());
        }

    }

    private void setListener() {
        // 返回
        titleViewLayout.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCenterActivity.this.finish();
            }
        });
        // These views all share this activity's onClick, which dispatches on the view id.
        mTixianTex.setOnClickListener(this);
        mTestTex.setOnClickListener(this);
        mWodefanyiTex.setOnClickListener(this);
        mWodegongziTex.setOnClickListener(this);
        mWodexiaoxiTex.setOnClickListener(this);
        mWoderenzhengTex.setOnClickListener(this);
        mWodeshezhiTex.setOnClickListener(this);
        mBangzhuzhongxinTex.setOnClickListener(this);
        mFenxiangTex.setOnClickListener(this);
        loginout_tex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tixian_tex:
                startActivity(new Intent(this,TixianActivity.class));
                break;
            case R.id.test_tex:
                gettestCountNet();//测试请求
                break;
            case R.id.wodefanyi_tex:
                startActivity(new Intent(this,WoDeFanyiActivity.class));
                break;
            case R.id.wodegongzi_tex:
                startActivity(new Intent(this,WoDeGongZiActivity.class));
                break;
            case R.id.wodexiaoxi_tex:
                Intent it =new Intent();
                it.setClass(this,WoDeXiaoXiActivity.class);
                startActivity(it);
                break;
            case R.id.woderenzheng_tex:
                // Read at tap time. When it is -1, the tap only fetches and stores the status and
                // updates the labels; a later tap then opens the page. For example, stored -1
                // leads to a fetch that saves 2, and the next tap starts WoDeRenZhengActivity with
                // extra "authentic" = 2.
                int authentic=CommonUtil.getUserStatus(MyCenterActivity.this,"USERAUTHENTIC");//用户是否认证
                if (authentic == -1) {
                    //请求认证状态
                    getUserstatusNet();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, WoDeRenZhengActivity.class);
                    intent.putExtra("authentic",authentic);
                    startActivity(intent);
                }
                break;
            case R.id.wodeshezhi_tex:
                Intent intent =new Intent();
                intent.setClass(this,WoDeSheZhiActivity.class);
                startActivity(intent);
                break;
            case R.id.fenxiang_tex:
                showShare();
                break;
        }
    }

    /**
     * 余额请求
     */
    private void balanceNet(){
        // No form parameters are sent. The list becomes the single varargs element that
        // executeTask reads as params[0].
        final List<NameValuePair> params=new ArrayList<>();
        MyAsyncTaskHandlerGen<List<NameValuePair>,HttpResult> task=new MyAsyncTaskHandlerGen<List<NameValuePair>,HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param=params[0];
                HttpResult result=null;
                // Any exception leaves result null, and handleResult then does nothing and shows
                // no toast.
                try {
                    result=HttpRequestUtil.doPost(Var.NEW_USERBALANCE_URL,param);
                }catch (Exception e){
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result!=null){
                    if (result.isOK()){
                        try {
                            JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                            String status=jsonObj.getString("status");
                            jsonObj.getString("msg");
                            // Read before the status check, so a response without "balance" throws
                            // a JSONException. It is caught below and the label is left unchanged.
                            // A balance of 12.5 shows "余额 ¥12.5"; a whole 10 shows "10.0", because
                            // a Double is concatenated.
                            Double balance=jsonObj.getDouble("balance");
                            if (status.equals("0")){
                                mBalanceTex.setText("余额 ¥"+balance);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        // Reached only when a result exists but isOK reports failure.
                        Toast.makeText(MyCenterActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // Runs the handler through MyAsyncTaskGen with this activity and the false flag as given.
        MyAsyncTaskGen<List<NameValuePair>,HttpResult> myAsyncTask=new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(MyCenterActivity.this,false,task);
        myAsyncTask.execute(params);
    }

    /**
     * 请求认证状态
     */
    private void getUserstatusNet() {
        final List<NameValuePair> params=new ArrayList<>();
        MyAsyncTaskHandlerGen<List<NameValuePair>,HttpResult> task=new MyAsyncTaskHandlerGen<List<NameValuePair>,HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param=params[0];
                HttpResult result=null;
                try {
                    result=HttpRequestUtil.doPost(Var.USERSTATUS_URL,param);
                }catch (Exception e){
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // This copy saves the status locally, as the main screen does, and updates the labels.
                if (result!=null){
                    if (result.isOK()){
                        try {
                            JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                            String status=jsonObj.getString("status");
                            jsonObj.getString("msg");
                            if (status.equals("0")){
                                // Fields missing from "data" stay 0, so a response without "level"
                                // is stored as 0 and shown as "未测试".
                                int level = 0;
                                int authentic = 0;
                                int test = 0;
                                JSONObject jsonObject = CommonUtil.parseToJSONObj(jsonObj.getString("data"));
                                if (jsonObject.has("level")){
                                    level=jsonObject.getInt("level");
                                }
                                if (jsonObject.has("authentic")){
                                    authentic=jsonObject.getInt("authentic");
                                }
                                if (jsonObject.has("test")){
                                    test = jsonObject.getInt("test");
                                }
                                if (jsonObject.has("juniorTest")){
                                    jsonObject.getInt("juniorTest");
                                }
                                if (jsonObject.has("seniorTest")){
                                    jsonObject.getInt("seniorTest");
                                }
                                // Stored before the labels change, so onStart and the next
                                // authentication tap read these fetched values.
                                CommonUtil.saveUserStatus(MyCenterActivity.this, level, authentic, test);
                                switch (level){
                                    case 0:
                                        mUserlevelTex.setText("未测试");
                                        break;
                                    case 1:
                                        mUserlevelTex.setText("初级");
                                        break;
                                    case 2:
                                        mUserlevelTex.setText("高级");
                                        break;
                                    case 3:
                                        mUserlevelTex.setText("高级审核中");
                                        break;
                                }
                                switch (authentic){
                                    case 0:
                                        mRenzhengTex.setText("未认证");
                                        break;
                                    case 1:
                                        mRenzhengTex.setText("已认证");
                                        break;
                                    case 2:
                                        mRenzhengTex.setText("认证中");
                                        break;
                                }
                                if (test==1){
                                    mTestTex.setVisibility(View.VISIBLE);
                                }else{
                                    mTestTex.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(MyCenterActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        MyAsyncTaskGen<List<NameValuePair>,HttpResult> myAsyncTask=new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(MyCenterActivity.this,false,task);
        myAsyncTask.execute(params);
    }

    /**
     * 测试请求测试所需的信息数量
     */
    private void gettestCountNet() {
        final List<NameValuePair> params=new ArrayList<>();
        MyAsyncTaskHandlerGen<List<NameValuePair>,HttpResult> task=new MyAsyncTaskHandlerGen<List<NameValuePair>,HttpResult>(){
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> prams=params[0];
                HttpResult result=null;
                try {
                    result= HttpRequestUtil.doPost(Var.USERTESTCOUNT_URL,prams);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult httpResult) {
                // A null or failed result is dropped silently here, with no toast, unlike the
                // other requests.
                if (httpResult!=null&&httpResult.isOK()){
                    try {
                        JSONObject jsonObject=CommonUtil.parseToJSONObj(httpResult.getResult());
                        String status=jsonObject.getString("status");
                        jsonObject.getString("msg");
                        if (status.equals("0")){
                            // The dialog has an empty title. The negative "测试" button starts the
                            // test, and the positive "取消" button has no listener, so it only
                            // dismisses.
                            AlertDialog.Builder alertDialog=new AlertDialog.Builder(MyCenterActivity.this);
                            alertDialog.setTitle("");
                            alertDialog.setNegativeButton("测试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //                        获取用户的用户等级
                                    int level =CommonUtil.getUserStatus(MyCenterActivity.this,"USERLEVEL");
                                    // The level is read when the button is pressed, not when the
                                    // dialog was built, and is passed as extra "level".
                                    Intent intent =new Intent();
                                    intent.putExtra("level",level);
                                    intent.setClass(MyCenterActivity.this,LanguageTestActivity.class);
                                    startActivity(intent);
                                }
                            });
                            alertDialog.setPositiveButton("取消",null);
                            alertDialog.show();
                        }else{
                            // Any status other than "0" gives a dialog with a single confirm
                            // button and no further action.
                            AlertDialog.Builder alertDialog=new AlertDialog.Builder(MyCenterActivity.this);
                            alertDialog.setTitle("tong");
                            alertDialog.setPositiveButton("确定",null);
                            alertDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        MyAsyncTaskGen<List<NameValuePair>,HttpResult> myAsyncTask=new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(MyCenterActivity.this,false,task);
        myAsyncTask.execute(params);
    }

    private void showShare() {
        // Each setter fills one field of the share panel, and show opens it. The same download
        // page is used for the title link, the URL and the site link.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle("好东西，当然要分享!");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://203.0.113.10/lxtsc/download/downloadapp.jsp");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("下载示例翻译云，让我们一起了解东南亚");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setImageUrl("http://share.example/download/shareTo.png");
        oks.setUrl("http://203.0.113.10/lxtsc/download/downloadapp.jsp");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("下载示例翻译云，让我们一起了解东南亚");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("好东西，当然要分享!");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://203.0.113.10/lxtsc/download/downloadapp.jsp");

        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes immediately and the method then returns false. Every other key goes to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
