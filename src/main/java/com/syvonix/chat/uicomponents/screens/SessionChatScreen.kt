package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.ui.theme.SessionChatTheme
import com.syvonix.chat.uicomponents.views.channels.ChannelsToolBar
import com.syvonix.chat.uicomponents.views.chat.ChatNewMessagesBubble
import com.syvonix.chat.uicomponents.views.chat.ChatTextField
import com.syvonix.chat.uicomponents.views.chat.general.PinnedQuestionView
import com.syvonix.chat.uicomponents.views.chat.general.ShortPinnedQuestionView
import com.syvonix.chat.uicomponents.views.chat.general.UserBannedView
import com.syvonix.chat.uicomponents.views.skeletons.SkeletonColorAnimation
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Optional todo - Nice - Remove unnecessary recompositions due to state change.
// Optional todo - Rethink recompositions
@Composable
fun SessionChatScreen(sessionChatViewModel: SessionChatViewModel, activity: Activity) {

    val messages: ArrayList<MessageUiState> =
        sessionChatViewModel.messagesState.collectAsState().value
    val loadingState: ChatLoadingState by sessionChatViewModel.loadingStatus.collectAsState()
    val newMessage: MessageUiState? = sessionChatViewModel.newMessageStatus.collectAsState().value
    val chatReadyStatus = sessionChatViewModel.chatReadyStatus.collectAsState().value
    val userBannedState = sessionChatViewModel.userBannedState.collectAsState().value
    val pinnedQuestionState = sessionChatViewModel.pinnedQuestionState.collectAsState().value

    //region Handle life cycle event
    // this function is controlling the life cycle event listener
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    val latestLifecycleEvent = remember {
        // ON_ANY only stands until the first real event arrives.
        mutableStateOf(Lifecycle.Event.ON_ANY)
    }
    // Keying on lifecycle re-registers the observer if the owner changes. onDispose removes it, so
    // the view model gets no events after the screen leaves composition.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            latestLifecycleEvent.value = event
            sessionChatViewModel.onLifeCycleEvent(event)
        }

        lifecycle.addObserver(observer)

        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
    //endregion

    //region Handle New Incoming Message
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val shouldDisplayNewMessagesBubble = remember { mutableStateOf(false) }
    // whenever newMessage changes, run this code
    LaunchedEffect(newMessage) {
        newMessage?.let {
            // With reverseLayout, item 0 is the newest message at the bottom. Own messages, or a
            // list that shows item 0 unscrolled, jump straight to it.
            if (it.isSelfMessage ||
                (lazyListState.firstVisibleItemIndex == 0 && lazyListState.firstVisibleItemScrollOffset == 0)
            ) {
                // This launches in the remembered composition scope, so the scroll is not
                // cancelled when a newer message restarts this effect.
                coroutineScope.launch {
                    lazyListState.scrollToItem(0)
                }
            } else {
                // Wait briefly before reading the scroll offset
                delay(100)
                // If isLastMessageVisible is false, the user isn't currently seeing the last message
                val isLastMessageVisible =
                    lazyListState.firstVisibleItemIndex == 0 && lazyListState.firstVisibleItemScrollOffset == 0
                // This only ever sets the flag to true. A self message or a list at item 0 does not
                // clear a bubble that is already shown.
                shouldDisplayNewMessagesBubble.value = !isLastMessageVisible
            }
        }
    }
    //endregion

    //region Handle pinned question
    val localDensity = LocalDensity.current
    // handle small or large view of the pinned question which allows touching it and getting bigger
    val isLargePinnedView = remember { mutableStateOf(true) }

    // true once loading has ended and the end-of-scroll item is visible
    val shouldDisplayPinnedQuestion by remember {
        // Because loadingState is a delegated State, reading it here keeps the result current even
        // though remember has no keys. The string must match the key of the end-of-scroll item, or
        // the pinned question never hides.
        derivedStateOf {
            lazyListState.layoutInfo.visibleItemsInfo.any {
                loadingState == ChatLoadingState.LoadingEnd && it.key == "end of scroll"
            }
        }
    }

    // cancel the pinned view if the user scrolled down
    if (lazyListState.firstVisibleItemScrollOffset != 0) {
        // This only collapses the large view. The short view's click is the only shown way to
        // expand it again.
        isLargePinnedView.value = false
    }
    // setting distance between message list and top of the screen so that the list can be displayed
    val pinnedQuestionHeight = remember { mutableStateOf(0.dp) }
    // if the last message is visible, we won't show the pinned question view
    LaunchedEffect(shouldDisplayPinnedQuestion, pinnedQuestionState) {
        // Resetting here breaks a loop: the shadow strip stays 7 dp tall while the measured height
        // is above zero, so the measured height would never fall back to 0 by itself once the
        // pinned question is gone.
        if (shouldDisplayPinnedQuestion || pinnedQuestionState == null) {
            pinnedQuestionHeight.value = 0.dp
        }
        pinnedQuestionState?.let {
            // A non-empty user label collapses the large view each time the pinned question or its
            // visibility changes.
            val userLabel = sessionChatViewModel.getUserLabel(
                it.channelId,
                it.memberProviderId
            )
            // close the large view when the user label is not empty
            if (userLabel.isNullOrEmpty().not())
                isLargePinnedView.value = false
        }
    }
    //endregion

    //region Apply Main Composable
    SessionChatTheme {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
        ) {
            ChannelsToolBar(
                activity = activity,
                channelName = sessionChatViewModel.channelName,
                showDots = false,
                mainColor = sessionChatViewModel.mainColor,
                enableClick = sessionChatScreenToolBarBack()
            )

            // weight(1f) gives the list all the height left between the toolbar and the footer.
            Box(
                modifier = Modifier
                    .weight(1.0f)
                    .background(color = MaterialTheme.colors.background)
                    .wrapContentSize(Alignment.TopCenter)
            ) {
                // The top padding equals the pinned overlay's height, so the oldest messages can
                // scroll out from under it rather than stay hidden.
                LazyColumn(
                    state = lazyListState,
                    contentPadding = PaddingValues(
                        top = pinnedQuestionHeight.value,
                    ),
                    reverseLayout = true,
                ) {
                    sessionChatScreenMessages(
                        loadingState,
                        sessionChatViewModel,
                        messages,
                        newMessage,
                        chatReadyStatus,
                        coroutineScope,
                        lazyListState,
                        shouldDisplayNewMessagesBubble,
                        pinnedQuestionState,
                        activity
                    )
                }

                //region Pinned height
                // the height of this box is measured and used as the top padding of the list,
                // extending the LazyColumn before the message to make it behind the pinned message
                Box(
                    modifier = Modifier
                        .onGloballyPositioned {
                            // The measured pixels are converted to dp for the list's top padding.
                            // For example, 210 px at density 3.0 gives 70 dp.
                            pinnedQuestionHeight.value = with(localDensity) {
                                it.size.height.toDp()
                            }
                        }
                ) {
                    // TODO: know how to make the UI look nice. Maybe add what exact scrolling down and make it animating
                    Box(
                        modifier = Modifier
                            .shadow(10.dp)
                            .height(if (pinnedQuestionHeight.value > 0.dp) 7.dp else 0.dp)
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter),
                    )

                    //endregion

                    //region Pinned question
                    if (!shouldDisplayPinnedQuestion && pinnedQuestionState != null) {
                        // The large and short views share the same pinned question. Only
                        // isLargePinnedView picks between them.
                        if (isLargePinnedView.value) {
                            PinnedQuestionView(
                                pinnedQuestion = pinnedQuestionState,
                                mainColor = sessionChatViewModel.mainColor,
                                userLabel = sessionChatViewModel.getUserLabel(
                                    pinnedQuestionState.channelId,
                                    pinnedQuestionState.memberProviderId
                                ),
                                onTopMessageClick = sessionChatScreenPinnedOpen(
                                    sessionChatViewModel,
                                    activity,
                                    pinnedQuestionState
                                ),
                                onOpenThreadClick = sessionChatScreenPinnedThread(
                                    sessionChatViewModel,
                                    activity,
                                    pinnedQuestionState
                                ),
                                onCancelClick = {
                                    isLargePinnedView.value = false
                                }
                            )
                        } else {
                            ShortPinnedQuestionView(
                                pinnedQuestion = pinnedQuestionState,
                                onClick = sessionChatScreenPinnedShortClick(
                                    sessionChatViewModel,
                                    pinnedQuestionState,
                                    isLargePinnedView
                                )
                            )
                        }
                    }
                    //endregion
                }

                //region Footer - new message bubble or text field

                if (shouldDisplayNewMessagesBubble.value) {
                    // The bubble is drawn over the bottom of the list and is shown only while the
                    // flag set above is true.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(10.dp)
                    ) {
                        ChatNewMessagesBubble(
                            onClick = sessionChatScreenBubbleClick(
                                coroutineScope,
                                lazyListState,
                                shouldDisplayNewMessagesBubble
                            )
                        )
                    }
                }
            }

            // A banned user gets the banned view in place of the text field, so nothing can be
            // typed.
            if (userBannedState) {
                UserBannedView(
                    activity = activity,
                    speakerEmail = sessionChatViewModel.contactEmail
                )
            } else {
                // Sending stays disabled until chatReadyStatus is true.
                ChatTextField(
                    sendClick = sessionChatScreenTextFieldSend(),
                    enabled = chatReadyStatus,
                    mainColor = sessionChatViewModel.mainColor,
                    fillWidth = true,
                    onTextChanged = sessionChatScreenTextFieldChange(
                        sessionChatViewModel,
                    )
                )
            }
            //endregion
        }
    }
    //endregion
}

@Composable
fun SessionChatLoadingSkeleton() {
    SkeletonColorAnimation { }
}

/**
 * The last visible index equals the final index only when the list's end is in view, which is the
 * top when layout is reversed. An empty list gives null against -1, so it returns false.
 */
fun LazyListState.isScrolledToTheEnd() =
    layoutInfo.visibleItemsInfo.lastOrNull()?.index == layoutInfo.totalItemsCount - 1
