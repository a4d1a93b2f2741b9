// Stand-in for the LeanCloud SDK's com.avos.avoscloud.AVInstallation: this device's installation
// id, made once and kept in the app's preferences. Saving has no server to go to; the callback
// is answered on the main thread.
package com.avos.avoscloud;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AVInstallation {

    public static AVInstallation getCurrentInstallation() {
        return new AVInstallation();
    }

    public String getInstallationId() {
        SharedPreferences sp = AVOSCloud.prefs(AVOSCloud.context);
        String id = sp.getString("installationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("installationId", id).apply();
        }
        return id;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        getInstallationId();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.done(null);
                }
            });
        }
    }
}
