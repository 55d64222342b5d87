/*
 * Forwards each value it receives to every registered observer, so an instance can be subscribed
 * to like a source and can also be registered as an observer of another source. dispatch goes into
 * notifyObservers, which walks a snapshot of the observer list in registration order.
 */
package cn.mellator.app.basic.data

import androidx.lifecycle.viewmodel.CreationExtras
import java.util.concurrent.CopyOnWriteArrayList

/**
 * DataObserverManager — 观察者统一管理类
 *
 * 实现 [DataObservable] + [DataObserver] 组合，
 * 作为观察者收到的数据会转发给所有已注册的观察者。
 */
open class DataObserverManager<Data> : DataObservable<Data>, DataObserver<Data> {

    /**
     * Copy-on-write list: each add or remove copies the array, and iteration reads a fixed
     * snapshot, so observers added or removed during a notification only count from the next one.
     */
    private val listeners = CopyOnWriteArrayList<DataObserver<Data>>()

    // ─────────────────────────────────────────────────────────────────────────
    // DataObservable 实现
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 添加观察者。
     *
     * 若观察者已存在，不重复添加；extras 未被使用。
     */
    override fun addObserver(l: DataObserver<Data>, extras: CreationExtras?) {
        // The equality check keeps each observer in the list at most once, so adding it again does
        // not make it receive data twice.
        if (!listeners.contains(l)) {
            listeners.add(l)
        }
    }

    override fun removeObserver(l: DataObserver<Data>): Boolean =
        listeners.remove(l)

    override fun hasObservers(): Boolean = listeners.isNotEmpty()

    override fun clear() = listeners.clear()

    override fun size(): Int = listeners.size

    // ─────────────────────────────────────────────────────────────────────────
    // DataObserver 实现（转发给所有 listeners）
    // ─────────────────────────────────────────────────────────────────────────

    override fun dispatch(data: Data) = notifyObservers(data)

    override fun notifyObservers(data: Data) {
        for (observer in listeners) {
            observer.dispatch(data)
        }
    }

    override fun contains(l: DataObserver<Data>): Boolean = l in listeners

    /**
     * 返回内部观察者列表的迭代器。
     */
    override fun iterator(): Iterator<DataObserver<Data>> = listeners.iterator()
}
