/*
 * Shows a paged list of gifts and fetches a gift's code when the user taps it. initData creates
 * the adapter and a page bean with ten items per page, then loads the first page, and the scroll
 * listener loads later pages when the last row is visible. Each successful response replaces the
 * stored page bean and appends its gifts to the adapter. isFetchingGiftList keeps a second list
 * request from starting while one is pending. setPresenter has to be called before initData runs,
 * because initData uses mPresenter straight away.
 */
package com.obnofen.sdk.ui.redbag.pagegift;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.models.redbag.RedBagGiftPageBean;
import com.obnofen.sdk.ui.base.BaseFrameLayout;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.ui.redbag.pagegift.adapter.RedBagGiftAdapter;
import com.obnofen.sdk.utils.Logger;

import java.util.ArrayList;

public class GiftPageLayout extends BaseFrameLayout implements RedBagContract.GiftView {
    /**
     * This page size is written into the page bean that goes with every list request.
     */
    private static final int MAX_ITEM_COUNT = 10;
    private ListView giftListView;
    private View emptyContentView;
    private RedBagContract.Presenter mPresenter;
    private RedBagGiftAdapter redBagGiftAdapter;
    /**
     * Each successful response replaces this bean, so it holds the current and maximum page
     * numbers that the scroll check reads.
     */
    private RedBagGiftPageBean redBagGiftPageBean;
    /**
     * The flag is set before each list request and cleared on both success and failure, so
     * scrolling to the bottom again retries a failed page.
     */
    private boolean isFetchingGiftList;

    public GiftPageLayout(Activity activity) {
        super(activity, true);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("hg6kw_layout_page_gift");
    }

    @Override
    protected void initView() {
        giftListView = findViewById(loadId("giftListView"));
        emptyContentView = findViewById(loadId("emptyContentView"));
    }

    @Override
    protected void initData() {
        //初始化Listview
        giftListView.setOnScrollListener(scrollListener);
        redBagGiftAdapter = new RedBagGiftAdapter(mActivity);
        redBagGiftAdapter.setItemClickListener((viewId, item, position, data) -> {
            Logger.debug("item click, data = " + data.toString() + " , position = " + position);
            fetchGiftCode(data);
        });
        // The adapter starts with an empty list so that fetchGiftListSuccess can test
        // getData().isEmpty() and append pages to it.
        redBagGiftAdapter.setData(new ArrayList<>());
        giftListView.setAdapter(redBagGiftAdapter);
        redBagGiftPageBean = new RedBagGiftPageBean();
        redBagGiftPageBean.setMaxItemInPage(MAX_ITEM_COUNT);
        fetchRedBagGiftList();
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loads the next page once the last item is visible. totalItemCount > 0 keeps the
            // empty list (0 + 0 == 0) from triggering a load. Paging continues while the current
            // page is at most the max page, and no page request is still pending.
            if (!isFetchingGiftList && firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && redBagGiftPageBean.getCurrentPageNumber() <= redBagGiftPageBean.getMaxPageNumber()) {
                fetchRedBagGiftList();
            }
        }
    };

    @Override
    public void onClick(View view) {

    }

    private void fetchRedBagGiftList() {
        isFetchingGiftList = true;
        showLoading();
        mPresenter.fetchRedBagGiftList(this, redBagGiftPageBean);
    }

    @Override
    public void fetchGiftListSuccess(RedBagGiftPageBean redBagGiftPageBean) {
        isFetchingGiftList = false;
        hideLoading();
        this.redBagGiftPageBean = redBagGiftPageBean;
        // The empty view is shown only when both this page and everything already loaded are
        // empty. An empty later page leaves the existing list visible.
        if (this.redBagGiftPageBean.getGiftBeanList().isEmpty() && redBagGiftAdapter.getData().isEmpty()) {
            giftListView.setVisibility(View.INVISIBLE);
            emptyContentView.setVisibility(View.VISIBLE);
        } else {
            giftListView.setVisibility(View.VISIBLE);
            emptyContentView.setVisibility(View.INVISIBLE);
        }
        // Pages are appended rather than replaced, so gifts build up in the order they were
        // loaded.
        redBagGiftAdapter.appendData(this.redBagGiftPageBean.getGiftBeanList());
    }

    @Override
    public void fetchGiftListFailure(String message) {
        isFetchingGiftList = false;
        hideLoading();
        showToast(message);
    }


    /**
     * The result arrives in fetchGiftCodeSuccess, which hides loading and opens the exchange
     * dialog with the bean that now carries its code.
     */
    private void fetchGiftCode(RedBagGiftBean redBagGiftBean) {
        showLoading();
        mPresenter.fetchRedBagGiftCode(this, redBagGiftBean);
    }


    @Override
    public void fetchGiftCodeSuccess(RedBagGiftBean giftBean) {
        hideLoading();
        UiManager.getInstance().showRedBagExchangeGiftDialog(giftBean);
    }

    @Override
    public void fetchGiftCodeFailure(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void setPresenter(RedBagContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        // Loading uses the shared UiManager dialog rather than a view inside this layout.
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }
}
