package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.runtime.State
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

private class StartChatActivityAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val activity: Activity,
    private val pinnedQuestion: State<MessageUiState?>
) : Function0<Unit> {
    /**
     * The pinned question is read when the action runs, not when it is built. A null value then
     * throws.
     */
    override fun invoke() {
        sessionChatViewModel.startChatActivity(
            context = activity,
            message = pinnedQuestion.value!!
        )
    }
}
