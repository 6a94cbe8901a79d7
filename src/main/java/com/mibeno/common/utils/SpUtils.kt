/*
 * Wraps one process-wide SharedPreferences file behind static helpers that Java can call. init
 * must run first. Until then the field stays null, and every write is silently dropped by the
 * safe-call chain. contains answers false and all returns null. Each put, remove or clear opens
 * its own editor and saves with apply().
 */
package com.mibeno.common.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.mibeno.common.R

object SpUtils {
    /**
     * Shared by every helper below. Set only by init and never reset.
     */
    private var sharedPreferences: SharedPreferences? = null

    @JvmStatic
    fun isInit() = sharedPreferences != null

    /**
     * @param   spName  如果不传，则以App Name 作为sp name
     */
    @JvmOverloads
    @JvmStatic
    fun init(context: Context, spName: String? = null) {
        // Only the first successful call picks the file. Later calls, even with another spName,
        // change nothing.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                when {
                    // A null or empty name falls back to the app_name string resource, so
                    // init(ctx) and init(ctx, "") open the same file.
                    TextUtils.isEmpty(spName) -> context.getString(R.string.app_name)
                    else -> spName
                }, Context.MODE_PRIVATE
            )
        }
    }

    @JvmStatic
    fun remove(key: String) {
        sharedPreferences?.edit()?.remove(key)?.apply()
    }

    /**
     * Each value type has its own put overload. SharedPreferences throws ClassCastException if a
     * key is later read with a getter of another type.
     */
    @JvmStatic
    fun put(key: String, value: String) {
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun put(key: String, value: Int) {
        sharedPreferences?.edit()?.putInt(key, value)?.apply()
    }

    @JvmStatic
    fun put(key: String, value: Long) {
        sharedPreferences?.edit()?.putLong(key, value)?.apply()
    }

    @JvmStatic
    fun put(key: String, value: Float) {
        sharedPreferences?.edit()?.putFloat(key, value)?.apply()
    }

    @JvmStatic
    fun put(key: String, value: Boolean) {
        sharedPreferences?.edit()?.putBoolean(key, value)?.apply()
    }

    @JvmStatic
    fun put(key: String, values: Set<String>) {
        sharedPreferences?.edit()?.putStringSet(key, values)?.apply()
    }

    /**
     * 是否包含
     */
    @JvmStatic
    fun contains(key: String) = sharedPreferences?.contains(key) ?: false

    @JvmStatic
    fun clear() {
        sharedPreferences?.edit()?.clear()?.apply()
    }

    /**
     * Returns the map from SharedPreferences.getAll, or null before init.
     */
    @JvmStatic
    val all: MutableMap<String, *>?
        get() {
            return sharedPreferences?.all
        }

    /**
     * getString and getStringSet stay nullable because they pass null through before init. The
     * numeric and boolean getters use an elvis fallback so they always return a value.
     */
    @JvmOverloads
    @JvmStatic
    fun getString(key: String, defaultValue: String = ""): String? =
        sharedPreferences?.getString(key, defaultValue)

    @JvmOverloads
    @JvmStatic
    fun getInt(key: String, defaultValue: Int = -1): Int =
        sharedPreferences?.getInt(key, defaultValue) ?: -1

    @JvmOverloads
    @JvmStatic
    fun getLong(key: String, defaultValue: Long = -1): Long =
        sharedPreferences?.getLong(key, defaultValue) ?: -1

    @JvmOverloads
    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
        sharedPreferences?.getBoolean(key, defaultValue) ?: false

    @JvmOverloads
    @JvmStatic
    fun getStringSet(key: String, defaultValue: Set<String> = emptySet()): Set<String>? =
        sharedPreferences?.getStringSet(key, defaultValue)

    @JvmOverloads
    @JvmStatic
    fun getFloat(key: String, defaultValue: Float = -1F): Float =
        sharedPreferences?.getFloat(key, defaultValue) ?: -1F
}
