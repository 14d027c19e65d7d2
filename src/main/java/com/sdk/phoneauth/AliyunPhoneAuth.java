/*
 * Wraps PhoneNumberAuthHelper as a process-wide singleton for one-tap phone-number login. init
 * must run first with a non-null config: it builds the helper, routes SDK logs to Logcat and posts
 * an environment check whose success sets envAvailable. startAuth then configures the page,
 * installs result and click listeners, and asks for a login token. A success code passes the token
 * to the PhoneAuthCallback. Failures are parsed on the main thread after a short delay and either
 * cancel, turning the environment off when it is unsupported, or just hide the loading view.
 */
package com.sdk.phoneauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PnsLoggerHandler;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.pillow.simulator.jni.EmulatorDetectUtil;
import com.sdk.phoneauth.base.common.AuthSDKConfig;
import com.sdk.phoneauth.base.interfaces.ActionCallback;
import com.sdk.phoneauth.base.interfaces.PhoneAuthCallback;

/**
 * 阿里云认证
 */
public class AliyunPhoneAuth {

    private PhoneNumberAuthHelper mAuthHelper;
    private AliyunPhoneAuthUIConfig mPhoneAuthUIConfig;
    private PhoneAuthCallback mAuthCallback;
    private AuthSDKConfig authSDKConfig;
    private Activity mActivity;
    private Context mAppContext;
    /**
     * Bound to the main looper, so helper UI calls and delayed failure handling run on the UI
     * thread whichever thread triggers them.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts false and is set true only by the init check's success callback; it is cleared when a
     * failure code marks the environment unsupported.
     */
    private boolean envAvailable = false;

    private AliyunPhoneAuth(){ }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first initialized, which the
     * JVM does once and thread-safely on the first getInstance call.
     */
    public static AliyunPhoneAuth getInstance() {
        return SingletonHolder.instance;
    }

    static class SingletonHolder {
        static AliyunPhoneAuth instance = new AliyunPhoneAuth();
    }


    /**
     * 检测环境是否可用
     */
    public boolean isEnvAvailable() {
        // False before init has stored a context, and false on an emulator whatever the flag
        // holds.
        if(null==mAppContext){
            return false;
        }
        if(EmulatorDetectUtil.isSimulator(mAppContext)){
            return false;
        }
        return envAvailable;
    }

    public void setEnvAvailable(boolean envAvailable) {
        this.envAvailable = envAvailable;
    }

