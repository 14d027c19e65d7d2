/*
 * Red-bag profile page: shows the masked account, phone binding, red-bag balance, WeChat binding
 * and VIP status, and sends each tap to a dialog or a check. initData reads the SDK config and
 * calls loadProfilePageData, which asks the presenter to fetch profile info. The ProfileView
 * callbacks below fill the views and store the config, binding flag and tips that the exchange and
 * WeChat-binding flows read later. Slow calls show the loading dialog, and each matching success
 * or failure callback hides it.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.SdkConfigInfo;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.models.redbag.RedBagProfileConfigBean;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.base.BaseFrameLayout;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.sdk.common.utils.AppUtils;
import com.sdk.common.utils.SharedPreferencesUtils;

public class ProfilePageLayout extends BaseFrameLayout implements RedBagContract.ProfileView {

    private RedBagContract.Presenter mPresenter;

    private ImageView profileImageView;
    private TextView accountTextView;
    private TextView phoneBindingTextView;
    private TextView modifyPasswordTextView;
    private TextView switchLoginTextView;

    private TextView redbagDetailTextView;
    private TextView redbagBalanceTextView;
    private TextView exchangeTextView;

    private ImageView wechatProfileImageView;
    private TextView wechatAccountTextView;
    private TextView wechatBindingTextView;

    private View vipContainer;
    private ImageView vipStatusImageView;
    private TextView vipStatusTextView;
    private TextView vipAuthTextView;

    private View customerServiceView;
    private View userTreatyView;
    private View userPrivacyView;
    private View userInfoManifestView;
    private View dataSharingView;
    private View accountCancellationView;

    /**
     * Last balance that parsed; it starts at 0 and keeps its value when a later balance string
     * fails to parse.
     */
    private float redBagBalance = 0f;
    /**
     * These are set by setWechatInfo and setRedbagInfo and stay null or false until those run, so
     * exchangeRedBag and bindWechatAccount act on whatever the last fetch delivered.
     */
    private String wechatBindingTips;
    private boolean hasWechatBound;
    private UserAccount userAccount;
    private Hg6kwUserExtraData hg6kwUserExtraData;
    private RedBagProfileConfigBean mRedbagProfileConfig;
    private String wechatCustomerServiceAccount;

    /**
     * Read once in initData; contactCustomerService treats null as having no QQ account.
     */
    private SdkConfigInfo sdkConfigInfo;

    public ProfilePageLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_layout_page_profile");
    }

    @Override
    protected void initView() {
        profileImageView = findViewById(loadId("iv_profile"));
        accountTextView = findViewById(loadId("tv_account"));
        phoneBindingTextView = findViewById(loadId("tv_phone_binding"));
        modifyPasswordTextView = findViewById(loadId("tv_modify_password"));
        switchLoginTextView = findViewById(loadId("tv_switch_login"));

        redbagDetailTextView = findViewById(loadId("tv_red_bag_detail"));
        redbagBalanceTextView = findViewById(loadId("tv_red_bag_balance"));
        exchangeTextView = findViewById(loadId("tv_exchange"));

        wechatProfileImageView = findViewById(loadId("iv_wechat_profile"));
        wechatAccountTextView = findViewById(loadId("tv_wechat_account"));
        wechatBindingTextView = findViewById(loadId("tv_wechat_binding"));

        vipContainer = findViewById(loadId("container_vip"));
        vipStatusImageView = findViewById(loadId("iv_vip_status"));
        vipStatusTextView = findViewById(loadId("tv_vip_status"));
        vipAuthTextView = findViewById(loadId("tv_vip_auth"));

        customerServiceView = findViewById(loadId("view_customer_service"));
        userTreatyView = findViewById(loadId("view_user_treaty"));
        userPrivacyView = findViewById(loadId("view_user_privacy"));
        userInfoManifestView = findViewById(loadId("view_user_info_manifest"));
        dataSharingView = findViewById(loadId("view_data_sharing"));
        accountCancellationView = findViewById(loadId("view_account_cancellation"));

        // Every clickable view shares this layout as its listener, and onClick tells them apart by
        // reference.
        phoneBindingTextView.setOnClickListener(this);
        modifyPasswordTextView.setOnClickListener(this);
        switchLoginTextView.setOnClickListener(this);
        redbagDetailTextView.setOnClickListener(this);
        exchangeTextView.setOnClickListener(this);
        wechatBindingTextView.setOnClickListener(this);
        vipAuthTextView.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
        userTreatyView.setOnClickListener(this);
        userPrivacyView.setOnClickListener(this);
        userInfoManifestView.setOnClickListener(this);
        dataSharingView.setOnClickListener(this);
        accountCancellationView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        sdkConfigInfo = ChannelManager.getInstance().getConfigInfo();
        loadProfilePageData();
    }

    /**
     * No request is made unless both the account and the in-game extra data exist. A logged-in
     * user who has not entered the game only gets the masked account and phone filled, and with no
     * account nothing changes. Otherwise the loading dialog is shown and the presenter fetch
     * starts, which relies on setPresenter having run first.
     */
    public void loadProfilePageData() {
        userAccount = HgAccountManager.getInstance().getUserAccount();
        hg6kwUserExtraData = HgAccountManager.getInstance().getUserExtraData();
        if (userAccount == null || hg6kwUserExtraData == null) {
            if (userAccount != null) {
                setAccountInfo(userAccount.getUserName(), userAccount.getMobile());
            }
            return;
        }

        showLoading();
        mPresenter.fetchProfileInfo(this, userAccount, hg6kwUserExtraData);
    }

    private void switchLogin() {
        UiManager.getInstance().showRedBagSwitchLoginAlertDialog();
    }

    /**
     * Shows loading before the password check; checkAccountPasswordExistsSuccess or Failure hides
     * it.
     */
    private void modifyPassword() {
        showLoading();
        mPresenter.checkAccountPasswordExists(this);
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows its toast or dialog and
     * stops: game entered, exchange config present, server in the activity list, real name
     * verified, real-name alert confirmed, WeChat bound. Only then does the exchange dialog open.
     */
    private void exchangeRedBag() {
        if (HgAccountManager.getInstance().getUserExtraData() == null) {
            showToast("请进入游戏后再进行红包兑换");
            return;
        }
        // Passes when the config exists and at least one of the level and flash exchange configs
        // is non-null.
        if (mRedbagProfileConfig == null || mRedbagProfileConfig.getLevelRedBagExchangeConfig() == null && mRedbagProfileConfig.getFlashRedBagExchangeConfig() == null) {
            showToast("获取兑换红包配置失败，请重新登录账号后重试");
            return;
        }

        // Uses the extra data stored by the last loadProfilePageData, not the value just read from
        // the manager.
        String serverId = hg6kwUserExtraData.getServerId();
        if (!mRedbagProfileConfig.getActivityServers().contains(serverId)) {
            showToast("区服不在红包活动范围内");
            return;
        }

        if (!userAccount.isTrueName()) {
            UiManager.getInstance().showRealNameAuthenticationDialog(InvokeSource.RedBagProfile);
            return;
        }

        // The confirmation flag is cached per user name in the Base6kw preferences and defaults to
        // false, so each account sees the alert until it confirms. This key is separate from the
        // WeChat-binding one.
        boolean realNameConfirmed = SharedPreferencesUtils.loadCacheData(mActivity, "Base6kw", "rb_exchange_real_name_confirmed" + userAccount.getUserName(), false);
        if (!realNameConfirmed) {
            UiManager.getInstance().showRedBagRealNameAuthAlertDialog(InvokeSource.RedBagProfileExchangeRedbag);
            return;
        }

        if (!hasWechatBound) {
            // WeChat must be bound before an exchange; the customer-service account and tips
            // stored by setWechatInfo go to the binding dialog.
            UiManager.getInstance().showRedBagWechatBindingAlertDialog(mPresenter, wechatCustomerServiceAccount, wechatBindingTips);
            return;
        }

        UiManager.getInstance().showRedBagExchangeDialog(mPresenter, mRedbagProfileConfig.getLevelRedBagExchangeConfig(), mRedbagProfileConfig.getFlashRedBagExchangeConfig());
    }

    /**
     * Runs the same two real-name steps as the exchange flow, but with its own cached key and
     * invoke source, so confirming one flow does not mark the other as confirmed.
     */
    private void bindWechatAccount() {
        if (!userAccount.isTrueName()) {
            UiManager.getInstance().showRealNameAuthenticationDialog(InvokeSource.RedBagProfile);
            return;
        }

        boolean realNameConfirmed = SharedPreferencesUtils.loadCacheData(mActivity, "Base6kw", "rb_wechat_binding_real_name_confirmed" + userAccount.getUserName(), false);
        if (!realNameConfirmed) {
            UiManager.getInstance().showRedBagRealNameAuthAlertDialog(InvokeSource.RedBagProfileBindingWechat);
            return;
        }

        UiManager.getInstance().showRedBagWechatBindingAlertDialog(mPresenter, wechatCustomerServiceAccount, wechatBindingTips);
    }

    private void showVipAuthPage() {
        Hg6kwUserExtraData extraData = HgAccountManager.getInstance().getUserExtraData();
        if (extraData == null) {
            showToast("请进入游戏后再进行VIP认证");
            return;
        }

        // A server id is also required, so extra data without one counts as not being in the game.
        if (TextUtils.isEmpty(extraData.getServerId())) {
            showToast("请进入游戏后再进行VIP认证");
            return;
        }

        UiManager.getInstance().showRedbagVipAuthWebDialog();
    }

    private void contactCustomerService() {
        // A configured QQ account opens QQ directly; with no config or an empty account, the web
        // customer-service dialog opens instead.
        String qqCustomerServiceAccount = sdkConfigInfo == null ? null : sdkConfigInfo.getCustomerServiceQQAccount();
        if (TextUtils.isEmpty(qqCustomerServiceAccount)) {
            UiManager.getInstance().showRedbagCustomerServiceWebDialog();
        } else {
            try {
                AppUtils.jumpToQQ(mActivity, qqCustomerServiceAccount);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("请检查是否已安装QQ");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored fields; a view not listed here does
        // nothing.
        if (view == phoneBindingTextView) {
            UiManager.getInstance().showRedbagPhoneBindingDialog();
        } else if (view == modifyPasswordTextView) {
            modifyPassword();
        } else if (view == switchLoginTextView) {
            switchLogin();
        } else if (view == redbagDetailTextView) {
            UiManager.getInstance().showRedBagDetailDialog(mPresenter);
        } else if (view == exchangeTextView) {
            exchangeRedBag();
        } else if (view == wechatBindingTextView) {
            bindWechatAccount();
        } else if (view == vipAuthTextView) {
            showVipAuthPage();
        } else if (view == customerServiceView) {
            contactCustomerService();
        } else if (view == userTreatyView) {
            UiManager.getInstance().showUserTreaty();
        } else if (view == userPrivacyView) {
            UiManager.getInstance().showUserPrivacy();
        } else if (view == userInfoManifestView) {
            UiManager.getInstance().showUserInfoManifestTreaty();
        } else if (view == dataSharingView) {
            UiManager.getInstance().showDataSharingTreaty();
        } else if (view == accountCancellationView) {
            UiManager.getInstance().showRedBagAccountCancellationAlertDialog();
        }
    }

    @Override
    public void setPresenter(RedBagContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void setAccountInfo(String account, String phone) {
        // Masks the account. Four or more characters keep the first two and last two, so
        // "player88" becomes "pl******88". One to three characters keep only the first, so "abc"
        // becomes "a******". An empty account leaves the text unchanged.
        int length = account.length();
        if (length >= 4) {
            accountTextView.setText(String.format("%s******%s", account.substring(0, 2), account.substring(length - 2, length)));
        } else if (length > 0) {
            accountTextView.setText(String.format("%s******", account.charAt(0)));
        }

        // With no phone, the row becomes a tappable bind prompt; with a phone, it shows the number
        // and is disabled so it cannot reopen the binding dialog.
        if (TextUtils.isEmpty(phone)) {
            phoneBindingTextView.setEnabled(true);
            phoneBindingTextView.setText("请点击绑定手机");
        } else {
            phoneBindingTextView.setEnabled(false);
            phoneBindingTextView.setText(phone);
        }
    }

    @Override
    public void setWechatInfo(RedBagProfileConfigBean redBagProfileConfig) {
        String wechatAvatarUrl = redBagProfileConfig.getWechatAvatarUrl();
        String wechatNickName = redBagProfileConfig.getWechatNickName();
        String customerServiceWechatAccount = redBagProfileConfig.getOfficialWechatAccount();
        String vipAuthStatus = redBagProfileConfig.getVipAuthStatus();
        // A missing VIP status is treated as "1", the not-qualified state.
        updateVipStatus(TextUtils.isEmpty(vipAuthStatus) ? "1" : vipAuthStatus);

        // Stored for exchangeRedBag and bindWechatAccount, which pass these values to the binding
        // dialog.
        hasWechatBound = redBagProfileConfig.isWechatBound();
        wechatBindingTips = redBagProfileConfig.getWechatBindingTips();
        wechatCustomerServiceAccount = customerServiceWechatAccount;

        if (hasWechatBound) {
            // The image loads through the application context, and the binding drawable shows
            // until the avatar arrives.
            RequestBuilder<Drawable> requestBuilder = Glide.with(mActivity.getApplicationContext()).load(wechatAvatarUrl);
            requestBuilder.placeholder(loadDrawable("hg6kw_red_bag_wechat_binding")).into(wechatProfileImageView);
            // INVISIBLE rather than GONE keeps the row's space while the button and the nickname
            // swap places.
            wechatBindingTextView.setVisibility(View.INVISIBLE);
            wechatAccountTextView.setVisibility(View.VISIBLE);
            wechatAccountTextView.setText(wechatNickName);
        } else {
            wechatBindingTextView.setVisibility(View.VISIBLE);
            wechatAccountTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps status codes to views. "0" hides the VIP block. "1" and "2" show the uncertified icon
     * with a gray or a theme-coloured button. "3" shows the certified icon. Any other value leaves
     * the views as they were.
     */
    private void updateVipStatus(String vipStatus) {
        if (TextUtils.equals(vipStatus, "0")) {
            vipContainer.setVisibility(View.GONE);
        } else if (TextUtils.equals(vipStatus, "1")) {
            vipStatusImageView.setImageResource(loadDrawable("hg6kw_red_bag_vip_auth_uncertified"));
            vipAuthTextView.setText("未达标");
            vipAuthTextView.setBackgroundResource(loadDrawable("hg6kw_bg_rc_solid_gray_c_15"));
        } else if (TextUtils.equals(vipStatus, "2")) {
            vipStatusImageView.setImageResource(loadDrawable("hg6kw_red_bag_vip_auth_uncertified"));
            vipAuthTextView.setBackgroundResource(loadDrawable("hg6kw_bg_rc_solid_redbag_theme_main_15"));
            vipAuthTextView.setText("立即认证");
        } else if (TextUtils.equals(vipStatus, "3")) {
            vipStatusImageView.setImageResource(loadDrawable("hg6kw_red_bag_vip_auth_certified"));
            vipAuthTextView.setBackgroundResource(loadDrawable("hg6kw_bg_rc_solid_gray_c_15"));
            vipAuthTextView.setText("已认证");
        }
    }

    @Override
    public void setRedbagInfo(RedBagProfileConfigBean redBagProfileConfig) {
        // exchangeRedBag later checks this stored config for exchange configs and activity
        // servers.
        this.mRedbagProfileConfig = redBagProfileConfig;
        String balanceText = redBagProfileConfig.getRedBagBalance();
        // A balance of "12.5" parses to 12.5 and is formatted into the hg6kw_template_price
        // string. A null or non-numeric value throws, the exception is logged, and the previous
        // balance is shown again.
        try {
            redBagBalance = Float.parseFloat(balanceText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        redbagBalanceTextView.setText(String.format(getString("hg6kw_template_price"), redBagBalance));
    }

    @Override
    public void fetchProfileInfoSuccess() {
        hideLoading();
    }

    @Override
    public void fetchProfileInfoFailure(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void checkAccountPasswordExistsSuccess(boolean passwordExists) {
        hideLoading();
        // Tells the reset dialog whether the account already has a password.
        UiManager.getInstance().showRedBagResetAccountPasswordDialog(mPresenter, passwordExists);
    }

    @Override
    public void checkAccountPasswordExistsFailure(String message) {
        hideLoading();
        showToast(message);
    }

}
