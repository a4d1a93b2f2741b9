// Stand-in for ChatKit's cn.leancloud.chatkit.LCChatProfileProvider: gives the name shown for a
// chat user id (the chat page labels each message with it).
package cn.leancloud.chatkit;

public interface LCChatProfileProvider {
    String getName(String userId);
}
