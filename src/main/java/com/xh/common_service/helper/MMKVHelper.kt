/*
 * Keeps one cached MMKV store that is reopened whenever the logged-in user id changes, and wraps
 * it in typed put and get helpers that catch exceptions and fall back to defaults. Each helper
 * takes an optional MMKV that defaults to getMMKV(), so every default call runs checkAndInit
 * first. An instance can only be opened once MMKV is initialized and both storage permissions are
 * granted. Until then the default instance is null, writes return false and reads return their
 * defaults. Objects are stored as JSON strings through Gson.
 */
package com.xh.common_service.helper

import com.google.gson.reflect.TypeToken
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.mmkv.MMKV
import com.xh.common_service.manager.UserManager
import com.xh.common_service.utils.FileUtils
import com.xh.response.libcommon.helper.GsonHelper
import com.xh.xhcore.common.base.XhBaseApplication

object MMKVHelper {
    private var mmkv: MMKV? = null

    /**
     * The user id the cached instance was opened for, compared with the current id on every
     * getMMKV call.
     */
    private var curUserId: Long? = null


    /**
     * 默认mmap id
     */
    const val DEF_MMAP_ID = "com.xh.core_reader1"

    /**
     * 获取 MMKV 对象
     */
    @JvmStatic
    fun getMMKV(): MMKV? {
        checkAndInit()
        return mmkv
    }

    /**
     * Opens a new instance on every call, with no user check and no lock. Returns null without
     * storage permission.
     */
    @JvmStatic
    fun withID(mmapID: String): MMKV? = createMMKVWithID(mmapID)

    @Synchronized
    private fun checkAndInit() {
        // -1 stands for "not logged in".
        val curId = UserManager.instance?.longUserId ?: -1
        // Example: if the instance was opened for user 5 and user 5 is still current, nothing
        // happens. After logout the id becomes -1, which no longer matches, so the store is
        // reopened.
        if (mmkv != null) {
            val oldId = curUserId
            if (oldId != null && oldId == curId) {
                return
            }
        }
        // Drops the old instance's in-memory cache before it is replaced.
        mmkv?.clearMemoryCache()
        // Recorded only after opening succeeds, so a failed open is retried on the next call;
        // withID, which opens other instances without the lock, records nothing.
        mmkv = createMMKVWithID()?.also { curUserId = curId }
    }


    /**
     * 创建 MMKV 对象（切换用户后由 checkAndInit 重新创建）
     *
     * @param mmapID mmkv id
     */
    private fun createMMKVWithID(
        mmapID: String? = DEF_MMAP_ID
    ): MMKV? {
        // MMKV has to be initialized before mmkvWithID. A null root dir means that has not
        // happened yet.
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(XhBaseApplication.mContext)
        }
        val hasPermission = XXPermissions.isGranted(
            XhBaseApplication.mContext,
            Permission.READ_EXTERNAL_STORAGE,
            Permission.WRITE_EXTERNAL_STORAGE
        )
        // With either permission missing, null is returned, mmkv stays null and checkAndInit tries
        // again on its next call.
        if (!hasPermission) return null

