// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.AVIMMessage: content (JSON text),
// sender and time, the last two set when AVIMConversation.sendMessage stores it.
package com.avos.avoscloud.im.v2;

public class AVIMMessage {
    protected String content;
    String from;
    long timestamp;

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
