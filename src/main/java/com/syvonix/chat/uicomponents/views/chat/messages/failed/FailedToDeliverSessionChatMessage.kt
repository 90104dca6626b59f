/*
 * A failed message: the row drawn by SessionMessageView in grey rather than mainColor, and below
 * it the not-delivered text in the theme's error colour with a retry button.
 */
package com.syvonix.chat.uicomponents.views.chat.messages.failed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.uicomponents.views.chat.SessionMessageView

/** The message with a not-delivered mark and a retry control. */
@Composable
fun FailedToDeliverSessionChatMessage(
    messageUiState: MessageUiState,
    isRtl: Boolean,
    mainColor: Color,
    userLabel: String?,
    onClick: () -> Unit,
    onRetry: () -> Unit
) {
    Column(
        horizontalAlignment = if (isRtl) Alignment.End else Alignment.Start,
        modifier = Modifier.fillMaxWidth()
    ) {
        // onSelect is an empty lambda, so a long press on a failed message does nothing, while a
        // click still reaches onClick.
        SessionMessageView(messageUiState, isRtl, Color.Gray, userLabel, onClick, onSelect = {})
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = 12.dp)) {
            Text(stringResource(R.string.not_delivered), color = MaterialTheme.colors.error)
            // Retry carries no arguments; the caller binds which message and text are sent again.
            TextButton(onClick = onRetry) { Text(stringResource(R.string.retry), color = mainColor) }
        }
    }
}
