/*
 * Thin wrappers that pass a tag and message to Android's Log at info or error level.
 */
package com.rallavo.emim.sdk;

import android.util.Log;

/**
 * 日志打印工具
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
