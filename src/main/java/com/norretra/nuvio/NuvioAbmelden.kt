/*
 * Suspends while NuvioSitzung.abmelden runs; nothing is returned to the caller.
 */
package com.norretra.nuvio

internal suspend fun nuvioAbmelden() {
    NuvioSitzung.abmelden()
}
