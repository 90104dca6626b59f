/*
 * A rounded, clickable label saying new messages arrived; the caller decides when it shows and
 * what a tap does.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R

@Composable
fun ChatNewMessagesBubble(onClick: () -> Unit) {
    // Modifier order matters: clip before background rounds the fill, and clickable before padding
    // makes the padding part of the touch area.
    Text(
        text = stringResource(R.string.new_messages),
        color = Color.White,
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF1565C0))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp)
    )
}
