package com.sdk.author.ui.splash;

import android.app.Activity;

import com.pillow.ui.BasePresenter;
import com.sdk.author.AuthorLogger;
import com.sdk.common.manager.CommonCacheManager;

/**
 * Decides the next splash step. The view methods post to the UI thread themselves.
 */
public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {

	public SplashPresenter(Activity activity, SplashContract.View view) {
		super(activity, view);
	}

	/**
	 * First launch (no consent stored): the pre-authorization dialog. Otherwise straight on to the
	 * channel splash.
	 */
	@Override
	public void init() {
		boolean granted = CommonCacheManager.isGrantedPreAuthor(mActivity);
		AuthorLogger.getLogger().debug("Splash init --> isGrantedPreAuthor : " + granted);
		if (granted) {
			mView.showChannelSplashActivity();
		} else {
			mView.showPreAuthorization();
		}
	}

	/**
	 * The user agreed: the consent is stored, so later launches skip the dialog, and the splash
	 * goes on.
	 */
	@Override
	public void grantedPreAuthor() {
		CommonCacheManager.setGrantedPreAuthor(mActivity, true);
		mView.closeAllDialog();
		mView.showChannelSplashActivity();
	}

	/**
	 * The channel splash activity is done (or there is none): the channel splash image comes
	 * next, and the game after it.
	 */
	@Override
	public void finishChannelActivity() {
		mView.showChannelSplashPng();
	}
}
