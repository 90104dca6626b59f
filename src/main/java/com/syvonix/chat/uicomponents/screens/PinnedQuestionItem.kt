/*
 * Renders the pinned question at the end of the chat list, but only when the loading state is
 * LoadingEnd and a pinned question exists. The view model supplies a user label for the question's
 * channel and member, and that label chooses the view. The full PinnedQuestionView gets actions
 * that open the chat or its thread. The compact ShortPinnedQuestionView gets a no-op action. Both
 * State holders are read during composition, so changes to either recompose this item.
 */
package com.syvonix.chat.uicomponents.screens

import android.app.Activity
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.uicomponents.views.chat.general.PinnedQuestionView
import com.syvonix.chat.uicomponents.views.chat.general.ShortPinnedQuestionView
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

internal class PinnedQuestionItem(
    private val sessionChatViewModel: SessionChatViewModel,
    private val activity: Activity,
    private val loadingState: State<ChatLoadingState>,
    private val pinnedQuestion: State<MessageUiState?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The !! reads below rely on this null check of the pinned question.
        if (loadingState.value == ChatLoadingState.LoadingEnd && pinnedQuestion.value != null) {
            val label = sessionChatViewModel.getUserLabel(
                pinnedQuestion.value!!.channelId,
                pinnedQuestion.value!!.memberProviderId,
            )
            // A null or empty label selects the full view, and any label with characters selects
            // the compact view.
            if (label.isNullOrEmpty()) {
                PinnedQuestionView(
                    Modifier.shadow(10.dp),
                    pinnedQuestion.value!!,
                    sessionChatViewModel.mainColor,
                    sessionChatViewModel.getUserLabel(
                        pinnedQuestion.value!!.channelId,
                        pinnedQuestion.value!!.memberProviderId,
                    ),
                    PinnedQuestionStartChatAction(sessionChatViewModel, activity, pinnedQuestion),
                    PinnedQuestionThreadAction(sessionChatViewModel, activity, pinnedQuestion),
                    PinnedQuestionNoOpAction,
                )
            } else {
                ShortPinnedQuestionView(pinnedQuestion.value!!, ShortPinnedQuestionNoOpAction)
            }
        }
    }
}

/**
 * Entry point for the list's scroll-end slot, where paginationState becomes the loading state
 * checked above.
 */
@Composable
internal fun LazyItemScope.ScrollEndContent(
    sessionChatViewModel: SessionChatViewModel,
    activity: Activity,
    paginationState: State<ChatLoadingState>,
    pinnedQuestion: State<MessageUiState?>,
) = PinnedQuestionItem(sessionChatViewModel, activity, paginationState, pinnedQuestion)(this)
