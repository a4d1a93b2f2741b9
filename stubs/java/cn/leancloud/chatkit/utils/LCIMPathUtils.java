// Stand-in for ChatKit's cn.leancloud.chatkit.utils.LCIMPathUtils: where chat audio is cached
// and where a new recording goes.
package cn.leancloud.chatkit.utils;

import android.content.Context;

import java.io.File;

public class LCIMPathUtils {

    public static File getAvailableCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    public static String getRecordPathByCurrentTime(Context context) {
        return new File(getAvailableCacheDir(context), "record_" + System.currentTimeMillis()).getAbsolutePath();
    }
}
