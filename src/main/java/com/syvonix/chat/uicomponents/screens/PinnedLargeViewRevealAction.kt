/*
 * Builds the short-click callback for the pinned question. When invoked, it asks the view model
 * for a user label for the question's channel and member, and opens the enlarged view only when no
 * label comes back.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

private class PinnedLargeViewRevealAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val pinnedQuestion: State<MessageUiState?>,
    private val pinnedQuestionLargeView: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        val label = sessionChatViewModel.getUserLabel(
            pinnedQuestion.value!!.channelId,
            pinnedQuestion.value!!.memberProviderId
        )
        // A null or empty label sets the flag to true. Any non-empty label leaves the flag as it
        // was; this callback never sets it to false.
        if (label.isNullOrEmpty()) {
            pinnedQuestionLargeView.value = true
        }
    }
}

/**
 * The question is wrapped in a fresh mutableStateOf. The callback therefore keeps the question
 * passed here, even if the caller later passes a different one.
 */
internal fun sessionChatScreenPinnedShortClick(
    sessionChatViewModel: SessionChatViewModel,
    pinnedQuestion: MessageUiState,
    pinnedQuestionLargeView: MutableState<Boolean>
): () -> Unit = PinnedLargeViewRevealAction(
    sessionChatViewModel, mutableStateOf(pinnedQuestion), pinnedQuestionLargeView
)
