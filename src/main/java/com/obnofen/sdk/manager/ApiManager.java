/*
 * Lazily created singleton that sends SDK reports through HttpManager. init gives HttpManager the
 * app credentials and the channel id read via ChannelManager. switchState, activeAppReport and
 * reportGameInfo each post one method name with the shared parameter map and pass the data or the
 * failure message to an optional IApiCallback. Exceptions raised while building or sending a
 * request are caught and logged or printed, and in that case no callback runs.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;
import android.os.Build;

import com.obnofen.sdk.interfaces.callback.IApiCallback;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.utils.Logger;
import com.pillow.mobile.MobileManager;
import com.pillow.request.interfaces.IRequestCallback;
import com.pillow.request.models.RequestCode;

import java.util.HashMap;

/**
 * 接口管理
 */
public class ApiManager {
    /**
     * Created once by getInstance under the class lock.
     */
    private static ApiManager instance;

    /**
     * Kept from init, where it is used only to look up the channel id.
     */
    private Activity mActivity;

    /**
     * Parameters for the next request, shared between the report methods, so what activeAppReport
     * sends depends on which method ran before it.
     */
    private HashMap<String, String> mDataMap = new HashMap<>();

    /**
     * Double-checked: the outer null test skips locking once the instance exists, and the inner
     * test stops two threads that both saw null from each creating one.
     */
    public static ApiManager getInstance() {
        if (null == instance) {
            synchronized (ApiManager.class) {
                if (null == instance) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    private ApiManager() {
    }

    /**
     * Reads the channel id from the activity, then passes appId, appKey, that channel and the
     * fixed version string "5.6.1" to HttpManager. Exceptions are logged and not rethrown, so the
     * caller cannot tell that init failed.
     */
    public void init(Activity activity, String appId, String appKey, String eventTrackSessionId) {
        try {
            mActivity = activity;
            String channel = ChannelManager.getInstance().getChannelId(mActivity);
            // The session id is set first: HttpManager.init builds the common params from it.
            HttpManager.getInstance().setEventTrackSessionId(eventTrackSessionId);
            HttpManager.getInstance().init(activity, appId, appKey, channel, "5.6.1");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void switchState(IApiCallback callback) {
        Logger.debug("switchState");
        try {
            // A fresh empty map means the request carries no parameters and also drops anything an
            // earlier report left behind.
            mDataMap = new HashMap<>();
            HttpManager.getInstance().request("https://api.example", "sdk.game.switchState", mDataMap, new IRequestCallback() {
                @Override
                public void onSuccess(RequestCode code, String msg, String data) {
                    Logger.debug("switchState --> onSuccess , Code : " + code + " , Msg : " + msg + " , Data : " + data);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailed(RequestCode code, String msg) {
                    Logger.debug("switchState --> onFailed , Code : " + code + " , Msg : " + msg);
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Adds the SDK level (for example 33 is sent as "33"), brand and model to the current map
     * without clearing it. After reportGameInfo the request therefore also carries the role
     * fields, while after switchState or on first use it carries only these three.
     */
    public void activeAppReport(IApiCallback callback) {
        Logger.debug("activeAppReport");
        try {
            mDataMap.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
            mDataMap.put("manufacturer", MobileManager.getInstance().getBrand());
            mDataMap.put("phoneModel", MobileManager.getInstance().getModel());
            HttpManager.getInstance().request("https://api.example", "sdk.game.initsdk", mDataMap, new IRequestCallback() {
                @Override
                public void onSuccess(RequestCode code, String msg, String data) {
                    Logger.debug("activeAppReport --> onSuccess , Code : " + code + " , Msg : " + msg + " , Data : " + data);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailed(RequestCode code, String msg) {
                    Logger.debug("activeAppReport --> onFailed , Code : " + code + " , Msg : " + msg);
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Replaces the map with uid and userName from the logged-in account plus the role fields. If
     * userExtraData is null, or getUserAccount() returns null, the NullPointerException is caught
     * and printed, and the callback never runs.
     */
    public void reportGameInfo(Hg6kwUserExtraData userExtraData, IApiCallback callback) {
        Logger.debug("reportGameInfo , UserExtraData : " + userExtraData);
        try {
            mDataMap = new HashMap<>();
            mDataMap.put("uid", HgAccountManager.getInstance().getUserAccount().getUid());
            mDataMap.put("roleName", userExtraData.getRoleName());
            mDataMap.put("userName", HgAccountManager.getInstance().getUserAccount().getUserName());
            mDataMap.put("roleID", userExtraData.getRoleId());
            mDataMap.put("roleLevel", userExtraData.getRoleLevel());
            mDataMap.put("serverId", userExtraData.getServerId());
            mDataMap.put("serverName", userExtraData.getServerName());
            mDataMap.put("payLevel", userExtraData.getRechargeLevel());
            // A null create time is sent as an empty string, while the other role fields are
            // stored exactly as returned.
            mDataMap.put("roleCreateTime", userExtraData.getRoleCreateTime() == null ? "" : userExtraData.getRoleCreateTime());
            mDataMap.put("extends", userExtraData.getExtension());
            HttpManager.getInstance().request("https://api.example", "sdk.game.enterGame", mDataMap, new IRequestCallback() {
                @Override
                public void onSuccess(RequestCode code, String msg, String data) {
                    Logger.debug("reportGameInfo --> Success , code : " + code + " , msg : " + msg + " , data : " + data);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailed(RequestCode code, String msg) {
                    Logger.debug("reportGameInfo --> Failed , code : " + code + " , msg : " + msg);
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    private void initCommandHttpCallback(IApiCallback callback, RequestCode code, String msg, String data) {
    }
}
