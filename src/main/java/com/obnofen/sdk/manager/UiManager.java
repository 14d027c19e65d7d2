/*
 * Builds, shows and closes the SDK's dialogs and toasts from a single shared instance whose
 * Activity is set once by init and used by every overload that takes no Activity argument. showUi
 * and dismissUi switch on a UI operation code and run on the caller's Activity UI thread, handling
 * the exit dialog and the loading dialog. Most other dialogs follow one pattern: create a new
 * instance, configure it, close any dialog already stored under its class name, store the new one
 * in mAccountDialogMap and show it. dismissAccountDialog is the shared close-and-forget step for
 * that map. Toasts either inflate a custom layout or are posted through MAIN_HANDLER, so init must
 * run before any of these methods.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.redbag.RedBagExchangeConfig;
import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.models.ui.CustomerServiceType;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.models.ui.UiExtension;
import com.obnofen.sdk.models.ui.UiOperationCode;
import com.obnofen.sdk.ui.accountfaq.AccountFAQDialog;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.accountregister.AccountRegisterDialog;
import com.obnofen.sdk.ui.autologin.AutoLoginDialog;
import com.obnofen.sdk.ui.base.CommonContentAlertDialog;
import com.obnofen.sdk.ui.customerservice.CustomerServiceWebDialog;
import com.obnofen.sdk.ui.dialog.ExitDialog;
import com.obnofen.sdk.ui.floatwebview.FloatWindowWebViewDialog;
import com.obnofen.sdk.ui.iap.InAppPayDialog;
import com.obnofen.sdk.ui.phoneauth.PhoneSDKAuthDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingAlertDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthAlertDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthenticationDialog;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.ui.redbag.RedBagDialog;
import com.obnofen.sdk.ui.redbag.RedBagMessageAlertDialog;
import com.obnofen.sdk.ui.redbag.pagegift.RedBagExchangeGiftDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagAccountCancellationAlertDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagDetailDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagExchangeDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagRealNameAuthAlertDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagResetAccountPasswordDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagSwitchLoginAlertDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagWechatBindingAlertDialog;
import com.obnofen.sdk.ui.redbag.pageredbag.RedBagGameSharingDialog;
import com.obnofen.sdk.ui.retrieveservice.RetrieveServiceDialog;
import com.obnofen.sdk.ui.widget.FloatHideAreaAlertDialog;
import com.obnofen.sdk.utils.Logger;
import com.pillow.ui.loading.LoadingDialog;
import com.sdk.common.utils.AppUtils;
import com.sdk.common.utils.CommonFunctionUtils;
import com.sdk.common.utils.DimensionsUtils;
import com.sdk.common.utils.ResourceHelper;
import com.sdk.pay.models.OrderInfo;
import com.sdk.treaty.TreatyManager;
import com.sdk.treaty.models.TreatyType;

import java.util.HashMap;
import java.util.Map;

/**
 * UI Manager Class
 * UI 管理器
 */
public class UiManager {
    
    // 单例
    private static volatile UiManager instance;

    // 主线程处理
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    
    // 上下文
    private Activity mActivity;

    // 对话框对象
    private LoadingDialog mLoadingDialog;
    /**
     * Holds only the most recent exit dialog created by showUi, which is the one the exitGame
     * branch of dismissUi closes.
     */
    private ExitDialog mExitDialog;
    /**
     * The single tracked generic alert; showCommonContentAlertDialog closes it before replacing
     * it, so at most one is referenced at a time.
     */
    private CommonContentAlertDialog mCommonContentAlertDialog;
    /**
     * Dialogs keyed by their fully qualified class name, so each dialog class has at most one
     * tracked instance; show methods add entries and dismissAccountDialog removes them.
     */
    private final Map<String, Dialog> mAccountDialogMap = new HashMap<>();
    private final Map<String, Dialog> mWebDialogMap = new HashMap<>();

    /**
     * private constructor method
     */
    private UiManager() {

    }

