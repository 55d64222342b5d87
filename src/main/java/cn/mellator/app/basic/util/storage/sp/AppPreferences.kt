package cn.mellator.app.basic.util.storage.sp

import android.app.Application
import android.content.SharedPreferences
import android.os.Parcelable
import com.quamedex.bases.utils.SpUtils

/**
 * SharedPreferences calls are delegated to prefs, which by default is the SpUtils preferences file
 * of application.
 */
class AppPreferences(
    private val application: Application,
    private val prefs: SharedPreferences = SpUtils.prefs(application)
) : SharedPreferences by prefs, KVStore {
    override val name = "sp"

    override fun putParcelable(key: String, parcelable: Parcelable?) {
        TODO("Not yet implemented")
    }

    override fun <T : Parcelable> getParcelable(
        key: String,
        type: Class<T>,
        def: T
    ): T {
        TODO("Not yet implemented")
    }

    override fun flush() {}

}
