/*
 * Read-only model of login data keyed by openid, unionid and account ids, with each field tied to
 * a JSON key through Gson's SerializedName. There are no setters, and only part of the fields have
 * getters: sid, user name, sdkUid, the real-name data, adult and the token.
 */
package com.obnofen.sdk.models.account;

import com.google.gson.annotations.SerializedName;

public class WechatAccountModel {
    @SerializedName("openid")
    private String openId;
    @SerializedName("unionid")
    private String unionId;
    @SerializedName("uid")
    private String uid;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("sid")
    private String sid;
    @SerializedName("loginId")
    private String loginId;
    @SerializedName("time")
    private String time;
    @SerializedName("usAppId")
    private String usAppId;
    @SerializedName("usSubChannelId")
    private String usSubChannelId;
    @SerializedName("usChannelId")
    private String usChannelId;
    @SerializedName("sdkUid")
    private String sdkUid;
    @SerializedName("idCard")
    private String idCard;
    @SerializedName("birthday")
    private String birthDay;
    @SerializedName("adult")
    private Integer adult;
    @SerializedName("trueNameType")
    private Integer trueNameType;
    @SerializedName("trueName")
    private String trueName;
    @SerializedName("sign")
    private String sign;
    /**
     * Starts as an empty string, so getToken returns "" rather than null unless something writes
     * null; it is read from the autoLoginToken key.
     */
    @SerializedName("autoLoginToken")
    private String token = "";

    public String getSid() {
        return sid;
    }

    public String getUserName() {
        return userName;
    }

    public String getSdkUid() {
        return sdkUid;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getBirthDay() {
        return birthDay;
    }

    /**
     * Boxed with no initializer, so it is null until filled, and a caller unboxing it needs a null
     * check first.
     */
    public Integer getAdult() {
        return adult;
    }

    public String getTrueName() {
        return trueName;
    }

    public Integer getTrueNameType() {
        return trueNameType;
    }

    public String getToken() {
        return token;
    }

    /**
     * Lists most fields but leaves out sid, birthDay, trueNameType and token. openId, unionId,
     * loginId, time, sign and the channel ids have no getter, so in this class they are visible
     * only here.
     */
    @Override
    public String toString() {
        return "WechatAccountModel{" +
                "openId='" + openId + '\'' +
                ", unionId='" + unionId + '\'' +
                ", uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", loginId='" + loginId + '\'' +
                ", time='" + time + '\'' +
                ", usAppId='" + usAppId + '\'' +
                ", usSubChannelId='" + usSubChannelId + '\'' +
                ", usChannelId='" + usChannelId + '\'' +
                ", sdkUid='" + sdkUid + '\'' +
                ", idCard='" + idCard + '\'' +
                ", trueName='" + trueName + '\'' +
                ", adult='" + adult + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
