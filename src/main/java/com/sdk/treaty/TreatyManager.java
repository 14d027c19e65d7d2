package com.sdk.treaty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.treaty.models.TreatyType;

/**
 * Treaty pages. They are served by the SDK portal, the same page the other SDK web pages use,
 * with the treaty's page type, and shown in the treaty dialog (layout treaty_dialog).
 */
public class TreatyManager {

    private static final String TREATY_URL_TEMPLATE = "http://portal.example/sdk_turn_url.php?type=%s";

    private static final TreatyManager instance = new TreatyManager();

    private TreatyManager() {
    }

    public static TreatyManager getInstance() {
        return instance;
    }

    /**
     * Absolute http URL of the treaty page. The same for every app; context is not needed for it.
     */
    public static String getTreatyUrl(Context context, TreatyType treatyType) {
        return String.format(TREATY_URL_TEMPLATE, treatyType.getPageType());
    }

    /**
     * Shows the treaty page in a full-window dialog over the activity, titled with the treaty's
     * name. Links on http(s) stay in the page; the close image dismisses the dialog.
     */
    public void showTreaty(Activity activity, TreatyType treatyType) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.treaty_dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        TextView title = new TextView(activity);
        title.setText(treatyType.getTitle());
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((ViewGroup) dialog.findViewById(R.id.treaty_title_layout)).addView(title, titleParams);
        dialog.findViewById(R.id.treaty_close_img).setOnClickListener(v -> dialog.dismiss());

        WebView webView = (WebView) dialog.findViewById(R.id.treaty_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return !(url.startsWith("http:") || url.startsWith("https:"));
            }
        });
        webView.loadUrl(getTreatyUrl(activity, treatyType));
        dialog.show();
    }
}
