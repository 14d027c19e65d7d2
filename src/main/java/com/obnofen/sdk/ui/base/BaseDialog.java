/*
 * Provides the base for the SDK's dialogs: the constructor stores the activity and dialog type,
 * then init sizes the window by type and disables cancelling, and onCreate inflates the subclass
 * layout with those sizes before calling initView and then initData. It also serves as a
 * LifecycleOwner, moving its registry through start, stop and destroy as the dialog runs and is
 * dismissed. It also offers main-thread posting and lookups of resources by name against the
 * owning activity.
 */
package com.obnofen.sdk.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.ui.widget.FlexibleToast;
import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.DimensionsUtils;
import com.sdk.common.utils.ResourceHelper;
import com.sdk.common.utils.ScreenUtils;

import java.util.Objects;

/**
 * @packageName: com.obnofen.sdk.ui.base
 * @description: Dialog 基类
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener, LifecycleOwner {

    /**
     * Public so callers can drive or observe it directly; getLifecycle returns this same registry.
     */
    public LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry (this);
    /**
     * Built by init from the width and height chosen for the dialog type and passed to
     * setContentView in onCreate; it stays null if init finds no window or throws before reaching
     * it.
     */
    protected ViewGroup.LayoutParams contentLayoutParams;

    /**
     * Bound to the main looper at construction, so runnables posted through it run on the UI
     * thread whichever thread posts them.
     */
    protected Handler mainHandler = new Handler (Looper.getMainLooper ());
    protected Activity mActivity;
    /**
     * Extra string from the caller, empty when a constructor without it is used; it is only stored
     * here.
     */
    protected String extension;
    /**
     * Selects the size and gravity branch in init; constructors without a type pass
     * DialogType.Normal, which takes the default branch there.
     */
    protected DialogType mType;

    protected int defaultLineColor;
    protected int highLineColor;
    protected View rootView;

    private Animation exitAnimation;
    private Animation enterAnimation;

    /**
     * Each shorter constructor resolves the theme by style name and fills in DialogType.Normal and
     * an empty extension as needed before delegating to the full constructor.
     */
    public BaseDialog(Activity activity) {
        this (activity, ResourceHelper.getStyleId (activity, "CommonDialogTheme"), DialogType.Normal, "");
    }

    public BaseDialog(Activity activity, DialogType dialogType) {
        this (activity, ResourceHelper.getStyleId (activity, "CommonDialogTheme"), dialogType, "");
    }

    public BaseDialog(Activity activity, String extension) {
        this (activity, ResourceHelper.getStyleId (activity, "CommonDialogTheme"), DialogType.Normal, extension);
    }

    public BaseDialog(Activity activity, DialogType dialogType, String extension) {
        this (activity, ResourceHelper.getStyleId (activity, "CommonDialogTheme"), dialogType, extension);
    }

    /**
     * 弹窗见 BaseDialog#init 方法里面设置
     */
    public BaseDialog(Activity activity, int theme, DialogType dialogType, String extension) {
        super (activity, theme);
        try {
            // mActivity must be assigned before loadColor and init, since both resolve resources
            // and screen sizes through it.
            this.mActivity = activity;
            this.mType = dialogType;
            this.extension = extension;
            this.exitAnimation = null;
            this.enterAnimation = null;
            this.defaultLineColor = Color.parseColor ("#a1a1a1");
            // If this lookup throws, the catch below also skips init, leaving the window unsized
            // and contentLayoutParams null.
            this.highLineColor = loadColor ("issue_theme_high_light");
            // init is overridable and runs inside this constructor, so an override executes before
            // the subclass's own field initializers and constructor body.
            this.init ();
        } catch (Exception e) {
            Logger.error (e);
        }
        Logger.debug ("BaseDialog --> Constructor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ScreenUtils adjusts the window before super.onCreate runs; requireNonNull throws if the
        // dialog has no window.
        ScreenUtils.setWindowScreen (Objects.requireNonNull (getWindow ()));
        super.onCreate (savedInstanceState);
        mLifecycleRegistry.handleLifecycleEvent (Lifecycle.Event.ON_START);
        //初始化layout
        int layoutId = initLayoutId ();
        // A layout id of 0 skips inflation and setContentView, leaving rootView null, so
        // subclasses that use rootView need a non-zero id.
        if (layoutId != 0) {
            // Inflating with a null parent drops the layout params declared on the XML root, so
            // the size comes from contentLayoutParams on the next line instead.
            rootView = LayoutInflater.from (mActivity).inflate (layoutId, null);
            setContentView (rootView, contentLayoutParams);
            Logger.debug ("Width : " + contentLayoutParams.width + " , Height : " + contentLayoutParams.height);
            Logger.debug ("Width : " + rootView.getWidth () + " , Height : " + rootView.getHeight ());
            Logger.debug ("Width : " + rootView.getMeasuredWidth () + " , Height : " + rootView.getMeasuredHeight ());
        }
        // initView runs before initData, so data setup can rely on views found in initView.
        initView ();
        initData ();
        Logger.debug ("BaseDialog --> onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart ();
        // Paired with onStop, so observers see a start each time the dialog starts and a stop each
        // time it stops.
        mLifecycleRegistry.handleLifecycleEvent (Lifecycle.Event.ON_START);
    }

    @Override
    protected void onStop() {
        super.onStop ();
        mLifecycleRegistry.handleLifecycleEvent (Lifecycle.Event.ON_STOP);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /**
     * 初始化布局ID
     */
    protected abstract int initLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void show() {
        Logger.debug ("BaseDialog --> show");
        super.show ();
    }

    @Override
    public void dismiss() {
        Logger.debug ("BaseDialog --> dismiss");
        super.dismiss ();
        // A dismissed dialog is not shown again, so observers bound to it are released here.
        mLifecycleRegistry.handleLifecycleEvent (Lifecycle.Event.ON_DESTROY);
    }

    /**
     * 初始化window属性，按弹框类型设置Dialog的宽高和位置
     *
     */
    protected void init() {
        try {
            DimensionsUtils.getDeviceMetrics (mActivity);
            int screenWidth = DimensionsUtils.getPhoneWidthPixels (mActivity);
            int screenHeight = DimensionsUtils.getPhoneHeightPixels (mActivity);
            Logger.debug ("BaseDialog --> ScreenWidth : " + screenWidth + " , ScreenHeight : " + screenHeight);
            Window window = getWindow ();
            if (window != null) {
                Logger.debug ("BaseDialog --> 设置Dialog");
                WindowManager.LayoutParams layoutParams = window.getAttributes ();
                // The window is first set to the full screen size and applied; the switch below
                // then writes into the same attributes object, and its width and height reach the
                // content through contentLayoutParams.
                layoutParams.width = screenWidth;
                layoutParams.height = screenHeight;
                // A color of 0 is fully transparent, so only the inflated content is drawn.
                window.setBackgroundDrawable (new ColorDrawable (0));
                window.setAttributes (layoutParams);

                // Sizes divide before multiplying and so round down at each step: a
                // 1079-pixel-wide portrait screen in the default branch gives 1079 / 10 * 9 = 107
                // * 9 = 963, not 971. A null mType makes the switch throw, which the catch below
                // logs.
                switch (mType) {
                    case FullScreen: {
                        // 全屏
                        layoutParams.gravity = Gravity.CENTER;
                        // MATCH_PARENT and WRAP_CONTENT are negative constants, so they pass
                        // unchanged into contentLayoutParams as size modes rather than pixel
                        // counts.
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    break;

                    case PreAuthorization: {
                        // 预授权
                        layoutParams.gravity = Gravity.CENTER;
                        if (ScreenUtils.isScreenLandscape (mActivity)) {
                            // Landscape takes half the width and nine tenths of the height; a 2400
                            // by 1080 screen gives 1200 by 108 * 9 = 972 pixels.
                            layoutParams.width = screenWidth / 2;
                            layoutParams.height = screenHeight / 10 * 9;
                        } else {
                            layoutParams.width = screenWidth / 5 * 4;
                            layoutParams.height = screenHeight / 3 * 2;
                        }
                    }
                    break;

                    case FloatMain: {
                        // 展示主悬浮窗
                        if (ScreenUtils.isScreenLandscape (mActivity)) {
                            // In landscape the panel sits at the start edge at three quarters of
                            // the width, e.g. 2400 / 4 * 3 = 1800; in portrait it sits at the
                            // bottom at three quarters of the height.
                            layoutParams.gravity = Gravity.START;
                            layoutParams.width = screenWidth / 4 * 3;
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            layoutParams.gravity = Gravity.BOTTOM;
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = screenHeight / 4 * 3;
                        }
                    }
                    break;

                    case FawFloatMain: {
                        // 展示主悬浮窗
                        if (ScreenUtils.isScreenLandscape (mActivity)) {
                            layoutParams.gravity = Gravity.START;
                            // Laid out like FloatMain but narrower in landscape and taller in
                            // portrait: 2400 / 10 * 6 = 1440 wide, or 2340 / 10 * 9 = 2106 tall.
                            layoutParams.width = screenWidth / 10 * 6;
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            layoutParams.gravity = Gravity.BOTTOM;
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = screenHeight / 10 * 9;
                        }
                    }
                    break;

                    case FloatWeb: {
                        // 悬浮窗展示网页
                        layoutParams.gravity = Gravity.CENTER;
                        // The width is fixed at 320 dp converted to pixels in both orientations;
                        // only the height follows the screen.
                        layoutParams.width = DimensionsUtils.dp2px (320);
                        if (ScreenUtils.isScreenLandscape (mActivity)) {
                            layoutParams.height = screenHeight / 10 * 9;
                        } else {
                            layoutParams.height = screenHeight / 4 * 3;
                        }
                    }
                    break;

                    case FloatWeb5aw: {
                        layoutParams.gravity = Gravity.CENTER;
                        if (ScreenUtils.isScreenLandscape (mActivity)) {
                            layoutParams.width = screenWidth / 2;
                            layoutParams.height = screenHeight / 10 * 9;
                        } else {
                            layoutParams.width = screenWidth / 10 * 9;
                            layoutParams.height = screenHeight / 4 * 3;
                        }
                    }
                    break;

                    case AutoLogin: {
                        // 自动登录
                        layoutParams.gravity = Gravity.CENTER;
                        layoutParams.width = DimensionsUtils.dp2px (160);
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    break;

                    case FloatHideTip: {
                        // 底部的提示弹框
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if (ScreenUtils.isScreenLandscape (mActivity)) {
                            layoutParams.width = screenWidth / 2;
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }
                    break;

                    case BottomHorizontalCenter: {
                        // 底部水平居中
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        // Unlike FloatHideTip, landscape also fixes the height at nine tenths of
                        // the screen, while portrait height follows the content.
                        if (ScreenUtils.isScreenLandscape (mActivity)) {
                            layoutParams.width = screenWidth / 2;
                            layoutParams.height = screenHeight / 10 * 9;
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                    }
                    break;
                    case IN_APP_PAYMENT: {
                        // 应用内支付
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        if (ScreenUtils.isScreenLandscape (mActivity)) {
                            layoutParams.gravity = Gravity.START;
                            layoutParams.width = screenWidth / 3 * 2;
                        } else {
                            layoutParams.gravity = Gravity.CENTER;
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }
                    break;

                    default: {
                        // Any type without its own case, Normal included, is centred with content
                        // height, at half the width in landscape or nine tenths in portrait.
                        layoutParams.gravity = Gravity.CENTER;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if (ScreenUtils.isScreenLandscape (mActivity)) {
                            layoutParams.width = screenWidth / 2;
                        } else {
                            layoutParams.width = screenWidth / 10 * 9;
                        }
                    }
                    break;
                }
                Logger.debug ("BaseDialog --> LayoutParams Width : " + layoutParams.width + " , Height : " + layoutParams.height);
                // Only width and height are copied; gravity stays on the window attributes.
                contentLayoutParams = new ViewGroup.LayoutParams (layoutParams.width, layoutParams.height);
            }
            // 点击空白不消失
            setCancelable (false);
            setCanceledOnTouchOutside (false);
        } catch (Exception e) {
            // Any failure is logged and swallowed; contentLayoutParams stays null if the failure
            // comes before it is built.
            Logger.error (e);
        }
    }

    /**
     * 弹出提示语，FlexibleToast 方式
     */
    protected void showToast(String message) {
        // Posted to the main handler, so it may be called from a background thread.
        runOnUiThread (() -> new FlexibleToast ().show (mActivity, message));
    }

    protected void runOnUiThread(Runnable runnable) {
        // This always posts, even from the main thread, so the runnable runs after the current
        // message rather than inline.
        mainHandler.post (runnable);
    }

    protected void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed (runnable, delayMillis);
    }

    /**
     * @description 设置入、出场动画
     */
    public void setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
    }

    public void setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
    }

    /**
     * Each load helper resolves a resource id by name against mActivity through ResourceHelper, so
     * subclasses refer to resources by string name.
     */
    public final int loadLayout(String name) {
        return ResourceHelper.getLayoutId (mActivity, name);
    }

    public final int loadId(String name) {
        return ResourceHelper.getViewId (mActivity, name);
    }

    public final int loadDrawable(String name) {
        return ResourceHelper.getDrawableId (mActivity, name);
    }

    public final int loadStyle(String name) {
        return ResourceHelper.getStyleId (mActivity, name);
    }

    public final int loadString(String name) {
        return ResourceHelper.getStringId (mActivity, name);
    }

    public final int getColor(String name){
        return loadColor (name);
    }

    public final int loadColor(String name){
        // Resolves the id first, then returns the actual color value rather than an id, unlike the
        // other load helpers.
        return ContextCompat.getColor (mActivity, ResourceHelper.getColorId (mActivity, name));
    }

    public final int loadDimen(String name) {
        return ResourceHelper.getDimenId (mActivity, name);
    }

    public final int loadAnim(String name) {
        return ResourceHelper.getAnimId (mActivity, name);
    }

    public final String getString(String key) {
        // Resolves the string id by name, then returns the text from the activity's resources.
        return mActivity.getString (loadString (key));
    }

}
