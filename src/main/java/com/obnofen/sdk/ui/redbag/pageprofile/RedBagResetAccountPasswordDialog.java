/*
 * Collects an old password (when one exists), a new password and its confirmation, checks them
 * locally and passes them to the presenter's resetPassword. initView binds the widgets and routes
 * clicks to onClick. initData then sets the title, hides the old-password row when passwordExists
 * is false, and attaches a clear-icon watcher and a show/hide toggle to each field. Because
 * initData reads both the views and passwordExists, setPasswordExists and initView must run before
 * it. Confirming shows the loading dialog and calls the presenter after a short delay, and the
 * presenter answers through resetPasswordSuccess or resetPasswordFailure, both of which hide
 * loading.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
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

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.ui.base.BaseDialog;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.CheckUtils;

public class RedBagResetAccountPasswordDialog extends BaseDialog implements RedBagContract.ResetPasswordView {

    /**
     * Chooses between the change form (old password required) and the set form; it is unboxed in
     * initData and resetPassword, so it has to be set before either runs.
     */
    private Boolean passwordExists;

    private TextView titleTextView;
    private ImageView closeImageView;
    private TextView confirmTextView;
    // old password
    private View oldPasswordContainer;
    private EditText oldPasswordEditText;
    private ImageView clearOldPasswordImageView;
    private CheckBox oldPasswordCheckBox;
    // new password
    private View newPasswordContainer;
    private EditText newPasswordEditText;
    private ImageView clearNewPasswordImageView;
    private CheckBox newPasswordCheckBox;
    // confirm password
    private View newPasswordConfirmContainer;
    private EditText newPasswordConfirmEditText;
    private ImageView clearNewPasswordConfirmImageView;
    private CheckBox newPasswordConfirmCheckBox;

    /**
     * Assigned through setPresenter; resetPassword uses it inside a delayed runnable, so it must
     * still be set 300 ms after confirm is tapped.
     */
    private RedBagContract.Presenter mPresenter;

    public RedBagResetAccountPasswordDialog(Activity context) {
        super(context, DialogType.Normal);
    }

    /**
     * Call this before the dialog's data is built, because initData reads the flag to decide
     * whether the old-password row stays visible.
     */
    public void setPasswordExists(Boolean passwordExists) {
        this.passwordExists = passwordExists;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_reset_account_password");
    }

    /**
     * Every widget is found by resource name through loadId, and the clear icons, close and
     * confirm all report to this dialog's onClick.
     */
    @Override
    protected void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        confirmTextView = findViewById(loadId("tv_confirm"));

        oldPasswordContainer = findViewById(loadId("container_old_password"));
        oldPasswordEditText = findViewById(loadId("et_old_password_input"));
        clearOldPasswordImageView = findViewById(loadId("iv_clear_old_password"));
        oldPasswordCheckBox = findViewById(loadId("checkbox_old_password_visible"));

        newPasswordContainer = findViewById(loadId("container_new_password"));
        newPasswordEditText = findViewById(loadId("et_new_password_input"));
        clearNewPasswordImageView = findViewById(loadId("iv_clear_new_password"));
        newPasswordCheckBox = findViewById(loadId("checkbox_new_password_visible"));

        newPasswordConfirmContainer = findViewById(loadId("container_new_confirm_password"));
        newPasswordConfirmEditText = findViewById(loadId("et_new_password_confirm_input"));
        clearNewPasswordConfirmImageView = findViewById(loadId("iv_clear_new_password_confirm"));
        newPasswordConfirmCheckBox = findViewById(loadId("checkbox_new_password_confirm_visible"));

        // set Listener
        clearOldPasswordImageView.setOnClickListener(this);
        clearNewPasswordImageView.setOnClickListener(this);
        clearNewPasswordConfirmImageView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTextView.setText(getString("hg6kw_reset_password"));

        // With no existing password, the old-password row is set to GONE so it takes no space, and
        // the two remaining fields get the hint strings for setting a login password.
        if (!passwordExists) {
            oldPasswordContainer.setVisibility(View.GONE);
            newPasswordEditText.setHint(getString("hg6kw_hint_login_password"));
            newPasswordConfirmEditText.setHint(getString("hg6kw_hint_login_password_confirm"));
        }

        // text change listener
        oldPasswordEditText.addTextChangedListener(new ClearPasswordInputWatcher(clearOldPasswordImageView));
        newPasswordEditText.addTextChangedListener(new ClearPasswordInputWatcher(clearNewPasswordImageView));
        newPasswordConfirmEditText.addTextChangedListener(new ClearPasswordInputWatcher(clearNewPasswordConfirmImageView));

        // old password checkBox listener
        oldPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Each field starts masked with its checkbox unchecked, and setChecked runs before the
        // listener is attached, so this initial state does not fire a toggle.
        oldPasswordCheckBox.setChecked(false);
        oldPasswordCheckBox.setOnCheckedChangeListener(new PasswordInputVisibilityWatcher(oldPasswordEditText));
        // new password checkBox listener
        newPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswordCheckBox.setChecked(false);
        newPasswordCheckBox.setOnCheckedChangeListener(new PasswordInputVisibilityWatcher(newPasswordEditText));
        // new confirm password checkBox listener
        newPasswordConfirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswordConfirmCheckBox.setChecked(false);
        newPasswordConfirmCheckBox.setOnCheckedChangeListener(new PasswordInputVisibilityWatcher(newPasswordConfirmEditText));
    }

    /**
     * Switches one field between masked and plain text when its checkbox changes, keeping the
     * caret where it was.
     */
    private static class PasswordInputVisibilityWatcher implements CompoundButton.OnCheckedChangeListener {

        private final EditText passwordEditText;

        public PasswordInputVisibilityWatcher(EditText passwordEditText) {
            this.passwordEditText = passwordEditText;
            Logger.debug("passwordEditText hint = " + passwordEditText.getHint());
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The caret position is read before the transformation method is swapped and restored
            // afterwards, because replacing the method can move the caret; for example, a caret
            // after the fourth of six characters is put back at index 4.
            int index = passwordEditText.getSelectionStart();
            Logger.debug("passwordEditText hint = " + passwordEditText.getHint() + " index = " + index + " isCheck = " + isChecked);

            if(isChecked){
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordEditText.setSelection(index);
        }
    }

    /**
     * Shows a field's clear icon only while that field holds text; INVISIBLE rather than GONE
     * keeps the icon's space, so the row layout does not shift.
     */
    private static class ClearPasswordInputWatcher implements TextWatcher {

        private final View clearButton;

        public ClearPasswordInputWatcher(View clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, typing one character into an empty field makes the icon VISIBLE, and
            // deleting the last character makes it INVISIBLE again.
            int visible = TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE;
            clearButton.setVisibility(visible);
        }

        @Override
        public void afterTextChanged(Editable s) {}
    }

    /**
     * Checks run in order and the first failure shows a toast and returns: an old password is
     * present and differs from the new one (only when passwordExists), the new password differs
     * from the account's user name, then CheckUtils.verifyPasswordFormat, whose non-null result is
     * shown as the message. All three inputs are trimmed first, so " abc " and "abc" compare as
     * equal.
     */
    private void resetPassword() {
        final String oldPassword = oldPasswordEditText.getText().toString().trim();
        final String newPassword = newPasswordEditText.getText().toString().trim();
        String passwordConfirm = newPasswordConfirmEditText.getText().toString().trim();

        if (passwordExists) {
            // 原密码必填
            if (TextUtils.isEmpty(oldPassword)) {
                showToast("原密码不能为空");
                return;
            }
            // 新旧密码不能相同
            if (TextUtils.equals(oldPassword, newPassword)) {
                showToast("新密码不能与原密码相同");
                return;
            }
        }

        // 新密码不能与用户名相同
        if (TextUtils.equals(newPassword, HgAccountManager.getInstance().getUserAccount().getUserName())) {
            showToast("新密码不能与账号相同");
            return;
        }

        String verifyMsg = CheckUtils.verifyPasswordFormat(newPassword, passwordConfirm);
        if (verifyMsg != null) {
            showToast(verifyMsg);
            return;
        }

        // Loading is shown before the delayed call; when passwordExists is false, oldPassword is
        // whatever the hidden field holds and is not validated.
        showLoading();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.resetPassword(RedBagResetAccountPasswordDialog.this, oldPassword, newPassword);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        // Each clear icon empties its field and hides itself; setText("") also triggers the
        // field's watcher, which sets the same INVISIBLE state.
        if (v == closeImageView) {
            UiManager.getInstance().dismissRedBagResetAccountPasswordDialog();
        } else if (v == confirmTextView) {
            resetPassword();
        } else if (v == clearOldPasswordImageView) {
            oldPasswordEditText.setText("");
            clearOldPasswordImageView.setVisibility(View.INVISIBLE);
        } else if (v == clearNewPasswordImageView) {
            newPasswordEditText.setText("");
            clearNewPasswordImageView.setVisibility(View.INVISIBLE);
        } else if (v == clearNewPasswordConfirmImageView) {
            newPasswordConfirmEditText.setText("");
            clearNewPasswordConfirmImageView.setVisibility(View.INVISIBLE);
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
    public void resetPasswordSuccess() {
        hideLoading();
        showToast("密码重置成功");
        UiManager.getInstance().dismissRedBagResetAccountPasswordDialog();
    }

    @Override
    public void resetPasswordFailure(String msg) {
        hideLoading();
        showToast(msg);
    }
}
