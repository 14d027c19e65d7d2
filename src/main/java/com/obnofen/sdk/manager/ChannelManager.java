/*
 * Acts as the singleton entry point between the game and the SDK's sub-managers. init loads domain
 * settings from assets, starts the other managers in a fixed order and requests the server config;
 * only when that request succeeds does onInit run, set isInit and notify the listener. logout,
 * submitExtraData and pay each pass checkInitState before delegating to the account, API or
 * payment managers. The on* callbacks update the floating window, report events through
 * ImplManager and forward to the IChannelListener, which should be set with setSdkListener before
 * init so the init notification reaches it.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obnofen.sdk.interfaces.callback.IApiCallback;
import com.obnofen.sdk.interfaces.listener.IChannelListener;
import com.obnofen.sdk.models.ApiStatusCode;
import com.obnofen.sdk.models.SdkConfigInfo;
import com.obnofen.sdk.models.account.ResultAccount;
import com.obnofen.sdk.models.extraData.ChannelExtraDataType;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.models.ui.UiOperationCode;
import com.obnofen.sdk.utils.Logger;
import com.obnofen.sdk.wechat.WechatSDKManager;
import com.welmefen.base.manager.ImplManager;
import com.welmefen.base.models.ReportType;
import com.pillow.mobile.MobileManager;
import com.sdk.common.manager.CommonCacheManager;
import com.sdk.common.utils.AssetsUtils;
import com.sdk.common.utils.ChannelUtils;
import com.sdk.common.utils.ClassUtils;
import com.sdk.common.utils.MetaDataUtils;
import com.sdk.common.utils.ResourceHelper;
import com.sdk.common.utils.SharedPreferencesUtils;
import com.sdk.pay.models.OrderInfo;
import com.sdk.phoneauth.AliyunPhoneAuth;
import com.sdk.phoneauth.base.common.AuthSDKConfig;
import com.sdk.treaty.TreatyManager;
import com.sdk.treaty.models.TreatyType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ChannelManager
{
    
    /**
     * volatile is required by the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile ChannelManager instance;
    /**
     * Becomes true at the end of onInit and false again in onExitResult; together with mConfigInfo
     * it decides checkInitState.
     */
    private boolean isInit = false;
    /**
     * The activity passed to init; it serves as the context for every manager, event report,
     * permission forward and toast for as long as the singleton lives.
     */
    private Activity mActivity;
    /**
     * A new random UUID on each init call, shared with EventTrackManager and ApiManager so both
     * tag their traffic with the same session.
     */
    private String eventTrackSessionId;
    /**
     * Starts as an empty map so getDomainConfig called before init finds no key; init replaces it
     * with the properties read from assets.
     */
    private Map<String, String> domainConfig;
    /**
     * Null until the server config request succeeds, which checkInitState treats as not
     * initialized; initAliYunPhoneAuthConfig reads its logo flag, so it must be set first.
     */
    private SdkConfigInfo mConfigInfo;
    private IChannelListener mListener;
    
    private ChannelManager()
    {
        Logger.debug("Constructor");
        try
        {
            if (domainConfig == null)
            {
                domainConfig = new HashMap<>();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The outer null check avoids locking once the instance exists; the inner one stops two
     * threads that both saw null from each creating an instance.
     */
    public static ChannelManager getInstance()
    {
        if (instance == null)
        {
            synchronized (ChannelManager.class)
            {
                if (instance == null)
                {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }
    
    public void setSdkListener(IChannelListener listener)
    {
        this.mListener = listener;
    }
    
    /**
     * Order matters: the session id exists before EventTrackManager and ApiManager receive it, and
     * UiManager is initialised before the loading dialog is shown. Exceptions thrown while this
     * runs are printed and swallowed, leaving the SDK uninitialized with no callback to the
     * listener.
     */
    public void init(final Activity context, final String appId, final String appKey)
    {
        Logger.debug("Init --> " + context + " , " + appId);
        try
        {
            domainConfig = AssetsUtils.getAssetPropConfig(context, "domain_config.properties");
            Logger.debug("Domain Config: " + domainConfig);
            
            this.mActivity = context;
            this.eventTrackSessionId = UUID.randomUUID().toString();
            EventTrackManager.getInstance().init(context, appId, appKey, eventTrackSessionId);
            final String wechatAppId = ChannelConfigs.getWechatAppId(context);
            Logger.debug("wechatAppId = " + wechatAppId);
            WechatSDKManager.getInstance().init(context, wechatAppId);
            ApiManager.getInstance().init(mActivity, appId, appKey, eventTrackSessionId);
            UiManager.getInstance().init(mActivity);
            // Shown before the network request; both the success and failure branches dismiss it.
            UiManager.getInstance().showLoadingDialog("正在初始化，请稍后...");
            SqlManager.getInstance().init(mActivity);
            HgAccountManager.getInstance().init(mActivity);
            PaymentManager.getInstance().init(mActivity);
            EventTrackManager.getInstance().trackEventInit();
            ApiManager.getInstance().switchState(new IApiCallback()
            {
                @Override
                public void onSuccess(String ret)
                {
                    UiManager.getInstance().dismissUi(mActivity, UiOperationCode.loading);
                    mConfigInfo = new Gson().fromJson(ret, SdkConfigInfo.class);
                    // The response JSON carries no app credentials, so they are copied onto the
                    // parsed config afterwards.
                    mConfigInfo.setAppId(appId);
                    mConfigInfo.setAppKey(appKey);
                    Logger.debug("SdkConfigInfo : " + mConfigInfo);
                    // This is the only place onInit is called, so isInit can become true only
                    // after a successful config response.
                    onInit();
                }
                
                @Override
                public void onFailed(String errorContent)
                {
                    UiManager.getInstance().dismissUi(mActivity, UiOperationCode.loading);
                    // A failed config request leaves mConfigInfo null and isInit false, so later
                    // logout, pay and submitExtraData calls are refused.
                    ChannelManager.this.onResult(ApiStatusCode.INIT_FAILURE, errorContent);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Unlike logout, this calls the account manager without checkInitState; isInit is only logged.
     */
    public void login()
    {
        Logger.debug("login --> isInit : " + isInit);
        HgAccountManager.getInstance().login();
    }
    
    public void logout()
    {
        Logger.debug("logout --> isInit : " + isInit);
        if (!checkInitState())
        {
            onResult(ApiStatusCode.LOGOUT_FAILURE, "Sdk初始化未完成");
            return;
        }
        HgAccountManager.getInstance().logout();
    }
    
    /**
     * Builds the role data and reports it to the server; the account manager stores it only when
     * the server accepts it, so it always holds the last accepted role data.
     */
    public void submitExtraData(ChannelExtraDataType type, String serverId, String serverName, String roleId, String roleName, String roleLevel, String payLevel,
            String roleCreateTime, String extendStr)
    {
        Logger.debug("submitExtraData --> Type : " + type + " , ServerId : " + serverId + " , ServerName : " + serverName + " , RoleId : " + roleId + " , RoleName : " + roleName
                + " , RoleLevel : " + roleLevel + " , PayLevel : " + payLevel + " , RoleCreateTime : " + roleCreateTime + " , ExtendStr : " + extendStr);
        
        Logger.debug("submitExtraData --> isInit : " + isInit);
        if (!checkInitState())
        {
            onResult(ApiStatusCode.SUBMIT_GAME_INFO_FAILURE, "Sdk初始化未完成");
            return;
        }
        final Hg6kwUserExtraData extraData = new Hg6kwUserExtraData();
        extraData.setType(type);
        extraData.setServerId(serverId);
        extraData.setServerName(serverName);
        extraData.setRoleId(roleId);
        extraData.setRoleName(roleName);
        extraData.setRoleLevel(roleLevel);
        // The pay level is stored as the recharge level.
        extraData.setRechargeLevel(payLevel);
        extraData.setRoleCreateTime(roleCreateTime);
        extraData.setExtension(extendStr);
        ApiManager.getInstance().reportGameInfo(extraData, new IApiCallback()
        {
            @Override
            public void onSuccess(String ret)
            {
                HgAccountManager.getInstance().setUserExtraData(extraData);
            }
            
            @Override
            public void onFailed(String errorContent)
            {
                ChannelManager.this.onResult(ApiStatusCode.SUBMIT_GAME_INFO_FAILURE, errorContent);
            }
        });
        // Runs right after the server request is sent, without waiting for its answer. For
        // example, LevelUp with roleLevel "35" reports RoleLevelUp with "35". Types other than
        // CreateRole, LevelUp and ExitGame go only to the server.
        switch (extraData.getType())
        {
            case CreateRole:
                ImplManager.getInstance().eventReport(mActivity, ReportType.CreateRole, extraData.getRoleId());
                break;
            case LevelUp:
                ImplManager.getInstance().eventReport(mActivity, ReportType.RoleLevelUp, extraData.getRoleLevel());
                break;
            case ExitGame:
                ImplManager.getInstance().eventReport(mActivity, ReportType.ExitGame);
                break;
        }
    }
    
    public void pay(String price, String serverName, String serverId, String roleName, String roleId, String roleLevel, String productName, String productId, String cpOrder,
            String extendStr)
    {
        Logger.debug("pay --> Price : " + price + " , ServerId : " + serverId + " , ServerName : " + serverName + " , RoleId : " + roleId + " , RoleName : " + roleName + " , RoleLevel : "
                + roleLevel + " , ProductId : " + productId + " , ProductName : " + productName + " , CpOrder : " + cpOrder + " , ExtendStr : " + extendStr);
        // Both precondition failures go through onPayFailure, which also shows a toast, instead of
        // calling onResult directly.
        if (!checkInitState())
        {
            onPayFailure("Sdk初始化未完成");
            return;
        }
        if (!HgAccountManager.getInstance().hasLogin())
        {
            onPayFailure("账号未登录");
            return;
        }
        // PaymentManager takes id before name for server, role and product, unlike this method's
        // parameters, so the arguments are reordered here.
        PaymentManager.getInstance().pay(price, serverId, serverName, roleId, roleName, roleLevel, productId, productName, cpOrder, extendStr);
    }
    
    public void exitGame(Activity context)
    {
        Logger.debug("ExitGame --> " + context);
        try
        {
            UiManager.getInstance().showUi(context, UiOperationCode.exitGame);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the literal "unKnow" when pre-authorization has not been granted, so callers must
     * compare against that value rather than null.
     */
    public String getOaId(Context context)
    {
        if (CommonCacheManager.isGrantedPreAuthor(context))
        {
            return MobileManager.getInstance().getOaId();
        }
        return "unKnow";
    }
    
    public String getEventTrackSessionId()
    {
        return eventTrackSessionId;
    }
    
    /**
     * Completes initialization after the server config arrives. The first-activation report is
     * asynchronous, and the steps below do not wait for it.
     */
    public void onInit()
    {
        Logger.debug("OnInit");
        try
        {
            // The flag defaults to true and is set to false only when a report succeeds, so a
            // failed report is retried on the next onInit.
            Boolean isFirstActive = SharedPreferencesUtils.loadCacheData(mActivity, "Base6kw", "isFirstActiveAppReport", true);
            Logger.debug("isFirstActiveAppReport : " + isFirstActive);
            if (isFirstActive)
            {
                ApiManager.getInstance().activeAppReport(new IApiCallback()
                {
                    @Override
                    public void onSuccess(String s)
                    {
                        Logger.debug("isFirstActiveAppReport Success");
                        // Report only once: clear the flag after a successful report
                        SharedPreferencesUtils.saveCacheData(mActivity, "Base6kw", "isFirstActiveAppReport", false);
                    }
                    
                    @Override
                    public void onFailed(String s)
                    {
                        Logger.debug("isFirstActiveAppReport Failed , Message : " + s);
                    }
                });
            }
            // Needs mConfigInfo, which is set just before onInit is called.
            initAliYunPhoneAuthConfig();
            ImplManager.getInstance().channelSdkInit(mActivity, getChannelId(mActivity));
            FloatWindowManager.getInstance().init(mActivity);
            // Set before the listener is notified, so the game can call pay or logout from inside
            // its onInit callback.
            isInit = true;
            mListener.onInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void onLoginResult(ResultAccount account)
    {
        Logger.debug("onLoginResult : " + account);
        try
        {
            // TextUtils.equals treats null as unequal, so only the exact value "1" opens the float
            // view or selects the red-bag type; null or any other value gives closed or regular.
            final int floatViewState = TextUtils.equals("1", HgAccountManager.getInstance().getUserAccount().getBuoyState()) ? FloatWindowManager.STATE_OPEN : FloatWindowManager.STATE_CLOSE;
            final int floatViewType = TextUtils.equals("1", HgAccountManager.getInstance().getUserAccount().getRedBagStatus()) ? FloatWindowManager.TYPE_RED_BAG : FloatWindowManager.TYPE_REGULAR;
            // State and type are both set before showFloatView, so the view appears in its final
            // form.
            FloatWindowManager.getInstance().setFloatViewState(floatViewState);
            FloatWindowManager.getInstance().setFloatViewType(floatViewType);
            FloatWindowManager.getInstance().showFloatView(mActivity);
            ImplManager.getInstance().eventReport(mActivity, ReportType.Login, account.getUid());
            ImplManager.getInstance().eventReport(mActivity, ReportType.Active);
            if (mListener != null) mListener.onLoginResult(account);
        } catch (Exception e)
        {
            Logger.error(e);
        }
    }
    
    /**
     * Forwarded as LOGIN_FAILURE with no toast, unlike pay failures.
     */
    public void onLoginFailure(String errorContent)
    {
        if (mListener == null) return;
        mListener.onResult(ApiStatusCode.LOGIN_FAILURE, errorContent);
    }
    
    /**
     * Reports Register with the uid of the account currently held by the account manager; any
     * exception is logged rather than rethrown.
     */
    public void onAccountRegister()
    {
        Logger.debug("onAccountRegister");
        try
        {
            com.obnofen.sdk.models.account.UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
            ImplManager.getInstance().eventReport(mActivity, ReportType.Register, userAccount.getUid());
        } catch (Exception e)
        {
            Logger.error(e);
        }
    }
    
    public void onRealNameResult()
    {
        Logger.debug("onRealNameResult");
        if (mListener == null) return;
        mListener.onRealNameResult();
    }
    
    /**
     * The event report receives the whole order as JSON, while the listener gets only the game's
     * own order id.
     */
    public void onPaySuccess(OrderInfo orderInfo)
    {
        ImplManager.getInstance().eventReport(mActivity, ReportType.Pay, new Gson().toJson(orderInfo));
        Logger.debug("onPayResult");
        if (mListener == null) return;
        mListener.onPayResult(orderInfo.getCpOrderId());
    }
    
    public void onPayFailure(String errorContent)
    {
        // showToast posts to the main looper, so this method can be called from any thread.
        showToast(errorContent);
        Logger.debug("onPayFailure --> " + errorContent);
        if (mListener == null) return;
        mListener.onResult(ApiStatusCode.PAY_FAILURE, errorContent);
    }
    
    /**
     * Hides the float view that onLoginResult shows, then reports the logout and tells the game.
     */
    public void onLogoutResult()
    {
        Logger.debug("onLogoutResult");
        FloatWindowManager.getInstance().hideFloatView(mActivity);
        ImplManager.getInstance().eventReport(mActivity, ReportType.Logout);
        mListener.onLogout();
    }
    
    public void onExitResult()
    {
        Logger.debug("onExitResult");
        try
        {
            // Clearing isInit makes logout, pay and submitExtraData fail until init succeeds
            // again, even though mConfigInfo is kept.
            isInit = false;
            mListener.onExitResult();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The common error path; any exception raised by the listener is caught and printed.
     */
    public void onResult(int resultCode, String resultContent)
    {
        Logger.debug("onResult , code : " + resultCode + " , message : " + resultContent);
        try
        {
            mListener.onResult(resultCode, resultContent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Only the payment manager receives activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger.debug("onActivityResult");
        PaymentManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    public void onActivityCreate(Activity context)
    {
        Logger.debug("onActivityCreate");
    }
    
    public void onActivityStart(Activity context)
    {
        Logger.debug("onActivityStart");
    }
    
    public void onActivityPause(Activity context)
    {
        Logger.debug("onActivityPause");
        try
        {
            ImplManager.getInstance().activityPause(context);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void onActivityResume(Activity context)
    {
        Logger.debug("onActivityResume");
        try
        {
            ImplManager.getInstance().activityResume(context);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void onActivityStop(Activity context)
    {
        Logger.debug("onActivityStop");
    }
    
    /**
     * Payment cleanup runs before ImplManager's destroy handling; a failure in the first skips the
     * second.
     */
    public void onActivityDestroy(Activity context)
    {
        Logger.debug("onActivityDestroy");
        try
        {
            PaymentManager.getInstance().onDestroy();
            ImplManager.getInstance().activityDestroy(context);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void onActivityRestart(Activity context)
    {
        Logger.debug("onActivityRestart");
    }
    
    public void onActivityNewIntent(Intent intent)
    {
        Logger.debug("onActivityNewIntent");
    }
    
    /**
     * Forwards the activity stored at init, not an activity passed in, so permission results are
     * tied to the init activity.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Logger.debug("onRequestPermissionsResult , RequestCode : " + requestCode + " , Permissions : " + Arrays.toString(permissions) + " , GrantResults : " + Arrays.toString(grantResults));
        try
        {
            ImplManager.getInstance().activityRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void onActivityWindowFocusChanged(boolean hasFocus)
    {
        Logger.debug("onActivityWindowFocusChanged");
    }
    
    public void onActivityConfigurationChanged(Configuration newConfig)
    {
        Logger.debug("onActivityConfigurationChanged");
    }
    
    public void onActivitySaveInstanceState(Bundle outState)
    {
        Logger.debug("onActivitySaveInstanceState");
    }
    
    /**
     * Needs only the given context to read the channel id, so it works before init has stored
     * mActivity.
     */
    public void onProxyApplicationCreate(Application application, Context context)
    {
        Logger.debug("onProxyApplicationCreate  , " + application + " , " + context);
        ImplManager.getInstance().applicationCreate(application, getChannelId(context));
    }
    
    /**
     * Android calls attachBaseContext before the application's onCreate, so this step runs ahead
     * of onProxyApplicationCreate.
     */
    public void onProxyApplicationAttachBaseContext(Context context)
    {
        Logger.debug("onProxyApplicationAttachBaseContext , " + context);
        ClassUtils.getInstance().closeAndroidPDialog(context);
    }
    
    public void onProxyApplicationTerminate()
    {
        Logger.debug("onProxyApplicationTerminate");
    }
    
    public void onProxyApplicationConfigurationChanged(Configuration newConfig)
    {
        Logger.debug("onProxyApplicationConfigurationChanged , " + newConfig);
    }
    
    /**
     * Reads the channel again on every call; nothing is cached here.
     */
    public String getChannelId(Context applicationContext)
    {
        return ChannelUtils.readChannel(applicationContext);
    }
    
    public SdkConfigInfo getConfigInfo()
    {
        return mConfigInfo;
    }
    
    /**
     * Returns null when the key is absent from the loaded properties.
     */
    public String getDomainConfig(String key)
    {
        return domainConfig.get(key);
    }
    
    /**
     * Builds the phone-auth login screen config from the treaty URLs, a manifest metadata secret
     * that defaults to empty, named drawable and colour resources, and the server's logo flag. It
     * passes the application context rather than the activity.
     */
    private void initAliYunPhoneAuthConfig()
    {
        Logger.debug("initAliYunPhoneAuthConfig");
        try
        {
            String userTreaty = TreatyManager.getTreatyUrl(mActivity, TreatyType.USER_TREATY);
            String privacyTreaty = TreatyManager.getTreatyUrl(mActivity, TreatyType.USER_PRIVACY);
            String appSecret = MetaDataUtils.loadMetaDataValue(mActivity, "aliyunPhoneKey", "");
            AuthSDKConfig.Builder builder = new AuthSDKConfig.Builder().withChannel(2).withAppSecret(appSecret)
                    .withUserTreatyUrl(userTreaty).withUserPrivacyUrl(privacyTreaty)
                    .withLogoVisible(mConfigInfo.getShowSdkLogo()).withLogoPicPath("hg6kw_logo").withLogoWidth(70).withLogoHeight(30).withDialogBackgroundPath("hg6kw_bg")
                    .withLoginButtonBackgroundPath("hg6kw_bg_rc_gradient_theme_brown_20").withAccountLoginPicPath("hg6kw_pic_login_icon_account")
                    .withPhoneLoginPicPath("hg6kw_pic_login_icon_phone").withTreatyCheckboxImagePath("hg6kw_checkbox_treaty")
                    .withNormalTextColor(ResourceHelper.getColor(mActivity, "hg6kw_normal_text")).withThemeColor(ResourceHelper.getColor(mActivity, "issue_theme_brown"));
            // The WeChat login icon is added only when WeChat sign-in is enabled; otherwise the
            // builder leaves it out.
            if (WechatSDKManager.getInstance().wechatSignInEnable())
                builder.withWechatLoginPicPath("hg6kw_pic_wechat_pay");
            AliyunPhoneAuth.getInstance().init(mActivity.getApplicationContext(), builder.build());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * True only when the config has been parsed and isInit is set. For example, after onExitResult
     * mConfigInfo is still non-null but isInit is false, so this returns false.
     */
    private boolean checkInitState()
    {
        try
        {
            if (mConfigInfo == null) return false;
            if (isInit) return true;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return false;
    }
    
    /**
     * Does nothing before init, because mActivity is still null and there is no context for the
     * toast.
     */
    private void showToast(final String exceptionStr)
    {
        if (mActivity == null) return;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mActivity, exceptionStr, Toast.LENGTH_SHORT).show());
    }
    
}
