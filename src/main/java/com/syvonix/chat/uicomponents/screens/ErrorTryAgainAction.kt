/*
 * Retry callback for a loading error that, when invoked, passes the error's chatError to the view
 * model's tryAgainError.
 */
package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

internal class ErrorTryAgainAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val error: ChatLoadingState.Error,
) : () -> Unit {
    override fun invoke() {
        sessionChatViewModel.tryAgainError(error.chatError)
    }
}
