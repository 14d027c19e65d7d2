/*
 * Collects a name and ID number, checks them locally, and hands them to the presenter, which
 * answers with success, failure or logout. The invoke source decides whether the back button is
 * shown and whether a back click closes the form; with LoginSuccess it is hidden and back clicks
 * do nothing. The presenter is created with this view and registers itself through setPresenter.
 * dismiss detaches it, so replies that arrive after closing no longer reach this view. Two parts
 * of the notice text are drawn in red without underline.
 */
package com.obnofen.sdk.ui.realname;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnofen.sdk.manager.EventTrackManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.sdk.common.utils.CheckUtils;

public class RealNameAuthenticationDialog extends AccountBaseDialog implements RealNameAuthenticationContract.View {

    private View backView;
    private TextView alertContentTextView;
    private EditText nameEditText;
    private EditText idNumberEditText;
    private TextView verifyTextView;

    /**
     * Defaults to LoginSuccess, which hides the back button and ignores back clicks.
     */
    private InvokeSource mInvokeSource = InvokeSource.LoginSuccess;
    /**
     * The presenter's constructor calls setPresenter with itself, so this field and the
     * presenter's view reference point at each other.
     */
    private RealNameAuthenticationContract.Presenter mPresenter = new RealNameAuthenticationPresenter(this);

    public RealNameAuthenticationDialog(Activity activity) { super(activity); }

    /**
     * Must be called before initData runs, because initData and onClick read this value to choose
     * how the back button behaves.
     */
    public void setInvokeSource(InvokeSource invokeSource) {
        mInvokeSource = invokeSource;
    }

    @Override
    protected int initLayoutId() { return loadLayout("hg6kw_dialog_real_name_authentication"); }

    @Override
    protected void initView() {
        backView = findViewById(getBackButtonId());
        alertContentTextView = findViewById(loadId("tv_real_name_auth_alert_content"));
        nameEditText = findViewById(loadId("et_name"));
        idNumberEditText = findViewById(loadId("et_id_number"));
        verifyTextView = findViewById(loadId("tv_verify"));

        backView.setOnClickListener(this);
        verifyTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showLogo(false);

        // Back button visibility depends on the source: it is hidden after login and shown for the
        // profile page. For Pay it is shown for true-name type 1 or 2 and hidden for 3 or 4, and
        // any other type keeps the layout's default visibility.
        if (mInvokeSource == InvokeSource.LoginSuccess) {
            backView.setVisibility(View.GONE);
        } else if (mInvokeSource == InvokeSource.Pay) {
            int trueNameType = HgAccountManager.getInstance().getUserAccount().getTrueNameType();
            if (trueNameType == 1 || trueNameType == 2) {
                backView.setVisibility(View.VISIBLE);
            } else if (trueNameType == 3 || trueNameType == 4) {
                backView.setVisibility(View.GONE);
            }
        } else if (mInvokeSource == InvokeSource.RedBagProfile) {
            backView.setVisibility(View.VISIBLE);
        }

        setRealNameTreatyAlertContent();
    }

    /**
     * 设置实名制协议的提醒内容
     */
    private void setRealNameTreatyAlertContent() {
        SpannableStringBuilder realNameTreatyAlertContent = new SpannableStringBuilder();
        SpannableString part1 = new SpannableString(this.getString("hg6kw_text_real_name_auth_alert_content_part1"));
        SpannableString part2 = new SpannableString(this.getString("hg6kw_text_real_name_auth_alert_content_part2"));
        SpannableString part3 = new SpannableString(this.getString("hg6kw_text_real_name_auth_alert_content_part3"));
        SpannableString part4 = new SpannableString(this.getString("hg6kw_text_real_name_auth_alert_content_part4"));
        SpannableString part5 = new SpannableString(this.getString("hg6kw_text_real_name_auth_alert_content_part5"));

        // Both spans only change how the text is drawn, red and without underline, and each covers
        // the whole of part2 or part4.
        ClickableSpan realNameTreatyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getColor("hg6kw_red"));
            }
        };

        ClickableSpan onlineServiceClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getColor("hg6kw_red"));
            }
        };

        // Parts are appended in order 1 to 5, so the styled parts 2 and 4 sit between plain text.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text placed next to them.
        realNameTreatyAlertContent.append(part1);
        part2.setSpan(realNameTreatyClickableSpan, 0, part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        realNameTreatyAlertContent.append(part2);
        realNameTreatyAlertContent.append(part3);
        part4.setSpan(onlineServiceClickableSpan, 0, part4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        realNameTreatyAlertContent.append(part4);
        realNameTreatyAlertContent.append(part5);

        alertContentTextView.setText(realNameTreatyAlertContent);
    }

    @Override
    public void onClick(View v) {
        if (v == verifyTextView) {
            // Both inputs are trimmed, so whitespace-only entries count as empty and are caught by
            // the first check.
            String name = nameEditText.getText().toString().trim();
            String idNumber = idNumberEditText.getText().toString().trim();

            // The checks stop at the first failure and move focus to the field at fault. For
            // example, a filled name that fails isLegalName never reaches the ID check.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
                showToast("名字或者身份证不能为空！");
                return;
            }

            if (!CheckUtils.isLegalName(name)) {
                showToast("请输入真实姓名");
                nameEditText.requestFocus();
                return;
            }

            if (!CheckUtils.isLegalId(idNumber)) {
                showToast("请输入正确的身份证号码");
                idNumberEditText.requestFocus();
                return;
            }

            // Loading is shown only after all local checks pass; onRealNameAuthFailure or dismiss
            // hides it again.
            showLoading();

            // The tracking event is sent only in the login flow, before the request, so it counts
            // attempts whatever their result.
            if (mInvokeSource == InvokeSource.LoginSuccess) {
                EventTrackManager.getInstance().trackEventRealNameAuth();
            }

            mPresenter.requestRealNameAuth(mInvokeSource, name, idNumber);
        } else if (v == backView) {
            // For Pay the true-name type is read again at click time, so types 3 and 4 keep the
            // form open. Any other Pay type and RedBagProfile close it, and LoginSuccess does
            // nothing.
            if (mInvokeSource == InvokeSource.Pay) {
                int trueNameType = HgAccountManager.getInstance().getUserAccount().getTrueNameType();
                if (trueNameType == 3 || trueNameType == 4) {
                    return;
                } else {
                    UiManager.getInstance().dismissRealNameAuthenticationDialog();
                }
            } else if (mInvokeSource == InvokeSource.RedBagProfile) {
                UiManager.getInstance().dismissRealNameAuthenticationDialog();
            }
        }
    }

    @Override
    public void setPresenter(RealNameAuthenticationContract.Presenter presenter) { mPresenter = presenter; }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    /**
     * 实名认证成功
     */
    @Override
    public void onRealNameAuthSuccess() {
        UiManager.getInstance().dismissRealNameAuthenticationDialog();
    }

    /**
     * 实名认证失败
     *
     * @param message 错误信息
     */
    @Override
    public void onRealNameAuthFailure(String message) {
        // Hides loading first, then shows the server message and shakes the form, leaving the
        // entered values in place for correction.
        hideLoading();
        showToast(message);
        shakeDialog();
    }

    @Override
    public void onRealNameAuthLogout(String message) {
        // Unlike failure, this closes the form after showing the message.
        showToast(message);
        UiManager.getInstance().dismissRealNameAuthenticationDialog();
    }

    @Override
    public void dismiss() {
        // After closing, the loading dialog is hidden and the presenter detached, so its callbacks
        // stop reaching this view even if a request is still pending.
        super.dismiss();

        hideLoading();
        mPresenter.onDetached();
    }

}
