/*
 * Downloads a URL into a named file under a "translate" folder on external storage, then reports
 * the file path to an optional listener. Callers set it up through chained setters and then run
 * it, usually on a worker thread. The listener is called on whichever thread runs it. A file
 * already at the target path is reported without any network access, and a download that throws
 * deletes the partial file.
 */
package com.rallavo.emim.util.UpAndDownload;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadRunnable implements Runnable  {
    private  String getUrl,fileName;
    private   OnFinishListener onFinishListener;

    /**
     * Receives the path of the downloaded or already present file; it is not called when a run
     * returns early or fails.
     */
    public interface OnFinishListener{
        void onFinish(String path);
    }

    public DownloadRunnable setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
        return this;
    }

    @Override
    public void run() {
        // Both setters must have been called first; otherwise nothing is written and the listener
        // is never called.
        if (fileName == null || getUrl==null){return;}
        String path = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/translate";
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                path = filePath + File.separator + fileName;
            }
            // The path stays null when external storage is not mounted, so the run ends without a
            // callback.
            if (path == null) {return;}
            File file = new File(path);
            // An existing file counts as already downloaded: a failed run deletes what it wrote.
            if (file.exists()) {
                if (onFinishListener!=null){
                    onFinishListener.onFinish(file.getPath());
                }
                return;}
            FileOutputStream fos = new FileOutputStream(file);
            URL url = new URL(getUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            int len;
            byte[] tmp = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            do {
                len = is.read(tmp);
                if (len != -1) {
                    fos.write(tmp, 0, len);
                }
            } while (len != -1);
            fos.close();
            is.close();
            conn.disconnect();
            if (onFinishListener!=null){
                onFinishListener.onFinish(path);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // The path is always set here, since every call that can throw comes after the null
            // check above.
            new File(path).delete();
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
        }
    }

    public DownloadRunnable setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadRunnable setGetUrl(String getUrl) {
        this.getUrl = getUrl;
        return this;
    }
}
