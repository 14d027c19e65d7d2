/*
 * Shows an account help dialog with four panels: a main menu, a choice of whether a phone is
 * bound, a list of accounts used on this device, and customer service contacts. Each show method
 * makes one panel visible and hides the other three. Clicks in onClick move between panels and set
 * retrieveServiceType, which decides where the phone-bound buttons lead. Finding an account goes
 * through the presenter: the dialog opens a loading dialog and calls fetchAccountHistory, and the
 * presenter answers through onFetchAccountHistorySuccess or onFetchAccountHistoryFailure. Customer
 * service contacts come from the channel config, and a contact's row is hidden when its value is
 * empty.
 */
package com.obnofen.sdk.ui.accountfaq;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.ui.CustomerServiceType;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.sdk.common.utils.CommonFunctionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号常见问题弹窗
 */
public class AccountFAQDialog extends AccountBaseDialog implements AccountFAQContract.View {

    private View backView;
    private View mainContainer;
    private TextView findPasswordTextView;
    private TextView findAccountTextView;
    private TextView contactCustomerServiceTextView;

    // 手机找回服务
    private View phoneBoundStatusContainer;
    private TextView phoneBoundTextView;
    private TextView phoneUnboundTextView;

    // 本地账户列表
    private View localAccountContainer;
    private ListView localAccountListView;
    private TextView accountNotFoundTextView;
    private AccountFAQContract.Presenter mAccountFAQPresenter;
    private FAQAccountListAdapter mLocalAccountAdapter;
    /**
     * Owned by the dialog and handed to the adapter; each successful fetch replaces its contents
     * rather than swapping in another list.
     */
    private final List<LocalAccount> mLocalAccountList = new ArrayList<>();
    /**
     * Which flow the phone-bound panel serves, FIND_PASSWORD or FIND_ACCOUNT; it is null until the
     * user picks one, and only the two phone buttons read it.
     */
    private CustomerServiceType retrieveServiceType;

    // 联系客服
    private View customerServiceContainer;
    private View qqCustomerServiceContainer;
    private TextView qqCustomerServiceTextView;
    /**
     * Each contact value is read from the channel config in initData and reused by the click
     * handlers, so the shown text and the opened contact come from the same field.
     */
    private String mQQAccount;
    private View wechatCustomerServiceContainer;
    private TextView wechatCustomerServiceTextView;
    private String mWechatAccount;
    private View phoneCustomerServiceContainer;
    private TextView phoneCustomerServiceTextView;
    private String mPhoneNumber;

