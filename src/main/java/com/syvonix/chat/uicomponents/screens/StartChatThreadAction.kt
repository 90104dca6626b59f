/*
 * Builds callbacks that open a message's thread screen through the view model. Each one ignores
 * its String argument and uses the message's messageId instead. The public class holds the message
 * directly. The private pinned variant reads the message from a State when it is invoked.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

internal class StartChatThreadAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val activity: Activity,
    private val message: MessageUiState,
) :
    (String) -> Unit {
    override fun invoke(it: String) {
        sessionChatViewModel.startChatThreadScreen(activity, message.messageId)
    }
}

internal fun startChatThreadOnSelect(
    sessionChatViewModel: SessionChatViewModel,
    activity: Activity,
    message: MessageUiState,
): (String) -> Unit = StartChatThreadAction(sessionChatViewModel, activity, message)

private class PinnedStartChatThreadAction(
    private val sessionChatViewModel: SessionChatViewModel,
    private val activity: Activity,
    private val pinnedQuestion: State<MessageUiState?>
) : Function1<String, Unit> {
    override fun invoke(chatGuid: String) {
        sessionChatViewModel.startChatThreadScreen(
            context = activity,
            messageId = pinnedQuestion.value!!.messageId
        )
    }
}

/**
 * Wraps the given message in a new mutableStateOf that nothing else holds, so the callback always
 * opens the thread of the message passed here.
 */
internal fun sessionChatScreenPinnedThread(
    sessionChatViewModel: SessionChatViewModel,
    activity: Activity,
    pinnedQuestion: MessageUiState,
): (String) -> Unit = PinnedStartChatThreadAction(sessionChatViewModel, activity, mutableStateOf(pinnedQuestion))
