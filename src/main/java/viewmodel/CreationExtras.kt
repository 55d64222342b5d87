package viewmodel

/**
 * Container of additional information required by
 * [androidx.lifecycle.ViewModelProvider.Factory] to create a `ViewModel`.
 *
 * Extend this class to custom creation extras keyed with [Key]
 */
abstract class CreationExtras {

    /**
     * Key for the elements in [CreationExtras]
     *
     * @param T type of the element with this key
     */
    interface Key<T>

    /**
     * Returns an element associated with the given [key] or `null` if no element
     * of type [T] is associated with the [key].
     *
     * @return an element associated with the given [key] or `null`
     * @param key a key for the required element
     */
    abstract operator fun <T> get(key: Key<T>): T?

    internal val map: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * Immutable [CreationExtras]
     *
     * This extras don't contain any elements
     */
    object Empty : CreationExtras() {
        /**
         * Ignores map and returns null for every key, so Empty always reads as having no elements,
         * whatever map holds.
         */
        override fun <T> get(key: Key<T>): T? {
            return null
        }
    }
}
