/*
 * Binds each saved LocalAccount to a row that shows its account name. It turns taps on the row or
 * its delete icon into onItemClick calls that carry the position, the tapped view, an action code
 * and the item. The view ids are resolved by name once and reused for every row.
 */
package com.obnofen.sdk.ui.accountlogin;

import android.content.Context;
import android.view.View;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.widget.HgViewHolder;
import com.sdk.common.utils.ResourceHelper;

/**
 * Saved accounts in the login dialog's drop-down. A row tap reports ACTION_SELECT, the delete icon
 * ACTION_DELETE.
 */
public class LocalAccountListAdapter extends HgBaseListAdapter<LocalAccount> {

    private final int accountTextViewId;
    private final int deleteImageViewId;

    public LocalAccountListAdapter(Context context) {
        super(context);
        // The ids are looked up once here rather than on every bind.
        this.accountTextViewId = ResourceHelper.getViewId(context, "tv_account");
        this.deleteImageViewId = ResourceHelper.getViewId(context, "iv_delete");
    }

    @Override
    protected int getItemLayoutId(int position) {
        // The position is ignored, so every row uses the same layout.
        return ResourceHelper.getLayoutId(getContext(), "hg6kw_item_local_account");
    }

    @Override
    protected void processConvertView(HgViewHolder holder, final int position, final LocalAccount item) {
        holder.setText(accountTextViewId, item.getAccount());
        // Listeners are set again on every bind, so a recycled row reports the position and item
        // of its latest bind, not of an earlier one.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(position, view, OnItemClickListener.ACTION_SELECT, item);
            }
        });
        // The delete icon has its own listener, so a tap on it reports ACTION_DELETE and not the
        // row's ACTION_SELECT.
        holder.getView(deleteImageViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(position, view, OnItemClickListener.ACTION_DELETE, item);
            }
        });
    }
}
