/*
 * Shows one image full-screen in a pinch-zoom view, taking its name from the intent extra "file".
 * onCreate maps the name to a local path through CommonUtil.getPath. If that file already exists,
 * loadImage displays it at once. Otherwise downloadImage fetches it in the background to the same
 * path, and handleResult calls loadImage once the task returns a non-null result and the file is
 * on disk. The back key finishes the activity.
 */
package com.rallavo.emim.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.PinchImageView;
import com.valnotra.lxclouddict.util.MyAsyncTaskGen;
import com.valnotra.lxclouddict.util.MyAsyncTaskHandlerGen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShowBigImgActivity extends BaseActivity {
    private PinchImageView content_bigimg;
    private String fileNmame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "file" extra serves twice: it is the key for the local path (through
        // CommonUtil.getPath) and the fileName value sent to the server when a download is needed.
        fileNmame = getIntent().getStringExtra("file");
        setContentView(R.layout.activity_show_big_img);
        content_bigimg=(PinchImageView)findViewById(R.id.content_bigimg);
        String saveUrl = CommonUtil.getPath(fileNmame);
        File downImage = new File(saveUrl);
        if(downImage.exists()) {
            loadImage(content_bigimg, downImage);
        }else{
            downloadImage(content_bigimg,fileNmame);
        }
    }
    private void loadImage(PinchImageView imageView,File img){
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.mipmap.ic_launcher)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // The path is prefixed with a file scheme so ImageLoader reads it from disk. RGB_565
            // stores two bytes per pixel instead of four for ARGB_8888, and a failed load shows
            // the launcher icon. An OutOfMemoryError is only logged, leaving the view empty
            // instead of ending the activity.
            ImageLoader.getInstance().displayImage("file:///"+img.getPath(), imageView,options);
        } catch (OutOfMemoryError error) {
            Log.i("OutOfMemoryError", "OutOfMemoryError");
        } catch (Exception e) {

        }
    }

    private void downloadImage(final PinchImageView imageView,final String fileName){
        // The same path as the existence check in onCreate is used, so a downloaded image is found
        // locally the next time this screen opens for that name.
        final String saveUrl = CommonUtil.getPath(fileName);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fileName", fileName));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(this, false,new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                HttpResult result=null;
                try {
                    // Any exception leaves result null, which handleResult treats as nothing to
                    // display.
                    result = HttpRequestUtil.downFile(Var.FILE_UPLOAD_URL, fileName, saveUrl);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult httpResult) {
                if(httpResult!=null) {
                    File downImage = new File(saveUrl);
                    // A non-null result alone is not taken as proof of a written file; the image
                    // is shown only if it exists at saveUrl.
                    if (downImage.exists()) {
                        loadImage(imageView, downImage);
                    }
                }
            }
        }).execute(params);
    }


    /**
     * Back finishes the activity and returns false instead of passing the event on; every other
     * key goes to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
