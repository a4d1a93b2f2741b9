/*
 * Collects a translator's real-name certification form and sends it, with a graduation photo, as
 * one multipart upload. Text values are typed in WoDeRenZhengEditActivity and come back through
 * onActivityResult under request codes 0 to 4. Education and translation fields come from a bottom
 * popup, and gender and experience come from radio groups; each value is kept both on screen and
 * in a String or int field. The photo comes from the camera (code 2000) or a content picker (code
 * 2001), after a runtime permission check. The first submit button only validates and swaps layout
 * 1 for layout 3. The second adds the written-experience text and uploads everything, then shows
 * layout 2 and stores authentic as 2 when the server answers status "0".
 */
package com.rallavo.emim.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.ShiMingRenzhengPopwindow;
import com.rallavo.emim.view.TitleViewLayout;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的认证
 */
public class WoDeRenZhengActivity extends BaseActivity implements View.OnClickListener{
    //认证成功与否
    private int authentic = 0;
    //真实姓名
    private TextView mRealnameTex;
    /**
     * Tapping this row opens the editor with request code 0; the returned text fills both
     * mRealnameTex and realName.
     */
    private RelativeLayout mRealnameLayout;
    //邮箱
    private TextView mMailTex;
    /**
     * Opens the editor with request code 1, which fills mMailTex and email.
     */
    private RelativeLayout mMailLayout;
    //身份证
    private TextView mShenfenzhengTex;
    /**
     * Opens the editor with request code 2, which fills mShenfenzhengTex and realID.
     */
    private RelativeLayout mShenfenzhengLayout;
    /**
     * Checking rb1 or rb2 sets gender to the matching character; gender starts as "男", so it holds
     * a value before any choice.
     */
    private RadioGroup sex_rglayout;
    private RelativeLayout mSexLayout;
    //QQ
    private TextView mQqTex;
    /**
     * Opens the editor with request code 3, which fills mQqTex and qq.
     */
    private RelativeLayout mQqLayout;
    //学历
    private TextView mXueliTex;
    /**
     * Opens the bottom popup in mode 0; its callback fills mXueliTex and education.
     */
    private RelativeLayout mXueliLayout;
    //学校
    private TextView mXuexiaoTex;
    /**
     * Opens the editor with request code 4, which fills mXuexiaoTex and school.
     */
    private RelativeLayout mXuexiaoLayout;
    /**
     * Its four buttons map to transExp values of 1, 3, 5 and 10; transExp stays 0 until one is
     * checked, and the first submit step rejects 0.
     */
    private RadioGroup mJingyanGrlayout;
    //翻译领域
    private TextView mFanyilingyuLab;
    private TextView mFanyilingyuTex;
    /**
     * Opens the bottom popup in mode 1; its callback fills mFanyilingyuTex and fields.
     */
    private RelativeLayout mFanyilingyuLayout;
    //范例
    private TextView mShiliTex;
    //上传照片
    private ImageView mShangchuanzhaopianTex;
    //操作
    private TextView mOperationTex;
    //操作提示
    private TextView mTijiaotishiTex;
    //抢单翻译
    private TextView mQiangdanfanyiTex;
    /**
     * Root view, used only as the parent that the popup is shown at the bottom of.
     */
    private RelativeLayout mActivityWoDeRenZheng;
    //显示布局
    private RelativeLayout mRenzheng1Layout;
    /**
     * mRenzheng1Layout holds the main form, mRenzheng3Layout the written-experience step, and
     * mRenzheng2Layout the view shown once certification is submitted or passed; the code shows
     * one at a time by toggling visibility.
     */
    private LinearLayout mRenzheng2Layout;
    //笔译经验提交
    private EditText mWrittenTransExpEdt;
    private TextView mOperationTex2;
    /**
     * Becomes visible only after the first submit step passes all its checks.
     */
    private RelativeLayout mRenzheng3Layout;

    /**
     * One popup reference is shared by the education and field rows, so tapping either row while a
     * popup is showing dismisses it instead of opening another.
     */
    private ShiMingRenzhengPopwindow shiMingRenzhengPopwindow;
    /**
     * Gets the text "认证已通过" when authentic is 1; otherwise it keeps its layout text.
     */
    private TextView mWiteimgTex;



