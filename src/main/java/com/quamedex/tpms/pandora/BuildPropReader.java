/*
 * Reads the system build.prop file from the Android root directory into one Properties object when
 * constructed, then hands that object out through getProperties.
 */
package com.quamedex.tpms.pandora;

import android.os.Environment;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 系统 build.prop 读取工具
 */
public final class BuildPropReader {
    private final @NotNull Properties properties = new Properties();

    public BuildPropReader() throws IOException {
        final File buildPropFile = new File(Environment.getRootDirectory(), "build.prop");
        final FileInputStream stream = new FileInputStream(buildPropFile);
        properties.load(stream);
        stream.close();
    }

    /**
     * Every call returns the same mutable instance, so any change a caller makes is seen by all
     * later callers.
     */
    public final @NotNull Properties getProperties() {
        return properties;
    }
}
