/*
 * Builds the String callback given to the session chat text field. It passes every string it
 * receives, unchanged, to the view model's sendMessage.
 */
package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.viewmodel.session.SessionChatViewModel

private class SendMessageAction(
    private val sessionChatViewModel: SessionChatViewModel
) : Function1<String, Unit> {
    override fun invoke(message: String) {
        sessionChatViewModel.sendMessage(message)
    }
}

internal fun sessionChatScreenTextFieldChange(sessionChatViewModel: SessionChatViewModel): (String) -> Unit =
    SendMessageAction(sessionChatViewModel)
