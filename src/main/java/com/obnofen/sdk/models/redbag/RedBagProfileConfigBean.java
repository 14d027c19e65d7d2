/*
 * Collects a player's red-bag profile as Gson parses it: balance, WeChat binding state, nickname
 * and avatar, VIP and real-name status, the set of activity servers, activity and flash status,
 * one RedBagExchangeConfig each for level and flash rewards, binding tips, official account text
 * and the role's participation. Status strings are stored raw and read through checks that compare
 * them with "1", turning each into a boolean. It reads the redBagStatus, ltStatus,
 * roleParticipateState and participateRoleName keys just as RedBagConfigBean does.
 */
package com.obnofen.sdk.models.redbag;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class RedBagProfileConfigBean {
    /**
     * The VIP status codes are the strings "0" to "3". Nothing in this class compares
     * vipAuthStatus with them, and getVipAuthStatus returns the raw text unchecked.
     */
    public static final String VIP_STATUS_DISABLE = "0";
    public static final String VIP_STATUS_UNSATISFIED = "1";
    public static final String VIP_STATUS_UNSATISFIED_AND_NOT_CERTIFIED = "2";
    public static final String VIP_STATUS_CERTIFIED = "3";
    private final String RED_BAG_ACTIVITY_CLOSED = "0";
    private final String RED_BAG_ACTIVITY_OPEN = "1";
    private String redBagBalance;
    private String wechatBoundStatus;
    private String wechatNickName;
    private String wechatAvatarUrl;
    private String vipAuthStatus;
    @SerializedName("realNameAuthState")
    private String accountRealNameAuthStatus;
    /**
     * Being a Set, this holds each server id once, so repeated entries in the incoming list
     * collapse to one. The setter keeps the caller's own set object, so later changes to that set
     * show through getActivityServers.
     */
    private Set<String> activityServers;
    @SerializedName("redBagStatus")
    private String redbagStatus;
    @SerializedName("ltStatus")
    private String flashRedbagStatus;
    private RedBagExchangeConfig levelRedBagExchangeConfig;
    private RedBagExchangeConfig flashRedBagExchangeConfig;
    @SerializedName("bindStep")
    private String wechatBindingTips;
    @SerializedName("officialAccount")
    private String officialWechatAccount;
    @SerializedName("roleParticipateState")
    private String roleInRedbagActivity;
    @SerializedName("participateRoleName")
    private String roleNameInRedbagActivity;

    public void setRedbagStatus(String redbagStatus) {
        this.redbagStatus = redbagStatus;
    }

    /**
     * Returns true only when redbagStatus is exactly "1"; "0", null or any other value gives
     * false, because TextUtils.equals treats null as unequal to a non-null string.
     */
    public boolean redbagActivityEnable() {
        return TextUtils.equals(this.redbagStatus, RED_BAG_ACTIVITY_OPEN);
    }

    public void setFlashRedbagStatus(String flashRedbagStatus) {
        this.flashRedbagStatus = flashRedbagStatus;
    }

    /**
     * Applies the same rule as redbagActivityEnable to the ltStatus value.
     */
    public boolean flashRedbagActivityEnable() {
            return TextUtils.equals(this.flashRedbagStatus, RED_BAG_ACTIVITY_OPEN);
    }

    public String getWechatBindingTips() {
        return this.wechatBindingTips;
    }

    public String getOfficialWechatAccount() {
            return this.officialWechatAccount;
        }

    /**
     * Matches RedBagConfigBean.isRoleInRedbagActivity: only the exact string "1" gives true.
     */
    public boolean isRoleInRedbagActivity() {
        return TextUtils.equals(this.roleInRedbagActivity, "1");
    }

    public String getRoleNameInRedbagActivity() {
            return this.roleNameInRedbagActivity;
    }

    public void setActivityServers(Set<String> activityServers) {
        this.activityServers = activityServers;
    }

    public Set<String> getActivityServers() {
        return this.activityServers;
    }

    public void setRedBagBalance(String redBagBalance) {
        this.redBagBalance = redBagBalance;
    }

    public String getRedBagBalance() {
        return this.redBagBalance;
    }

    public void setWechatBoundStatus(String wechatBoundStatus) {
        this.wechatBoundStatus = wechatBoundStatus;
    }

    /**
     * True only for the exact string "1"; null or any other value makes this false.
     */
    public boolean isWechatBound() {
        return TextUtils.equals(this.wechatBoundStatus, "1");
    }

    public void setWechatNickName(String wechatNickName) {
        this.wechatNickName = wechatNickName;
    }

    public String getWechatNickName() {
        return this.wechatNickName;
    }

    public void setWechatAvatarUrl(String wechatAvatarUrl) {
        this.wechatAvatarUrl = wechatAvatarUrl;
    }

    public String getWechatAvatarUrl() {
            return this.wechatAvatarUrl;
    }

    public void setVipAuthStatus(String vipAuthStatus) {
            this.vipAuthStatus = vipAuthStatus;
    }

    public String getVipAuthStatus() {
        return this.vipAuthStatus;
    }

    public String getAccountRealNameAuthStatus() {
        return this.accountRealNameAuthStatus;
    }

    public void setLevelRedBagExchangeConfig(RedBagExchangeConfig redBagExchangeConfig) {
            this.levelRedBagExchangeConfig = redBagExchangeConfig;
    }

    public RedBagExchangeConfig getLevelRedBagExchangeConfig() {
        return this.levelRedBagExchangeConfig;
    }

    public void setFlashRedBagExchangeConfig(RedBagExchangeConfig redBagExchangeConfig) {
        this.flashRedBagExchangeConfig = redBagExchangeConfig;
    }

    public RedBagExchangeConfig getFlashRedBagExchangeConfig() {
        return this.flashRedBagExchangeConfig;
    }

    public String toString() {
        return "RedBagProfileConfigBean{redBagBalance='" + this.redBagBalance + '\'' + ", wechatBoundStatus='" + this.wechatBoundStatus + '\'' + ", wechatNickName='" + this.wechatNickName + '\'' + ", wechatAvatarUrl='" + this.wechatAvatarUrl + '\'' + ", accountRealNameAuthStatus='" + this.accountRealNameAuthStatus + '\'' + ", activityServers=" + this.activityServers + ", redbagStatus='" + this.redbagStatus + '\'' + ", flashRedbagStatus='" + this.flashRedbagStatus + '\'' + ", levelRedBagExchangeConfig=" + this.levelRedBagExchangeConfig + ", flashRedBagExchangeConfig=" + this.flashRedBagExchangeConfig + ", wechatBindingTips='" + this.wechatBindingTips + '\'' + ", officialWechatAccount='" + this.officialWechatAccount + '\'' + ", roleInRedbagActivity='" + this.roleInRedbagActivity + '\'' + ", roleNameInRedbagActivity='" + this.roleNameInRedbagActivity + '\'' + '}';
    }
}
