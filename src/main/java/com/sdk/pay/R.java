package com.sdk.pay;

public final class R {

	public static final class layout {
		public static final int layout_app_pay = 2131427412;

		public static final int layout_h5_pay = 2131427413;
	}

	public static final class id {
		public static final int pay_title_layout = 2131231029;

		public static final int pay_web = 2131231030;

		public static final int shell_close_img = 2131231086;

	}

	public static final class drawable {
		public static final int pay_close = 2131165429;

		public static final int shell_bg_rc_white_s1_darker_gray = 2131165432;
	}
}
