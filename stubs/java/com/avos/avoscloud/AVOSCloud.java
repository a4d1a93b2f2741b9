// Stand-in for the LeanCloud SDK's com.avos.avoscloud.AVOSCloud: keeps the application context
// for the other stand-ins (installation id, push subscriptions, push delivery).
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

public class AVOSCloud {
    public static Context context;

    public static void setDebugLogEnabled(boolean enabled) {
        // nothing to switch: the stand-ins log through android.util.Log
    }

    public static void initialize(Context ctx, String appId, String appKey) {
        context = ctx.getApplicationContext();
    }

    /** Installation id and push subscriptions are kept on the device in this file. */
    static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("avoscloud", Context.MODE_PRIVATE);
    }
}
