/*
 * Links a floating icon to the dialogs it opens and to shake detection. init wires the icon's
 * callbacks. showFloatView picks drawables by the current type and shows the icon only when the
 * stored state is open, so setFloatViewState and setFloatViewType must be called first. Dropping
 * the icon on the hide area registers the shake sensor, and the listener installed by
 * showFloatView brings the icon back with a vibration.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;

import com.obnofen.sdk.interfaces.listener.IFloatViewListener;
import com.obnofen.sdk.interfaces.listener.ISensorListener;
import com.sdk.common.utils.ResourceHelper;
import com.sdk.common.utils.SharedPreferencesUtils;

public class FloatWindowManager {
    private Activity mActivity;
    /**
     * Starts closed, so showFloatView does nothing until setFloatViewState(STATE_OPEN) is called.
     */
    private int floatViewState = STATE_CLOSE;
    /**
     * Any value other than the two TYPE_ constants shows the regular icons but opens no dialog on
     * tap.
     */
    private int floatViewType = TYPE_REGULAR;

    public final static int STATE_OPEN = 1;
    public final static int STATE_CLOSE = 0;

    public final static int TYPE_REGULAR = 0;
    public final static int TYPE_RED_BAG = 1;

    private static final FloatWindowManager instance = new FloatWindowManager();

    public static FloatWindowManager getInstance() { return instance; }

    public void init(Activity activity) {

        FloatViewManager.getInstance().init(activity);
        // The listener captures the activity passed to init, so the hide-area handler keeps using
        // that activity even when later showFloatView calls pass another one.
        FloatViewManager.getInstance().setFloatViewListener(new IFloatViewListener() {
            @Override
            public void onOpenFloatWindow() {
                if(floatViewType == TYPE_REGULAR) {

                    UiManager.getInstance().showFloatWindowWebDialog();
                } else  if(floatViewType == TYPE_RED_BAG) {

                    UiManager.getInstance().showRedBagDialog();
                }
            }

            @Override
            public void onTriggerHideFloatViewArea() {
                ShakeSensorManager.getInstance().register(activity);

                // The stored flag defaults to false, so the alert shows until the flag is saved as
                // true; after that the icon is hidden at once.
                boolean notShowFloatHideAreaAnymore = SharedPreferencesUtils.loadCacheData(activity, "Base6kw", "not_show_float_hide_area_anymore", false);
                if(!notShowFloatHideAreaAnymore) {
                    UiManager.getInstance().showFloatHideAreaAlertDialog();
                }
                else{

                    FloatViewManager.getInstance().hideFloatView();
                }
            }
        });
    }

    public void setFloatViewState(int floatViewState) {
        this.floatViewState = floatViewState;
    }

    public void setFloatViewType(int floatViewType) {
        this.floatViewType = floatViewType;
    }

    public void showFloatView(Activity activity) {

        if (floatViewState == STATE_CLOSE) {
            return;
        }

        // The regular type uses the same drawable for the normal and the side icon; only the
        // red-bag type has a separate side image.
        int floatIconResourceId = (floatViewType == TYPE_RED_BAG)? ResourceHelper.getDrawableId(activity, "hg6kw_pic_red_bag_float_icon"): ResourceHelper.getDrawableId(activity,"channel_float_view");
        int floatIconSideResourceId = (floatViewType == TYPE_RED_BAG)? ResourceHelper.getDrawableId(activity, "hg6kw_pic_red_bag_float_side_icon"): ResourceHelper.getDrawableId(activity,"channel_float_view");
        FloatViewManager.getInstance().setFloatIconDrawableResId(floatIconResourceId);
        FloatViewManager.getInstance().setFloatIconSideDrawableResId(floatIconSideResourceId);
        FloatViewManager.getInstance().showFloatView();

        ShakeSensorManager.getInstance().init(activity, new ISensorListener()  {
            @Override
            public void action() {
                FloatViewManager.getInstance().showFloatView();
                ShakeSensorManager.getInstance().vibrate();
            }
        });
    }

    public void hideFloatView(Activity activity) {

        // Unregistering the sensor stops a shake from bringing the icon back, and both dialogs the
        // icon can open are closed.
        FloatViewManager.getInstance().hideFloatView();
        ShakeSensorManager.getInstance().unRegister(activity);
        UiManager.getInstance().dismissRedBagDialog();
        UiManager.getInstance().dismissFloatWindowWebDialog();
    }

    public void recycle() {
        FloatViewManager.getInstance().recycle();
    }
}
