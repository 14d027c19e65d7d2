package com.sdk.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Argument and input-format checks.
 */
public class CheckUtils {

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Chinese name of 2 to 15 characters; minority names may join parts with "·".
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");

    /**
     * 18-character resident id: 17 digits and a check character (digit or X).
     */
    private static final Pattern ID_PATTERN = Pattern.compile("^\\d{17}[\\dXx]$");

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static final int PASSWORD_MIN_LENGTH = 6;

    private static final int PASSWORD_MAX_LENGTH = 20;

    private CheckUtils() {
    }

    /**
     * Returns ref, or throws NullPointerException(msg) when it is null.
     */
    public static <T> T checkNotNull(T ref, String msg) {
        if (ref == null) {
            throw new NullPointerException(msg);
        }
        return ref;
    }

    /**
     * True when phone is a valid mainland mobile number.
     */
    public static boolean checkPhoneFormat(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * Returns null when the password and its confirmation pass, otherwise the message to show.
     */
    public static String verifyPasswordFormat(String password, String passwordConfirm) {
        if (TextUtils.isEmpty(password)) {
            return "密码不能为空";
        }
        if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
            return "密码长度为" + PASSWORD_MIN_LENGTH + "-" + PASSWORD_MAX_LENGTH + "位";
        }
        if (TextUtils.isEmpty(passwordConfirm)) {
            return "确认密码不能为空";
        }
        if (!TextUtils.equals(password, passwordConfirm)) {
            return "两次输入的密码不一致";
        }
        return null;
    }

    /**
     * True when name is a valid Chinese real name.
     */
    public static boolean isLegalName(String name) {
        return name != null
                && name.length() >= 2
                && name.length() <= 15
                && NAME_PATTERN.matcher(name).matches();
    }

    /**
     * True when idNumber is a valid 18-character resident id (format and check character).
     */
    public static boolean isLegalId(String idNumber) {
        if (idNumber == null || !ID_PATTERN.matcher(idNumber).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < ID_WEIGHTS.length; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        char checkCode = ID_CHECK_CODES[sum % 11];
        return Character.toUpperCase(idNumber.charAt(17)) == checkCode;
    }
}
