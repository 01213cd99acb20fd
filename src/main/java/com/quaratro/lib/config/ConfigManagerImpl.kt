/*
 * Decides on a background coroutine whether cached configuration is enough or a fresh one must be
 * fetched, then reports the outcome to an optional listener on the main thread. The public
 * loadConfig runs checkUpdateConfig first, then passes its boolean to the private loadConfig,
 * which either trusts the local values in ConfigCommon or calls loadRemoteConfig. Fetched entries
 * are written through PrefUtils. A shared default-preferences timestamp links the two steps: the
 * check reads it to throttle, and both the check and a successful fetch refresh it. Each stage
 * also sends a short progress note to the listener.
 */
package com.quaratro.lib.config

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import com.quaratro.lib.config.api.ConfigRepository
import com.quaratro.lib.config.listener.OnConfigListener
import com.quaratro.lib.utils.PrefUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 配置实现
 */
class ConfigManagerImpl {
    companion object {
        /**
         * The product has a zero factor, so the window is 0 ms and updateConfigTimeCache is true
         * whenever any time has passed since the stored stamp.
         */
        private const val UPDATE_CONFIG_TIME_CACHE = (0 * 20 * 60 * 1000).toLong()
        private const val PREF_CONFIG_METHOD_TYPES = "PREF_CONFIG_METHOD_TYPES"
        private const val PREF_ADD_CONFIG_UPDATE_TIME = "pref_add_config_update_time"

        private fun setPrefAddConfigUpdateTime(context: Context) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(PREF_ADD_CONFIG_UPDATE_TIME, System.currentTimeMillis())
                .apply()
        }

        /** app添加配置请求上次更新的时间  */
        private fun getPrefAddConfigUpdateTime(context: Context): Long {
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(PREF_ADD_CONFIG_UPDATE_TIME, 0)
        }

        /** 更新配置在短期内是否需要更新  */
        private fun updateConfigTimeCache(context: Context): Boolean {
            val date = System.currentTimeMillis()
            val createTime = getPrefAddConfigUpdateTime(context)
            // With no stamp stored, createTime is 0, so the difference is the whole current epoch
            // time and the result is true.
            return Math.abs(date - createTime) > UPDATE_CONFIG_TIME_CACHE
        }

        //是否有缓存配置
        /** A progress note for the listener, on the main thread like its other callbacks. */
        private suspend fun progress(listener: OnConfigListener?, msg: String) =
            withContext(Dispatchers.Main) { listener?.onConfigResult(msg) }

        /**
         * Local config counts as usable only when all three fields are non-null; a null params
         * also yields false.
         */
        private fun checkLocalConfig(params: ConfigCommon?): Boolean {
            return params?.run {
                mi_version_channel_switch != null &&
                        mi_channel_add_control != null &&
                        mi_server_time != null
            }
                ?: false
        }

