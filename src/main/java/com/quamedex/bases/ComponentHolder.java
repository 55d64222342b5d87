/*
 * Keeps one process-wide holder, created lazily on the first getInstance call through the nested
 * class, whose static initialization the JVM runs once; its single builder is what getBuilder
 * returns.
 */
package com.quamedex.bases;

import android.app.Application;

public class ComponentHolder {
    public final ComponentBuilder builder;

    public static ComponentHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The application argument is not read; every call returns the same builder.
     */
    public static ComponentBuilder getBuilder(Application application) {
        ComponentHolder holder = getInstance();
        return holder.builder;
    }

    private ComponentHolder() {
        this.builder = new ComponentBuilder();
    }

    private static final class InstanceHolder {
        private static final ComponentHolder INSTANCE = new ComponentHolder();
    }
}
