package com.rallavo.emim.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallavo.emim.activity.CAppliction;

/**
 * Small key/value settings of the app, kept in the preferences file "data_manager" of the
 * running application.
 */
public class DataManager {

    private static DataManager instance;

    private DataManager() {
    }

    public static synchronized DataManager instance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * @param commit true writes at once (commit), false in the background (apply)
     */
    public void putString(String key, String value, boolean commit) {
        SharedPreferences.Editor editor = CAppliction.get()
                .getSharedPreferences("data_manager", Context.MODE_PRIVATE).edit().putString(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
