/*
 * Both defaults are getters, so store() runs on every read of store unless an implementer
 * overrides it; types defaults to SpTypeAccessors.
 */
package cn.mellator.app.basic.util.storage.sp

interface SpProvider {
    val store: KVStore
        get() = cn.mellator.app.basic.util.storage.sp.store()

    val types: SpTypeAdapters
        get() = SpTypeAccessors
}
