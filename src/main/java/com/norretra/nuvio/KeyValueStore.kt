/*
 * Abstracts string and boolean key-value persistence.
 */
package com.norretra.nuvio

interface KeyValueStore {
    fun getString(key: String): String
    fun putString(key: String, value: String)
    fun putBoolean(key: String, value: Boolean)
    /**
     * Returns every stored boolean at once, keyed by name.
     */
    fun allBooleans(): Map<String, Boolean>
}
