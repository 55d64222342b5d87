/*
 * Holds the components the library is configured with: network config, image loader, platform info
 * and two system providers. Callers set them through chained setters, each of which returns the
 * same builder. The constructor is package-private, so instances come from ComponentHolder, which
 * keeps one shared builder.
 */
package com.quamedex.bases;

import com.quamedex.bases.comp.image.ImageLoader;
import com.quamedex.bases.net.NetConfig;
import com.quamedex.bases.system.PlatformInfoHolder;
import com.quamedex.bases.system.topway.TwConfig;

import org.jetbrains.annotations.Nullable;

public class ComponentBuilder {
    @Nullable
    public NetConfig netConfig;
    public ImageLoader imageLoader;
    public PlatformInfoHolder systemConfig;

    /**
     * Both provider fields are volatile, so a value set on one thread is seen by readers on other
     * threads.
     */
    public volatile TwConfig systemProvider;
    public volatile SystemProvider provider;

    ComponentBuilder() {
    }

    public ComponentBuilder setNetConfig(NetConfig netConfig) {
        this.netConfig = netConfig;
        return this;
    }

    public ComponentBuilder setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ComponentBuilder setSystemConfig(PlatformInfoHolder systemConfig) {
        this.systemConfig = systemConfig;
        return this;
    }

    public ComponentBuilder setSystemProvider(TwConfig systemProvider) {
        this.systemProvider = systemProvider;
        return this;
    }

    public ComponentBuilder setProvider(SystemProvider provider) {
        this.provider = provider;
        return this;
    }
}
