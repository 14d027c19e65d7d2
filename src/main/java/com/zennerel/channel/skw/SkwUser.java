/*
 * Connects the framework's user flow to Hg6kwChannelSdk. initChannelSdk registers one listener
 * that turns channel callbacks into the framework's onChannel* notifications and maps failure
 * codes. login, logout, exitGame and submitExtraData then call the channel SDK directly. The
 * shared flag mHasInvokedLogin blocks a second login prompt while one is pending. It is set in
 * login and cleared by a login result, a logout, or a login or logout failure.
 */
package com.zennerel.channel.skw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obnofen.sdk.Hg6kwChannelSdk;
import com.obnofen.sdk.interfaces.listener.IChannelListener;
import com.obnofen.sdk.models.ApiStatusCode;
import com.obnofen.sdk.models.account.ResultAccount;
import com.obnofen.sdk.models.extraData.ChannelExtraDataType;
import com.zennerel.sdk.channel.ChannelProxyUser;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.utils.Logger;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 渠道用户相关功能：初始化、登录、登出、退出游戏、数据上报
 * 使用懒加载的静态单例
 */
public class SkwUser extends ChannelProxyUser {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile SkwUser instance = null;
    //防止重复拉起登录
    private volatile boolean mHasInvokedLogin = false;

    public static SkwUser getInstance() {
        if (null == instance) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (SkwUser.class){
                if(null == instance){
                    instance = new SkwUser();
                }
            }
        }
        return instance;
    }

    @Override
    public void exitGame(Activity activity) {
        // Hands over the Activity given by the caller. The outcome arrives later through
        // onExitResult.
        Hg6kwChannelSdk.getInstance().showExitGame(activity);
    }

    /**
     * 初始化SDK
     * 设置渠道SDK的回调并初始化渠道SDK
     *
     * @param jsonData 配置参数
     */
    @Override
    public void initChannelSdk(JSONObject jsonData) {
        // Any exception is only logged. If getString throws because both key spellings are absent,
        // neither the listener nor initSdk runs.
        try {
            // A missing or empty "appid" falls back to the upper-case "APPID".
            String appId = jsonData.optString("appid");
            if (TextUtils.isEmpty(appId)) {
                appId = jsonData.getString("APPID");
            }
            // Same rule as appId: "APPSECRET" is read when "cpLoginKey" is missing or empty.
            String appKey = jsonData.optString("cpLoginKey");
            if (TextUtils.isEmpty(appKey)) {
                appKey = jsonData.getString("APPSECRET");
            }
            Logger.debug("AppId : " + appId);
            // The listener is registered before initSdk is called, and it calls back into this
            // object's framework notifiers.
            Hg6kwChannelSdk.getInstance().setSdkListener(new IChannelListener() {
                @Override
                public void onInit() {
                    //通知框架初始化结束
                    onChannelInit();
                }

                @Override
                public void onRealNameResult() {
                }

                @Override
                public void onLoginResult(ResultAccount resultAccount) {
                    // Clearing the flag first lets a later login() show the prompt again even if
                    // parsing below fails.
                    mHasInvokedLogin = false;
                    try {
						// The framework receives the account's extension string parsed as JSON. If
						// it is not valid JSON, the error is logged and no login result is
						// reported.
						onChannelLoginResult(new JSONObject(resultAccount.getExtension()));
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                @Override
                public void onLogout() {
                    // A logout also frees the login guard, so the next login() shows the prompt.
                    mHasInvokedLogin = false;
                    //退出登录返回消息
                    onChannelLogoutResult();
                }

                @Override
                public void onExitResult() {
                    //退出游戏返回消息
                    onChannelExitGameResult();
                }

                @Override
                public void onEnterGameResult() {
                    //进入游戏返回消息
                    onChannelSubmitGameInfoResult();
                }

                @Override
                public void onPayResult(String orderId) {
                    Logger.debug("orderId : " + orderId);
                    //支付返回消息
                    onChannelPayResult(orderId);
                }

                // Four channel failure codes are turned into framework codes, for example
                // LOGIN_FAILURE becomes 404103. Any other code is passed on unchanged. Login and
                // logout failures also clear the login guard.
                @Override
                public void onResult(int resultCode, String msg) {
                    //把渠道的结果码转换为框架的结果码
                    switch (resultCode) {
                        case ApiStatusCode.INIT_FAILURE:
                            onChannelResult(404101, msg);
                            break;
                        case ApiStatusCode.LOGIN_FAILURE:
                            mHasInvokedLogin = false;
                            onChannelResult(404103, msg);
                            break;
                        case ApiStatusCode.LOGOUT_FAILURE:
                            mHasInvokedLogin = false;
                            onChannelResult(404106, msg);
                            break;
                        case ApiStatusCode.PAY_FAILURE:
                            onChannelResult(404104, msg);
                            break;
                        default:
                            onChannelResult(resultCode, msg);
                            break;
                    }
                }
            });
            // mActivity is not declared in this class and comes from ChannelProxyUser. It must
            // already be set when this runs.
            Hg6kwChannelSdk.getInstance().initSdk(mActivity, appId, appKey);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void realName(JSONObject data) {
    }

    @Override
    public boolean supportRealNameMethod() {
        // Returning false tells the framework there is no real-name flow, which matches the empty
        // realName method above.
        return false;
    }

    @Override
    public boolean supportLogoutMethod() {
        // Both logout and exit are handled by the channel SDK, through logout() and exitGame().
        return true;
    }

    @Override
    public boolean supportExitGameMethod() {
        return true;
    }

    /**
     * 延迟调用 sdk 的登录接口，已拉起过登录时不再重复调用
     */
    @Override
    public void login() {
        // The guard is checked inside the posted task on the main thread, 800 ms later. Two quick
        // calls each post a task, but only the first to run shows the login.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                if (mHasInvokedLogin) {
                    Logger.debug("已经调用过6kw登录");
                    return;
                }
                // The flag is set before showLogin, so any repeat call fails the check until a
                // callback clears it.
                mHasInvokedLogin = true;
                Logger.debug("拉起6kw登录");
                Hg6kwChannelSdk.getInstance().showLogin();
            } catch (Exception e) {
                Logger.error(e);
            }
        }, 800);
    }

    /**
     * 向渠道上报用户数据
     *
     * @param userExtraData 用户信息
     */
    @Override
    public void submitExtraData(MergeUserExtraData userExtraData) {
        String dataType = userExtraData.getDataType().getValue();
        String serverId = "" + userExtraData.getServerId();
        String serverName = userExtraData.getServerName();
        String roleId = userExtraData.getRoleId();
        String roleName = userExtraData.getRoleName();
        String roleLevel = userExtraData.getRoleLevel();
        String vipLevel = userExtraData.getRoleVipLevel();
        String extension = userExtraData.getExtension();
        String roleCreateTime = userExtraData.getRoleCreateTime();
        // The type is matched by comparing string values. A value that matches none of the five
        // stays None and is still submitted.
        ChannelExtraDataType channelExtraDataType = ChannelExtraDataType.None;
        if (Objects.equals(dataType, ChannelExtraDataType.SelectServer.getValue())) {
            channelExtraDataType = ChannelExtraDataType.SelectServer;
        } else if (Objects.equals(dataType, ChannelExtraDataType.CreateRole.getValue())) {
            channelExtraDataType = ChannelExtraDataType.CreateRole;
        } else if (Objects.equals(dataType, ChannelExtraDataType.EnterGame.getValue())) {
            channelExtraDataType = ChannelExtraDataType.EnterGame;
        } else if (Objects.equals(dataType, ChannelExtraDataType.LevelUp.getValue())) {
            channelExtraDataType = ChannelExtraDataType.LevelUp;
        } else if (Objects.equals(dataType, ChannelExtraDataType.ExitGame.getValue())) {
            channelExtraDataType = ChannelExtraDataType.ExitGame;
        }
        // All arguments after the type are strings matched by position, and roleCreateTime comes
        // before extension.
        Hg6kwChannelSdk.getInstance().submitExtraData(channelExtraDataType,serverId,serverName,roleId,roleName,roleLevel,vipLevel,roleCreateTime,extension);
    }

    @Override
    public void logout() {
        // The result arrives through onLogout or a LOGOUT_FAILURE code in the listener.
        Hg6kwChannelSdk.getInstance().showLogout();
    }
}
