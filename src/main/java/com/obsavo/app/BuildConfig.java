package com.obsavo.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obsavo.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 98;
  public static final String VERSION_NAME = "5.2.3";
  public static final boolean LOG_DEBUG = false;
}
