/*
 * Stand-in for the Android-only composition locals of androidx.compose.ui.platform, which the
 * desktop artifacts lack: LocalLifecycleOwner hands on to androidx.lifecycle.compose's.
 */
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalLifecycleOwner get() = androidx.lifecycle.compose.LocalLifecycleOwner

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
