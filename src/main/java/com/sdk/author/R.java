package com.sdk.author;

public final class R {

	public static final class layout {
		public static final int author_activity_splash = 2131427438;
		public static final int author_dialog_author = 2131427439;
		public static final int author_item_devices = 2131427440;
		public static final int author_item_storage = 2131427441;
		public static final int author_layout_frame_exit = 2131427442;
		public static final int author_layout_frame_pre_author = 2131427443;
	}

	public static final class id {
		public static final int author_agree_btn = 2131231254;
		public static final int author_channel_img = 2131231255;
		public static final int author_consider_btn = 2131231256;
		public static final int author_content_tv = 2131231257;
		public static final int author_disagree_btn = 2131231258;
		public static final int author_exit_btn = 2131231259;
		public static final int author_frame_layout = 2131231260;
		public static final int author_title_tv = 2131231261;
	}

	public static final class drawable {
		public static final int author_bg_rc_gradient_theme_15 = 2131165464;
		public static final int author_bg_rc_gradient_theme_30 = 2131165465;
		public static final int author_bg_rc_solid_white_s1_gray_15 = 2131165466;
		public static final int author_bg_rc_solid_white_s1_gray_30 = 2131165467;
		public static final int author_circle_rc_solid_black_s1_black_10 = 2131165468;
		public static final int author_close = 2131165469;
		public static final int author_dialog_bg = 2131165470;
	}

	public static final class color {
		public static final int author_black = 2131034238;
		public static final int author_gray = 2131034239;
		public static final int author_transparent_black = 2131034240;
		public static final int author_white = 2131034241;
	}
}
