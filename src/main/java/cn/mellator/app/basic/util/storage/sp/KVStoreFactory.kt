/*
 * Hands out a KVStore through get() and carries a name of its own.
 */
package cn.mellator.app.basic.util.storage.sp

interface KVStoreFactory {
    fun get(): KVStore

    val name: String
}
