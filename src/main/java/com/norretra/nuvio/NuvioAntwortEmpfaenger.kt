/*
 * Callback contract that receives one result as an integer status and a text.
 */
package com.norretra.nuvio

interface NuvioAntwortEmpfaenger {
    fun fertig(status: Int, text: String)
}
