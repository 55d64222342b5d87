/*
 * A final class whose only member is a private constructor, so it cannot be instantiated.
 */
package cn.mellator.libs.tpms.api;

public final class TpmsUtils {

    private TpmsUtils() {
    }

}
