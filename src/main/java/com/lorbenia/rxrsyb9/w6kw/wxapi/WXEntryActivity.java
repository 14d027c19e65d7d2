/*
 * Receives WeChat responses for this app and turns them into calls on the shared WechatSDKManager
 * singleton. On creation or a new intent it passes the intent to that manager's IWXAPI, which
 * calls back onResp. onResp reports an auth code as success or an error code as failure, then
 * finishes the activity.
 */
package com.lorbenia.rxrsyb9.w6kw.wxapi;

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
            Intent intent = getIntent();
            WechatSDKManager.getInstance().getWxApi().handleIntent(intent, this);
        } catch (Exception e) {
            // wxApi 没初始化的时候 getWxApi() 获取实例会报错
            WechatSDKManager.getInstance().onWechatAuthFailure(-1);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in line with the intent now being handled.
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
                // A success response of any other request type carries no auth code, so it is
                // reported as the generic failure -1.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    WechatSDKManager.getInstance().onWechatAuthSuccess(code);
                } else {
                    WechatSDKManager.getInstance().onWechatAuthFailure(-1);
                }
                break;
            // These three codes pass through unchanged so WechatSDKManager can pick a matching
            // message; any other code becomes -1 and gets the generic one.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                WechatSDKManager.getInstance().onWechatAuthFailure(baseResp.errCode);
                break;
            default:
                WechatSDKManager.getInstance().onWechatAuthFailure(-1);
                break;
        }
        finish();
    }
}
