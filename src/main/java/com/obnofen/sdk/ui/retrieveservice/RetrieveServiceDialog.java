/*
 * Runs a four-page account recovery dialog inside one layout, showing one page at a time: phone
 * number entry, SMS code entry, last-login account history and new password entry. User actions go
 * to the presenter, and the presenter's success and failure callbacks hide the loading dialog,
 * show toasts and switch pages. A typed number becomes the committed phoneNumber only after its
 * SMS is sent, and that value is reused for resend, verification and password reset. A
 * single-thread scheduled executor drives the resend countdown, and whether that field is non-null
 * also tells the code whether a countdown is running. The customer service type decides the page
 * shown after a verified code, so it should be set before verification.
 */
package com.obnofen.sdk.ui.retrieveservice;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.ui.CustomerServiceType;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.obnofen.sdk.ui.widget.UnderLineInputText;
import com.sdk.common.utils.CheckUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述:账号申述弹窗
 */
public class RetrieveServiceDialog extends AccountBaseDialog implements UnderLineInputText.OnTextChangeListener, RetrieveServiceContract.View {
    // 重试间隔
    private static final int AUTH_CODE_INTERVAL = 120;
    // 返回按钮
    private View backView;

    // 手机号码输入框
    private View phoneNumberInputContainer;
    // 手机号输入框
    private EditText phoneNumberEditText;
    // 清除手机号图标
    private ImageView clearPhoneNumberImageView;
    // 前往手机号验证页面图标
    private View openPhoneAuthPageView;

    // 验证码输入框
    private View authCodeInputContainer;
    // 验证码描述文
    private TextView phoneNumberDescTextView;
    // 验证码输入框
    private UnderLineInputText authCodeInputText;
    // 倒计时
    private TextView countdownTextView;
    /**
     * Seconds left in the resend countdown; set to AUTH_CODE_INTERVAL when a countdown starts and
     * decremented once per tick by the countdown task.
     */
    private int currentTime = 0;

    // 登录历史页
    private View accountHistoryContainer;
    // 上次登录账号
    private TextView lastLoginAccountTextView;
    // 上次登录时间
    private TextView lastLoginTimeTextView;
    // 登录按钮
    private TextView loginTextView;
    // 找不到账号页面
    private TextView accountNotFoundTextView;

    // 修改密码组件
    private View passwordModifyContainer;
    // 新密码
    private EditText newPasswordEditText;
    // 明文/暗文切换按钮
    private CheckBox newPasswordVisibleCheckbox;
    // 新密码确认
    private EditText newPasswordConfirmEditText;
    // 明文/暗文切换按钮
    private CheckBox newPasswordConfirmVisibleCheckbox;
    // 确认修改按钮
    private TextView passwordModifyConfirmTextView;

    // 当前客服类型
    private CustomerServiceType customerServiceType = CustomerServiceType.DEFAULT;
    /**
     * Result of a successful code verification; it supplies the account and date for the history
     * page, the token for password reset and the account handed to the login dialog.
     */
    private LocalAccount localAccount;
    /**
     * Number read from the input when the send button was last pressed, after validation but
     * before the SMS is confirmed sent.
     */
    private String currentPhoneNumber;
    /**
     * Number the SMS code was last sent to, copied from currentPhoneNumber on send success;
     * cleared when backing out of the history or password page so the input starts empty.
     */
    private String phoneNumber;

    // Presenter
    RetrieveServiceContract.Presenter mPresenter;
    /**
     * Non-null while a countdown is running; startCountdown does nothing while it is set, and
     * resetCountdown shuts it down and clears it.
     */
    ScheduledExecutorService scheduledExecutorService;

    /**
     * The presenter's constructor calls setPresenter(this) back on this dialog, so mPresenter
     * holds the same instance after both assignments.
     */
    public RetrieveServiceDialog(Activity activity) {
        super(activity);
        mPresenter = new RetrieveServicePresenter(this);
    }

