/*
 * Holds the four values given to its constructor with no setters; each getter returns its field
 * exactly as passed, without checks, so a null argument comes back as null.
 */
package com.valnotra.lxclouddict.util;

/**
 * 登录用户：账号、密码、token、语言
 */
public class User {
    private String id;
    private String pwd;
    private String token;
    private String language;

    public User(String id, String pwd, String token, String language) {
        this.id = id;
        this.pwd = pwd;
        this.token = token;
        this.language = language;
    }

    public String getId() {
        return id;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public String getLanguage() {
        return language;
    }
}
