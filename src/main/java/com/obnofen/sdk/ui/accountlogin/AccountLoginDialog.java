/*
 * Builds the account-and-password login screen and routes its clicks. initView looks up the
 * widgets by resource name, and initData then depends on those fields. initData runs its steps in
 * a fixed order: the saved-account list is built before initAccountData reads its first entry to
 * pre-fill the fields. Login requires a ticked treaty box, a non-empty trimmed account and a
 * non-empty password. It then shows a loading dialog and hands the request to the presenter, whose
 * outcome returns through onLoginSuccess or onLoginFailure. Saved accounts come from
 * HgAccountManager, filtered to password accounts and offered in a drop-down PopupWindow.
 * Deletions go to both SqlManager and HgAccountManager.
 */
package com.obnofen.sdk.ui.accountlogin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnofen.sdk.manager.ChannelConfigs;
import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.SqlManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.wechat.WechatSDKManager;
import com.sdk.common.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号密码登录Dialog
 * 1.账号密码登录 2.本地账号列表（选择、删除） 3.注册、常见问题入口 4.手机号、微信登录入口
 */
public class AccountLoginDialog extends AccountBaseDialog implements AccountLoginContract.View {

    /**
     * setPresenter also writes this field from within the presenter's constructor. The later
     * assignment in the dialog's constructor stores that same object.
     */
    private AccountLoginContract.Presenter mAccountLoginPresenter;

    private View accountInputBackground;
    private EditText accountInputEditText;
    private ImageView accountHistoryImageView;
    private EditText passwordInputEditText;
    private CheckBox passwordVisibleCheckbox;

    private CheckBox treatyCheckBox;
    private TextView treatyTextView;

    private View loginView;
    private View registerView;
    private View faqView;

    private View otherLoginWaysContainer;
    private View openOtherLoginAccountView;
    private View openOtherLoginWechatView;
    private View openOtherLoginPhoneView;

    /**
     * Built once in initLocalAccountList and then reused. It shows a ListView backed by
     * localAccountListAdapter, anchored under accountInputBackground.
     */
    private PopupWindow localAccountPopupWindow;
    private LocalAccountListAdapter localAccountListAdapter;

    /**
     * Account to pre-fill, handed over by the retrieve service after a password reset or an
     * account lookup. Null means the most recent saved account is used.
     */
    private LocalAccount specifiedLocalAccount;

    public AccountLoginDialog(Activity activity) {
        super(activity);
        // The presenter's constructor calls setPresenter(this).
        mAccountLoginPresenter = new AccountLoginPresenter(this);
    }

    public void setSpecifiedLocalAccount(LocalAccount localAccount) {
        this.specifiedLocalAccount = localAccount;
    }

    @Override
    protected int initLayoutId() {
        // The layout, ids, drawables and styles are all looked up by resource name, so these
        // strings must match the resource files exactly.
        return loadLayout("hg6kw_dialog_account_login");
    }

    @Override
    protected void initView() {
        // 账号输入框背景，本地账号列表在它下方弹出
        accountInputBackground = findViewById(loadId("iv_account_input_bg"));
        // 账号
        accountInputEditText = findViewById(loadId("et_account_input"));
        // 本地账号列表
        accountHistoryImageView = findViewById(loadId("iv_account_history"));
        // 密码
        passwordInputEditText = findViewById(loadId("et_password_input"));
        // 密码可见
        passwordVisibleCheckbox = findViewById(loadId("checkbox_password_visible"));
        // 同意用户协议
        treatyCheckBox = findViewById(loadId("checkbox_treaty"));
        // 用户协议
        treatyTextView = findViewById(loadId("tv_treaty"));
        // 立即登录
        loginView = findViewById(loadId("tv_login"));
        // 注册账号
        registerView = findViewById(loadId("tv_register"));
        // 常见问题
        faqView = findViewById(loadId("view_faq"));

        // 其他登录方式
        otherLoginWaysContainer = findViewById(loadId("container_other_sign_in_ways"));
        openOtherLoginAccountView = findViewById(loadId("rv_account_sign_in"));
        openOtherLoginWechatView = findViewById(loadId("rv_wechat_sign_in"));
        openOtherLoginPhoneView = findViewById(loadId("rv_phone_sign_in"));
        // 返回按钮：此页没有上一页，隐藏
        findViewById(getBackButtonId()).setVisibility(View.GONE);

        // Only these four get click listeners here. The phone entry and, when enabled, the WeChat
        // entry are wired in initOtherLoginWays.
        accountHistoryImageView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        faqView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reads the channel config info, so ChannelManager must already hold it when the dialog is
        // set up.
        showLogo(ChannelManager.getInstance().getConfigInfo().getShowSdkLogo());
        // 注册入口按渠道配置显示
        registerView.setVisibility(ChannelConfigs.accountRegisterEnable(mActivity) ? View.VISIBLE : View.GONE);

        // initLocalAccountList must run before initAccountData, which reads the adapter data that
        // it fills.
        initPasswordInputWidget();
        initTreatyWidget();
        initOtherLoginWays();
        initLocalAccountList();
        initAccountData();
    }

