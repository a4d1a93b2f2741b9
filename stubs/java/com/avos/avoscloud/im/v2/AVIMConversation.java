// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMConversation: conversations
// kept in this process (members and messages by conversation id). sendMessage stores the message
// with its sender and time (without a network it fails and stores nothing); queryMessages gives
// the latest ones, oldest first. Callbacks come on the main thread.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVIMConversation {
    private static final Map<String, Set<String>> members = new HashMap<>();
    private static final Map<String, List<AVIMMessage>> messages = new HashMap<>();
    private final AVIMClient client;
    private final String conversationId;

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void join(final AVIMConversationCallback callback) {
        synchronized (members) {
            Set<String> set = members.get(conversationId);
            if (set == null) {
                set = new HashSet<>();
                members.put(conversationId, set);
            }
            set.add(client.getClientId());
        }
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    public void sendMessage(AVIMMessage message, final AVIMConversationCallback callback) {
        final AVIMException error = AVIMClient.offline();
        if (error != null) {
            AVIMClient.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(error);
                }
            });
            return;
        }
        message.from = client.getClientId();
        message.timestamp = System.currentTimeMillis();
        synchronized (messages) {
            List<AVIMMessage> list = messages.get(conversationId);
            if (list == null) {
                list = new ArrayList<>();
                messages.put(conversationId, list);
            }
            list.add(message);
        }
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    public void queryMessages(int limit, final AVIMMessagesQueryCallback callback) {
        final List<AVIMMessage> result;
        synchronized (messages) {
            List<AVIMMessage> list = messages.get(conversationId);
            result = list == null ? new ArrayList<AVIMMessage>()
                    : new ArrayList<>(list.subList(Math.max(0, list.size() - limit), list.size()));
        }
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, null);
            }
        });
    }
}
