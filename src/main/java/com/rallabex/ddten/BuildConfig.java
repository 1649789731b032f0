package com.rallabex.ddten;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rallabex.ddten";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.6.10";
  public static final int VERSION_CODE = 75;
}
