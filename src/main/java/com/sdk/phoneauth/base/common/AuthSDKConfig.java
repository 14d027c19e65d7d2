/*
 * Holds the fixed settings for a phone-number auth screen: a provider channel, the app id and
 * secret, treaty and privacy URLs, logo size and visibility, image paths for the dialog, button,
 * checkbox and each sign-in option, and two colors. Callers fill a Builder through chained with*
 * setters, and build() passes every value into the constructor, which copies them into final
 * fields that cannot change afterwards. A setter that is never called leaves the Java default in
 * place: 0 for ints, false for booleans and null for strings. Nothing here checks or reads the
 * values; the config only carries them.
 */
package com.sdk.phoneauth.base.common;

public class AuthSDKConfig {
    /**
     * Values for channel. A Builder that never calls withChannel produces channel 0, which matches
     * neither constant.
     */
    public static final int TENCENT = 1;
    public static final int ALIYUN = 2;
    /**
     * Sign-in type codes, the values PhoneAuthCallback.onSignInSwitch documents. Cancel is -1 and
     * the three choices are 0 to 2. TYPE_SIGN_IN_ACCOUNT has the same value 1 as TENCENT, so
     * compare a sign-in type only with these TYPE_SIGN_IN_* constants and never with the channel
     * constants.
     */
    public static final int TYPE_SIGN_IN_CANCEL = -1;
    public static final int TYPE_SIGN_IN_PHONE_NUMBER = 0;
    public static final int TYPE_SIGN_IN_ACCOUNT = 1;
    public static final int TYPE_SIGN_IN_WECHAT = 2;

    /**
     * Every field is public and final, so it can be read directly or through the matching getter
     * and is fixed once the constructor returns.
     */
    public final int channel;
    public final String appId;
    public final String appSecret;
    public final String userTreatyUrl;
    public final String userPrivacyUrl;
    public final boolean logoVisible;
    public final String logoPicPath;
    /**
     * No range or unit is enforced here. If the builder never sets them, both are 0.
     */
    public final int logoWidth;
    public final int logoHeight;
    public final String dialogBackgroundPath;
    public final String loginButtonBackgroundPath;
    public final String accountLoginPicPath;
    public final String phoneLoginPicPath;
    public final String wechatLoginPicPath;
    public final String treatyCheckboxImagePath;
    /**
     * Both colors are stored as plain ints and default to 0 when the builder does not set them.
     */
    public final int normalTextColor;
    public final int themeColor;

    // showPrivacyAlert and agreedPrivacyAlertWithAutoLogin are accepted but not stored
    public AuthSDKConfig(int channel,
                          String appId,
                          String appSecret,
                          String userTreatyUrl,
                          String userPrivacyUrl,
                          boolean logoVisible,
                          String logoPicPath,
                          int logoWidth,
                          int logoHeight,
                          String dialogBackgroundPath,
                          String loginButtonBackgroundPath,
                          String accountLoginPicPath,
                          String phoneLoginPicPath,
                          String wechatLoginPicPath, String treatyCheckboxImagePath, int normalTextColor, int themeColor, boolean showPrivacyAlert, boolean agreedPrivacyAlertWithAutoLogin) {
        // Each parameter is assigned as it comes, with no validation, so null paths, empty URLs
        // and zero sizes reach the fields unchanged.
        this.channel = channel;
        this.appId = appId;
        this.appSecret = appSecret;
        this.userTreatyUrl = userTreatyUrl;
        this.userPrivacyUrl = userPrivacyUrl;
        this.logoVisible = logoVisible;
        this.logoPicPath = logoPicPath;
        this.logoWidth = logoWidth;
        this.logoHeight = logoHeight;
        this.dialogBackgroundPath = dialogBackgroundPath;
        this.loginButtonBackgroundPath = loginButtonBackgroundPath;
        this.accountLoginPicPath = accountLoginPicPath;
        this.phoneLoginPicPath = phoneLoginPicPath;
        this.wechatLoginPicPath = wechatLoginPicPath;
        this.treatyCheckboxImagePath = treatyCheckboxImagePath;
        this.normalTextColor = normalTextColor;
        this.themeColor = themeColor;
    }

    public boolean isShowPrivacyAlert() {
        return false;
    }

    public boolean isAgreedPrivacyAlertWithAutoLogin() {
        return false;
    }

    /**
     * Each getter returns the field it is named after with no conversion, the same value as
     * reading the public field.
     */
    public String getTreatyCheckboxImagePath() {
        return treatyCheckboxImagePath;
    }

    public boolean isLogoVisible() {
        return logoVisible;
    }

    public String getPhoneLoginPicPath() {
        return phoneLoginPicPath;
    }

    public String getLoginButtonBackgroundPath() {
        return loginButtonBackgroundPath;
    }

    public String getDialogBackgroundPath() {
        return dialogBackgroundPath;
    }

