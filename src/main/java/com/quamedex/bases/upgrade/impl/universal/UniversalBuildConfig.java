/*
 * Fixed build constants for this module: a release build with debug off, version name 1.0 and code
 * 1.
 */
package com.quamedex.bases.upgrade.impl.universal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class UniversalBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.quamedex.bases.upgrade.impl.universal";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0";
  public static final int VERSION_CODE = 1;
}
