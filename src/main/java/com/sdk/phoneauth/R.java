package com.sdk.phoneauth;

public final class R {

    public static final class layout {

        public static final int phone_auth_aliyun_auth_other_view = 2131427426;
        public static final int phone_auth_atvitiy_treaty = 2131427427;
    }

    public static final class id {

        public static final int closeImageView = 2131230842;

        public static final int container_other = 2131230860;

        public static final int iv_account_sign_in = 2131230956;
        public static final int iv_phone_sign_in = 2131230981;
        public static final int iv_wechat_sign_in = 2131231323;

        public static final int  rv_account_sign_in = 2131231067;
        public static final int rv_phone_sign_in = 2131231068;
        public static final int rv_wechat_sign_in = 2131231396;

        public static final int titleContainer = 2131231133;

        public static final int titleTextView = 2131231135;

        public static final int treatyWebView = 2131231142;
    }

    public static final class drawable {
        public static final int phone_auth_pic_close = 2131165431;
    }
}
