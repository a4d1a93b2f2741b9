/*
 * Static helpers around one private SharedPreferences file named "userInfo". They save single
 * values, the logged-in user and status numbers, and read them back with null or -1 when absent.
 * Alongside these, the class parses JSON without throwing, shows centred toasts, checks
 * connectivity, converts server UTC time strings to local time, converts dp to pixels and builds
 * paths in the app's cache and files directories. The path helpers get their context from
 * CAppliction.get(), so the application must exist before they are called.
 */
package com.rallavo.emim.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.rallavo.emim.activity.CAppliction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用工具：本地保存的用户信息、json解析、时间转换、文件路径
 * 与com.valnotra.lxclouddict.util.CommonUtil共用同一个"userInfo"文件（token的键为"TOKEN"）
 */
public class CommonUtil {
    /** 服务器时间的格式（UTC） */
    private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

    public static SharedPreferences getSession(Context context) {
        return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public static void saveSession(Context context, String key, String value) {
        // commit writes synchronously on the calling thread; its success result is dropped here,
        // while saveUserInfo and saveUserStatus return it.
        getSession(context).edit().putString(key, value).commit();
    }

    public static void saveSession(Context context, String key, boolean value) {
        getSession(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 保存登录的用户
     */
    public static boolean saveUserInfo(Context context, User user) {
        return getSession(context).edit().putString("USERPHONE", user.getUserPhone())
                .putString("LANGUAGE", user.getLanguage()).putString("TOKEN", user.getToken())
                .putString("USERNAME", user.getUsername()).commit();
    }

    /**
     * 登录的用户，未登录或已注销时为null
     */
    public static User getUserInfo2(Context context) {
        SharedPreferences session = getSession(context);
        String token = session.getString("TOKEN", null);
        String username = session.getString("USERNAME", null);
        // A user counts as logged in only when both token and username are non-empty; phone and
        // language fall back to empty strings.
        if (token == null || token.length() == 0 || username == null || username.length() == 0) {
            return null;
        }
        return new User(session.getString("USERPHONE", ""), session.getString("LANGUAGE", ""), token, username);
    }

    public static String getLoginToken(Context context) {
        return getSession(context).getString("TOKEN", null);
    }

    /**
     * 保存用户的状态：等级、认证状态、是否可以参加测试
     */
    public static boolean saveUserStatus(Context context, int level, int authentic, int test) {
        return getSession(context).edit().putInt(Var.USERLEVEL, level).putInt(Var.USERAUTHENTIC, authentic)
                .putInt(Var.USERTEST, test).commit();
    }

    public static int getUserStatus(Context context, String key) {
        // Gives -1 for a key that was never saved.
        return getSession(context).getInt(key, -1);
    }

    public static JSONObject parseToJSONObj(String str) {
        try {
            // Both invalid JSON and a null string give null, so callers must check the result
            // before use.
            return new JSONObject(str);
        } catch (JSONException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean myPattern(String input, String regex) {
        return Pattern.compile(regex).matcher(input).matches();
    }

    /**
     * 服务器的UTC时间转为本地时间
     */
    public static String utc2Local(String utcTime) {
        // The output keeps the server pattern and only the zone changes; for example 12:00:00 UTC
        // on a device in UTC+8 reads 20:00:00.
        return formatServerTime(utcTime, SERVER_TIME);
    }

    public static String converTime(String utcTime) {
        // Same conversion as utc2Local, but the seconds are dropped.
        return formatServerTime(utcTime, "yyyy-MM-dd HH:mm");
    }

    public static String converLongTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    private static String formatServerTime(String utcTime, String pattern) {
        // The parser uses Locale.US and UTC so the server string is read the same way on every
        // device; only the output uses the device's locale and time zone.
        SimpleDateFormat utc = new SimpleDateFormat(SERVER_TIME, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(utc.parse(utcTime));
        } catch (Exception e) {
            // An unparseable or null input is returned unchanged, so the caller shows the raw
            // server text.
            return utcTime;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3.3dp at density 1.5 is
        // 4.95, plus 0.5 gives 5.45, which is cast to 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 缓存目录中的文件（下载的图片、录音、拍照），getPath("")即缓存目录
     */
    public static String getPath(String fileName) {
        Context context = CAppliction.get();
        // The external cache is preferred; when getExternalCacheDir returns null, the internal
        // cache is used.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return dir.getAbsolutePath() + "/" + fileName;
    }

    /**
     * 图库返回的Uri对应的文件路径
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries the path; other Uris are looked up in MediaStore's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            // Gives null when the resolver returns no cursor or the cursor has no row; the cursor
            // is closed in finally either way.
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 接收文件目录中的文件（CAppliction创建该目录）
     */
    public static String getFilePath(String fileName) {
        // Built from getFilesDir plus a fixed subfolder; this method does not create the folder.
        return CAppliction.get().getFilesDir() + "/RallaVo/im/files/" + fileName;
    }
}
