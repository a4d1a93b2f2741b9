/*
 * Each call starts a new thread that streams the URL's response body into a file under dir and
 * returns at once; a failure shows up only as a log entry. The folder is resolved on the calling
 * thread. The file is named by the text after the last slash, so "a/b.apk" gives "b.apk", and
 * "download" is used when the URL ends in a slash.
 */
package com.valnotra.lxclouddict.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on a background thread into a folder of the app's external files (its files
 * folder when there is no external storage), named after the last part of the URL.
 */
public class DownloadFileUtil {

    private static final DownloadFileUtil INSTANCE = new DownloadFileUtil();

    public static DownloadFileUtil getInstance() {
        return INSTANCE;
    }

    public void downloadFile(Context context, final String url, String dir) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to the internal files folder.
        final File folder = new File(base != null ? base : context.getFilesDir(), dir);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    folder.mkdirs();
                    String name = url.substring(url.lastIndexOf('/') + 1);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    // FileOutputStream truncates, so an existing file with the same name is
                    // overwritten.
                    OutputStream out = new FileOutputStream(new File(folder, name.length() == 0 ? "download" : name));
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                } catch (Exception e) {
                    Log.e("DownloadFileUtil", "download failed: " + url, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
