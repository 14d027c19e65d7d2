/*
 * Shows a list of gift entries, each row binding a gift name and a tappable get-gift button. View
 * ids are looked up by name once per adapter in ResIdMetaData and reused for every row. Taps are
 * passed to the base class's onItemClick with the row position and the item at that position.
 */
package com.obnofen.sdk.ui.redbag.pagegift.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.widget.HgViewHolder;
import com.sdk.common.utils.ResourceHelper;

import java.util.List;

public class RedBagGiftAdapter extends HgBaseListAdapter<RedBagGiftBean> {

    /**
     * Holds the two row view ids found at construction, so binding a row does no name lookups.
     */
    private final ResIdMetaData resIdMetaData;

    public RedBagGiftAdapter(Context context) {
        super(context);
        resIdMetaData = new ResIdMetaData(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return ResourceHelper.getLayoutId(getContext(), "hg6kw_item_red_bag_gift");
    }

    /**
     * Adds to the end of the current list instead of replacing it; null or empty input is ignored
     * and causes no redraw.
     */
    public void appendData(List<RedBagGiftBean> data) {
        if (data == null || data.isEmpty()) return;

        getData().addAll(data);
        notifyDataSetChanged();
    }

    @Override
    protected void processConvertView(HgViewHolder holder, int position, RedBagGiftBean item) {
        holder.setText(resIdMetaData.getGiftNameTextViewId(), item.getGiftName());

        TextView getGiftTextView = holder.getView(resIdMetaData.getGetGiftTextViewId());
        // The listener reads the item from getData() when clicked, using the position captured
        // when the row was bound.
        getGiftTextView.setOnClickListener(v ->
                onItemClick(0, v, position, getData().get(position)));
    }

    private static class ResIdMetaData {
        public int giftNameTextViewId;
        public int getGiftTextViewId;

        public ResIdMetaData(Context context) {
            this.giftNameTextViewId = ResourceHelper.getViewId(context, "giftNameTextView");
            this.getGiftTextViewId = ResourceHelper.getViewId(context, "getGiftTextView");
        }

        public int getGetGiftTextViewId() {
            return getGiftTextViewId;
        }

        public int getGiftNameTextViewId() {
            return giftNameTextViewId;
        }
    }
}
