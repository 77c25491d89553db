package com.evlalor.rpo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // Fields from build type: release
  public static final boolean DEBUG = false;
  // Fields from product flavor: _360store_01
  public static final String FLAVOR = "_360store_01";
  public static final boolean isDebug = false;
  public static final boolean isRelease = true;
  public static final boolean isWeb6 = false;
  public static final String APPLICATION_ID = "com.evlalor.rpo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "1.0.0";
}
