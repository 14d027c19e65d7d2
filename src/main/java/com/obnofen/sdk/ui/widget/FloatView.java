/*
 * Draws the floating button as a 50dp image that can switch between a normal icon and a side icon
 * and can run a fade animation. Callers may set custom icon ids; an id of zero falls back to the
 * drawable named "channel_float_view". startFloatAnim builds a 2-second set that fades the image
 * to half opacity, optionally together with a caller-supplied animation, and switches to the side
 * icon when the set ends. The isRunAnim flag blocks a second start until stopFloatAnim clears it,
 * either directly or through any of the three methods that call it.
 */
package com.obnofen.sdk.ui.widget;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.DimensionsUtils;
import com.sdk.common.utils.ResourceHelper;

public class FloatView extends FrameLayout {

    /**
     * Set when an animation starts and cleared only by stopFloatAnim. onAnimationEnd does not
     * clear it, so after a run finishes, further starts are ignored until a stop call.
     */
    private boolean isRunAnim;

    private ImageView floatImg;

    private AnimationSet floatAnimation;

    /**
     * Zero means no id has been given; the set methods fill it in on first use.
     */
    private int floatIconResId;
    private int floatSideIconResId;

    public FloatView(Context context) {
        super(context);

        isRunAnim = false;

        floatImg = new ImageView(context);
        floatImg.setScaleType(ImageView.ScaleType.FIT_XY);

        LayoutParams layoutParams = new LayoutParams(DimensionsUtils.dp2px(50), DimensionsUtils.dp2px(50));
        addView(floatImg, layoutParams);
    }

    /**
     * 初始化
     */
    public void initView() {
        setNormalIcon();
    }

    /**
     * 设置正常图标
     */
    public void setNormalIcon() {
        Context context = getContext();
        // The resolved id is stored back, so the lookup by name happens only once. An id passed to
        // setFloatIconResId before this call is used instead.
        floatIconResId = floatIconResId == 0 ? ResourceHelper.getDrawableId(context, "channel_float_view") : floatIconResId;
        floatImg.setBackgroundResource(floatIconResId);
    }

    /**
     * 设置侧边图标
     */
    public void setSideIcon() {
        Context context = getContext();
        // Without setFloatSideIconResId, this resolves to the same "channel_float_view" drawable
        // as the normal icon, so switching to the side icon changes nothing on screen.
        floatSideIconResId = floatSideIconResId == 0 ? ResourceHelper.getDrawableId(context, "channel_float_view") : floatSideIconResId;
        floatImg.setBackgroundResource(floatSideIconResId);
    }

    /**
     * 开始动画
     */
    public void startFloatAnim(Animation animation) {
        Logger.debug("startFloatAnim --> Animation : " + animation);

        try {
            // The set is rebuilt before the running check. A call that is then ignored still
            // replaces floatAnimation with a fresh set that has not started, while clearAnimation
            // in stopFloatAnim still removes whatever is running on the image.
            initAnimation(animation);

            if (isRunAnim) {
                Logger.debug("startAnim --> Animation is Running");
                return;
            }

            // The animation runs on the inner image, not on this FrameLayout, so only the icon
            // fades.
            floatImg.startAnimation(floatAnimation);

            isRunAnim = true;
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void stopFloatAnim() {
        Logger.debug("stopFloatAnim");

        try {
            if (floatAnimation != null) {
                floatAnimation.cancel();
            }

            if (floatImg != null) {
                // Because the set keeps its end state, clearing it here also drops the
                // half-opacity look the image held after the fade.
                floatImg.clearAnimation();
            }

            isRunAnim = false;
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Stops the animation and drops the set, so the next start builds it again from scratch;
     * touchHideArea and clearFloatAnimation run the same steps.
     */
    public void jumpToMainFrame() {
        Logger.debug("jumpToMainFrame , Animation : " + floatAnimation);

        try {
            stopFloatAnim();

            if (floatAnimation != null) {
                floatAnimation = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void touchHideArea() {
        Logger.debug("touchHideArea , Animation : " + floatAnimation);

        try {
            stopFloatAnim();

            if (floatAnimation != null) {
                floatAnimation = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void clearFloatAnimation() {
        Logger.debug("clearFloatAnimation , Animation : " + floatAnimation);

        try {
            stopFloatAnim();

            if (floatAnimation != null) {
                floatAnimation = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimation(Animation animation) {
        Logger.debug("initAnimation --> Animation:" + animation);

        try {
            // Passing true makes the children share the set's interpolator. The setDuration(2000)
            // below then applies to every child, which overrides any duration the caller put on
            // its own animation.
            floatAnimation = new AnimationSet(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
            floatAnimation.addAnimation(alphaAnimation);

            if (animation != null) {
                floatAnimation.addAnimation(animation);
            }

            //动画的执行时间
            floatAnimation.setDuration(2000);
            //设置停留在动画结束时,否则会回到原位置上
            floatAnimation.setFillAfter(true);
            floatAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    //animation开始时候调用
                    Logger.debug("onAnimationStart --> Animation:" + animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //animation重复时候调用
                    Logger.debug("onAnimationRepeat --> Animation:" + animation);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //animation停止时候调用
                    Logger.debug("onAnimationEnd --> Animation:" + animation);
                    // Runs once per finished run. Because the end state is kept, the image shows
                    // the side icon at half opacity.
                    setSideIcon();
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The new id is only stored here; it shows the next time setNormalIcon runs and does not
     * redraw the current image.
     */
    public void setFloatIconResId(int floatIconResId) {
        this.floatIconResId = floatIconResId;
    }

    public void setFloatSideIconResId(int floatSideIconResId) {this.floatSideIconResId = floatSideIconResId;}

}