    /**
     *  Single instance creation
     * @return UiManager
     */
    public static UiManager getInstance() {
        // The first null check skips locking once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each creating an instance, and volatile
        // makes the finished object visible to other threads.
        if (null == instance) {
            synchronized (UiManager.class) {
                if (null == instance) {
                    instance = new UiManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param activity
     */
    public void init(Activity activity) {
        try {
            // Stored Activity backs every method that reads mActivity, so those calls depend on
            // init having run first; until then they pass a null context.
            this.mActivity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示 Ui 方法
     * 对不需要处理的参数，传递 null 即可；
     * @param activity 展示 UI 的 Activity，一般请传递最上层的 Activity；
     * @param uiOperationCode UI 操作编码
     */
    public void showUi(Activity activity, UiOperationCode uiOperationCode) {
        // A fresh UiExtension is passed so the loading branch can call getMessage on a non-null
        // object when the caller has no extension.
        showUi(activity, uiOperationCode, new UiExtension());
    }

    /**
     * 显示 Ui 方法
     * 对不需要处理的参数，传递 null 即可；
     * @param activity 展示 UI 的 Activity，一般请传递最上层的 Activity；
     * @param uiOperationCode UI 操作编码
     * @param uiExtension UI 器扩展对象，用于处理其他的
     */
    public void showUi(Activity activity, UiOperationCode uiOperationCode, UiExtension uiExtension) {
        // The log line is written on the calling thread, before the switch is handed to the UI
        // thread.
        Logger.debug("Show Ui --> " + activity + " , Code : " + uiOperationCode + " , Extension : " + uiExtension);
        try {
            // runOnUiThread runs the lambda at once when called on the UI thread and otherwise
            // posts it; once posted, an exception thrown inside the lambda is no longer covered by
            // this try block, which only catches failures of the call itself, such as a null
            // activity.
            activity.runOnUiThread(() -> {
                // Only exitGame and loading have an effect; every other code falls through to
                // default and does nothing.
                switch (uiOperationCode) {
                    case exitGame:
                        // A new exit dialog is created on each call and replaces the field, so
                        // later dismissals reach only this newest one.
                        mExitDialog = new ExitDialog(activity);
                        mExitDialog.show();
                        break;
                    case loading:
                        // The extension's message becomes the loading text; with the two-argument
                        // showUi this is whatever a new UiExtension returns by default.
                        showLoadingDialog(activity, uiExtension.getMessage());
                        break;
                    default:
                        break;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消除 Ui 方法
     * 对不需要处理的参数，传递 null 即可；
     * @param activity 指定在某个 Activity 中消除 UI；
     * @param uiOperationCode UI 操作编码
     */
    public void dismissUi(Activity activity, UiOperationCode uiOperationCode) {
        // A null extension is fine here because neither dismiss branch reads it.
        dismissUi(activity, uiOperationCode, null);
    }

    /**
     * 消除 Ui 方法
     * 对不需要处理的参数，传递 null 即可；
     * @param activity 指定在某个 Activity 中消除 UI；
     * @param uiOperationCode UI 操作编码
     * @param uiExtension UI 器扩展对象，用于处理其他的
     */
    public void dismissUi(Activity activity, UiOperationCode uiOperationCode, UiExtension uiExtension) {
        Logger.debug("Dismiss Ui --> " + activity + " , Code : " + uiOperationCode + " , Extension : " + uiExtension);
        try {
            activity.runOnUiThread(() -> {
                switch (uiOperationCode) {
                    case exitGame:
                        // The isShowing check keeps dismiss from being called on a dialog that was
                        // never shown or is already closed.
                        if (null != mExitDialog && mExitDialog.isShowing()) {
                            mExitDialog.dismiss();
                        }
                        break;
                    case loading:
                        // Clears the loading dialog through the same method direct callers use, so
                        // both paths leave the field null.
                        dismissLoadingDialog();
                        break;
                    default:
                        break;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***** 加载对话框 *****/
    public void showLoadingDialog() {
        // Uses the Activity saved by init, with an empty description after the overload chain
        // reaches the two-argument form.
        showLoadingDialog(mActivity);
    }
    
    public void showLoadingDialog(String desc) {
        showLoadingDialog(mActivity, desc);
    }

    public void showLoadingDialog(Activity activity) {
        // An empty string stands for no description; the chain ends in the
        // Activity-and-description overload.
        showLoadingDialog(activity, "");
    }

    /**
     * Unlike showUi, this method does not switch threads, so a direct caller must already be on
     * the UI thread for the dialog to show.
     */
    public void showLoadingDialog(Activity activity, String desc) {
        Logger.debug("Show Loading Dialog , " + desc);
        try {
            // An open loading dialog is closed before the field is overwritten; otherwise it would
            // stay on screen with no reference left to dismiss it.
            if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = new LoadingDialog(activity, desc);
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadingDialog() {
        Logger.debug("Dismiss Loading Dialog");
        try {
            if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field is cleared outside the try, so even if dismiss throws, the next show or
        // dismiss starts from null.
        mLoadingDialog = null;
    }

    /***** 通用提示对话框 *****/
    public void showCommonContentAlertDialog(String title, String content) {
        try {
            // Closing and clearing the previous alert first keeps only one generic alert tracked
            // at a time.
            dismissCommonContentAlertDialog();
            // The alert is bound to the Activity from init, not to a caller-supplied one.
            mCommonContentAlertDialog = new CommonContentAlertDialog(mActivity);
            mCommonContentAlertDialog.setTitle(title);
            mCommonContentAlertDialog.setContent(content);
            mCommonContentAlertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }   
    
    public void dismissCommonContentAlertDialog() {
        Logger.log("Dismiss Loading Dialog");
        try {
            if (null != mCommonContentAlertDialog && mCommonContentAlertDialog.isShowing()) {
                mCommonContentAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nulling the reference lets the closed dialog be garbage collected and makes a repeated
        // dismiss a no-op.
        mCommonContentAlertDialog = null;
    }

    /*** 账号注册对话框 *****/
    public void showAccountRegisterDialog() {
        Logger.log("showAccountRegisterDialog invoke");
        // The dialog is built before the old one is closed; the old one must be removed from the
        // map before put, because removing afterwards would drop the new entry instead.
        AccountRegisterDialog accountRegisterDialog = new AccountRegisterDialog(mActivity);
        String className = AccountRegisterDialog.class.getName();
        // Closes and removes any earlier registration dialog, so the map never points to a stale
        // instance of this class.
        dismissAccountRegisterDialog();
        this.mAccountDialogMap.put(className, accountRegisterDialog);
        accountRegisterDialog.show();
    }

    public void dismissAccountRegisterDialog() {
        dismissAccountDialog(AccountRegisterDialog.class.getName());
    }

    // 登录成功后的提示框
    public void showLoginSuccessToast(String userName) {
        // A custom-view toast is used so the welcome line can carry colored, bold text that a
        // plain text toast cannot.
        Toast toast = new Toast(mActivity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DimensionsUtils.dp2px(0));
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Layouts, views, strings and colors are looked up by name at runtime through
        // ResourceHelper rather than through generated R constants.
        View view_toast = inflater.inflate(ResourceHelper.getLayoutId(mActivity,"hg6kw_toast_login_welcome"), null);

        TextView tv_welcome_content = view_toast.findViewById(ResourceHelper.getViewId(mActivity, "tv_welcome_content"));
        String template_welcome = ResourceHelper.getString(mActivity, "hg6kw_template_login_welcome");
        int color_issue_theme_light = ResourceHelper.getColor(mActivity, "issue_theme_light");

        // The span starts where the placeholder sits in the template. For example, with "Welcome
        // %s!" and userName "Ann", index is 8 and the name occupies characters 8 to 11 after
        // formatting; this only lines up when no other format text before %s changes length.
        final int index = template_welcome.indexOf("%s");
        // When the template has no %s placeholder, the text view keeps whatever the layout defines
        // and the name is not shown.
        if(index > -1) {
            SpannableString span = new SpannableString(String.format(template_welcome, userName));
            // Both spans cover exactly userName.length() characters from the placeholder index, so
            // userName must be non-null here; EXCLUSIVE_EXCLUSIVE stops the style from spreading
            // to text inserted at either edge.
            span.setSpan(new ForegroundColorSpan(color_issue_theme_light), index, index + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), index, index + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_welcome_content.setText(span);
        }

        toast.setView(view_toast);
        toast.show();
    }

    /*** 自动登录对话框 *****/
    public void showAutoLoginDialog() {
        // Debug-level log, unlike the registration dialog, which logs at the normal level.
        Logger.debug("showAutoLoginDialog invoke");
        AutoLoginDialog autoLoginDialog = new AutoLoginDialog(mActivity);
        String className = AutoLoginDialog.class.getName();
        dismissAutoLoginDialog();
        mAccountDialogMap.put(className, autoLoginDialog);
        autoLoginDialog.show();
    }

    public void dismissAutoLoginDialog() {
        dismissAccountDialog(AutoLoginDialog.class.getName());
    }

    /****** 账号登录对话框 *****/
    public void showAccountLoginDialog(LocalAccount specifiedLocalAccount) {
        Logger.debug("showAccountLogin invoke");
        AccountLoginDialog accountLoginDialog = new AccountLoginDialog(mActivity);
        // A null account, as passed by the no-argument overload, means no account is preselected
        // in the login dialog.
        accountLoginDialog.setSpecifiedLocalAccount(specifiedLocalAccount);
        String className = AccountLoginDialog.class.getName();
        // Calls dismissAccountDialog directly with the class name; this has the same effect as
        // dismissAccountLoginDialog.
        dismissAccountDialog(className);
        mAccountDialogMap.put(className, accountLoginDialog);
        accountLoginDialog.show();
    }

    public void showAccountLoginDialog() {
        showAccountLoginDialog(null);
    }

    public void dismissAccountLoginDialog() {
        String className = AccountLoginDialog.class.getName();
        dismissAccountDialog(className);
    }

    /****** 手机号 SDK 认证登录对话框 ******/
    public void showPhoneAuthLoginDialog() {
        PhoneSDKAuthDialog phoneAuthLoginDialog = new PhoneSDKAuthDialog(mActivity);
        String className = PhoneSDKAuthDialog.class.getName();
        // Goes through the method below, which removes the entry only after dismissing it.
        dismissPhoneAuthLoginDialog();
        mAccountDialogMap.put(className, phoneAuthLoginDialog);
        phoneAuthLoginDialog.show();
    }

    public void dismissPhoneAuthLoginDialog() {
        Logger.debug("dismissPhoneAuthLoginDialog");
        String className = PhoneSDKAuthDialog.class.getName();
        // This dismiss path, unlike dismissAccountDialog, skips the isShowing check and has no try
        // block, so an exception from dismiss reaches the caller and the entry is not removed.
        Dialog dialog = mAccountDialogMap.get(className);
        if(null != dialog) {
            dialog.dismiss();
            mAccountDialogMap.remove(className);
        }
    }

    /****** 手机号登录对话框 *****/
    public void showPhoneLoginDialog() {
        // The no-argument form turns the auth SDK option off.
        showPhoneLoginDialog(false);
    }

    public void showPhoneLoginDialog(boolean authSdkEnable) {
        PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(mActivity);
        String className = PhoneLoginDialog.class.getName();
        // The flag is set before show so the dialog can read it when it first builds its view.
        phoneLoginDialog.setAuthSdkEnable(authSdkEnable);
        mAccountDialogMap.put(className, phoneLoginDialog);
        phoneLoginDialog.show();
    }

    public void dismissPhoneLoginDialog() {
        String className = PhoneLoginDialog.class.getName();
        dismissAccountDialog(className);
    }

    /***** 常见问题对话框 *****/
    public void showAccountFaqDialog() {
        // Tracked under its class name so dismissAccountFAQDialog can find it later.
        AccountFAQDialog accountFAQDialog = new AccountFAQDialog(mActivity);
        String className = AccountFAQDialog.class.getName();
        mAccountDialogMap.put(className, accountFAQDialog);
        accountFAQDialog.show();
    }

    public void dismissAccountFAQDialog() {
        dismissAccountDialog(AccountFAQDialog.class.getName());
    }

    /***** 找回服务对话框 *****/
    // 官方客服 - 找回账号
    public void showAccountRetrieveServiceDialog() {
        // Both retrieve shortcuts share one dialog class and differ only in the service type
        // passed in.
        showRetrieveServiceDialog(CustomerServiceType.FIND_ACCOUNT);
    }

    // 官方客服 - 找回密码
    public void showPasswordRetrieveServiceDialog() {
        showRetrieveServiceDialog(CustomerServiceType.FIND_PASSWORD);
    }

    public void showRetrieveServiceDialog(CustomerServiceType customerServiceType) {
        RetrieveServiceDialog retrieveServiceDialog = new RetrieveServiceDialog(mActivity);
        // The service type is set before show so the dialog decides what to display from it.
        retrieveServiceDialog.setCustomerServiceType(customerServiceType);
        String className = RetrieveServiceDialog.class.getName();
        // Because both service types share one map key, opening the password flow closes an open
        // account flow and replaces it.
        dismissRetrieveServiceDialog();
        mAccountDialogMap.put(className, retrieveServiceDialog);
        retrieveServiceDialog.show();
    }

    public void dismissRetrieveServiceDialog() {
        String className = RetrieveServiceDialog.class.getName();
        dismissAccountDialog(className);
    }

    /****** 用户协议对话框 ******/
    public void showUserTreaty() {
        // Every treaty shortcut without an Activity uses the one from init; the Activity overloads
        // let callers target a specific screen.
        showUserTreaty(mActivity);
    }

    public void showUserTreaty(Activity activity) {
        showTreatyDialog(activity, TreatyType.USER_TREATY);
    }

    /****** 隐私政策对话框 ******/
    public void showUserPrivacy() {
        showUserPrivacy(mActivity);
    }

    public void showUserPrivacy(Activity activity) {
        showTreatyDialog(activity, TreatyType.USER_PRIVACY);
    }

    /****** 用户信息清单对话框 ******/
    public void showUserInfoManifestTreaty() {
        showUserInfoManifestTreaty(mActivity);
    }

    public void showUserInfoManifestTreaty(Activity activity) {
        showTreatyDialog(activity, TreatyType.USER_INFO_MANIFEST);
    }

    /****** 用户数据共享第三方对话框 ******/
    public void showDataSharingTreaty() {
        showDataSharingTreaty(mActivity);
    }

    public void showDataSharingTreaty(Activity activity) {
        showTreatyDialog(activity, TreatyType.DATA_SHARING);
    }

    public void showTreatyDialog(Activity activity, TreatyType treatyType) {
        // Treaty dialogs are handed to TreatyManager and never stored in the map, so this class
        // offers no dismiss method for them.
        TreatyManager.getInstance().showTreaty(activity, treatyType);
    }

    /****** 手机号绑定前的提示对话框 ******/
    public void showPhoneBindingAlertDialog() {
        PhoneBindingAlertDialog phoneBindingAlertDialog = new PhoneBindingAlertDialog(mActivity);
        String className = PhoneBindingAlertDialog.class.getName();
        // Same order as the other show methods: close the old instance under this key, then
        // register and show the new one.
        dismissAccountDialog(className);
        mAccountDialogMap.put(className, phoneBindingAlertDialog);
        phoneBindingAlertDialog.show();
    }

    public void dismissPhoneBindingAlertDialog() {
        String className = PhoneBindingAlertDialog.class.getName();
        dismissAccountDialog(className);
    }

    /****** 手机号绑定对话框 ******/
    // 通过红包个人中心触发的手机号绑定对话框
    public void showRedbagPhoneBindingDialog() {
        // The invoke source tells the dialog whether it was opened from the red bag profile or
        // after a login; both sources share one map key.
        showPhoneBindingDialog(InvokeSource.RedBagProfile);
    }

    // 通过登录成功的窗口触发的手机号绑定对话框
    public void showLoginSuccessPhoneBindingDialog() {
        showPhoneBindingDialog(InvokeSource.LoginSuccess);
    }

    public void showPhoneBindingDialog(InvokeSource invokeSource) {
        PhoneBindingDialog phoneBindingDialog = new PhoneBindingDialog(mActivity);
        // The source is set before show so the dialog can branch on it from its first drawing.
        phoneBindingDialog.setInvokeSource(invokeSource);
        String className = PhoneBindingDialog.class.getName();
        dismissAccountDialog(className);
        mAccountDialogMap.put(className, phoneBindingDialog);
        phoneBindingDialog.show();
    }

    public void dismissPhoneBindingDialog() {
        String className = PhoneBindingDialog.class.getName();
        dismissAccountDialog(className);
    }

    /***** 实名认证前的提示对话框 *****/
    public void showRealNameAuthAlertDialog() {
        RealNameAuthAlertDialog realNameAuthAlertDialog = new RealNameAuthAlertDialog(mActivity);
        String className = RealNameAuthAlertDialog.class.getName();
        // Closes any earlier alert of this class before the new one takes its map slot.
        dismissAccountDialog(className);
        mAccountDialogMap.put(className, realNameAuthAlertDialog);
        realNameAuthAlertDialog.show();
    }

    public void dismissRealNameAuthAlertDialog() {
        String className = RealNameAuthAlertDialog.class.getName();
        dismissAccountDialog(className);
    }

    /****** 实名认证对话框 ******/
    // 通过登录成功的窗口触发的实名认证对话框
    public void showRealNameAuthenticationDialog() {
        // The no-argument form always reports LoginSuccess as the source.
        showRealNameAuthenticationDialog(InvokeSource.LoginSuccess);
    }

    public void showRealNameAuthenticationDialog(InvokeSource invokeSource) {
        RealNameAuthenticationDialog realNameAuthenticationDialog = new RealNameAuthenticationDialog(mActivity);
        // Set before show, as with the phone binding dialog, so the dialog knows which flow opened
        // it.
        realNameAuthenticationDialog.setInvokeSource(invokeSource);
        String className = RealNameAuthenticationDialog.class.getName();
        dismissAccountDialog(className);
        mAccountDialogMap.put(className, realNameAuthenticationDialog);
        realNameAuthenticationDialog.show();
    }

    public void dismissRealNameAuthenticationDialog() {
        String className = RealNameAuthenticationDialog.class.getName();
        dismissAccountDialog(className);
    }

    /***** 应用内支付对话框 *****/
    public void showInAppPayDialog(OrderInfo orderInfo) {
        InAppPayDialog inAppPayDialog = new InAppPayDialog(mActivity);
        // The order is attached before show; each call builds a new payment dialog with its own
        // order.
        inAppPayDialog.setOrderInfo(orderInfo);
        String className = InAppPayDialog.class.getName();
        // Closes any payment dialog still tracked, so two orders are never on screen through this
        // manager.
        dismissInAppDialog();
        mAccountDialogMap.put(className, inAppPayDialog);
        inAppPayDialog.show();
    }

    public void dismissInAppDialog() {
        String className = InAppPayDialog.class.getName();
        dismissAccountDialog(className);
    }

    /***** 浮标自动隐藏图标区域提示对话框 *****/
    public void showFloatHideAreaAlertDialog() {
        // The alert is stored under its own class name, which is the key
        // dismissFloatHideAreaAlertDialog removes.
        FloatHideAreaAlertDialog floatHideAreaAlertDialog = new FloatHideAreaAlertDialog(mActivity);
        String className = FloatHideAreaAlertDialog.class.getName();
        dismissFloatWindowWebDialog();
        mAccountDialogMap.put(className, floatHideAreaAlertDialog);
        floatHideAreaAlertDialog.show();
    }

    public void dismissFloatHideAreaAlertDialog() {
        String className = FloatHideAreaAlertDialog.class.getName();
        dismissAccountDialog(className);
    }

    public void showFloatWindowWebDialog() {
        FloatWindowWebViewDialog floatWindowWebViewDialog = new FloatWindowWebViewDialog(mActivity);
        String className = FloatWindowWebViewDialog.class.getName();
        // The web dialog replaces any earlier instance of itself under its class key.
        dismissFloatWindowWebDialog();
        mAccountDialogMap.put(className, floatWindowWebViewDialog);
        floatWindowWebViewDialog.show();
    }

    public void dismissFloatWindowWebDialog() {
        String className = FloatWindowWebViewDialog.class.getName();
        dismissAccountDialog(className);
    }

    /****** 红包对话框 *****/
    public void showRedBagDialog() {
        RedBagDialog redBagDialog = new RedBagDialog(mActivity);
        String className = RedBagDialog.class.getName();
        // Closing the earlier red bag dialog first keeps a single instance per class in the map.
        dismissRedBagDialog();
        mAccountDialogMap.put(className, redBagDialog);
        redBagDialog.show();
    }

    public void dismissRedBagDialog() {
        String className = RedBagDialog.class.getName();
        dismissAccountDialog(className);
    }

    /***** 红包详情对话框 *****/
    public void showRedBagDetailDialog(RedBagContract.Presenter presenter) {
        RedBagDetailDialog redBagDetailDialog = new RedBagDetailDialog(mActivity);
        // The presenter is handed over before show so the detail dialog can request its data as
        // soon as it appears.
        redBagDetailDialog.setPresenter(presenter);
        String className = RedBagDetailDialog.class.getName();
        dismissRedBagDetailDialog();
        mAccountDialogMap.put(className, redBagDetailDialog);
        redBagDetailDialog.show();
    }

    public void dismissRedBagDetailDialog() {
        String className = RedBagDetailDialog.class.getName();
        dismissAccountDialog(className);
    }

    /****** 红包提示信息对话框 *****/
    public void showRedBagMessageAlertDialog(String title, String message) {
        // The two-argument form leaves the confirm option off.
        showRedBagMessageAlertDialog(title, message, false);
    }

    public void showRedBagMessageAlertDialog(String title, String message, boolean showConfirmDialog) {
        RedBagMessageAlertDialog redBagMessageAlertDialog = new RedBagMessageAlertDialog(mActivity);
        redBagMessageAlertDialog.setTitle(title);
        redBagMessageAlertDialog.setMessage(message);
        // The boolean only toggles the confirm option; title and message are set the same way in
        // both overloads.
        redBagMessageAlertDialog.setConfirmEnable(showConfirmDialog);
        String className = RedBagMessageAlertDialog.class.getName();
        dismissRedBagMessageAlertDialog();
        mAccountDialogMap.put(className, redBagMessageAlertDialog);
        redBagMessageAlertDialog.show();
    }

    public void dismissRedBagMessageAlertDialog() {
        String className = RedBagMessageAlertDialog.class.getName();
        dismissAccountDialog(className);
    }

    /***** 实名认证前的提示对话框 *****/
    public void showRedBagRealNameAuthAlertDialog(InvokeSource invokeSource) {
        RedBagRealNameAuthAlertDialog redBagRealNameAuthAlertDialog = new RedBagRealNameAuthAlertDialog(mActivity);
        // The invoke source is passed through before show, as with the other real-name dialogs.
        redBagRealNameAuthAlertDialog.setInvokeSource(invokeSource);
        String className = RedBagRealNameAuthAlertDialog.class.getName();
        dismissRedBagMessageAlertDialog();
        mAccountDialogMap.put(className, redBagRealNameAuthAlertDialog);
        redBagRealNameAuthAlertDialog.show();
    }

    public void dismissRedBagRealNameAuthAlertDialog() {
        String className = RedBagRealNameAuthAlertDialog.class.getName();
        dismissAccountDialog(className);
    }

    /****** 绑定微信提示对话框 *****/
    public void showRedBagWechatBindingAlertDialog(RedBagContract.Presenter presenter, String customerServiceAccount, String bindingRule) {
        RedBagWechatBindingAlertDialog redBagWechatBindingAlertDialog = new RedBagWechatBindingAlertDialog(mActivity);
        // Presenter, service account and binding rule are all set before show, because the dialog
        // reads them when it is displayed.
        redBagWechatBindingAlertDialog.setPresenter(presenter);
        redBagWechatBindingAlertDialog.setCustomerServiceAccount(customerServiceAccount);
        redBagWechatBindingAlertDialog.setBindingRule(bindingRule);
        String className = RedBagWechatBindingAlertDialog.class.getName();
        dismissRedBagWechatBindingAlertDialog();
        mAccountDialogMap.put(className, redBagWechatBindingAlertDialog);
        redBagWechatBindingAlertDialog.show();
    }

    public void dismissRedBagWechatBindingAlertDialog() {
        String className = RedBagWechatBindingAlertDialog.class.getName();
        dismissAccountDialog(className);
    }

    /***** 切换登录提示对话框 *****/
    public void showRedBagSwitchLoginAlertDialog() {
        RedBagSwitchLoginAlertDialog redBagSwitchLoginAlertDialog = new RedBagSwitchLoginAlertDialog(mActivity);
        String className = RedBagSwitchLoginAlertDialog.class.getName();
        dismissRedBagSwitchLoginAlertDialog();
        mAccountDialogMap.put(className, redBagSwitchLoginAlertDialog);
        redBagSwitchLoginAlertDialog.show();
    }

    public void dismissRedBagSwitchLoginAlertDialog() {
        String className = RedBagSwitchLoginAlertDialog.class.getName();
        dismissAccountDialog(className);
    }

    /***** 注销账号提示对话框 *****/
    public void showRedBagAccountCancellationAlertDialog() {
        RedBagAccountCancellationAlertDialog redBagAccountCancellationAlertDialog = new RedBagAccountCancellationAlertDialog(mActivity);
        String className = RedBagAccountCancellationAlertDialog.class.getName();
        dismissRedBagAccountCancellationAlertDialog();
        mAccountDialogMap.put(className, redBagAccountCancellationAlertDialog);
        redBagAccountCancellationAlertDialog.show();
    }

    public void dismissRedBagAccountCancellationAlertDialog() {
        String className = RedBagAccountCancellationAlertDialog.class.getName();
        dismissAccountDialog(className);
    }

    /***** 修改密码对话框 *****/
    public void showRedBagResetAccountPasswordDialog(RedBagContract.Presenter presenter, boolean accountPasswordExist) {
        RedBagResetAccountPasswordDialog redBagResetAccountPasswordDialog = new RedBagResetAccountPasswordDialog(mActivity);
        redBagResetAccountPasswordDialog.setPresenter(presenter);
        // Tells the dialog whether the account already has a password, set before show together
        // with the presenter.
        redBagResetAccountPasswordDialog.setPasswordExists(accountPasswordExist);
        String className = RedBagResetAccountPasswordDialog.class.getName();
        dismissRedBagResetAccountPasswordDialog();
        mAccountDialogMap.put(className, redBagResetAccountPasswordDialog);
        redBagResetAccountPasswordDialog.show();
    }

    public void dismissRedBagResetAccountPasswordDialog() {
        String className = RedBagResetAccountPasswordDialog.class.getName();
        dismissAccountDialog(className);
    }

    /***** 红包兑换对话框 *****/
    public void showRedBagExchangeDialog(RedBagContract.Presenter presenter, RedBagExchangeConfig levelRedBagExchangeConfig, RedBagExchangeConfig flashRedBagExchangeConfig) {
        RedBagExchangeDialog redBagExchangeDialog = new RedBagExchangeDialog(mActivity);
        redBagExchangeDialog.setPresenter(presenter);
        // Level and flash exchange settings are passed separately so the dialog can offer both
        // kinds from one screen.
        redBagExchangeDialog.setLevelRedBagExchangeConfig(levelRedBagExchangeConfig);
        redBagExchangeDialog.setFlashRedBagExchangeConfig(flashRedBagExchangeConfig);
        String className = RedBagExchangeDialog.class.getName();
        dismissRedBagExchangeDialog();
        mAccountDialogMap.put(className, redBagExchangeDialog);
        redBagExchangeDialog.show();
    }

    public void dismissRedBagExchangeDialog() {
        String className = RedBagExchangeDialog.class.getName();
        dismissAccountDialog(className);
    }

    /***** 兑换礼包对话框 *****/
    public void showRedBagExchangeGiftDialog(RedBagGiftBean redBagGiftBean) {
        RedBagExchangeGiftDialog redBagExchangeGiftDialog = new RedBagExchangeGiftDialog(mActivity);
        // The gift being exchanged is attached before show; a new dialog is created for each gift.
        redBagExchangeGiftDialog.setRedBagGiftBean(redBagGiftBean);
        String className = RedBagExchangeGiftDialog.class.getName();
        dismissRedBagExchangeGiftDialog();
        mAccountDialogMap.put(className, redBagExchangeGiftDialog);
        redBagExchangeGiftDialog.show();
    }

    /***** 兑换礼包对话框 *****/
    public void dismissRedBagExchangeGiftDialog() {
        String className = RedBagExchangeGiftDialog.class.getName();
        dismissAccountDialog(className);
    }

    /**
     * A custom-view toast with a fixed layout and no text filled in, placed at the top center of
     * the screen.
     */
    public void showRedBagReceiveSuccessToast() {
        Toast toast = new Toast(mActivity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DimensionsUtils.dp2px(0));
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view_toast = inflater.inflate(ResourceHelper.getLayoutId(mActivity,"hg6kw_toast_red_bag_receive_success"), null);
        toast.setView(view_toast);
        toast.show();
    }

    /***** 游戏推广对话框 *****/
    public void showRedBagGameSharingDialog(String qrCodeUrl, String gameSharingUrl) {
        RedBagGameSharingDialog redBagGameSharingDialog = new RedBagGameSharingDialog(mActivity);
        // Both URLs are set before show so the sharing dialog can load its QR image and link right
        // away.
        redBagGameSharingDialog.setQrCodeUrl(qrCodeUrl);
        redBagGameSharingDialog.setGameSharingUrl(gameSharingUrl);
        String className = RedBagGameSharingDialog.class.getName();
        dismissRedBagGameSharingDialog();
        mAccountDialogMap.put(className, redBagGameSharingDialog);
        redBagGameSharingDialog.show();
    }

    public void dismissRedBagGameSharingDialog() {
        String className = RedBagGameSharingDialog.class.getName();
        dismissAccountDialog(className);
    }

    /**
     * Shared close step for every map-tracked dialog: an unknown key does nothing, a dialog that
     * is not showing is still removed from the map, and if dismiss throws, the remove is skipped
     * and the entry stays.
     */
    public void dismissAccountDialog(String className) {
        Dialog dialog = mAccountDialogMap.get(className);
        try {
            if(null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            mAccountDialogMap.remove(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***** 浏览器对话框 *****/
    // 找回密码网页
    public void showFindPasswordWebViewDialog() {
        // All five web shortcuts below use one dialog class and one map key, differing only in the
        // service type.
        showCustomerServiceDialog(CustomerServiceType.FIND_PASSWORD);
    }

    // 找回账号网页
    public void showFindAccountWebViewDialog() {
        showCustomerServiceDialog(CustomerServiceType.FIND_ACCOUNT);
    }

    // 红包在线客服
    public void showRedbagCustomerServiceWebDialog() {
        showCustomerServiceDialog(CustomerServiceType.RED_BAG_SERVICE);
    }

    // 实名认证信息
    public void showRedbagRealNameAuthInfoWebDialog() {
        showCustomerServiceDialog(CustomerServiceType.RED_BAG_REAL_NAME_AUTH_INFO);
    }

    // VIP 认证
    public void showRedbagVipAuthWebDialog() {
        showCustomerServiceDialog(CustomerServiceType.RED_BAG_VIP_AUTH);
    }

    /**
     * Since the key is the class name, opening any customer service page closes whichever one is
     * open; for example, showing VIP auth while find-password is open replaces it.
     */
    public void showCustomerServiceDialog(CustomerServiceType customerServiceType) {
        CustomerServiceWebDialog customerServiceWebDialog = new CustomerServiceWebDialog(mActivity);
        customerServiceWebDialog.setCustomerServiceType(customerServiceType);
        String className = CustomerServiceWebDialog.class.getName();
        dismissAccountDialog(className);
        mAccountDialogMap.put(className, customerServiceWebDialog);
        customerServiceWebDialog.show();
    }

    public void dismissCustomerServiceWebDialog() {
        String className = CustomerServiceWebDialog.class.getName();
        dismissAccountDialog(className);
    }

    public void openPhoneCustomerService(String phoneNumber) {
        // The phone number is handed straight to AppUtils, and no dialog is tracked.
        AppUtils.jumpToTelephonePage(mActivity, phoneNumber);
    }

    public void openWechatCustomerService(String wechatAccount) {
        // The account is copied to the clipboard before the jump is tried, so it stays available
        // to paste even when opening WeChat fails.
        CommonFunctionUtils.copyText(mActivity, wechatAccount);
        try {
            AppUtils.jumpToWeChat(mActivity);
            // The toast text depends on the outcome: a copied-account notice on success, and a
            // different resource string if the jump throws.
            showToast(ResourceHelper.getString(mActivity, "hg6kw_toast_customer_service_account_copied"));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(ResourceHelper.getString(mActivity, "hg6kw_toast_jump_to_wechat"));
        }
    }

    public void openQQCustomerService(String qqAccount) {
        // Same copy-then-jump order as WeChat, except that the QQ account is also passed to the
        // jump.
        CommonFunctionUtils.copyText(mActivity, qqAccount);
        try {
            AppUtils.jumpToQQ(mActivity, qqAccount);
            showToast(ResourceHelper.getString(mActivity, "hg6kw_toast_customer_service_account_copied"));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(ResourceHelper.getString(mActivity, "hg6kw_toast_jump_to_qq"));
        }
    }

    /** 显示 Toast 提示框 */
    public void showToast(String msg) {
        // Before init there is no context, so the toast is silently dropped.
        if (mActivity == null) return;
        // Posting to the main-looper handler lets callers on any thread show a toast; mActivity is
        // read when run executes, not when post is called.
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
