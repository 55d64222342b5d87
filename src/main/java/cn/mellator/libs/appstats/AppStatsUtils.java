/*
 * A final class whose only member is a private constructor, so it cannot be instantiated.
 */
package cn.mellator.libs.appstats;

public final class AppStatsUtils {

    private AppStatsUtils() {
    }
}
