package com.quamedex.bases.system;

/**
 * {@link PlatformInfoProvider} that also reports whether it has been initialized.
 */
public interface ExtendedPlatformInfo extends PlatformInfoProvider {

  /**
   * Whether initialization has completed.
   *
   * @return {@code true} if the provider has been initialized, otherwise {@code false}.
   */
  boolean isInitialized();
}
