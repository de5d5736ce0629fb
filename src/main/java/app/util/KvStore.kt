/*
 * Wraps two MMKV stores behind one accessor: a default store and one opened per numeric id. The
 * isDefault flag on each call picks the store.
 */
package app.util

import android.content.Context
import android.os.Parcelable
import com.tencent.mmkv.MMKV

class KvStore {

    /**
     * initialize must run before any call with isDefault true, and useMmkvWithId before any call
     * with it false; otherwise the lateinit field throws UninitializedPropertyAccessException.
     */
    companion object Accessor {
        lateinit var defaultMmkv: MMKV
        lateinit var selfMmkv: MMKV

        fun getBoolean(key: String, isDefault: Boolean = true, default: Boolean = false) =
            if(isDefault) {
                defaultMmkv.getBoolean(key, default)
            } else {
                selfMmkv.getBoolean(key, default)
            }
        fun remove(key: String, isDefault: Boolean) {
            if(isDefault) {
                defaultMmkv.removeValueForKey(key)
            } else {
                selfMmkv.removeValueForKey(key)
            }
        }

        /**
         * Unlike the other getters, this one has no default arguments, so callers must pass the
         * store flag and the fallback value.
         */
        fun getInt(key: String, isDefault: Boolean, default: Int) =
            if(isDefault) {
                defaultMmkv.getInt(key, default)
            } else {
                selfMmkv.getInt(key, default)
            }

        fun getLong(key: String, isDefault: Boolean = true, default: Long = 0) =
            if(isDefault) {
                defaultMmkv.getLong(key, default)
            } else {
                selfMmkv.getLong(key, default)
            }

        /**
         * The model class tells MMKV which Parcelable type to rebuild.
         */
        fun <T : Parcelable> getParcelable(key: String, model: Class<T>, isDefault: Boolean) =
            if(isDefault) {
                defaultMmkv.decodeParcelable(key, model)
            } else {
                selfMmkv.decodeParcelable(key, model)
            }

        fun getString(key: String, isDefault: Boolean = true, default: String? = null) =
            if(isDefault) {
                defaultMmkv.getString(key, default)
            } else {
                selfMmkv.getString(key, default)
            }

        fun containsKey(key: String, isDefault: Boolean) =
            if(isDefault) {
                defaultMmkv.containsKey(key)
            } else {
                selfMmkv.containsKey(key)
            }

        /**
         * The value is stored by its runtime type; null or any type not listed, such as Short,
         * matches no branch and is dropped without error.
         */
        fun put(key : String, value : Any?, isDefault: Boolean = true) {
            if(isDefault) {
                when (value) {
                    is Int -> defaultMmkv.encode(key, value)
                    is Long -> defaultMmkv.encode(key, value)
                    is Float -> defaultMmkv.encode(key, value)
                    is String -> defaultMmkv.encode(key, value)
                    is Double -> defaultMmkv.encode(key, value)
                    is Boolean -> defaultMmkv.encode(key, value)
                    is Parcelable -> defaultMmkv.encode(key, value)
                }
            } else {
                when (value) {
                    is Int -> selfMmkv.encode(key, value)
                    is Long -> selfMmkv.encode(key, value)
                    is Float -> selfMmkv.encode(key, value)
                    is String -> selfMmkv.encode(key, value)
                    is Double -> selfMmkv.encode(key, value)
                    is Boolean -> selfMmkv.encode(key, value)
                    is Parcelable -> selfMmkv.encode(key, value)
                }
            }
        }

        /**
         * This sets up MMKV itself, so it must come before useMmkvWithId.
         */
        fun initialize(context: Context) {
            MMKV.initialize(context)
            defaultMmkv = MMKV.defaultMMKV()
        }

        /**
         * The id is opened under its decimal string, so id 42 uses the store named "42"; calling
         * this again replaces selfMmkv for all later calls.
         */
        fun useMmkvWithId(id: Long) {
            selfMmkv = MMKV.mmkvWithID(id.toString())
        }
    }
}
