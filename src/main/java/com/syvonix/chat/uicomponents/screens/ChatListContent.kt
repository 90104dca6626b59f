/*
 * Small pieces of the chat list: a progress spinner, the empty-chat text and a helper that scrolls
 * a lazy list one frame later.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.syvonix.chat.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ChatLoadingContent() {
    // With no progress value the indicator is indeterminate, and the tests look for an
    // indeterminate indicator in the semantics tree.
    CircularProgressIndicator(Modifier.padding(16.dp))
}

@Composable
internal fun ChatEmptyContent() {
    Text(
        text = stringResource(R.string.session_chat_empty),
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(32.dp)
    )
}

/** Scrolls the list to index on the next frame, so that a call from composition does not remeasure it. */
internal fun CoroutineScope.scrollToPosition(listState: LazyListState, index: Int) {
    // The job is a child of the receiver scope, so cancelling that scope drops a scroll still
    // waiting for its frame.
    launch {
        withFrameNanos { }
        listState.scrollToItem(index)
    }
}
