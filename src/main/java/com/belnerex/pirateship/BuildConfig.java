package com.belnerex.pirateship;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean BETA_API = false;
  public static final String APPLICATION_ID = "com.belnerex.holidaypirates";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "holidaypirates";
  public static final int VERSION_CODE = 285;
  public static final String VERSION_NAME = "2.8.5";

  public static final String HTTP_USER = "";

  public static final String HTTP_PASS = "";
}
