/*
 * Builds the file locations and storage keys for account data, choosing the overseas or domestic
 * variant from the flag given at construction. The two static parsers turn newline-separated text
 * into sets.
 */
package cn.mellator.user.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class AccountPaths {

    public final boolean overseas;


    public AccountPaths(boolean overseas) {
        this.overseas = overseas;
    }

    /**
     * Splits on "\n" and keeps each non-empty line once, so "a\n\na\nb" gives {a, b}; null or
     * empty input gives an empty set.
     */
    public static Set<String> parseLines(String string) {
        HashSet set = new HashSet();
        if (!TextUtils.isEmpty(string)) {
            for (String str : string.split("\n")) {
                if (!TextUtils.isEmpty(str)) {
                    set.add(str);
                }
            }
        }
        return set;
    }

    /**
     * Gives the same result as parseLines, typed as Set<String>.
     */
    public static Set<String> parseLineSet(String string) {
        Set<String> hashSet = new HashSet<>();
        if (!TextUtils.isEmpty(string)) {
            for (String line : string.split("\n")) {
                if (!TextUtils.isEmpty(line)) {
                    hashSet.add(line);
                }
            }
        }
        return hashSet;
    }

    public static File getPackageDir(Context context) {
        return new File(context.getFilesDir(), "df_user_pkg");
    }

    /**
     * 图片文件的存储路径
     */
    public static File getPicDir(Context context) {
        return new File(context.getExternalCacheDir(), "pic");
    }

    public File getBpkgDir(Context context) {
        // Uses the same base as getTrackDir; overseas only changes the subfolder name.
        return new File(FileUtils.getStorageDir(context), overseas ? ".cardoor/osbpkg" : ".cardoor/bpkg");
    }

    /**
     * token文件的存储路径
     */
    public File getTokenDir(Context context) {
        return new File(context.getExternalCacheDir(), overseas ? ".cardoor/ostoken" : ".cardoor/token");
    }

    public String getTokenKey() {
        return overseas ? "AccountOsTokenKey" : "AccountTokenKey";
    }

    /**
     * 埋点文件的存储路径
     */
    public File getTrackDir(Context context) {
        // The base comes from FileUtils.getStorageDir, so the folder sits under external storage
        // when a cache dir exists and under internal files otherwise; LoginTrack writes and reads
        // its cached records here.
        return new File(FileUtils.getStorageDir(context), overseas ? ".cardoor/ostrack" : ".cardoor/track");
    }

    /**
     * 用户文件的存储路径
     */
    public File getUserDir(Context context) {
        return new File(context.getExternalCacheDir(), overseas ? ".cardoor/osuser" : ".cardoor/user");
    }

    public String getUserKey() {
        return overseas ? "AccountOsUserKey" : "AccountUserKey";
    }
}
