package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Adds an [initializer] for a [VM]
 *
 * @param VM type of a [ViewModel] for which the [initializer] is built.
 *
 * @param initializer a lambda expression that builds [VM]. This lambda has an access to [CreationExtras].
 */
inline fun <reified VM : ViewModel> InitializerViewModelFactoryBuilder.addInitializer(
    noinline initializer: CreationExtras.() -> VM
) {
    // The reified VM gives the KClass, so the entry is keyed by the declared type, not by the
    // runtime class.
    addInitializer(VM::class, initializer)
}

/**
 * Builds a [ViewModelProvider.Factory] from the initializers added in [builder].
 */
fun buildFactory(builder: InitializerViewModelFactoryBuilder.() -> Unit): ViewModelProvider.Factory {
    // A fresh builder per call; the block runs once, before build.
    return InitializerViewModelFactoryBuilder()
        .apply { builder() }
        .build()
}
