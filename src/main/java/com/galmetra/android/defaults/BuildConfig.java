package com.galmetra.android.defaults;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galmetra.android.cifigroup";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "defaults";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "5.3.1";
}