        // Any exception while opening becomes null rather than propagating.
        return runCatching {
            MMKV.mmkvWithID(mmapID, FileUtils.getMMKVPath())
        }.getOrNull()
    }

    /**
     * 存储一个JSON
     */
    @JvmStatic
    fun putKv(key: String, value: Any?, mmkv: MMKV? = getMMKV()): Boolean =
        put(key, GsonHelper.toJson(value), mmkv)

    /**
     * 获取一个JSON
     */
    @JvmStatic
    inline fun <reified T> getKv(key: String, defaultValue: T? = null, mmkv: MMKV? = getMMKV()): T? {
        // A missing key reads as "", which Gson parses to null, so the result becomes
        // defaultValue.
        return runCatching {
            GsonHelper.gson.fromJson<T?>(getString(key, "", mmkv), object : TypeToken<T>() {}.type)
        }.getOrNull() ?: defaultValue
    }


    /**
     * 保存基础数据类型数据
     */
    @JvmStatic
    fun put(key: String, value: Any?, mmkv: MMKV? = getMMKV()): Boolean = runCatching {
        // A null value deletes the key instead of storing anything, and remove's result is
        // returned.
        if (value == null) {
            remove(key, mmkv)
        } else {
            mmkv?.also {
                // Types other than these five are stored as JSON. For example, a Double 1.5 is
                // saved as the string "1.5", so getFloat will not read it back.
                when (value) {
                    is String -> it.putString(key, value)
                    is Int -> it.putInt(key, value)
                    is Float -> it.putFloat(key, value)
                    is Boolean -> it.putBoolean(key, value)
                    is Long -> it.putLong(key, value)
                    else -> it.putString(key, GsonHelper.toJson(value))
                }
            }
            // True only means an instance existed. The results of the put calls are ignored.
            mmkv != null
        }
    }.getOrDefault(false)


    /**
     * 获取对象数据
     */
    @JvmStatic
    inline fun <reified T> getObj(key: String, mmkv: MMKV? = getMMKV()): T? {
        // An absent key gives a null string, which parses to a null result.
        val objStr: String? = mmkv?.getString(key, null)
        return runCatching {
            GsonHelper.gson.fromJson<T>(objStr, object : TypeToken<T>() {}.type)
        }.getOrNull()
    }


    /**
     * 检查某个 key 是否存在
     */
    @JvmStatic
    fun contains(key: String, mmkv: MMKV? = getMMKV()): Boolean =
        runCatching {
            mmkv?.contains(key) ?: false
        }.getOrNull() ?: false


    @JvmStatic
    fun getInt(key: String, defaultValue: Int, mmkv: MMKV? = getMMKV()): Int =
        runCatching { mmkv?.getInt(key, defaultValue) ?: defaultValue }.getOrDefault(defaultValue)

    @JvmStatic
    fun getString(key: String, defaultValue: String, mmkv: MMKV? = getMMKV()): String? =
        runCatching { mmkv?.getString(key, defaultValue) ?: defaultValue }.getOrDefault(defaultValue)

    @JvmStatic
    fun getLong(key: String, defaultValue: Long, mmkv: MMKV? = getMMKV()): Long =
        runCatching { mmkv?.getLong(key, defaultValue) ?: defaultValue }.getOrDefault(defaultValue)

    @JvmStatic
    fun getFloat(key: String, defaultValue: Float, mmkv: MMKV? = getMMKV()): Float =
        runCatching { mmkv?.getFloat(key, defaultValue) ?: defaultValue }.getOrDefault(defaultValue)

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean, mmkv: MMKV? = getMMKV()): Boolean =
        runCatching { mmkv?.getBoolean(key, defaultValue) ?: defaultValue }.getOrDefault(defaultValue)

    /**
     * 移除对应的 key 值
     */
    @JvmStatic
    fun remove(key: String, mmkv: MMKV? = getMMKV()): Boolean =
        runCatching {
            mmkv?.removeValueForKey(key)
            // Reports true whenever an instance exists, even if the key was absent.
            mmkv != null
        }.getOrDefault(false)

    /**
     * 清空当前 mmkv 对象中所有的 key
     */
    @JvmStatic
    fun clear(mmkv: MMKV? = getMMKV()) {
        runCatching {
            mmkv?.clear()
        }
    }

    /**
     * 加载 MMKV 全部数据
     */
    @JvmStatic
    fun load(mmkv: MMKV? = getMMKV()): Map<String, String> {
        // Every value is read back as a string. With no instance the map stays empty, and an
        // exception partway through keeps the entries already read.
        val map: MutableMap<String, String> = HashMap()
        runCatching {
            val keys = mmkv?.allKeys()
            mmkv?.let {
                keys?.forEach { key ->
                    val s = it.getString(key, "") ?: ""
                    map[key] = s
                }
            }
        }
        return map
    }

    @JvmStatic
    fun init() {
        // Lets callers open the store eagerly instead of on first access.
        checkAndInit()
    }

    /**
     * 获取一个JSON
     */
    @JvmStatic
    inline fun <reified T> getKv(key: String): T? {
        // Unlike the overload below, an absent key yields null here.
        return runCatching {
            GsonHelper.gson.fromJson<T>(getString(key, "", getMMKV()), object : TypeToken<T>() {}.type)
        }.getOrNull()
    }

    /**
     * 获取一个JSON
     */
    @JvmStatic
    inline fun <reified T> getKv(key: String, defaultValue: T): T? {
        return runCatching {
            GsonHelper.gson.fromJson<T>(getString(key, "", getMMKV()), object : TypeToken<T>() {}.type)
        }.getOrNull() ?: defaultValue
    }
}
