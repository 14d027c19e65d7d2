/*
 * Holds one saved login as plain fields behind getters and setters. equals uses TextUtils.equals
 * on the account, so two objects with null accounts are equal. hashCode returns 0 for a null
 * account, which keeps the two consistent for use in hash collections and for List.remove by
 * object.
 */
package com.obnofen.sdk.models.account;

import android.text.TextUtils;

/**
 * 本地保存的账号，对应数据库表 t_accountlist 的一行（timestamp 列存在 date 里）。
 * 两个对象账号相同即视为同一账号。
 */
public class LocalAccount {

    private String account;
    private String password;
    private String token;
    private boolean autoLogin;
    private String date;

    public LocalAccount() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalAccount)) return false;
        return TextUtils.equals(account, ((LocalAccount) o).account);
    }

    @Override
    public int hashCode() {
        return account == null ? 0 : account.hashCode();
    }

    @Override
    public String toString() {
        // A non-empty password prints as six asterisks and an empty or null one as an empty
        // string, so neither the password nor its length reaches a log. The token and the other
        // fields print as they are.
        return "LocalAccount{" +
                "account='" + account + '\'' +
                ", password='" + (TextUtils.isEmpty(password) ? "" : "******") + '\'' +
                ", token='" + token + '\'' +
                ", autoLogin=" + autoLogin +
                ", date='" + date + '\'' +
                '}';
    }
}
