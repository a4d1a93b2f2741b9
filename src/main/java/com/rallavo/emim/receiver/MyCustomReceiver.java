/*
 * Turns a push broadcast into a local notification with optional sound and vibration. The
 * payload's "alert" field may be a JSON object with a title and body, or plain text. The
 * notification uses the title and body when both are present, otherwise the app name and the raw
 * alert. Sound and vibration then follow two stored session flags.
 */
package com.rallavo.emim.receiver;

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
import com.rallavo.emim.activity.R;
import com.rallavo.emim.util.CommonUtil;

import java.io.IOException;

public class MyCustomReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Only this action is handled; other actions are ignored.
        if ("com.pushdemo.action".equals(action)) {
            String channel = "", orderId = "", orderType = "", title = "", body = "";
            String jsonString = intent.getExtras().getString("com.avos.avoscloud.Data");
            JSONObject json = JSON.parseObject(jsonString);
            channel = json.getString("_channel");
            orderId = json.getString("orderId");
            orderType = json.getString("orderType");
            final String sAlert = json.getString("alert");
            try {
                // A plain-text alert makes this parse throw, which leaves title and body empty so
                // the fallback below shows the raw alert.
                final JSONObject jsonAlert = JSONObject.parseObject(sAlert);
                if (null != jsonAlert) {
                    title = jsonAlert.getString("title");
                    body = jsonAlert.getString("body");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The notification targets the chat notification action with an empty conversation id
            // and is restricted to this app's package.
            Intent notificationIntent = getIMNotificationIntent(context, "");
            // A JSON alert without a title or body yields null from getString, which isEmpty also
            // treats as empty.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {
                LCIMNotificationUtils.showNotification(context, title, body, null, notificationIntent);
            } else {
                LCIMNotificationUtils.showNotification(context, context.getResources().getString(R.string.app_name), sAlert, null, notificationIntent);
            }
            // 消息提醒的开关（MsgRemindActivity / AppSettingFragment 保存的键与默认值）
            if (CommonUtil.getSession(context).getBoolean("声音提醒", true)) {
                // If the sound fails to play, the error is printed and the vibration step still
                // runs.
                try {
                    ring(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (CommonUtil.getSession(context).getBoolean("震动提醒", false)) {
                vibrate(context);
            }
        }
    }

    private Intent getIMNotificationIntent(Context ctx, String cid) {
        Intent intent = new Intent();
        intent.setAction(LCIMConstants.CHAT_NOTIFICATION_ACTION);
        intent.putExtra(LCIMConstants.CONVERSATION_ID, cid);
        intent.setPackage(ctx.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Plays the default notification sound once. The player is prepared synchronously and started
     * only when the notification stream volume is above zero; otherwise it is returned unprepared.
     */
    private MediaPlayer ring(Context ctx) throws Exception, IOException {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        MediaPlayer mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDataSource(ctx, alert);
        final AudioManager audioManager = (AudioManager) ctx
                .getSystemService(Context.AUDIO_SERVICE);

        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        }

        return mMediaPlayer;
    }

    private void vibrate(Context ctx) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern {0, 3000} means no initial delay, then vibrate for 3000 ms; repeat index -1
        // plays the pattern once.
        vibrator.vibrate(new long[]{0, 3000}, -1);
    }

}
