/*
 * Renders any NuvioScreen on a navigation stack owned by the test, so tests can push, replace or
 * inspect screens directly. Every callback edits that list, and the content recomposes from its
 * last entry.
 */
package com.norretra.nuvio

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.test.junit4.ComposeContentTestRule

/** Kleiner Host mit eigenem Navigations-Stack, wie ihn NuvioApp hält: zeigt stack.last() über NuvioScreenContent. */
fun ComposeContentTestRule.hostScreens(stack: SnapshotStateList<NuvioScreen>, onLogout: () -> Unit = {}) = setContent {
    NuvioScreenContent(
        screen = stack.last(),
        canGoBack = stack.size > 1,
        navigate = { stack.add(it) },
        replaceTop = { stack[stack.lastIndex] = it },
        goBack = { if (stack.size > 1) stack.removeAt(stack.lastIndex) },
        selectTab = { stack.clear(); stack.add(it.rootScreen()) },
        onLogout = onLogout
    )
}
