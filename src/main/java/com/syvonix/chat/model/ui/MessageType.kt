/*
 * The kinds of message the chat screen tells apart when it draws one.
 */
package com.syvonix.chat.model.ui

enum class MessageType {
    Deleted,
    Regular,

    /** A message of the signed-in member that failed to send; it can be sent again. */
    Fault,
    Blocked,
}