    private void initPasswordInputWidget() {
        // 输入框设置为暗文
        passwordInputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordVisibleCheckbox.setChecked(false);
        passwordVisibleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method moves the cursor, so keep its position.
                int selectionStart = passwordInputEditText.getSelectionStart();
                if (isChecked) {
                    passwordInputEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // The saved index stays valid because switching the transformation changes only
                // how the text is drawn, not its length.
                passwordInputEditText.setSelection(selectionStart);
            }
        });
    }

    //初始化服务条款
    private void initTreatyWidget() {
        treatyCheckBox.setChecked(false);
        final int treatyColor = ResourceHelper.getColor(mActivity, "issue_theme_brown");
        // The template is split on '#' and parts 0 and 1 are used, so it needs non-empty text
        // after the first '#'. Example: "Agree #and" gives ["Agree ", "and"], which reads as
        // "Agree <treaty>and<privacy>". Text after a second '#' is dropped. A template ending
        // right after its first '#' leaves only part 0 and fails at index 1.
        String[] treatyRes = getString("hg6kw_template_login_treaty_content").split("#");
        SpannableString userTreaty = new SpannableString(getString("hg6kw_text_user_treaty"));
        SpannableString userPrivacy = new SpannableString(getString("hg6kw_text_user_privacy"));
        // Each span covers its whole string. updateDrawState removes the underline and applies the
        // theme colour, so the links show as coloured text.
        userTreaty.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(treatyColor);
            }

            @Override
            public void onClick(View widget) {
                UiManager.getInstance().showUserTreaty();
            }
        }, 0, userTreaty.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        userPrivacy.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(treatyColor);
            }

            @Override
            public void onClick(View widget) {
                UiManager.getInstance().showUserPrivacy();
            }
        }, 0, userPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(treatyRes[0]).append(userTreaty).append(treatyRes[1]).append(userPrivacy);
        // LinkMovementMethod is what makes taps on a ClickableSpan reach its onClick. The
        // transparent highlight stops the tapped link from being tinted.
        treatyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        treatyTextView.setHighlightColor(Color.TRANSPARENT);
        treatyTextView.setText(stringBuilder);
    }

    //初始化其他登录方式
    private void initOtherLoginWays() {
        // This dialog is itself the account login, so the account entry is hidden. Phone login is
        // always offered, WeChat only when it is enabled.
        otherLoginWaysContainer.setVisibility(View.VISIBLE);
        openOtherLoginAccountView.setVisibility(View.GONE);
        openOtherLoginPhoneView.setVisibility(View.VISIBLE);
        openOtherLoginPhoneView.setOnClickListener(this);
        if (WechatSDKManager.getInstance().wechatSignInEnable()) {
            openOtherLoginWechatView.setVisibility(View.VISIBLE);
            openOtherLoginWechatView.setOnClickListener(this);
        } else {
            openOtherLoginWechatView.setVisibility(View.GONE);
        }
    }

    //初始化本地账号列表
    private void initLocalAccountList() {
        localAccountListAdapter = new LocalAccountListAdapter(mActivity);
        // Starts with an empty list so the adapter has data before refreshLocalAccountList fills
        // it.
        localAccountListAdapter.setData(new ArrayList<LocalAccount>());
        localAccountListAdapter.setItemClickListener(new HgBaseListAdapter.OnItemClickListener<LocalAccount>() {
            @Override
            public void onItemClick(int position, View v, int action, LocalAccount data) {
                // ACTION_DELETE opens the confirm dialog. Any other action picks the account and
                // fills both fields, password included.
                if (action == ACTION_DELETE) {
                    showDeleteLocalAccountDialog(data);
                } else {
                    dismissLocalAccountPopupWindow();
                    fillAccount(data.getAccount(), data.getPassword());
                }
            }
        });

        ListView listView = new ListView(mActivity);
        listView.setBackgroundResource(loadDrawable("hg6kw_bg_rc_solid_white_10"));
        listView.setAdapter(localAccountListAdapter);

        // The last argument makes the popup focusable. Together with setOutsideTouchable, a tap
        // outside closes it, and the transparent background leaves only the ListView's own rounded
        // background visible.
        localAccountPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        localAccountPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        localAccountPopupWindow.setOutsideTouchable(true);
        localAccountPopupWindow.setAnimationStyle(loadStyle("HgAccountPopupWindowAnim"));
        // However the popup is closed, the arrow goes back to pointing down.
        localAccountPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                accountHistoryImageView.setImageResource(loadDrawable("hg6kw_arrow_down_gray"));
            }
        });
        refreshLocalAccountList();
    }

    /**
     * Only accounts saved with a real password can be logged in here. Phone accounts (empty
     * password) and WeChat accounts ("wx_token_login_") are left out. The most recent account
     * comes first.
     */
    private void refreshLocalAccountList() {
        List<LocalAccount> passwordAccountList = new ArrayList<>();
        List<LocalAccount> localAccountList = HgAccountManager.getInstance().getLocalAccountList();
        if (localAccountList != null) {
            // Walks the stored list backwards to build the result. Example: stored [a with "x1", b
            // with "", c with "phone_token_login_9"] gives [a], and the arrow stays visible. When
            // nothing passes the filter, the arrow becomes INVISIBLE, which keeps its space in the
            // layout.
            for (int i = localAccountList.size() - 1; i >= 0; i--) {
                LocalAccount localAccount = localAccountList.get(i);
                if (isPasswordAccount(localAccount)) {
                    passwordAccountList.add(localAccount);
                }
            }
        }
        localAccountListAdapter.setData(passwordAccountList);
        localAccountListAdapter.notifyDataSetChanged();
        accountHistoryImageView.setImageResource(loadDrawable("hg6kw_arrow_down_gray"));
        accountHistoryImageView.setVisibility(passwordAccountList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    private static boolean isPasswordAccount(LocalAccount localAccount) {
        String password = localAccount.getPassword();
        // Beyond the cases named above, a password starting with "phone_token_login_" is also left
        // out.
        return !TextUtils.isEmpty(password) && !password.startsWith("phone_token_login_") && !password.startsWith("wx_token_login_");
    }

    private void initAccountData() {
        if (specifiedLocalAccount != null) {
            // The retrieve service gives the account only; the password has to be typed.
            fillAccount(specifiedLocalAccount.getAccount(), "");
            return;
        }
        // Relies on refreshLocalAccountList having run, so index 0 is the newest password account.
        // With none saved, both fields stay empty.
        List<LocalAccount> passwordAccountList = localAccountListAdapter.getData();
        if (!passwordAccountList.isEmpty()) {
            LocalAccount lastLocalAccount = passwordAccountList.get(0);
            fillAccount(lastLocalAccount.getAccount(), lastLocalAccount.getPassword());
        }
    }

    private void fillAccount(String account, String password) {
        accountInputEditText.setText(account);
        // After filling, the cursor is moved to the end of each field.
        accountInputEditText.setSelection(accountInputEditText.getText().length());
        passwordInputEditText.setText(password);
        passwordInputEditText.setSelection(passwordInputEditText.getText().length());
    }

    private void showLocalAccountPopupWindow() {
        // An empty list shows nothing. refreshLocalAccountList also hides the arrow in that case.
        if (localAccountListAdapter.getCount() == 0) {
            return;
        }
        hideKeyboard(accountInputEditText);
        // The width is read at tap time, after layout, so the popup matches the input background
        // as drawn.
        localAccountPopupWindow.setWidth(accountInputBackground.getWidth());
        accountHistoryImageView.setImageResource(loadDrawable("hg6kw_arrow_up_gray"));
        localAccountPopupWindow.showAsDropDown(accountInputBackground);
    }

    private void dismissLocalAccountPopupWindow() {
        if (localAccountPopupWindow != null && localAccountPopupWindow.isShowing()) {
            localAccountPopupWindow.dismiss();
        }
    }

    private void showDeleteLocalAccountDialog(LocalAccount localAccount) {
        // The popup is closed first so it does not stay open behind the confirm dialog.
        dismissLocalAccountPopupWindow();
        new DeleteLocalAccountDialog(mActivity, localAccount, new DeleteLocalAccountDialog.OnConfirmListener() {
            @Override
            public void onConfirm(LocalAccount deletedAccount) {
                deleteLocalAccount(deletedAccount);
            }
        }).show();
    }

    private void deleteLocalAccount(LocalAccount localAccount) {
        // Removes the database row by account name, then removes the first list entry that equals
        // the account. Because LocalAccount.equals compares only the account string, any entry
        // with that name matches, whatever its password.
        SqlManager.getInstance().deleteAccountInfo(localAccount.getAccount());
        // updateLocalAccountList clears the stored list first, so it gets a copy.
        List<LocalAccount> remainAccountList = new ArrayList<>(HgAccountManager.getInstance().getLocalAccountList());
        remainAccountList.remove(localAccount);
        HgAccountManager.getInstance().updateLocalAccountList(remainAccountList);

        // Clears the fields only when the deleted account is the one currently typed in, compared
        // after trimming.
        if (TextUtils.equals(localAccount.getAccount(), accountInputEditText.getText().toString().trim())) {
            fillAccount("", "");
        }
        // Rebuilding also hides the arrow when no password account remains.
        refreshLocalAccountList();
    }

    @Override
    public void onClick(View view) {
        if (view == accountHistoryImageView) {
            if (localAccountPopupWindow.isShowing()) {
                dismissLocalAccountPopupWindow();
            } else {
                showLocalAccountPopupWindow();
            }
        } else if (view == loginView) {
            // Treaty acceptance is checked before the fields, so an unticked box is reported first
            // even when the fields are empty.
            if (!treatyCheckBox.isChecked()) {
                showToast("请同意服务条款");
                return;
            }

            final String account = accountInputEditText.getText().toString().trim();
            // Unlike the account, the password is not trimmed. Surrounding spaces are kept, and a
            // password made only of spaces passes the empty check.
            final String password = passwordInputEditText.getText().toString();

            if (TextUtils.isEmpty(account)) {
                showToast(getString("hg6kw_toast_account_empty"));
                return;
            }

            if (TextUtils.isEmpty(password)) {
                showToast(getString("hg6kw_toast_password_empty"));
                return;
            }

            // onLoginSuccess and onLoginFailure both call hideLoading to close this dialog again.
            showLoading();
            mAccountLoginPresenter.requestLogin(account, password);
        } else if (view == registerView) {
            UiManager.getInstance().dismissAccountLoginDialog();
            UiManager.getInstance().showAccountRegisterDialog();
        } else if (view == faqView) {
            UiManager.getInstance().dismissAccountLoginDialog();
            UiManager.getInstance().showAccountFaqDialog();
        } else if (view == openOtherLoginPhoneView) {
            UiManager.getInstance().dismissAccountLoginDialog();
            UiManager.getInstance().showPhoneAuthLoginDialog();
        } else if (view == openOtherLoginWechatView) {
            // WeChat login needs the treaty box too, but the account and password fields are not
            // checked.
            if (!treatyCheckBox.isChecked()) {
                showToast("请同意服务条款");
                return;
            }
            mAccountLoginPresenter.invokeWechatLogin();
        }
    }

    @Override
    public void onLoginSuccess() {
        hideLoading();
        UiManager.getInstance().dismissAccountLoginDialog();
    }

    @Override
    public void onLoginFailure(String error) {
        hideLoading();
        showToast(error);
        // A failed password login keeps the dialog open and shakes it, whereas a WeChat failure
        // only shows the toast.
        shakeDialog();
    }

    @Override
    public void onWechatLoginSuccess() {
        hideLoading();
        UiManager.getInstance().dismissAccountLoginDialog();
    }

    @Override
    public void onWechatLoginFailure(String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void setPresenter(AccountLoginContract.Presenter presenter) {
        this.mAccountLoginPresenter = presenter;
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog(mActivity, "请稍后...");
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void dismiss() {
        // The popup is closed before the dialog so it does not outlive its anchor view. After
        // super.dismiss, any loading dialog is hidden and the presenter is told it is detached.
        dismissLocalAccountPopupWindow();
        super.dismiss();
        hideLoading();
        mAccountLoginPresenter.onDetached();
    }
}
