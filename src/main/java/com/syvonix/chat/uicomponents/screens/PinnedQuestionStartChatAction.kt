/*
 * Click action for the pinned question that reads the current State value on each invoke and asks
 * the view model to open that message's chat activity.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.runtime.State
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

internal class PinnedQuestionStartChatAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val activity: Activity,
    private val pinnedQuestion: State<MessageUiState?>,
) : () -> Unit {
    override fun invoke() {
        sessionChatViewModel.startChatActivity(activity, pinnedQuestion.value!!)
    }
}
