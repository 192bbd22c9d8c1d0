/*
 * Declares two drawable resources as lazily built extension properties on Res.drawable, plus a
 * collector that registers both in a caller's map under their bare names.
 */
@file:OptIn(InternalResourceApi::class)

package com.norretra.nuvio.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String,
        DrawableResource>) {
  // Each put reads its lazy property, so collecting builds both resources; a repeated key would
  // replace the earlier entry.
  map.put("nuvio_hero", Res.drawable.nuvio_hero)
  map.put("nuvio_logo", Res.drawable.nuvio_logo)
}

internal val Res.drawable.nuvio_hero: DrawableResource by lazy {
      // The single item has an empty qualifier set, so this one PNG serves every configuration.
      DrawableResource("drawable:nuvio_hero", setOf(
        ResourceItem(setOf(), "composeResources/com.norretra.nuvio.resources/drawable/nuvio_hero.png", -1, -1),
    ))
}

internal val Res.drawable.nuvio_logo: DrawableResource by lazy {
      DrawableResource("drawable:nuvio_logo", setOf(
        ResourceItem(setOf(), "composeResources/com.norretra.nuvio.resources/drawable/nuvio_logo.png", -1, -1),
    ))
}

private const val MD: String = "composeResources/com.norretra.nuvio.resources/"
