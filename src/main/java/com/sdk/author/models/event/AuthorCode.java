package com.sdk.author.models.event;

/**
 * Codes of AuthorEvent, handled by SplashActivity.
 */
public enum AuthorCode {

	/**
	 * The user agreed to the pre-authorization dialog. Posted by AuthorDialog.
	 */
	grantedPreAuthor,

	/**
	 * The channel splash activity (meta-data "ChannelSplashActivity") has finished. Posted by that
	 * activity.
	 */
	finishChannelSplash
}
