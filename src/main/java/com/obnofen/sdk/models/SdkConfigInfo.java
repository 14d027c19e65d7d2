/*
 * Holds SDK configuration filled by Gson from JSON, mapping terse JSON keys onto descriptive
 * fields through @SerializedName. appId and appKey carry no annotation, so Gson maps them by field
 * name, and their setters let them be filled separately. Flag fields stay raw strings as received,
 * and their boolean getters convert on read. Three compare against "open" and the other three
 * against "1". A missing key leaves the field null, which makes that getter throw a
 * NullPointerException.
 */
package com.obnofen.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * SDK配置信息
 */
public class SdkConfigInfo {

    /**
     * Raw string; getShowUserAgreement compares it with "open", so "OPEN" or "1" both read as
     * false, because equals is exact and case-sensitive.
     */
    @SerializedName("xieyistate")
    private String showUserAgreement;

    @SerializedName("otherWayState")
    private String showOtherWayFindPass;

    @SerializedName("logoState")
    private String showSdkLogo;

    @SerializedName("gameName")
    private String gameName;

    /**
     * Boxed Integer, so it stays null when the key is absent, and its getter passes that null
     * through.
     */
    @SerializedName("agreementType")
    private Integer agreementType;

    @SerializedName("name")
    private String company;

    @SerializedName("shortName")
    private String sdkName;

    @SerializedName("buoyIcon")
    private String floatViewUrl;

    /**
     * Kept as a string exactly as received; nothing here parses it into a number.
     */
    @SerializedName("buoyIconSize")
    private String floatViewSize;

    @SerializedName("KF_tel")
    private String customerServicePhoneNumber;

    @SerializedName("QQofficialAccount")
    private String customerServiceQQAccount;

    @SerializedName("VofficialAccountKF")
    private String customerServiceWeChatAccount;

    @SerializedName("buoyMenuState")
    private String floatMenuConfig;

    /**
     * Unlike the "open" flags above, this one reads as true only for the string "1".
     */
    @SerializedName("redBagStatus")
    private String showRedBagFloat;

    @SerializedName("officialAccount")
    private String redPacketBindWeChatAccount;

    /**
     * Mapped from banLoginWay; getOnlyPhoneLogin returns true only when the value is "1".
     */
    @SerializedName("banLoginWay")
    private String onlyPhoneLogin;

    /**
     * Public, unlike the other fields, so outside code can read or write the raw string without
     * the getter's "1" check.
     */
    @SerializedName("publicityState")
    public String showFloatActivityState;

    private String appId;

    private String appKey;

    @Override
    public String toString() {
        // Lists every field by its Java name rather than its JSON key, with string values quoted
        // and agreementType unquoted.
        return "SdkConfigInfo{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", showUserAgreement='" + showUserAgreement + '\'' +
                ", showOtherWayFindPass='" + showOtherWayFindPass + '\'' +
                ", showSdkLogo='" + showSdkLogo + '\'' +
                ", gameName='" + gameName + '\'' +
                ", agreementType=" + agreementType +
                ", company='" + company + '\'' +
                ", sdkName='" + sdkName + '\'' +
                ", floatViewUrl='" + floatViewUrl + '\'' +
                ", floatViewSize='" + floatViewSize + '\'' +
                ", customerServicePhoneNumber='" + customerServicePhoneNumber + '\'' +
                ", customerServiceQQAccount='" + customerServiceQQAccount + '\'' +
                ", customerServiceWeChatAccount='" + customerServiceWeChatAccount + '\'' +
                ", floatMenuConfig='" + floatMenuConfig + '\'' +
                ", showRedBagFloat='" + showRedBagFloat + '\'' +
                ", redPacketBindWeChatAccount='" + redPacketBindWeChatAccount + '\'' +
                ", onlyPhoneLogin='" + onlyPhoneLogin + '\'' +
                ", showFloatActivityState='" + showFloatActivityState + '\'' +
                '}';
    }

    public boolean getShowUserAgreement() {
        // Precondition: showUserAgreement must be non-null, because calling equals on it when the
        // key was missing throws a NullPointerException.
        return showUserAgreement.equals("open");
    }

    /**
     * Stores the raw value; for example, setShowUserAgreement("open") makes the getter return
     * true, and any other string makes it return false.
     */
    public void setShowUserAgreement(String showUserAgreement) {
        this.showUserAgreement = showUserAgreement;
    }

    public boolean getShowOtherWayFindPass() {
        return showOtherWayFindPass.equals("open");
    }

    public void setShowOtherWayFindPass(String showOtherWayFindPass) {
        this.showOtherWayFindPass = showOtherWayFindPass;
    }

    public boolean getShowSdkLogo() {
        return showSdkLogo.equals("open");
    }

    public void setShowSdkLogo(String showSdkLogo) {
        this.showSdkLogo = showSdkLogo;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public Integer getAgreementType() {
        return agreementType;
    }

    public void setAgreementType(Integer agreementType) {
        this.agreementType = agreementType;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getFloatViewUrl() {
        return floatViewUrl;
    }

    public void setFloatViewUrl(String floatViewUrl) {
        this.floatViewUrl = floatViewUrl;
    }

    public String getFloatViewSize() {
        return floatViewSize;
    }

    public void setFloatViewSize(String floatViewSize) {
        this.floatViewSize = floatViewSize;
    }

    public String getCustomerServicePhoneNumber() {
        return customerServicePhoneNumber;
    }

    public void setCustomerServicePhoneNumber(String customerServicePhoneNumber) {
        this.customerServicePhoneNumber = customerServicePhoneNumber;
    }

    public String getCustomerServiceQQAccount() {
        return customerServiceQQAccount;
    }

    public void setCustomerServiceQQAccount(String customerServiceQQAccount) {
        this.customerServiceQQAccount = customerServiceQQAccount;
    }

    public String getCustomerServiceWeChatAccount() {
        return customerServiceWeChatAccount;
    }

    public void setCustomerServiceWeChatAccount(String customerServiceWeChatAccount) {
        this.customerServiceWeChatAccount = customerServiceWeChatAccount;
    }

    public String getFloatMenuConfig() {
        return floatMenuConfig;
    }

    public void setFloatMenuConfig(String floatMenuConfig) {
        this.floatMenuConfig = floatMenuConfig;
    }

    public boolean getShowRedBagFloat() {
        // For example, "1" gives true, while "0", "open" or "true" give false.
        return showRedBagFloat.equals("1");
    }

    public void setShowRedBagFloat(String showRedBagFloat) {
        this.showRedBagFloat = showRedBagFloat;
    }

    public String getRedPacketBindWeChatAccount() {
        return redPacketBindWeChatAccount;
    }

    public void setRedPacketBindWeChatAccount(String redPacketBindWeChatAccount) {
        this.redPacketBindWeChatAccount = redPacketBindWeChatAccount;
    }

    public boolean getOnlyPhoneLogin() {
        return onlyPhoneLogin.equals("1");
    }

    public void setOnlyPhoneLogin(String onlyPhoneLogin) {
        this.onlyPhoneLogin = onlyPhoneLogin;
    }

    /**
     * Reads the same field that is public above, so a direct assignment of "1" also makes this
     * return true.
     */
    public boolean getShowFloatActivityState() {
        return showFloatActivityState.equals("1");
    }

    public void setShowFloatActivityState(String showFloatActivityState) {
        this.showFloatActivityState = showFloatActivityState;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
