/*
 * Build-time constants for the tpms api library: release build type, debugging off, and its
 * package name.
 */
package cn.mellator.libs.tpms.api;

public final class TpmsConstants {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.mellator.libs.tpms.api";
  public static final String BUILD_TYPE = "release";
}
