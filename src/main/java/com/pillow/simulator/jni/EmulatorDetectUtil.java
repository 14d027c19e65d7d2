/*
 * Decides once whether the app is running on an emulator, by matching the android.os.Build fields
 * against known emulator markers. isSimulator computes the answer through checkBuild and keeps it
 * in a static field, and later calls return that stored answer.
 */
package com.pillow.simulator.jni;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Emulator check on the android.os.Build properties. The result is worked out once and cached;
 * it never throws.
 */
public class EmulatorDetectUtil {

    /**
     * A null value means the answer is not computed yet. Two threads on the first call may both
     * run checkBuild, but both store the same value.
     */
    private static volatile Boolean simulator;

    private EmulatorDetectUtil() {
    }

    public static boolean isSimulator(Context context) {
        if (simulator == null) {
            boolean result;
            try {
                result = checkBuild();
            } catch (Throwable t) {
                // The answer is cached even when checkBuild throws, so an error is stored as false
                // and the check is never retried.
                result = false;
            }
            simulator = result;
        }
        return simulator;
    }

    private static boolean checkBuild() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String manufacturer = lower(Build.MANUFACTURER);
        String brand = lower(Build.BRAND);
        String device = lower(Build.DEVICE);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        String board = lower(Build.BOARD);

        // Any single marker is enough, except brand and device, which must both start with
        // "generic". For example, a hardware value of "ranchu" alone returns true.
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("vbox")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || model.startsWith("sdk_gphone")
                || manufacturer.contains("genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || product.equals("sdk")
                || product.equals("google_sdk")
                || product.startsWith("sdk_")
                || product.contains("vbox86p")
                || product.contains("emulator")
                || product.contains("simulator")
                || product.contains("nox")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.contains("vbox86")
                || hardware.contains("nox")
                || board.contains("nox");
    }

    private static String lower(String value) {
        // Locale.US keeps the lowercasing independent of the device locale, so letters such as 'I'
        // map the same everywhere. A null field becomes "" so that no check throws.
        return value == null ? "" : value.toLowerCase(Locale.US);
    }
}
