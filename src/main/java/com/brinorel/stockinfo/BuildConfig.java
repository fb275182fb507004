package com.brinorel.stockinfo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brinorel.stockinfo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 436;
  public static final String VERSION_NAME = "1.436";
}
