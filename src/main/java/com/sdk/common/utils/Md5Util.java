package com.sdk.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as text.
 */
public class Md5Util {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private Md5Util() {
    }

    /**
     * 32-character lower-case hex MD5 of the UTF-8 bytes of str. Returns "" if MD5 is unavailable.
     */
    public static String getMd5String(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(str.getBytes(StandardCharsets.UTF_8));
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(hex);
        } catch (java.security.NoSuchAlgorithmException e) {
            Logger.error(e);
            return "";
        }
    }
}
