/*
 * Two forms of the pinned question: a full card with its label, text and two actions, and a
 * one-line strip whose long text ends in an ellipsis. Both take the theme's surface colour as
 * background and pass every tap out through callbacks, so which form shows, and when, is up to the
 * caller.
 */
package com.syvonix.chat.uicomponents.views.chat.general

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageUiState

/**
 * The pinned question with its sender's label. A click on it calls onTopMessageClick, its thread
 * action onOpenThreadClick with the question's id, and close onCancelClick.
 */
@Composable
fun PinnedQuestionView(
    modifier: Modifier = Modifier,
    pinnedQuestion: MessageUiState,
    mainColor: Color,
    userLabel: String?,
    onTopMessageClick: () -> Unit,
    onOpenThreadClick: (String) -> Unit,
    onCancelClick: () -> Unit
) {
    // The clickable spans the whole card, so a tap on the heading, label or text calls
    // onTopMessageClick, while the two buttons inside take their own taps.
    Column(
        modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .clickable(onClick = onTopMessageClick)
            .padding(12.dp)
    ) {
        // Only this heading and the button texts use mainColor; the label and the question keep
        // the theme's default text colour.
        Text(stringResource(R.string.pinned_question), color = mainColor, fontWeight = FontWeight.Bold, fontSize = 12.sp)
        if (!userLabel.isNullOrEmpty()) {
            Text(userLabel, fontWeight = FontWeight.Bold)
        }
        Text(pinnedQuestion.messageText)
        Row {
            TextButton(onClick = { onOpenThreadClick(pinnedQuestion.messageId) }) {
                Text(stringResource(R.string.open_thread), color = mainColor)
            }
            TextButton(onClick = onCancelClick) {
                Text(stringResource(R.string.close), color = mainColor)
            }
        }
    }
}

/** The pinned question on one line. */
@Composable
fun ShortPinnedQuestionView(pinnedQuestion: MessageUiState, onClick: () -> Unit) {
    // Heading, colon and question form one string in one Text, so the strip is found as a single
    // text node.
    Text(
        text = stringResource(R.string.pinned_question) + ": " + pinnedQuestion.messageText,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .clickable(onClick = onClick)
            .padding(12.dp)
    )
}
