/*
 * Shows a modal loading indicator over an activity. The constructor stores the activity and the
 * text and turns off cancelling. onCreate then builds the view tree in code and centres it in a
 * transparent window, with every size converted from dp through the activity's display metrics.
 */
package com.pillow.ui.loading;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Not cancelable loading dialog: a centred spinner on a dark rounded box, with the description
 * below it when it is not empty. It builds its own view and needs no resources.
 */
public class LoadingDialog extends Dialog {

    /**
     * The activity supplies the context for each view and the display density used by dp2px.
     */
    private final Activity mActivity;
    private final String desc;

    public LoadingDialog(Activity activity, String desc) {
        super(activity);
        this.mActivity = activity;
        this.desc = desc;
        // With both cancel settings off, neither the back key nor a touch outside closes the
        // dialog. Only dismiss() closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // At density 2.0, 16 dp is 32 px, which gives 32 px vertical and 64 px horizontal padding.
        int padding = dp2px(16);

        LinearLayout container = new LinearLayout(mActivity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(padding * 2, padding, padding * 2, padding);
        // The minimum width keeps the box from shrinking to the width of the spinner when there is
        // no text.
        container.setMinimumWidth(dp2px(100));
        GradientDrawable background = new GradientDrawable();
        // The alpha CC is 204 of 255, about 80% opaque black.
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp2px(8));
        container.setBackground(background);

        ProgressBar progressBar = new ProgressBar(mActivity);
        progressBar.setIndeterminate(true);
        container.addView(progressBar, new LinearLayout.LayoutParams(dp2px(40), dp2px(40)));

        // isEmpty is true for both null and "", so either case shows the spinner alone.
        if (!TextUtils.isEmpty(desc)) {
            TextView textView = new TextView(mActivity);
            textView.setText(desc);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = dp2px(12);
            container.addView(textView, textParams);
        }

        setContentView(container);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners show instead of the
            // dialog's default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
    }

    private int dp2px(float dp) {
        // The cast truncates the float. For example, 8 dp at density 1.75 gives 14.0 and becomes
        // 14, and 16 dp at density 1.33 gives 21.28 and becomes 21.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mActivity.getResources().getDisplayMetrics());
    }
}
