package viewmodel

/**
 * Mutable [CreationExtras] implementation constructed with [initialExtras].
 * You can use this [MutableCreationExtras] with [set] to pass additional
 * arguments to [androidx.lifecycle.ViewModelProvider.Factory]
 */
class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) :
    CreationExtras() {

    /**
     * Copies the raw entries of map, not through get, so later additions to either instance stay
     * separate.
     */
    init {
        map.putAll(initialExtras.map)
    }

    override operator fun <T> get(key: Key<T>): T? {
        // The cast is unchecked because T is erased, so a wrong type fails only where the caller
        // uses the value.
        @Suppress("UNCHECKED_CAST")
        return map[key] as T?
    }

    /**
     * Sets a new [t] for a given [key]
     */
    fun <T> set(key: Key<T>, t: T) {
        // A null value is stored as given and reads back the same as an absent key.
        map[key] = t
    }
}
