// Stand-in for the LeanCloud SDK's com.avos.avoscloud.LogUtil (LogUtil.log.i as the app calls it).
package com.avos.avoscloud;

import android.util.Log;

public class LogUtil {
    public static class log {
        public static void i(String text) {
            Log.i("LogUtil", text);
        }
    }
}