    /**
     * Selects both the verification endpoint the presenter calls and the page shown after a
     * verified code; DEFAULT matches neither FIND_ACCOUNT nor FIND_PASSWORD.
     */
    public void setCustomerServiceType(CustomerServiceType customerServiceType) {
        this.customerServiceType = customerServiceType;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_retrieve_service");
    }

    @Override
    protected void initView() {
        backView = findViewById(getBackButtonId());
        phoneNumberInputContainer = findViewById(loadId("container_phone_number_input"));
        phoneNumberEditText = findViewById(loadId("et_phone_number"));
        clearPhoneNumberImageView = findViewById(loadId("iv_clear_phone_number"));
        openPhoneAuthPageView = findViewById(loadId("view_open_phone_auth_page"));
        authCodeInputContainer = findViewById(loadId("container_auth_code_input"));
        phoneNumberDescTextView = findViewById(loadId("tv_phone_number_desc"));
        authCodeInputText = findViewById(loadId("view_input_text_auth_code"));
        countdownTextView = findViewById(loadId("tv_countdown"));
        accountHistoryContainer = findViewById(loadId("container_account_history"));
        lastLoginAccountTextView = findViewById(loadId("tv_account"));
        lastLoginTimeTextView = findViewById(loadId("tv_last_login_time"));
        loginTextView = findViewById(loadId("tv_login"));
        accountNotFoundTextView = findViewById(loadId("tv_account_not_found"));
        passwordModifyContainer = findViewById(loadId("container_modify_password"));
        newPasswordEditText = findViewById(loadId("et_password_input"));
        newPasswordVisibleCheckbox = findViewById(loadId("checkbox_password_visible"));
        newPasswordConfirmEditText = findViewById(loadId("et_password_input_confirm"));
        newPasswordConfirmVisibleCheckbox = findViewById(loadId("checkbox_password_confirm_visible"));
        passwordModifyConfirmTextView = findViewById(loadId("tv_password_confirm_modify"));

        // Every click listener routes to the single onClick below, which tells the views apart by
        // identity.
        backView.setOnClickListener(this);
        phoneNumberEditText.addTextChangedListener(phoneNumberTextChangeListener);
        clearPhoneNumberImageView.setOnClickListener(this);
        authCodeInputText.setOnTextChangeListener(this);
        openPhoneAuthPageView.setOnClickListener(this);
        countdownTextView.setOnClickListener(this);
        passwordModifyConfirmTextView.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        accountNotFoundTextView.setOnClickListener(this);
        initPasswordInputWidget();
    }

