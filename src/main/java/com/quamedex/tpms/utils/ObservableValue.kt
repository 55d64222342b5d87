package com.quamedex.tpms.utils

import kotlinx.coroutines.flow.StateFlow

/**
 * A named value that can be read, written and observed as a flow.
 */
interface ObservableValue<T> {
    val propertyDesc: String
    val flow: StateFlow<T>
    var value: T
}
