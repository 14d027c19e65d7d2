package com.sdk.treaty;

public final class R {

    public static final class drawable {
        public static final int treaty_close_white = 2131165436;
    }

    public static final class id {
        public static final int treaty_close_img = 2131231143;
        public static final int treaty_content_layout = 2131231144;
        public static final int treaty_title_layout = 2131231145;
        public static final int treaty_web = 2131231146;
    }

    public static final class layout {
        public static final int treaty_dialog = 2131427432;
    }
}