    /**
     * A null config is stored and the method returns without creating the helper, so startAuth and
     * dismiss need an earlier init with a real config.
     */
    public void init(Context context,AuthSDKConfig authSDKConfig) {
        this.authSDKConfig = authSDKConfig;
        if (null == authSDKConfig) {
            return;
        }
        String appSecret = authSDKConfig.getAppSecret();
        mAppContext = context.getApplicationContext();
        // Receives the environment check's outcome: success turns envAvailable on, and failure
        // only logs, leaving the flag as it was.
        mAuthHelper = PhoneNumberAuthHelper.getInstance(mAppContext, new TokenResultListener() {
            // 初始化
            @Override
            public void onTokenSuccess(final String ret) {
                setEnvAvailable(true);
                log("PhoneAuthAccount#checkEnvSuccess = " + ret);
            }

            @Override
            public void onTokenFailed(final String ret) {
                log("PhoneAuthAccount#checkEnvFailed = " + ret);
            }
        });
        mAuthHelper.setAuthSDKInfo(appSecret); // 授权信息

        mAuthHelper.closeAuthPageReturnBack(true);
        mAuthHelper.userControlAuthPageCancel();

        //设置日志返回接口
        mAuthHelper.getReporter().setLoggerHandler(new PnsLoggerHandler() {
            @Override
            public void debug(String log) {
                log(log);
            }

            @Override
            public void info(String log) {
                log(log);
            }

            @Override
            public void warning(String log) {
                log(log);
            }

            @Override
            public void error(String log) {
                log(log);
            }

            @Override
            public void verbose(String log) {
                log(log);
            }

            @Override
            public void monitor(String log) {
                log(log);
            }
        });
        // Without this the logger handler above receives no SDK output.
        mAuthHelper.getReporter().setLoggerEnable(true);

        // 检测当前环境是否支持认证
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that the check runs on the main thread.
                mAuthHelper.checkEnvAvailable(2);
            }
        });

    }

    /**
     * Needs mAuthHelper from init. Each call overwrites the callback and activity and builds a
     * fresh UI config, so only the latest caller hears results.
     */
    public void startAuth(Activity activity,PhoneAuthCallback callback) {
        this.mAuthCallback = callback;
        mActivity = activity;
        mAuthHelper.closeAuthPageReturnBack(true);
        mAuthHelper.userControlAuthPageCancel();
        mPhoneAuthUIConfig = new AliyunPhoneAuthUIConfig(activity,mAuthHelper);
        mPhoneAuthUIConfig.setAuthSDKConfig(authSDKConfig);
        // When the user picks another sign-in method on the page, its type goes through
        // onSwitchSignIn, which also closes the page.
        mPhoneAuthUIConfig.configAuthPage(new ActionCallback<Integer>() {
            @Override
            public void onComplete(Integer waysType) {
                onSwitchSignIn(waysType);
            }
        });

        mAuthHelper.setAuthListener(new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                // 结果中含有登录 token，不写入日志
                log("PhoneAuthAccount#showPhoneAuthPageSuccess");
                // Only the code checked below delivers a token, and any other success code does
                // nothing. An exception while parsing goes to onSignInFailure with the exception
                // text as its message.
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    if (TextUtils.equals("600000", tokenRet.getCode())) {
                        // token 获取成功。
                        String token = tokenRet.getToken();
                        onAuthSuccess(token);
                    }
                }catch (Exception e){
                    onSignInFailure(-1,e.toString());
                }
            }

            @Override
            public void onTokenFailed(final String ret) {
                log("PhoneAuthAccount#showPhoneAuthPageFailure = " + ret);
                onSignInFailure(-1,ret);
            }
        });
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                log("setUIClickListener # onClick");

                // These click codes are only logged; no callback runs and the page stays open.
                if (TextUtils.equals(code, "700000")
                        || TextUtils.equals(code, "700010")
                        || TextUtils.equals(code, "700011")) {
                    log("一键登录取消");
                }
            }
        });
        // 一键登录
        mAuthHelper.getLoginToken(activity, 5000);


    }

    /**
     * Passes the token with null as the second argument, and leaves the page open.
     */
    private void onAuthSuccess(String authCode){
        if(null==mAuthCallback){
            return;
        }
        mAuthCallback.onTokenSuccess(authCode,null);
    }

    /**
     * With no callback registered it returns before dismiss, so the page stays open.
     */
    private void onSwitchSignIn(int waysType){
        log("登录方式切换：type = " + waysType);
        if(null==mAuthCallback){
            return;
        }
        mAuthCallback.onSignInSwitch(waysType);
        dismiss();
    }
    /**
     * Reports code 257 with a user-cancelled message, then closes the page; with no callback
     * nothing happens at all.
     */
    private void onAuthCancel(){
        if(null==mAuthCallback){
            return;
        }
        mAuthCallback.onTokenFailure(257,"用户取消登录");
        dismiss();
    }

    /**
     * Parses the message and decides 100 ms later on the main thread. A null parse or an unlisted
     * code only hides loading. 700000 cancels. 600015 on an emulator, or any code in
     * checkEnvNotSupported, clears envAvailable before cancelling. For example, 600008 with a
     * registered callback sets envAvailable false, sends 257 to the callback and dismisses the
     * page.
     */
    private void onSignInFailure(int authType, String message) {
        log("onSignInFailure = " + message);
        final TokenRet tokenRet = TokenRet.fromJson(message);

        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tokenRet == null) {
                    hideLoginLoading();
                    return;
                }
                if (TextUtils.equals(tokenRet.getCode(), "700000")){
                        onAuthCancel();
                } else if (TextUtils.equals(tokenRet.getCode(), "600015") && EmulatorDetectUtil.isSimulator(mActivity) ) {
                                 setEnvAvailable(false);
                                 onAuthCancel();
                } else if (AliyunPhoneAuth.this.checkEnvNotSupported(tokenRet.getCode())) {// 当前环境不支持认证
                    setEnvAvailable(false);
                    onAuthCancel();
                }else{
                    hideLoginLoading();
                }
            }
        }, 100);
    }
    // 判断错误码是否表示当前环境不支持一键登录
    private boolean checkEnvNotSupported(String code) {
        return TextUtils.equals(code, "600002")
                || TextUtils.equals(code, "600004")
                || TextUtils.equals(code, "600005")
                || TextUtils.equals(code, "600006")
                || TextUtils.equals(code, "600007")
                || TextUtils.equals(code, "600008")
                || TextUtils.equals(code, "600009")
                || TextUtils.equals(code, "600010")
                || TextUtils.equals(code, "600011")
                || TextUtils.equals(code, "600012")
                || TextUtils.equals(code, "600013")
                || TextUtils.equals(code, "600014")
                || TextUtils.equals(code, "600015")
                || TextUtils.equals(code, "600017")
                || TextUtils.equals(code, "600018")
                || TextUtils.equals(code, "600021")
                || TextUtils.equals(code, "600025")
                || TextUtils.equals(code, "600026")
                || TextUtils.equals(code, "600031")
                || TextUtils.equals(code, "600032")
                || TextUtils.equals(code, "600033")
                || TextUtils.equals(code, "600034")
                || TextUtils.equals(code, "600035")
                || TextUtils.equals(code, "600036")
                || TextUtils.equals(code, "300001");
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        // Detaches the listeners that startAuth installed, then quits the login page, all on the
        // main thread.
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                mAuthHelper.setUIClickListener(null);
                mAuthHelper.setAuthListener(null);
                mAuthHelper.quitLoginPage();
            }
        });

    }

    /**
     * 隐藏loading
     */
    public void hideLoginLoading() {
        // Posted to the main thread like the other helper UI calls.
        mMainHandler.post(() -> mAuthHelper.hideLoginLoading());
    }

    private void showToast(String message) {
        // Shown from the main thread with the application context stored by init.
        mMainHandler.post(() -> Toast.makeText(mAppContext, message, Toast.LENGTH_SHORT).show());
    }

    private void log(String message) {
        // Every SDK log level and every local message is written at error level under one tag.
        Log.e("AliyunPhoneAuth", message);
    }
}