    //学校名称
    private String school = "";
    //身份证号
    private String realID = "";
    //邮箱
    private String email = "";
    //毕业照
    private File file = null;
    //笔译经验简历
    private String writtenTransExp = "";
    //性别
    private String gender = "男";
    //真实姓名
    private String realName = "";
    //翻译经验
    private int transExp = 0;
    //学历
    private String education = "";
    //QQ
    private String qq = "";
    //翻译领域
    private String fields = "";
    /**
     * Permission request codes: 1 is camera and 2 is storage, used by the picker and by
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * These codes go to onRequestPermissionsResult, a separate callback from onActivityResult, so
     * their overlap with editor codes 1 and 2 causes no mix-up.
     */
    private final int REQUEST_STORAGE_PERMISSION = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // authentic comes from the launching Intent: 1 means passed, 2 means submitted, and the
        // default 0 leaves the form showing. It must be read before setView, which branches on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_de_ren_zheng);
        authentic = getIntent().getIntExtra("authentic",0);
        //查找控件
        initView();
        //设置界面
        setView();
        //setListener
        setListener();
    }

    /**
     * Binds every view field. It must run before setView and setListener, which dereference these
     * fields; titleViewLayout is inherited from BaseActivity.
     */
    private void initView(){
        titleViewLayout = (TitleViewLayout) findViewById(R.id.title_layout);
        //真实姓名
        mRealnameTex = (TextView) findViewById(R.id.realname_tex);
        mRealnameLayout = (RelativeLayout) findViewById(R.id.realname_layout);
        //邮箱
        mMailTex = (TextView) findViewById(R.id.mail_tex);
        mMailLayout = (RelativeLayout) findViewById(R.id.mail_layout);
        //身份证
        mShenfenzhengTex = (TextView) findViewById(R.id.shenfenzheng_tex);
        mShenfenzhengLayout = (RelativeLayout) findViewById(R.id.shenfenzheng_layout);
        //性别
        sex_rglayout = (RadioGroup) findViewById(R.id.sex_rglayout);
        mSexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        //QQ
        mQqTex = (TextView) findViewById(R.id.qq_tex);
        mQqLayout = (RelativeLayout) findViewById(R.id.qq_layout);
        //学历
        mXueliTex = (TextView) findViewById(R.id.xueli_tex);
        mXueliLayout = (RelativeLayout) findViewById(R.id.xueli_layout);
        //学校
        mXuexiaoTex = (TextView) findViewById(R.id.xuexiao_tex);
        mXuexiaoLayout = (RelativeLayout) findViewById(R.id.xuexiao_layout);
        //翻译经验
        mJingyanGrlayout = (RadioGroup) findViewById(R.id.jingyan_grlayout);
        //翻译领域
        mFanyilingyuLab = (TextView) findViewById(R.id.fanyilingyu_lab);
        mFanyilingyuTex = (TextView) findViewById(R.id.fanyilingyu_tex);
        mFanyilingyuLayout = (RelativeLayout) findViewById(R.id.fanyilingyu_layout);
        //范例
        mShiliTex = (TextView) findViewById(R.id.shili_tex);
        mShangchuanzhaopianTex = (ImageView) findViewById(R.id.shangchuanzhaopian_tex);
        mOperationTex = (TextView) findViewById(R.id.operation_tex);
        mRenzheng1Layout = (RelativeLayout) findViewById(R.id.renzheng1_layout);
        mWiteimgTex = (TextView) findViewById(R.id.witeimg_tex);

        mTijiaotishiTex = (TextView) findViewById(R.id.tijiaotishi_tex);
        mQiangdanfanyiTex = (TextView) findViewById(R.id.qiangdanfanyi_tex);
        mRenzheng2Layout = (LinearLayout) findViewById(R.id.renzheng2_layout);
        mActivityWoDeRenZheng = (RelativeLayout) findViewById(R.id.activity_wo_de_ren_zheng);
        mWrittenTransExpEdt = (EditText) findViewById(R.id.writtenTransExp_edt);
        mRenzheng3Layout = (RelativeLayout) findViewById(R.id.renzheng3_layout);
        mOperationTex2 = (TextView) findViewById(R.id.operation_tex2);
    }
    /**
     * Sets the title, then picks the visible layout from authentic. For 1 or 2 it hides the form
     * and experience layouts and shows layout 2; 1 also changes the status text and hides the
     * submit hint. Any other value keeps the layout as inflated.
     */
    private void setView(){
        titleViewLayout.getTitleTex().setText(getResources().getString(R.string.mycenter_woderenzheng_shimingrenzheng));
        // 认证通过   authentic
        if(authentic==1){
            mRenzheng1Layout.setVisibility(View.GONE);
            mRenzheng3Layout.setVisibility(View.GONE);
            mRenzheng2Layout.setVisibility(View.VISIBLE);
            mWiteimgTex.setText("认证已通过");
            mTijiaotishiTex.setVisibility(View.GONE);
        }

        if(authentic==2){//已提交认证
            mRenzheng1Layout.setVisibility(View.GONE);
            mRenzheng3Layout.setVisibility(View.GONE);
            mRenzheng2Layout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Routes row, title-back, photo and both submit clicks to onClick. The two radio groups write
     * gender and transExp directly as the selection changes, so onClick only reads those fields.
     */
    private void setListener() {
        titleViewLayout.getBackImg().setOnClickListener(this);
        mRealnameLayout.setOnClickListener(this);
        mMailLayout.setOnClickListener(this);
        mShenfenzhengLayout.setOnClickListener(this);
        mQqLayout.setOnClickListener(this);
        mXueliLayout.setOnClickListener(this);
        mXuexiaoLayout.setOnClickListener(this);
        mFanyilingyuLayout.setOnClickListener(this);
        mQiangdanfanyiTex.setOnClickListener(this);
        sex_rglayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb1:
                        gender = "男";
                        break;
                    case R.id.rb2:
                        gender = "女";
                        break;
                }
            }
        });
        // Checked ids outside the four listed leave transExp unchanged.
        mJingyanGrlayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.yinian_tex:
                        transExp = 1;
                        break;
                    case R.id.sannian_tex:
                        transExp = 3;
                        break;
                    case R.id.wunian_tex:
                        transExp = 5;
                        break;
                    case R.id.shinian_tex:
                        transExp = 10;
                        break;
                }
            }
        });
        mShangchuanzhaopianTex.setOnClickListener(this);
        mOperationTex.setOnClickListener(this);
        mOperationTex2.setOnClickListener(this);
    }

    /**
     * Dispatches every registered click by view id. Editor rows start WoDeRenZhengEditActivity and
     * wait for a result, popup rows toggle the shared popup, the photo view starts the picker, and
     * the two submit buttons run the two form steps.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.realname_layout://真实姓名
                // Each editor launch passes a title string id and the current text, so the editor
                // opens pre-filled. The request code tells onActivityResult which field to fill;
                // for example, code 0 writes the returned "content" to realName.
                Intent shiming1 = new Intent(this,WoDeRenZhengEditActivity.class);
                shiming1.putExtra("titleid",R.string.mycenter_woderenzheng_zhenshixingming);
                shiming1.putExtra("content",mRealnameTex.getText().toString());
                startActivityForResult(shiming1,0);
                break;
            case R.id.mail_layout://邮箱
                Intent mail = new Intent(this,WoDeRenZhengEditActivity.class);
                mail.putExtra("titleid",R.string.mycenter_woderenzheng_youxiang);
                mail.putExtra("content",mMailTex.getText().toString());
                startActivityForResult(mail,1);
                break;
            case R.id.shenfenzheng_layout://身份证
                Intent shenfenzheng = new Intent(this,WoDeRenZhengEditActivity.class);
                shenfenzheng.putExtra("titleid",R.string.mycenter_woderenzheng_shengfenzheng);
                shenfenzheng.putExtra("content",mShenfenzhengTex.getText().toString());
                startActivityForResult(shenfenzheng,2);
                break;
            case R.id.qq_layout://QQ
                Intent qqIntent = new Intent(this,WoDeRenZhengEditActivity.class);
                qqIntent.putExtra("titleid",R.string.mycenter_woderenzheng_QQ);
                qqIntent.putExtra("content",mQqTex.getText().toString());
                startActivityForResult(qqIntent,3);
                break;

            case R.id.xueli_layout://学历
                // A tap while the popup is showing only dismisses it and returns; the next tap
                // builds a fresh popup.
                if(shiMingRenzhengPopwindow!=null&&shiMingRenzhengPopwindow.isShowing()){
                    shiMingRenzhengPopwindow.dismiss();
                    return;
                }
                shiMingRenzhengPopwindow = new ShiMingRenzhengPopwindow(WoDeRenZhengActivity.this, 0, new ShiMingRenzhengPopwindow.CaBackMsg() {
                    @Override
                    public void msg(String msg) {
                        mXueliTex.setText(msg);
                        education = msg;
                    }
                });
                shiMingRenzhengPopwindow.showAtLocation(mActivityWoDeRenZheng, Gravity.BOTTOM,0,0);
                // Called after showing, with the current on-screen education, so the popup
                // receives the existing choice.
                shiMingRenzhengPopwindow.setSelet(mXueliTex.getText().toString());
                break;
            case R.id.xuexiao_layout://学校
                Intent xuexiao = new Intent(this,WoDeRenZhengEditActivity.class);
                xuexiao.putExtra("titleid",R.string.mycenter_woderenzheng_xuexiao);
                xuexiao.putExtra("content",mXuexiaoTex.getText().toString());
                startActivityForResult(xuexiao,4);
                break;
            case R.id.fanyilingyu_layout://翻译领域
                if(shiMingRenzhengPopwindow!=null&&shiMingRenzhengPopwindow.isShowing()){
                    shiMingRenzhengPopwindow.dismiss();
                    return;
                }
                shiMingRenzhengPopwindow = new ShiMingRenzhengPopwindow(WoDeRenZhengActivity.this, 1, new ShiMingRenzhengPopwindow.CaBackMsg() {
                    @Override
                    public void msg(String msg) {
                        mFanyilingyuTex.setText(msg);
                        fields = msg;
                    }
                });
                shiMingRenzhengPopwindow.showAtLocation(mActivityWoDeRenZheng, Gravity.BOTTOM,0,0);
                shiMingRenzhengPopwindow.setSelet(mFanyilingyuTex.getText().toString());
                break;
            case R.id.shangchuanzhaopian_tex://上传照片
                // The picker opens only when external storage reports MEDIA_MOUNTED; otherwise a
                // toast is shown and nothing else happens.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    showPicturePicker();
                }else{
                    Toast.makeText(WoDeRenZhengActivity.this,"sdk不可用",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qiangdanfanyi_tex://抢单翻译
                Intent qiangdaniten = new Intent(this,NewMainActivity.class);
                startActivity(qiangdaniten);
                break;

            case R.id.operation_tex2://提交笔译经验认证
                // The text is trimmed first, so input of only spaces counts as empty and blocks
                // the upload.
                writtenTransExp = mWrittenTransExpEdt.getText().toString().trim();
                if (writtenTransExp.isEmpty()) {
                    Toast.makeText(this,"请填写笔译履历",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The upload reads the values gathered before the first step, together with
                // writtenTransExp.
                renzhengNet();
                break;
            // First submit step: the checks run in a fixed order and stop at the first failure
            // with its own toast. For example, with name and email set but realID empty, only the
            // ID-number toast appears. Passing every check sends nothing to the server; it only
            // reveals the written-experience layout.
            case R.id.operation_tex:
                if (realName.isEmpty()) {
                    Toast.makeText(this,"请填写名字",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (email.isEmpty()) {
                    Toast.makeText(this,"请填写邮箱",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (realID.isEmpty()) {
                    Toast.makeText(this,"请填写身份证号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (gender.isEmpty()) {
                    Toast.makeText(this,"请选择性别",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (qq.isEmpty()) {
                    Toast.makeText(this,"请填写QQ号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (education.isEmpty()) {
                    Toast.makeText(this,"请选择学历",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (school.isEmpty()) {
                    Toast.makeText(this,"请填写最高学历学校名称",Toast.LENGTH_SHORT).show();
                    return;
                }
                // transExp is 0 until an experience button is checked, since the radio handler
                // only writes 1, 3, 5 or 10.
                if (transExp == 0) {
                    Toast.makeText(this,"请选择翻译经验",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (fields.isEmpty()) {
                    Toast.makeText(this,"请选择翻译领域",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(file==null){
                    Toast.makeText(this,"无毕业证书",Toast.LENGTH_SHORT).show();
                    return;
                }
                // A picture chosen earlier can be gone by submit time, so existence is checked
                // separately from null and gives the same toast.
                if(!file.exists()){
                    Toast.makeText(this,"无毕业证书",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hiding the form and showing layout 3 moves the user to the second step, where
                // operation_tex2 performs the upload.
                mRenzheng1Layout.setVisibility(View.GONE);
                mRenzheng3Layout.setVisibility(View.VISIBLE);
                break;
            case R.id.back://返回键
                finish();
                break;
        }
    }

    /**
     * 弹出Dialog，选择图片
     */
    public void showPicturePicker(){
        // Builds a two-item chooser with a cancel button. Item 0 is the camera and item 1 is the
        // gallery.
        AlertDialog.Builder builder = new AlertDialog.Builder(WoDeRenZhengActivity.this);
        //设置标题
        builder.setTitle("请选择获取图片方式");
        builder.setNegativeButton("取消", null);
        String []items = {"拍照获取","从相册获取"};
        //列表项：拍照或相册
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the needed permission is missing, the code requests it and stops here.
                // onRequestPermissionsResult then calls takePhoto with the same flag once it is
                // granted.
                switch (which){
                    case 0:
                        if (ContextCompat.checkSelfPermission(WoDeRenZhengActivity.this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(WoDeRenZhengActivity.this,
                                    new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA_PERMISSION);
                        }else{
                            takePhoto(true);
                        }
                        break;
                    case 1:
                        // The gallery path is gated on WRITE_EXTERNAL_STORAGE, using request code
                        // 2.
                        if (ContextCompat.checkSelfPermission(WoDeRenZhengActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(WoDeRenZhengActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_STORAGE_PERMISSION);
                        }else{
                            takePhoto(false);
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }
    /**
     * Camera output path. It is set in takePhoto before the capture starts and read back in
     * onActivityResult for code 2000, so it must survive until the result arrives.
     */
    private String filepath;
    public void takePhoto(boolean fromCamera) {
        if(fromCamera){
            DateFormat format = new DateFormat();
            // The file name is the current time formatted as yyyyMMddhhmmss plus ".jpg", giving a
            // 14-digit stem; CommonUtil.getPath turns it into a full path.
            String name = format.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
            filepath = CommonUtil.getPath(name);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Passing the file Uri as EXTRA_OUTPUT tells the camera app to write the picture to
            // filepath. That is why the result handler reads the file rather than the returned
            // Intent.
            Uri uri = Uri.fromFile(new File(filepath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 2000);
        }else{
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 2001);
        }
    }

    private void loadImage(ImageView imageView, File img) {
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.ic_launcher)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage("file:///" + img.getPath(), imageView,options);
        } catch (OutOfMemoryError ex) {
            Log.i("OutOfMemoryError", "OutOfMemoryError");
        } catch (Exception e) {
        }
    }

    /**
     * Editor results for codes 0 to 4 are applied whenever an Intent comes back, without checking
     * resultCode, and copy its "content" extra to both the label and the field. Camera and gallery
     * results need RESULT_OK and an existing file before file is replaced; otherwise the earlier
     * picture stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String content = data.getStringExtra("content");
            switch (requestCode) {
                case 0:
                    mRealnameTex.setText(content);
                    realName = content;
                    break;

                case 1:
                    mMailTex.setText(content);
                    email = content;
                    break;

                case 2:
                    mShenfenzhengTex.setText(content);
                    realID = content;
                    break;

                case 3:
                    mQqTex.setText(content);
                    qq = content;
                    break;

                case 4:
                    mXuexiaoTex.setText(content);
                    school = content;
                    break;

                // The camera result may arrive with a non-null Intent, so this case repeats the
                // else-branch handling below.
                case 2000:
                    if (resultCode == RESULT_OK) {
                        File img = new File(filepath);
                        if (img.exists()) {
                            loadImage(mShangchuanzhaopianTex, img);
                            file = img;
                        }
                    }
                    break;

                case 2001:
                    if (resultCode == RESULT_OK) {
                        // The content Uri is turned into a file path by CommonUtil.getPath, since
                        // FileBody needs a File.
                        Uri imgUri = data.getData();
                        String imgPath = CommonUtil.getPath(this, imgUri);
                        // A Uri with no file path behind it keeps the earlier picture.
                        if (imgPath == null) {
                            break;
                        }
                        File img = new File(imgPath);
                        if (img.exists()) {
                            loadImage(mShangchuanzhaopianTex, img);
                            file = img;
                        }
                    }
                    break;
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            File img = new File(filepath);
            if (img.exists()) {
                loadImage(mShangchuanzhaopianTex, img);
                file = img;
            }
        }
    }

    /**
     * Second step entry: it only delegates to uploadFileToServer.
     */
    private void renzhengNet() {
        //提交认证信息
        uploadFileToServer();
    }
    /**
     * Each request asks for a single permission, so only grantResults[0] is checked. An empty
     * array, as when the request is interrupted, counts as a denial. A grant resumes the action
     * that was blocked: code 1 opens the camera and code 2 opens the gallery.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String permissions[], final int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto(true);
            } else {
                Toast.makeText(this, "请同意访问拍照", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto(false);
            } else {
                Toast.makeText(this, "请同意访问相册", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Builds one multipart body: the photo goes under "file", and each form value goes under its
     * own name as a UTF-8 text part. transExp is sent as its decimal string, for example 5 becomes
     * "5".
     */
    private void uploadFileToServer(){
        Map<String, ContentBody> bins = new HashMap<>();
        FileBody fileBody = new FileBody(file);
        bins.put("file",fileBody);
        try {
            bins.put("fields",new StringBody(fields, Charset.forName("UTF-8")));
            bins.put("transExp",new StringBody(transExp+"", Charset.forName("UTF-8")));
            bins.put("school",new StringBody(school, Charset.forName("UTF-8")));
            bins.put("education",new StringBody(education, Charset.forName("UTF-8")));
            bins.put("qq",new StringBody(qq, Charset.forName("UTF-8")));
            bins.put("gender",new StringBody(gender, Charset.forName("UTF-8")));
            bins.put("realID",new StringBody(realID, Charset.forName("UTF-8")));
            bins.put("email",new StringBody(email, Charset.forName("UTF-8")));
            bins.put("realName",new StringBody(realName, Charset.forName("UTF-8")));
            bins.put("writtenTransExp",new StringBody(writtenTransExp, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The dialog text "正在上传文件..." and the map go to MyAsyncTaskGen. executeTask posts the map
        // to Var.SHIMINGRENZHENG_URL and turns any exception into a null result, and handleResult
        // reads that result.
        new MyAsyncTaskGen<Map<String, ContentBody>,HttpResult>(this,"正在上传文件...",new MyAsyncTaskHandlerGen<Map<String,ContentBody>,HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(Map<String, ContentBody>... params) {
                HttpResult res = null;
                try {
                    Map<String,ContentBody> param = params[0];
                    res = HttpRequestUtil.postFile(Var.SHIMINGRENZHENG_URL,param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            public void handleResult(HttpResult result) {
                // A null result, from an exception in executeTask, or a non-OK result shows
                // "请求失败".
                if(result!=null&&result.isOK()){
                    Log.i("HttpResult",result.getResult());
                    // The body is parsed as JSON and must carry both "status" and "msg" for either
                    // branch to run.
                    JSONObject object = CommonUtil.parseToJSONObj(result.getResult());
                    try {
                        String status = object.getString("status");
                        // getString throws JSONException when "msg" is absent. In that case the
                        // catch runs and no layout change happens.
                        String msg = object.getString("msg");
                        // Status "0" means accepted. The view switches to layout 2, the same state
                        // setView shows for authentic 2, and the stored user status is rewritten
                        // with authentic set to 2 while the stored USERLEVEL and USERTEST values
                        // are kept.
                        if(status.equals("0")){
                            mRenzheng1Layout.setVisibility(View.GONE);
                            mRenzheng3Layout.setVisibility(View.GONE);
                            mRenzheng2Layout.setVisibility(View.VISIBLE);
                            int level = CommonUtil.getUserStatus(WoDeRenZhengActivity.this,"USERLEVEL");
                            int authentic = 2;
                            int test = CommonUtil.getUserStatus(WoDeRenZhengActivity.this,"USERTEST");
                            // A failed save is only logged; the on-screen state has already
                            // changed.
                            boolean saved = CommonUtil.saveUserStatus(WoDeRenZhengActivity.this,level,authentic,test);
                            if(!saved){
                                Log.i("status","保存用户状态失败");
                            }
                        }else{
                            // A non-zero status shows the server's msg and keeps the form, so it
                            // can be sent again.
                            Toast.makeText(WoDeRenZhengActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(WoDeRenZhengActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                }
            }
        }).execute(bins);
    }

    /**
     * 监听物理键
     * @param keyCode 键值
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open popup and consumes that press. With no popup it finishes the
        // activity; every other key goes to the default handling.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(shiMingRenzhengPopwindow!=null&&shiMingRenzhengPopwindow.isShowing()){
                shiMingRenzhengPopwindow.dismiss();
                return false;
            }
            finish();
            return false ;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
