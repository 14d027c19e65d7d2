package com.sdk.phoneauth.base;

public final class R {
    public static final class drawable {
        public static final int phone_auth_line_gray = 0x7f0700f6;
    }

}
