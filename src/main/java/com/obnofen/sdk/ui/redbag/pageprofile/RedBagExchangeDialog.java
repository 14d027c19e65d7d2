/*
 * Lets the user exchange red-bag balance for a chosen amount in one of two categories, level and
 * flash. Each category's config is supplied through its setter before initData, and
 * setupRedbagViewPager turns each config's items into a three-column grid inside a pager whose
 * swiping is disabled, so only the two tab texts switch pages. Showing a tab sets the current
 * category type, the balance parsed from that config, the default selection and the rule text.
 * Confirm checks the selected amount against that balance and sends amount and category to the
 * presenter, whose success callback closes the dialog and posts a profile refresh event.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.sdk.events.HgEventBus;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.models.redbag.RedBagExchangeConfig;
import com.obnofen.sdk.models.redbag.RedBagExchangeItem;
import com.obnofen.sdk.ui.base.BaseDialog;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.ui.redbag.pageprofile.adapter.RedBagExchangeAdapter;
import com.obnofen.sdk.ui.redbag.pageredbag.adapter.RedBagViewPagerAdapter;
import com.obnofen.sdk.ui.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换
 */
public class RedBagExchangeDialog extends BaseDialog implements RedBagContract.RedBagExchangeView, HgBaseListAdapter.OnItemClickListener<RedBagExchangeItem> {
    /**
     * Balance of the active category, parsed from its config's exchange bonus each time a tab is
     * shown, and compared with the selected amount in exchangeRedBag.
     */
    private float redBagBalance;
    /**
     * Holds one of the RedBagBean category constants, sent to the presenter in text form with the
     * exchange request.
     */
    private int currentRedBagCategoryType;

    /**
     * Both configs must be set before initData, because setupRedbagViewPager and the tab methods
     * dereference them directly.
     */
    private RedBagExchangeConfig levelRedBagExchangeConfig;
    private RedBagExchangeConfig flashRedBagExchangeConfig;

    private TextView titleTextView;
    private ImageView closeImageView;

    private TextView levelRedBagTextView;
    private TextView flashRedBagTextView;

    private TextView remainBalanceTextView;
    private NoScrollViewPager redBagViewPager;
    private RedBagViewPagerAdapter redBagViewPagerAdapter;

    private TextView confirmTextView;

    private GridView levelRedBagGridView;
    private GridView flashRedBagGridView;
    private RedBagExchangeAdapter levelRedBagExchangeAdapter;
    private RedBagExchangeAdapter flashRedBagExchangeAdapter;
    private List<RedBagExchangeItem> levelExchangeConfigList;
    private List<RedBagExchangeItem> flashExchangeConfigList;

    private TextView contentTextView;
    /**
     * Item that confirm will exchange; set by the tab methods and by row taps.
     */
    private RedBagExchangeItem selectedExchangeRedBag;
    private RedBagContract.Presenter mPresenter;

    public RedBagExchangeDialog(Activity activity) {
        super(activity, DialogType.Normal);
    }

    public void setLevelRedBagExchangeConfig(RedBagExchangeConfig config) {
        this.levelRedBagExchangeConfig = config;
    }

