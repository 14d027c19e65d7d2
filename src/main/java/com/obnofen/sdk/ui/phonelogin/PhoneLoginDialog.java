/*
 * Runs a two-step phone login dialog: a number input page and a verification code page, switched
 * by toggling their two containers, plus links to account login, WeChat login and the terms pages.
 * One onClick dispatches every click, and each network request goes through the presenter, whose
 * replies come back through the PhoneLoginContract.View callbacks, each of which first hides the
 * loading dialog. A number is promoted to phoneNumber only after its code is sent, and from then
 * on that field drives the code page text, resends and the login request. A single-thread
 * scheduled executor runs the resend countdown, and while it is non-null it also marks the code
 * for phoneNumber as fresh, so asking again for the same number skips a new send.
 */
package com.obnofen.sdk.ui.phonelogin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.EventTrackManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.obnofen.sdk.ui.widget.UnderLineInputText;
import com.obnofen.sdk.wechat.WechatSDKManager;
import com.sdk.common.utils.CheckUtils;
import com.sdk.common.utils.ResourceHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 用来处理手机号登录
 * 1.发送手机验证码登录 2.微信登录入口 3.通过账号登录入口
 */
public class PhoneLoginDialog extends AccountBaseDialog implements UnderLineInputText.OnTextChangeListener, PhoneLoginContract.View {

    /**
     * Number input page widgets; the container is shown or hidden as a whole by the page switch
     * methods.
     */
    private View phoneNumberInputContainer;
    private EditText phoneNumberEditText;
    private ImageView clearPhoneNumberImageView;
    private View openPhoneAuthPageView;

    /**
     * Code entry page widgets; the countdown text becomes the resend button once it reaches zero.
     */
    private View authCodeInputContainer;
    private TextView phoneNumberDescTextView;
    private UnderLineInputText authCodeInputText;
    private TextView countdownTextView;

    private View backView;
    private TextView openUserTreatyView;
    private TextView openAccountLoginView;

    /**
     * Terms consent box; it starts unchecked and must be checked before a code is requested or
     * WeChat login starts.
     */
    private CheckBox treatyCheckBox;
    private TextView treatyTextView;

    /**
     * Alternative sign-in row, set up by initOtherLoginWays.
     */
    private View otherLoginWaysContainer;
    private View openOtherLoginAccountView;
    private View openOtherLoginWechatView;
    private View openOtherLoginPhoneView;

    private View mainContainerView;

    /**
     * Number whose code was last sent successfully; set only in onSendCodeSuccess and used for the
     * code page text, resends and the login request.
     */
    private String phoneNumber;
    /**
     * Trimmed number from the latest send attempt, held until the send result arrives.
     */
    private String currentPhoneNumber;
    /**
     * When false the back button is hidden on the number page, where back would otherwise open the
     * phone auth login dialog.
     */
    private boolean authSdkEnable;

    /**
     * Countdown length in seconds between code sends.
     */
    private int authCodeInterval = 120;

    /**
     * Non-null only while a countdown runs; onClick reads it to decide whether the same number can
     * reuse the code page without a new send.
     */
    ScheduledExecutorService scheduledExecutorService;
    /**
     * Seconds left, decremented on the executor thread each tick; runs from authCodeInterval down
     * to -1.
     */
    private int currentTime = 0;

    //手机号栏位文字改变监听
    private final TextWatcher phoneNumberTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button shows only while the field has text; INVISIBLE rather than GONE
            // keeps its space in the layout.
            int visibility = TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE;
            clearPhoneNumberImageView.setVisibility(visibility);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Assigned in the constructor and again by the presenter's constructor through setPresenter
     * with the same object; dismiss calls onDetached on it.
     */
    PhoneLoginContract.Presenter mPhoneLoginPresenter;

    public PhoneLoginDialog(Activity ctx) {
        super(ctx);
        // The presenter's constructor calls setPresenter on this view before returning, so the
        // field already holds it before this assignment completes.
        mPhoneLoginPresenter = new PhoneLoginPresenter(this);
    }

    /**
     * Read by showPhoneNumberInputPage, so it takes effect the next time the number page is shown.
     */
    public void setAuthSdkEnable(boolean enable) {
        this.authSdkEnable = enable;
    }

