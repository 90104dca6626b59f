package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.runtime.State
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

private class StartChatThreadAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val activity: Activity,
    private val pinnedQuestion: State<MessageUiState?>
) : Function1<String, Unit> {
    /**
     * The chatGuid argument is not read. The thread opened is the pinned question's, and it must
     * be non-null when the action runs.
     */
    override fun invoke(chatGuid: String) {
        sessionChatViewModel.startChatThreadScreen(
            context = activity,
            messageId = pinnedQuestion.value!!.messageId
        )
    }
}
