package viewmodel

import androidx.lifecycle.ViewModel

/**
 * Used by [InitializerViewModelFactory].
 *
 * Stores information about mapping between [clazz] and [initializer].
 */
class InitializerEntry<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: CreationExtras.() -> T
)
