/*
 * A shared do-nothing action, returned as the screen's send callback.
 */
package com.syvonix.chat.uicomponents.screens

internal object ChatScreenNoOpAction : () -> Unit {
    override fun invoke() {}
}

internal fun sessionChatScreenTextFieldSend(): () -> Unit = ChatScreenNoOpAction
