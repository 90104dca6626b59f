/*
 * Fault-path callback that opens the chat activity for the captured message, just as the click
 * action does, and startChatActivityOnFault returns it typed as () -> Unit.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

internal class StartChatActivityAltAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val activity: Activity,
    private val message: MessageUiState,
) : () -> Unit {
    /**
     * The message is fixed at construction, so each invoke opens the same message.
     */
    override fun invoke() {
        sessionChatViewModel.startChatActivity(activity, message)
    }
}

internal fun startChatActivityOnFault(
    sessionChatViewModel: SessionChatViewModel,
    activity: Activity,
    message: MessageUiState,
): () -> Unit = StartChatActivityAltAction(sessionChatViewModel, activity, message)
