/*
 * Stand-in for androidx.activity.compose.setContent, Android's Compose host, which no reachable
 * registry serves: it keeps the content, with the activity as LocalLifecycleOwner and LocalContext,
 * for a Compose scene to draw.
 */
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val activity = this
    // Unlike the library's setContent, this sets no ComposeView as the activity's content view.
    composeContent = {
        CompositionLocalProvider(
            LocalLifecycleOwner provides activity,
            LocalContext provides activity,
            content = content
        )
    }
}
