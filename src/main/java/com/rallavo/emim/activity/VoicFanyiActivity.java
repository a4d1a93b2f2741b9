/*
 * Runs one voice-translation order screen for a translator, built from the order object and the
 * int "intent" extra passed in the launching intent. The int holds a string resource id, and it
 * picks one of three layouts: grabbing the order, viewing a finished order, or continuing an order
 * already grabbed. A grab posts status 1 to the order endpoint. On success the screen switches to
 * translating: it starts the allowed-time countdown and pushes a notice to the customer's channel.
 * While translating, the translator records an AMR clip, can replay, redo or discard it, types the
 * text and submits it. Expiry, "放弃" or an already-lapsed order post status 0 instead.
 */
package com.rallavo.emim.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavo.emim.bean.QFYxiangqingBean2;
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

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VoicFanyiActivity extends BaseActivity implements View.OnClickListener {
    private TextView mOidTex;
    private TextView mPriceTex;
    /**
     * Timer for the customer's original audio. setView seeds it with the clip length, and when it
     * reaches 0 its listener releases player and resets the play animation.
     */
    private Anticlockwise mVoiccontentImg;
    private TextView mDateTex;
    private TextView mShichangTex;
    private TextView mYhbzcontenTex;
    private TextView mQiangdanTex;
    private MyLinearLayout mActivityVoicFanyi;
    /**
     * Counts down the seconds left to translate. Reaching 0 posts status 0 and so withdraws the
     * order.
     */
    private Anticlockwise countdown;//倒计时
    private LinearLayout yiwen_layout;//译文layou
    private LinearLayout luyin_layout;//录音layout
    /**
     * Shared by original-audio playback, the replay of the translator's own take, and the download
     * path of initVoic2. It is released and nulled in onStop and when either timer reaches 0.
     * initVoic only starts playback while this is null.
     */
    private MediaPlayer player = null;
    /**
     * Used only for the locally stored translation audio in the completed view. Released when
     * playback completes and in onDestroy.
     */
    MediaPlayer mplayer = null;
    private MediaRecorder mRecorder = null;//录音的对象
    /**
     * Replay control for the recorded take. It is seeded with the take's length in seconds, and in
     * finished mode a tap on it plays the stored translation audio instead.
     */
    private Anticlockwise anticlockwise;//录音标示
    /**
     * Path of the current take. It is empty until the first recording, and each new take gets a
     * fresh name built from the current millisecond count plus ".amr". Submission checks that a
     * file exists here, so deleting the file is enough to force a new recording.
     */
    private String voicfileName = "";
    private LinearLayout start_layout;//录音前的标志
    private LinearLayout luyinbut_layout;//录音后操作界面
    private TextView restart_tex;//重新录音
    private TextView cancle_tex;//取消录音
    /**
     * Shows the elapsed recording time. Its base, set when recording starts, is also read when
     * recording stops to work out the take's length.
     */
    private Chronometer start_tex;//开始录音
    private LinearLayout pingjia_layout;//评价界面
    private RatingBar pingjia_progras;//评分
    private TextView pingjia_tex;//评价内容
    private EditText yiwencontent_edt;//译文输入框
    private QFYxiangqingBean2.DataBean dataBean;
    //展开收起
    private ImageButton mZhankaiImgb;
    private ImageButton mShouqiImgb;
    private ImageView voiccontent_tupian;
    private LinearLayout voiccontent_layout;
    /**
     * True only between a successful recorder start and its stop. A tap on start_layout reads it
     * to choose between starting and stopping, and submit refuses to proceed while it is true.
     */
    private boolean isMRflag;
    /**
     * Set from voicfileName at submit time, after the existence check, and read by tijiaoYuyinNet
     * as the upload body.
     */
    private File file = null;//音频的file
    /**
     * A string resource id chosen by the caller. The default 0 matches no case in setView's
     * switch, so the layout keeps its XML visibility.
     */
    private int intenttype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dataBean must be present, because setView and every request read it without a null
        // check.
        dataBean = getIntent().getParcelableExtra("DataBean");
        intenttype = getIntent().getIntExtra("intent", 0);
        // The order matters here: the content view must be set before initView looks up views,
        // setView needs those views, and listeners are attached last.
        setContentView(R.layout.activity_voic_fanyi);
        initView();
        setView();
        setListener();
    }

    private void initView() {
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        mOidTex = (TextView) findViewById(R.id.oid_tex);
        mPriceTex = (TextView) findViewById(R.id.price_tex);
        mVoiccontentImg = (Anticlockwise) findViewById(R.id.voiccontent_img);
        mDateTex = (TextView) findViewById(R.id.date_tex);
        mShichangTex = (TextView) findViewById(R.id.shichang_tex);
        mZhankaiImgb = (ImageButton) findViewById(R.id.zhankai_imgb);
        mYhbzcontenTex = (TextView) findViewById(R.id.yhbzconten_tex);
        mShouqiImgb = (ImageButton) findViewById(R.id.shouqi_imgb);
        mQiangdanTex = (TextView) findViewById(R.id.qiangdan_tex);
        mActivityVoicFanyi = (MyLinearLayout) findViewById(R.id.activity_voic_fanyi);
        countdown = (Anticlockwise) findViewById(R.id.countdown_tex);
        yiwen_layout = (LinearLayout) findViewById(R.id.yiwen_layout);
        luyin_layout = (LinearLayout) findViewById(R.id.luyin_layout);
        start_layout = (LinearLayout) findViewById(R.id.start_layout);
        luyinbut_layout = (LinearLayout) findViewById(R.id.luyinbut_layout);
        restart_tex = (TextView) findViewById(R.id.restart_tex);
        anticlockwise = (Anticlockwise) findViewById(R.id.start);
        cancle_tex = (TextView) findViewById(R.id.cancle_tex);
        start_tex = (Chronometer) findViewById(R.id.start_tex);
        pingjia_layout = (LinearLayout) findViewById(R.id.pingjia_layout);
        pingjia_progras = (RatingBar) findViewById(R.id.pingjia_progras);
        pingjia_tex = (TextView) findViewById(R.id.pingjia_tex);
        yiwencontent_edt = (EditText) findViewById(R.id.yiwencontent_edt);
        voiccontent_tupian = (ImageView) findViewById(R.id.voiccontent_tupian);
        voiccontent_layout = (LinearLayout) findViewById(R.id.voiccontent_layout);
    }

    private void setView() {
        titleViewLayout.getTitleTex().setText("语音翻译");
        // Only status 1 relabels the title menu as "放弃". A tap on that menu posts status 0.
        if (dataBean.getStatus() == 1) {
            titleViewLayout.getMenuTex().setText("放弃");
        }
        mOidTex.setText("订单号：" + dataBean.getId());
        mPriceTex.setText("¥：" + dataBean.getTranslatorFee());
        mDateTex.setText(CommonUtil.utc2Local(dataBean.getBeginDate()));
        mShichangTex.setText("时长：" + dataBean.getVoiceLength() + "s");
        mYhbzcontenTex.setText(dataBean.getRemarks());
        start_tex.setText(getString(R.string.voicfanyi_kaishiluyin));
        // The original-audio timer starts from the clip length in seconds, so it reaches 0 about
        // when playback ends.
        mVoiccontentImg.initTime(dataBean.getVoiceLength());
        yiwen_layout.setFocusable(true);
        yiwen_layout.setFocusableInTouchMode(true);
        pingjia_progras.setRating(dataBean.getEvaluationGrade());
        pingjia_tex.setText(dataBean.getEvaluationMsg());
        //原文播放动画
        voiccontent_tupian.setImageResource(R.drawable.playvoice_animation);
        animationDrawable = (AnimationDrawable) voiccontent_tupian.getDrawable();
        animationDrawable.stop();
        // The case labels are string resource ids, so the caller picks the mode by passing one of
        // these ids in "intent".
        switch (intenttype) {
            // Grab mode hides countdown, translation and recording, and labels the action button
            // with the grab text. onClick compares that label with "抢单" to choose between grabbing
            // and submitting, so the label doubles as the screen's state.
            case R.string.grabhall_qiangdan://抢单
                titleViewLayout.getMenuTex().setVisibility(View.GONE);
                countdown.setVisibility(View.GONE);
                yiwen_layout.setVisibility(View.GONE);
                luyin_layout.setVisibility(View.GONE);
                mQiangdanTex.setText(getString(intenttype));
                break;
            // Finished mode shows the stored translation, the rating and the replay row without
            // redo or cancel. The action button is hidden, so nothing can be submitted.
            case R.string.myfanyi_yiwancheng://查看
                titleViewLayout.getMenuTex().setVisibility(View.GONE);
                yiwencontent_edt.setText(dataBean.getTranslation());
                anticlockwise.setText("");
                start_layout.setVisibility(View.GONE);
                luyinbut_layout.setVisibility(View.VISIBLE);
                restart_tex.setVisibility(View.GONE);
                cancle_tex.setVisibility(View.GONE);
                yiwen_layout.setVisibility(View.VISIBLE);
                pingjia_layout.setVisibility(View.VISIBLE);
                mQiangdanTex.setVisibility(View.GONE);
                break;
            // Continue mode: the order is already grabbed, so the button becomes submit and the
            // countdown resumes from the time that is left.
            case R.string.myfanyi_yiwancheng_jixufanyi:
                countdown.setVisibility(View.VISIBLE);
                yiwen_layout.setVisibility(View.VISIBLE);
                mQiangdanTex.setText(getString(R.string.common_submit));
                luyin_layout.setVisibility(View.VISIBLE);
                anticlockwise.setVisibility(View.VISIBLE);
                long start_time = dataBean.getGrabOrderTime();//抢单的时间(秒)
                long server_time = dataBean.getServerTime();//服务器返回的当前时间
                // Time left is the allowed seconds minus the seconds since the grab, both measured
                // on the server clock. For example, allowTime 600, grab time 1000 and server time
                // 1250 leave 600 - 250 = 350 seconds.
                long countdown_time = dataBean.getAllowTime() - (server_time - start_time);//时间
                // At zero or below, the order is withdrawn at once with status 0, and no countdown
                // is started.
                if (countdown_time <= 0) {//已过期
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
        titleViewLayout.getMenuTex().setOnClickListener(this);
        mVoiccontentImg.setOnClickListener(this);
        mZhankaiImgb.setOnClickListener(this);
        mShouqiImgb.setOnClickListener(this);
        mQiangdanTex.setOnClickListener(this);
        start_layout.setOnClickListener(this);
        restart_tex.setOnClickListener(this);//重新录音
        anticlockwise.setOnClickListener(this);
        cancle_tex.setOnClickListener(this);//取消录音
        voiccontent_layout.setOnClickListener(this);
        // When the replay timer of the translator's take reaches 0, it releases the playing audio,
        // stops the timer and, 900 ms later, resets it and restores the stop icon.
        anticlockwise.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete(long time) {
                if (time == 0) {
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    anticlockwise.aStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            anticlockwise.aReset();
                            Drawable dra = getResources().getDrawable(R.mipmap.icon_luyinstop);
                            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                            anticlockwise.setCompoundDrawables(null, dra, null, null);
                        }
                    }, 900);
                }
            }
        });
        // Same teardown for the original audio. Calling setImageResource again installs a new
        // drawable at its first frame, and the field is reassigned so that later start calls drive
        // the drawable actually shown.
        mVoiccontentImg.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete(long time) {
                if (time == 0) {
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    mVoiccontentImg.aStop();
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            voiccontent_tupian.setImageResource(R.drawable.playvoice_animation);
                            animationDrawable = (AnimationDrawable) voiccontent_tupian.getDrawable();
                            animationDrawable.stop();
                            mVoiccontentImg.aReset();
                        }
                    }, 900);
                }
            }
        });
        // Expiry while translating takes the same path as "放弃": status 0, and on success the
        // screen finishes.
        countdown.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete(long time) {
                if (time == 0) {
                    Toast.makeText(VoicFanyiActivity.this, "订单已过期", Toast.LENGTH_SHORT).show();
                    qiangdanNet(0, true, "正在取消订单...");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            // Switches to the play icon, then chooses the source. Finished mode plays the stored
            // translation through initVoic2, and other modes play the local take at voicfileName.
            case R.id.start://播放声音
                Drawable dra = getResources().getDrawable(R.mipmap.icon_luyinplay);
                dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
                anticlockwise.setCompoundDrawables(null, dra, null, null);
                if (intenttype == R.string.myfanyi_yiwancheng) {
                    initVoic2();
                    return;
                }
                try {
                    player = new MediaPlayer();
                    player.setDataSource(voicfileName);
                    player.prepare();
                    player.start();
                    anticlockwise.aStart();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.zhankai_imgb://展开
                mYhbzcontenTex.setVisibility(View.VISIBLE);
                mShouqiImgb.setVisibility(View.VISIBLE);
                mZhankaiImgb.setVisibility(View.GONE);
                break;
            case R.id.shouqi_imgb://收起
                mYhbzcontenTex.setVisibility(View.GONE);
                mShouqiImgb.setVisibility(View.GONE);
                mZhankaiImgb.setVisibility(View.VISIBLE);
                break;
            case R.id.menu_tex://放弃自然也是取消订单
                qiangdanNet(0, true, "正在取消订单...");
                break;
            case R.id.qiangdan_tex://抢单
                // The label set by setView or by a successful grab decides the action: "抢单" grabs,
                // and any other label runs the submit checks.
                if (mQiangdanTex.getText().toString().trim().equals("抢单")) {
                    qiangdanNet(1, true, "正在抢单...");
                } else {
                    // Submit checks run in order: a take exists, recording is stopped, and the
                    // text is not blank. Only then does the confirm dialog offer the two-step
                    // upload.
                    file = new File(voicfileName);
                    if (!file.exists()) {
                        Toast.makeText(this, "请录制语音", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (isMRflag) {
                            Toast.makeText(this, "请停止录制语音", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (yiwencontent_edt.getText().toString().trim().isEmpty()) {
                            Toast.makeText(this, "请填写译文", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("请确认翻译内容是否正确，一旦提交将不能再次更改。");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tijiaoYuyinNet();
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                }
                break;
            case R.id.voiccontent_layout://播放原问题中的声音
                initVoic();
                break;
            case R.id.start_layout://点击开始录音
                // Without the microphone permission this tap only requests it (request code 0) and
                // records nothing, so the user has to tap again once access is granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);//申请录音权限
                } else {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(this, "SD卡不存在，请插卡！", Toast.LENGTH_SHORT).show();
                    } else {
                        // One view toggles recording: the first tap starts a take and the next tap
                        // stops it.
                        if (!isMRflag) {
                            isMRflag = true;
                            Drawable dra1 = getResources().getDrawable(R.mipmap.icon_isluyin);
                            dra1.setBounds(0, 0, dra1.getMinimumWidth(), dra1.getMinimumHeight());
                            start_tex.setCompoundDrawables(null, dra1, null, null);
                            // Each take gets a fresh file named from the current milliseconds, so
                            // an earlier take's file is never overwritten.
                            voicfileName = CommonUtil.getPath(System.currentTimeMillis() + ".amr");
                            mRecorder = new MediaRecorder();
                            // MediaRecorder wants its calls in this order: source, then output
                            // format, then output file and encoder, then prepare and start.
                            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                            mRecorder.setOutputFile(voicfileName);
                            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                            // Zeroes the chronometer at the moment recording starts. The stop
                            // branch measures the length from this same base.
                            start_tex.setBase(SystemClock.elapsedRealtime());
                            int hour = (int) ((SystemClock.elapsedRealtime() - start_tex.getBase()) / 1000 / 60);
                            start_tex.setFormat("0" + String.valueOf(hour) + ":%s");
                            try {
                                // If prepare fails, the recorder is released and isMRflag is
                                // cleared, so the next tap tries a fresh start instead of a stop.
                                mRecorder.prepare();
                            } catch (IOException e) {
                                Log.e("LogTAG", "prepare() failed");
                                mRecorder.release();
                                mRecorder = null;
                                isMRflag = false;
                                return;
                            }
                            mRecorder.start();
                            start_tex.start();
                        } else {//结束录音
                            if (mRecorder != null) {
                                // stop() throws when no audio has come in yet, as after a quick
                                // second tap. Such a take is too short and is thrown away below.
                                try {
                                    mRecorder.stop();
                                } catch (RuntimeException e) {
                                    Log.e("LogTAG", "stop() failed");
                                }
                                start_tex.stop();
                                mRecorder.release();
                                mRecorder = null;
                                isMRflag = false;
                                // Whole seconds since the base, with the remainder dropped. For
                                // example, 1,900 ms gives 1 and the take is discarded, while 2,300
                                // ms gives 2 and the take is kept.
                                long voicelengch = (SystemClock.elapsedRealtime() - start_tex.getBase()) / 1000;
                                if (voicelengch <= 1) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                    builder.setMessage("录音时间不能少于1秒钟");
                                    builder.setNegativeButton("确定", null);
                                    builder.show();
                                    File file = new File(voicfileName);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    // Resets the chronometer to read "开始录音" again, so a too-short
                                    // take leaves no trace but the dialog.
                                    start_tex.stop();
                                    start_tex.setBase(SystemClock.elapsedRealtime());//计时器清零
                                    start_tex.setText(getString(R.string.voicfanyi_kaishiluyin));
                                } else {
                                    Drawable dra2 = getResources().getDrawable(R.mipmap.icon_luyinstop);
                                    dra2.setBounds(0, 0, dra2.getMinimumWidth(), dra2.getMinimumHeight());
                                    anticlockwise.setCompoundDrawables(null, dra2, null, null);
                                    // The replay timer is seeded with the kept take's length, so
                                    // its listener tears down playback when the take should be
                                    // over.
                                    anticlockwise.initTime(voicelengch);
                                    start_layout.setVisibility(View.GONE);
                                    luyinbut_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                break;
            // A redo deletes the old take and starts the new one straight away, without a second
            // tap. isMRflag is set true only after start succeeds, so the next tap on start_layout
            // runs the stop branch.
            case R.id.restart_tex://重新录制
                luyinbut_layout.setVisibility(View.GONE);
                start_layout.setVisibility(View.VISIBLE);
                File file = new File(voicfileName);
                if (file.exists()) {
                    file.delete();
                }
                voicfileName = CommonUtil.getPath(System.currentTimeMillis() + ".amr");
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mRecorder.setOutputFile(voicfileName);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                start_tex.setBase(SystemClock.elapsedRealtime());
                int hour = (int) ((SystemClock.elapsedRealtime() - start_tex.getBase()) / 1000 / 60);
                start_tex.setFormat("0" + String.valueOf(hour) + ":%s");
                try {
                    mRecorder.prepare();
                } catch (IOException e) {
                    Log.e("LogTAG", "prepare() failed");
                    mRecorder.release();
                    mRecorder = null;
                    return;
                }
                mRecorder.start();
                start_tex.start();
                isMRflag = true;
                break;
            case R.id.cancle_tex://取消录制
                // voicfileName keeps pointing at the deleted path, so a later submit reports that
                // no recording exists until a new take is made.
                File file2 = new File(voicfileName);
                if (file2.exists()) {
                    file2.delete();
                }
                Drawable dra3 = getResources().getDrawable(R.mipmap.icon_luyin);
                dra3.setBounds(0, 0, dra3.getMinimumWidth(), dra3.getMinimumHeight());
                start_tex.setCompoundDrawables(null, dra3, null, null);
                luyinbut_layout.setVisibility(View.GONE);
                start_layout.setVisibility(View.VISIBLE);
                start_tex.setText(getString(R.string.voicfanyi_kaishiluyin));
                break;
        }
    }

    //动画组件
    private AnimationDrawable animationDrawable;
    //播放语音
    private void initVoic() {
        // Plays the customer's original audio. A local copy at CommonUtil.getPath(fileName) is
        // played directly; otherwise the file is downloaded there first and played when the
        // download finishes. Taps while the timer is running are ignored.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "SD卡不存在，请插卡！", Toast.LENGTH_SHORT).show();
        } else {
            if (!mVoiccontentImg.isRunning()) {
                String saveUrl = CommonUtil.getPath(dataBean.getFileName());
                File downVoice = new File(saveUrl);
                if (downVoice.exists()) {
                    try {
                        // A player left over from another playback makes this tap do nothing until
                        // onStop or a timer releases it.
                        if (player == null) {
                            player = new MediaPlayer();
                            player.setDataSource(saveUrl);
                            player.prepare();
                            player.start();
                            mVoiccontentImg.aStart();
                            animationDrawable.start();
                            // Completion only stops the icon animation. The player itself is
                            // released by the timer listener when it reaches 0.
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (animationDrawable.isRunning()) {
                                        animationDrawable.stop();
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("fileName", saveUrl));
                    new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, false, new
                            MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                                @Override
                                public HttpResult executeTask(List<NameValuePair>... params) {
                                    HttpResult result = null;
                                    try {
                                        // downFile takes the base URL, the server-side name and
                                        // the local target path. Any exception is swallowed and
                                        // leaves result null.
                                        result = HttpRequestUtil.
                                                downFile(Var.FILE_UPLOAD_URL, dataBean.getFileName(), saveUrl);
                                    } catch (Exception e) {
                                    }
                                    return result;
                                }

                                @Override
                                public void handleResult(HttpResult result) {
                                    // Playback after a download only runs when downFile returned
                                    // its result, not null from a throw, and the file now exists
                                    // at saveUrl. A failed download leaves the audio unplayed.
                                    if (result != null) {
                                        File downVoice = new File(saveUrl);
                                        if (downVoice.exists()) {
                                            try {
                                                if (player == null) {
                                                    player = new MediaPlayer();
                                                    player.setDataSource(saveUrl);
                                                    player.prepare();
                                                    player.start();
                                                    mVoiccontentImg.aStart();
                                                    animationDrawable.start();
                                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            if (animationDrawable.isRunning()) {
                                                                animationDrawable.stop();
                                                            }
                                                        }
                                                    });
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                    ).execute(params);
                }
            }
        }
    }

    //播放语音2
    private void initVoic2() {
        // Plays the translator's submitted audio for a finished order. A local copy is played
        // through a fresh mplayer on each tap, and a missing copy is downloaded first.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "SD卡不存在，请插卡！", Toast.LENGTH_SHORT).show();
        } else {
            String saveUrl = CommonUtil.getPath(dataBean.getTranslateFileName());
            File downVoice = new File(saveUrl);
            if (downVoice.exists()) {
                try {
                    mplayer = new MediaPlayer();
                    mplayer.setDataSource(saveUrl);
                    mplayer.prepare();
                    mplayer.start();
                    // Releasing on completion frees mplayer as soon as the clip ends. onDestroy
                    // covers the case where the screen closes mid-play.
                    mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mplayer != null) {
                                mplayer.release();
                                mplayer = null;
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("fileName", saveUrl));
                new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, false,
                        new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                            @Override
                            public HttpResult executeTask(List<NameValuePair>... params) {
                                HttpResult result = null;
                                try {
                                    result = HttpRequestUtil.
                                            downFile(Var.FILE_UPLOAD_URL, dataBean.getTranslateFileName(), saveUrl);
                                } catch (Exception e) {
                                }
                                return result;
                            }

                            @Override
                            public void handleResult(HttpResult result) {
                                // Same rule as initVoic: play only when the download returned a
                                // result and the file exists. This path plays through player, which
                                // onStop releases, not through mplayer.
                                if (result != null) {
                                    File downVoice = new File(saveUrl);
                                    if (downVoice.exists()) {
                                        try {
                                            if (player == null) {
                                                player = new MediaPlayer();
                                                player.setDataSource(saveUrl);
                                                player.prepare();
                                                player.start();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                ).execute(params);
            }
        }
    }

    /**
     * 抢单网络请求
     *
     * @param mystatus     抢单传1
     * @param isshowdilog  是否显示对话框
     * @param dilogmsg     对话框提示内容
     */
    private void qiangdanNet(final int mystatus, boolean isshowdilog, String dilogmsg) {
        // Posts the order id with status 1 to grab or 0 to withdraw. mystatus is captured for the
        // result handler, which picks the follow-up from it.
        String orderId = dataBean.getId();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("status", mystatus + ""));
        params.add(new BasicNameValuePair("orderId", orderId));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(VoicFanyiActivity.this, isshowdilog,
                dilogmsg,
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.QIANGDAN_URL, param);
                        } catch (final Exception e) {
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        // A failed or thrown request gives null, and it shows "请求失败" as a non-OK
                        // reply does.
                        if (result == null) {
                            Toast.makeText(VoicFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (result.isOK()) {
                            try {
                                JSONObject jsonObj = com.valnotra.lxclouddict.util.CommonUtil.parseToJSONObj(result.getResult());
                                String status = jsonObj.getString("status");
                                String msg = jsonObj.getString("msg");
                                // Any status other than "0" shows the server's msg.
                                if (status.equals("0")) {
                                    // After a successful grab, the screen switches to translating
                                    // in place. The countdown starts from the full allowTime,
                                    // because none of it has been used yet.
                                    if (mystatus == 1) {
                                        countdown.setVisibility(View.VISIBLE);
                                        yiwen_layout.setVisibility(View.VISIBLE);
                                        luyin_layout.setVisibility(View.VISIBLE);
                                        titleViewLayout.getMenuTex().setText("放弃");
                                        titleViewLayout.getMenuTex().setVisibility(View.VISIBLE);
                                        mQiangdanTex.setText("提交");
                                        countdown.initTime(dataBean.getAllowTime());
                                        countdown.start();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(VoicFanyiActivity.this);
                                        builder.setTitle("提示");
                                        builder.setMessage("翻译时间还剩" + dataBean.getAllowTime() + "s,请尽快完成翻译。");
                                        builder.setNegativeButton("确定", null);
                                        builder.show();
                                        //推送消息给用户
                                        Map<String, Object> data = new HashMap<String, Object>();
                                        Map<String, Object> alertData = new HashMap<String, Object>();
                                        //调用push接口
                                        String chanel = dataBean.getUserName();
                                        // 消息内容
                                        alertData.put("title", "Order Received");
                                        alertData.put("body", "译员已接单");
                                        data.put("alert", alertData);
                                        data.put("DemandOrderId", dataBean.getId());
                                        LeanCloudPush.push(chanel, data);
                                    } else {
                                        // A successful withdrawal reports RESULT_FIRST_USER to the
                                        // starting activity and closes the screen.
                                        setResult(RESULT_FIRST_USER);
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(VoicFanyiActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(VoicFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ).execute(params);
    }

    /**
     * 提交翻译结果网络请求
     *
     * @param fileName 文件名
     */
    private void tijiaoNet(String fileName) {
        // Second submit step. It sends the typed text, the order id and the server-side audio name
        // from the upload as UTF-8 multipart strings, so Chinese text arrives intact.
        String orderId = dataBean.getId();
        String translation = yiwencontent_edt.getText().toString().trim();
        Map<String, ContentBody> uploadFile = new HashMap<String, ContentBody>();
        try {
            uploadFile.put("translation", new StringBody(translation, Charset.forName("UTF-8")));
            uploadFile.put("oid", new StringBody(orderId + "", Charset.forName("UTF-8")));
            uploadFile.put("sfileName", new StringBody(fileName, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new MyAsyncTaskGen<Map<String, ContentBody>, HttpResult>(this, "正在提交翻译结果...",
                new MyAsyncTaskHandlerGen<Map<String, ContentBody>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(Map<String, ContentBody>... params) {
                        HttpResult result = null;
                        try {
                            Map<String, ContentBody> param = params[0];
                            result = HttpRequestUtil.postFile(
                                    Var.TIJIAOFANYIJIEGUO_URL, param);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null) {
                            if (result.isOK()) {
                                Log.i("HttpResult", result.getResult());
                                JSONObject object = CommonUtil.parseToJSONObj(result.getResult());
                                try {
                                    String status = object.getString("status");
                                    String msg = object.getString("msg");
                                    // Only status "0" finishes the screen. Any other reply, or a
                                    // null or non-OK result, shows why and leaves the user on the
                                    // screen to try again.
                                    if (status.equals("0")) {
                                        Toast.makeText(VoicFanyiActivity.this, "提交成功！",
                                                Toast.LENGTH_SHORT).show();
                                        setResult(RESULT_FIRST_USER);
                                        finish();
                                    } else {
                                        Toast.makeText(VoicFanyiActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(VoicFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(VoicFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute(uploadFile);
    }


    //提交译员录制的音频
    private void tijiaoYuyinNet() {
        // This is the first of two steps. The recorded audio is uploaded first, and only an OK
        // reply leads to tijiaoNet with the returned name. A failed upload shows "请求失败" and
        // leaves the screen as it is.
        Map<String, ContentBody> uploadFile = new HashMap<String, ContentBody>();
        // file was set by the submit checks just before the confirm dialog, so it points at an
        // existing take.
        uploadFile.put("fileName", new FileBody(file));
        new MyAsyncTaskGen<Map<String, ContentBody>, HttpResult>(VoicFanyiActivity.this, "正在上传语音...",
                new MyAsyncTaskHandlerGen<Map<String, ContentBody>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(Map<String, ContentBody>... params) {
                        HttpResult result = null;
                        try {
                            Map<String, ContentBody> param = params[0];
                            result = HttpRequestUtil.postFile(Var.FILE_UPLOAD_URL, param);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null) {
                            if (result.isOK()) {
                                // Keeps the text before the first comma of the reply as the stored
                                // name. For example, "a,b" gives "a", and a reply with no comma is
                                // used whole.
                                String fileName = result.getResult().split(",")[0];
                                tijiaoNet(fileName);
                            } else {
                                Toast.makeText(VoicFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(VoicFanyiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute(uploadFile);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing here stops original or replayed audio when the screen is no longer visible,
        // and nulling lets the next tap create a fresh player.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the screen releases the recorder and mplayer, so the microphone is freed and the
        // translation audio stops.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mplayer != null) {
            mplayer.release();
            mplayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isreturns = true;
        // The back key finishes the screen directly rather than going through super, and every
        // other key keeps the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            isreturns = false;
        } else {
            isreturns = super.onKeyDown(keyCode, event);
        }
        return isreturns;
    }
}
