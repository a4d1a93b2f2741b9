// Stand-in for the LeanCloud SDK's com.avos.avoscloud.AVPush: sends data to a channel. There is
// no server: the push reaches this device only, and only when it subscribed the channel
// (PushService.deliver, run on the main thread).
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

public class AVPush {
    private String channel;
    private JSONObject data;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setData(Map<String, Object> data) {
        this.data = new JSONObject(data); // nested maps become JSON objects
    }

    public void sendInBackground() {
        final Context context = AVOSCloud.context;
        final String ch = channel;
        final JSONObject d = data;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PushService.deliver(context, ch, d);
            }
        });
    }
}
