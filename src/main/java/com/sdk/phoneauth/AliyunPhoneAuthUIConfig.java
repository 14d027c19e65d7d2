/*
 * Builds the dialog-style one-tap phone-number sign-in page and hands it to the
 * PhoneNumberAuthHelper: a custom XML layout holds the other sign-in buttons, and an AuthUIConfig
 * holds the dialog's look. Callers must pass an AuthSDKConfig through setAuthSDKConfig before
 * configAuthPage, because the layout delegate and both UI builders dereference it without a check.
 * configAuthPage first clears earlier registrations and measures the screen in dp into
 * mScreenWidthDp and mScreenHeightDp. It then registers the layout and picks the logo or no-logo
 * builder, and both builders center the dialog from those screen fields, so the measuring must
 * happen first. Button taps go to the stored ActionCallback as 0 for phone, 1 for account and 2
 * for WeChat sign-in.
 */
package com.sdk.phoneauth;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.sdk.common.utils.DimensionsUtils;
import com.sdk.common.utils.ResourceHelper;
import com.sdk.phoneauth.base.common.AuthSDKConfig;
import com.sdk.phoneauth.base.interfaces.ActionCallback;

public class AliyunPhoneAuthUIConfig {
    /**
     * Supplies resource lookups, display metrics, the package name and the requested orientation,
     * and is the context for the WeChat toast.
     */
    private final Activity mActivity;
    /**
     * Shared with the caller: configAuthPage clears it, registers the layout and sets the UI
     * config on it, and the WeChat handler reads its checkbox state at click time.
     */
    private final PhoneNumberAuthHelper mAuthHelper;
    /**
     * Null until setAuthSDKConfig runs; configAuthPage and onViewCreated read it without a null
     * check.
     */
    private AuthSDKConfig mAuthSDKConfig;
    /**
     * Written only by updateScreenSize and read by both builders for the dialog offsets; both stay
     * 0 until configAuthPage has run once.
     */
    public int mScreenHeightDp;
    public int mScreenWidthDp;
    /**
     * May be null; then every click handler returns without reporting, though the WeChat handler
     * still shows its toast when the terms box is unticked.
     */
    private ActionCallback<Integer> switchSignInCallback;
    /**
     * Only stores the two references; nothing is configured until setAuthSDKConfig and then
     * configAuthPage are called.
     */
    public AliyunPhoneAuthUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mAuthHelper = authHelper;
    }
    public void setAuthSDKConfig(AuthSDKConfig authSDKConfig) {
        mAuthSDKConfig = authSDKConfig;
    }

    /**
     * 获取授权页的显示方向
     */
    private int getAuthPageOrientation() {
        // Returns whatever the host activity requested, which is
        // ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED (-1) if it never set one; the value reaches
        // setScreenOrientation unchanged.
        return mActivity.getRequestedOrientation();
    }

    /**
     * 配置授权页
     */
    public void configAuthPage(ActionCallback<Integer> callback) {
        // Stored before the layout is registered, and the handlers read the field at click time,
        // so a later configAuthPage call also redirects taps on views that already exist.
        switchSignInCallback = callback;
        // 授权页配置前移除既有配置项
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();

        // 获取授权页的方向
        int orientation = getAuthPageOrientation();
        // 更新屏幕宽高(dp)
        updateScreenSize(orientation);
        mAuthHelper.expandAuthPageCheckedScope(true);

        // 设置自定义授权弹窗的控件
        mAuthHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder()
                        .setLayout(
                                ResourceHelper.getLayoutId(mActivity, "phone_auth_aliyun_auth_other_view")
                                , new AbstractPnsViewDelegate() {
                                    // Runs when the helper inflates the custom layout; every
                                    // lookup below is cast and used without a null check, so each
                                    // id must exist in phone_auth_aliyun_auth_other_view.
                                    @Override
                                    public void onViewCreated(View view) {
                                        // 获取授权弹窗控件
                                        View containerView = view.findViewById(ResourceHelper.getViewId(mActivity, "container_other"));
                                        View phoneSignInView = view.findViewById(ResourceHelper.getViewId(mActivity, "rv_phone_sign_in"));
                                        View accountSignInView = view.findViewById(ResourceHelper.getViewId(mActivity, "rv_account_sign_in"));
                                        View wechatSignInView = view.findViewById(ResourceHelper.getViewId(mActivity, "rv_wechat_sign_in"));

                                        // 设置图片
                                        ImageView phoneSignInImageView = (ImageView) view.findViewById(ResourceHelper.getViewId(mActivity, "iv_phone_sign_in"));
                                        // The config holds drawable resource names, not ids;
                                        // ResourceHelper turns them into ids when the view is
                                        // created, so the config current at that moment is used.
                                        phoneSignInImageView.setImageResource(ResourceHelper.getDrawableId(mActivity, mAuthSDKConfig.getPhoneLoginPicPath()));
                                        ImageView accountSignInImageView = (ImageView) view.findViewById(ResourceHelper.getViewId(mActivity, "iv_account_sign_in"));
                                        accountSignInImageView.setImageResource(ResourceHelper.getDrawableId(mActivity, mAuthSDKConfig.getAccountLoginPicPath()));

                                        // 设置按钮的margin
                                        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
                                        // Moves the button row down 240 dp (30 × 8) when the logo
                                        // is shown and 180 dp (30 × 6) otherwise; the cast
                                        // requires container_other to sit inside a FrameLayout.
                                        containerLayoutParams.topMargin = DimensionsUtils.dp2px(mAuthSDKConfig.isLogoVisible() ? 30 * 8 : 30 * 6);

                                        // 设置手机登录监听
                                        phoneSignInView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (null == switchSignInCallback) {
                                                    return;
                                                }
                                                // Code 0 selects phone-number sign-in; unlike the
                                                // WeChat handler, this one does not check the terms
                                                // checkbox.
                                                switchSignInCallback.onComplete(0);
                                            }
                                        });
                                        // 设置账户登录监听
                                        accountSignInView.setOnClickListener(
                                                (View v)-> {
                                                    if (null == switchSignInCallback) {
                                                        return;
                                                    }
                                                    // Code 1 selects account sign-in, again without a
                                                    // checkbox check.
                                                    switchSignInCallback.onComplete(1);
                                                }
                                        );

                                        // 设置微信登录的点击事件监听
                                        if (!TextUtils.isEmpty(mAuthSDKConfig.getWechatLoginPicPath())) {
                                            ImageView wechatSignInImageView = (ImageView) view.findViewById(ResourceHelper.getViewId(mActivity, "iv_wechat_sign_in"));
                                            wechatSignInImageView.setImageResource(ResourceHelper.getDrawableId(mActivity, mAuthSDKConfig.getWechatLoginPicPath()));
                                            wechatSignInImageView.setOnClickListener(
                                                    (View v) -> {
                                                        // WeChat sign-in is reported only after the terms
                                                        // checkbox on the auth page is ticked; otherwise a
                                                        // short toast asks the user to accept the terms and
                                                        // nothing is reported.
                                                        if (!mAuthHelper.queryCheckBoxIsChecked()) {
                                                            Toast.makeText(mActivity.getApplicationContext(), "请同意服务条款", Toast.LENGTH_SHORT).show();
                                                            return;
                                                        }
                                                        if (null == switchSignInCallback) {
                                                            return;
                                                        }
                                                        // Code 2 selects WeChat sign-in.
                                                        switchSignInCallback.onComplete(2);
                                                    }
                                            );
                                        }else{
                                            // Hides the row container rv_wechat_sign_in rather
                                            // than just its image, and GONE removes it from layout
                                            // so no blank slot is left.
                                            wechatSignInView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                        )
                        .build()
        );

        // 设置授权页UI
        AuthUIConfig uiConfig;
        // Logo dialog is 320 × 340 dp and no-logo dialog is 320 × 290 dp; both pass a base offset
        // of 30 dp that the builders scale for each element.
        if (mAuthSDKConfig.isLogoVisible()) {
            uiConfig = getUIConfigWithLogo(320, 340, orientation, 30);
        }
        else {
            uiConfig = getUIConfigWithNoLogo(320, 290, orientation, 30);
        }
        // Every offset in uiConfig is a fixed number computed during this call, so a later change
        // in screen size is reflected only if configAuthPage runs again.
        mAuthHelper.setAuthUIConfig(uiConfig);
    }

    /**
     * 配置无Logo的授权页UI配置
     */
    private AuthUIConfig getUIConfigWithNoLogo(int dialogWidth, int dialogHeight, int orientation, int offset) {
        // Same settings as the logo variant except that the logo is hidden and the elements sit
        // higher: with offset 30 the number field is at 0, the slogan at 30 dp, the login button
        // at 39 dp (1.3 × 30) and the privacy line at 96 dp (3.2 × 30). The button is 256 dp wide
        // (0.8 × 320), and the privacy alert is 320 wide by 145 dp (290 / 2). The gravity sum
        // equals Gravity.CENTER, because CENTER_HORIZONTAL and CENTER_VERTICAL share no bits.
        return new AuthUIConfig.Builder()
                .setStatusBarHidden(true)
                .setPageBackgroundPath(mAuthSDKConfig.getDialogBackgroundPath())
                .setNavColor(0x00000000)
                .setNavText("本机号码登录")
                .setNavTextSizeDp(17)
                .setNavTextColor(mAuthSDKConfig.getNormalTextColor())
                .setWebNavColor(mAuthSDKConfig.getThemeColor())
                .setNavReturnHidden(true)
                .setLogoWidth(mAuthSDKConfig.getLogoWidth())
                .setLogoHeight(mAuthSDKConfig.getLogoHeight())
                .setLogoScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLogoOffsetY(0)
                .setLogoHidden(true)
                .setLogoImgPath(mAuthSDKConfig.getLogoPicPath())
                .setNumFieldOffsetY(0)
                // 设置电话号码所在布局的对齐方式
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL+Gravity.CENTER_VERTICAL)
                .setNumberSizeDp(22)
                .setNumberColor(mAuthSDKConfig.getNormalTextColor())
                .setSloganHidden(true)
                .setSloganOffsetY((int)(1.0f* offset))
                .setSloganTextColor(mAuthSDKConfig.getThemeColor())
                .setSloganTextSizeDp(14)
                .setLogBtnOffsetY((int)(1.3f* offset))
                .setLogBtnWidth((int)(dialogWidth*0.8f))
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnHeight(40)
                .setLogBtnText("手机号一键登录")
                .setLogBtnTextSizeDp(16)
                .setLogBtnToastHidden(mAuthSDKConfig.isShowPrivacyAlert())
                .setLogBtnBackgroundPath(mAuthSDKConfig.getLoginButtonBackgroundPath())
                .setLogBtnTextColor(0xFFFFFFFF)
                .setSwitchAccHidden(true)
                .setPrivacyOffsetY((int)(3.2f* offset))
                .setAppPrivacyOne("《用户协议》", mAuthSDKConfig.getUserTreatyUrl())
                .setAppPrivacyTwo("《隐私协议》", mAuthSDKConfig.getUserPrivacyUrl())
                .setProtocolAction(WebTreatyActivity.class.getName()).setPackageName(mActivity.getPackageName()) // the treaty links open WebTreatyActivity
                .setAppPrivacyColor(mAuthSDKConfig.getNormalTextColor(), mAuthSDKConfig.getThemeColor())
                .setPrivacyState(false)
                .setCheckedImgPath(mAuthSDKConfig.getTreatyCheckboxImagePath())
                .setCheckboxHidden(false)
                .setDialogBottom(false)
                .setPrivacyAlertIsNeedShow(mAuthSDKConfig.isShowPrivacyAlert())
                .setPrivacyAlertIsNeedAutoLogin(mAuthSDKConfig.isAgreedPrivacyAlertWithAutoLogin())
                .setTapPrivacyAlertMaskCloseAlert(false)
                .setPrivacyAlertWidth(dialogWidth)
                .setPrivacyAlertHeight(dialogHeight/2)
                .setPrivacyAlertAlignment(Gravity.CENTER)
                .setPrivacyAlertCornerRadiusArray(new int[]{10,10,10,10})
                .setPrivacyAlertTitleContent("温馨提示")
                .setPrivacyAlertCloseImgWidth(10)
                .setPrivacyAlertCloseImgHeight(10)
                .setPrivacyAlertContentTextSize(12)
                .setPrivacyAlertContentColor(mAuthSDKConfig.getThemeColor())
                .setPrivacyAlertContentBaseColor(mAuthSDKConfig.getNormalTextColor())
                .setPrivacyAlertContentHorizontalMargin(20)
                .setPrivacyAlertBtnBackgroundImgPath(mAuthSDKConfig.getLoginButtonBackgroundPath())
                .setPrivacyAlertBtnWidth(120)
                .setPrivacyAlertBtnHeigth(40)
                .setPrivacyAlertBtnTextColor(0xFFFFFFFF)
                .setPrivacyAlertBtnTextSize(14)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogWidth(dialogWidth)
                .setDialogHeight(dialogHeight)
                .setScreenOrientation(orientation)
                .setDialogOffsetX((mScreenWidthDp - dialogWidth)/2)
                .setDialogOffsetY((mScreenHeightDp - dialogHeight)/2)
                .create();
    }

    /**
     * 配置Logo的授权页UI界面
     */
    private AuthUIConfig getUIConfigWithLogo(int dialogWidth, int dialogHeight,int orientation, int offset) {
        // With offset 30 the number field sits at 45 dp (1.5 × 30), the slogan at 30, the login
        // button at 90 (3 × 30) and the privacy line at 150 (5 × 30). The button is 272 dp wide
        // (0.85 × 320), and the privacy alert is the full 320 wide by 170 dp (340 / 2). The dialog
        // is centered from the measured screen: on a 360 × 780 dp screen, offset X is (360 − 320)
        // / 2 = 20 and offset Y is (780 − 340) / 2 = 220, with integer division dropping any half
        // dp.
        return new AuthUIConfig.Builder()
                .setStatusBarHidden(true)
                .setPageBackgroundPath(mAuthSDKConfig.getDialogBackgroundPath())
                // 全屏的导航栏的颜色
                .setNavColor(0x00000000)
                .setNavText("本机号码登录")
                .setNavTextSizeDp(17)
                .setNavTextColor(mAuthSDKConfig.getNormalTextColor())
                .setWebNavColor(mAuthSDKConfig.getThemeColor())
                .setNavReturnHidden(true)
                .setLogoWidth(mAuthSDKConfig.getLogoWidth())
                .setLogoHeight(mAuthSDKConfig.getLogoHeight())
                .setLogoScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLogoOffsetY(0)
                .setLogoHidden(false)
                .setLogoImgPath(mAuthSDKConfig.getLogoPicPath())
                .setNumFieldOffsetY((int)(1.5f* offset))
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL+Gravity.CENTER_VERTICAL)
                .setNumberSizeDp(22)
                .setNumberColor(mAuthSDKConfig.getNormalTextColor())
                .setSloganHidden(true)
                .setSloganOffsetY((int)(1.0f* offset))
                .setSloganTextColor(mAuthSDKConfig.getThemeColor())
                .setSloganTextSizeDp(14)
                .setLogBtnOffsetY((int)(3.0f* offset))
                .setLogBtnWidth((int)(dialogWidth*0.85f))
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnHeight(40)
                .setLogBtnText("手机号一键登录")
                .setLogBtnTextSizeDp(16)
                .setLogBtnToastHidden(mAuthSDKConfig.isShowPrivacyAlert())
                .setLogBtnBackgroundPath(mAuthSDKConfig.getLoginButtonBackgroundPath())
                .setLogBtnTextColor(0xFFFFFFFF)
                .setSwitchAccHidden(true)
                .setPrivacyOffsetY((int)(5.0f* offset))
                .setAppPrivacyOne("《用户协议》", mAuthSDKConfig.getUserTreatyUrl())
                .setAppPrivacyTwo("《隐私协议》", mAuthSDKConfig.getUserPrivacyUrl())
                .setProtocolAction(WebTreatyActivity.class.getName()).setPackageName(mActivity.getPackageName()) // the treaty links open WebTreatyActivity
                .setAppPrivacyColor(mAuthSDKConfig.getNormalTextColor(), mAuthSDKConfig.getThemeColor())
                .setPrivacyState(false)
                .setCheckedImgPath(mAuthSDKConfig.getTreatyCheckboxImagePath())
                .setCheckboxHidden(false)
                .setDialogBottom(false)
                .setPrivacyAlertIsNeedShow(mAuthSDKConfig.isShowPrivacyAlert())
                .setPrivacyAlertIsNeedAutoLogin(mAuthSDKConfig.isAgreedPrivacyAlertWithAutoLogin())
                .setTapPrivacyAlertMaskCloseAlert(false)
                .setPrivacyAlertWidth(dialogWidth)
                .setPrivacyAlertHeight(dialogHeight/2)
                .setPrivacyAlertAlignment(Gravity.CENTER)
                .setPrivacyAlertCornerRadiusArray(new int[]{10,10,10,10})
                .setPrivacyAlertTitleContent("温馨提示")
                .setPrivacyAlertCloseImgWidth(10)
                .setPrivacyAlertCloseImgHeight(10)
                .setPrivacyAlertContentTextSize(12)
                .setPrivacyAlertContentColor(mAuthSDKConfig.getThemeColor())
                .setPrivacyAlertContentBaseColor(mAuthSDKConfig.getNormalTextColor())
                .setPrivacyAlertContentHorizontalMargin(20)
                .setPrivacyAlertBtnBackgroundImgPath(mAuthSDKConfig.getLoginButtonBackgroundPath())
                .setPrivacyAlertBtnWidth(120)
                .setPrivacyAlertBtnHeigth(40)
                .setPrivacyAlertBtnTextColor(0xFFFFFFFF)
                .setPrivacyAlertBtnTextSize(14)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogWidth(dialogWidth)
                .setDialogHeight(dialogHeight)
                .setScreenOrientation(orientation)
                .setDialogOffsetX((mScreenWidthDp - dialogWidth)/2)
                .setDialogOffsetY((mScreenHeightDp - dialogHeight)/2)
                .create();
    }

    /**
     * Builds a horizontally centered TextView, 50 dp tall and pushed down by topYOffsetDp, for a
     * RelativeLayout parent; DimensionsUtils.dp2px converts both the height and the margin to
     * pixels.
     */
    private View initSwitchView(String text, int topYOffsetDp) {
        TextView textView = new TextView(mActivity);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimensionsUtils.dp2px(50));
        layoutParam.setMargins(0, DimensionsUtils.dp2px(topYOffsetDp), 0, 0);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textView.setText(text);
        textView.setTextColor(ResourceHelper.getColor(mActivity, ""));
        textView.setTextSize(12.0f);
        textView.setLayoutParams(layoutParam);
        return textView;
    }

    /**
     * Converts the display's pixel size to dp and stores it in the two public fields; it must run
     * before either UI builder, since their dialog offsets come from these fields.
     */
    private void updateScreenSize(int currentOrientation) {
        // 获取屏幕的高度(dp)
        int screenHeightDp = px2dp(DimensionsUtils.getPhoneHeightPixels(mActivity));
        // 获取屏幕的宽度(dp)
        int screenWidthDp = px2dp(DimensionsUtils.getPhoneWidthPixels(mActivity));
        // 当前屏幕的旋转方向
        mActivity.getWindowManager().getDefaultDisplay().getRotation();

        // 用户指定的授权页方向
        int orientation = currentOrientation;
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            orientation = mActivity.getRequestedOrientation();
        }

        mScreenWidthDp = screenWidthDp;
        mScreenHeightDp = screenHeightDp;
    }

    /**
     * Rounds to the nearest dp by adding 0.5 before the int cast: 1080 px at density 3.0 gives
     * 360.5, cast to 360, while 1082 px gives 361.17, cast to 361.
     */
    private int px2dp(int pxValue) {
        float density = mActivity.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }
}
