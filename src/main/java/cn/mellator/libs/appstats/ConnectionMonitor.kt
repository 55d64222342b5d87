/*
 * Contract to start and close a connection watcher and read its state.
 */
package cn.mellator.libs.appstats

interface ConnectionMonitor {

    fun close()

    val state: ConnectionState

    val isConnected: Boolean

    fun start()
}
