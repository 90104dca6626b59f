package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

internal class StartChatActivityAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val activity: Activity,
    private val message: MessageUiState,
) :
    () -> Unit {
    /**
     * Uses the message captured at construction; a changed message needs a new action instance.
     */
    override fun invoke() {
        sessionChatViewModel.startChatActivity(activity, message)
    }
}
