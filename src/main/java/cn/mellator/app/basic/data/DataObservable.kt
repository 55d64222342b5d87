/*
 * Lets callers add, remove, count and check observers, and push one Data value to them through
 * notifyObservers; extras is null when omitted.
 */
package cn.mellator.app.basic.data

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * DataObservable — 可被观察的数据源，按注册顺序遍历其观察者
 */
interface DataObservable<Data> : Iterable<DataObserver<Data>> {
    fun addObserver(l: DataObserver<Data>, extras: CreationExtras? = null)
    fun removeObserver(l: DataObserver<Data>): Boolean
    fun hasObservers(): Boolean
    fun clear()
    fun size(): Int
    fun notifyObservers(data: Data)
    fun contains(l: DataObserver<Data>): Boolean
}
