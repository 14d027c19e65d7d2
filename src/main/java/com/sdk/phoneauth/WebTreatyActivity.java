/*
 * Full-screen page that shows one agreement document in a WebView, under a colored title bar with
 * a close button. onCreate sets the WebView data-directory suffix when needed, inflates the
 * layout, applies the orientation from the launching intent, and then wires up the title bar and
 * WebView before loading the intent's url. Tapping the close image finishes the activity, and
 * links are followed inside the same view only for http and https.
 */
package com.sdk.phoneauth;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.common.utils.Logger;
import com.sdk.common.utils.ResourceHelper;

import java.util.Objects;

public class WebTreatyActivity extends Activity implements View.OnClickListener {
    private RelativeLayout titleContainer;
    private TextView titleTextView;
    private ImageView closeImageView;
    private WebView treatyWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 28 a WebView data directory cannot be shared between processes of one app. In
        // any process other than the main one, the process name is used as the suffix; it must be
        // set before the layout creates the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Logger.debug("PackageName : " + getApplicationContext().getPackageName() + " , ProcessName : " + Application.getProcessName());
            // Objects.equals accepts a null process name; in the main process the two names match
            // and the default directory is kept.
            if (!Objects.equals(getApplicationContext().getPackageName(), Application.getProcessName())) {
                Logger.debug("Set Data Directory Suffix");
                WebView.setDataDirectorySuffix(Application.getProcessName());
            }
        }

        setContentView(R.layout.phone_auth_atvitiy_treaty);

        // The url, name and orientation come from the starting intent's extras; a missing string
        // extra comes back as null.
        String url = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("name");
        // Without an orientation extra, the page is locked to portrait.
        int orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(orientation);

        titleContainer = (RelativeLayout) findViewById(R.id.titleContainer);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        closeImageView = (ImageView) findViewById(R.id.closeImageView);
        treatyWebView = (WebView) findViewById(R.id.treatyWebView);

        initTitleContainer(name);
        initWebView();
        treatyWebView.loadUrl(url);
    }

    private void initTitleContainer(String titleStr) {
        closeImageView.setOnClickListener(this);
        // A result of 0 is taken to mean no theme color and is replaced by the fixed fallback
        // color.
        int themeColor = ResourceHelper.getColor(this, "issue_theme_brown");
        if (themeColor == 0) {
            themeColor = Color.parseColor("#1182CC");
        }
        titleTextView.setText(titleStr);
        titleContainer.setBackgroundColor(themeColor);
    }

    private void initWebView() {
        WebSettings webSettings = treatyWebView.getSettings();
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);

        webSettings.setDatabaseEnabled(true);
        treatyWebView.setVerticalScrollbarOverlay(false);
        webSettings.setUseWideViewPort(true);
        // These calls override the earlier ones above: the page ends up zoomable by gesture with
        // the on-screen zoom controls hidden, and the cache mode ends as LOAD_CACHE_ELSE_NETWORK,
        // which uses cached copies even when they have expired.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        treatyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("-----------------shouldOverrideUrlLoading-------------" + url);
                // Returning true for every URL turns off the WebView's default handling: http and
                // https links load in this same view, and any other scheme is dropped rather than
                // passed to another app.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the close image is registered with this listener, and tapping it simply finishes
        // the activity.
        if (view == closeImageView) {
            finish();
        }
    }
}
