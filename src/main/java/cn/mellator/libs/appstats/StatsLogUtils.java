package cn.mellator.libs.appstats;

/**
 * Declares an empty final class with no fields or methods.
 */
public final class StatsLogUtils {
}
