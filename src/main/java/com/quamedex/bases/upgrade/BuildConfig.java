package com.quamedex.bases.upgrade;

public final class BuildConfig {
  /** Whether the library is built with 'debug' build-variant. */
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.quamedex.bases.upgrade";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0";
  public static final int VERSION_CODE = 1;
}
