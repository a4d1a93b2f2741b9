// Stand-in for the LeanCloud IM SDK's com.avos.avoscloud.im.v2.messages.AVIMTextMessage: a text
// whose content is the JSON {"_lctype":-1,"_lctext":text}.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessage;

import org.json.JSONObject;

public class AVIMTextMessage extends AVIMMessage {
    private String text;

    public void setText(String text) {
        this.text = text;
        content = "{\"_lctype\":-1,\"_lctext\":" + JSONObject.quote(text) + "}";
    }

    public String getText() {
        return text;
    }
}
