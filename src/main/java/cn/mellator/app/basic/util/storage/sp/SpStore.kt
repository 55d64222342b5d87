/*
 * Top-level shortcuts forwarding writes to KVStoreDelegate, asynchronously or synchronously.
 */
package cn.mellator.app.basic.util.storage.sp

fun <T> putValue(key: String, o1: T) {
    KVStoreDelegate.set(key, o1)
}


fun <T> commitValue(key: String, o1: T): Boolean {
    return KVStoreDelegate.commitValue(key, o1)
}
