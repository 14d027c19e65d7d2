/*
 * Hosts a three-tab popup whose navigation bar swaps one of three page layouts into a single
 * container. All three pages are built once in initData and share one RedBagPresenter, and the red
 * bag page is shown first. Tab clicks come back through this dialog's onClick because it is passed
 * to RedBagNavigation as the listener. An event bus message reloads the profile page while it is
 * on screen.
 */
package com.obnofen.sdk.ui.redbag;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.obnofen.sdk.events.HgEventBus;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.ui.base.BaseDialog;
import com.obnofen.sdk.ui.redbag.pagegift.GiftPageLayout;
import com.obnofen.sdk.ui.redbag.pageprofile.ProfilePageLayout;
import com.obnofen.sdk.ui.redbag.pageredbag.RedBagPageLayout;
import com.obnofen.sdk.utils.Logger;

public class RedBagDialog extends BaseDialog {

    /**
     * 页面
     */
    private enum Page {

        Default,
        Profile,
        RedBag,
        Gift

    }

    /**
     * Starts as Default so that the first showPageRedbag call from initData is not skipped by its
     * own guard.
     */
    private Page currentPage = Page.Default;

    // 红包相关
    private RedBagNavigation mNavigation;
    RedBagPageLayout redBagPageLayout;
    ProfilePageLayout profilePageLayout;
    GiftPageLayout giftPageLayout;


    private View closeView;
    private FrameLayout containerMain;

    private RedBagContract.Presenter mPresenter;

    public RedBagDialog(Activity activity) { super(activity, DialogType.FloatMain); }

    @Override
    protected int initLayoutId() { return loadLayout("hg6kw_dialog_red_bag"); }

    @Override
    protected void initView() {
        // 底部页签栏
        View navigationBar = rootView.findViewById(loadId("navigation_bar"));
        // Passing this as the listener routes every tab click to onClick below.
        mNavigation = new RedBagNavigation(mActivity, navigationBar, this);

        // 关闭按钮
        closeView = rootView.findViewById(loadId("view_close"));

        // 切换页面使用
        containerMain = rootView.findViewById(loadId("container_main"));

        closeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter = new RedBagPresenter();

        profilePageLayout = new ProfilePageLayout(mActivity);
        profilePageLayout.setPresenter(mPresenter);

        redBagPageLayout = new RedBagPageLayout(mActivity);
        redBagPageLayout.setPresenter(mPresenter);

        giftPageLayout = new GiftPageLayout(mActivity);
        giftPageLayout.setPresenter(mPresenter);

        // 刷新主页数据
        HgEventBus.get().with("fetchRedBagProfileInfo", Void.class).observe(this, event -> {
            // Reloads only when the profile layout is attached, that is while its tab is in the
            // container, so a hidden profile page is not refreshed.
            if (profilePageLayout != null && profilePageLayout.isAttachedToWindow()) {
                Logger.debug("刷新红包主页数据");
                profilePageLayout.loadProfilePageData();
            }
        });

        showPageRedbag();
    }

    private void showPageProfile() {
        // Clicking the active tab again returns early, so the page is not removed and added back.
        if (currentPage == Page.Profile) {
            return;
        }
        currentPage = Page.Profile;

        mNavigation.showPageProfile();

        // Removing all views before adding keeps exactly one page in the container. The same page
        // objects are added back rather than rebuilt.
        containerMain.removeAllViews();
        containerMain.addView(profilePageLayout);
    }

    private void showPageRedbag() {
        if (currentPage == Page.RedBag) {
            return;
        }
        currentPage = Page.RedBag;

        mNavigation.showPageRedbag();

        containerMain.removeAllViews();
        containerMain.addView(redBagPageLayout);
    }

    private void showPageGift() {
        if (currentPage == Page.Gift) {
            return;
        }
        currentPage = Page.Gift;

        mNavigation.showPageGift();

        containerMain.removeAllViews();
        containerMain.addView(giftPageLayout);
    }

    @Override
    public void onClick(View v) {
        if (mNavigation.profileClicked(v)) {
            showPageProfile();
        } else if (mNavigation.redbagClicked(v)) {
            showPageRedbag();
        } else if (mNavigation.giftClicked(v)) {
            showPageGift();
        } else if (v == closeView) {
            UiManager.getInstance().dismissRedBagDialog();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
