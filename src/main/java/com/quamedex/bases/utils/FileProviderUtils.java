/*
 * Builds a FileProvider authority by appending ".FileProvider" to the package name, so "pkg"
 * becomes "pkg.FileProvider".
 */
package com.quamedex.bases.utils;

public class FileProviderUtils {
    public static String getAuthority(String pkgName) {
        return pkgName + ".FileProvider";
    }
}
