/*
 * Holder of the logged-in user's phone, language, token and username, with no setters.
 * CommonUtil.getUserInfo2 builds it from the saved session, and saveUserInfo writes it back.
 */
package com.rallavo.emim.util;

/**
 * 登录的译员：手机号、语言、token、用户名
 */
public class User {
    private String userPhone;
    private String language;
    private String token;
    private String username;

    public User(String userPhone, String language, String token, String username) {
        this.userPhone = userPhone;
        this.language = language;
        this.token = token;
        this.username = username;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getLanguage() {
        return language;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
