package cn.mellator.app.basic

/**
 * 空的无参操作，可作为无参回调的占位实现。
 *
 * 在需要传入无参回调函数但暂时不需要任何逻辑时，可直接使用本属性。
 */
val noOpAction: () -> Unit = { }
