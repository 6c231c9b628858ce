/*
 * Wraps one Preferences DataStore file, "AdSdkDataStore", reached through the context from
 * ContextHolder, with typed setters and a suspending string getter. Every setter wraps its edit in
 * runBlocking, so the caller's thread waits until the write completes. setValue picks the typed
 * setter from the value's runtime type and sends anything else to setBean, which stores JSON under
 * a string key.
 */
package com.yb.adx.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import appcontext.ContextHolder
import com.misano.lib.ktx.lazy.lazyMutableList
import json.toJson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

object DataStoreUtil {

    /**
     * The preferencesDataStore delegate gives one shared instance for this file name, so every
     * read and write here goes through the same store.
     */
    private val Context.dataStore : DataStore<Preferences> by preferencesDataStore("AdSdkDataStore")

    private val lazyValue by lazyMutableList<DataStore<Preferences>> ()

    private fun getDataStore() : DataStore<Preferences> {
        return ContextHolder.get().dataStore
    }

    fun setString (key: String , value: String) {
        // runBlocking blocks the calling thread until edit returns, so a call on the main thread
        // waits for the write.
        runBlocking {
            getDataStore().edit {
                it[stringPreferencesKey(key)] = value
            }
        }
    }

    /**
     * first() takes only the current snapshot of the data flow and then completes, so this returns
     * one value instead of observing changes; an absent key yields defValue.
     */
    suspend fun getString(key : String,  defValue : String? = null) : String? {
        return  getDataStore().data.map {
            it[stringPreferencesKey(key)]
        }.first()?: defValue
    }

    /**
     * Example: setValue("n", 5) matches Int and writes an int key, while null or a custom object
     * falls to else and reaches setBean.
     */
    fun setValue(key: String, value : Any?) {
        when (value) {
            is Int  -> setInt(key, value)
            is Float -> setFloat(key, value)
            is Long -> setLong(key, value)
            is Double -> setDouble(key, value)
            is Boolean -> setBoolean(key, value)
            is String -> setString(key, value)
            else -> setBean(key, value)
        }
    }

    fun setBean(key: String, value : Any?) {
        runBlocking {
            // The JSON is stored under a string key, so getString returns it unparsed.
            getDataStore().edit { it[stringPreferencesKey(key)] = value.toJson() }
        }
    }

    fun setBoolean (key: String , value: Boolean) {
        runBlocking {
            getDataStore().edit {
                it[booleanPreferencesKey(key)] = value
            }
        }
    }

    fun setDouble (key: String , value: Double) {
        runBlocking {
            getDataStore().edit {
                it[doublePreferencesKey(key)] = value
            }
        }
    }

    fun setFloat (key: String , value: Float) {
        runBlocking {
            getDataStore().edit {
                it[floatPreferencesKey(key)] = value
            }
        }
    }

    fun setInt (key: String , value: Int) {
        runBlocking {
            getDataStore().edit {
                it[intPreferencesKey(key)] = value
            }
        }
    }

    fun setLong (key: String , value: Long) {
        runBlocking {
            getDataStore().edit {
                it[longPreferencesKey(key)] = value
            }
        }
    }

}
