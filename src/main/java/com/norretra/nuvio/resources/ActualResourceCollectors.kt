/*
 * Exposes name-keyed lookup maps of the Res object's resources, one map per resource kind, each
 * built on first read. Only the drawable map gets entries, filled by the drawable collector; the
 * string, string-array, plural and font maps stay empty.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.norretra.nuvio.resources

/**
 * The lazy delegate builds this map once and returns the same instance on every later read.
 */
internal val Res.allDrawableResources: Map<String, org.jetbrains.compose.resources.DrawableResource> by
lazy {
    val map = mutableMapOf<String, org.jetbrains.compose.resources.DrawableResource>()
        // The collector fills the passed map in place, keyed by bare names such as "nuvio_logo".
        _collectCommonMainDrawable0Resources(map)
    map
}

internal val Res.allStringResources: Map<String,
        org.jetbrains.compose.resources.StringResource> by lazy {
    // Empty, so a lookup by any key yields null.
    mutableMapOf<String, org.jetbrains.compose.resources.StringResource>()
    
}

internal val Res.allStringArrayResources: Map<String,
        org.jetbrains.compose.resources.StringArrayResource> by lazy {
    mutableMapOf<String, org.jetbrains.compose.resources.StringArrayResource>()
    
}

internal val Res.allPluralStringResources: Map<String,
        org.jetbrains.compose.resources.PluralStringResource> by lazy {
    mutableMapOf<String, org.jetbrains.compose.resources.PluralStringResource>()
    
}

internal val Res.allFontResources: Map<String,
        org.jetbrains.compose.resources.FontResource> by lazy {
    mutableMapOf<String, org.jetbrains.compose.resources.FontResource>()
}
