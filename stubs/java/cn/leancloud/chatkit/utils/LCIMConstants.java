// Stand-in for ChatKit's cn.leancloud.chatkit.utils.LCIMConstants: extra keys and the action of
// the intent a chat notification carries.
package cn.leancloud.chatkit.utils;

public class LCIMConstants {
    public static final String PEER_ID = "peer_id";
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String CHAT_NOTIFICATION_ACTION = "cn.leancloud.chatkit.notification_action";
}
