package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

internal class StartChatThreadAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val activity: Activity,
    private val message: MessageUiState,
) :
    (String) -> Unit {
    /**
     * The opened thread always comes from the captured message ID, whatever string is passed in.
     */
    override fun invoke(it: String) {
        sessionChatViewModel.startChatThreadScreen(activity, message.messageId)
    }
}
