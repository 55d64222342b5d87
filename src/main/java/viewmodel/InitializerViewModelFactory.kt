package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * An [androidx.lifecycle.ViewModelProvider.Factory] implementation that creates a [ViewModel]
 * with the initializer registered for its class. Used by [buildFactory].
 *
 * @param initializers initializers that map the class of a [ViewModel] to its creator
 */
class InitializerViewModelFactory(
    private vararg val initializers: InitializerEntry<*>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Every matching initializer runs, so earlier matches still build instances that are then
        // dropped.
        var viewModel: T? = null
        // the last initializer registered for the class wins
        initializers.forEach { entry ->
            if (entry.clazz == modelClass) {
                // With T erased this cast never yields null, so viewModel stays null only when no
                // entry matched.
                viewModel = entry.initializer.invoke(extras) as? T
            }
        }
        // Needs an exact class match; a subclass or superclass of modelClass does not count.
        return viewModel
            ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
