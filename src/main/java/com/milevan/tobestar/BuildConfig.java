package com.milevan.tobestar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  public static final String APPLICATION_ID = "com.milevan.tobestar";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3510;
  public static final String VERSION_NAME = "3.5.1";
}