    public AccountFAQDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_account_faq");
    }

    @Override
    protected void initView() {
        // initData and onClick read these fields, so the lookups here must happen before either of
        // them runs.
        backView = findViewById(getBackButtonId());
        mainContainer = findViewById(loadId("container_main"));
        findPasswordTextView = findViewById(loadId("tv_find_password"));
        findAccountTextView = findViewById(loadId("tv_find_account"));
        contactCustomerServiceTextView = findViewById(loadId("tv_contact_custom_service"));

        phoneBoundStatusContainer = findViewById(loadId("container_phone_bound_status"));
        phoneBoundTextView = findViewById(loadId("tv_phone_bound"));
        phoneUnboundTextView = findViewById(loadId("tv_phone_unbound"));

        localAccountContainer = findViewById(loadId("container_account_history"));
        localAccountListView = findViewById(loadId("listview_local_account"));
        accountNotFoundTextView = findViewById(loadId("tv_account_not_found"));

        customerServiceContainer = findViewById(loadId("container_customer_service"));
        phoneCustomerServiceContainer = findViewById(loadId("container_customer_service_phone"));
        phoneCustomerServiceTextView = findViewById(loadId("tv_custom_service_phone"));
        qqCustomerServiceContainer = findViewById(loadId("container_customer_service_qq"));
        qqCustomerServiceTextView = findViewById(loadId("tv_custom_service_qq"));
        wechatCustomerServiceContainer = findViewById(loadId("container_customer_service_wechat"));
        wechatCustomerServiceTextView = findViewById(loadId("tv_custom_service_wechat"));

        // The dialog itself handles every click below, and onClick tells them apart by comparing
        // view references.
        backView.setOnClickListener(this);
        findPasswordTextView.setOnClickListener(this);
        phoneBoundTextView.setOnClickListener(this);
        phoneUnboundTextView.setOnClickListener(this);
        findAccountTextView.setOnClickListener(this);
        accountNotFoundTextView.setOnClickListener(this);
        contactCustomerServiceTextView.setOnClickListener(this);
        phoneCustomerServiceContainer.setOnClickListener(this);
        qqCustomerServiceContainer.setOnClickListener(this);
        wechatCustomerServiceContainer.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter's constructor calls setPresenter(this) on this dialog, so this field is
        // assigned twice with the same object.
        mAccountFAQPresenter = new AccountFAQPresenter(this);
        
        showLogo(ChannelManager.getInstance().getConfigInfo().getShowSdkLogo());
        // Start on the main menu, with the other three panels hidden whatever the layout's default
        // visibility.
        showMainContainer();

        mPhoneNumber = ChannelManager.getInstance().getConfigInfo().getCustomerServicePhoneNumber();
        mQQAccount = ChannelManager.getInstance().getConfigInfo().getCustomerServiceQQAccount();
        mWechatAccount = ChannelManager.getInstance().getConfigInfo().getCustomerServiceWeChatAccount();
        // A null contact value is printed as "null" by String.format, but the matching row is then
        // hidden below, because TextUtils.isEmpty treats both null and "" as empty.
        phoneCustomerServiceTextView.setText(
                String.format(getString("hg6kw_template_customer_service_phone"), mPhoneNumber)
        );
        qqCustomerServiceTextView.setText(
                String.format(getString("hg6kw_template_customer_service_qq"), mQQAccount)
        );
        wechatCustomerServiceTextView.setText(
                String.format(getString("hg6kw_template_customer_service_wechat"), mWechatAccount)
        );
        phoneCustomerServiceContainer.setVisibility(TextUtils.isEmpty(mPhoneNumber) ? View.GONE : View.VISIBLE);
        qqCustomerServiceContainer.setVisibility(TextUtils.isEmpty(mQQAccount) ? View.GONE : View.VISIBLE);
        wechatCustomerServiceContainer.setVisibility(TextUtils.isEmpty(mWechatAccount) ? View.GONE : View.VISIBLE);

        // The adapter starts with no data; rows appear only after onFetchAccountHistorySuccess
        // passes it the list.
        mLocalAccountAdapter = new FAQAccountListAdapter(mActivity);
        localAccountListView.setAdapter(mLocalAccountAdapter);
    }

    @Override
    public void onClick(View view) {
        // Back goes up one level: from the main menu it dismisses this dialog and shows the login
        // dialog, and from any other panel it returns to the main menu.
        if (view == backView) {
            if (mainContainer.getVisibility() == View.VISIBLE) {
                UiManager.getInstance().dismissAccountFAQDialog();
                UiManager.getInstance().showAccountLoginDialog();
            } else {
                showMainContainer();
            }
        } else if (view == findPasswordTextView) {
            retrieveServiceType = CustomerServiceType.FIND_PASSWORD;
            showPhoneBoundStatusContainer();
        } else if (view == phoneBoundTextView) {
            // Both phone buttons branch on retrieveServiceType, and while it is null neither
            // branch matches, so the click does nothing. For example, tapping find password and
            // then phone bound opens the password retrieve service dialog.
            if (retrieveServiceType == CustomerServiceType.FIND_ACCOUNT) {
                UiManager.getInstance().showAccountRetrieveServiceDialog();
            } else if (retrieveServiceType == CustomerServiceType.FIND_PASSWORD) {
                UiManager.getInstance().showPasswordRetrieveServiceDialog();
            }
        } else if (view == phoneUnboundTextView) {
            if (retrieveServiceType == CustomerServiceType.FIND_PASSWORD) {
                UiManager.getInstance().showFindPasswordWebViewDialog();
            } else if (retrieveServiceType == CustomerServiceType.FIND_ACCOUNT) {
                UiManager.getInstance().showFindAccountWebViewDialog();
            }
        } else if (view == findAccountTextView) {
            // The loading dialog shown here is closed by whichever fetch callback the presenter
            // calls.
            showLoading();
            mAccountFAQPresenter.fetchAccountHistory();
        } else if (view == accountNotFoundTextView) {
            // An account missing from the history list leads to the same phone-bound choice,
            // tagged as FIND_ACCOUNT.
            retrieveServiceType = CustomerServiceType.FIND_ACCOUNT;
            showPhoneBoundStatusContainer();
        } else if (view == contactCustomerServiceTextView) {
            showCustomerServiceContainer();
        } else if (view == phoneCustomerServiceContainer) {
            // Each contact row passes the raw value from the config, not the formatted label text.
            UiManager.getInstance().openPhoneCustomerService(mPhoneNumber);
        } else if (view == qqCustomerServiceContainer) {
            UiManager.getInstance().openQQCustomerService(mQQAccount);
        } else if (view == wechatCustomerServiceContainer) {
            UiManager.getInstance().openWechatCustomerService(mWechatAccount);
        }
    }

    @Override
    public void setPresenter(AccountFAQContract.Presenter presenter) {
        mAccountFAQPresenter = presenter;
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog(mActivity, getString("hg6kw_toast_wait_for_record_loading"));
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void showMainContainer() {
        mainContainer.setVisibility(View.VISIBLE);
        phoneBoundStatusContainer.setVisibility(View.GONE);
        localAccountContainer.setVisibility(View.GONE);
        customerServiceContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPhoneBoundStatusContainer() {
        mainContainer.setVisibility(View.GONE);
        phoneBoundStatusContainer.setVisibility(View.VISIBLE);
        localAccountContainer.setVisibility(View.GONE);
        customerServiceContainer.setVisibility(View.GONE);
    }

    @Override
    public void showLocalAccountContainer() {
        mainContainer.setVisibility(View.GONE);
        phoneBoundStatusContainer.setVisibility(View.GONE);
        localAccountContainer.setVisibility(View.VISIBLE);
        customerServiceContainer.setVisibility(View.GONE);
    }

    @Override
    public void showCustomerServiceContainer() {
        mainContainer.setVisibility(View.GONE);
        phoneBoundStatusContainer.setVisibility(View.GONE);
        localAccountContainer.setVisibility(View.GONE);
        customerServiceContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFetchAccountHistorySuccess(List<LocalAccount> accountList) {
        // Close the loading dialog opened by the find account click before switching to the list
        // panel.
        hideLoading();
        showLocalAccountContainer();

        // Copy into the dialog's own list; accountList must not be null, because addAll throws on
        // a null collection.
        mLocalAccountList.clear();
        mLocalAccountList.addAll(accountList);
        mLocalAccountAdapter.setData(mLocalAccountList);
        mLocalAccountAdapter.notifyDataSetChanged();
        // The listener is replaced on every successful fetch. Tapping a row passes its account
        // name to CommonFunctionUtils.copyText and shows a toast, or does nothing when the name is
        // empty.
        mLocalAccountAdapter.setItemClickListener(new HgBaseListAdapter.OnItemClickListener<LocalAccount>() {
            @Override
            public void onItemClick(int viewType, View view, int position, LocalAccount item) {
                String accountName = item.getAccount();
                if (TextUtils.isEmpty(accountName)) {
                    return ;
                }

                CommonFunctionUtils.copyText(mActivity, accountName);
                showToast(getString("hg6kw_toast_account_copied"));
            }
        });
    }

    @Override
    public void onFetchAccountHistoryFailure(String errorMsg) {
        // The error message is not shown. The dialog falls back to the phone-bound panel and
        // leaves retrieveServiceType unchanged, so the phone buttons there act on the last choice
        // made, or do nothing if no choice was made.
        hideLoading();
        showPhoneBoundStatusContainer();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Detach after dismissing, so that the presenter drops its reference to this dialog.
        mAccountFAQPresenter.onDetached();
    }
}
