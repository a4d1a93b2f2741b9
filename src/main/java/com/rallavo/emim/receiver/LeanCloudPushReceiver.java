package com.rallavo.emim.receiver;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVBroadcastReceiver;

import de.greenrobot.event.EventBus;

public class LeanCloudPushReceiver extends AVBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "receive push message...", Toast.LENGTH_LONG).show();

        final String action = intent.getAction();
        // Only this action is handled. The payload's "alert" field is itself a JSON string; it is
        // parsed a second time and posted on the default EventBus. A missing or plain-text alert is
        // not posted.
        if ("com.order.push_to_server.action".equals(action)) {
            String channel = "";
            String jsonString = intent.getExtras().getString("com.avos.avoscloud.Data");
            JSONObject json = JSON.parseObject(jsonString);
            channel = json.getString("_channel");
            final String sAlert = json.getString("alert");

            try {
                final JSONObject jsonAlert = JSON.parseObject(sAlert);
                if (null != jsonAlert) {
                    EventBus.getDefault().post(jsonAlert);
                }
            } catch (JSONException e) {
            }
        }
    }
}
