/*
 * Stand-in for the one-key phone-number sign-in SDK's AuthUIConfig (com.mobile.auth.gatewayauth),
 * which no package registry serves. It keeps what the stand-in's auth page draws; the remaining
 * setters are accepted so callers build as they would against the SDK, and change nothing.
 * Sizes and offsets are dp, image paths are drawable names.
 */
package com.mobile.auth.gatewayauth;

import android.widget.ImageView;

public class AuthUIConfig {

    String pageBackgroundPath;
    int navColor = 0xFF1182CC;
    String navText = "本机号码一键登录";
    int navTextSizeDp = 17;
    int navTextColor = 0xFFFFFFFF;
    boolean navReturnHidden;
    int logoWidth;
    int logoHeight;
    ImageView.ScaleType logoScaleType = ImageView.ScaleType.FIT_CENTER;
    int logoOffsetY;
    boolean logoHidden;
    String logoImgPath;
    int numFieldOffsetY;
    int numberSizeDp = 22;
    int numberColor = 0xFF000000;
    int logBtnOffsetY;
    int logBtnWidth;
    int logBtnHeight = 44;
    String logBtnText = "本机号码一键登录";
    int logBtnTextSizeDp = 16;
    boolean logBtnToastHidden;
    String logBtnBackgroundPath;
    int logBtnTextColor = 0xFFFFFFFF;
    boolean switchAccHidden;
    int privacyOffsetY;
    String privacyOneName;
    String privacyOneUrl;
    String privacyTwoName;
    String privacyTwoUrl;
    int privacyBaseColor = 0xFF666666;
    int privacyColor = 0xFF1182CC;
    boolean privacyState;
    String checkedImgPath;
    boolean checkboxHidden;
    boolean dialogBottom;
    int dialogWidth;
    int dialogHeight;
    int dialogOffsetX;
    int dialogOffsetY;
    boolean privacyAlertIsNeedShow;
    boolean privacyAlertIsNeedAutoLogin;
    String privacyAlertTitleContent = "请阅读并同意以下条款";
    /** Opening a term: with an action, the app's page for that action gets "url", "name" and "orientation". */
    String protocolAction;
    String packageName;
    int screenOrientation = -1;

    private AuthUIConfig() {
    }

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public AuthUIConfig create() {
            return config;
        }

        // region drawn by the stand-in's auth page
        public Builder setPageBackgroundPath(String path) {
            config.pageBackgroundPath = path;
            return this;
        }

        public Builder setNavColor(int color) {
            config.navColor = color;
            return this;
        }

        public Builder setNavText(String text) {
            config.navText = text;
            return this;
        }

        public Builder setNavTextSizeDp(int size) {
            config.navTextSizeDp = size;
            return this;
        }

        public Builder setNavTextColor(int color) {
            config.navTextColor = color;
            return this;
        }

        public Builder setNavReturnHidden(boolean hidden) {
            config.navReturnHidden = hidden;
            return this;
        }

        public Builder setLogoWidth(int width) {
            config.logoWidth = width;
            return this;
        }

        public Builder setLogoHeight(int height) {
            config.logoHeight = height;
            return this;
        }

        public Builder setLogoScaleType(ImageView.ScaleType scaleType) {
            config.logoScaleType = scaleType;
            return this;
        }

