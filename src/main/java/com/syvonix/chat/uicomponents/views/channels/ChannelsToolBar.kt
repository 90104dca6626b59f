/*
 * Top bar of the chat screen in the caller's main colour with white content; a tap on the channel
 * name calls enableClick.
 */
package com.syvonix.chat.uicomponents.views.channels

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.syvonix.chat.R

/** The channel's name, with a back control that finishes the activity; no menu is drawn. */
@Composable
fun ChannelsToolBar(
    activity: Activity,
    channelName: String,
    showDots: Boolean,
    mainColor: Color,
    enableClick: () -> Unit
) {
    // Only the title text takes taps, not the whole bar; finish() ends this activity alone, so the
    // one below it in the task shows again.
    TopAppBar(
        backgroundColor = mainColor,
        contentColor = Color.White,
        navigationIcon = {
            TextButton(onClick = { activity.finish() }) {
                Text(stringResource(R.string.back), color = Color.White)
            }
        },
        title = { Text(channelName, Modifier.clickable(onClick = enableClick)) }
    )
}
