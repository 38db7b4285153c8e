package com.here.mapcreator.mobile.newapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.here.mapcreator.mobile.newapp";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.0.8";
  public static final int VERSION_CODE = 37;
}
