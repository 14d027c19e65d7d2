/*
 * Runs the startup splash screen, with SplashPresenter deciding the steps and this activity
 * carrying them out on the UI thread. It can show a pre-authorization dialog, handle AuthorEvent
 * messages from the event bus, and show a channel splash. That splash is either an activity named
 * in manifest metadata or a bundled PNG that fades out. It ends by starting the game activity
 * named in metadata and finishing itself. The presenter is the inherited mPresenter cast to
 * SplashPresenter, and the ImageView and dialog fields are shared between the display and hide
 * steps.
 */
package com.sdk.author.ui.splash;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pillow.eventbus.Subscribe;
import com.pillow.eventbus.ThreadMode;
import com.pillow.permission.manager.PermissionManager;
import com.pillow.ui.BaseActivity;
import com.pillow.ui.interfaeces.IBasePresenter;
import com.pillow.ui.message.BaseMessageEvent;
import com.sdk.author.AuthorLogger;
import com.sdk.author.models.event.AuthorCode;
import com.sdk.author.models.event.AuthorEvent;
import com.sdk.author.ui.author.AuthorDialog;
import com.sdk.common.utils.ClassUtils;
import com.sdk.common.utils.MetaDataUtils;
import com.sdk.common.utils.ScreenUtils;

public class SplashActivity extends BaseActivity implements SplashContract.View {

	//========================> Static <========================//

	public static final int DEFAULT_CODE = 0;

	//========================> Field <========================//

	public AppCompatImageView channelImage;
	/**
	 * Kept so closeAllDialog can dismiss it; each showPreAuthorization call replaces it with a new
	 * dialog.
	 */
	public AuthorDialog authorDialog;

	//========================> Override(BaseActivity) <========================//

	@Override
	public final int initLayoutId() {
		// The layout, like the view id below, is looked up by its resource name at runtime rather
		// than through an R constant.
		return loadLayout("author_activity_splash");
	}

	@Override
	public final void initView() {
		// channelImage must be set here, since both the PNG loading and the fade-out step use it
		// without a null check.
		channelImage = (AppCompatImageView) findViewById(loadId("author_channel_img"));
	}

	@Override
	public final void initData() {
		((SplashPresenter) mPresenter).init();
	}

	@Override
	public final IBasePresenter initPresenter() {
		// The activity is passed twice, once as the context and once as the SplashContract.View
		// the presenter calls back.
		return new SplashPresenter(this, this);
	}