    public int getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getUserTreatyUrl() {
        return userTreatyUrl;
    }

    public String getUserPrivacyUrl() {
        return userPrivacyUrl;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public String getLogoPicPath() {
        return logoPicPath;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public String getAccountLoginPicPath() {
        return accountLoginPicPath;
    }

    public String getWechatLoginPicPath() {
        return wechatLoginPicPath;
    }

    /**
     * The builder fields are public, so they can be assigned directly as well as through the with*
     * methods. Either way, build() reads whatever they hold at the moment it is called.
     */
    public static class Builder {
        public int channel;
        public String appId;
        public String appSecret;
        public String userTreatyUrl;
        public String userPrivacyUrl;
        public boolean logoVisible;
        public String logoPicPath;
        public int logoWidth;
        public int logoHeight;
        public String dialogBackgroundPath;
        public String loginButtonBackgroundPath;
        public String accountLoginPicPath;
        public String phoneLoginPicPath;
        public String wechatLoginPicPath;
        public String treatyCheckboxImagePath;
        public int normalTextColor;
        public int themeColor;
        /**
         * Unlike the other builder fields, these two flags reach the constructor but have no
         * matching field on AuthSDKConfig.
         */
        public boolean showPrivacyAlert;
        public boolean agreedPrivacyAlertWithAutoLogin;

        /**
         * Starts with every value at its Java default.
         */
        public Builder() {
        }

        /**
         * Arguments are positional and must follow the constructor's parameter order exactly. Many
         * neighbours share a type, for example logoPicPath and dialogBackgroundPath are both
         * String, so swapping two would still compile and quietly exchange the values. Each call
         * creates a new AuthSDKConfig, and changing the builder later does not affect configs
         * already built.
         */
        public AuthSDKConfig build() {
            return new AuthSDKConfig(channel, appId, appSecret, userTreatyUrl, userPrivacyUrl, logoVisible, logoPicPath, logoWidth, logoHeight, dialogBackgroundPath, loginButtonBackgroundPath, accountLoginPicPath, phoneLoginPicPath, wechatLoginPicPath, treatyCheckboxImagePath, normalTextColor, themeColor, showPrivacyAlert, agreedPrivacyAlertWithAutoLogin);
        }

        /**
         * Every with* method assigns one field and returns this, so calls can be chained. Calling
         * the same setter twice keeps the last value.
         */
        public Builder withAccountLoginPicPath(String accountLoginPicPath) {
            this.accountLoginPicPath = accountLoginPicPath;
            return this;
        }

        public Builder withAgreedPrivacyAlertWithAutoLogin(boolean agreedPrivacyAlertWithAutoLogin) {
            this.agreedPrivacyAlertWithAutoLogin = agreedPrivacyAlertWithAutoLogin;
            return this;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder withChannel(int channel) {
            this.channel = channel;
            return this;
        }

        public Builder withDialogBackgroundPath(String dialogBackgroundPath) {
            this.dialogBackgroundPath = dialogBackgroundPath;
            return this;
        }

        public Builder withLoginButtonBackgroundPath(String loginButtonBackgroundPath) {
            this.loginButtonBackgroundPath = loginButtonBackgroundPath;
            return this;
        }

        public Builder withLogoHeight(int logoHeight) {
            this.logoHeight = logoHeight;
            return this;
        }

        public Builder withLogoPicPath(String logoPicPath) {
            this.logoPicPath = logoPicPath;
            return this;
        }

        public Builder withLogoVisible(boolean logoVisible) {
            this.logoVisible = logoVisible;
            return this;
        }

        public Builder withLogoWidth(int logoWidth) {
            this.logoWidth = logoWidth;
            return this;
        }

        public Builder withNormalTextColor(int normalTextColor) {
            this.normalTextColor = normalTextColor;
            return this;
        }

        public Builder withPhoneLoginPicPath(String phoneLoginPicPath) {
            this.phoneLoginPicPath = phoneLoginPicPath;
            return this;
        }

        public Builder withShowPrivacyAlert(boolean showPrivacyAlert) {
            this.showPrivacyAlert = showPrivacyAlert;
            return this;
        }

        public Builder withThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder withTreatyCheckboxImagePath(String treatyCheckboxImagePath) {
            this.treatyCheckboxImagePath = treatyCheckboxImagePath;
            return this;
        }

        public Builder withUserPrivacyUrl(String userPrivacyUrl) {
            this.userPrivacyUrl = userPrivacyUrl;
            return this;
        }

        public Builder withUserTreatyUrl(String userTreatyUrl) {
            this.userTreatyUrl = userTreatyUrl;
            return this;
        }

        public Builder withWechatLoginPicPath(String wechatLoginPicPath) {
            this.wechatLoginPicPath = wechatLoginPicPath;
            return this;
        }
    }
}
