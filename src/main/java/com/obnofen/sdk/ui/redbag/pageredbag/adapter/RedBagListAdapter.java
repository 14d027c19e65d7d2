/*
 * Binds each RedBagBean to a list row showing its award, its description, a remaining-balance line
 * for flash-type bags, and a status view whose icon, label, background and clickability depend on
 * the bean's status. View IDs are resolved once into ResIdMetaData in the constructor and reused
 * for every row. processConvertView fills the common fields, then switches on status to one of
 * five helpers. setRedBagStatusReceived changes a stored bean's status in place and requests a
 * redraw, so that row is rebound through the received case.
 */
package com.obnofen.sdk.ui.redbag.pageredbag.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.widget.HgViewHolder;
import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.ResourceHelper;

import java.util.List;

public class RedBagListAdapter extends HgBaseListAdapter<RedBagBean> {

    /**
     * Holds the view IDs looked up by name at construction, so binding a row does not repeat the
     * name-to-ID lookup for each field.
     */
    private final ResIdMetaData resIdMetaData;

    private ListView mListView;

    /**
     * The IDs are resolved against the given activity's resources before any row is bound.
     */
    public RedBagListAdapter(Activity activity) {
        super(activity);
        this.resIdMetaData = new ResIdMetaData(activity);
    }

    public void setListView(ListView listView) {
        this.mListView = listView;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return ResourceHelper.getLayoutId(getContext(), "hg6kw_item_red_bag");

    }

