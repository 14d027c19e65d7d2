/*
 * Binds each red-bag detail record into one list row. The amount and exchange time go straight
 * into text views, and the status code picks a label, a gray color and whether the alert icon
 * shows. View ids are looked up by name once in ResIdMetaData when the adapter is built and reused
 * for every row, and the gray color is also resolved once in the constructor. Only failed records
 * (status 2) make the alert icon visible and tappable, and a tap is forwarded to the base
 * adapter's item click with type 0.
 */
package com.obnofen.sdk.ui.redbag.pageprofile.adapter;

import android.content.Context;
import android.view.View;

import com.obnofen.sdk.models.redbag.RedbagDetailBean;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.widget.HgViewHolder;
import com.sdk.common.utils.ResourceHelper;

public class RedBagDetailAdapter extends HgBaseListAdapter<RedbagDetailBean> {
    /**
     * Resolved once in the constructor, and every status branch applies this same color to the
     * status label.
     */
    private int colorGray;
    private final RedBagDetailAdapter.ResIdMetaData mResIdMetaData;

    public RedBagDetailAdapter(Context context) {
        super(context);
        mResIdMetaData = new RedBagDetailAdapter.ResIdMetaData(context);
        colorGray = ResourceHelper.getColor(context,"hg6kw_gray_9");
    }

    @Override
    protected int getItemLayoutId(int position) {
        return ResourceHelper.getLayoutId(getContext(),"hg6kw_item_red_bag_detail");
    }

    @Override
    protected void processConvertView(HgViewHolder holder, int position, RedbagDetailBean item) {
        holder.setText(mResIdMetaData.getAmountTextViewId(), item.getAmount());
        holder.setText(mResIdMetaData.getExchangeTimeTextViewId(), item.getExchangeTime());
        // Status 1 is success, 2 is failure, and 3 or any other value falls through to the
        // pending-review label. Branches 1 and 3 set the alert icon invisible explicitly, so a row
        // view that previously showed a failed record does not keep the icon.
        switch (item.getRedbagStatus()) {
            case 1:
                holder.setVisibility(mResIdMetaData.getAlertImageViewId(), View.INVISIBLE);
                holder.setText(mResIdMetaData.getRedbagStatusTextViewId(), "成功");
                holder.setTextColor(mResIdMetaData.getRedbagStatusTextViewId(),colorGray);
                break;
            case 2:
                holder.setText( mResIdMetaData.getRedbagStatusTextViewId(),"失败");
                holder.setTextColor(mResIdMetaData.getRedbagStatusTextViewId(),colorGray);
                holder.setVisibility(mResIdMetaData.getAlertImageViewId(), View.VISIBLE);
                // The listener is set again on each bind, capturing this bind's position and item,
                // so a tap reports the record the row currently shows.
                holder.getView(mResIdMetaData.getAlertImageViewId()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(0,view,position,item);
                    }
                });
                break;
            case 3:
            default:
                holder.setVisibility(mResIdMetaData.getAlertImageViewId(), View.INVISIBLE);
                holder.setText(mResIdMetaData.getRedbagStatusTextViewId(),"审核中");
                holder.setTextColor(mResIdMetaData.getRedbagStatusTextViewId(),colorGray);
                break;
        }
    }


    /**
     * Returns whatever the base class reports; no extra row types are added here.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }



    /**
     * Holds the row's view ids, resolved by resource name once at construction so that binding
     * each row does no name lookups.
     */
    private static class ResIdMetaData {
        public int amountTextViewId;
        public int redbagStatusTextViewId;
        public int alertImageViewId;
        public int exchangeTimeTextViewId;

        public ResIdMetaData(Context context) {
            amountTextViewId = ResourceHelper.getViewId(context,"tv_amount");
            redbagStatusTextViewId = ResourceHelper.getViewId(context,"tv_red_bag_status");
            alertImageViewId = ResourceHelper.getViewId(context,"iv_alert");
            exchangeTimeTextViewId = ResourceHelper.getViewId(context,"tv_exchange_time");
        }

        public int getAmountTextViewId() {
            return amountTextViewId;
        }

        public int getRedbagStatusTextViewId() {
            return redbagStatusTextViewId;
        }

        public int getExchangeTimeTextViewId() {
            return exchangeTimeTextViewId;
        }

        public int getAlertImageViewId() {
            return alertImageViewId;
        }
    }
}