    @Override
    protected int initLayoutId() {
        return this.loadLayout("hg6kw_dialog_phone_login");
    }

    @Override
    protected void initView() {
        mainContainerView = rootView;
        phoneNumberInputContainer = findViewById(this.loadId("container_phone_number_input"));
        phoneNumberEditText = findViewById(this.loadId("et_phone_number"));
        clearPhoneNumberImageView = findViewById(this.loadId("iv_clear_phone_number"));
        openPhoneAuthPageView = findViewById(this.loadId("view_open_phone_auth_page"));

        authCodeInputContainer = findViewById(this.loadId("container_auth_code_input"));
        phoneNumberDescTextView = findViewById(this.loadId("tv_phone_number_desc"));
        authCodeInputText = findViewById(this.loadId("view_input_text_auth_code"));
        countdownTextView = findViewById(this.loadId("tv_countdown"));

        backView = findViewById(getBackButtonId());
        openUserTreatyView = findViewById(this.loadId("view_user_treaty"));
        openAccountLoginView = findViewById(this.loadId("view_account_login"));

        treatyCheckBox = findViewById(this.loadId("checkbox_treaty"));
        treatyTextView = findViewById(this.loadId("tv_treaty"));

        otherLoginWaysContainer = findViewById(this.loadId("container_other_sign_in_ways"));
        openOtherLoginAccountView = findViewById(this.loadId("rv_account_sign_in"));
        openOtherLoginWechatView = findViewById(this.loadId("rv_wechat_sign_in"));
        openOtherLoginPhoneView = findViewById(this.loadId("rv_phone_sign_in"));

        // Only the number field uses a plain TextWatcher; the code field reports through
        // onTextChange, which also says when the code is complete.
        phoneNumberEditText.addTextChangedListener(phoneNumberTextChangeListener);
        clearPhoneNumberImageView.setOnClickListener(this);
        authCodeInputText.setOnTextChangeListener(this);
        openPhoneAuthPageView.setOnClickListener(this);
        countdownTextView.setOnClickListener(this);
        backView.setOnClickListener(this);
        openUserTreatyView.setOnClickListener(this);
        EventTrackManager.getInstance().trackEventOpenPhoneLoginPage();
    }

    @Override
    protected void initData() {
        initOtherLoginWays();
        initTreatyWidget();
        showPhoneNumberInputPage();
    }

    //初始化其他登录方式
    private void initOtherLoginWays() {
        // The phone option is always hidden here; only WeChat and account login are offered as
        // alternatives.
        openOtherLoginPhoneView.setVisibility(View.GONE);
        // With WeChat enabled, account login moves into the alternatives row and the standalone
        // account link is hidden; otherwise the row is hidden and only the standalone link is
        // shown and wired, so each layout has one account entry point.
        if (WechatSDKManager.getInstance().wechatSignInEnable()) {
            otherLoginWaysContainer.setVisibility(View.VISIBLE);
            openOtherLoginWechatView.setVisibility(View.VISIBLE);
            openAccountLoginView.setVisibility(View.GONE);
            openOtherLoginWechatView.setOnClickListener(this);
            openOtherLoginAccountView.setOnClickListener(this);
        } else {
            otherLoginWaysContainer.setVisibility(View.GONE);
            openAccountLoginView.setVisibility(View.VISIBLE);
            openAccountLoginView.setOnClickListener(this);
        }
    }

    //初始化服务条款
    private void initTreatyWidget() {
        // Consent starts unchecked each time this runs.
        treatyCheckBox.setChecked(false);
        int treatyColor = ResourceHelper.getColor(mActivity, "issue_theme_brown");
        // The template must contain a '#': the text before it goes ahead of the user terms link
        // and the text after it sits between the two links, so for "A#B" the result reads A,
        // terms, B, privacy. Without a '#' the [1] index below throws, and any part after a second
        // '#' is dropped.
        String[] treatyRes = getString("hg6kw_template_login_treaty_content").split("#");
        SpannableString userTreaty = new SpannableString(getString("hg6kw_text_user_treaty"));
        SpannableString userPrivacy = new SpannableString(getString("hg6kw_text_user_privacy"));
        // Each span covers its whole string, draws in the theme color without underline, and opens
        // its page through UiManager.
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
        // LinkMovementMethod makes the ClickableSpans respond to taps, and the transparent
        // highlight stops a tapped link from getting a colored background.
        treatyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        treatyTextView.setHighlightColor(Color.TRANSPARENT);
        treatyTextView.setText(stringBuilder);
    }

