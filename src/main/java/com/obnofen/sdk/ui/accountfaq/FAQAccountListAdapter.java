/*
 * Binds each local account row to its account name and date, and turns a tap anywhere on the row
 * into an item click for the adapter's listener. View ids are resolved once, when the adapter is
 * built, through a small holder class.
 */
package com.obnofen.sdk.ui.accountfaq;

import android.content.Context;
import android.view.View;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.ui.widget.HgViewHolder;
import com.sdk.common.utils.ResourceHelper;

public class FAQAccountListAdapter extends HgBaseListAdapter<LocalAccount> {

    private final ResIdMetaData mResIdMetaData;

    public FAQAccountListAdapter(Context context) {
        super(context);
        mResIdMetaData = new ResIdMetaData(context);
    }

    @Override
    protected void processConvertView(HgViewHolder holder, final int position, final LocalAccount item) {
        holder.setText(mResIdMetaData.getAccountTextViewId(), item.getAccount());
        holder.setText(mResIdMetaData.getLastLoginTimeTextViewId(), item.getDate());
        // The listener is set again each time a row is bound, so a recycled row reports the
        // position and item it now shows; viewType is passed as 0 because every row uses one
        // layout.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(0, view, position, item);
            }
        });
    }

    @Override
    protected int getItemLayoutId(int position) {
        return ResourceHelper.getLayoutId(getContext(), "hg6kw_item_faq_account_history");
    }

    /**
     * Looks up the two row view ids by name once per adapter instead of on every bind.
     */
    private static class ResIdMetaData {
        public int accountTextViewId;
        public int lastLoginTimeTextViewId;

        public ResIdMetaData(Context context) {
            this.accountTextViewId = ResourceHelper.getViewId(context, "tv_account");
            this.lastLoginTimeTextViewId = ResourceHelper.getViewId(context, "tv_last_login_time");
        }

        public int getAccountTextViewId() {
            return accountTextViewId;
        }

        public int getLastLoginTimeTextViewId() {
            return lastLoginTimeTextViewId;
        }
    }
}
