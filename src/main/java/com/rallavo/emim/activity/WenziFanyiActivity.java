/*
 * Shows one translation order passed in through the intent and moves it through grabbing,
 * translating, submitting and giving up, against two server endpoints. onCreate reads the
 * parcelable order and an int mode that holds a string resource id. initView finds the widgets,
 * setListener wires clicks and the countdown callback, and setView fills the fields and picks
 * which parts show for the mode. qiangdanNet posts status 1 to grab or 0 to give up or withdraw,
 * and tijiaoNet posts the finished translation. Both run on MyAsyncTaskGen; on success they set
 * RESULT_FIRST_USER and finish, except after a grab, which switches the screen into translating
 * mode instead.
 */
package com.rallavo.emim.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavo.emim.bean.QFYxiangqingBean;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.LeanCloudPush;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.Anticlockwise;
import com.rallavo.emim.view.MyLinearLayout;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WenziFanyiActivity extends BaseActivity implements View.OnClickListener {
    private MyLinearLayout mActivityWenziFanyiCenter;
    private TextView mOidTex;
    private TextView mPriceTex;
    private TextView mContent;
    private TextView mDateTex;
    private TextView mZifushuTex;
    private ImageButton mZhankaiImgb;
    private TextView mYhbzcontenTex;
    private ImageButton mShouqiImgb;
    private TextView mQiangdanTex;
    private Anticlockwise countdown;
    private LinearLayout yiwen_layout;
    private EditText yiwencontent_edt;
    private RatingBar pingjia_progras;
    private TextView pingjia_tex;
    private LinearLayout pingjia_layout;


    /**
     * The order on screen. It is set once in onCreate from the "DataBean" extra and read by
     * setView and both network methods for the id, times and texts.
     */
    private QFYxiangqingBean.DataBean dataBean;
    /**
     * Mode chosen by the caller, held as a string resource id and compared in setView's switch; a
     * missing extra gives 0, which matches no case, so only the common fields are filled.
     */
    private int intenttype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBean = getIntent().getParcelableExtra("DataBean");
        intenttype = getIntent().getIntExtra("intent", 0);
        setContentView(R.layout.activity_wenzi_fanyi_center);
        initView();
        // setListener runs before setView, so the countdown's completion listener is already in
        // place when setView starts the timer in continue-translating mode.
        setListener();
        setView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        mOidTex = (TextView) findViewById(R.id.oid_tex);
        mPriceTex = (TextView) findViewById(R.id.price_tex);
        mContent = (TextView) findViewById(R.id.content);
        mDateTex = (TextView) findViewById(R.id.date_tex);
        mZifushuTex = (TextView) findViewById(R.id.zifushu_tex);
        mZhankaiImgb = (ImageButton) findViewById(R.id.zhankai_imgb);
        mYhbzcontenTex = (TextView) findViewById(R.id.yhbzconten_tex);
        mShouqiImgb = (ImageButton) findViewById(R.id.shouqi_imgb);
        mQiangdanTex = (TextView) findViewById(R.id.qiangdan_tex);
        mActivityWenziFanyiCenter = (MyLinearLayout ) findViewById(R.id.activity_wenzi_fanyi_center);
        countdown = (Anticlockwise) findViewById(R.id.countdown_tex);
        yiwen_layout = (LinearLayout) findViewById(R.id.yiwen_layout);
        yiwencontent_edt = (EditText) findViewById(R.id.yiwencontent_edt);
        pingjia_layout = (LinearLayout) findViewById(R.id.pingjia_layout);
        pingjia_progras = (RatingBar) findViewById(R.id.pingjia_progras);
        pingjia_tex = (TextView) findViewById(R.id.pingjia_tex);
    }

    /**
     * 初始化数据
     */
    private void setView() {
        titleViewLayout.getTitleTex().setText("文字翻译");

        // Status 1 only relabels the menu text as "放弃" (give up); whether the menu shows is left
        // to the mode switch below.
        if (dataBean.getStatus() == 1) {
            titleViewLayout.getMenuTex().setText("放弃");
        }
        mOidTex.setText("订单号："+dataBean.getId());
        mPriceTex.setText("¥："+dataBean.getTranslatorFee());
        mContent.setText(dataBean.getTransText());
        mDateTex.setText(CommonUtil.utc2Local(dataBean.getBeginDate()));
        mZifushuTex.setText("字符数："+dataBean.getTransTextLength());
        mYhbzcontenTex.setText(dataBean.getRemarks());
        yiwen_layout.setFocusable(true);
        yiwen_layout.setFocusableInTouchMode(true);
        pingjia_progras.setRating(dataBean.getEvaluationGrade());
        pingjia_tex.setText(dataBean.getEvaluationMsg());

        // Grab-hall mode hides the menu, timer and translation box and labels the action button
        // with the mode's own string. Completed mode shows the saved translation and rating and
        // hides the button. Continue mode shows the timer and box and turns the button into
        // submit.
        switch (intenttype) {
            case R.string.grabhall_qiangdan:
                titleViewLayout.getMenuTex().setVisibility(View.GONE);
                countdown.setVisibility(View.GONE);
                yiwen_layout.setVisibility(View.GONE);
                mQiangdanTex.setText(getString(intenttype));
                break;
            case R.string.myfanyi_yiwancheng:
                titleViewLayout.getMenuTex().setVisibility(View.GONE);
                yiwencontent_edt.setText(dataBean.getTranslation());
                yiwen_layout.setVisibility(View.VISIBLE);
                pingjia_layout.setVisibility(View.VISIBLE);
                mQiangdanTex.setVisibility(View.GONE);
                break;
            case R.string.myfanyi_yiwancheng_jixufanyi:
                countdown.setVisibility(View.VISIBLE);
                yiwen_layout.setVisibility(View.VISIBLE);
                mQiangdanTex.setText(getString(R.string.common_submit));

                //剩余时间按服务器时间与抢单时间计算
                long start_time = dataBean.getGrabOrderTime();
                long server_time = dataBean.getServerTime();
                // Remaining time is the allowed time minus what has passed since the grab on the
                // server clock. With allow 3600, grab 1000 and server 1600 it gives 3000 and the
                // timer starts. With server 4700 it gives -100 and the order is withdrawn.
                long countdown_time = dataBean.getAllowTime() - (server_time - start_time);
                if (countdown_time <= 0) {
                    // An expired order is posted with status 0, the same call the give-up menu
                    // makes, so on success the screen closes with RESULT_FIRST_USER.
                    qiangdanNet(0, true, "订单已过期，系统正在撤回订单...");
                    Toast.makeText(WenziFanyiActivity.this, "订单已过期", Toast.LENGTH_SHORT).show();
                } else {
                    countdown.initTime(countdown_time);
                    countdown.start();
                }
                break;
        }
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        titleViewLayout.getBackImg().setOnClickListener(this);
        titleViewLayout.getMenuTex().setOnClickListener(this);
        mZhankaiImgb.setOnClickListener(this);
        mShouqiImgb.setOnClickListener(this);
        mQiangdanTex.setOnClickListener(this);
        // The timer reports a time when it completes; only a time of 0 triggers the same
        // withdrawal that setView uses for an already expired order.
        countdown.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete(long time) {
                Log.i("time=====", time + "");
                if(time==0){
                    qiangdanNet(0, true, "订单已过期，系统正在撤回订单...");
                    Toast.makeText(WenziFanyiActivity.this, "订单已过期", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhankai_imgb:
                mYhbzcontenTex.setVisibility(View.VISIBLE);
                mShouqiImgb.setVisibility(View.VISIBLE);
                mZhankaiImgb.setVisibility(View.GONE);
                break;
            case R.id.shouqi_imgb:
                mYhbzcontenTex.setVisibility(View.GONE);
                mShouqiImgb.setVisibility(View.GONE);
                mZhankaiImgb.setVisibility(View.VISIBLE);
                break;
            case R.id.qiangdan_tex:
                // The button's label picks the action: text equal to "抢单" after trimming grabs the
                // order, and any other label, such as the submit text, takes the submit path.
                if (mQiangdanTex.getText().toString().trim().equals("抢单")) {  //抢单
                    qiangdanNet(1, true, "正在抢单...");
                } else {    //交单
                    // A blank or whitespace-only translation is refused here, before the confirm
                    // dialog appears.
                    if (yiwencontent_edt.getText().toString().trim().isEmpty()) {
                        Toast.makeText(this, "请填写译文", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Submission happens only from the dialog's positive button; the null negative
                    // listener just dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("请确认翻译内容是否正确，一旦提交将不能再次更改。");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tijiaoNet();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.menu_tex:   //放弃订单
                qiangdanNet(0, true, "正在取消订单...");
                break;
        }
    }

    /**
     * Posts status and orderId to QIANGDAN_URL. mystatus 1 grabs the order and 0 gives it up or
     * withdraws it. The flag and message are handed to MyAsyncTaskGen with the task.
     */
    private void qiangdanNet(final int mystatus, boolean isshowdilog, String dilogmsg) {
        final String orderId = dataBean.getId();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("status", mystatus + ""));
        params.add(new BasicNameValuePair("orderId", orderId));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, isshowdilog, dilogmsg, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                // params[0] is the single list passed to execute at the end of this method.
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    // If the post throws, the result stays null, and handleResult shows "请求失败".
                    result = HttpRequestUtil.doPost(Var.QIANGDAN_URL, param);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        try {
                            JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                            String status = jsonObj.getString("status");
                            String msg = jsonObj.getString("msg");
                            // Only a server status of "0" changes the screen. Other statuses show
                            // the server's msg, and JSON errors are printed and dropped.
                            if (status.equals("0")) {
                                // A successful grab keeps the screen open and switches it into
                                // translating mode: the menu becomes give-up, the button becomes
                                // submit, and the countdown starts from the full allowed time, not
                                // the server-based remainder that setView computes.
                                if (mystatus == 1) {//抢到单显示界面
                                    countdown.setVisibility(View.VISIBLE);
                                    yiwen_layout.setVisibility(View.VISIBLE);
                                    titleViewLayout.getMenuTex().setText("放弃");
                                    titleViewLayout.getMenuTex().setVisibility(View.VISIBLE);
                                    mQiangdanTex.setText("提交");
                                    countdown.initTime(dataBean.getAllowTime());
                                    countdown.start();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(WenziFanyiActivity.this);
                                    builder.setTitle("提示");
                                    builder.setMessage("翻译时间还剩" + dataBean.getAllowTime() + "s,请尽快完成翻译。");
                                    builder.setNegativeButton("确定", null);
                                    builder.show();

                                    //给招标方推送消息
                                    Map<String, Object> data = new HashMap<String, Object>();
                                    Map<String, Object> alertData = new HashMap<String, Object>();
                                    //招标单用户名  也就是招标方id
                                    String chanel = dataBean.getUserName();
                                    //通知招标方订单已被接
                                    alertData.put("title", "Order Received");
                                    alertData.put("body", "译员已接单");
                                    data.put("alert", alertData);
                                    data.put("DemandOrderId", dataBean.getId());
                                    LeanCloudPush.push(chanel, data);
                                }else{
                                    // A successful give-up or withdrawal reports RESULT_FIRST_USER
                                    // to the starting activity and closes the screen.
                                    setResult(RESULT_FIRST_USER);
                                    finish();
                                }
                            } else {
                                Toast.makeText(WenziFanyiActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(WenziFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WenziFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(params);
    }

    /**
     * 提交翻译结果
     */
    private void tijiaoNet() {
        // Sends the trimmed translation under "translation" and the order id under "oid", a
        // different key from qiangdanNet's "orderId", to TIJIAOFANYIJIEGUO_URL.
        String orderId = dataBean.getId();
        String translation = yiwencontent_edt.getText().toString().trim();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("translation", translation));
        params.add(new BasicNameValuePair("oid", orderId));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, true, "正在提交...", new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    // As in qiangdanNet, a thrown post leaves result null, and handleResult then
                    // shows "请求失败".
                    result = HttpRequestUtil.doPost(Var.TIJIAOFANYIJIEGUO_URL, param);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        try {
                            JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                            String status = jsonObj.getString("status");
                            String msg = jsonObj.getString("msg");
                            // Status "0" toasts success, returns RESULT_FIRST_USER and closes; any
                            // other status shows the server's msg and keeps the typed translation
                            // on screen.
                            if (status.equals("0")) {
                                Toast.makeText(WenziFanyiActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                                setResult(RESULT_FIRST_USER);
                                finish();
                            } else {
                                Toast.makeText(WenziFanyiActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(WenziFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WenziFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(params);
    }

    /**
     * 物理返回键监听 用于关闭界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back finishes the activity and returns false, reporting the key as not handled; every
        // other key goes to BaseActivity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //确定按下退出键
            finish();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