	//========================> Override <========================//

	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void onMessageEvent(BaseMessageEvent event) {

		try {
			// Only AuthorEvent is consumed here and returns early; any other event, or an
			// AuthorEvent whose handling throws, falls through to super.onMessageEvent.
			if (event instanceof AuthorEvent) {

				AuthorLogger.getLogger().debug("Author Message Event --> Event : " + event);

				// Codes other than the two cases below are logged and ignored.
				AuthorCode splashCode = (AuthorCode) event.getCode();

				switch (splashCode) {

					case grantedPreAuthor:
						((SplashPresenter) mPresenter).grantedPreAuthor();
						break;

					case finishChannelSplash:
						((SplashPresenter) mPresenter).finishChannelActivity();
						break;

				}
				return;
			}
		} catch (Exception e) {
			AuthorLogger.getLogger().error("处理消息事件异常", e);
		}

		super.onMessageEvent(event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded so that requests made through PermissionManager receive their results.
		PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void showChannelSplashActivity() {
		try {
			// Posted to the UI thread because the presenter may call view methods from any thread.
			runOnUiThread(this::startChannelSplashActivity);
		} catch (Exception e) {
			AuthorLogger.getLogger().error("展示渠道闪屏异常", e);
		}
	}

	private void startChannelSplashActivity() {

		Class clazz;

		String channelSplashActivity = MetaDataUtils.loadMetaDataValue(this, "ChannelSplashActivity", "");

		AuthorLogger.getLogger().debug("Channel Splash Activity : " + channelSplashActivity);

		// A missing or empty "ChannelSplashActivity" metadata value means there is no channel
		// splash, so the flow moves straight on through finishChannelActivity.
		if (TextUtils.isEmpty(channelSplashActivity)) {
			((SplashPresenter) mPresenter).finishChannelActivity();
			return;
		}

		clazz = ClassUtils.getInstance().loadClass(this, channelSplashActivity);

		AuthorLogger.getLogger().debug("Channel Splash Clazz : " + clazz);

		// A class name that cannot be loaded takes the same fallback as a missing one.
		if (clazz != null) {
			startActivity(new Intent(this, clazz));
			// This activity is not finished here; passing zero for both animations disables the
			// transition.
			overridePendingTransition(0, 0);
		} else {
			((SplashPresenter) mPresenter).finishChannelActivity();
		}
	}

	@Override
	public void showChannelSplashPng() {
		try {
			runOnUiThread(this::loadChannelSplashPng);
		} catch (Exception e) {
			AuthorLogger.getLogger().error("展示渠道闪屏图片异常", e);
		}
	}

	private void loadChannelSplashPng() {
		closeAllDialog();

		String splashAsset;

		// Orientation picks which bundled asset under assets/splash is shown.
		if (ScreenUtils.isScreenLandscape(this)) {
			splashAsset = "splash/channel_splash_landscape.png";
		} else {
			splashAsset = "splash/channel_splash_portrait.png";
		}

		AuthorLogger.getLogger().debug("Channel Splash : " + splashAsset);

		try {
			// On success the image is made visible and hidden 1500 ms later; on failure it is
			// hidden at once. Either way the flow reaches the game. Example: if the image is ready
			// at 0 ms, the hide step runs at 1500, the fade starts at 2300, ends at 5300, and then
			// the game is shown.
			Glide.with(this).load("file:///android_asset/" + splashAsset).listener(new RequestListener<Drawable>() {

				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {

					hideChannelSplashPng();

					// Returning false lets Glide carry on with its default handling of the
					// request.
					return false;
				}

				@Override
				public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {

					channelImage.setVisibility(View.VISIBLE);

					(new Handler(Looper.getMainLooper())).postDelayed(() -> {
						hideChannelSplashPng();
					}, 1500);

					return false;
				}
			}).into(channelImage);
		} catch (Exception e) {
			AuthorLogger.getLogger().error("加载渠道闪屏图异常", e);
			// A synchronous failure to start the load also continues to the game.
			hideChannelSplashPng();
		}
	}

	/**
	 * Fades out the channel splash image, then moves on to the game.
	 */
	public final void hideChannelSplashPng() {
		try {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
			alphaAnimation.setRepeatCount(0);
			// The fade begins 800 ms after this call and lasts 3000 ms.
			alphaAnimation.setDuration(3000);
			channelImage.setAnimation(alphaAnimation);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The image is removed only once the fade has finished, and only then does the
					// game start.
					channelImage.setVisibility(View.GONE);
					showGame();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			new Handler(Looper.getMainLooper()).postDelayed(alphaAnimation::start, 800);
		} catch (Exception e) {
			AuthorLogger.getLogger().error("关闭渠道闪屏图片异常", e);
		}
	}

	@Override
	public void showGame() {
		try {
			runOnUiThread(this::startGameActivity);
		} catch (Exception e) {
			AuthorLogger.getLogger().error("展示游戏界面异常", e);
		}
	}

	private void startGameActivity() {
		try {

			Class clazz;

			// Falls back to the default class name when the "GAME_ACTIVITY" metadata is absent.
			String activityName = MetaDataUtils.loadMetaDataValue(this, "GAME_ACTIVITY", "org.cocos2dx.javascript.AppActivity");

			AuthorLogger.getLogger().debug("Game Activity : " + activityName);

			clazz = ClassUtils.getInstance().loadClass(this, activityName);

			AuthorLogger.getLogger().debug("Game Clazz : " + clazz);

			// If the class cannot be loaded, no game is started, but the activity still finishes
			// below.
			if (clazz != null) {
				startActivity(new Intent(this, clazz));
			}
		} catch (Exception e) {
			AuthorLogger.getLogger().error(e);
		}

		((SplashPresenter) mPresenter).onDetached();

		// The presenter is detached and the splash is finished even if starting the game failed.
		finish();

		overridePendingTransition(0, 0);
	}

	@Override
	public void showPreAuthorization() {
		try {
			closeAllDialog();
			// closeAllDialog is queued first, so any earlier dialog is dismissed before this one
			// replaces the field.
			runOnUiThread(() -> {
				authorDialog = new AuthorDialog(this);
				authorDialog.show();
			});
		}catch (Exception e){
			AuthorLogger.getLogger().error("展示预授权异常", e);
		}
	}

	@Override
	public void closeAllDialog() {
		try {
			runOnUiThread(() -> {
				// The null check covers calls made before any dialog has been shown, such as from
				// the PNG path.
				if (null != authorDialog && authorDialog.isShowing()) {
					authorDialog.dismiss();
				}
			});
		}catch (Exception e){
			AuthorLogger.getLogger().error("关闭所有对话框异常", e);
		}
	}
}
