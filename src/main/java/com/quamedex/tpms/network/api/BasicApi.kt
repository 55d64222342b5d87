/*
 * Keeps one key-to-URL map that subclasses fill in loadUrls through addUrl or addUrlFor. The
 * injector name is accepted but never stored, so a later put for the same key replaces the earlier
 * one. load does not clear the map. The companion locates the external api override file and
 * reports whether it is present and readable.
 */
package com.quamedex.tpms.network.api

import android.os.Environment
import cn.mellator.app.basic.extension.hasReadExternalStorage
import cn.mellator.app.basic.extension.isExternalStorageMounted
import com.quamedex.bases.utils.LogUtils
import java.io.File

/**
 * 地址环境管理
 */
abstract class BasicApi(private val modularName: String, private val injectorName: String) {

    protected abstract fun loadUrls()

    private val urlMap = mutableMapOf<String, String>()

    fun getUrl(key: String): String {
        return urlMap.get(key) ?: "${this::class.java.simpleName} api($key) can not be found."
    }

    fun load() {
        loadUrls()
    }

    protected fun addUrl(key: String, url: String) {
        putUrl(getInjectorName(), key, url)
    }

    protected fun addUrlFor(injector: String, key: String, url: String) {
        putUrl(injector, key, url)
    }

    protected open fun getInjectorName(): String {
        return injectorName
    }

    /**地址只按key保存，injector不参与存储*/
    fun putUrl(injector: String, key: String, url: String) {
        urlMap[key] = url
    }

    /**
     * Iterates the live key set, so calling remove() through it deletes that entry from the map.
     */
    fun getKeys(): MutableIterator<String> {
        return urlMap.keys.iterator()
    }

    companion object {
        private const val TAG = "BasicApi"

        val apiDir: File
            get() = File(
                Environment.getExternalStorageDirectory(),
                "QuameDex/TPMS/Api"
            )

        fun hasApiDir(): Boolean {
            // Returns false without checking for the file when storage is unmounted or not
            // readable.
            val exit = if (isExternalStorageMounted && hasReadExternalStorage()) {
                apiDir.exists()
            } else {
                LogUtils.debug(TAG, "No permission!!!")
                false
            }
            return exit
        }
    }
}
