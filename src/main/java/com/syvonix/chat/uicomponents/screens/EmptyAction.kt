/*
 * Supplies one shared no-op callback for the session chat toolbar's back action.
 */
package com.syvonix.chat.uicomponents.screens

private object EmptyAction : Function0<Unit> {
    override fun invoke() {
    }
}

internal fun sessionChatScreenToolBarBack(): () -> Unit = EmptyAction
