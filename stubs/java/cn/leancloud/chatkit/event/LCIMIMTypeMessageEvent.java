// Stand-in for ChatKit's cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent as this app uses it:
// an order's conversation and its state (OrderManager stores an order.IOrderState there).
package cn.leancloud.chatkit.event;

import com.avos.avoscloud.im.v2.AVIMConversation;

public class LCIMIMTypeMessageEvent {
    public AVIMConversation conversation;
    public Object orderState;
}
