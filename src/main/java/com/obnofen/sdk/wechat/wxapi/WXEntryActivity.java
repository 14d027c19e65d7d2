/*
 * Handles WeChat callbacks by passing the launching intent to WechatSDKManager's IWXAPI, which
 * then calls onResp with the outcome. onResp reports an auth code on success or an error code on
 * failure to the manager, which relays it to the pending sign-in callback.
 */
package com.obnofen.sdk.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obnofen.sdk.wechat.WechatSDKManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            WechatSDKManager.getInstance().getWxApi().handleIntent(getIntent(), this);
        } catch (Exception e) {
            WechatSDKManager.getInstance().onWechatAuthFailure(-1);
            // wxApi 没初始化的时候 getWxApi() 获取实例会报错
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WechatSDKManager.getInstance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only a SendAuth response carries the code; ERR_OK on any other request type
                // counts as failure -1.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    WechatSDKManager.getInstance().onWechatAuthSuccess(code);
                } else {
                    WechatSDKManager.getInstance().onWechatAuthFailure(-1);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                // Cancel, denied and unsupported keep their own codes, which select specific
                // failure messages in onWechatAuthFailure.
                WechatSDKManager.getInstance().onWechatAuthFailure(baseResp.errCode);
                break;
            default:
                WechatSDKManager.getInstance().onWechatAuthFailure(-1);
                break;
        }
        // Runs after every branch, so the activity closes once any response has been delivered.
        finish();
    }
}
