/*
 * Shows a short toast built from an inflated custom layout, with the message placed in that
 * layout's contentTextview.
 */
package com.obnofen.sdk.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.common.utils.ResourceHelper;

/**
 * 自定义样式的 Toast，布局为 hg6kw_layout_flexible_toast。
 * Must be shown from the main thread; BaseDialog.showToast posts it there.
 */
public class FlexibleToast {

    public FlexibleToast() {
    }

    public void show(Context context, String message) {
        // The layout and the text view id are resolved by name on each call. The inflate has no
        // parent because the Toast owns the view.
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "hg6kw_layout_flexible_toast"), null);
        TextView contentTextView = view.findViewById(ResourceHelper.getViewId(context, "contentTextview"));
        contentTextView.setText(message);

        // Each call builds a new Toast and keeps no reference to it.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
