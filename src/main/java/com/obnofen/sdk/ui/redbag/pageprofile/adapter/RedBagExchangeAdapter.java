/*
 * Binds selectable exchange amounts into list rows, each shown through a price template with a
 * background and text color that depend on its selected flag. Selection is stored as a flag on
 * each item. A row tap reports the click to the base listener and then makes that row the single
 * selected one. A full refresh follows, which recolors every row. An amount equal to
 * firstExchangeSlot also shows an extra badge view.
 */
package com.obnofen.sdk.ui.redbag.pageprofile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.sdk.models.redbag.RedBagExchangeItem;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.widget.HgViewHolder;
import com.sdk.common.utils.ResourceHelper;

public class RedBagExchangeAdapter extends HgBaseListAdapter<RedBagExchangeItem> {
    private final ResIdMetaData mResIdMetaData;
    /**
     * Compared against each item's amount with TextUtils.equals, so it must match the amount
     * string exactly. While it is null, only an item whose amount is also null gets the badge.
     */
    private String firstExchangeSlot;

    public RedBagExchangeAdapter(Context context) {
        super(context);
        mResIdMetaData = new ResIdMetaData(context);
    }

    public void setFirstExchangeSlot(String amount){
        firstExchangeSlot = amount;
    }

    /**
     * Clears every item first, so at most one item stays selected; passing false leaves none
     * selected. position must be a valid index into getData() or the get call throws.
     * notifyDataSetChanged redraws all rows so the previous selection loses its highlight.
     */
    public void updateRedBagSelectStatus(int position,boolean selectStatus){
        for (RedBagExchangeItem item: getData()){
            item.setSelect(false);
        }
        getData().get(position).setSelect(selectStatus);
        notifyDataSetChanged();
    }

    private int getItemBackground(boolean isSelected) {
        if (isSelected) {
            return ResourceHelper.getDrawableId(getContext(),"hg6kw_bg_red_bag_exchange_item_select");
        } else {
            return ResourceHelper.getDrawableId(getContext(),"hg6kw_bg_red_bag_exchange_item_unselect");
        }
    }

    private int getItemTextColor(boolean isSelected) {
        if (isSelected) {
            return ResourceHelper.getColor(getContext(),"hg6kw_red_bag_theme_main");
        } else {
            return ResourceHelper.getColor(getContext(),"hg6kw_normal_text");
        }
    }

    @Override
    protected int getItemLayoutId(int position) {
        return ResourceHelper.getLayoutId(getContext(),"hg6kw_item_red_bag_exchange");
    }

    @Override
    protected void processConvertView(HgViewHolder holder, int position, RedBagExchangeItem item) {
        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without the badge
        // keep the same layout.
        if(TextUtils.equals(firstExchangeSlot,item.getAmount())){
            holder.setVisibility(mResIdMetaData.getFirstExchangeTextViewId(),View.VISIBLE);
        }else{
            holder.setVisibility(mResIdMetaData.getFirstExchangeTextViewId(),View.INVISIBLE);
        }
        holder.setText(mResIdMetaData.getAmountTextViewId(),
                String.format(ResourceHelper.getString(getContext(),"hg6kw_template_price"),item.getAmount()));
        holder.setBackgroundResource(mResIdMetaData.getItemContentViewId(),getItemBackground(item.isSelected()));
        holder.setTextColor(mResIdMetaData.getAmountTextViewId(),getItemTextColor(item.isSelected()));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener runs before the selection changes, so it still sees the
                // previous selected flags.
                onItemClick(0,view,position,item);
                updateRedBagSelectStatus(position,true);
            }
        });
    }

    private static class ResIdMetaData {
        public int amountTextViewId;
        public int firstExchangeTextViewId;
        public int itemContentViewId;

        public ResIdMetaData(Context context) {
            amountTextViewId = ResourceHelper.getViewId(context,"amountTextView");
            firstExchangeTextViewId = ResourceHelper.getViewId(context,"firstExchangeTextView");
            itemContentViewId = ResourceHelper.getViewId(context,"itemContentView");
        }

        public int getAmountTextViewId() {
            return amountTextViewId;
        }

        public int getFirstExchangeTextViewId() {
            return firstExchangeTextViewId;
        }

        public int getItemContentViewId() {
            return itemContentViewId;
        }
    }
}
