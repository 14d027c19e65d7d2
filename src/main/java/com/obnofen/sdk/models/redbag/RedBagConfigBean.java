/*
 * Carries the red-bag activity configuration that Gson parses: the activity and flash status
 * strings, the pay-bonus flag, the activity time, rule and server text, the new-user bonus, the
 * sharing link and QR code address, and the role's participation state. Three RedBagBean lists,
 * for level, flash and pay rewards, sit beside a bonus balance. isRoleInRedbagActivity turns the
 * raw participation string into a boolean.
 */
package com.obnofen.sdk.models.redbag;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedBagConfigBean {
    /**
     * These are the values for payRedBagStatus. Because that field is a primitive int, a response
     * without payBonusStatus leaves it at 0, which reads as PAY_RED_BAG_INVALID.
     */
    public static final int PAY_RED_BAG_VALID = 1;
    public static final int PAY_RED_BAG_INVALID = 0;
    /**
     * redBagStatus and ltStatus are kept as raw strings with getters only, so nothing in this
     * class changes them after parsing; RedBagProfileConfigBean reads the same keys and turns them
     * into booleans by comparing them with "1".
     */
    @SerializedName("redBagStatus")
    private String redBagStatus;
    @SerializedName("ltStatus")
    private String flashRedBagStatus;
    @SerializedName("payBonusStatus")
    private int payRedBagStatus;
    @SerializedName("activityTime")
    private String activityTime;
    @SerializedName("rule")
    private String activityRule;
    @SerializedName("activityServer")
    private String activityServer;
    @SerializedName("newBonus")
    private String newUserBonus;
    @SerializedName("shareLink")
    private String gameSharingUrl;
    @SerializedName("code")
    private String gameSharingQRCodeUrl;
    @SerializedName("roleParticipateState")
    private String roleInRedbagActivity;
    @SerializedName("participateRoleName")
    private String roleNameInRedbagActivity;
    private String bonusBalance;
    private List<RedBagBean> levelRedBagList;
    private List<RedBagBean> flashRedBagList;
    private List<RedBagBean> payRedBagList;

    public String getActivityTime() {
        return this.activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getBonusBalance() {
        return this.bonusBalance;
    }

    public void setBonusBalance(String bonusBalance) {
        this.bonusBalance = bonusBalance;
    }

    public String getGameSharingQRCodeUrl() {
        return this.gameSharingQRCodeUrl;
    }

    public void setGameSharingQRCodeUrl(String gameSharingQRCodeUrl) {
        this.gameSharingQRCodeUrl = gameSharingQRCodeUrl;
    }

    public String getGameSharingUrl() {
        return this.gameSharingUrl;
    }

    public void setGameSharingUrl(String gameSharingUrl) {
        this.gameSharingUrl = gameSharingUrl;
    }

    public String getActivityRule() {
        return this.activityRule;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
    }

    public String getActivityServer() {
        return this.activityServer;
    }

    public void setActivityServer(String activityServer) {
        this.activityServer = activityServer;
    }

    public String getNewUserBonus() {
        return this.newUserBonus;
    }

    public void setNewUserBonus(String newUserBonus) {
        this.newUserBonus = newUserBonus;
    }

    public String getRedBagStatus() {
        return this.redBagStatus;
    }

    public String getFlashRedBagStatus() {
            return this.flashRedBagStatus;
    }

    public int getPayRedBagStatus() {
        return this.payRedBagStatus;
    }

    public void setPayRedBagStatus(int payRedBagStatus) {
            this.payRedBagStatus = payRedBagStatus;
    }

    public List<RedBagBean> getLevelRedBagList() {
        return this.levelRedBagList;
    }

    public void setLevelRedBagList(List<RedBagBean> levelRedBagList) {
        this.levelRedBagList = levelRedBagList;
    }

    public List<RedBagBean> getPayRedBagList() {
        return this.payRedBagList;
    }

    public void setPayRedBagList(List<RedBagBean> payRedBagList) {
        this.payRedBagList = payRedBagList;
    }

    public void setFlashRedBagList(List<RedBagBean> flashRedBagList) {
        this.flashRedBagList = flashRedBagList;
    }

    public List<RedBagBean> getFlashRedBagList() {
        return this.flashRedBagList;
    }

    /**
     * TextUtils.equals is null-safe, so a missing roleParticipateState gives false instead of
     * throwing. Only the exact string "1" gives true, so "01" or " 1" give false.
     */
    public boolean isRoleInRedbagActivity() {
        return TextUtils.equals(this.roleInRedbagActivity, "1");
    }

    public String getRoleNameInRedbagActivity() {
            return this.roleNameInRedbagActivity;
    }
}
