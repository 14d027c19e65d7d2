/*
 * Lists red-bag detail records in a dialog. initView builds the adapter and wires taps, then
 * initData attaches it, shows the global loading dialog and asks the presenter for the list, so
 * setPresenter must have been called before initData runs. The presenter answers through
 * onFetchRedBagDetailListSuccess or onFetchRedBagDetailListFailure, and both hide the loading
 * dialog before filling the list or revealing the empty-state container. Tapping a row opens a
 * message alert with that record's message, and dismiss drops the presenter reference.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.DialogType;
import com.obnofen.sdk.models.redbag.RedbagDetailBean;
import com.obnofen.sdk.ui.base.BaseDialog;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.ui.redbag.pageprofile.adapter.RedBagDetailAdapter;

import java.util.List;

/**
 * 红包明细
 */
public class RedBagDetailDialog extends BaseDialog implements HgBaseListAdapter.OnItemClickListener<RedbagDetailBean>, RedBagContract.RedBagDetailView {
    private TextView titleTextView;
    private ImageView closeImageView;
    private ListView redBagDetailListView;

    /**
     * Injected through setPresenter, used by initData to start the fetch, and set to null in
     * dismiss.
     */
    private RedBagContract.Presenter mPresenter;
    /**
     * Empty-state view, made visible when the fetch fails or returns no rows.
     */
    private View noContentContainer;

    private RedBagDetailAdapter redBagDetailAdapter;

    public RedBagDetailDialog(Activity activity) {
        super(activity, DialogType.Normal);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_detail");
    }

    @Override
    protected void initView() {
        redBagDetailListView = findViewById(loadId("listview_red_bag_detail"));
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        noContentContainer = findViewById(loadId("noContentContainer"));

        redBagDetailAdapter = new RedBagDetailAdapter(mActivity);
        // The dialog itself receives row taps through onItemClick.
        redBagDetailAdapter.setItemClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleTextView.setText("红包明细");

        redBagDetailListView.setAdapter(redBagDetailAdapter);
        showLoading();
        // The result arrives later through one of the two onFetch callbacks below, and each of
        // them hides the loading dialog started just above.
        mPresenter.fetchRedBagDetailList(this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeImageView) {
            UiManager.getInstance().dismissRedBagDetailDialog();
        }
    }

    @Override
    public void onItemClick(int position, View view, int resId, RedbagDetailBean data) {
        // The row's message is shown as the failure reason; a null or empty message produces a
        // toast instead of an alert.
        String msg = data.getMsg();
        if (TextUtils.isEmpty(msg)) {
            showToast("失败原因为空");
            return;
        }
        UiManager.getInstance().showRedBagMessageAlertDialog("失败原因", msg);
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
    public void dismiss() {
        super.dismiss();
        // Because the presenter is cleared here, another setPresenter call is needed before
        // initData can fetch again.
        mPresenter = null;
    }

    @Override
    public void onFetchRedBagDetailListSuccess(List<RedbagDetailBean> data) {
        hideLoading();
        // Null and empty lists are treated alike: only the empty-state container is shown, and the
        // list's visibility is left as it was.
        if (data == null || data.isEmpty()) {
            noContentContainer.setVisibility(View.VISIBLE);
        } else {
            // The list is made visible explicitly here; no other line in this class sets it
            // visible.
            redBagDetailListView.setVisibility(View.VISIBLE);
            redBagDetailAdapter.setData(data);
            redBagDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFetchRedBagDetailListFailure(String msg) {
        hideLoading();
        // The failure message is not shown; the user only sees the empty state.
        noContentContainer.setVisibility(View.VISIBLE);
    }
}
