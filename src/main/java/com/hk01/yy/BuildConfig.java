package com.hk01.yy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.kaifei.rzlmtg2apkk.w6kw";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 24090300;
  public static final String VERSION_NAME = "1.0.0";
}
