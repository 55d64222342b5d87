/*
 * Build-time constants for the appstats library: release build type, debugging off, and its
 * package name.
 */
package cn.mellator.libs.appstats;

public final class AppStatsBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.mellator.libs.appstats";
  public static final String BUILD_TYPE = "release";
}
