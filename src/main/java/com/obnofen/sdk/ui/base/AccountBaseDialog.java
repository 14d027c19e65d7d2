/*
 * Adds shared helpers for account dialogs on top of BaseDialog: a shake animation on the inflated
 * root view, showing or hiding a logo view found by resource name, underlining text, and showing
 * or hiding the soft keyboard. Subclasses supply the view ids through overridable getters and
 * handle clicks themselves.
 */
package com.obnofen.sdk.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obnofen.sdk.models.DialogType;

/**
 * @packageName: com.obnofen.sdk.ui.base
 * @description: 账号相关弹框的基类弹框，用来定义相关的共同属性
 */
public abstract class AccountBaseDialog extends BaseDialog implements View.OnClickListener {
    protected int buttonId;

    public AccountBaseDialog(Activity activity) {
        super (activity);
    }

    public AccountBaseDialog(Activity activity, DialogType dialogType) {
        super (activity, dialogType);
    }

    /**
     * 弹框摇晃
     */
    protected void shakeDialog() {
        //加载动画
        Animation shark = AnimationUtils.loadAnimation (mActivity, loadAnim ("hg6kw_anim_dialog_shark"));
        // rootView is set only once onCreate has inflated a non-zero layout, so call this after
        // the dialog is created.
        rootView.startAnimation (shark);
    }

    /**
     * @description 显示或隐藏顶部Logo
     */
    protected final void showLogo(boolean isShow) {
        int logoId = getLogoId ();
        // A zero id means the name did not resolve, and a null view means the current layout lacks
        // it; either way visibility is left unchanged.
        if (logoId != 0 && findViewById (logoId) != null)
            findViewById (logoId).setVisibility (isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 配置微信登录的显示状态
     */
    protected  void setWechatLoginVisible(int visibility){

    }

    /**
     * @description Dialog上面的顶部图片View的ID
     */
    protected int getLogoId() {
        // Subclasses can override this to target another view, or return 0 to make showLogo do
        // nothing.
        return loadId ("iv_hg6kw_logo");
    }

    protected int getBackButtonId() {
        return loadId ("container_back");
    }

    protected int getForwardButtonId() {
        return loadId ("container_forward");
    }

    protected void setTextViewUnderLine(TextView view){
        // setFlags replaces every paint flag with just the underline, which clears anti-aliasing,
        // so the next line turns it back on.
        view.getPaint ().setFlags (Paint.UNDERLINE_TEXT_FLAG); //下划线
        view.getPaint ().setAntiAlias (true);//抗锯齿
    }

    public static void showSoftInput(final EditText et) {
        // Posting to the main looper after 200 ms lets this be called from any thread; the field
        // is made focusable and focused first because showSoftInput acts on the view that holds
        // focus.
        new Handler (Looper.getMainLooper ()).postDelayed (new Runnable () {
            public void run() {
                et.setFocusable (true);
                et.setFocusableInTouchMode (true);
                et.requestFocus ();
                InputMethodManager inputManager =  (InputMethodManager) et.getContext ().getSystemService (Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput (et, 0);
            }
        }, 200);
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(View v) {
        // The window token comes from v, so any view attached to the same window can be passed in.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
