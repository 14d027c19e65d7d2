/*
 * Shows the account registration dialog, which fills its inputs with generated credentials,
 * requires the terms checkbox and non-empty fields, then runs a register-then-login sequence
 * through its presenter. The dialog and presenter hold references to each other: the presenter is
 * built in initView and detached in dismiss. A loading dialog stays up from the register tap until
 * login succeeds or either step fails. The back button returns to the login dialog.
 */
package com.obnofen.sdk.ui.accountregister;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.sdk.common.utils.ResourceHelper;

/**
 * 账号注册Dialog
 */
public class AccountRegisterDialog extends AccountBaseDialog implements AccountRegisterContract.View {

    /**
     * Set in initView, both by construction and by the presenter's setPresenter call back into
     * this dialog; initData and every register click depend on it, so initView must run before
     * initData.
     */
    private AccountRegisterContract.Presenter accountRegisterPresenter;

    private View backButton;
    private View accountInputBackground;

    private EditText accountInputEditText;
    private EditText passwordInputEditText;
    private CheckBox passwordVisibleCheckbox;

    private CheckBox treatyCheckBox;
    private TextView treatyTextView;

    private View registerView;

    private TextView faqView;

    public AccountRegisterDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_account_register");
    }

    @Override
    protected void initView() {
        // 输入框背景
        accountInputBackground = findViewById(loadId("iv_account_input_bg"));
        // 注册账号
        accountInputEditText = findViewById(loadId("et_account_input"));
        // 注册密码
        passwordInputEditText = findViewById(loadId("et_password_input"));
        // 密码可见
        passwordVisibleCheckbox = findViewById(loadId("checkbox_password_visible"));
        // 同意用户协议
        treatyCheckBox = findViewById(loadId("checkbox_treaty"));
        // 用户协议
        treatyTextView = findViewById(loadId("tv_treaty"));
        // 立即注册
        registerView = findViewById(loadId("tv_register"));
        // 常见问题
        faqView = findViewById(loadId("view_faq"));

        // 返回
        backButton = findViewById(getBackButtonId());
        // Both listeners route to onClick, which tells the views apart by identity.
        backButton.setOnClickListener(this);
        registerView.setOnClickListener(this);

        // The presenter's constructor calls setPresenter on this dialog, so the field is assigned
        // the same object twice.
        accountRegisterPresenter = new AccountRegisterPresenter(this);
    }

    /**
     * Builds the consent line from a template split on '#': the text before the first '#' comes
     * before the user-treaty link, and the text after it comes before the privacy link, so "A#B"
     * becomes A, treaty, B, privacy. The template needs at least one '#', or index 1 is out of
     * range, and any text after a second '#' is dropped.
     */
    private void initTreatyWidget() {
        treatyCheckBox.setChecked(false);
        final int treatyColor = ResourceHelper.getColor(getContext(), "issue_theme_brown");
        String treatyContent = getString("hg6kw_template_login_treaty_content");
        String[] splitTreaty = treatyContent.split("#");
        SpannableString userTreaty = new SpannableString(getString("hg6kw_text_user_treaty"));
        SpannableString userPrivacy = new SpannableString(getString("hg6kw_text_user_privacy"));
        // Each span covers its whole string, is drawn in the theme color without an underline, and
        // opens the matching document through UiManager.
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
        stringBuilder.append(splitTreaty[0]).append(userTreaty).append(splitTreaty[1]).append(userPrivacy);

        // LinkMovementMethod makes the clickable spans respond to taps, and the transparent
        // highlight hides the press background.
        treatyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        treatyTextView.setHighlightColor(Color.TRANSPARENT);
        treatyTextView.setText(stringBuilder);
    }

    @Override
    protected void initData() {
        faqView.setVisibility(View.GONE);

        showLogo(ChannelManager.getInstance().getConfigInfo().getShowSdkLogo());

        initTreatyWidget();
        // Runs after the treaty widget, so the inputs are prefilled with a freshly generated
        // account and password each time initData runs.
        generateAccountAndPassword();
    }

    private void generateAccountAndPassword() {
        accountRegisterPresenter.generateAccountAndPassword();
    }

    /**
     * Unticks consent on every show, so the user must agree again before each registration; the
     * null check covers a call made before initView has bound the checkbox.
     */
    @Override
    public void show() {
        super.show();

        if (null != treatyCheckBox) {
            treatyCheckBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            UiManager.getInstance().dismissAccountRegisterDialog();
            UiManager.getInstance().showAccountLoginDialog();
        } else if (view == registerView) {
            // Checks run in this order: consent, account, password. The first failure shows its
            // toast and returns, so no request is sent.
            if (!treatyCheckBox.isChecked()) {
                showToast("请同意服务条款");
                return;
            }

            final String account = accountInputEditText.getText().toString();
            final String password = passwordInputEditText.getText().toString();

            if (TextUtils.isEmpty(account)) {
                showToast(getString("hg6kw_toast_account_empty"));
                return;
            }

            if (TextUtils.isEmpty(password)) {
                showToast(getString("hg6kw_toast_password_empty"));
                return;
            }

            // Loading is hidden only by onRegisterFailure, onLoginFailure or onLoginSuccess, so a
            // successful register keeps it up while the login runs.
            showLoading();
            accountRegisterPresenter.requestRegister(account, password);
        }
    }

    @Override
    public void onAccountAndPasswordCreated(String account, String password) {
        accountInputEditText.setText(account);
        passwordInputEditText.setText(password);
    }

    @Override
    public void onRegisterSuccess(String account, String password) {
        accountRegisterPresenter.requestLogin(account, password);
    }

    @Override
    public void onRegisterFailure(String error) {
        hideLoading();
        showToast(error);
    }

    /**
     * Closes only this dialog, because saving the account and the pre-login step are already done
     * in the presenter before this is called.
     */
    @Override
    public void onLoginSuccess(UserAccount userAccount) {
        hideLoading();
        UiManager.getInstance().dismissAccountRegisterDialog();
    }

    @Override
    public void onLoginFailure(String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void setPresenter(AccountRegisterContract.Presenter presenter) {
        this.accountRegisterPresenter = presenter;
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog(mActivity, "请稍后...");
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    /**
     * Detaching clears the presenter's reference to this view once the dialog is closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        accountRegisterPresenter.onDetached();
    }
}
