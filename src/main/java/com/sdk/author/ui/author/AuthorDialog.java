package com.sdk.author.ui.author;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pillow.eventbus.EventBus;
import com.pillow.ui.BaseDialog;
import com.pillow.ui.interfaeces.IBasePresenter;
import com.sdk.author.AuthorLogger;
import com.sdk.author.models.event.AuthorCode;
import com.sdk.author.models.event.AuthorEvent;
import com.sdk.common.utils.DimensionsUtils;
import com.sdk.common.utils.ScreenUtils;
import com.sdk.treaty.TreatyManager;
import com.sdk.treaty.models.TreatyType;

/**
 * Pre-authorization (privacy) dialog shown by SplashActivity on first launch.
 * <p>
 * The frame first holds the agree / disagree buttons. Agree posts
 * {@code AuthorEvent(AuthorCode.grantedPreAuthor)}; SplashActivity then stores the consent and
 * closes this dialog. Disagree switches to the exit frame: "consider" goes back, "exit" closes the
 * dialog and finishes the activity, so the game is never started. The treaty names in the text
 * open the treaty pages. The back key and outside touches do not close it.
 */
public class AuthorDialog extends BaseDialog<IBasePresenter> {

	//========================> Static <========================//

	private static final String USER_TREATY_NAME = "《用户协议》";
	private static final String USER_PRIVACY_NAME = "《隐私政策》";
	private static final int LINK_COLOR = Color.parseColor("#1182CC");

	//========================> Field <========================//

	private TextView titleTextView;
	private TextView contentTextView;
	private ViewGroup frameLayout;

	private View agreeView;
	private View disagreeView;
	private View considerView;
	private View exitView;

	//========================> Constructor <========================//

	public AuthorDialog(Activity activity) {
		super(activity);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	//========================> Override(BaseDialog) <========================//

	@Override
	protected IBasePresenter initPresenter() {
		// The dialog only posts its result on the EventBus, so it has no presenter.
		return null;
	}

	@Override
	protected int initLayoutId() {
		return loadLayout("author_dialog_author");
	}

	@Override
	protected void initView() {
		titleTextView = (TextView) rootView.findViewById(loadId("author_title_tv"));
		contentTextView = (TextView) rootView.findViewById(loadId("author_content_tv"));
		frameLayout = (ViewGroup) rootView.findViewById(loadId("author_frame_layout"));
		contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		contentTextView.setHighlightColor(Color.TRANSPARENT);
	}

	@Override
	protected void initData() {
		showPreAuthorFrame();
	}

	/**
	 * Same size as the pre-authorization case of com.obnofen.sdk.ui.base.BaseDialog: half the
	 * width and nine tenths of the height in landscape, four fifths by two thirds in portrait.
	 */
	@Override
	protected int initDialogWidth() {
		int screenWidth = DimensionsUtils.getPhoneWidthPixels(mActivity);
		return ScreenUtils.isScreenLandscape(mActivity) ? screenWidth / 2 : screenWidth / 5 * 4;
	}

	@Override
	protected int initDialogHeight() {
		int screenHeight = DimensionsUtils.getPhoneHeightPixels(mActivity);
		return ScreenUtils.isScreenLandscape(mActivity) ? screenHeight / 10 * 9 : screenHeight / 3 * 2;
	}

	@Override
	public void onClick(View v) {
		if (v == agreeView) {
			AuthorLogger.getLogger().debug("AuthorDialog --> 同意");
			EventBus.getDefault().post(new AuthorEvent(AuthorCode.grantedPreAuthor));
		} else if (v == disagreeView) {
			AuthorLogger.getLogger().debug("AuthorDialog --> 不同意");
			showExitFrame();
		} else if (v == considerView) {
			showPreAuthorFrame();
		} else if (v == exitView) {
			AuthorLogger.getLogger().debug("AuthorDialog --> 退出");
			dismiss();
			mActivity.finish();
		}
	}

	//========================> Frame <========================//

	private void showPreAuthorFrame() {
		titleTextView.setText("个人信息保护指引");
		String appName = String.valueOf(mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()));
		contentTextView.setText(buildTreatyText(
				"欢迎来到" + appName + "！我们依据相关法律法规制定了",
				"，请您在点击同意之前仔细阅读并充分理解相关条款。\n"
						+ "为向您提供游戏服务，我们会在您同意后收集必要的设备信息（设备标识符、设备型号、系统版本、网络状态），"
						+ "并使用存储权限保存游戏数据与缓存。\n"
						+ "如您同意以上内容，请点击“同意”开始使用我们的服务。"));

		View frame = inflateFrame("author_layout_frame_pre_author");
		agreeView = setFrameButton(frame, "author_agree_btn", "同意");
		disagreeView = setFrameButton(frame, "author_disagree_btn", "不同意");
		considerView = null;
		exitView = null;
	}

	private void showExitFrame() {
		titleTextView.setText("温馨提示");
		contentTextView.setText(buildTreatyText(
				"我们非常重视对您个人信息的保护。您需要同意",
				"后才能继续使用本游戏。如您仍不同意，将无法进入游戏。"));

		View frame = inflateFrame("author_layout_frame_exit");
		considerView = setFrameButton(frame, "author_consider_btn", "再想想");
		exitView = setFrameButton(frame, "author_exit_btn", "退出游戏");
		agreeView = null;
		disagreeView = null;
	}

	private View inflateFrame(String layoutName) {
		frameLayout.removeAllViews();
		return LayoutInflater.from(mActivity).inflate(loadLayout(layoutName), frameLayout, true);
	}

	private View setFrameButton(View frame, String idName, String text) {
		TextView button = (TextView) frame.findViewById(loadId(idName));
		button.setText(text);
		button.setOnClickListener(this);
		return button;
	}

	/**
	 * prefix + 《用户协议》 + "和" + 《隐私政策》 + suffix, the two names opening their treaty pages.
	 */
	private CharSequence buildTreatyText(String prefix, String suffix) {
		SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
		appendTreatyLink(builder, USER_TREATY_NAME, TreatyType.USER_TREATY);
		builder.append("和");
		appendTreatyLink(builder, USER_PRIVACY_NAME, TreatyType.USER_PRIVACY);
		builder.append(suffix);
		return builder;
	}

	private void appendTreatyLink(SpannableStringBuilder builder, String name, final TreatyType treatyType) {
		int start = builder.length();
		builder.append(name);
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				TreatyManager.getInstance().showTreaty(mActivity, treatyType);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setColor(LINK_COLOR);
				ds.setUnderlineText(false);
			}
		}, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
