// Stand-in for the LeanCloud SDK's com.avos.avoscloud.PushService: keeps on the device the
// channels it subscribed (each with the activity a notification opens) and the default callback
// activity, and delivers what AVPush sends to a subscribed channel:
// - data with an "action": a broadcast with that action, to this app, whose extra
//   "com.avos.avoscloud.Data" holds the JSON (with "_channel" added);
// - otherwise: a notification (title "title" or the app name, text "alert") opening the activity.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import cn.leancloud.chatkit.utils.LCIMNotificationUtils;

public class PushService {
    private static final String DATA = "com.avos.avoscloud.Data";

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        AVOSCloud.prefs(context).edit().putString("ch_" + channel, cls.getName()).apply();
    }

    public static void unsubscribe(Context context, String channel) {
        AVOSCloud.prefs(context).edit().remove("ch_" + channel).apply();
    }

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        AVOSCloud.prefs(context).edit().putString("defaultCallback", cls.getName()).apply();
    }

    static void deliver(Context context, String channel, JSONObject data) {
        SharedPreferences sp = AVOSCloud.prefs(context);
        String cls = sp.getString("ch_" + channel, null);
        if (cls == null) {
            return; // this device did not subscribe the channel
        }
        try {
            data.put("_channel", channel);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        String action = data.optString("action", null);
        if (action != null) {
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                    .putExtra(DATA, data.toString()));
            return;
        }
        Intent open = new Intent().setClassName(context, sp.getString("defaultCallback", cls))
                .putExtra(DATA, data.toString());
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        LCIMNotificationUtils.showNotification(context, data.optString("title", appName),
                data.optString("alert"), null, open);
    }
}
