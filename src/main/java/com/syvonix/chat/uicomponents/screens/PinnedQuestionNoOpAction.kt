/*
 * Do-nothing callback passed as the full pinned view's last action.
 */
package com.syvonix.chat.uicomponents.screens

internal object PinnedQuestionNoOpAction : () -> Unit {
    override fun invoke() {}
}
