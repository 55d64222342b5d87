// Stand-in for AndroidAutoSize (me.jessyan:autosize, not served): told when the adapted size changes with the configuration.
package me.jessyan.autosize.internal;

public interface AutoSizeConfigurationChanged {
    void onAutoSizeConfigurationChanged();
}