        public Builder setLogoOffsetY(int offsetY) {
            config.logoOffsetY = offsetY;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            config.logoHidden = hidden;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            config.logoImgPath = path;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setNumberSizeDp(int size) {
            config.numberSizeDp = size;
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            config.logBtnWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            config.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextSizeDp(int size) {
            config.logBtnTextSizeDp = size;
            return this;
        }

        public Builder setLogBtnToastHidden(boolean hidden) {
            config.logBtnToastHidden = hidden;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            config.logBtnBackgroundPath = path;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            config.logBtnTextColor = color;
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            config.switchAccHidden = hidden;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            config.privacyOffsetY = offsetY;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOneName = name;
            config.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwoName = name;
            config.privacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int color) {
            config.privacyBaseColor = baseColor;
            config.privacyColor = color;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder setCheckedImgPath(String path) {
            config.checkedImgPath = path;
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            config.checkboxHidden = hidden;
            return this;
        }

        public Builder setDialogBottom(boolean bottom) {
            config.dialogBottom = bottom;
            return this;
        }

        public Builder setDialogWidth(int width) {
            config.dialogWidth = width;
            return this;
        }

        public Builder setDialogHeight(int height) {
            config.dialogHeight = height;
            return this;
        }

        public Builder setDialogOffsetX(int offsetX) {
            config.dialogOffsetX = offsetX;
            return this;
        }

        public Builder setDialogOffsetY(int offsetY) {
            config.dialogOffsetY = offsetY;
            return this;
        }

        public Builder setPrivacyAlertIsNeedShow(boolean show) {
            config.privacyAlertIsNeedShow = show;
            return this;
        }

        public Builder setPrivacyAlertIsNeedAutoLogin(boolean autoLogin) {
            config.privacyAlertIsNeedAutoLogin = autoLogin;
            return this;
        }

        public Builder setPrivacyAlertTitleContent(String title) {
            config.privacyAlertTitleContent = title;
            return this;
        }
        // endregion

        // region accepted, not drawn by the stand-in's auth page
        public Builder setStatusBarHidden(boolean hidden) {
            return this;
        }

        public Builder setWebNavColor(int color) {
            return this;
        }

        public Builder setNumberLayoutGravity(int gravity) {
            return this;
        }

        /**
         * This setter and the slogan setters after it change nothing here because this stub's page
         * draws no slogan, while the SDK shows a slogan under the number unless it is hidden.
         */
        public Builder setSloganHidden(boolean hidden) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setSloganTextSizeDp(int size) {
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int margin) {
            return this;
        }

        /**
         * These privacy-alert style setters are ignored: the SDK styles its own privacy alert with
         * them, but this stub's alert is a plain AlertDialog that takes only the title.
         */
        public Builder setTapPrivacyAlertMaskCloseAlert(boolean close) {
            return this;
        }

        public Builder setPrivacyAlertWidth(int width) {
            return this;
        }

        public Builder setPrivacyAlertHeight(int height) {
            return this;
        }

        public Builder setPrivacyAlertAlignment(int gravity) {
            return this;
        }

        public Builder setPrivacyAlertCornerRadiusArray(int[] radii) {
            return this;
        }

        public Builder setPrivacyAlertCloseImgWidth(int width) {
            return this;
        }

        public Builder setPrivacyAlertCloseImgHeight(int height) {
            return this;
        }

        public Builder setPrivacyAlertContentTextSize(int size) {
            return this;
        }

        public Builder setPrivacyAlertContentColor(int color) {
            return this;
        }

        public Builder setPrivacyAlertContentBaseColor(int color) {
            return this;
        }

        public Builder setPrivacyAlertContentHorizontalMargin(int margin) {
            return this;
        }

        public Builder setPrivacyAlertBtnBackgroundImgPath(String path) {
            return this;
        }

        public Builder setPrivacyAlertBtnWidth(int width) {
            return this;
        }

        public Builder setPrivacyAlertBtnHeigth(int height) {
            return this;
        }

        public Builder setPrivacyAlertBtnTextColor(int color) {
            return this;
        }

        public Builder setPrivacyAlertBtnTextSize(int size) {
            return this;
        }

        /**
         * Ignored: in the SDK these name the enter and exit animations of its auth activity, while
         * this stub's dialog keeps the default window animation.
         */
        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            return this;
        }

        /**
         * Ignored with the suffix setter below: the SDK wraps the carrier's terms name in them,
         * but this stub's page shows no carrier terms.
         */
        public Builder setVendorPrivacyPrefix(String prefix) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return this;
        }

        // endregion

        // region the term pages
        public Builder setProtocolAction(String action) {
            config.protocolAction = action;
            return this;
        }

        public Builder setPackageName(String packageName) {
            config.packageName = packageName;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            config.screenOrientation = orientation;
            return this;
        }
        // endregion
    }
}
