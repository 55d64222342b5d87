/*
 * One callback, dispatch, receives each Data value pushed in.
 */
package cn.mellator.app.basic.data

/**
 * DataObserver — 接收数据的观察者
 */
interface DataObserver<Data> {
    fun dispatch(data: Data)
}
