/*
 * Chooses the process-wide key-value store once and offers factory functions for property
 * delegates over it. The keyX functions bind a fixed key and read store() on each access. The
 * persistedX functions are SpProvider extensions that build a StoredProperty, whose key defaults
 * to the property name and whose reads and writes go through an accessor taken from types.
 */
package cn.mellator.app.basic.util.storage.sp

import android.os.Parcelable
import android.util.Log
import com.quamedex.bases.utils.AppUtils
import kotlin.properties.ReadWriteProperty

/**
 * Initialized at most once, even under concurrent first access. A store from KVStoreHolder takes
 * priority; otherwise AppPreferences over the application is built, and the chosen store's name is
 * logged.
 */
private val lazyStore:KVStore by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    val instance = KVStoreHolder.getInstance()
    val  store = instance ?: AppPreferences(AppUtils.getApplication())
    Log.d("KVStore","init KVStore:${store.name}")
    store
}

/**
 * Every delegate and KVStoreDelegate reach storage through here, so they all share the single
 * lazily chosen instance.
 */
fun store(): KVStore {
    return lazyStore
}

fun SpProvider.persistedStringSet(
    set: Set<String>? = null,
    keyProvider: (() -> String)? = null,
): StoredProperty<Set<String>?> = StoredProperty(
    set, Set::class.java,
    types.stringSetType(),
    keyProvider
)

fun SpProvider.persistedBoolean(
    value: Boolean = false,
    keyProvider: (() -> String)? = null
): ReadWriteProperty<SpProvider, Boolean> = StoredProperty(
    value,
    Boolean::class.java, types.booleanType(), keyProvider
)

fun keyBoolean(key: String, z: Boolean = false): ReadWriteProperty<Any?, Boolean> {
    return BooleanPreference(key, z)
}

fun SpProvider.persistedFloat(
    value: Float = -1f,
    keyProvider: (() -> String)? = null,
): StoredProperty<Float> =
    StoredProperty(
        value, Float::class.java,
        types.floatType(),
        keyProvider
    )

fun keyFloat(key: String, f: Float = 0f): ReadWriteProperty<Any?, Float> {
    return FloatPreference(key, f)
}

fun SpProvider.persistedInt(
    value: Int = -1, keyProvider: (() -> String)? = null
): StoredProperty<Int> {
    return StoredProperty(
        value, Int::class.java,
        types.integerType(), keyProvider
    )
}

fun keyInt(key: String, i: Int = -1): ReadWriteProperty<Any?, Int> {
    return IntKeyProperty(key, i)
}

fun SpProvider.persistedLong(
    value: Long = -1L,
    keyProvider: (() -> String)? = null
): StoredProperty<Long> {
    return StoredProperty(
        value, Long::class.java,
        types.longType(), keyProvider
    )
}

fun keyLong(key: String, l: Long = -1L): ReadWriteProperty<Any?, Long> {
    return LongKeyProperty(key, l)
}

fun keyNullableString(key: String, s: String? = null): ReadWriteProperty<Any?, String?> {
    return StringKeyProperty(key, s)
}

fun keyString(key: String, def: String): ReadWriteProperty<Any?, String> {
    return NonNullStringKeyProperty(key, def)
}


/**
 * Declared inline with reified V so that V::class.java is available both as the stored class and
 * for the parcelable accessor.
 */
inline fun <reified V : Parcelable> SpProvider.persistedParcelable(
    def: V,
    noinline keyProvider: (() -> String)? = null,
): ReadWriteProperty<SpProvider, V>
        = StoredProperty(
    def, V::class.java,
    types.parcelableType(def, V::class.java),
    keyProvider
)

/**
 * defIfNull is passed as the default for a property typed as non-null String.
 */
fun SpProvider.persistedString(
    defIfNull: String,
    keyProvider: (() -> String)? = null
): StoredProperty<String> {
    return StoredProperty(
        defIfNull, String::class.java, types.stringType()
        , keyProvider
    )
}

fun SpProvider.persistedNullableString(
    s: String? = null,
    keyProvider: (() -> String)? = null
): StoredProperty<String?> {
    return StoredProperty(
        s, String::class.java, types.intType()
        , keyProvider
    )
}
