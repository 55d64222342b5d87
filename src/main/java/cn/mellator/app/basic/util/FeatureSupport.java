package cn.mellator.app.basic.util;

/**
 * Callers need both answers: whether the feature is supported, and its capacity.
 */
public interface FeatureSupport {
    boolean isSupported();

    int getCapacity();
}
