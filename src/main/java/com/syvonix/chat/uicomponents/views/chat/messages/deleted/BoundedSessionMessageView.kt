/*
 * Draws a placeholder note as italic dark grey text in a thin grey rounded outline, with the same
 * alignment and outer padding as a SessionMessageView row, so the two line up.
 */
package com.syvonix.chat.uicomponents.views.chat.messages.deleted

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp

/** A grey, bordered note in place of a message that can't be shown. */
@Composable
fun BoundedSessionMessageView(text: String, isRtl: Boolean) {
    Box(
        contentAlignment = if (isRtl) Alignment.CenterEnd else Alignment.CenterStart,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)
    ) {
        // border before padding draws the outline round the padded box, leaving 10 dp between
        // outline and text.
        Text(
            text = text,
            color = Color.DarkGray,
            fontStyle = FontStyle.Italic,
            modifier = Modifier.border(1.dp, Color.Gray, RoundedCornerShape(12.dp)).padding(10.dp)
        )
    }
}
