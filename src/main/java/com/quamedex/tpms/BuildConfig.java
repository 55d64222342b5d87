package com.quamedex.tpms;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quamedex.tpms";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 92;
  public static final String VERSION_NAME = "V5.9.0.92.261130";
  public static final long BUILD_TIME = 1796005973789L;
  }
