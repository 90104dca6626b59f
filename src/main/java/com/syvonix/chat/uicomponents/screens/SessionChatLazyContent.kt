/*
 * Fills a lazy column for the session chat screen from held state. The column shows one of three
 * things: a loading row, an error row, an empty-chat row, or the message list. After the message
 * list it adds an optional loading-more row and a keyed scroll-end row. Each message row is chosen
 * by message type, skips the pinned question, and calls back into the view model for the user
 * label, click and select handlers, and retry. Composing the last message row requests the next
 * page and scrolls to that row, unless loading has reached LoadingEnd. The extension function at
 * the bottom wraps plain values in fresh states and applies the content to its receiver at once.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import com.syvonix.chat.R
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.uicomponents.views.chat.SessionMessageView
import com.syvonix.chat.uicomponents.views.chat.messages.deleted.BoundedSessionMessageView
import com.syvonix.chat.uicomponents.views.chat.messages.failed.FailedToDeliverSessionChatMessage
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Of the states it holds, this class writes only showNewMessagesBubble. All the other states are
 * only read.
 */
internal class SessionChatLazyContent(
    private val loadingState: State<ChatLoadingState>,
    private val sessionChatViewModel: SessionChatViewModel,
    private val messages: State<ArrayList<MessageUiState>>,
    private val newMessage: State<MessageUiState?>,
    private val chatReady: State<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val showNewMessagesBubble: MutableState<Boolean>,
    private val pinnedQuestion: State<MessageUiState?>,
    private val activity: Activity
) : Function1<LazyListScope, Unit> {
    /**
     * The branches are checked in order: Loading first, then any Error. Every other state falls to
     * the list branch, including LoadingMore and LoadingEnd.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        when {
            loadingState.value == ChatLoadingState.Loading -> {
                lazyColumn.item { ChatLoadingContent() }
            }

            loadingState.value is ChatLoadingState.Error -> {
                // Loading is matched by equality, but Error is matched by type because it carries
                // data. The value is read and cast again because a State read is not smart-cast.
                val errorState = loadingState.value as ChatLoadingState.Error
                lazyColumn.item {
                    ChatErrorContent(
                        viewModel = sessionChatViewModel,
                        errorState = errorState
                    )
                }
            }

            else -> {
                // The empty-chat row needs three things at once: no messages, no pending new
                // message, and a ready chat. If the list is empty but the chat is not ready, this
                // branch still runs with count 0 and emits only the trailing rows.
                if (messages.value.isEmpty() && newMessage.value == null && chatReady.value) {
                    lazyColumn.item { ChatEmptyContent() }
                } else {
                    // The list is captured once, so the count, the keys and each item lookup all
                    // use the same list reference.
                    val list = messages.value
                    lazyColumn.items(
                        count = list.size,
                        key = { i -> messageKey(i, list[i]) },
                    ) { index ->
                        val message = list[index]
                        // The pinned question is shown on its own, not in the list
                        if (message.messageId != pinnedQuestion.value?.messageId) {
                            // A row whose when finds no matching case emits nothing. The same
                            // happens for a Deleted message that is not the user's own.
                            when (message.type) {
                                MessageType.Deleted -> {
                                    if (message.isSelfMessage) {
                                        // isRtl is true only at index 0, the first row of the
                                        // list. Every other row passes false.
                                        BoundedSessionMessageView(
                                            text = stringResource(R.string.your_session_message_deleted_message),
                                            isRtl = index == 0
                                        )
                                    }
                                }
                                MessageType.Regular -> {
                                    SessionMessageView(
                                        messageUiState = message,
                                        isRtl = index == 0,
                                        mainColor = sessionChatViewModel.mainColor,
                                        userLabel = sessionChatViewModel.getUserLabel(
                                            message.channelId,
                                            message.memberProviderId
                                        ),
                                        onClick = startChatActivityOnClick(
                                            sessionChatViewModel,
                                            activity,
                                            message
                                        ),
                                        onSelect = startChatThreadOnSelect(
                                            sessionChatViewModel,
                                            activity,
                                            message
                                        )
                                    )
                                }

                                // A failed delivery gets the same label as a regular message. Its
                                // click handler comes from a fault-specific builder, and it adds a
                                // retry callback bound to this message.
                                MessageType.Fault -> {
                                    FailedToDeliverSessionChatMessage(
                                        messageUiState = message,
                                        isRtl = index == 0,
                                        mainColor = sessionChatViewModel.mainColor,
                                        userLabel = sessionChatViewModel.getUserLabel(
                                            message.channelId,
                                            message.memberProviderId
                                        ),
                                        onClick = startChatActivityOnFault(
                                            sessionChatViewModel,
                                            activity,
                                            message
                                        ),
                                        onRetry = retryOnFault(sessionChatViewModel, message)
                                    )
                                }

                                // Blocked messages show a fixed string for every user, unlike
                                // Deleted, which checks isSelfMessage.
                                MessageType.Blocked -> BoundedSessionMessageView(
                                    text = stringResource(R.string.session_message_blocked_message),
                                    isRtl = index == 0
                                )

                            }

                            // With 20 messages, composing index 19 calls paginate and scrolls to
                            // position 19. This happens on every composition of that row while the
                            // state is not LoadingEnd.
                            if (index == messages.value.size - 1 &&
                                loadingState.value != ChatLoadingState.LoadingEnd
                            ) {
                                sessionChatViewModel.paginate()
                                coroutineScope.scrollToPosition(
                                    listState,
                                    messages.value.size - 1
                                )
                            }
                            // The bubble is hidden only when the pending new message is composed
                            // and the first visible item has no scroll offset.
                            if (message.messageId == newMessage.value?.messageId) {
                                if (listState.firstVisibleItemScrollOffset == 0) {
                                    showNewMessagesBubble.value = false
                                }
                            }
                        }
                    }
                    // The loading-more row comes after the messages, at the same end where
                    // pagination is triggered.
                    if (loadingState.value == ChatLoadingState.LoadingMore) {
                        lazyColumn.item { ChatLoadingContent() }
                    }
                    // The fixed key keeps the scroll-end row's identity stable as messages change.
                    // This row receives the loading state and the pinned question as State
                    // objects, not as values.
                    lazyColumn.item("end of scroll") {
                        ScrollEndContent(
                            sessionChatViewModel = sessionChatViewModel,
                            activity = activity,
                            paginationState = loadingState,
                            pinnedQuestion = pinnedQuestion,
                        )
                    }
                }
            }
        }
    }
}


/** Builds the list from the screen's current values. */
internal fun LazyListScope.sessionChatScreenMessages(
    loadingState: ChatLoadingState,
    sessionChatViewModel: SessionChatViewModel,
    messages: ArrayList<MessageUiState>,
    newMessage: MessageUiState?,
    chatReady: Boolean,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    showNewMessagesBubble: MutableState<Boolean>,
    pinnedQuestion: MessageUiState?,
    activity: Activity
) = SessionChatLazyContent(
    mutableStateOf(loadingState), sessionChatViewModel, mutableStateOf(messages),
    mutableStateOf(newMessage), mutableStateOf(chatReady), coroutineScope, listState,
    showNewMessagesBubble, mutableStateOf(pinnedQuestion), activity
)(this)