    @Override
    protected void processConvertView(HgViewHolder viewHolder, int position, RedBagBean item) {
        viewHolder.setText(resIdMetaData.getAwardTextViewId(), item.getAward());
        viewHolder.setText(resIdMetaData.getRedBagDescTextViewId(), item.getRedBagDesc());
        // Only flash-type bags show the remaining-balance line. Every other type sets it to GONE,
        // so a holder reused from a flash row does not keep showing it.
        if (item.getRewardType() == RedBagBean.RED_BAG_TASK_TYPE_FLASH) {
            viewHolder.setVisibility(resIdMetaData.getRemainRedbagAmountTextViewId(), View.VISIBLE);
            // The string resource is a format template filled with getRemainBalance(). The
            // template text decides where the value appears.
            viewHolder.setText(resIdMetaData.getRemainRedbagAmountTextViewId(), String.format(ResourceHelper.getString(getContext(), "hg6kw_template_red_bag_flash_red_bag_remain_balance"), item.getRemainBalance()));
        } else {
            viewHolder.setVisibility(resIdMetaData.getRemainRedbagAmountTextViewId(), View.GONE);
        }

        int redBagStatus = item.getStatus();
        // Clearing the listener before the switch leaves only the to-receive case clickable.
        // Without it, a holder reused from a to-receive row would keep its old listener, item and
        // position.
        viewHolder.getView(resIdMetaData.getRedBagStatusTextViewId()).setOnClickListener(null);
        // Each case sets the result container, icon, status text and background together. A status
        // matching none of the cases leaves those views as they were last set.
        switch (redBagStatus) {
            case RedBagBean.RED_BAG_STATUS_RECEIVED:
                redBagReceived(viewHolder);
                // This text sits inside the result container that redBagReceived makes visible. An
                // award of 8.8 reads "￥8.8".
                viewHolder.setText(resIdMetaData.getRedbagRewardedResultTextViewId(), String.format("￥%s", item.getAward()));
                break;
            case RedBagBean.RED_BAG_STATUS_TO_RECEIVE:
                redBagToReceive(viewHolder);
                // The listener captures this row's position and item. It passes the status view as
                // the clicked view and 0 as the first argument to onItemClick.
                viewHolder.getView(resIdMetaData.getRedBagStatusTextViewId()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("OnItem click ### " + item);
                        onItemClick(0, v, position, item);
                    }
                });
                break;
            case RedBagBean.RED_BAG_STATUS_EXPIRED:
                redBagExpired(viewHolder);
                break;
            case RedBagBean.RED_BAG_STATUS_OUT_OF_STOCK:
                redBagOutOfStock(viewHolder);
                break;
            case RedBagBean.RED_BAG_STATUS_TO_BE_FINISHED:
                redBagToBeFinished(viewHolder);
                break;
        }
    }

    /**
     * Uses the same icon and hidden result container as the to-receive state, but the light theme
     * background. No click listener is attached for this status.
     */
    private void redBagToBeFinished(HgViewHolder viewHolder) {
        viewHolder.setVisibility(resIdMetaData.getRedbagRewardedResultContainerId(), View.GONE);
        viewHolder.setImageResource(resIdMetaData.getRedBagIconImageViewId(), ResourceHelper.getDrawableId(getContext(), "hg6kw_pic_red_bag"));
        viewHolder.setText(resIdMetaData.getRedBagStatusTextViewId(), ResourceHelper.getString(getContext(), "hg6kw_red_bag_to_be_finish"));
        viewHolder.setBackgroundResource(resIdMetaData.getRedBagStatusTextViewId(), ResourceHelper.getDrawableId(getContext(), "hg6kw_bg_rc_solid_redbag_theme_light_15"));
    }

    /**
     * This is the only state that shows the result container and the received icon. It shares the
     * gray background with the expired and out-of-stock states.
     */
    private void redBagReceived(HgViewHolder viewHolder) {
        viewHolder.setVisibility(resIdMetaData.getRedbagRewardedResultContainerId(), View.VISIBLE);
        viewHolder.setImageResource(resIdMetaData.getRedBagIconImageViewId(), ResourceHelper.getDrawableId(getContext(), "hg6kw_pic_red_bag_received"));
        viewHolder.setText(resIdMetaData.getRedBagStatusTextViewId(), ResourceHelper.getString(getContext(), "hg6kw_red_bag_received"));
        viewHolder.setBackgroundResource(resIdMetaData.getRedBagStatusTextViewId(), ResourceHelper.getDrawableId(getContext(), "hg6kw_bg_rc_solid_gray_c_15"));
    }

    /**
     * Uses the main theme background. processConvertView attaches the click listener after this
     * call returns.
     */
    private void redBagToReceive(HgViewHolder viewHolder) {
        viewHolder.setVisibility(resIdMetaData.getRedbagRewardedResultContainerId(), View.GONE);
        viewHolder.setImageResource(resIdMetaData.getRedBagIconImageViewId(), ResourceHelper.getDrawableId(getContext(), "hg6kw_pic_red_bag"));
        viewHolder.setText(resIdMetaData.getRedBagStatusTextViewId(), ResourceHelper.getString(getContext(), "hg6kw_red_bag_to_receive"));
        viewHolder.setBackgroundResource(resIdMetaData.getRedBagStatusTextViewId(), ResourceHelper.getDrawableId(getContext(), "hg6kw_bg_rc_solid_redbag_theme_main_15"));
    }

    private void redBagExpired(HgViewHolder viewHolder) {
        viewHolder.setVisibility(resIdMetaData.getRedbagRewardedResultContainerId(), View.GONE);
        viewHolder.setImageResource(resIdMetaData.getRedBagIconImageViewId(), ResourceHelper.getDrawableId(getContext(), "hg6kw_pic_red_bag"));
        viewHolder.setText(resIdMetaData.getRedBagStatusTextViewId(), ResourceHelper.getString(getContext(), "hg6kw_red_bag_expired"));
        viewHolder.setBackgroundResource(resIdMetaData.getRedBagStatusTextViewId(), ResourceHelper.getDrawableId(getContext(), "hg6kw_bg_rc_solid_gray_c_15"));
    }

    private void redBagOutOfStock(HgViewHolder viewHolder) {
        viewHolder.setVisibility(resIdMetaData.getRedbagRewardedResultContainerId(), View.GONE);
        viewHolder.setImageResource(resIdMetaData.getRedBagIconImageViewId(), ResourceHelper.getDrawableId(getContext(), "hg6kw_pic_red_bag"));
        viewHolder.setText(resIdMetaData.getRedBagStatusTextViewId(), ResourceHelper.getString(getContext(), "hg6kw_red_bag_out_of_stock"));
        viewHolder.setBackgroundResource(resIdMetaData.getRedBagStatusTextViewId(), ResourceHelper.getDrawableId(getContext(), "hg6kw_bg_rc_solid_gray_c_15"));
    }

    /**
     * Returns without changes for an empty list or a position outside 0..size-1; for example,
     * position 3 in a three-item list. Otherwise it mutates the stored bean and calls
     * notifyDataSetChanged, so the row is rebound as received and shows the "￥" amount.
     */
    public void setRedBagStatusReceived(int position) {
        List<RedBagBean> list = this.getData();
        if (list.isEmpty() || position < 0 || position >= list.size()) {
            return;
        }
        list.get(position).setStatus(RedBagBean.RED_BAG_STATUS_RECEIVED);
        this.notifyDataSetChanged();
    }

    /**
     * Each field stores the ID found for the view name spelled like it. The getters only return
     * the stored values.
     */
    private static class ResIdMetaData {
        private final int redbagRewardedResultContainerId;
        private final int redbagRewardedResultTextViewId;
        private final int redBagIconImageViewId;
        private final int awardTextViewId;
        private final int remainRedbagAmountTextViewId;
        private final int redBagDescTextViewId;
        private final int redBagStatusTextViewId;
        private final int deadLineTextTextViewId;

        public ResIdMetaData(Context context) {
            this.redbagRewardedResultContainerId = ResourceHelper.getViewId(context, "redbagRewardedResultContainer");
            this.redbagRewardedResultTextViewId = ResourceHelper.getViewId(context, "redbagRewardedResultTextView");
            this.redBagIconImageViewId = ResourceHelper.getViewId(context, "redBagIconImageView");
            this.awardTextViewId = ResourceHelper.getViewId(context, "awardTextView");
            this.remainRedbagAmountTextViewId = ResourceHelper.getViewId(context, "remainRedbagAmountTextView");
            this.redBagDescTextViewId = ResourceHelper.getViewId(context, "redBagDescTextView");
            this.redBagStatusTextViewId = ResourceHelper.getViewId(context, "redBagStatusTextView");
            this.deadLineTextTextViewId = ResourceHelper.getViewId(context, "deadLineTextTextView");
        }

        public int getRedbagRewardedResultContainerId() {
            return redbagRewardedResultContainerId;
        }

        public int getRedbagRewardedResultTextViewId() {
            return redbagRewardedResultTextViewId;
        }

        public int getRedBagIconImageViewId() {
            return redBagIconImageViewId;
        }

        public int getRedBagDescTextViewId() {
            return redBagDescTextViewId;
        }

        public int getAwardTextViewId() {
            return awardTextViewId;
        }

        public int getRemainRedbagAmountTextViewId() {
            return remainRedbagAmountTextViewId;
        }

        public int getRedBagStatusTextViewId() {
            return redBagStatusTextViewId;
        }

        public int getDeadLineTextTextViewId() {
            return deadLineTextTextViewId;
        }
    }
}
