package cn.mellator.app.basic.util.storage.sp

interface SpAccessor<V> {
    fun get(spProvider: SpProvider, clazz: Class<*>, key: String, value: V): V

    /**
     * commit falls back to false when omitted.
     */
    fun set(spProvider: SpProvider, clazz: Class<*>, key: String, value: V, commit: Boolean = false)
}
