/*
 * Callback that hides the enlarged pinned-question view by setting the shared flag it holds to
 * false.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.runtime.MutableState

private class PinnedLargeViewDismissAction(
    private val pinnedQuestionLargeView: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        pinnedQuestionLargeView.value = false
    }
}
