/*
 * Retry callback for a single message that, when invoked, resends the captured message's id and
 * text through the view model's tryAgainMessage, and retryOnFault returns it as () -> Unit.
 */
package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

internal class TryAgainMessageAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val message: MessageUiState,
) : () -> Unit {
    override fun invoke() {
        sessionChatViewModel.tryAgainMessage(message.messageId, message.messageText)
    }
}

internal fun retryOnFault(sessionChatViewModel: SessionChatViewModel, message: MessageUiState): () -> Unit =
    TryAgainMessageAction(sessionChatViewModel, message)
