package com.norretra.nuvio

import android.content.Context

/** Holds the Android context. */
class PlatformContext(val android: Context)
