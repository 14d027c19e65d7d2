/*
 * Gives SDK views built as a FrameLayout a common setup: the constructor inflates the subclass
 * layout, adds it as a child sized by fillParent and calls initView, while initData waits until
 * the view is attached to a window. It also offers toasts and lookups of resources by name against
 * the owning activity.
 */
package com.obnofen.sdk.ui.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.ResourceHelper;

/**
 * @packageName: com.obnofen.sdk.ui.base
 * @description: FrameLayout 基类
 */
public abstract class BaseFrameLayout extends FrameLayout implements View.OnClickListener {
    protected Activity mActivity;
    protected String extension;

    protected View rootView;

    public BaseFrameLayout(Activity activity) {
        this (activity, false, "");
    }

    public BaseFrameLayout(Activity activity, String extension) {
        this (activity, false, extension);
    }

    public BaseFrameLayout(Activity activity, boolean fillParent) {
        this (activity, fillParent, "");
    }

    public BaseFrameLayout(Activity activity, boolean fillParent, String extension) {
        super (activity);
        try {
            this.mActivity = activity;
            this.extension = extension;

            // initLayoutId and initView run inside this constructor, before the subclass's own
            // field initializers, so they must not depend on subclass fields.
            rootView = LayoutInflater.from (activity).inflate (initLayoutId (), null, false);
            // Width always matches the parent; fillParent only switches the height from content
            // size to the parent's.
            LayoutParams defaultLayoutParams = new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            if (fillParent) {
                defaultLayoutParams = new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }

            addView (rootView, defaultLayoutParams);
            initView ();
        } catch (Exception e) {
            // A failure here is printed and swallowed, so the object still exists but rootView may
            // be null or not yet added.
            e.printStackTrace ();
        }
        Logger.debug ("BaseFrameLayout --> Constructor");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate ();
        Logger.debug ("BaseFrameLayout --> onFinishInflate");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow ();
        Logger.debug ("BaseFrameLayout --> onAttachedToWindow");
        // Runs on every attach, so a view that is removed and added again loads its data again.
        initData ();
    }

    public void dismiss() {
        // Only logs; this method itself removes or hides nothing.
        Logger.debug ("BaseFrameLayout --> Dismiss");
    }

    /**
     * 初始化布局ID
     */
    protected abstract int initLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 弹出提示语
     */
    protected void showToast(String message) {
        // Activity.runOnUiThread shows the toast at once when already on the UI thread and posts
        // it otherwise.
        mActivity.runOnUiThread (() -> Toast.makeText (mActivity, message, Toast.LENGTH_SHORT).show ());
    }

    public final int loadLayout(String name) {
        return ResourceHelper.getLayoutId (mActivity, name);
    }

    public final int loadId(String name) {
        return ResourceHelper.getViewId (mActivity, name);
    }

    public final Drawable loadDrawableResource(String name) {
        int drawableId = loadDrawable (name);
        // Turns the name into an id, then loads the Drawable from the activity's resources.
        return mActivity.getResources ().getDrawable (drawableId);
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

    public final int loadColor(String name){
        // Returns the resolved color value, not a resource id.
        return ContextCompat.getColor (mActivity, ResourceHelper.getColorId (mActivity, name));
    }

    public final int loadDimen(String name) {
        return ResourceHelper.getDimenId (mActivity, name);
    }

    public final int loadAnim(String name) {
        return ResourceHelper.getAnimId (mActivity, name);
    }

    public final String getString(String key) {
        return mActivity.getString (loadString (key));
    }

}
