/*
 * Red-bag activity page that fetches the activity config through a presenter and then shows either
 * the role's red-bag lists or an empty-state message. The presenter must be set through
 * setPresenter before initData. initData first shows the no-role state and a loading dialog, then
 * requests the config, and the presenter answers through the RedBagView callbacks here. On success
 * the config is stored and, if the role takes part, level and flash list views become pages of a
 * non-swipeable pager switched by two tab labels. Tapping a list item asks the presenter to
 * receive that red bag, and the success callback marks the row received in the matching list.
 */
package com.obnofen.sdk.ui.redbag.pageredbag;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.models.redbag.RedBagConfigBean;
import com.obnofen.sdk.ui.base.BaseFrameLayout;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.ui.redbag.pageredbag.adapter.RedBagListAdapter;
import com.obnofen.sdk.ui.redbag.pageredbag.adapter.RedBagViewPagerAdapter;
import com.obnofen.sdk.ui.widget.NoScrollViewPager;
import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.DimensionsUtils;
import com.sdk.common.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class RedBagPageLayout extends BaseFrameLayout implements RedBagContract.RedBagView {

    private TextView roleNameTextView;
    private TextView roleInfoTextView;
    private TextView shareGameTextView;
    private TextView activityRuleTextView;

    private View emptyContentView;
    private TextView emptyContentTextView;

    private View redBagListContainer;
    private TextView levelRedBagTextView;
    private TextView flashRedBagTextView;
    private NoScrollViewPager redBagViewPager;
    private RedBagViewPagerAdapter redBagViewPagerAdapter;

    private ListView levelRedBagListView;
    private RedBagListAdapter levelRedBagListAdapter;
    private ListView flashRedBagListView;
    private RedBagListAdapter flashRedBagListAdapter;

    /**
     * Set by setPresenter; initData and the list item listener both call into it.
     */
    private RedBagContract.Presenter mPresenter;
    /**
     * Null until fetchRedBagConfigInfoSuccess stores the presenter's result. The share,
     * activity-rule and role-not-in-activity paths all read it.
     */
    private RedBagConfigBean redBagConfigBean;

    public RedBagPageLayout(Activity activity) {
        super(activity, true);
    }

    @Override
    protected int initLayoutId() {
        return ResourceHelper.getLayoutId(mActivity, "hg6kw_layout_page_red_bag");
    }

    @Override
    protected void initView() {
        roleNameTextView = findViewById(loadId("roleNameTextView"));
        roleInfoTextView = findViewById(loadId("roleInfoTextView"));
        shareGameTextView = findViewById(loadId("shareGameTextView"));
        activityRuleTextView = findViewById(loadId("activityRuleTextView"));

        emptyContentView = findViewById(loadId("emptyContentView"));
        emptyContentTextView = findViewById(loadId("emptyContentTextView"));

        redBagListContainer = findViewById(loadId("redBagListContainer"));
        levelRedBagTextView = findViewById(loadId("levelRedBagTextView"));
        flashRedBagTextView = findViewById(loadId("flashRedBagTextView"));
        redBagViewPager = findViewById(loadId("redBagViewPager"));
        // Both list views are inflated standalone with no parent because they are handed to the
        // pager as pages rather than attached to this layout.
        levelRedBagListView = (ListView) LayoutInflater.from(mActivity).inflate(ResourceHelper.getLayoutId(mActivity, "hg6kw_layout_red_bag_listview"), null, false);
        flashRedBagListView = (ListView) LayoutInflater.from(mActivity).inflate(ResourceHelper.getLayoutId(mActivity, "hg6kw_layout_red_bag_listview"), null, false);

        shareGameTextView.setOnClickListener(this);
        activityRuleTextView.setOnClickListener(this);
        levelRedBagTextView.setOnClickListener(this);
        flashRedBagTextView.setOnClickListener(this);

        // The page opens on the level tab, with its label highlighted and pager index 0.
        showLevelRedBagListView();
    }

    @Override
    protected void initData() {
        // Shows the no-role empty state until a callback replaces it. Its hideLoading runs before
        // showLoading, so the loading dialog for this fetch is the one left showing.
        setViewNoRoleInfo();
        showLoading();
        mPresenter.fetchRedBagConfig(this);
    }

    @Override
    public void setRoleInfo(String roleName, String roleLevel, String serverName) {
        roleNameTextView.setText(roleName);
        // Role level and server name fill the template's two placeholders in that order.
        roleInfoTextView.setText(String.format(getString("hg6kw_template_red_bag_role_info"), roleLevel, serverName));
        // The rule and share buttons are hidden by every empty state and appear only once role
        // info arrives.
        activityRuleTextView.setVisibility(View.VISIBLE);
        shareGameTextView.setVisibility(View.VISIBLE);
    }

    /**
     * One listener serves both lists. The presenter gets the position within whichever list was
     * tapped, plus the bean, and later reports a type and that position to receiveRedBagSuccess.
     */
    private final HgBaseListAdapter.OnItemClickListener<RedBagBean> redBagListItemListener = new HgBaseListAdapter.OnItemClickListener<RedBagBean>() {
        @Override
        public void onItemClick(int type, View view, int position, RedBagBean item) {
            // 领取红包
            showLoading();
            mPresenter.receiveRedBag(RedBagPageLayout.this, position, item);
        }
    };

    /**
     * Needs redBagConfigBean to be set, so it is called only from the config success callback.
     * Each call builds new adapters for both lists.
     */
    private void initRedBagListData() {

        levelRedBagListView.setDividerHeight(DimensionsUtils.dp2px(1));
        levelRedBagListAdapter = new RedBagListAdapter(mActivity);
        levelRedBagListAdapter.setItemClickListener(redBagListItemListener);
        levelRedBagListAdapter.setListView(levelRedBagListView);

        flashRedBagListView.setDividerHeight(DimensionsUtils.dp2px(1));
        flashRedBagListAdapter = new RedBagListAdapter(mActivity);
        flashRedBagListAdapter.setItemClickListener(redBagListItemListener);
        flashRedBagListAdapter.setListView(flashRedBagListView);

        List<View> pageViews = new ArrayList<>();
        // The flash tab is hidden when the flash status is "0" or the flash list is empty. The
        // flash list view then gets no adapter but is still added as page 1, so level stays at
        // index 0 and flash at index 1 for the tab switches.
        if (TextUtils.equals(redBagConfigBean.getFlashRedBagStatus(), String.valueOf(0)) || redBagConfigBean.getFlashRedBagList().isEmpty()) {
            flashRedBagTextView.setVisibility(View.GONE);
        } else {
            flashRedBagListAdapter.setData(redBagConfigBean.getFlashRedBagList());
            flashRedBagListView.setAdapter(flashRedBagListAdapter);
        }

        levelRedBagListAdapter.setData(redBagConfigBean.getLevelRedBagList());
        levelRedBagListView.setAdapter(levelRedBagListAdapter);

        pageViews.add(levelRedBagListView);
        pageViews.add(flashRedBagListView);
        redBagViewPagerAdapter = new RedBagViewPagerAdapter(pageViews);

        // Swiping between pages is turned off, so the two tab labels are the only way to change
        // pages.
        redBagViewPager.setPageScrollEnabled(false);
        redBagViewPager.setAdapter(redBagViewPagerAdapter);
    }

    private void showActivityRule() {
        String title = getString("hg6kw_red_bag_activity_rule");
        String content = redBagConfigBean.getActivityRule();
        UiManager.getInstance().showRedBagMessageAlertDialog(title, content);
    }

    /**
     * Each tab switch keeps the selected state, text color and pager index in step: the chosen tab
     * uses the theme color and the other one white.
     */
    private void showLevelRedBagListView() {
        levelRedBagTextView.setSelected(true);
        levelRedBagTextView.setTextColor(ResourceHelper.getColor(mActivity,"hg6kw_red_bag_theme_main"));
        flashRedBagTextView.setSelected(false);
        flashRedBagTextView.setTextColor(ResourceHelper.getColor(mActivity,"hg6kw_white"));
        redBagViewPager.setCurrentItem(0);
    }

    private void showFlashRedBagListView() {
        levelRedBagTextView.setSelected(false);
        levelRedBagTextView.setTextColor(ResourceHelper.getColor(mActivity,"hg6kw_white"));
        flashRedBagTextView.setSelected(true);
        flashRedBagTextView.setTextColor(ResourceHelper.getColor(mActivity,"hg6kw_red_bag_theme_main"));
        redBagViewPager.setCurrentItem(1);
    }

    @Override
    public void fetchRedBagConfigInfoSuccess(RedBagConfigBean data) {
        hideLoading();
        redBagConfigBean = data;
        // A role outside the activity sees a message naming the role taken from the config instead
        // of the lists.
        if (redBagConfigBean.isRoleInRedbagActivity()) {
            emptyContentView.setVisibility(View.GONE);
            redBagListContainer.setVisibility(View.VISIBLE);
            // Only the selected flags are reset here; the tab text colors and the pager page stay
            // as they were last set by the tab switch methods.
            levelRedBagTextView.setSelected(true);
            flashRedBagTextView.setSelected(false);
            initRedBagListData();
        } else {
            setViewRoleNotInActivity();
        }
    }


    @Override
    public void receiveRedBagSuccess(int type, int position) {
        // 更新红包领取列表
        hideLoading();
        UiManager.getInstance().showRedBagReceiveSuccessToast();
        // Type 5 updates the flash list, and types 1 and 3 update the level list. Any other type
        // only shows the toast. position indexes that list's data.
        if (type == RedBagBean.RED_BAG_TASK_TYPE_FLASH) {
            flashRedBagListAdapter.setRedBagStatusReceived(position);
            flashRedBagListAdapter.notifyDataSetChanged();
        } else if (type == RedBagBean.RED_BAG_TASK_TYPE_NEW || type == RedBagBean.RED_BAG_TASK_TYPE_LEVEL) {
            levelRedBagListAdapter.setRedBagStatusReceived(position);
            levelRedBagListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void receiveRedBagFailure(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void setViewNoRoleInfo() {
        // Hides loading first because this state can arrive as a presenter callback while the
        // loading dialog is showing.
        hideLoading();
        roleNameTextView.setText(getString("hg6kw_no_role_info"));
        roleInfoTextView.setText(getString("hg6kw_no_level_info"));
        shareGameTextView.setVisibility(View.INVISIBLE);
        activityRuleTextView.setVisibility(View.INVISIBLE);

        redBagListContainer.setVisibility(View.GONE);
        emptyContentView.setVisibility(View.VISIBLE);
        emptyContentTextView.setText(ResourceHelper.getString(mActivity, "hg6kw_text_red_bag_activity_invalid_no_role_info"));
    }

    @Override
    public void setViewServerNotInActivity() {
        hideLoading();
        roleNameTextView.setText(getString("hg6kw_no_role_info"));
        roleInfoTextView.setText(getString("hg6kw_no_level_info"));
        shareGameTextView.setVisibility(View.INVISIBLE);
        activityRuleTextView.setVisibility(View.INVISIBLE);

        redBagListContainer.setVisibility(View.GONE);
        emptyContentView.setVisibility(View.VISIBLE);
        emptyContentTextView.setText(ResourceHelper.getString(mActivity, "hg6kw_text_red_bag_activity_invalid_server_inactive"));
    }

    /**
     * Unlike the other empty states, this leaves the role name, role info and buttons untouched
     * and only swaps the content area. It reads redBagConfigBean, so it must run after the config
     * is stored.
     */
    public void setViewRoleNotInActivity() {
        hideLoading();
        String roleName = redBagConfigBean.getRoleNameInRedbagActivity();
        redBagListContainer.setVisibility(View.GONE);
        emptyContentView.setVisibility(View.VISIBLE);
        // The role name from the config fills the template's placeholder.
        emptyContentTextView.setText(String.format(ResourceHelper.getString(mActivity, "hg6kw_template_red_bag_activity_role_in_activity"), roleName));
    }

    @Override
    public void onClick(View view) {
        // Share and rule both read redBagConfigBean, and their buttons become visible only through
        // setRoleInfo.
        if (view == shareGameTextView) {
            UiManager.getInstance().showRedBagGameSharingDialog(redBagConfigBean.getGameSharingQRCodeUrl(),
                    redBagConfigBean.getGameSharingUrl());
        } else if (view == activityRuleTextView) {
            showActivityRule();
        } else if (view == levelRedBagTextView) {
            showLevelRedBagListView();
        } else if (view == flashRedBagTextView) {
            showFlashRedBagListView();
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
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("red bag page detach");
    }
}
