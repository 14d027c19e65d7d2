/*
 * Shows a web page in a dialog for one of several account-recovery and red-bag service flows,
 * chosen by customerServiceType. The type must be set before initData runs, because initData reads
 * it once to pick a title and a page type. loadPage then posts a form to the portal. The form
 * holds the current account, the app id, the device id and a signature built from the page type,
 * user name and sid. While a page loads, the shared loading dialog is shown. On close, onPageExit
 * either closes at once and asks for a red-bag profile refresh (VIP auth), or asks the page
 * whether a work order was submitted and closes the matching dialogs.
 */
package com.obnofen.sdk.ui.customerservice;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.obnofen.sdk.events.HgEventBus;
import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.models.ui.CustomerServiceType;
import com.obnofen.sdk.ui.base.BaseWebViewDialog;
import com.obnofen.sdk.utils.Logger;
import com.pillow.mobile.MobileManager;
import com.sdk.common.utils.CommonFunctionUtils;

public class CustomerServiceWebDialog extends BaseWebViewDialog {
    /**
     * The bridge is registered under the given name and adds nothing to BaseJSBridge, so the page
     * gets only the base bridge's calls.
     */
    private static class CustomerServiceJSBridge extends BaseWebViewDialog.BaseJSBridge {
        public CustomerServiceJSBridge(String name) {
            super(name);
        }
    }

    //客服类型
    public CustomerServiceType customerServiceType = CustomerServiceType.DEFAULT;

    public CustomerServiceWebDialog(Activity activity) {
        super(activity);
    }

    public void setCustomerServiceType(CustomerServiceType customerServiceType) {
        this.customerServiceType = customerServiceType;
    }

    public CustomerServiceType getCustomerServiceType() {
        return customerServiceType;
    }

    @Override
    protected void initWidget() {
        initBackButton();
        initCloseButton();
        initTitleTextView();
        // INVISIBLE, unlike GONE, keeps the back button's space in the title bar, so the layout
        // does not shift.
        mBackImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getTitleBarLayoutId() {
        return loadLayout("hg6kw_layout_common_dialog_title_bar");
    }

    @Override
    protected void initData() {
        // Base setup runs first, then exactly one page is loaded. A type with no branch here loads
        // nothing.
        super.initData();
        if (customerServiceType == CustomerServiceType.FIND_PASSWORD) {
            loadFindPasswordPage();
        } else if (customerServiceType == CustomerServiceType.FIND_ACCOUNT) {
            loadFindAccountPage();
        } else if (customerServiceType == CustomerServiceType.RED_BAG_SERVICE) {
            loadRedbagServicePage();
        } else if (customerServiceType == CustomerServiceType.RED_BAG_REAL_NAME_AUTH_INFO) {
            loadRedBagRealNameAuthInfoPage();
        } else if (customerServiceType == CustomerServiceType.RED_BAG_VIP_AUTH) {
            loadRedBagVipAuthPage();
        }
    }

    private void loadFindPasswordPage() {
        //找回密码
        setTitle(getString("hg6kw_find_password"));
        loadPage("findPwd");
    }

    private void loadFindAccountPage() {
        //找回账号
        setTitle(getString("hg6kw_find_account"));
        loadPage("findAccount");
    }

    private void loadRedbagServicePage() {
        //自定义客服
        setTitle(getString("hg6kw_custom_service"));
        loadPage("services");
    }

    private void loadRedBagRealNameAuthInfoPage() {
        //实名认证
        setTitle(getString("hg6kw_real_name_auth"));
        loadPage("showTrueName");
    }

    private void loadRedBagVipAuthPage() {
        //VIP认证
        setTitle(getString("hg6kw_vip_auth"));
        loadPage("vip");
    }

    /**
     * With no logged-in account, user name and sid become empty strings, giving for example
     * "&username=&sid=&appid=...". The sign is computed from the same pageType, userName and sid
     * that are sent, so the three must stay in step if any of them changes.
     */
    private void loadPage(String pageType) {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        String userName = userAccount == null ? "" : userAccount.getUserName();
        String sid = userAccount == null ? "" : userAccount.getSid();
        String appId = ChannelManager.getInstance().getConfigInfo().getAppId();
        String imei = MobileManager.getInstance().getImei();

        String params = String.format("&username=%s&sid=%s&appid=%s&deviceId=%s&sign=%s",
                userName,
                sid,
                appId,
                imei,
                CommonFunctionUtils.getSignFloat(pageType, userName, sid));

        // serverId is added only when extra data exists and its server id is non-empty. Otherwise
        // the parameter is left out entirely, not sent empty.
        Hg6kwUserExtraData userExtraData = HgAccountManager.getInstance().getUserExtraData();
        if (userExtraData != null) {
            String serverId = userExtraData.getServerId();
            if (!TextUtils.isEmpty(serverId))
                params += "&serverId=" + serverId;
        }

        // Only the VIP auth page receives back_btn=0. The other page types get no such parameter.
        if (customerServiceType == CustomerServiceType.RED_BAG_VIP_AUTH)
            params += "&back_btn=0";

        // The page type goes into the URL query string, and every other value goes in the posted
        // body.
        String url = String.format("https://portal.example/sdk_turn_url.php?type=%s", pageType);
        postRequest(url, params);
    }

    @Override
    protected BaseWebViewDialog.BaseJSBridge getJSBridge() {
        return new CustomerServiceJSBridge("jsbridge_customer_service");
    }

    @Override
    protected void onPageStarted() {
        UiManager.getInstance().showLoadingDialog(mActivity);
    }

    @Override
    protected void onPageFinished() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base class handles other clicks first. Only the close icon leads to onPageExit.
        if (view == mCloseImageView) {
            onPageExit();
        }
    }

    @Override
    protected int getTitleBarPosition() {
        return TITLE_TOP;
    }

    @Override
    protected void onPageExit() {
        // VIP auth closes without asking the page anything. The profile-refresh event is posted
        // through mainHandler after the dialog has been dismissed.
        if (customerServiceType == CustomerServiceType.RED_BAG_VIP_AUTH) {
            //VIP认证
            UiManager.getInstance().dismissLoadingDialog();
            UiManager.getInstance().dismissCustomerServiceWebDialog();
            //刷新红包个人信息
            mainHandler.post(() -> HgEventBus.get()
                    .with("fetchRedBagProfileInfo")
                    .post(null));
        } else {
            // evaluateJavascript delivers the result as a JSON-encoded string on the UI thread.
            // Only a script result that encodes to the exact text 1 counts as a submitted work
            // order.
            mWebView.evaluateJavascript("javascript:isSubmitWorkOrder()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.debug("onReceiveValue --> value : " + value);
                    // A submitted work order in any flow other than the two red-bag types closes
                    // the whole recovery chain: customer service, FAQ and retrieve dialogs. It
                    // then opens the login dialog. Every other case just closes this dialog.
                    if (TextUtils.equals(value, "1")
                            && customerServiceType != CustomerServiceType.RED_BAG_SERVICE
                            && customerServiceType != CustomerServiceType.RED_BAG_REAL_NAME_AUTH_INFO) {
                        UiManager.getInstance().dismissLoadingDialog();
                        UiManager.getInstance().dismissCustomerServiceWebDialog();
                        UiManager.getInstance().dismissAccountFAQDialog();
                        UiManager.getInstance().dismissRetrieveServiceDialog();
                        UiManager.getInstance().showAccountLoginDialog();
                    } else {
                        UiManager.getInstance().dismissLoadingDialog();
                        UiManager.getInstance().dismissCustomerServiceWebDialog();
                    }
                }
            });
        }
    }
}
