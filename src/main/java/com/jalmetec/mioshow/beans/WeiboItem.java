/*
 * Holds the six strings of one bound account, each with a plain getter and setter. The provider
 * code is also a string, so callers compare type as text.
 */
package com.jalmetec.mioshow.beans;

/**
 * One bound third-party account. type is the provider code: 1 sina, 2 qq, 3 MSN, 4 renren,
 * 6 sohu, 7 wangyi.
 */
public class WeiboItem {
    private String type;
    private String account;
    private String username;
    private String account_id;
    /**
     * The token pair is stored exactly as given; neither setter checks for null or empty values.
     */
    private String token;
    private String token_secret;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken_secret() {
        return token_secret;
    }

    public void setToken_secret(String token_secret) {
        this.token_secret = token_secret;
    }
}
