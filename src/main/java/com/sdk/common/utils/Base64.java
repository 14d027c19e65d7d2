package com.sdk.common.utils;

/**
 * Base64 with a single-argument decode, over android.util.Base64 with DEFAULT flags.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
