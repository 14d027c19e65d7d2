/*
 * Shows a draggable floating icon in the activity's window through WindowManager, plus a temporary
 * drop area at the top of the screen that dismisses it. init must run first: it captures the
 * activity, screen size, touch slop, layout params, two side-slide animations and a countdown
 * created with 4000. showFloatView and the touch listener all rely on those fields. A touch
 * cancels the countdown and the icon animation. A drag past the slop shows the drop area and moves
 * the icon under the finger, and release snaps the icon to the nearer edge, restarts the countdown
 * and tells the IFloatViewListener about a drop on the area or a tap. When the countdown finishes
 * while the icon is still, the icon slides toward its edge.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.obnofen.sdk.interfaces.listener.IFloatViewListener;
import com.obnofen.sdk.ui.widget.FloatHideAreaView;
import com.obnofen.sdk.ui.widget.FloatView;
import com.obnofen.sdk.utils.Logger;
import com.sdk.common.interfaces.ICountDownListener;
import com.sdk.common.utils.CountTimeUtils;
import com.sdk.common.utils.DimensionsUtils;
import com.sdk.common.utils.ScreenUtils;

import java.util.concurrent.ConcurrentHashMap;

public class FloatViewManager {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mFloatViewLayoutParams;
    private WindowManager.LayoutParams mFloatHideAreaLayoutParams;
    private FloatView mFloatView;
    private FloatHideAreaView mFloatHideAreaView;
    /**
     * Compared with the squared drag distance, so no square root is needed. For example, a slop of
     * 8 gives 64, and a move of 5 right and 6 down (25 + 36 = 61) still counts as a tap.
     */
    private int mTouchSlopSquare;// 最小滑动距离
    /**
     * Half of this value centres the icon on the finger and leaves half the icon off-screen when
     * it is snapped to an edge.
     */
    private int mIconSize;// 悬浮窗大小
    private Activity mActivity;
    /**
     * True only between addView in showFloatView and removal in hideFloatView; it keeps a second
     * show from adding another icon.
     */
    private boolean isShow = false;
    /**
     * Read by the countdown's onFinish, so the slide animation does not start while a drag is in
     * progress.
     */
    private boolean isMoving = false;
    /**
     * Chooses which slide the countdown plays; on release it is set from the half of the screen
     * the finger ended in.
     */
    private boolean isRunAnimLeft = true;// 浮标运行区域（默认为左边）
    private int screenWidth;// 当前屏幕宽度
    private int screenHeight;// 当前屏幕高度
    private int floatIconDrawableResId;// 浮标图标显示
    private int floatIconSideDrawableResId;//浮标左右动画显示
    private CountTimeUtils hideIconCountDownTimer;// 悬浮按钮隐藏计时器
    private final ConcurrentHashMap<Long, String> apkDownloadRecord = new ConcurrentHashMap<>();// Apk 下载记录
    private Animation leftAnimation;
    private Animation rightAnimation;
    private IFloatViewListener mListener;

    public ConcurrentHashMap<Long, String> getApkDownloadRecord() {
        return apkDownloadRecord;
    }

    /**
     * Private, so the single static instance below is the only one.
     */
    private FloatViewManager() {

    }

    private static final FloatViewManager instance = new FloatViewManager();

    public static FloatViewManager getInstance() {
        return instance;
    }

    public void setFloatViewListener(IFloatViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Each window object is created only while its field is null. A second call updates the
     * activity, slop, icon size and screen size but keeps the window manager, both layout params,
     * the animations and the timer from earlier. recycle clears the window manager and icon
     * params, but not the drop-area params.
     */
    public void init(Activity activity) {
        Logger.debug("FloatView --> init");
        try {
            this.mActivity = activity;
            ViewConfiguration configuration = ViewConfiguration.get(activity);
            int mTouchSlop = configuration.getScaledTouchSlop();// TouchSlop是系统所能识别的最小滑动距离
            mTouchSlopSquare = mTouchSlop * mTouchSlop;
            // TouchSlop数值受设备分辨率的影响，在不同设备上由于分辨率不同，该数值也会不同。另外，也并非每部手机的mTouchSlop都一样，只能说一般情况下该值是一样的
            mIconSize = DimensionsUtils.dp2px(50);
            // Screen size is read only here. It drives edge snapping and the drop-area size, so a
            // rotation is not seen until init runs again, and even then the drop-area size stays
            // as first computed.
            screenWidth = DimensionsUtils.getPhoneWidthPixels(activity);
            screenHeight = DimensionsUtils.getPhoneHeightPixels(activity);
            Logger.debug("init --> Screen Width : " + screenWidth);
            Logger.debug("init --> Screen Height : " + screenHeight);
            if (null == mWindowManager) {
                mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            }
            if (null == mFloatViewLayoutParams) {
                mFloatViewLayoutParams = initFloatViewLayoutParams();
            }
            if (null == mFloatHideAreaLayoutParams) {
                mFloatHideAreaLayoutParams = initFloatHideAreaLayoutParams();
            }
            if (null == leftAnimation) {
                // Slides the icon 25 dp further left from where it rests; used when it sits on the
                // left edge. rightAnimation mirrors this for the right edge.
                leftAnimation = new TranslateAnimation(
                        0f,
                        -DimensionsUtils.dp2px(25),
                        0f,
                        0f);
            }
            if (null == rightAnimation) {
                rightAnimation = new TranslateAnimation(
                        0f,
                        DimensionsUtils.dp2px(25),
                        0f,
                        0f);
            }
            if (null == hideIconCountDownTimer) {
                hideIconCountDownTimer = new CountTimeUtils(4000, new ICountDownListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Logger.debug("浮标动画开始倒计时 : " + millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        try {
                            Logger.debug("onFinish --> 开始浮标动画 , isMoving : " + isMoving);
                            // Skips the slide if the icon has been removed or is being dragged.
                            // Otherwise isRunAnimLeft picks the animation for the edge the icon
                            // rests on.
                            if (null != mFloatView && !isMoving) {
                                if (isRunAnimLeft) {
                                    mFloatView.startFloatAnim(leftAnimation);
                                    return;
                                }
                                mFloatView.startFloatAnim(rightAnimation);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void showFloatView() {
        Logger.debug("showFloat , isShow : " + isShow);
        showFloatView(true);
    }

    /**
     * Builds a new FloatView on every show from the stored icon resource ids, so the setters at
     * the end must run first to take effect. With true, the icon starts at the left edge at half
     * screen height; with false, it reuses the last dragged position and side.
     */
    public void showFloatView(boolean isInitLayoutParams) {
        Logger.debug("showFloat , isShow : " + isShow + " , resetParams : " + isInitLayoutParams);
        try {
            if (null != mWindowManager && !isShow) {
                mFloatView = new FloatView(mActivity);
                mFloatView.setFloatIconResId(this.floatIconDrawableResId);
                mFloatView.setFloatSideIconResId(this.floatIconSideDrawableResId);
                mFloatView.initView();
                mFloatView.setOnTouchListener(new FloatViewTouchListener());
                if (isInitLayoutParams) {
                    mFloatViewLayoutParams = initFloatViewLayoutParams();
                    isRunAnimLeft = true;
                }
                mWindowManager.addView(mFloatView, mFloatViewLayoutParams);
                isShow = true;
                // Starts the countdown, so a newly shown icon slides toward its edge once the
                // countdown finishes.
                startAnim();
            }
            // Runs even when the icon was already showing or the window manager is missing, so
            // shake detection is unregistered on every call.
            ShakeSensorManager.getInstance().unRegister(mActivity); // 手机摇晃不再响应
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void hideFloatView() {
        Logger.debug("hideFloat");
        try {
            if (null != mFloatView && null != mWindowManager && isShow) {
                mFloatView.stopFloatAnim();
                // Removal is synchronous; nulling the view afterwards makes the next show build a
                // fresh one.
                mWindowManager.removeViewImmediate(mFloatView);
                mFloatView = null;
                isShow = false;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    protected void showFloatHideArea() {
        Logger.debug("showFloatHideArea");
        try {
            if (null != mWindowManager) {
                // MOVE events repeat during a drag, so this early return keeps a single drop area
                // on screen.
                if (null != mFloatHideAreaView) {
                    Logger.debug("showFloatHideArea --> FloatHideView is not Null");
                    return;
                }
                mFloatHideAreaView = new FloatHideAreaView(mActivity);
                mWindowManager.addView(mFloatHideAreaView, mFloatHideAreaLayoutParams);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    protected void hideFloatHideArea() {
        Logger.debug("hideFloatHideArea");
        try {
            if (null != mFloatHideAreaView && null != mWindowManager) {
                mWindowManager.removeViewImmediate(mFloatHideAreaView);
                mFloatHideAreaView = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * After this, showFloatView does nothing until init runs again, because its null check on the
     * window manager fails.
     */
    public void recycle() {
        Logger.debug("FloatView --> recycle");
        try {
            if (null != mWindowManager) {
                if (null != mFloatView) {
                    this.hideFloatView();
                    mFloatView = null;
                }
                if (null != mFloatHideAreaView) {
                    this.hideFloatHideArea();
                    mFloatHideAreaView = null;
                }
                mWindowManager = null;
                mFloatViewLayoutParams = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // Cleared outside the try, so the activity reference is dropped even if removing a view
        // threw.
        mActivity = null;
    }

    // 刷新状态参数
    private void updateViewLayout(int x, int y) {
        Logger.debug("updateViewLayout --> x:" + x + " , y:" + y +
                " , Params X:" + mFloatViewLayoutParams.x + " , Params Y:" + mFloatViewLayoutParams.y);
        try {
            // Coordinates are measured from the top-left corner, because initFloatViewLayoutParams
            // sets the gravity to START | TOP.
            mFloatViewLayoutParams.x = x;
            mFloatViewLayoutParams.y = y;
            mWindowManager.updateViewLayout(mFloatView, mFloatViewLayoutParams);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private class FloatViewTouchListener implements View.OnTouchListener {
        private float mDownX;
        private float mDownY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.debug("onTouch");
            if (null == event) {
                return false;
            }
            // Any touch, including a plain tap, cancels a running countdown and resets the icon,
            // so no slide plays while the user is touching it.
            if (hideIconCountDownTimer.isStart()) {
                hideIconCountDownTimer.cancel();
            }

            mFloatView.stopFloatAnim();
            mFloatView.setNormalIcon();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 一开始触摸浮标时的按下坐标
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    isMoving = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 触摸浮标后移动坐标
                    int currentMoveX = (int) (event.getRawX() - mDownX);
                    int currentMoveY = (int) (event.getRawY() - mDownY);
                    int moveDistanceSquare =
                            currentMoveX * currentMoveX + currentMoveY * currentMoveY;
                    // 当移动距离大于最小滑动距离时，移动视图
                    if (moveDistanceSquare > mTouchSlopSquare) {
                        showFloatHideArea();// 显示悬浮窗关闭区域
                        // 对浮标view的位置进行调整，使其中心点位置始终保持和手指接触点一致
                        int x = (int) event.getRawX() - mIconSize / 2;
                        int y = (int) event.getRawY() - mIconSize / 2;
                        updateViewLayout(x, y);
                        isMoving = true;// 浮标处于移动状态
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 当松开手指离开浮标时
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();

                    if (isMoving) {
                        isMoving = false;
                        hideFloatHideArea();// 隐藏隐藏区域

                        // For example, with screenWidth 1080 and mIconSize 150, a release at x 500
                        // snaps to x -75 and one at x 700 snaps to x 1005, leaving half the icon
                        // off-screen either way.
                        if (event.getRawX() < (screenWidth / 2)) {
                            // 在屏幕二分之一的左边,浮标回到屏幕最左边
                            isRunAnimLeft = true;
                            int x = -mIconSize / 2;
                            int y = upY - mIconSize / 2;
                            updateViewLayout(x, y);
                        } else {
                            // 在屏幕二分之一的右边,浮标回到屏幕最右边
                            isRunAnimLeft = false;
                            int x = screenWidth - mIconSize / 2;
                            int y = upY - mIconSize / 2;
                            updateViewLayout(x, y);
                        }

                        // 开始动画
                        startAnim();

                        //==========浮标隐藏区域判断===========
                        int floatHideWidth = mFloatHideAreaLayoutParams.width;
                        // The drop area's size is taken from its layout params, which
                        // initFloatHideAreaLayoutParams computed from the orientation.
                        int floatHideHeight = mFloatHideAreaLayoutParams.height;

                        // The release point must fall strictly inside the centred span and above
                        // the area's height. In portrait 1080 by 2340 the area is 864 by 351, so x
                        // must lie between 108 and 972 and y below 351. The icon has already
                        // snapped and the countdown restarted when the listener fires.
                        if (upX > (screenWidth - floatHideWidth) / 2 &&
                                upX < (screenWidth + floatHideWidth) / 2 &&
                                upY < floatHideHeight) {
                            triggerHideFloatViewEvent();
                        }

                    } else {
                        // No move passed the slop, so the touch is treated as a tap: restart the
                        // countdown and ask the listener to open the float window.
                        Logger.debug("onTouch --> 点击 , " + hideIconCountDownTimer.isStart());
                        if (hideIconCountDownTimer.isStart()) {
                            hideIconCountDownTimer.cancel();
                        }
                        startAnim();
                        triggerOpenFloatWindowEvent();
                    }
                    break;
                default:
                    // ACTION_CANCEL and any other action end a drag: they remove the drop area and
                    // restart the countdown without notifying the listener.
                    isMoving = false;
                    hideFloatHideArea();// 隐藏隐藏区域
                    startAnim();
                    break;
            }
            // Consumes every non-null event, so the view's own click handling never runs.
            return true;
        }
    }

    /**
     * Starts the countdown only if it is not already running, so repeated calls do not restart the
     * wait. The timer is created in init, so init must run first.
     */
    private void startAnim() {
        Logger.debug("startAnim");
        try {
            // 浮标处于静止状态
            isMoving = false;
            if (!hideIconCountDownTimer.isStart()) {
                hideIconCountDownTimer.start();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    // 初始化 FloatViewLayout 布局
    private WindowManager.LayoutParams initFloatViewLayoutParams() {
        // Application window type, so the icon lives in the activity's window set rather than as a
        // system overlay.
        WindowManager.LayoutParams layoutParams =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);

        layoutParams.x = 0;
        // Initial position is the left edge with the icon's top at half the screen height.
        layoutParams.y = screenHeight / 2;

        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal: key focus stays with the activity, and touches
        // outside the icon reach the activity beneath.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = DimensionsUtils.dp2px(50);
        layoutParams.height = DimensionsUtils.dp2px(50);
        return layoutParams;
    }

    // 初始化 FloatHideAreaLayout 布局
    private WindowManager.LayoutParams initFloatHideAreaLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
        try {
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.alpha = 0.5f;// 透明度

            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // The landscape area is narrower. For example, 2340 by 1080 gives 702 by 162, while
            // portrait 1080 by 2340 gives 864 by 351. The same size defines the hit test on
            // release.
            if (ScreenUtils.isScreenLandscape(mActivity)) {
                layoutParams.width = (int) (screenWidth * 0.3);
                layoutParams.height = (int) (screenHeight * 0.15);
            } else {
                layoutParams.width = (int) (screenWidth * 0.8);
                layoutParams.height = (int) (screenHeight * 0.15);
            }
            Logger.debug("init --> LayoutParam Width : " + layoutParams.width);
            Logger.debug("init --> LayoutParam Height : " + layoutParams.height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutParams;
    }

    //------------------------------ Trigger -----------------------------


    /**
     * 隐藏悬浮窗事件
     */
    private void triggerHideFloatViewEvent() {
        // Clears the icon's animation before notifying, and does so even when no listener is
        // registered.
        mFloatView.clearFloatAnimation();
        if (mListener == null) {
            return;
        }
        mListener.onTriggerHideFloatViewArea();
    }

    /**
     * 打开悬浮窗事件
     */
    private void triggerOpenFloatWindowEvent() {
        // A tap is simply ignored when no listener has been registered.
        if (mListener == null) {
            return;
        }
        mListener.onOpenFloatWindow();
    }

    //------------------------------ Method Other -----------------------------
    public void setFloatIconDrawableResId(int floatIconDrawableResId) {
        // Read only when showFloatView builds a new FloatView, so it changes nothing for an icon
        // already on screen.
        this.floatIconDrawableResId = floatIconDrawableResId;
    }

    public void setFloatIconSideDrawableResId(int floatIconSideDrawableResId) {
        this.floatIconSideDrawableResId = floatIconSideDrawableResId;
    }
}
