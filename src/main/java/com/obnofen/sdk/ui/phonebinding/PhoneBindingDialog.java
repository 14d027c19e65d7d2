/*
 * Runs a two-page phone binding dialog: a number entry page, then an auth code page. A valid
 * number sends an SMS code through the presenter. On success the number is committed, the code
 * page opens and a resend countdown runs on a single-thread scheduler. A completed code triggers
 * the binding request after a short delay; success closes the dialog and notifies HgAccountManager
 * with invokeSource, and failure shakes the dialog and clears the code. Dismissing stops the
 * countdown and detaches the presenter, so late callbacks are ignored.
 */
package com.obnofen.sdk.ui.phonebinding;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.obnofen.sdk.ui.widget.UnderLineInputText;
import com.sdk.common.utils.CheckUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PhoneBindingDialog extends AccountBaseDialog implements UnderLineInputText.OnTextChangeListener, PhoneBindingContract.View {

    public static final int SOURCE_LOGIN_BINDING = 0;
    public static final int SOURCE_REDBAG_BINDING = 1;

    /**
     * Seconds the resend link stays disabled. The countdown displays every value from 120 down to
     * 0, which is 121 ticks.
     */
    private int authCodeInterval = 120;
    /**
     * Written only by the scheduler thread while a countdown runs, and decremented once per tick.
     */
    private int currentTime = 0;

    private View phoneNumberInputContainer;
    private EditText phoneNumberEditText;
    private ImageView clearPhoneNumberImageView;
    private View openPhoneAuthPageView;
    private View authCodeInputContainer;
    private TextView phoneNumberDescTextView;
    private UnderLineInputText authCodeInputText;
    private TextView countdownTextView;

    /**
     * Passed to onBindingSuccess and onBindingCancel, so it must be set before the user finishes
     * or backs out. Without a call to setInvokeSource it stays LoginSuccess.
     */
    private InvokeSource invokeSource = InvokeSource.LoginSuccess;

    /**
     * phoneNumber is set only after the server confirms a code was sent. currentPhoneNumber holds
     * the candidate typed in while that send is pending.
     */
    private String phoneNumber;
    private String currentPhoneNumber;

    private View backView;

    PhoneBindingContract.Presenter mPresenter;

    /**
     * Non-null exactly while a countdown is active. startCountdown checks it to avoid running two
     * timers at once.
     */
    ScheduledExecutorService scheduledExecutorService;

    public PhoneBindingDialog(Activity activity) {
        super(activity);
        // The presenter's constructor calls setPresenter(this) back on this dialog, which assigns
        // the same instance again.
        mPresenter = new PhoneBindingPresenter(this);
    }

    public void setInvokeSource(InvokeSource invokeSource) {
        this.invokeSource = invokeSource;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_phone_binding");
    }

    @Override
    protected void initView() {
        phoneNumberInputContainer = findViewById(loadId("container_phone_number_input"));
        phoneNumberEditText = findViewById(loadId("et_phone_number"));
        clearPhoneNumberImageView = findViewById(loadId("iv_clear_phone_number"));
        openPhoneAuthPageView = findViewById(loadId("view_open_phone_auth_page"));
        authCodeInputContainer = findViewById(loadId("container_auth_code_input"));
        phoneNumberDescTextView = findViewById(loadId("tv_phone_number_desc"));
        authCodeInputText = findViewById(loadId("view_input_text_auth_code"));
        countdownTextView = findViewById(loadId("tv_countdown"));
        backView = findViewById(getBackButtonId());

        // The dialog itself receives the code input's changes and all clicks, and onClick routes
        // them by view reference.
        authCodeInputText.setOnTextChangeListener(this);

        phoneNumberEditText.addTextChangedListener(phoneNumberTextChangeListener);

        clearPhoneNumberImageView.setOnClickListener(this);
        openPhoneAuthPageView.setOnClickListener(this);
        countdownTextView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showPhoneNumberInputPage();
    }

    private void showPhoneNumberInputPage() {
        showLogo(ChannelManager.getInstance().getConfigInfo().getShowSdkLogo());
        backView.setVisibility(View.VISIBLE);

        // The clear icon is hidden by default and shown only when a committed number is put back
        // into the field. The cursor is placed at its end.
        clearPhoneNumberImageView.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberEditText.setText(phoneNumber);
            phoneNumberEditText.setSelection(phoneNumber.length());
            clearPhoneNumberImageView.setVisibility(View.VISIBLE);
        }

        phoneNumberInputContainer.setVisibility(View.VISIBLE);
        authCodeInputContainer.setVisibility(View.GONE);
    }

    private void showPhoneAuthCodePage() {
        showLogo(false);
        backView.setVisibility(View.VISIBLE);
        phoneNumberInputContainer.setVisibility(View.GONE);
        authCodeInputContainer.setVisibility(View.VISIBLE);
        // The template is filled with the committed number, not the raw field text.
        phoneNumberDescTextView.setText(String.format(getString("hg6kw_template_verification_code_sent"), phoneNumber));
        authCodeInputText.requestFocus();
        // If a countdown is already running, startCountdown does nothing, so going back and forth
        // between pages keeps the existing timer.
        startCountdown();
    }

    @Override
    public void onSendCodeSuccess() {
        hideLoading();
        // The number is committed only after a successful send, so resend and binding both use a
        // number the server accepted.
        this.phoneNumber = currentPhoneNumber;
        // The old timer is stopped first so that startCountdown runs a fresh full interval for
        // this send instead of returning early.
        resetCountdown();
        showPhoneAuthCodePage();
        showToast(getString("hg6kw_toast_sms_code_sent"));
    }

    @Override
    public void onSendCodeFailure(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onPhoneBindingSuccess() {
        hideLoading();
        UiManager.getInstance().dismissPhoneBindingDialog();
        HgAccountManager.getInstance().onBindingSuccess(invokeSource);
    }

    @Override
    public void onPhoneBindingFailure(String message) {
        hideLoading();
        showToast(message);
        // The shakeDialog override below also empties the code input, so the user types the code
        // again.
        shakeDialog();
    }

    private void requestAuthCode(String phoneNumber) {
        showLoading();
        mPresenter.requestAuthCode(phoneNumber);
    }

    /**
     * Called from the scheduler thread and posted to the UI thread because it touches views. At 0
     * it makes the resend link clickable and underlined; otherwise it shows the remaining seconds.
     */
    private void updateAuthTimerState(final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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

    private void startCountdown() {
        if (scheduledExecutorService != null) {
            return;
        }
        countdownTextView.setClickable(false);
        // Removes the underline added when a previous countdown reached 0.
        countdownTextView.setPaintFlags(countdownTextView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        scheduledExecutorService = Executors.newScheduledThreadPool(1);

        // Trace: the first tick runs at once and shows 120. The 121st tick shows 0 and enables
        // resend. The 122nd tick sees -1 and shuts the scheduler down through resetCountdown.
        currentTime = authCodeInterval;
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
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    private final TextWatcher phoneNumberTextChangeListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon follows the field, visible only while it holds text.
            int visibility = TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE;
            clearPhoneNumberImageView.setVisibility(visibility);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        if (v == clearPhoneNumberImageView) {
            phoneNumberEditText.setText("");
        } else if (v == openPhoneAuthPageView) {
            currentPhoneNumber = phoneNumberEditText.getText().toString().trim();
            if (TextUtils.isEmpty(currentPhoneNumber)) {
                showToast("手机号不能为空");
                return;
            }
            if (!CheckUtils.checkPhoneFormat(currentPhoneNumber)) {
                showToast("手机号格式错误");
                return;
            }
            // The number already has a code sent, so the code page is shown again without
            // requesting a new SMS.
            if (TextUtils.equals(currentPhoneNumber, phoneNumber)) {
                showPhoneAuthCodePage();
                return;
            }
            requestAuthCode(currentPhoneNumber);
        } else if (v == countdownTextView) {
            // Resend always targets the committed number. The link is clickable only after the
            // countdown reaches 0.
            requestAuthCode(phoneNumber);
        } else if (v == backView) {
            // On the code page, back returns to number entry. On the number page it closes the
            // dialog and reports cancellation.
            if (authCodeInputContainer.getVisibility() == View.VISIBLE) {
                showPhoneNumberInputPage();
                return;
            }
            UiManager.getInstance().dismissPhoneBindingDialog();
            HgAccountManager.getInstance().onBindingCancel(invokeSource);
        }
    }

    @Override
    protected void shakeDialog() {
        super.shakeDialog();
        authCodeInputText.setText("");
    }

    @Override
    public void onTextChange(final String code, boolean complete) {
        // Loading is shown at once, and the binding request goes out 500 ms later on mainHandler
        // with the code captured at completion.
        if (complete) {
            showLoading();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Binds the committed number, not whatever is currently in the number field.
                    mPresenter.requestPhoneBinding(phoneNumber, code);
                }
            }, 500);
        }
    }

    @Override
    public void setPresenter(PhoneBindingContract.Presenter presenter) {
        this.mPresenter = presenter;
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
        // Stopping the timer ends UI updates from the scheduler thread. Detaching makes the
        // presenter drop repository callbacks that arrive after dismissal.
        super.dismiss();
        resetCountdown();
        mPresenter.onDetached();
    }
}
