/*
 * Holds the process-wide WeChat API state for sign-in. init registers the app id and marks sign-in
 * enabled. invokeWechatSignIn stores a callback and later sends an auth request. The
 * WXEntryActivity callbacks then report the outcome to that stored callback through
 * onWechatAuthSuccess or onWechatAuthFailure. init must run with a non-empty app id before a
 * request is sent, because the request goes through wxApi.
 */
package com.obnofen.sdk.wechat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obnofen.sdk.interfaces.callback.OperationCallback;
import com.obnofen.sdk.utils.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信sdk管理类
 */
public class WechatSDKManager {

    private static final WechatSDKManager INSTANCE = new WechatSDKManager();
    private IWXAPI wxApi;
    private boolean initialized = false;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The callback is kept after a result is delivered, so a later result still reaches the last
     * callback set.
     */
    OperationCallback<String> mSignInCallback;

    public static WechatSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String wechatAppId) {
        // An empty or null id only clears the flag; any API created by an earlier init stays in
        // wxApi.
        if (TextUtils.isEmpty(wechatAppId)) {
            initialized = false;
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(context, wechatAppId, false);
        wxApi.registerApp(wechatAppId);
        initialized = true;
    }

    public boolean wechatSignInEnable() {
        return initialized;
    }

    public void invokeWechatSignIn(OperationCallback<String> callback) {
        this.mSignInCallback = callback;
        // The auth request is posted to the main thread 200 ms later rather than sent at once.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sign_in";
                wxApi.sendReq(req);
            }
        }, 200);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }


    public void onWechatAuthSuccess(String code) {
        Logger.log("onWechatAuthSuccess code = " + code);
        if (mSignInCallback == null) {
            return;
        }
        mSignInCallback.onSuccess(code);

    }

    public void onWechatAuthFailure(int errCode) {
        Logger.log("onWechatAuthFailure code = " + errCode);
        if (mSignInCallback == null) {
            return;
        }
        String msg = "微信授权失败";
        // Any other code, including the -1 used for internal failures, keeps the generic message.
        if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            msg = "微信授权失败，用户取消授权";
        } else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            msg = "微信授权失败，用户拒绝授权";
        } else if (errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
            msg = "微信授权失败，不支持授权";
        }
        mSignInCallback.onFailure(msg);
    }
}
