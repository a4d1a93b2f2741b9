/*
 * Shows one translation order to a translator and takes it through three stages held in status: 0
 * offers to grab the order, 1 lets them record a spoken answer and type a text one, and 2 shows
 * the finished result with any rating. All order data comes from the fragment arguments read in
 * onCreate; views are looked up in initView before listeners, the record button and the play
 * buttons are set up. The source audio, and for stage 2 the answer audio, are played from the
 * cache directory or downloaded there first. Grabbing posts a status change; submitting uploads
 * the recording, commits the order with the returned file name and text, and sends a push to the
 * order's user.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.utils.LCIMAudioHelper;
import cn.leancloud.chatkit.utils.LCIMPathUtils;
import cn.leancloud.chatkit.view.LCIMPlayButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.R;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.LeanCloudPush;
import com.rallavo.emim.util.UpAndDownload.DownloadRunnable;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.RecordButton;
import com.valnotra.lxclouddict.util.CommonUtil;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

public class TranslationRecord extends BaseFragment implements View.OnClickListener , DownloadRunnable.OnFinishListener,CommonDialog.OnClickListener{

    /**
     * 录音界面
     */

    private View recordMessageLayout;

    /**
     * 录音控件，录制、重置
     */
    private RecordButton recordBtn;

    /**
     * 接单translator
     */
    private TextView recordTranslate;
    /**
     * Text answer sent as "translation" on commit; in stage 2 it is filled from the "translator"
     * argument and disabled.
     */
    private EditText answerTranslate;

    /**
     * 删除录音
     */
    private ImageView deleteVoice;

    /**
     * 重新播放录音
     */
    private ImageView playVoice;

    /**
     * 选择录音布局，重置+播放+秒数
     */
    private RelativeLayout selectVoiceLayout;

    /**
     * 翻译时长录音布局
     */
    private RelativeLayout voiceRecordLayout;
    /**
     * 显示录音时长
     */
    private TextView recordTime;

    /**
     * 原始文件预览音频播放和翻译文件预览音频控件
     */
    private LCIMPlayButton playButton, playVoiceTranslatorButon;

    /**
     * 翻译状态
     */
    private int status;

    /**
     * 总的 Bundle
     */
    Bundle bundle;

    /**
     * 原文件时间长度
     */
    private TextView translateTime;

    /**
     * 订单id
     */
    private TextView orderId;

    /**
     * 订单价格
     */
    private TextView orderPrice;

    /**
     * 订单状态
     */
    private TextView orderState;

    /**
     * Single action button whose meaning follows status: grab in stage 0, submit in stage 1,
     * hidden in stage 2.
     */
    private TextView orderRequest;

    /**
     * Container of the answer area, hidden until the order has been grabbed.
     */
    private LinearLayout recodLayout;

    /**
     * 订单评分
     */
    private TextView evaluationGrade;
    /**
     * Read-only in stage 2, shown only when the "evaluationGrade" argument is present and not "0".
     */
    private RatingBar ratingBar;
    private TextView evaluationMsg;

    /**
     * Confirmation shown before submitting; this fragment is its OK listener, so its OK button
     * arrives in onClick as R.id.dialog_ok.
     */
    private CommonDialog commonDialog;

    /**
     * Last recorded file, used for replay and for deletion on re-record; being static it is shared
     * by every instance of this fragment.
     */
    private static String path;
    /**
     * Seconds of the last recording; a value above zero is what allows the submit confirmation to
     * open.
     */
    private int voiceLen;

      /**
       * Reads the arguments once and keeps them in bundle for every later step, and creates the
       * handler used by onFinish, so both must exist before onCreateView runs. Recording
       * permission is requested here with request code 0 when not yet granted.
       */
      @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        bundle=getArguments();
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            String[] perms= {Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions(getActivity(),perms,0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because the listener, record button and play button setup all
        // use the views it looks up.
        recordMessageLayout = inflater.inflate(R.layout.require_volume_translate, null);
        initView(recordMessageLayout);
        initListener();
        initRecordBtn();
        // The source play button starts hidden and becomes visible only once its file is found in
        // the cache or finishes downloading.
        initPlayButton();
        String fileName = bundle.getString("fileName");
        reloadSourceVoice(fileName);
        int oStatus=bundle.getInt("orderStatus");
        // Answer audio is fetched only for completed orders (status 2); earlier stages have no
        // answer file yet.
        if (oStatus==2) {
            reloadTranslateVoice(bundle.getString("translateFileName"));

        }
        return recordMessageLayout;
    }

    /**
     * 刷新原始录音
     */
    private void reloadSourceVoice(final String downloadFileName){
        // Cache path is the cache directory plus the server file name, so a file downloaded once
        // is reused on later visits without a request.
        final String saveUrl = LCIMPathUtils.getAvailableCacheDir(getContext()).getAbsolutePath()+"/"+downloadFileName;

        File voiceFile=new File(saveUrl);
        if (voiceFile.exists()) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setPath(saveUrl);
        } else{
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("fileName", downloadFileName));
            // Downloads in the background with a progress message; any exception leaves result
            // null, and the play button then stays hidden with no message.
            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), "正在加载录音",
                    new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                        @Override
                        public HttpResult executeTask(List<NameValuePair>... params) {
                            HttpResult result = null;
                            try {
                                result= HttpRequestUtil.downFile(Var.FILE_UPLOAD_URL,downloadFileName,saveUrl);
                            } catch (Exception e) {
                            }
                            return result;
                        }

                        @Override
                        public void handleResult(HttpResult result) {
                            if (result!=null){
                                playButton.setVisibility(View.VISIBLE);
                                playButton.setPath(saveUrl);
                            }

                        }
                    }).execute(params);
        }
    }
    /**
     * 刷新翻译录音
     */
    private void reloadTranslateVoice(final String downloadFileName){
        // Same flow as reloadSourceVoice, but fills the answer play button, which initView already
        // placed in playVoiceTranslatorButon.
        final String saveUrl = LCIMPathUtils.getAvailableCacheDir(getContext()).getAbsolutePath()+"/"+downloadFileName;

        File voiceFile=new File(saveUrl);
        if (voiceFile.exists()) {
            playVoiceTranslatorButon.setVisibility(View.VISIBLE);
            playVoiceTranslatorButon.setPath(saveUrl);
        } else{
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("fileName", downloadFileName));
            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), "正在加载录音",
                    new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                        @Override
                        public HttpResult executeTask(List<NameValuePair>... params) {
                            HttpResult result = null;
                            try {
                                result= HttpRequestUtil.downFile(Var.FILE_UPLOAD_URL,downloadFileName,saveUrl);
                            } catch (Exception e) {
                            }
                            return result;
                        }

                        @Override
                        public void handleResult(HttpResult result) {
                            if (result!=null){
                                playVoiceTranslatorButon.setVisibility(View.VISIBLE);
                                playVoiceTranslatorButon.setPath(saveUrl);
                            }

                        }
                    }).execute(params);
        }
    }

    /**
     * Replay and delete are the only views wired here; the action button gets its listener in
     * initView.
     */
    private void initListener() {
        playVoice.setOnClickListener(this);
        deleteVoice.setOnClickListener(this);
    }

    private void initView(View view) {
        ((MainActivity) getActivity()).setFragmentTitle("接单");
        // The stage is taken from the arguments here and drives the first setAnswerLayout call at
        // the end of this method.
        status=bundle.getInt("orderStatus");
        recordBtn = (RecordButton) ViewUtils.findView(view, R.id.require_translate_record_btn);
        deleteVoice = (ImageView) ViewUtils.findView(view, R.id.delete_voice);
        playVoice = (ImageView) ViewUtils.findView(view, R.id.play_voice);
        selectVoiceLayout = (RelativeLayout) ViewUtils.findView(view, R.id.select_voice_layout);
        recordTime = (TextView) ViewUtils.findView(view, R.id.record_time);
        playButton = (LCIMPlayButton) ViewUtils.findView(view, R.id.play_voice_button);

        orderId = (TextView) ViewUtils.findView(view, R.id.order_id);
        orderId.setText(bundle.getString("orderId"));

        orderPrice = (TextView) ViewUtils.findView(view, R.id.order_price);
        orderPrice.setText(bundle.getString("money") + "元");

        orderState = (TextView) ViewUtils.findView(view, R.id.order_state);

        answerTranslate= (EditText) ViewUtils.findView(view,R.id.answer_translate);
        voiceRecordLayout= (RelativeLayout) ViewUtils.findView(view,R.id.voice_record_layout);

        translateTime= (TextView) ViewUtils.findView(view,R.id.translate_time);
        // The ternary covers the whole concatenation: a missing "voiceLength" gives "0" with no
        // unit, while "12" gives "12秒".
        translateTime.setText(bundle.getString("voiceLength")==null?"0":bundle.getString("voiceLength")+"秒");

        recordTranslate= (TextView) ViewUtils.findView(view,R.id.record_translate);
        evaluationGrade= (TextView) ViewUtils.findView(view,R.id.evaluation_grade);

        ratingBar= (RatingBar) ViewUtils.findView(view,R.id.order_grade);
        evaluationMsg= (TextView) ViewUtils.findView(view,R.id.evaluation_msg);
        // Each setter returns the dialog, so the chain builds one configured instance that is
        // reused on every submit.
        commonDialog=new CommonDialog().setDialogOkListener(this).setDialogTitle("提示").setDialogContent("确定提交吗？");
        feedbackContent= (TextView) ViewUtils.findView(view,R.id.feadback_content);
        // Blank remarks and the literal text "null" both display as an empty string.
        feedbackContent.setText(TextUtils.isEmpty(bundle.getString("remarks"))||"null".equals(bundle.getString("remarks"))?"" : bundle.getString("remarks"));
        recodLayout= (LinearLayout) ViewUtils.findView(view,R.id.record_layout);
        orderRequest= (TextView) ViewUtils.findView(view,R.id.record_request);
        orderRequest.setOnClickListener(this);
        playVoiceTranslatorButon= (LCIMPlayButton) ViewUtils.findView(view,R.id.play_voice_translator);

        // Applies the initial stage after every view it touches has been found; calling it earlier
        // would hit unset fields.
        setAnswerLayout(status);
    }

    private void initPlayButton() {
        playButton.setVisibility(View.GONE);
    }

    private void initRecordBtn() {
        recordBtn.setBackgroundResource(R.drawable.new_click_speek);
        // The save path is set once when the view is built, from the current time.
        recordBtn.setSavePath(LCIMPathUtils.getRecordPathByCurrentTime(getContext()));
        recordBtn.setRecordEventListener(new RecordButton.RecordEventListener() {
            @Override
            public void onFinishedRecord(String audioPath, int secs) {
                // Completing a recording switches the UI to the replay/delete choice and hides,
                // but keeps the space of, the record button.
                playVoiceTranslatorButon.setPath(audioPath);
                path=audioPath;
                // The path is stored in the session under the order id so that stage 2 can later
                // set it on the answer play button.
                CommonUtil.saveSession(getContext(),bundle.getString("orderId"),audioPath);
                voiceLen=secs;
                recordTime.setText(String.valueOf(voiceLen)+"秒");
                selectVoiceLayout.setVisibility(View.VISIBLE);
                recordBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartRecord() {
                // Clears the previous duration so no stale length shows while recording.
                recordTime.setText("");
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 录音时长，转换成时间宽度px
     */
    private int getWidthInPixels(double duration) {
        double itemMinWidth = 0;
        double itemMaxWidth=0;
        if (itemMaxWidth <= 0) {
            return 0;
        } else {
            itemMinWidth = 200;
            double unitWidth = itemMaxWidth / 100.0D;
            if (duration < 2.0D) {
                return (int) itemMinWidth;
            } else if (duration < 10.0D) {
                return (int) itemMinWidth + (int) (5.0D * unitWidth * duration);
            } else {
                return (int) (50.0D * unitWidth) + (int) itemMinWidth + (int) ((duration - 10.0D) * unitWidth);
            }
        }
    }

    /**
     * Dispatches both this fragment's own views and the confirmation dialog's OK button, which
     * starts the upload of the record button's output file.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                uploadVoice(recordBtn.getOutputPath());
                break;
            case R.id.delete_voice:
                deleteVoice();
                break;
            case R.id.play_voice:
                playVoice();
                break;
            case R.id.record_request:
                // Stage 0: asks the server to move the order to status "1"; only a response whose
                // JSON "status" is 0 switches the layout to stage 1 and notifies the order's user.
                if (status==0){
                    List<NameValuePair> params=new ArrayList<>();
                    params.add(new BasicNameValuePair("orderId",orderId.getText().toString()));
                    params.add(new BasicNameValuePair("status","1"));
                    new MyAsyncTaskGen<List<NameValuePair>,HttpResult>(
                            getActivity(),null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                        @Override
                        public HttpResult executeTask(List<NameValuePair>... params) {
                            List<NameValuePair> param=params[0];
                            HttpResult result= null;
                            try {
                                result = HttpRequestUtil.doPost(Var.UPDATE_ORDER_STATUS_CASH_URL,param);
                            } catch (Exception e) {
                            }
                            return result;
                        }
                        @Override
                        public void handleResult(HttpResult resp) {
                            if (resp!=null&&resp.isOK()) {
                                JSONObject data = JSON.parseObject(resp.getResult());
                                if (data.getInteger("status") == 0) {
                                    setAnswerLayout(1);
                                    status=1;
                                    Map<String,Object> pushData=new HashMap<>();
                                    Map<String, String> alert=new HashMap<>();
                                    alert.put("title","Order Received");
                                    alert.put("body","译员已接单");
                                    pushData.put("alert",alert);
                                    // The push carries the order id under DemandOrderId alongside
                                    // the alert title and body, and is addressed to the "userName"
                                    // argument.
                                    pushData.put("DemandOrderId",orderId.getText().toString());
                                    LeanCloudPush.push(bundle.getString("userName"),pushData);
                                }
                            }
                        }
                    }).execute(params);
                }else if (status==1){
                    if (voiceLen>0){
                        commonDialog.show(getFragmentManager(),"dialog");
                    }else{
                        Toast.makeText(getContext(),"请输入录音",Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Toggles playback: if the shared audio helper is already playing this same file it pauses,
     * otherwise it starts playing path and registers a finish callback that does nothing.
     */
    private void playVoice() {
        if (LCIMAudioHelper.getInstance().isPlaying() && LCIMAudioHelper.getInstance().getAudioPath().equals(path)) {
            LCIMAudioHelper.getInstance().pausePlayer();
        } else {
            LCIMAudioHelper.getInstance().playAudio(path);
            LCIMAudioHelper.getInstance().addFinishCallback(new LCIMAudioHelper.AudioFinishCallback() {
                @Override
                public void onFinish() {
                }
            });

        }
    }

    /*重新录音*/
    private void deleteVoice() {
        // Restores the pre-recording state: record button back, replay/delete choice hidden and
        // the hint text restored, then removes the recorded file if it is still on disk.
        recordBtn.setVisibility(View.VISIBLE);
        selectVoiceLayout.setVisibility(View.GONE);
        recordTime.setText("点击一次录音，再点击一次停止录音");
        if (path!=null) {
            File file=new File(path);
            if (file.exists()){
                file.delete();
            }
        }
    }

    /**
     * Inflates layoutId and inserts it into the snackbar's own layout at position index, wrapped
     * to its content and vertically centred; it assumes the snackbar view is a
     * Snackbar.SnackbarLayout.
     */
    public static void SnackbarAddView(Snackbar snackbar, int layoutId, int index) {
        Snackbar.SnackbarLayout snackbarLayout = null;
        View snackbarview = snackbar.getView();
        snackbarLayout = (Snackbar.SnackbarLayout) snackbarview;
        View add_view = LayoutInflater.from(snackbarview.getContext()).inflate(layoutId, null);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_VERTICAL;
        snackbarLayout.addView(add_view, index,p);
    }
    /*提交*/
    private void uploadVoice(String path) {
        // Sends the recording as a multipart upload under the single field "fileName".
        final File outfile = new File(path);
        //上传语音格式的文件
        Map<String, ContentBody> uploadFile=new HashMap<>();
        uploadFile.put("fileName",new FileBody(outfile));
        new MyAsyncTaskGen<Map<String,ContentBody>, HttpResult>(getContext(),"正在上传文件...",
                new MyAsyncTaskHandlerGen<Map<String,ContentBody>, HttpResult>(){

                    @Override
                    public HttpResult executeTask(Map<String,ContentBody>... map) {
                        HttpResult result=null;
                        try {
                            Map<String,ContentBody> param=map[0];
                            result= HttpRequestUtil.postFile(Var.FILE_UPLOAD_URL,param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;

                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        // A null result means the request threw; a non-null result that is not OK
                        // shows nothing.
                        if (result==null){
                            CommonUtil.showToast(getContext(),"回复失败");
                        }else{
                            if (result.isOK()){
                                // The server answers with comma-separated names, for example
                                // "a.amr,b.amr" gives "a.amr" and "b.amr"; both are passed on, and
                                // the first becomes sfileName in the commit.
                                String[] array= result.getResult().split(",");
                                commitOrder(array[0],array[1]);
                            }
                        }
                    }
                }).execute(uploadFile);
    }

    /**
     * 系统请求后处理结果
     * @param requestCode 请求权限时的请求码
     * @param permissions 申请的权限集合
     * @param grantResults 授予权限结构集合
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled, and only its first grant result is checked; a denial
        // shows a prompt to enable recording permission.
        switch (requestCode){
            case 1:
                boolean albumAccepted=grantResults[0]==PackageManager.PERMISSION_GRANTED;

                if (!albumAccepted){
                    Toast.makeText(getContext(),"请开启录音应用权限",Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Commits the order with its id, the typed answer text and the uploaded file name; this runs
     * only after a successful upload in uploadVoice.
     */
    private void commitOrder(String sourceFileName,String translatorFileName) {
        List<NameValuePair> params=new ArrayList<>();
        params.add(new BasicNameValuePair("oid",orderId.getText().toString()));
        params.add(new BasicNameValuePair("translation",answerTranslate.getText().toString()));
        params.add(new BasicNameValuePair("sfileName",sourceFileName));
        new MyAsyncTaskGen<List<NameValuePair>,HttpResult>(
                getActivity(),null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param=params[0];
                HttpResult result= null;
                try {
                    result = HttpRequestUtil.doPost(Var.COMMIT_ORDER_URL,param);
                } catch (Exception e) {
                }
                return result;
            }
            @Override
            public void handleResult(HttpResult resp) {
                // Success needs both an OK transport result and a JSON "status" of 0; it switches
                // to the completed layout, hides the action button and notifies the order's user.
                if (resp!=null&&resp.isOK()&&JSON.parseObject(resp.getResult()).getIntValue("status")==0) {
                    CommonUtil.showToast(getContext(),"回复成功");
                    JSONObject data = JSON.parseObject(resp.getResult());
                    setAnswerLayout(2);
                    Map<String,Object> pushData=new HashMap<>();
                    Map<String, String> alert=new HashMap<>();
                    alert.put("title","New Order");
                    alert.put("body","您有新的翻译，请查看");
                    pushData.put("alert",alert);
                    pushData.put("DemandOrderId",orderId.getText().toString());
                    orderRequest.setVisibility(View.GONE);
                    LeanCloudPush.push(bundle.getString("userName"),pushData);


                } else {
                    // On failure the server's "msg" is shown when the response itself was OK,
                    // otherwise a generic failure text.
                    CommonUtil.showToast(getContext(),resp!=null&&resp.isOK()?JSON.parseObject(resp.getResult()).getString("msg"):"回复失败");
                }
            }
        }).execute(params);
    }
    private TextView feedbackContent;
    /**
     * Sets visibility and labels for stage 0, 1 or 2; any other value leaves the views as they
     * are. It is called at startup and again after each successful server step.
     */
    private void setAnswerLayout(int status) {
        switch (status) {
            case 0:
                recodLayout.setVisibility(View.GONE);
                orderRequest.setVisibility(View.VISIBLE);
                orderRequest.setText("抢单");
                orderState.setText("未抢单");
                break;
            case 1:
                recodLayout.setVisibility(View.VISIBLE);
                orderRequest.setVisibility(View.VISIBLE);
                voiceRecordLayout.setVisibility(View.VISIBLE);
                selectVoiceLayout.setVisibility(View.GONE);
                playVoiceTranslatorButon.setVisibility(View.GONE);
                orderRequest.setText("提交");
                orderState.setText("未完成");
                break;
            case 2:
                recodLayout.setVisibility(View.VISIBLE);
                orderRequest.setVisibility(View.GONE);
                voiceRecordLayout.setVisibility(View.GONE);
                selectVoiceLayout.setVisibility(View.GONE);
                String trans=bundle.getString("translator");
                // The answer text is hidden when the "translator" argument is missing, empty or
                // the literal "null", and shown and filled otherwise.
                if (trans==null||trans.equals("")||trans.equals("null")){
                    recordTranslate.setVisibility(View.GONE);
                    answerTranslate.setVisibility(View.GONE);
                }else {
                    recordTranslate.setVisibility(View.VISIBLE);
                    answerTranslate.setVisibility(View.VISIBLE);
                    answerTranslate.setText(bundle.getString("translator"));
                }
                // Text already in the field keeps the answer visible even when the argument was
                // blank.
                if (answerTranslate.getText().toString().length()>0){
                    recordTranslate.setVisibility(View.VISIBLE);
                    answerTranslate.setVisibility(View.VISIBLE);
                }
                answerTranslate.setEnabled(false);
                playVoiceTranslatorButon.setVisibility(View.VISIBLE);
                // Replays the recording saved under this order id in the session; with none saved
                // the path is an empty string.
                playVoiceTranslatorButon.setPath(CommonUtil.getSession(getContext()).getString(bundle.getString("orderId"),""));
                orderState.setText("已完成");
                evaluationGrade.setVisibility(View.VISIBLE);
                String grade=bundle.getString("evaluationGrade");
                // Without a grade the case ends here, so the rating bar and message stay hidden.
                if (grade!=null&&!"0".equals(grade)){
                    evaluationGrade.setText("收到的评价");
                }else {
                    evaluationGrade.setText("未评价");
                    break;
                }
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setIsIndicator(true);
                try {
                    ratingBar.setRating(Float.parseFloat(bundle.getString("evaluationGrade")));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The evaluation message is shown only when non-empty.
                if (!TextUtils.isEmpty(bundle.getString("evaluationMsg"))) {
                    evaluationMsg.setVisibility(View.VISIBLE);
                    evaluationMsg.setText(bundle.getString("evaluationMsg"));
                }
                break;
        }
    }

    /**
     * Created in onCreate on the thread that built the fragment, so work posted to it runs on that
     * thread.
     */
    private Handler handler;

    /**
     * 重写callback中的onFinish()方法
     */
    @Override
    public void onFinish(final String path) {
        // Posted through the handler so the play button is updated on the thread that created the
        // handler rather than on the caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(View.VISIBLE);
                playButton.setPath(path);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any playback of the source audio when the fragment is destroyed.
        playButton.stopPlay();
    }
}
