// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMClient: one client per user
// id in this process; the last one opened is the current client (what LCChatKit.getClient gives).
// Callbacks come on the main thread, as with the real SDK. Without a network, open and sending
// fail, as the real SDK cannot reach its server then.
package com.avos.avoscloud.im.v2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import java.util.HashMap;
import java.util.Map;

public class AVIMClient {
    private static final Map<String, AVIMClient> clients = new HashMap<>();
    private static AVIMClient current;
    private final String clientId;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = clients.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            clients.put(clientId, client);
        }
        return client;
    }

    public static AVIMClient getCurrentClient() {
        return current;
    }

    public String getClientId() {
        return clientId;
    }

    public void open(final AVIMClientCallback callback) {
        current = this;
        final AVIMException error = offline();
        post(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMClient.this, error);
            }
        });
    }

    /** The conversation with this id (null for no id); its messages live in AVIMConversation. */
    public AVIMConversation getConversation(String conversationId) {
        return TextUtils.isEmpty(conversationId) ? null : new AVIMConversation(this, conversationId);
    }

    /** The error a call that needs the IM server gets when the device has no network, else null. */
    static AVIMException offline() {
        NetworkInfo info = ((ConnectivityManager) AVOSCloud.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() ? null : new AVIMException();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
