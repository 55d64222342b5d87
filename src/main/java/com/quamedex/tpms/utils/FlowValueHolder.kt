package com.quamedex.tpms.utils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * An observable value holder backed by StateFlow.
 *
 * @property propertyDesc description of the held property.
 */
open class FlowValueHolder<T>(override val propertyDesc: String, initial: T) : ObservableValue<T> {
    private fun createFlow() = lazyValue.value
    private val lazyValue = lazy { MutableStateFlow(initial) }


    /**
     * lazyValue must be declared above this line, since initializers run in order. flow and the
     * setter share one MutableStateFlow.
     */
    override val flow: StateFlow<T> = createFlow()

    override var value: T
        get() = flow.value
        set(value) {
            // Runs before the flow updates.
            onValueChanged(value)
            createFlow().value = value
        }

    open fun onValueChanged(value: T) {

    }
}
