/*
 * Wraps MMKV key-value storage behind static helpers that write and read typed values in one of
 * two stores: the default store opened by init, and a per-id store opened by initSelf under the
 * id's decimal string. Every accessor picks its store from the global flag, which defaults to
 * true. So init must run before any global call, and initSelf before any call with global = false.
 * Otherwise the lateinit field throws.
 */
package com.beldanex.league.utils

import android.content.Context
import android.os.Parcelable

import com.tencent.mmkv.MMKV

class SPUtils {
    companion object {
        private lateinit var defaultMmkv: MMKV
        private lateinit var selfMmkv: MMKV

        fun init(context: Context) {
            MMKV.initialize(context)
            // The !! turns a null default store into a NullPointerException here at startup,
            // rather than in a later accessor.
            defaultMmkv = MMKV.defaultMMKV()!!
        }

        fun initSelf(id: Long) {
            // Calling this again replaces the per-id store, so later global = false calls read and
            // write under the new id.
            selfMmkv = MMKV.mmkvWithID(id.toString())
        }

        /**
         * Branches on the runtime type so that the matching typed encode overload is chosen. A
         * value of any other type, such as a List, matches no branch and nothing is written.
         */
        fun setValue(key: String, value: Any, global: Boolean = true) {
            val mmkv = if (global) defaultMmkv else selfMmkv
            if (value is Int) {
                mmkv.encode(key, value)
            } else if (value is Long) {
                mmkv.encode(key, value)
            } else if (value is Float) {
                mmkv.encode(key, value)
            } else if (value is String) {
                mmkv.encode(key, value)
            } else if (value is Double) {
                mmkv.encode(key, value)
            } else if (value is Boolean) {
                mmkv.encode(key, value)
            } else if (value is Parcelable) {
                mmkv.encode(key, value)
            }
        }

        /**
         * Like the other getters, returns defaultValue when the key is absent from the chosen
         * store.
         */
        fun getIntValue(key: String, global: Boolean = true, defaultValue: Int = 0): Int {
            val mmkv = if (global) defaultMmkv else selfMmkv
            return mmkv.getInt(key, defaultValue)
        }

        fun getFloatValue(key: String, global: Boolean = true, defaultValue: Float = 0.0f): Float {
            val mmkv = if (global) defaultMmkv else selfMmkv
            return mmkv.getFloat(key, defaultValue)
        }

        fun getLongValue(key: String, global: Boolean = true, defaultValue: Long = 0L): Long {
            val mmkv = if (global) defaultMmkv else selfMmkv
            return mmkv.getLong(key, defaultValue)
        }

        fun getStringValue(
            key: String,
            global: Boolean = true,
            defaultValue: String? = null
        ): String? {
            val mmkv = if (global) defaultMmkv else selfMmkv
            return mmkv.getString(key, defaultValue)
        }

        fun getDoubleValue(key: String, global: Boolean = true, defaultValue: Double = 0.0): Double {
            val mmkv = if (global) defaultMmkv else selfMmkv
            return mmkv.decodeDouble(key, defaultValue)
        }

        fun getBooleanValue(
            key: String,
            global: Boolean = true,
            defaultValue: Boolean = false
        ): Boolean {
            val mmkv = if (global) defaultMmkv else selfMmkv
            return mmkv.getBoolean(key, defaultValue)
        }

        fun <T : Parcelable> getParceableValue(
            key: String,
            model: Class<T>,
            global: Boolean = true
        ): T {
            val mmkv = if (global) defaultMmkv else selfMmkv
            return mmkv.decodeParcelable(key, model)
        }

        fun hasKey(key: String, global: Boolean = true): Boolean {
            val mmkv = if (global) defaultMmkv else selfMmkv
            return mmkv.containsKey(key)
        }

        /**
         * Removes the key only from the chosen store; the same key in the other store is kept.
         */
        fun removeKey(key: String, global: Boolean = true) {
            val mmkv = if (global) defaultMmkv else selfMmkv
            mmkv.removeValueForKey(key)
        }
    }
}
