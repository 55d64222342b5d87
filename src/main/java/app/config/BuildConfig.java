package app.config;

public final class BuildConfig {
    /**
     * Whether this is a debug build.
     */
    public static final boolean debugEnabled = false;

    /**
     * Package name of the IPC connector library.
     */
    public static final String ipcPackageName = "cn.mellator.libs.ipc.aidl.connector";

    /**
     * The build type.
     */
    public static final String buildType = "release";
}
