/*
 * Singleton profile provider for the chat kit that shows each chat user id, unchanged, as the
 * display name.
 */
package com.rallavo.emim.util.chat;

import cn.leancloud.chatkit.LCChatProfileProvider;

/**
 * 聊天用户信息：聊天的用户 id 就是用户名，直接显示。
 */
public class CustomUserProvider implements LCChatProfileProvider {
    private static final CustomUserProvider instance = new CustomUserProvider();

    public static CustomUserProvider getInstance() {
        return instance;
    }

    @Override
    public String getName(String userId) {
        return userId;
    }
}
