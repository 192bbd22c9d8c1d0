package com.norretra.nuvio

fun Map<String, Any?>.text(key: String): String? = this[key] as? String

/**
 * Fractions are truncated, so 2.9 gives 2. A missing key or a non-number gives null.
 */
fun Map<String, Any?>.zahl(key: String): Long? = (this[key] as? Number)?.toLong()

/**
 * Only a real true counts; the string "true" gives false.
 */
fun Map<String, Any?>.wahr(key: String): Boolean = this[key] == true

@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.objekt(key: String): Map<String, Any?>? = this[key] as? Map<String, Any?>

@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.liste(key: String): List<Any?> = (this[key] as? List<Any?>) ?: emptyList()
