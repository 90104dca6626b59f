/*
 * Draws one message as a bubble in the caller's colour, placed at the end side of the row when
 * isRtl is true and at the start side otherwise.
 */
package com.syvonix.chat.uicomponents.views.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvonix.chat.model.ui.MessageUiState

/** The message and its sender's label; a click calls onClick, a long press onSelect with its id. */
@Composable
fun SessionMessageView(
    messageUiState: MessageUiState,
    isRtl: Boolean,
    mainColor: Color,
    userLabel: String?,
    onClick: () -> Unit,
    onSelect: (String) -> Unit
) {
    Box(
        contentAlignment = if (isRtl) Alignment.CenterEnd else Alignment.CenterStart,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)
    ) {
        // The click handler wraps only the bubble, so taps beside it do nothing, and it comes
        // before padding, so the padded area is part of the target.
        Column(
            Modifier
                .background(mainColor, RoundedCornerShape(12.dp))
                .combinedClickable(onLongClick = { onSelect(messageUiState.messageId) }, onClick = onClick)
                .padding(10.dp)
        ) {
            // A null or empty label draws no label line, leaving no blank gap above the text.
            if (!userLabel.isNullOrEmpty()) {
                Text(userLabel, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 12.sp)
            }
            Text(messageUiState.messageText, color = Color.White)
        }
    }
}
