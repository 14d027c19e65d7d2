/*
 * Wraps the three tabs of the red bag navigation bar, looking their views up by resource name and
 * attaching one shared click listener to each tab container. The show methods clear every tab and
 * then mark one tab's icon and label as selected. The clicked methods let the listener tell which
 * container was tapped.
 */
package com.obnofen.sdk.ui.redbag;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.common.utils.ResourceHelper;

public class RedBagNavigation {

    /**
     * Only the containers receive clicks; the icon and label inside each one carry the selected
     * state.
     */
    public View containerProfile; // 主页
    private ImageView profileImageView;
    private TextView profileTextView;

    public View containerRedbag; // 红包活动
    private ImageView redbagImageView;
    private TextView redbagTextView;

    public View containerGift; // 登录游戏礼包
    private ImageView giftImageView;
    private TextView giftTextView;

    /**
     * Views are looked up inside navigationBar, so it must be the inflated bar that holds all nine
     * ids.
     */
    public RedBagNavigation(Activity activity, View navigationBar, View.OnClickListener clickListener) {

        // 主页
        containerProfile = navigationBar.findViewById(ResourceHelper.getViewId(activity, "view_profile"));
        profileImageView = navigationBar.findViewById(ResourceHelper.getViewId(activity, "iv_profile"));
        profileTextView = navigationBar.findViewById(ResourceHelper.getViewId(activity, "tv_profile"));

        // 红包活动
        containerRedbag = navigationBar.findViewById(ResourceHelper.getViewId(activity, "view_red_bag"));
        redbagImageView = navigationBar.findViewById(ResourceHelper.getViewId(activity, "iv_red_bag"));
        redbagTextView = navigationBar.findViewById(ResourceHelper.getViewId(activity, "tv_red_bag"));

        // 登录游戏礼包
        containerGift = navigationBar.findViewById(ResourceHelper.getViewId(activity, "view_gift"));
        giftImageView = navigationBar.findViewById(ResourceHelper.getViewId(activity, "iv_gift"));
        giftTextView = navigationBar.findViewById(ResourceHelper.getViewId(activity, "tv_gift"));

        containerProfile.setOnClickListener(clickListener);
        containerRedbag.setOnClickListener(clickListener);
        containerGift.setOnClickListener(clickListener);
    }

    /**
     * 跳转到主页
     */
    public void showPageProfile() {
        // Clearing every tab first keeps exactly one tab selected. For example, moving from red
        // bag to profile unsets the red bag icon and label before setting the profile ones.
        resetSelection();
        profileImageView.setSelected(true);
        profileTextView.setSelected(true);
    }

    /**
     * 跳转到红包页面
     */
    public void showPageRedbag() {
        resetSelection();
        redbagImageView.setSelected(true);
        redbagTextView.setSelected(true);
    }

    /**
     * 跳转到礼包页面
     */
    public void showPageGift() {
        resetSelection();
        giftImageView.setSelected(true);
        giftTextView.setSelected(true);
    }

    /**
     * Resets the selected flag on all six icon and label views.
     */
    private void resetSelection() {
        profileImageView.setSelected(false);
        profileTextView.setSelected(false);
        redbagImageView.setSelected(false);
        redbagTextView.setSelected(false);
        giftImageView.setSelected(false);
        giftTextView.setSelected(false);
    }

    /**
     * 主页的点击事件
     */
    public boolean profileClicked(View view) { return (view != null && view == containerProfile); }

    /**
     * 红包的点击事件
     */
    public boolean redbagClicked(View view) { return (view != null && view == containerRedbag); }

    /**
     * 礼包的点击事件
     */
    public boolean giftClicked(View view) { return (view != null && view == containerGift); }

}
