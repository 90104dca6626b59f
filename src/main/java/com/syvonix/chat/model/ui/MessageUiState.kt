package com.syvonix.chat.model.ui

/**
 * One chat message as the screen draws it. isSelfMessage is true for the signed-in member's own
 * messages.
 */
data class MessageUiState(
    val messageId: String,
    val channelId: String,
    val memberProviderId: String,
    val messageText: String,
    val type: MessageType,
    val isSelfMessage: Boolean,
)
