/*
 * Wraps content in MaterialTheme with the default light colour set.
 */
package com.syvonix.chat.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

@Composable
fun SessionChatTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = lightColors(), content = content)
}
