/*
 * Opens the system camera when started with extra "key" equal to "startCamera" and asks it to
 * write the photo to a fixed file on external storage. On a successful result it copies that file
 * into the media store and finishes. Both onCreate and onActivityResult build the same path from
 * localTempImgDir and localTempImgFileName, so the two must stay in step, and each capture reuses
 * the same file name.
 */
package com.rallavo.emim.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.rallavo.emim.fragment.manager.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;

public class CameraActivity extends BaseActivity {
    public static final int GET_IMAGE_VIA_CAMERA = 11; // 相机
    public static final String localTempImgDir = "tempImageDir";
    public static final String localTempImgFileName = "tempImageName.jpg";
    private String command;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取打开的操作标示
        command = getIntent().getStringExtra("key");
        if (command != null && command.equals("startCamera")) {
            // 重置该数据
            command = null;
            // Overwriting the extra means a later read of this intent no longer matches
            // "startCamera".
            getIntent().putExtra("key", "");
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                try {
                    // 保存路径
                    File dir = new File(Environment.getExternalStorageDirectory()
                            + "/" + localTempImgDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File f = new File(dir, localTempImgFileName);
                    Uri u = Uri.fromFile(f);
                    i.putExtra("orientation", 0);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    // The result comes back to onActivityResult with request code 11.
                    startActivityForResult(i, GET_IMAGE_VIA_CAMERA);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(CameraActivity.this,
                            "没有找到储存目录", Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                // Reached when the external storage state is anything other than MEDIA_MOUNTED.
                Toast.makeText(CameraActivity.this, "没有储存卡",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture skips the handling below, so the activity stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_IMAGE_VIA_CAMERA: // 相机
                    // Must match the path built in onCreate, or the captured file is not found.
                    File f = new File(Environment.getExternalStorageDirectory()
                            + "/" + localTempImgDir + "/" + localTempImgFileName);
                    try {
                        // This copies the file into the media store. The returned Uri is parsed
                        // but not kept; null (the store refused it) is handled as a missing file.
                        String uri = MediaStore.Images.Media.insertImage(
                                getContentResolver(), f.getAbsolutePath(), null,
                                null);
                        if (uri == null) throw new FileNotFoundException(f.getPath());
                        Uri.parse(uri);
                        finish();
                    } catch (FileNotFoundException e) {

                        // On this path finish is not called and the activity remains on screen.
                        e.printStackTrace();
                    }
                    break;
            }
        }
        // Called for every request code after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
