/*
 * Thread action for the pinned question that ignores its String argument and opens the thread
 * screen for the pinned message's messageId, read from State when invoked.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.runtime.State
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

internal class PinnedQuestionThreadAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val activity: Activity,
    private val pinnedQuestion: State<MessageUiState?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        sessionChatViewModel.startChatThreadScreen(activity, pinnedQuestion.value!!.messageId)
    }
}
