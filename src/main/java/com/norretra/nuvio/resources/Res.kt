/*
 * Res prefixes a relative path with the module's resource directory before reading bytes or
 * resolving a URI. Its empty nested objects act as receivers for per-kind extension properties.
 */
package com.norretra.nuvio.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

@OptIn(InternalResourceApi::class)
internal object Res {
  /**
   * The path is appended as given, so a leading slash yields a double slash.
   */
  suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/com.norretra.nuvio.resources/${path}")

  fun getUri(path: String): String = getResourceUri("composeResources/com.norretra.nuvio.resources/${path}")

  internal object drawable

  internal object font

  internal object string

  internal object array

  internal object plurals
}
