/*
 * Builds the click callback for the new-messages bubble. It scrolls the list to position 0 through
 * the scope's scroll helper, then hides the bubble.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class ScrollToLatestAction(
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val showNewMessagesBubble: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // Position 0 holds the latest item. Pagination happens at the opposite end of the list, in
        // SessionChatLazyContent.
        coroutineScope.scrollToPosition(listState, 0)
        // The call above does not suspend here, so the bubble is hidden at once, without waiting
        // for the scroll to end.
        showNewMessagesBubble.value = false
    }
}

internal fun sessionChatScreenBubbleClick(
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    showNewMessagesBubble: MutableState<Boolean>
): () -> Unit = ScrollToLatestAction(coroutineScope, listState, showNewMessagesBubble)
