/*
 * Lazily creates one shared BaseLogger tagged "Payment" and forwards warn, debug and error calls
 * to it.
 */
package com.sdk.pay;

import com.pillow.logger.BaseLogger;

public abstract class PaymentLogger {
	
	//========================> Field <========================//
	
	private static BaseLogger logger;
	
	//========================> Get <========================//
	
	private static BaseLogger getLogger() {
		// The logger is created on the first log call, not when the class loads.
		if (null == logger) {
			logger = new BaseLogger("Payment");
		}
		return logger;
	}
	
	//========================> Logger <========================//
	
	public static void warn(String msg) {
		getLogger().warn(msg);
		
	}
	
	public static void debug(String msg) {
		getLogger().debug(msg);
	}
	
	public static void error(Exception exception) {
		getLogger().error(exception);
	}
	
}
