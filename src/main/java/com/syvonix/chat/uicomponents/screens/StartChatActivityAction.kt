/*
 * Builds click callbacks that open a chat activity for a message through the view model. The
 * public class holds its message directly. The private pinned variant reads the message from a
 * State when invoked. Its factory wraps a fixed message in a new mutableStateOf, so that callback
 * opens the message given when it was built.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

internal class StartChatActivityAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val activity: Activity,
    private val message: MessageUiState,
) :
    () -> Unit {
    override fun invoke() {
        sessionChatViewModel.startChatActivity(activity, message)
    }
}

/**
 * Returns the action as a plain function type, hiding the class from callers.
 */
internal fun startChatActivityOnClick(
    sessionChatViewModel: SessionChatViewModel,
    activity: Activity,
    message: MessageUiState,
): () -> Unit = StartChatActivityAction(sessionChatViewModel, activity, message)

private class PinnedStartChatActivityAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val activity: Activity,
    private val pinnedQuestion: State<MessageUiState?>
) : Function0<Unit> {
    override fun invoke() {
        sessionChatViewModel.startChatActivity(
            context = activity,
            message = pinnedQuestion.value!!
        )
    }
}

internal fun sessionChatScreenPinnedOpen(
    sessionChatViewModel: SessionChatViewModel,
    activity: Activity,
    pinnedQuestion: MessageUiState,
): () -> Unit = PinnedStartChatActivityAction(sessionChatViewModel, activity, mutableStateOf(pinnedQuestion))
