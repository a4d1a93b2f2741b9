/*
 * Sets up app-wide services once per process. attachBaseContext installs MultiDex, then onCreate
 * stores the instance that get() returns and initializes the push and chat SDKs, the crash
 * handler, the page manager and the image loader. It also records the screen size in static
 * fields, starts a message service by class name and creates a directory for received files. A
 * receiver registered here resets the Var dictionaries whenever the system locale changes.
 */
package com.rallavo.emim.activity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.view.WindowManager;

import cn.leancloud.chatkit.LCChatKit;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.SaveCallback;
import com.rallavo.emim.fragment.manager.CorePageManager;
import com.rallavo.emim.sdk.LogUtil;
import com.rallavo.emim.util.CrashHandler;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.chat.CustomUserProvider;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 项目名称：EMIM
 * <p/>
 * 该类为application类
 */
public class CAppliction extends Application {
    /**
     * Assigned at the start of onCreate, so get() returns null until the Application has been
     * created.
     */
    private static CAppliction instance;
    /**
     * Pixel size of the default display, captured once in onCreate.
     */
    public static int width, height;
    public static final String APP_ID = "YOUR_LEANCLOUD_APP_ID";
    public static final String APP_KEY = "YOUR_LEANCLOUD_APP_KEY";

    private static NotificationManager notificationManager;
    //以下是共享的值
    public static boolean isFront = true;
    public static boolean myone = true;

    /**
     * App Key
     */
    public static final String mobAPPkey = "YOUR_MOB_APP_KEY";
    public static final String mobAPPSecrect = "YOUR_MOB_APP_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The manager is static, so it is only looked up when no earlier value is held.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        MobSDK.init(this, mobAPPkey, mobAPPSecrect);
        CrashHandler.getInstance().init(this);//捕获全局未处理的异常
        CorePageManager.getInstance().init(this); //页面管理器
        LCChatKit.getInstance().setProfileProvider(CustomUserProvider.getInstance());
        // 提供 this、AppId、AppKey 三个参数完成初始化
        AVOSCloud.setDebugLogEnabled(true);
        LCChatKit.getInstance().init(getApplicationContext(), APP_ID, APP_KEY);
        AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");

        // The callback reads the installation id only when the save succeeded, that is when e is
        // null.
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            public void done(AVException e) {
                if (e == null) {
                    AVInstallation.getCurrentInstallation().getInstallationId();
                }
            }
        });
        // 初始化图片加载器Universal-Image-Loader
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true).build();
        // The disk cache holds at most 52428800 bytes (50 * 1024 * 1024) and 100 files. The
        // default options cache in memory and on disk and show the launcher icon for an empty URI
        // or a failed load.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext()).defaultDisplayImageOptions(options).discCacheSize(52428800) // 50MB
                .discCacheFileCount(100).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);

        // 注册监听切换语言
        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        filter.setPriority(0);
        registerReceiver(localChangedBroadcastReceiver, filter);

        // 获取手机屏幕分辨率
        WindowManager windowManager = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        width = windowManager.getDefaultDisplay().getWidth();
        height = windowManager.getDefaultDisplay().getHeight();

        // 启动消息服务
        Intent msgintent = new Intent();
        // Naming the service by string means this class needs no compile-time reference to it.
        msgintent.setClassName(this, "com.rallavo.mqtt.MyMqttService");
        startService(msgintent);

        // getFilesDir() has no trailing separator, hence the leading slash on the subpath.
        String DEFAULT_FILE_PATH = CAppliction.this.getFilesDir() + "/RallaVo/im/files/";
        File files = new File(DEFAULT_FILE_PATH);
        //判断接收文件目录是否存在
        if (files != null && !files.exists()) {
            boolean flag = files.mkdirs();
            if (flag) {
                LogUtil.i("", "创建接收文件目录成功！");
            } else {
                LogUtil.e("", "创建接收文件目录失败，请检查原因！");
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so classes from secondary dex files can load when the SDKs
        // start.
        MultiDex.install(base);
    }

    // 在切换语言后重置所有字典
    private BroadcastReceiver localChangedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three caches are reset in turn so that each holds text for the new locale.
            Var.reSetDICTS();
            Var.reSetDictShort();
            Var.reSetTRANS();
        }
    };

    public static CAppliction get() {
        return instance;
    }

    @Override
    public void onLowMemory() {
        // 应用内存不足时调用
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // 应用程序终止时调用。
        super.onTerminate();
    }

}