    public void setFlashRedBagExchangeConfig(RedBagExchangeConfig config) {
        this.flashRedBagExchangeConfig = config;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_exchange");
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));

        levelRedBagTextView = findViewById(loadId("levelRedBagTextView"));
        flashRedBagTextView = findViewById(loadId("flashRedBagTextView"));

        remainBalanceTextView = findViewById(loadId("remainBalanceTextView"));
        redBagViewPager = findViewById(loadId("redBagViewPager"));
        // Fixed height of 120 pixels; this one params object is shared by both grids.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120);
        levelRedBagGridView = new GridView(mActivity);
        levelRedBagGridView.setNumColumns(3);
        levelRedBagGridView.setVerticalSpacing(10);
        levelRedBagGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        levelRedBagGridView.setLayoutParams(layoutParams);
        flashRedBagGridView = new GridView(mActivity);
        flashRedBagGridView.setNumColumns(3);
        flashRedBagGridView.setVerticalSpacing(10);
        flashRedBagGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        flashRedBagGridView.setLayoutParams(layoutParams);

        confirmTextView = findViewById(loadId("tv_confirm"));

        contentTextView = findViewById(loadId("contentTextView"));
        levelRedBagTextView.setOnClickListener(this);
        flashRedBagTextView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTextView.setText(getString("hg6kw_red_bag_exchange"));
        setupRedbagViewPager();
    }

    private void setupRedbagViewPager() {
        List<View> pagerItems = new ArrayList<View>();
        // Select flags are cleared on every item so that showLevelRedBagGridView, called at the
        // end, falls back to selecting the first item.
        levelExchangeConfigList = levelRedBagExchangeConfig.getRedBagExchangeItems();
        for (int i=0; i<levelExchangeConfigList.size(); i++) {
            levelExchangeConfigList.get(i).setSelect(false);
        }
        levelRedBagExchangeAdapter = new RedBagExchangeAdapter(mActivity);
        levelRedBagExchangeAdapter.setFirstExchangeSlot(levelRedBagExchangeConfig.getFirstExchangeSlot());
        levelRedBagExchangeAdapter.setData(levelExchangeConfigList);
        levelRedBagExchangeAdapter.setItemClickListener(this);
        levelRedBagGridView.setAdapter(levelRedBagExchangeAdapter);
        pagerItems.add(levelRedBagGridView);

        // The flash page and its tab exist only when the flash config is enabled; the level grid
        // is always page 0 and the flash grid, when added, is page 1.
        if (flashRedBagExchangeConfig.isEnable()) {
            flashRedBagTextView.setVisibility(View.VISIBLE);
            flashExchangeConfigList = flashRedBagExchangeConfig.getRedBagExchangeItems();
            for (int i=0; i<flashExchangeConfigList.size(); i++) {
                flashExchangeConfigList.get(i).setSelect(false);
            }
            flashRedBagExchangeAdapter = new RedBagExchangeAdapter(mActivity);
            flashRedBagExchangeAdapter.setFirstExchangeSlot(flashRedBagExchangeConfig.getFirstExchangeSlot());
            flashRedBagExchangeAdapter.setData(flashExchangeConfigList);
            flashRedBagExchangeAdapter.setItemClickListener(this);

            flashRedBagGridView.setAdapter(flashRedBagExchangeAdapter);
            pagerItems.add(flashRedBagGridView);
        } else {
            flashRedBagTextView.setVisibility(View.GONE);
        }

        redBagViewPagerAdapter = new RedBagViewPagerAdapter(pagerItems);
        redBagViewPager.setAdapter(redBagViewPagerAdapter);
        redBagViewPager.setPageScrollEnabled(false);
        showLevelRedBagGridView();
    }

    /**
     * Turns rule text into styled HTML: square brackets become a coloured font span and newlines
     * become line breaks, so "Get [5] now" becomes "Get <font color=#FFC000>5</font> now".
     */
    private void setRedbagExchangeHintContent(String string) {
        String text = string.replaceAll("\\[", "<font color=#FFC000>").replaceAll("\\]", "</font>")
                .replaceAll("\\n", "<br />").replaceAll("\\r\\n", "<br />");
        contentTextView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }

    private void showLevelRedBagGridView() {
        currentRedBagCategoryType = RedBagBean.RED_BAG_CATEGORY_TYPE_LEVEL;
        // If the bonus string does not parse, the exception is only logged and redBagBalance keeps
        // the value it last held.
        try {
            redBagBalance = Float.parseFloat(levelRedBagExchangeConfig.getExchangeBonus());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An item already flagged selected is kept, the last flagged one winning; otherwise the
        // first item is selected, so the list must hold at least one item.
        boolean isSelected = false;
        for (int i=0; i<levelExchangeConfigList.size(); i++) {
            isSelected |= levelExchangeConfigList.get(i).isSelected();
            if (levelExchangeConfigList.get(i).isSelected()) {
                selectedExchangeRedBag = levelExchangeConfigList.get(i);
            }
        }
        if (!isSelected) {
            levelExchangeConfigList.get(0).setSelect(true);
            selectedExchangeRedBag = levelExchangeConfigList.get(0);
            levelRedBagExchangeAdapter.notifyDataSetChanged();
        }

        // The balance label shows the bonus string as received, through the price template, not
        // the parsed float.
        remainBalanceTextView.setText(String.format(getString("hg6kw_template_price"), levelRedBagExchangeConfig.getExchangeBonus()));
        setRedbagExchangeHintContent(levelRedBagExchangeConfig.getRule());

        // The selected state marks the active tab, and page 0 holds the level grid.
        levelRedBagTextView.setSelected(true);
        flashRedBagTextView.setSelected(false);
        redBagViewPager.setCurrentItem(0);
    }

    private void showFlashRedBagGridView() {
        // Mirrors showLevelRedBagGridView for the flash category and page 1; it is reached only
        // through the flash tab, which is visible only when the flash config is enabled.
        currentRedBagCategoryType = RedBagBean.RED_BAG_CATEGORY_TYPE_FLASH;
        try {
            redBagBalance = Float.parseFloat(flashRedBagExchangeConfig.getExchangeBonus());
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isSelected = false;

        for (int i=0; i<flashExchangeConfigList.size(); i++) {
            isSelected |= flashExchangeConfigList.get(i).isSelected();
            if (flashExchangeConfigList.get(i).isSelected()) {
                selectedExchangeRedBag = flashExchangeConfigList.get(i);
            }
        }

        if (!isSelected) {
            flashExchangeConfigList.get(0).setSelect(true);
            selectedExchangeRedBag = flashExchangeConfigList.get(0);
            flashRedBagExchangeAdapter.notifyDataSetChanged();
        }

        remainBalanceTextView.setText(String.format(getString("hg6kw_template_price"), flashRedBagExchangeConfig.getExchangeBonus()));
        setRedbagExchangeHintContent(flashRedBagExchangeConfig.getRule());

        levelRedBagTextView.setSelected(false);
        flashRedBagTextView.setSelected(true);
        redBagViewPager.setCurrentItem(1);
    }

    /**
     * Validates before calling the presenter: an amount of "0" asks the user to choose one, and
     * with a balance of 10 an amount of "20" shows the requirement-not-met toast and sends
     * nothing. An amount that does not parse is logged and the request is dropped without a
     * message.
     */
    private void exchangeRedBag() {
        try {
            float amount = Float.parseFloat(selectedExchangeRedBag.getAmount());
            if (amount == 0.0f) {
                showToast("请选择兑换金额");
                return;
            }
            if (this.redBagBalance < amount) {
                showToast("未达到提现要求");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The loading dialog is hidden again by either exchange callback.
        showLoading();
        // The amount goes out as the item's original string, and the category as the integer
        // constant turned into text.
        mPresenter.exchangeRedBag(this, selectedExchangeRedBag.getAmount(), String.valueOf(currentRedBagCategoryType));
    }

    @Override
    public void onClick(View v) {
        if (v == closeImageView) {
            UiManager.getInstance().dismissRedBagExchangeDialog();
        } else if (v == confirmTextView) {
            exchangeRedBag();
        } else if (v == levelRedBagTextView) {
            showLevelRedBagGridView();
        } else if (v == flashRedBagTextView) {
            showFlashRedBagGridView();
        }
    }

    @Override
    public void setPresenter(RedBagContract.Presenter presenter) {
        this.mPresenter = presenter;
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
    public void exchangeRedBagSuccess() {
        hideLoading();
        UiManager.getInstance().dismissRedBagExchangeDialog();
        HgEventBus.get().with("fetchRedBagProfileInfo").post(null);
        showToast("兑换红包成功");
    }

    @Override
    public void exchangeRedBagFailure(String msg) {
        // The presenter's message is shown as it is, and the dialog stays open so the user can try
        // again.
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onItemClick(int position, View view, int resId, RedBagExchangeItem data) {
        this.selectedExchangeRedBag = data;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mPresenter = null;
    }
}
