package com.rallavo.emim.util;

import com.avos.avoscloud.AVPush;

import java.util.HashMap;
import java.util.Map;

/**
 * 给某个用户推送消息：登录时订阅了频道 "_" + 用户名。
 * The data (alert {title, body}, order ids) goes out with the action "com.pushdemo.action", so
 * MyCustomReceiver shows it as a notification.
 */
public class LeanCloudPush {

    public static void push(String userName, Map<String, Object> data) {
        Map<String, Object> payload = new HashMap<>(data);
        payload.put("action", "com.pushdemo.action");
        AVPush push = new AVPush();
        push.setChannel("_" + userName);
        push.setData(payload);
        push.sendInBackground();
    }
}
