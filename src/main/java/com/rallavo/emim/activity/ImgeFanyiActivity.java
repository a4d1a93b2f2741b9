/*
 * Shows one image-translation order and moves it through its states with the server. onCreate
 * reads the order bean and an "intent" extra, binds the views, wires the listeners, then setView
 * fills the fields and uses the extra, a string resource id, to pick one of three layouts: open
 * for grabbing, finished with the translation and rating, or in progress with a countdown. Clicks
 * go through onClick to qiangdanNet, which posts a status for the order, or to tijiaoNet, which
 * posts the translation. Each request runs in MyAsyncTaskGen, and its handleResult changes the
 * views or finishes the activity. The order image is shown from a local file, downloading it first
 * if needed.
 */
package com.rallavo.emim.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavo.emim.R;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ImgeFanyiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mContentImg;
    private TextView mDateTex;
    private TextView mZifushuTex;
    private TextView mCententTex;
    private ImageButton mZhankaiImgb;
    private TextView mYhbzcontenTex;
    private ImageButton mShouqiImgb;
    private TextView mQiangdanTex;
    private MyLinearLayout mActivityWenziFanyiCenter;

    /**
     * Counts down the time left to translate; it is started either from setView with the time
     * remaining or from qiangdanNet with the full allowed time after a successful grab, and
     * reaching zero cancels the order.
     */
    private Anticlockwise countdown;
    /**
     * The order shown on this screen, taken from the "DataBean" extra; almost every method
     * dereferences it without a null check, so the caller must always supply it.
     */
    private QFYxiangqingBean.DataBean dataBean;
    private LinearLayout yiwen_layout;
    private EditText yiwencontent_edt;
    /**
     * Holds a string resource id rather than a plain code; setView switches on it, and in the grab
     * case its text becomes the action button label. It defaults to 0, which matches no case and
     * leaves the layout as inflated.
     */
    private int intenttype;
    private TextView mPriceTex;
    private TextView mOidTex;
    private RatingBar pingjia_progras;
    private TextView pingjia_tex;
    private LinearLayout pingjia_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so they are already set by the time any
        // base-class setup runs.
        dataBean = getIntent().getParcelableExtra("DataBean");
        intenttype = getIntent().getIntExtra("intent", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imge_fanyi);
        initView();
        setListener();
        // setView must come after initView because it writes into the views that initView looks
        // up.
        setView();
    }

    private void initView() {
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        mOidTex = (TextView) findViewById(R.id.oid_tex);
        mPriceTex = (TextView) findViewById(R.id.price_tex);
        mContentImg = (ImageView) findViewById(R.id.content_img);
        mDateTex = (TextView) findViewById(R.id.date_tex);
        mZifushuTex = (TextView) findViewById(R.id.zifushu_tex);
        mCententTex = (TextView) findViewById(R.id.centent_tex);
        mZhankaiImgb = (ImageButton) findViewById(R.id.zhankai_imgb);
        mYhbzcontenTex = (TextView) findViewById(R.id.yhbzconten_tex);
        mShouqiImgb = (ImageButton) findViewById(R.id.shouqi_imgb);
        mQiangdanTex = (TextView) findViewById(R.id.qiangdan_tex);
        mActivityWenziFanyiCenter = (MyLinearLayout) findViewById(R.id.activity_wenzi_fanyi_center);

        countdown = (Anticlockwise) findViewById(R.id.countdown_tex);

        pingjia_layout = (LinearLayout) findViewById(R.id.pingjia_layout);
        yiwen_layout = (LinearLayout) findViewById(R.id.yiwen_layout);
        yiwencontent_edt = (EditText) findViewById(R.id.yiwencontent_edt);
        pingjia_progras = (RatingBar) findViewById(R.id.pingjia_progras);
        pingjia_tex = (TextView) findViewById(R.id.pingjia_tex);
    }

    @SuppressLint("SetTextI18n")
    private void setView() {
        titleViewLayout.getTitleTex().setText("图片翻译");
        // The "放弃" menu label set here can still be hidden below, because the grab and finished
        // cases in the switch set the menu to GONE whatever the status is.
        if (dataBean.getStatus()==1){
            titleViewLayout.getMenuTex().setText("放弃");
        }
        mOidTex.setText("订单号：" + dataBean.getId());
        mPriceTex.setText("¥：" + dataBean.getTranslatorFee());
        // CommonUtil.getPath maps the server file name to a local path; downloadImage computes the
        // same path, so a file saved by an earlier download is reused here instead of being
        // fetched again.
        String saveUrl = CommonUtil.getPath(dataBean.getFileName());
        File downImage = new File(saveUrl);
        if (downImage.exists()) {
            loadImage(mContentImg, downImage);
        } else {
            //下载列表的图片
            downloadImage(mContentImg, dataBean.getFileName());
        }

        mDateTex.setText(CommonUtil.utc2Local(dataBean.getBeginDate()));
        mZifushuTex.setText("字符数：" + dataBean.getTransTextLength());
        mCententTex.setText(dataBean.getTransText());

        mYhbzcontenTex.setText(dataBean.getRemarks());

        yiwen_layout.setFocusable(true);
        yiwen_layout.setFocusableInTouchMode(true);


        pingjia_progras.setRating(dataBean.getEvaluationGrade());
        pingjia_tex.setText(dataBean.getEvaluationMsg());

        // Only three resource ids are handled; any other value skips the switch and keeps the
        // layout's default visibility.
        switch (intenttype) {
            case R.string.grabhall_qiangdan:
                titleViewLayout.getMenuTex().setVisibility(View.GONE);
                countdown.setVisibility(View.GONE);
                yiwen_layout.setVisibility(View.GONE);
                // The button shows the resource text, and onClick later takes the grab branch only
                // when that text, trimmed, is exactly "抢单".
                mQiangdanTex.setText(getString(intenttype));
                break;
            case R.string.myfanyi_yiwancheng:
                titleViewLayout.getMenuTex().setVisibility(View.GONE);
                // In the finished case the saved translation and the rating are shown, and the
                // action button is hidden, so neither request can be started from it.
                yiwencontent_edt.setText(dataBean.getTranslation());
                pingjia_tex = (TextView) ImgeFanyiActivity.this.findViewById(R.id.pingjia_tex);
                yiwen_layout.setVisibility(View.VISIBLE);
                pingjia_layout.setVisibility(View.VISIBLE);
                mQiangdanTex.setVisibility(View.GONE);
                break;
            case R.string.myfanyi_yiwancheng_jixufanyi:
                countdown.setVisibility(View.VISIBLE);
                yiwen_layout.setVisibility(View.VISIBLE);
                mQiangdanTex.setText(getString(R.string.common_submit));
                long start_time = dataBean.getGrabOrderTime();
                long server_time = dataBean.getServerTime();
                // Remaining time is the allowed time minus the time already spent, measured
                // against the server clock instead of the device clock. For example, allowTime
                // 600, serverTime 1000 and grabOrderTime 800 give 600 - 200 = 400 left to count
                // down.
                long countdown_time = dataBean.getAllowTime() - (server_time - start_time);
                // If the time is already used up, the order is cancelled at once with status 0
                // instead of starting a countdown at zero or below.
                if (countdown_time <= 0) {
                    qiangdanNet(0, true, "订单已过期，系统正在撤回订单...");
                    Toast.makeText(this, "订单已过期", Toast.LENGTH_SHORT).show();
                } else {
                    countdown.initTime(countdown_time);
                    countdown.start();
                }

                break;
        }
    }

    private void setListener() {
        titleViewLayout.getBackImg().setOnClickListener(this);
        mContentImg.setOnClickListener(this);
        mZhankaiImgb.setOnClickListener(this);
        mShouqiImgb.setOnClickListener(this);
        mQiangdanTex.setOnClickListener(this);
        // All clickable views share this activity as their listener, and onClick tells them apart
        // by view id.
        titleViewLayout.getMenuTex().setOnClickListener(this);

        countdown.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete(long timecomplete) {

                // Only a completion value of exactly 0 counts as expiry; other values reported by
                // the countdown are ignored.
                if (timecomplete == 0) {
                    Toast.makeText(ImgeFanyiActivity.this, "订单已过期", Toast.LENGTH_SHORT).show();
                    qiangdanNet(0, true, "正在取消订单...");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back view of the title layout is expected to have the id R.id.back, since
            // getBackImg is registered above but matched here by id.
            case R.id.back:
                finish();
                break;
            case R.id.menu_tex:

                // Posts status 0 for the order; on a "0" reply qiangdanNet sets RESULT_FIRST_USER
                // and closes the screen.
                qiangdanNet(0, true, "正在取消订单...");
                break;
            case R.id.content_img:
                Intent inten = new Intent();
                inten.putExtra("file", dataBean.getFileName());
                inten.setClass(ImgeFanyiActivity.this, ShowBigImgActivity.class);
                startActivity(inten);
                break;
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
                // The button label selects the action: "抢单" grabs the order with status 1, and any
                // other label, such as the submit text set in setView or after a grab, submits the
                // translation.
                if (mQiangdanTex.getText().toString().trim().equals("抢单")) {
                    qiangdanNet(1, true, "正在抢单...");
                } else {
                    // An empty or whitespace-only translation is rejected locally, so tijiaoNet is
                    // never called with an empty string from this button.
                    if (yiwencontent_edt.getText().toString().trim().isEmpty()) {
                        Toast.makeText(this, "请填写译文", Toast.LENGTH_SHORT).show();
                    } else {
                        // Submission needs a second confirmation in a dialog; only the positive
                        // button calls tijiaoNet, and the negative button only closes the dialog.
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
                }
                break;

        }
    }

    private void loadImage(ImageView imageView, File img) {
        try {
            // Images are decoded as RGB_565, which uses half the memory of ARGB_8888 per pixel,
            // and a load failure shows the launcher icon.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.mipmap.ic_launcher)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // The local file is handed to the image loader as a file URI, so the same loader and
            // memory cache handle both local and downloaded images.
            ImageLoader.getInstance().displayImage("file:///" + img.getPath(), imageView, options);
        } catch (OutOfMemoryError e) {
            Log.i("OutOfMemoryError", "OutOfMemoryError");
        } catch (Exception e) {

        }
    }

    private void downloadImage(final ImageView imageView, final String fileName) {
        // Saves to the same path that setView checks, so the next time this order is opened the
        // downloaded file is loaded directly.
        final String saveUrl = CommonUtil.getPath(fileName);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("fileName", fileName));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, false,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @SafeVarargs
                    @Override
                    public final HttpResult executeTask(List<NameValuePair>... params) {
                        HttpResult result = null;
                        try {
                            // The request list passed to execute is not read here; the captured
                            // fileName and saveUrl are used instead. Any exception leaves result
                            // null.
                            result = HttpRequestUtil.downFile(Var.FILE_UPLOAD_URL, fileName, saveUrl);
                        } catch (Exception e) {
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        // Success is judged by a non-null result and the file existing on disk,
                        // not by result.isOK, so a result whose download left no file changes
                        // nothing.
                        if (result != null) {
                            File downImage = new File(saveUrl);
                            if (downImage.exists()) {
                                loadImage(imageView, downImage);
                            }
                        }
                    }
                }).execute(params);
    }

    /**
     * mystatus 1 grabs the order, and every other caller in this class passes 0. isshowdilog and
     * dilogmsg are passed to MyAsyncTaskGen along with the request.
     */
    private void qiangdanNet(int mystatus, boolean isshowdilog, String dilogmsg) {
        final String orderId = dataBean.getId();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("status", mystatus + ""));
        params.add(new BasicNameValuePair("orderId", orderId));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, isshowdilog, dilogmsg,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        // params[0] is the list built above and passed to execute; a thrown
                        // exception leaves result null, and handleResult then does nothing.
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.QIANGDAN_URL, param);
                        } catch (Exception e) {
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        // A null result shows no message; only a non-OK result shows the failure
                        // toast.
                        if (result != null) {
                            if (result.isOK()) {
                                try {
                                    JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                                    // getString throws when either "status" or "msg" is missing,
                                    // so a reply without both keys falls into the catch and the
                                    // screen does not change.
                                    String status = jsonObj.getString("status");
                                    String msg = jsonObj.getString("msg");
                                    // Any status other than "0" is ignored silently, leaving the
                                    // screen as it is.
                                    if (status.equals("0")) {
                                        // After a successful grab the screen switches to the
                                        // in-progress layout: the countdown starts, the
                                        // translation box and menu are shown, and the button label
                                        // changes so the next click submits.
                                        if (mystatus == 1) {
                                            countdown.setVisibility(View.VISIBLE);
                                            yiwen_layout.setVisibility(View.VISIBLE);
                                            titleViewLayout.getMenuTex().setText("放弃");
                                            titleViewLayout.getMenuTex().setVisibility(View.VISIBLE);
                                            mQiangdanTex.setText("提交");

                                            // This countdown starts from the full allowed time,
                                            // unlike setView, which subtracts time already spent.
                                            countdown.initTime(dataBean.getAllowTime());
                                            countdown.start();

                                            AlertDialog.Builder builder = new AlertDialog.Builder(ImgeFanyiActivity.this);
                                            builder.setTitle("提示");
                                            builder.setMessage("翻译时间还剩" + dataBean.getAllowTime() + "s,请尽快完成翻译。");

                                            builder.setNegativeButton("确定", null);
                                            builder.show();
                                            Map<String, Object> data = new HashMap<>();
                                            Map<String, Object> alertData = new HashMap<>();

                                            // The push goes to a channel named after the order's
                                            // user name, with an alert map and the order id under
                                            // "DemandOrderId".
                                            String chanel = dataBean.getUserName();
                                            alertData.put("title", "Order Received");
                                            alertData.put("body", "译员已接单");
                                            data.put("alert", alertData);
                                            data.put("DemandOrderId", dataBean.getId());
                                            LeanCloudPush.push(chanel, data);
                                        } else {
                                            // Any non-grab status that succeeds closes the screen
                                            // with RESULT_FIRST_USER, the same result code
                                            // tijiaoNet uses after a successful submit.
                                            setResult(RESULT_FIRST_USER);
                                            finish();

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toast.makeText(ImgeFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                }).execute(params);
    }


    private void tijiaoNet() {
        final String orderId = dataBean.getId();
        // The translation is trimmed before sending; onClick has already made sure it is not
        // empty.
        String translation = yiwencontent_edt.getText().toString().trim();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("translation", translation));
        // This request names the order "oid", while qiangdanNet sends it as "orderId".
        params.add(new BasicNameValuePair("oid", orderId));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, true, "正在提交...",
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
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
                                    // Only status "0" counts as success; other statuses, and
                                    // replies without "status" or "msg", leave the screen open
                                    // with no message.
                                    if (status.equals("0")) {
                                        Toast.makeText(ImgeFanyiActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                                        // RESULT_FIRST_USER tells the calling activity that the
                                        // order changed state.
                                        setResult(RESULT_FIRST_USER);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toast.makeText(ImgeFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                }).execute(params);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key finishes the activity directly without calling super and returns false;
        // every other key goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


}
