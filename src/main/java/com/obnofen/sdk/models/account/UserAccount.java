/*
 * Account profile for a logged-in user, whose fields are tied to JSON keys through Gson's
 * SerializedName, some under keys that differ from the field name, such as shopState and
 * officialAccount. The constructor fills defaults for the flag fields, and the boolean getters
 * turn those integer or string codes into true or false, mostly by comparing with 1 or "1". A few
 * derived checks sit on top: isTrueName needs both a name and an ID card, getAge parses the
 * birthday, and serverInActivity looks up the activity server list. setExtension does not store
 * its argument as given but wraps it in a state-and-data envelope.
 */
package com.obnofen.sdk.models.account;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.obnofen.sdk.utils.Logger;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserAccount {

    // 实名制类型：关闭实名制
    public static final int REAL_NAME_TYPE_CLOSED = 1;
    // 实名制类型：宽松
    public static final int REAL_NAME_TYPE_LOOSE = 2;
    // 实名制类型：严格
    public static final int REAL_NAME_TYPE_STRICT = 3;
    // 新规验证类型
    public static final int REAL_NAME_TYPE_NEW_POLICY = 4;

    @SerializedName("uid")
    private String uid;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("profile")
    private String profile;
    @SerializedName("sid")
    private String sid;
    @SerializedName("token")
    private String token;

    /**
     * Holds "1" when the account was registered, as isAccountRegister checks; the constructor
     * starts it at "0".
     */
    @SerializedName("isPhoneReg")
    private String isPhoneReg;
    /**
     * Left null by the constructor, so getTrueNameType can return null until a value is set.
     */
    @SerializedName("trueNameType")
    private Integer trueNameType;
    @SerializedName("trueName")
    private String trueName;
    @SerializedName("idCard")
    private String idCard;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("userSex")
    private String sex;
    /**
     * Boxed 0-or-1 flag; getIsBindMobile unboxes it, so it must be non-null when read, which the
     * constructor default of 0 ensures until something replaces it.
     */
    @SerializedName("isBindMobile")
    private Integer isBindMobile;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("isOldUser")
    private Integer isOldUser;
    @SerializedName("adult")
    private Integer adult;
    @SerializedName("playState")
    private Integer playState;
    /**
     * Read under the JSON key shopState; the constructor default of 2 makes getShowFloatShop false
     * until a 1 arrives.
     */
    @SerializedName("shopState")
    private Integer showFloatShop;

    @SerializedName("officialAccount")
    private String redPacketBindWeChatAccount;

    @SerializedName("buoyState")
    private String buoyState;

    @SerializedName("autoLoginState")
    private String autoLoginState;
    @SerializedName("maskName")
    private String maskName;
    @SerializedName("isTest")
    private Integer isTest;

    @SerializedName("redBagStatus")
    private String redBagStatus;

    /**
     * Has no SerializedName and no constructor default, so it stays false until setFirstLogin is
     * called.
     */
    private boolean firstLogin;
    private boolean wechatLogin = false;

    /**
     * Holds the envelope built by setExtension, not the raw text passed in.
     */
    private String extension;
    // 记录活动的服务器id列表
    private List<String> activityServerIdList;

    /**
     * These defaults make a fresh account read as not phone-registered, not bound to a mobile, an
     * old user, not adult, play enabled and float shop hidden. Fields not set here, such as
     * trueNameType and isTest, stay null.
     */
    public UserAccount() {
        isPhoneReg = "0";
        sex = "0";
        isBindMobile = 0;
        isOldUser = 1;
        adult = 0;
        playState = 1;
        showFloatShop = 2;
        buoyState = "0";
        redBagStatus = "0";
    }

    /**
     * True only when both trueName and idCard are non-null and non-empty; for example, a name with
     * an empty ID card gives false. Any exception is logged and also yields false.
     */
    public boolean isTrueName(){
         boolean hasTrueName = false;
         try {
             hasTrueName = trueName != null && idCard != null && !TextUtils.isEmpty(trueName) && !TextUtils.isEmpty(idCard);
         } catch (Exception e){
             Logger.error(e);
         }
        return hasTrueName;
    }

    /**
     * isTrueName is computed on the spot rather than stored. birthday, playState, redBagStatus,
     * firstLogin, wechatLogin and activityServerIdList are not printed.
     */
    @Override
    public String toString() {
        return "UserAccount{" +
                "uid='" + uid + '\'' +
                ", username='" + userName + '\'' +
                ", nickname='" + nickName + '\'' +
                ", profile='" + profile + '\'' +
                ", sid='" + sid + '\'' +
                ", token='" + token + '\'' +
                ", isPhoneReg='" + isPhoneReg + '\'' +
                ", trueNameType=" + trueNameType +
                ", isTrueName=" + isTrueName() +
                ", trueName='" + trueName + '\'' +
                ", idCard='" + idCard + '\'' +
                ", sex='" + sex + '\'' +
                ", isBindMobile=" + isBindMobile +
                ", mobile='" + mobile + '\'' +
                ", isOldUser=" + isOldUser +
                ", adult=" + adult +
                ", showFloatShop=" + showFloatShop +
                ", redPacketBindWeChatAccount='" + redPacketBindWeChatAccount + '\'' +
                ", buoyState='" + buoyState + '\'' +
                ", autoLoginState=" + autoLoginState +
                ", maskName='" + maskName + '\'' +
                ", isTest=" + isTest +
                ", extension=" + extension +
                '}';
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Integer getTrueNameType() {
        return trueNameType;
    }

    public void setTrueNameType( Integer trueNameType) {
        this.trueNameType = trueNameType;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * True only for exactly 1; the stored Integer is unboxed for the comparison.
     */
    public boolean getIsBindMobile() {
        return isBindMobile == 1;
    }

    public void setIsBindMobile(Integer isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Same rule as getIsBindMobile: 1 means old user and any other value means not; the default of
     * 1 makes a new instance an old user.
     */
    public boolean getIsOldUser() {
        return isOldUser == 1;
    }

    public void setIsOldUser(Integer isOldUser) {
        this.isOldUser = isOldUser;
    }

    /**
     * Returns int, so a null adult value would throw NullPointerException on unboxing; isAdult
     * gives the 1-or-not view.
     */
    public int getAdult() {
        return adult;
    }

    public void setAdult(Integer adult) {
        this.adult = adult;
    }

    public void setPlayState(Integer playState) { this.playState = playState; }

    public Integer getPlayState(){ return playState; }

    public boolean getShowFloatShop() {
        return showFloatShop == 1;
    }

    public void setShowFloatShop(Integer showFloatShop) {
        this.showFloatShop = showFloatShop;
    }

    public String getRedPacketBindWeChatAccount() { return redPacketBindWeChatAccount; }

    public void setRedPacketBindWeChatAccount(String redPacketBindWeChatAccount) { this.redPacketBindWeChatAccount = redPacketBindWeChatAccount; }

    public String getBuoyState() { return buoyState; }

    public void setBuoyState(String buoyState) { this.buoyState = buoyState; }

    public void setRedBagStatus(String status) {
        this.redBagStatus = status;
    }

    public String getRedBagStatus() {
        return redBagStatus;
    }

    public String getAutoLoginState() { return autoLoginState; }

    public void setAutoLoginState(String autoLoginState) { this.autoLoginState = autoLoginState; }

    public String getMaskName() { return maskName; }

    public void setMaskName(String maskName) { this.maskName = maskName; }

    public Integer getIsTest() { return isTest; }

    public void setIsTest(Integer isTest) { this.isTest = isTest; }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsPhoneReg() {
        return isPhoneReg;
    }

    public void setIsPhoneReg(String isPhoneReg) {
        this.isPhoneReg = isPhoneReg;
    }

    /**
     * TextUtils.equals tolerates null, so a null isPhoneReg simply gives false; only the string
     * "1" counts.
     */
    public boolean isAccountRegister(){
        return TextUtils.equals(isPhoneReg, "1");
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Wraps the given JSON object text as {"state":{"code":1,"msg":""},"data":<parsed input>}, so
     * passing {"a":1} makes getExtension return an object with that state and data {"a":1}.
     */
    public void setExtension(String extension) {
        try {
            JSONObject state = new JSONObject();
            state.put("code", 1);
            state.put("msg", "");

            JSONObject data = new JSONObject();
            data.put("state", state);
            // Parsing happens just before the assignment, so input that is null or not a JSON
            // object throws here and the field is never touched.
            data.put("data", new JSONObject(extension));

            this.extension = data.toString();
        } catch (Exception e) {
            // On failure the previous extension value stays in place, and the error goes only to
            // the stack trace.
            e.printStackTrace();
        }
    }

    public void setActivityServerIdList(List<String> list) {
        this.activityServerIdList = list;
    }

    public List<String> getActivityServerIdList() {
        return activityServerIdList;
    }

    /**
     * False when the list was never set; otherwise a plain contains check, so matching is exact
     * and case-sensitive.
     */
    public boolean serverInActivity(String serverId) {
        return activityServerIdList != null && activityServerIdList.contains(serverId);
    }

    /**
     * Only 1 means adult; the constructor's 0 and any other code mean not adult.
     */
    public boolean isAdult() {
        return adult == 1;
    }

    /**
     * The default playState of 1 makes a new account playable until another value is set.
     */
    public boolean playEnable() {
        return playState == 1;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public boolean isFirstLogin() {
        return this.firstLogin;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * 获取年龄
     * @return 年龄，解析失败时为 0
     */
    public int getAge(){
        // Stays 0 when parsing fails, so a missing or malformed birthday cannot be told apart from
        // a child under one year old.
        int age = 0;
        try {
            DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyyMMdd");
            // Expects eight digits as year, month, day; a null birthday, as in a fresh instance,
            // or any other layout throws and is caught below.
            LocalDate date = LocalDate.parse(birthday, fmt);
            // Counts only whole years completed: a birthday one day short of its 18th anniversary
            // gives 17, and a birthday after today gives zero or a negative number.
            age = Period.between(date, LocalDate.now()).getYears();
        }catch (Exception e){
            Logger.log(e.toString());
        }
        return age;
    }

    public void setWechatLogin(boolean wechatLogin) {
        this.wechatLogin = wechatLogin;
    }

    public boolean isWechatLogin() {
        return this.wechatLogin;
    }
}
