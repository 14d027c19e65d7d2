package support;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/** ShadowWebView that also keeps what WebView.postUrl was given (Robolectric's own records loadUrl only). */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {

    public String postedUrl;
    public String postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData, StandardCharsets.UTF_8);
    }
}
