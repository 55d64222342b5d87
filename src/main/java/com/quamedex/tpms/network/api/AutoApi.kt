/*
 * Chooses which BasicApi an instance reads URLs from, based on one process-wide test-environment
 * flag. Each instance adds itself to a shared list when it is built. When the flag is on, it loads
 * the domestic set and applies overrides from the external api file. When the flag is off, it
 * loads the overseas set. Setting testEnv reloads every registered instance and saves the flag,
 * and switching it off also removes the override file.
 */
package com.quamedex.tpms.network.api

import android.widget.Toast
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.LogUtils
import com.quamedex.bases.utils.PrefUtils
import com.quamedex.bases.utils.StoragePermissionUtil
import java.io.FileInputStream
import java.util.Properties

/**
 * 环境自动切换
 */
open class AutoApi(private val apiCreator: EnvironmentProvider) {

    /**
     * Runs before the api initializer below, so the instance is already registered when its first
     * set is selected.
     */
    init {
        instances.add(this)
    }

    /**当前api环境*/
    var api: BasicApi? = selectApi(testEnv)
        private set

    protected fun reloadApi(isTestEnv: Boolean) {
        api = selectApi(isTestEnv)
        // Called after api is replaced, so an override sees the new set; during a testEnv change,
        // testEnv still returns the old value here.
        onTestEnvChanged(isTestEnv)
    }

    open fun onTestEnvChanged(isTestEnv: Boolean) {

    }

    /**获取环境地址*/
    fun getUrl(key: String): String {
        return api?.getUrl(key) ?: "api not found."
    }

    /**选中api环境*/
    private fun selectApi(isTestEnv: Boolean): BasicApi {
        return if (isTestEnv) {
            apiCreator.domesticEnv.apply { load() }.also { loadDebugOverrides(it) }
        } else {
            apiCreator.overseasEnv.apply { load() }
        }
    }

    /**覆盖环境
     * @param basicApi 已经选择的环境*/
    private fun loadDebugOverrides(basicApi: BasicApi) {
        if (BasicApi.hasApiDir()) {
            try {
                val properties = Properties().apply {
                    FileInputStream(BasicApi.apiDir).use { load(it) }
                }
                // Only keys the loaded set already has are overridden, and replacing an existing
                // key's value does not invalidate this iterator; any read or parse failure leaves
                // the loaded URLs as they were.
                val keys: Iterator<String> = basicApi.getKeys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    val v = properties.getProperty(k)
                    if (v == null || v.isEmpty()) {
                        continue
                    }
                    LogUtils.debug(TAG, "DebugApiFile:k=$k, v=$v")
                    basicApi.putUrl("DebugExternalApi", k, v)
                }
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        private const val TAG = "AutoApi"

        private const val TEST_ENV_KEY = "api_test_env"
        //存放所有AutoApi实例
        private val instances: MutableList<AutoApi> = mutableListOf()

        /**存在[BasicApi.apiDir]文件时使用测试环境，否则读取保存的设置；修改时刷新所有实例并保存*/
        @JvmStatic
        var testEnv: Boolean = if (!BasicApi.hasApiDir()) {
            PrefUtils.getBoolean(AppUtils.getApplication().baseContext, TEST_ENV_KEY, false)
        } else {
            true
        }
            set(enabled) {
                // Instances reload only on a real change, but the preference is saved on every
                // set.
                if (field != enabled) {
                    instances.forEach {
                        it.reloadApi(enabled)
                    }
                }
                field = enabled

                PrefUtils.putBoolean(AppUtils.getApplication().baseContext, TEST_ENV_KEY, enabled)
                // Deleting the file stops hasApiDir from forcing the test environment again at the
                // next start, so the saved false takes effect.
                if (!enabled) {
                    if (StoragePermissionUtil.hasStorageAccess()) {
                        BasicApi.apiDir.delete()
                    } else {
                        Toast.makeText(AppUtils.getApplication(), "没有读写存储权限", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        /**返回当前是否是测试环境*/
        fun isTestEnv() = testEnv
    }

}
