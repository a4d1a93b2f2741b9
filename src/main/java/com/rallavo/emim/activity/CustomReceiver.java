/*
 * Handles broadcasts with action "com.pushdemo.action". It parses the push JSON from extra
 * "com.avos.avoscloud.Data" and takes a title and body from a nested "alert" object. It then shows
 * a notification whose intent carries the chat notification action and an empty conversation id.
 * The private helpers ring and vibrate play the default notification sound and run a single
 * three-second vibration.
 */
package com.rallavo.emim.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.utils.LCIMNotificationUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * 项目名称：EMIM
 * <p/>
 * 该类为推送消息接收类
 */
public class CustomReceiver extends BroadcastReceiver {
    //  接收intent中的action等信息
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //   自定义消息
        if ("com.pushdemo.action".equals(action)) {
            // Only broadcasts with the matching action reach this point; the payload is a JSON
            // string.
            String message = intent.getExtras().getString("com.avos.avoscloud.Data");
            JSONObject payload = JSON.parseObject(message);
            payload.getString("_channel");
            payload.getString("orderId");
            payload.getString("orderType");
            String alert = payload.getString("alert");
            String title = "";
            String body = "";
            try {
                // A plain-text alert such as "Hello" makes parseObject throw JSONException, which
                // leaves title and body empty.
                JSONObject objalert = JSONObject.parseObject(alert);
                if (objalert != null) {
                    title = objalert.getString("title");
                    body = objalert.getString("body");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent chatIntent = getIMNotificationIntent(context, "");
            // Both fields are required. For example {"title":"A"} with no body falls back to the
            // app name as title and the raw alert string as body.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {
                LCIMNotificationUtils.showNotification(context, title, body, null, chatIntent);
            } else {
                LCIMNotificationUtils.showNotification(context, context.getResources().getString(R.string.app_name), alert, null, chatIntent);
            }
        }
    }

    /**
     * setPackage keeps resolution of this implicit intent to this app's own components.
     */
    private Intent getIMNotificationIntent(Context context, String conversationId) {
        Intent intent = new Intent();
        intent.setAction(LCIMConstants.CHAT_NOTIFICATION_ACTION);
        intent.putExtra(LCIMConstants.CONVERSATION_ID, conversationId);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    //播放通知提示音
    private MediaPlayer ring(Context context) throws Exception, IOException {
        //获取通知的Uri
        Uri ringPath = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer mPlayer = new MediaPlayer();
        // The data source is the system's default notification sound.
        mPlayer.setDataSource(context, ringPath);
        //获取音量管理
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //获取当前通知音量
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        // At volume 0 the player is returned unprepared and not started; the caller holds it
        // either way.
        if (volume != 0) {
            //将音频流设置成通知模式
            mPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            //不循环
            mPlayer.setLooping(false);
            //先加载媒体信息
            mPlayer.prepare();
            //开始或恢复播放媒体
            mPlayer.start();
        }
        return mPlayer;
    }

    //设置震动
    private void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 0 ms and then vibrates for 3000 ms; a repeat index of -1 plays it
        // once.
        long[] pattern = { 0, 3000 };
        v.vibrate(pattern, -1);
    }

}
