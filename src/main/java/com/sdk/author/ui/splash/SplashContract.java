package com.sdk.author.ui.splash;

import com.pillow.ui.interfaeces.IBasePresenter;
import com.pillow.ui.interfaeces.IBaseView;

/**
 * Splash steps: pre-authorization dialog, channel splash activity, channel splash image, game.
 */
public interface SplashContract {

	interface View extends IBaseView {

		void showChannelSplashActivity();

		void showChannelSplashPng();

		void showGame();

		void showPreAuthorization();

		void closeAllDialog();
	}

	interface Presenter extends IBasePresenter {

		void init();

		void grantedPreAuthor();

		void finishChannelActivity();
	}

}