        /**
         * Wipes the whole PREF_CONFIG_METHOD_TYPES file, which loadRemoteConfig does after each
         * successful fetch.
         */
        private fun clearMethodType(context: Context) {
            context.getSharedPreferences(PREF_CONFIG_METHOD_TYPES, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
        }

        fun loadConfig(
            context: Context,
            params: ConfigCommon,
            configPref: String,
            isFlash: Boolean,
            listener: OnConfigListener?
        ) {
            // GlobalScope is not tied to the caller's lifecycle; every listener callback, the
            // progress notes too, is switched to Main.
            GlobalScope.launch {
                try {
                    // Any exception from either step, including a non-numeric server time at the
                    // toLong call, lands in the catch below and reaches onFailed with its message.
                    val update =
                        checkUpdateConfig(context, params, configPref, isFlash, listener)
                    val result = loadConfig(context, update, params, configPref, isFlash, listener)
                    if (result) {
                        withContext(Dispatchers.Main) { listener?.onLoadSuccess() }
                    } else {
                        withContext(Dispatchers.Main) { listener?.onFailed("获取广告配置失败") }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) { listener?.onFailed(e.message) }
                }
            }
        }

        /**
         * 检查更新配置
         */
        private suspend fun checkUpdateConfig(
            context: Context,
            params: ConfigCommon,
            configPref: String,
            isFlash: Boolean,
            listener: OnConfigListener?
        ): Boolean = withContext(Dispatchers.IO) {
            // A null or empty local server time forces a remote load and skips both the throttle
            // and the server query.
            if (TextUtils.isEmpty(params.mi_server_time)) {
                progress(listener, "时间-null")
                return@withContext true
            }
            // Returning false here does not skip loading; the later step still fetches remotely
            // when the local fields are incomplete.
            if (!updateConfigTimeCache(context)) {
                progress(listener, "时间-缓存")
                return@withContext false
            }
            // For example, a configPref of "ad_" gives the key "ad_server_time".
            val key = configPref + "server_time"
            val serverTime = if (isFlash)
                ConfigRepository.getInstance().getConfigureServerTimeByFlash(key)
            else
                ConfigRepository.getInstance().getConfigureServerTime(key)
            // A result of 1 is only reported differently; it still goes into the comparison below
            // like any other value.
            if (serverTime == 1L) {
                progress(listener, "时间-异常")
            } else {
                progress(listener, "时间-在线")
            }
            // The stamp is refreshed even when the server time came back as 1, so the next check
            // measures from this call.
            setPrefAddConfigUpdateTime(context)
            // An update is needed when the server time differs from the local one, or when
            // mi_version_channel_switch is still empty even though the times match.
            return@withContext params.mi_server_time.toLong() != serverTime || TextUtils.isEmpty(
                params.mi_version_channel_switch
            )
        }

        private suspend fun loadConfig(
            context: Context,
            value: Boolean,
            common: ConfigCommon,
            configPref: String,
            isFlash: Boolean,
            listener: OnConfigListener?
        ): Boolean = withContext(Dispatchers.IO) {
            // True always fetches remotely; false still falls back to a fetch when
            // checkLocalConfig rejects the cached fields.
            if (value) {
                loadRemoteConfig(context, common, configPref, isFlash, listener)
            } else {
                if (checkLocalConfig(common)) {
                    //使用本地配置
                    progress(listener, "配置-缓存")
                    true
                } else {
                    loadRemoteConfig(context, common, configPref, isFlash, listener)
                }
            }
        }

        private suspend fun loadRemoteConfig(
            context: Context,
            common: ConfigCommon,
            configPref: String,
            isFlash: Boolean,
            listener: OnConfigListener?
        ): Boolean = withContext(Dispatchers.IO) {
            //使用远程配置
            val data = if (isFlash) {
                ConfigRepository.getInstance().getConfigureByFlash(common.configKey)
            } else {
                ConfigRepository.getInstance().getConfigure(common.configKey)
            }
            // A non-null list, even an empty one, counts as success and returns true; only null
            // falls through to the local fallback below.
            data?.run {
                for (configureData in data) {
                    val dataName = configureData.name
                    // The first occurrence of configPref anywhere in the name is removed: with
                    // "ad_", "ad_splash" is saved as "splash" and "x_ad_y" as "x_y".
                    if (dataName.contains(configPref)) {
                        val newName = dataName.replaceFirst(configPref, "")
                        PrefUtils.saveConfigString(
                            context,
                            newName,
                            configureData.value
                        )
                    } else {
                        PrefUtils.saveConfigString(
                            context,
                            configureData.name,
                            configureData.value
                        )
                    }
                }
                // A fetch made here, such as after a stale local check, also resets the throttle
                // stamp.
                setPrefAddConfigUpdateTime(context)
                clearMethodType(context)
                progress(listener, "配置-远程")
                return@withContext true
            }
            progress(listener, "配置-异常")
            // A failed fetch still succeeds when the local fields are complete, so onLoadSuccess
            // fires with the old values.
            return@withContext if (checkLocalConfig(common)) {
                //使用本地配置
                progress(listener, "配置-缓存")
                true
            } else {
                progress(listener, "配置-超时")
                false
            }
        }
    }
}
