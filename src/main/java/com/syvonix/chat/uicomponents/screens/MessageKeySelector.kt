/*
 * Keys list messages by messageId and ignores the index, so an item keeps its key when its
 * position shifts.
 */
package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.model.ui.MessageUiState

internal object MessageKeySelector : (Int, MessageUiState) -> Any {
    override fun invoke(index: Int, message: MessageUiState): Any {
        return message.messageId
    }
}

internal fun messageKey(index: Int, message: MessageUiState) = MessageKeySelector(index, message)
