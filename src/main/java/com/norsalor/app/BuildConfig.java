package com.norsalor.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.autoserve.sdjk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "norsalor";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "2.1.7";
}