    private void showPhoneNumberInputPage() {
        // The logo follows channel config on this page and is always hidden on the code page.
        this.showLogo(ChannelManager.getInstance().getConfigInfo().getShowSdkLogo());
        if (authSdkEnable) backView.setVisibility(View.VISIBLE);
        else backView.setVisibility(View.INVISIBLE);

        clearPhoneNumberImageView.setVisibility(View.INVISIBLE);
        // phoneNumber is restored when coming back from the code page, with the cursor placed at
        // its end and the clear button shown.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberEditText.setText(phoneNumber);
            phoneNumberEditText.setSelection(phoneNumber.length());
            clearPhoneNumberImageView.setVisibility(View.VISIBLE);
        }

        phoneNumberInputContainer.setVisibility(View.VISIBLE);
        authCodeInputContainer.setVisibility(View.GONE);
        // Closes the duration event that showPhoneAuthCodePage starts, so going back ends the code
        // page timing.
        EventTrackManager.getInstance().trackEventPageFinish("verificationCodePopupTotalDuration");
    }

    private void showPhoneAuthCodePage() {
        this.showLogo(false);
        backView.setVisibility(View.VISIBLE);

        phoneNumberInputContainer.setVisibility(View.GONE);
        authCodeInputContainer.setVisibility(View.VISIBLE);

        // Fills the template with phoneNumber, the number whose send succeeded.
        phoneNumberDescTextView.setText(String.format(getString("hg6kw_template_verification_code_sent"), phoneNumber));
        authCodeInputText.requestFocus();
        // startCountdown does nothing if a countdown already runs, so reopening the page for the
        // same number keeps the remaining time.
        startCountdown();
        EventTrackManager.getInstance().trackEventOpenPhoneSMSAuthPage();
        EventTrackManager.getInstance().trackEventPageStart("verificationCodePopupTotalDuration");
    }

    @Override
    public void onSendCodeSuccess() {
        hideLoading();
        // The number is promoted only here, so a failed send leaves the previous number and its
        // countdown state untouched.
        phoneNumber = currentPhoneNumber;
        // Stopping any running countdown first lets showPhoneAuthCodePage start a fresh one;
        // without it the guard in startCountdown would keep the old timer, for example after a
        // resend.
        resetCountdown();
        showPhoneAuthCodePage();
        this.showToast(getString("hg6kw_toast_sms_code_sent"));
    }

    @Override
    public void onSendCodeFailure(String error) {
        hideLoading();
        this.showToast(error);
    }

    @Override
    public void onPhoneLoginSuccess() {
        hideLoading();
        // Success closes the dialog; dismiss then stops the countdown and detaches the presenter.
        UiManager.getInstance().dismissPhoneLoginDialog();
    }

    @Override
    public void onPhoneLoginFailure(String error) {
        hideLoading();
        this.showToast(error);
        // shakeDialog is overridden to also clear the code input, so the user can type a new code.
        shakeDialog();
    }

    @Override
    public void onWechatLoginSuccess() {
        hideLoading();
        UiManager.getInstance().dismissPhoneLoginDialog();
    }

    @Override
    public void onWechatLoginFailure(String error) {
        hideLoading();
        this.showToast(error);
    }


    private void showUserTreatyPage() {
        UiManager.getInstance().showUserTreaty();
    }

    private void showAccountLoginPage() {
        UiManager.getInstance().dismissPhoneLoginDialog();
        UiManager.getInstance().showAccountLoginDialog();
    }

    private void showWechatSignIn() {
        mPhoneLoginPresenter.invokeWechatLogin();
    }

    /**
     * Loading shows before the request; both send callbacks hide it.
     */
    private void requestAuthCode(String phoneNumber) {
        showLoading();
        mPhoneLoginPresenter.requestAuthCode(phoneNumber);
    }

    /**
     * Called from the executor thread, so UI changes are posted with runOnUiThread. At 0 the text
     * becomes a clickable, underlined resend link in the theme color; any other value shows the
     * seconds left through the retry template.
     */
    private void updateAuthTimerState(int time) {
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
        // Only one countdown at a time; the executor field is the running flag.
        if (scheduledExecutorService != null) return;
        // Resend stays disabled and without underline until the tick that reaches 0.
        countdownTextView.setClickable(false);
        countdownTextView.setPaintFlags(countdownTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        currentTime = authCodeInterval;
        // The first tick runs at once and then once a second. With 120 seconds the ticks show 120
        // down to 0, so the resend link appears about 120 s after the send, and the next tick sees
        // -1 and stops the executor.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (currentTime < 0) {
                    // Stops and clears the executor from its own thread; shutdown lets this run
                    // finish and prevents later ticks.
                    resetCountdown();
                    return;
                }
                updateAuthTimerState(currentTime);
                currentTime--;
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Does nothing when no countdown runs; clearing the field lets startCountdown run again and
     * tells onClick the code is no longer fresh.
     */
    private void resetCountdown() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == clearPhoneNumberImageView) {
            // Setting empty text also fires the watcher, which hides the clear button.
            phoneNumberEditText.setText("");
        } else if (v == openPhoneAuthPageView) {
            // Checks run in order, consent, non-empty, then format, each stopping with a toast.
            if (!treatyCheckBox.isChecked()) {
                showToast("请同意服务条款");
                return;
            }
            currentPhoneNumber = phoneNumberEditText.getText().toString().trim();
            if (TextUtils.isEmpty(currentPhoneNumber)) {
                showToast("手机号不能为空");
                return;
            }
            if (!CheckUtils.checkPhoneFormat(currentPhoneNumber)) {
                showToast("手机号格式错误");
                return;
            }
            // Same number as the last successful send while its countdown runs: no new SMS is
            // sent, and the code page reopens with the running countdown.
            if (TextUtils.equals(currentPhoneNumber, phoneNumber) && scheduledExecutorService != null) {
                showPhoneAuthCodePage();
                return;
            }
            // Any other case sends a new code; the page changes only once onSendCodeSuccess runs.
            requestAuthCode(currentPhoneNumber);
        } else if (v == countdownTextView) {
            // Resend uses phoneNumber, the number on the code page; this view is clickable only
            // after the countdown has reached 0.
            EventTrackManager.getInstance().trackEventSMSResend();
            requestAuthCode(phoneNumber);
        } else if (v == openUserTreatyView) {
            showUserTreatyPage();
        } else if (v == openAccountLoginView) {
            showAccountLoginPage();
        } else if (v == openOtherLoginAccountView) {
            showAccountLoginPage();
        } else if (v == openOtherLoginWechatView) {
            // WeChat login also needs consent; account login does not.
            if (!treatyCheckBox.isChecked()) {
                showToast("请同意服务条款");
                return;
            }
            showWechatSignIn();
        } else if (v == backView) {
            // On the code page, back returns to the number page without stopping the countdown; on
            // the number page it leaves for the phone auth login dialog.
            if (authCodeInputContainer.getVisibility() == View.VISIBLE) {
                showPhoneNumberInputPage();
            } else {
                UiManager.getInstance().dismissPhoneLoginDialog();
                UiManager.getInstance().showPhoneAuthLoginDialog();
            }
        }
    }

    @Override
    protected void shakeDialog() {
        super.shakeDialog();
        // Clears the code after the shake so a new code can be entered.
        authCodeInputText.setText("");
    }

    @Override
    public void onTextChange(final String code, boolean isComplete) {
        // Login runs only once the input reports a full code. The request is posted 500 ms later
        // on the main handler, after the loading dialog is shown, and uses phoneNumber rather than
        // the current field text.
        if (isComplete) {
            showLoading();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPhoneLoginPresenter.requestLoginWithCode(phoneNumber, code);
                }
            }, 500);
        }
    }

    @Override
    public void setPresenter(PhoneLoginContract.Presenter presenter) {
        this.mPhoneLoginPresenter = presenter;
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
        // Cleanup on close: ends the code page timing event, hides loading, stops the countdown
        // thread and detaches the presenter so later network replies are dropped.
        super.dismiss();
        EventTrackManager.getInstance().trackEventPageFinish("verificationCodePopupTotalDuration");
        hideLoading();
        resetCountdown();
        mPhoneLoginPresenter.onDetached();
    }
}
