/*
 * Plain title and description pair, compared by value as a data class.
 */
package com.norretra.nuvio

data class CertificateType(
    val title: String,
    val description: String
)
