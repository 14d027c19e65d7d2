/*
 * Grants the phone permissions and sets a line number before the host starts, then expects the
 * first dialog after login to carry the user treaty link. That link must start WebTreatyActivity
 * showing the treaty's title and the URL TreatyManager gives for USER_TREATY, and its close button
 * must finish it. The phone login screen's privacy link must open a dialog whose WebView loads the
 * privacy URL. Closing that dialog must leave the login screen showing. clickLink walks the view
 * tree to find a ClickableSpan by its text.
 */
package com.sdk.treaty;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.sdk.phoneauth.WebTreatyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.SdkHost;

/** Treaty links of the one-key auth page (WebTreatyActivity) and of the login screen (TreatyManager's dialog). */
@RunWith(RobolectricTestRunner.class)
public class TreatyPagesTest {

    /** Clicks the link in the view tree whose text is the given name. */
    private static boolean clickLink(View view, String name) {
        // Only spanned text can hold ClickableSpans. The text a span covers must equal name
        // exactly, brackets included.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(name)) {
                    // Calls onClick with the TextView as the widget, as a tap would, and stops at
                    // the first match.
                    span.onClick(view);
                    return true;
                }
            }
        }
        // Depth-first over the children. The first true return ends the search, so no second link
        // is clicked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickLink(((ViewGroup) view).getChildAt(i), name)) return true;
            }
        }
        // Returns false when no view in this subtree holds the link.
        return false;
    }

    @Test
    public void treatyLinksOpenTheTreatyPages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before startAndInit so that the SDK sees the permissions and the number from init
        // on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
        SdkHost host = SdkHost.startAndInit();
        try {
            host.user.login();
            // clickLink sits inside the wait condition, so the click is retried until the dialog
            // shows and holds the link.
            runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && clickLink(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "《用户协议》"), 10);
            Dialog authPage = ShadowDialog.getLatestDialog();

            // One-key auth page: the link opens WebTreatyActivity with the treaty's URL and name.
            Intent page = shadowOf(host.game).getNextStartedActivity();
            // Resolves the started intent through the package manager to check the target activity
            // by class name.
            ResolveInfo target = app.getPackageManager().resolveActivity(page, 0);
            assertEquals(WebTreatyActivity.class.getName(), target.activityInfo.name);
            WebTreatyActivity treaty = Robolectric.buildActivity(WebTreatyActivity.class, page).setup().get();
            assertEquals("《用户协议》", ((TextView) treaty.findViewById(com.sdk.phoneauth.R.id.titleTextView)).getText().toString());
            WebView web = treaty.findViewById(com.sdk.phoneauth.R.id.treatyWebView);
            // The expected URL comes from TreatyManager itself, so the check follows whatever URL
            // it returns.
            assertEquals(TreatyManager.getTreatyUrl(app, com.sdk.treaty.models.TreatyType.USER_TREATY), shadowOf(web).getLastLoadedUrl());
            treaty.findViewById(com.sdk.phoneauth.R.id.closeImageView).performClick();
            assertTrue(treaty.isFinishing());

            // The phone login screen: its treaty link opens TreatyManager's dialog on the privacy page.
            authPage.findViewById(host.id("rv_phone_sign_in")).performClick();
            runUntil(() -> showing(PhoneLoginDialog.class) != null, 10);
            // The link is searched for only inside tv_treaty.
            assertTrue(clickLink(showing(PhoneLoginDialog.class).findViewById(host.id("tv_treaty")), "《隐私政策》"));
            // Taken right after the click, the latest dialog is the treaty dialog.
            Dialog dialog = ShadowDialog.getLatestDialog();
            WebView dialogWeb = dialog.findViewById(R.id.treaty_web);
            assertNotNull(dialogWeb);
            assertEquals("http://portal.example/sdk_turn_url.php?type=userPrivacy", shadowOf(dialogWeb).getLastLoadedUrl());
            dialog.findViewById(R.id.treaty_close_img).performClick();
            assertFalse(dialog.isShowing());
            assertNotNull(showing(PhoneLoginDialog.class));
        } finally {
            host.stop();
        }
    }
}
