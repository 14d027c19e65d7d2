/*
 * Stand-in for the one-key phone-number sign-in SDK's PhoneNumberAuthHelper
 * (com.mobile.auth.gatewayauth), which no package registry serves and whose carrier gateway is out
 * of reach. The phone's own SIM number (TelephonyManager.getLine1Number() of the app context)
 * takes the gateway's place:
 * - checkEnvAvailable answers "600024" with a number and fails with "600007" without one;
 * - getLoginToken shows the auth page (AuthPage, a Dialog on the given activity, with the
 *   registered xml layouts inflated over it) and answers "600001"; its login button hands the
 *   listener "600000" with token "standin-token:" + number, which the stand-in server turns back
 *   into the number; the back key answers "700000".
 * The app secret and the timeout are taken and not checked.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {

    static final String TOKEN_PREFIX = "standin-token:";

    private static PhoneNumberAuthHelper instance;

    private final Context appContext;
    private final PnsReporter reporter = new PnsReporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    TokenResultListener authListener;
    AuthUIControlClickListener uiClickListener;
    private AuthUIConfig uiConfig;
    private String authSDKInfo;
    /** Recorded only: the stand-in's back key always answers "700000". */
    private boolean closeAuthPageReturnBack;
    /** When set, a cancelled page stays open until quitLoginPage. */
    boolean userControlCancel;
    private boolean expandCheckedScope;
    private AuthPage authPage;

    private PhoneNumberAuthHelper(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.authListener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        this.authSDKInfo = info;
    }

    public void closeAuthPageReturnBack(boolean close) {
        this.closeAuthPageReturnBack = close;
    }

    public void userControlAuthPageCancel() {
        this.userControlCancel = true;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.authListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /**
     * The stand-in takes no view configs, so there is nothing to remove.
     */
    public void removeAuthRegisterViewConfig() {
    }

    /**
     * When set, tapping the "agree" text beside the checkbox ticks it too.
     */
    public void expandAuthPageCheckedScope(boolean expand) {
        this.expandCheckedScope = expand;
    }

    public boolean queryCheckBoxIsChecked() {
        return authPage != null && authPage.isChecked();
    }

    public void checkEnvAvailable(int type) {
        String number = readPhoneNumber();
        reporter.debug("checkEnvAvailable type=" + type + ", number " + (TextUtils.isEmpty(number) ? "absent" : "present"));
        if (TextUtils.isEmpty(number)) {
            sendFailed(new TokenRet("600007", "未检测到sim卡", null));
        } else {
            sendSuccess(new TokenRet("600024", "终端支持认证", null));
        }
    }

    public void getLoginToken(Context context, int timeout) {
        String number = readPhoneNumber();
        if (TextUtils.isEmpty(number)) {
            sendFailed(new TokenRet("600007", "未检测到sim卡", null));
            return;
        }
        if (!(context instanceof android.app.Activity)) {
            sendFailed(new TokenRet("600002", "唤起授权页失败", null));
            return;
        }
        quitLoginPage();
        AuthUIConfig config = uiConfig != null ? uiConfig : new AuthUIConfig.Builder().create();
        authPage = new AuthPage((android.app.Activity) context, this, config, new ArrayList<>(xmlConfigs), number, expandCheckedScope);
        authPage.show();
        reporter.debug("auth page shown");
        sendSuccess(new TokenRet("600001", "唤起授权页成功", null));
    }

    public void quitLoginPage() {
        if (authPage != null) {
            authPage.dismiss();
            authPage = null;
        }
    }

    public void hideLoginLoading() {
        if (authPage != null) {
            authPage.hideLoading();
        }
    }

    /**
     * Called by the page's login button once the terms are agreed to.
     */
    void onLoginClicked() {
        String number = readPhoneNumber();
        if (TextUtils.isEmpty(number)) {
            sendFailed(new TokenRet("600007", "未检测到sim卡", null));
            return;
        }
        reporter.debug("login token issued");
        sendSuccess(new TokenRet("600000", "获取token成功", TOKEN_PREFIX + number));
    }

    void onPageCancelled() {
        sendFailed(new TokenRet("700000", "用户取消操作", null));
    }

    void onSwitchClicked() {
        sendFailed(new TokenRet("700001", "用户切换其他登录方式", null));
    }

    void onPageClosed(AuthPage page) {
        if (authPage == page) {
            authPage = null;
        }
    }

    void click(String code, Context context, String json) {
        if (uiClickListener != null) {
            uiClickListener.onClick(code, context, json);
        }
    }

    private void sendSuccess(TokenRet ret) {
        if (authListener != null) {
            authListener.onTokenSuccess(ret.toJsonString());
        }
    }

    private void sendFailed(TokenRet ret) {
        if (authListener != null) {
            authListener.onTokenFailed(ret.toJsonString());
        }
    }

    /**
     * The SIM's number, or null when there is none or the app may not read it.
     */
    String readPhoneNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        try {
            return telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
