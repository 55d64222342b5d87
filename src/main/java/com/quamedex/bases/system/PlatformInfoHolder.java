/*
 * Supplies an ExtendedPlatformInfo to callers that need platform information.
 */
package com.quamedex.bases.system;

public interface PlatformInfoHolder {
    ExtendedPlatformInfo getPlatformInfo();
}
