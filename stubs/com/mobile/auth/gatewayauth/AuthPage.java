/*
 * Part of the stand-in for the one-key phone-number sign-in SDK (com.mobile.auth.gatewayauth),
 * which no package registry serves: the auth page, a Dialog on the activity given to
 * PhoneNumberAuthHelper.getLoginToken. It shows the masked SIM number, the login button and the
 * terms as AuthUIConfig sets them (offsets in dp below a 50dp title bar), then inflates every
 * registered xml layout over the whole page and hands each inflated view to its delegate, so the
 * layout's own views and listeners work. Images are drawable names looked up in the app package.
 * A term's link opens the app's page for the configured protocol action (extras "url", "name",
 * "orientation"), or the browser when no action is set.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

class AuthPage {

    private static final int NAV_HEIGHT_DP = 50;

    private final Activity activity;
    private final PhoneNumberAuthHelper helper;
    private final AuthUIConfig config;
    private final Dialog dialog;
    private CheckBox checkBox;
    private Button loginButton;
    private ProgressBar loading;

    AuthPage(Activity activity, PhoneNumberAuthHelper helper, AuthUIConfig config, List<AuthRegisterXmlConfig> xmlConfigs,
             String number, boolean expandCheckedScope) {
        this.activity = activity;
        this.helper = helper;
        this.config = config;
        // This stub draws the page as a Dialog over the caller's activity, whereas the SDK opens
        // its own authorization activity, so here a back press reaches cancelPage through
        // onBackPressed and the page closes when the dialog is dismissed.
        this.dialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {
                cancelPage();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                AuthPage.this.helper.onPageClosed(AuthPage.this);
            }
        });

        FrameLayout root = new FrameLayout(activity);
        int backgroundId = drawableId(config.pageBackgroundPath);
        if (backgroundId != 0) {
            root.setBackgroundResource(backgroundId);
        } else {
            root.setBackgroundColor(Color.WHITE);
        }
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(buildNavBar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(NAV_HEIGHT_DP)));
        column.addView(buildBody(number, expandCheckedScope), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(activity);
        for (AuthRegisterXmlConfig xmlConfig : xmlConfigs) {
            View view = inflater.inflate(xmlConfig.layoutId, root, false);
            root.addView(view);
            if (xmlConfig.delegate != null) {
                xmlConfig.delegate.onViewCreated(view);
            }
        }
        dialog.setContentView(root);
    }

    void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = config.dialogWidth > 0 ? dp(config.dialogWidth) : ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = config.dialogHeight > 0 ? dp(config.dialogHeight) : ViewGroup.LayoutParams.MATCH_PARENT;
        if (config.dialogBottom) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (config.dialogWidth > 0) {
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = dp(config.dialogOffsetX);
            params.y = dp(config.dialogOffsetY);
        }
        window.setAttributes(params);
    }

    void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    boolean isChecked() {
        return config.checkboxHidden || checkBox.isChecked();
    }

    void hideLoading() {
        loading.setVisibility(View.GONE);
        loginButton.setEnabled(true);
    }

    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        loginButton.setEnabled(false);
    }

    private void cancelPage() {
        helper.click("700000", activity, null);
        helper.onPageCancelled();
        if (!helper.userControlCancel) {
            dismiss();
        }
    }

    private View buildNavBar() {
        FrameLayout nav = new FrameLayout(activity);
        nav.setBackgroundColor(config.navColor);
        TextView title = new TextView(activity);
        title.setText(config.navText);
        title.setTextColor(config.navTextColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.navTextSizeDp);
        nav.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (!config.navReturnHidden) {
            TextView back = new TextView(activity);
            back.setText("返回");
            back.setTextColor(config.navTextColor);
            back.setPadding(dp(15), 0, dp(15), 0);
            back.setGravity(Gravity.CENTER_VERTICAL);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPage();
                }
            });
            nav.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        }
        return nav;
    }

    private View buildBody(String number, boolean expandCheckedScope) {
        FrameLayout body = new FrameLayout(activity);

        if (!config.logoHidden) {
            ImageView logo = new ImageView(activity);
            int logoId = drawableId(config.logoImgPath);
            if (logoId != 0) {
                logo.setImageResource(logoId);
            }
            logo.setScaleType(config.logoScaleType);
            body.addView(logo, placed(config.logoWidth > 0 ? dp(config.logoWidth) : ViewGroup.LayoutParams.WRAP_CONTENT,
                    config.logoHeight > 0 ? dp(config.logoHeight) : ViewGroup.LayoutParams.WRAP_CONTENT, config.logoOffsetY));
        }

        // The SDK's page shows a slogan line under the number, and this stub draws none.
        TextView numberView = new TextView(activity);
        numberView.setText(mask(number));
        numberView.setTextColor(config.numberColor);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.numberSizeDp);
        body.addView(numberView, placed(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.numFieldOffsetY));

        FrameLayout loginBox = new FrameLayout(activity);
        loginButton = new Button(activity);
        loginButton.setText(config.logBtnText);
        loginButton.setTextColor(config.logBtnTextColor);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.logBtnTextSizeDp);
        int buttonBackgroundId = drawableId(config.logBtnBackgroundPath);
        if (buttonBackgroundId != 0) {
            loginButton.setBackgroundResource(buttonBackgroundId);
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        loginBox.addView(loginButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(activity);
        loading.setVisibility(View.GONE);
        loginBox.addView(loading, new FrameLayout.LayoutParams(dp(config.logBtnHeight - 10), dp(config.logBtnHeight - 10), Gravity.CENTER));
        body.addView(loginBox, placed(config.logBtnWidth > 0 ? dp(config.logBtnWidth) : ViewGroup.LayoutParams.MATCH_PARENT,
                dp(config.logBtnHeight), config.logBtnOffsetY));

        if (!config.switchAccHidden) {
            TextView switchView = new TextView(activity);
            switchView.setText("切换到其他方式");
            switchView.setTextColor(config.privacyBaseColor);
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.click("700001", activity, null);
                    helper.onSwitchClicked();
                }
            });
            body.addView(switchView, placed(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    config.logBtnOffsetY + config.logBtnHeight + 10));
        }

        LinearLayout privacy = new LinearLayout(activity);
        privacy.setOrientation(LinearLayout.HORIZONTAL);
        privacy.setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(activity);
        checkBox.setChecked(config.privacyState);
        int checkboxImageId = drawableId(config.checkedImgPath);
        if (checkboxImageId != 0) {
            checkBox.setButtonDrawable(checkboxImageId);
        }
        if (expandCheckedScope) {
            // The "agree" words belong to the checkbox, so tapping them ticks it too.
            checkBox.setText("我已阅读并同意");
            checkBox.setTextColor(config.privacyBaseColor);
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.click("700003", activity, json("isChecked", checkBox.isChecked()));
            }
        });
        checkBox.setVisibility(config.checkboxHidden ? View.GONE : View.VISIBLE);
        privacy.addView(checkBox);
        TextView terms = new TextView(activity);
        terms.setTextColor(config.privacyBaseColor);
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        terms.setText(termsText(!expandCheckedScope || config.checkboxHidden));
        privacy.addView(terms);
        body.addView(privacy, placed(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.privacyOffsetY));
        return body;
    }

    private void login() {
        boolean checked = isChecked();
        helper.click("700002", activity, json("isChecked", checked));
        if (!checked) {
            if (config.privacyAlertIsNeedShow) {
                showPrivacyAlert();
            } else if (!config.logBtnToastHidden) {
                Toast.makeText(activity, "请同意服务条款", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        showLoading();
        helper.onLoginClicked();
    }

    /**
     * This stub uses a plain AlertDialog where the SDK shows its own styled privacy alert, so only
     * the configured title is applied and the button texts are fixed.
     */
    private void showPrivacyAlert() {
        new AlertDialog.Builder(activity)
                .setTitle(config.privacyAlertTitleContent)
                .setMessage(termsText(false))
                .setNegativeButton("取消", null)
                .setPositiveButton("同意并继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        checkBox.setChecked(true);
                        if (config.privacyAlertIsNeedAutoLogin) {
                            login();
                        }
                    }
                })
                .show();
    }

    /**
     * Only the app's two configured terms are listed, while the SDK's page also puts the carrier's
     * own service terms in this line.
     */
    private CharSequence termsText(boolean withAgreeWords) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (withAgreeWords) {
            text.append("我已阅读并同意");
        }
        appendTerm(text, config.privacyOneName, config.privacyOneUrl);
        if (!TextUtils.isEmpty(config.privacyOneName) && !TextUtils.isEmpty(config.privacyTwoName)) {
            text.append("和");
        }
        appendTerm(text, config.privacyTwoName, config.privacyTwoUrl);
        return text;
    }

    private void appendTerm(SpannableStringBuilder text, final String name, final String url) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int start = text.length();
        text.append(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JSONObject detail = new JSONObject();
                try {
                    detail.put("name", name);
                    detail.put("url", url);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                helper.click("700004", activity, detail.toString());
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(config.protocolAction)) {
                    activity.startActivity(new Intent(config.protocolAction).setPackage(config.packageName)
                            .putExtra("url", url).putExtra("name", name).putExtra("orientation", config.screenOrientation));
                } else if (!TextUtils.isEmpty(url)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(config.privacyColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private FrameLayout.LayoutParams placed(int width, int height, int offsetYDp) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = dp(offsetYDp);
        return params;
    }

    /**
     * Shown as the carrier pages show it: 138****8000.
     */
    private static String mask(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        if (digits.length() < 11) {
            return number;
        }
        return digits.substring(0, 3) + "****" + digits.substring(digits.length() - 4);
    }

    private static String json(String key, boolean value) {
        JSONObject object = new JSONObject();
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    private int drawableId(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
