package com.sdk.author;

import com.pillow.logger.BaseLogger;

/**
 * Shared logger of the author (pre-authorization and splash) module, tag "Author".
 */
public abstract class AuthorLogger {

	//========================> Field <========================//

	private static BaseLogger logger;

	//========================> Get <========================//

	/**
	 * Created on first use.
	 */
	public static BaseLogger getLogger() {
		if (null == logger) {
			logger = new BaseLogger("Author");
		}
		return logger;
	}
}
