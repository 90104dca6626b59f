/*
 * Do-nothing action handed to the compact pinned question view.
 */
package com.syvonix.chat.uicomponents.screens

internal object ShortPinnedQuestionNoOpAction : () -> Unit {
    override fun invoke() {}
}