    /**
     * 初始化密码输入框组件
     */
    private void initPasswordInputWidget() {
        // 输入框设置为暗文
        newPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // 初始显示为暗文
        newPasswordVisibleCheckbox.setChecked(false);
        newPasswordVisibleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Swapping the transformation method can move the cursor, so the caret position is
                // read before the swap and restored after it.
                int selectionStart = newPasswordEditText.getSelectionStart();
                if (isChecked) {
                    // 显示明文
                    newPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 显示暗文
                    newPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                newPasswordEditText.setSelection(selectionStart);
            }
        });

        // 输入框设置为暗文
        newPasswordConfirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // 初始显示为暗文
        newPasswordConfirmVisibleCheckbox.setChecked(false);
        newPasswordConfirmVisibleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same caret save and restore as for the first password field.
                int selectionStart = newPasswordConfirmEditText.getSelectionStart();
                if (isChecked) {
                    // 显示明文
                    newPasswordConfirmEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 显示暗文
                    newPasswordConfirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                newPasswordConfirmEditText.setSelection(selectionStart);
            }
        });
    }

    @Override
    protected void initData() {
        // The dialog's content always starts on the phone number page.
        showPhoneNumberInputPage();
    }

    private void showPhoneNumberInputPage() {
        phoneNumberInputContainer.setVisibility(View.VISIBLE);
        authCodeInputContainer.setVisibility(View.GONE);
        accountHistoryContainer.setVisibility(View.GONE);
        passwordModifyContainer.setVisibility(View.GONE);
        // The SDK logo follows the channel config here; the code page hides it with
        // showLogo(false).
        showLogo(ChannelManager.getInstance().getConfigInfo().getShowSdkLogo());

        // The field is cleared first and then refilled with the committed phoneNumber if there is
        // one, with the caret at the end, so returning from the code page restores the number
        // while a cleared phoneNumber leaves the field empty.
        phoneNumberEditText.setText("");
        clearPhoneNumberImageView.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberEditText.setText(phoneNumber);
            phoneNumberEditText.setSelection(phoneNumber.length());
            clearPhoneNumberImageView.setVisibility(View.VISIBLE);
        }
    }

    private void showPhoneAuthCodePage() {
        showLogo(false);
        backView.setVisibility(View.VISIBLE);
        phoneNumberInputContainer.setVisibility(View.GONE);
        authCodeInputContainer.setVisibility(View.VISIBLE);
        accountHistoryContainer.setVisibility(View.GONE);
        passwordModifyContainer.setVisibility(View.GONE);

        // Fills the sent-to message template with the committed number.
        phoneNumberDescTextView.setText(String.format(
                getString("hg6kw_template_verification_code_sent"),
                phoneNumber
        ));
        authCodeInputText.requestFocus();
        // Does nothing if a countdown is already running, so coming back to this page for the same
        // number keeps the remaining seconds.
        startCountdown();
    }

    /**
     * 验证手机号成功以后，如果是申述账号流程，展示上次登录时间和账号
     */
    private void showLastAccountLoginHistoryPage() {
        phoneNumberInputContainer.setVisibility(View.GONE);
        authCodeInputContainer.setVisibility(View.GONE);
        accountHistoryContainer.setVisibility(View.VISIBLE);
        passwordModifyContainer.setVisibility(View.GONE);

        // 上次登录账号
        if (localAccount == null || TextUtils.isEmpty(localAccount.getAccount())) {
            lastLoginAccountTextView.setText("N/A");
        } else {
            lastLoginAccountTextView.setText(String.format(
                    getString("hg6kw_template_last_login_account"),
                    localAccount.getAccount()
            ));
        }
        // 上次登录时间
        if (localAccount == null || TextUtils.isEmpty(localAccount.getDate())) {
            lastLoginTimeTextView.setText("N/A");
        } else {
            lastLoginTimeTextView.setText(String.format(
                    getString("hg6kw_template_last_login_date"),
                    localAccount.getDate()
            ));
        }
    }

    /**
     * 验证手机号成功以后，如果是申述密码流程，展示修改密码页面
     */
    private void showPasswordModifyPage() {
        phoneNumberInputContainer.setVisibility(View.GONE);
        authCodeInputContainer.setVisibility(View.GONE);
        accountHistoryContainer.setVisibility(View.GONE);
        passwordModifyContainer.setVisibility(View.VISIBLE);
        // Both password fields are cleared on every visit, so entries from an earlier visit do not
        // stay.
        newPasswordEditText.setText("");
        newPasswordConfirmEditText.setText("");
    }

    private void requestAuthCode(String phoneNumber) {
        // The loading dialog stays up until one of the send callbacks hides it.
        showLoading();
        mPresenter.requestAuthCode(phoneNumber);
    }

    @Override
    public void onSendAuthCodeSuccess() {
        hideLoading();
        // The number is committed only once sending succeeds, so a failed send leaves the earlier
        // committed number alone; the countdown is then reset before the code page is shown
        // because startCountdown returns early while an executor exists, so a resend restarts the
        // count from 120.
        this.phoneNumber = currentPhoneNumber;
        // 重置倒计时状态
        resetCountdown();
        // 开始倒计时
        showPhoneAuthCodePage();
        showToast(getString("hg6kw_toast_sms_code_sent"));
    }

    @Override
    public void onSendAuthCodeFailure(String msg) {
        hideLoading();
        showToast(msg);
    }

    private void verifyAuthCode(String authCode) {
        // The presenter call is posted to mainHandler with a 500 ms delay, and phoneNumber and
        // customerServiceType are read when it runs, not when it is posted.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.verifyAuthCode(phoneNumber, authCode, customerServiceType);
            }
        }, 500);
    }

    @Override
    public void onAuthCodeVerifySuccess(LocalAccount localAccount) {
        hideLoading();
        // Stopping the countdown here means that entering the same number again later sends a new
        // SMS instead of reopening the code page.
        resetCountdown();
        authCodeInputText.setText("");
        this.localAccount = localAccount;
        // For DEFAULT or any other type the visible page does not change.
        if (customerServiceType == CustomerServiceType.FIND_ACCOUNT) {
            // 显示账号登录历史
            showLastAccountLoginHistoryPage();
        } else if (customerServiceType == CustomerServiceType.FIND_PASSWORD) {
            // 显示密码重置页面
            showPasswordModifyPage();
        }
    }

    @Override
    public void onAuthCodeVerifyFailure(String msg) {
        hideLoading();
        showToast(msg);
        // The shakeDialog override below also clears the code input so a new code can be typed.
        shakeDialog();
    }

    private void updateAuthTimerState(final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At zero the label becomes a clickable, underlined, brown resend link;
                // startCountdown removes the underline and clickability again on the next start.
                if (time == 0) {
                    countdownTextView.setClickable(true);
                    countdownTextView.setText(getString("hg6kw_sms_code_resend"));
                    countdownTextView.setTextColor(loadColor("issue_theme_brown"));
                    countdownTextView.setPaintFlags(countdownTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    countdownTextView.setText(String.format(getString("hg6kw_template_retry_interval"), time));
                }
            }
        });
    }

    /**
     * Ticks once per second starting with no delay: with AUTH_CODE_INTERVAL 120 it shows 120, 119
     * and so on down to 0, which is 121 updates, and on the tick after 0 currentTime is -1, which
     * shuts the executor down. The task runs on the executor thread, so its UI updates go through
     * updateAuthTimerState.
     */
    private void startCountdown() {
        if (scheduledExecutorService != null) {
            return;
        }
        // Clicks are blocked while counting; setOnClickListener in initView had made the label
        // clickable.
        countdownTextView.setClickable(false);
        countdownTextView.setPaintFlags(countdownTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        currentTime = AUTH_CODE_INTERVAL;
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (currentTime < 0) {
                    resetCountdown();
                    return;
                }
                updateAuthTimerState(currentTime);
                currentTime--;
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void resetCountdown() {
        // Does nothing when no countdown is running; after shutdown no further ticks are
        // scheduled, and clearing the field lets startCountdown begin a new countdown.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    @Override
    protected void shakeDialog() {
        super.shakeDialog();
        authCodeInputText.setText("");
    }

    /**
     * 验证码输入框输入监听
     */
    @Override
    public void onTextChange(String authCode, boolean isComplete) {
        // Only a complete code starts verification; the loading dialog shown here is hidden by one
        // of the verify callbacks.
        if (isComplete) {
            showLoading();
            verifyAuthCode(authCode);
        }
    }

    /**
     * 重置密码成功
     */
    @Override
    public void onPasswordResetSuccess() {
        hideLoading();
        showToast("重置密码成功");

        // Closes this dialog and the FAQ dialog, then showAccountLoginDialog closes them again
        // along with any login dialog and opens login with the recovered account.
        UiManager.getInstance().dismissRetrieveServiceDialog();
        UiManager.getInstance().dismissAccountFAQDialog();
        showAccountLoginDialog();
    }

    /**
     * 重置密码失败
     *
     * @param errMsg 错误信息
     */
    @Override
    public void onPasswordResetFailure(String errMsg) {
        hideLoading();
        showToast(errMsg);
    }

    /**
     * View点击事件
     */
    @Override
    public void onClick(View v) {
        // Back moves toward the phone page. From the code page phoneNumber is kept, so the field
        // is refilled and the running countdown carries on; from the history or password page it
        // is cleared first. On the phone page itself, back closes the dialog.
        if (v == backView) {
            if (authCodeInputContainer.getVisibility() == View.VISIBLE) {
                // 当前处于验证码发送页面，返回展示手机号输入页面
                showPhoneNumberInputPage();
            } else if (accountHistoryContainer.getVisibility() == View.VISIBLE) {
                // 当前处于账号登录历史显示页面，返回展示手机号输入页面
                phoneNumber = "";
                showPhoneNumberInputPage();
            } else if (passwordModifyContainer.getVisibility() == View.VISIBLE) {
                // 当前处于密码重置页面，返回展示手机号输入页面
                phoneNumber = "";
                showPhoneNumberInputPage();
            } else {
                UiManager.getInstance().dismissRetrieveServiceDialog();
            }
        } else if (v == clearPhoneNumberImageView) {
            // The TextWatcher then hides the clear icon because the text is empty.
            phoneNumberEditText.setText("");
        } else if (v == openPhoneAuthPageView) {
            // An empty number and then a malformed one are each rejected with a toast before any
            // request is made.
            currentPhoneNumber = phoneNumberEditText.getText().toString().trim();
            if (TextUtils.isEmpty(currentPhoneNumber)) {
                showToast("手机号不能为空");
                return;
            }
            if (!CheckUtils.checkPhoneFormat(currentPhoneNumber)) {
                showToast("手机号格式错误");
                return;
            }
            // For the same number the code was last sent to, while its countdown runs, go straight
            // back to the code page without sending another SMS.
            if (TextUtils.equals(currentPhoneNumber, phoneNumber) && scheduledExecutorService != null) {
                showPhoneAuthCodePage();
            } else {
                requestAuthCode(currentPhoneNumber);
            }
        } else if (v == countdownTextView) {
            // 重新发送
            requestAuthCode(phoneNumber);
        } else if (v == loginTextView) {
            // 登录
            showAccountLoginDialog();
        } else if (v == accountNotFoundTextView) {
            // 找不到账号
            UiManager.getInstance().showFindAccountWebViewDialog();
        } else if (v == passwordModifyConfirmTextView) {
            // 重置密码
            String newPassword = newPasswordEditText.getText().toString().trim();
            String confirmPassword = newPasswordConfirmEditText.getText().toString().trim();
            // The new password may not equal the recovered account name. This check runs before
            // format validation, which returns null when the pair is acceptable and a message
            // otherwise.
            if (TextUtils.equals(newPassword, localAccount.getAccount())) {
                showToast("新密码不能与账号相同");
                return;
            }
            String verifyResult = CheckUtils.verifyPasswordFormat(newPassword, confirmPassword);
            if (verifyResult != null) {
                showToast(verifyResult);
                return;
            }
            showLoading();
            // The reset uses the committed number and the token returned by code verification.
            mPresenter.resetPassword(phoneNumber, localAccount.getToken(), newPassword);
        }
    }

    /**
     * 手机号输入监听
     */
    private final TextWatcher phoneNumberTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 内容不为空时展示清除图标
            int visibility = TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE;
            // Empty text makes the icon INVISIBLE, which keeps its layout space.
            clearPhoneNumberImageView.setVisibility(visibility);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void setPresenter(RetrieveServiceContract.Presenter presenter) {
        mPresenter = presenter;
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
     * 显示账号登录界面
     */
    private void showAccountLoginDialog() {
        UiManager.getInstance().dismissRetrieveServiceDialog();
        UiManager.getInstance().dismissAccountFAQDialog();
        UiManager.getInstance().dismissAccountLoginDialog();
        UiManager.getInstance().showAccountLoginDialog(localAccount);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Besides closing, this also hides any loading dialog, stops the countdown thread and
        // detaches the presenter, so callbacks that arrive later are dropped by the presenter's
        // null check.
        hideLoading();
        resetCountdown();
        mPresenter.onDetached();
    }
}
