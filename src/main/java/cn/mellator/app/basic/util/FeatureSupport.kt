/*
 * Two read-only values an implementer supplies: a support flag and an integer capacity.
 */
package cn.mellator.app.basic.util

interface FeatureSupport {
    val isSupported: Boolean

    val capacity: Int
}
