package cn.mellator.app.basic.util.storage.sp

import android.app.Application
import android.content.SharedPreferences
import android.os.Parcelable
import com.quamedex.bases.utils.u_2

/**
 * SharedPreferences calls are delegated to prefs, which by default is a private-mode file opened
 * from application.
 */
class AppPreferences(
    private val application: Application,
    private val prefs: SharedPreferences = application.getSharedPreferences(
        u_2.a,
        Application.MODE_PRIVATE
    )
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
