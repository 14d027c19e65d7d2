package com.pillow.mobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pillow.logger.BaseLogger;

/**
 * Device information for the common request params. Nothing initialises it, so it finds the
 * application context itself. Every getter returns "" rather than null when a value is unknown.
 */
public class MobileManager {

    private static final BaseLogger LOGGER = new BaseLogger("MobileManager");

    private static volatile MobileManager instance;

    private Context mContext;

    public static MobileManager getInstance() {
        if (instance == null) {
            synchronized (MobileManager.class) {
                if (instance == null) {
                    instance = new MobileManager();
                }
            }
        }
        return instance;
    }

    /**
     * The running application, through ActivityThread.currentApplication(); null before the
     * application exists.
     */
    private Context getContext() {
        if (mContext == null) {
            try {
                Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (application != null) {
                    mContext = ((Context) application).getApplicationContext();
                    if (mContext == null) {
                        mContext = (Context) application;
                    }
                }
            } catch (Exception e) {
                LOGGER.error(e);
            }
        }
        return mContext;
    }

    public String getAndroidId() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        try {
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            LOGGER.error(e);
            return "";
        }
    }

    /**
     * Needs READ_PHONE_STATE, and since Android 10 a privileged app; otherwise "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        Context context = getContext();
        if (context == null
                || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return nonNull(telephonyManager.getImei());
            }
            return nonNull(telephonyManager.getDeviceId());
        } catch (Exception e) {
            // SecurityException on Android 10 and later.
            LOGGER.warn("getImei --> " + e);
            return "";
        }
    }

    /**
     * The OAID comes only from the vendors' identifier services (MSA SDK), which are not part of
     * this library, so it is "".
     */
    public String getOaId() {
        return "";
    }

    public String getBrand() {
        return nonNull(Build.BRAND);
    }

    public String getModel() {
        return nonNull(Build.MODEL);
    }

    /**
     * "1" when the active network is a connected Wi-Fi network, otherwise "0".
     */
    @SuppressLint("MissingPermission")
    public String isWifi() {
        Context context = getContext();
        if (context == null) {
            return "0";
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return "0";
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "0";
        } catch (Exception e) {
            // SecurityException without ACCESS_NETWORK_STATE.
            LOGGER.warn("isWifi --> " + e);
            return "0";
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
