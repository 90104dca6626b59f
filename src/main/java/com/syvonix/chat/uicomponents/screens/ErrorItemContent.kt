/*
 * Renders a lazy-list item for a chat loading error, passing the error view a retry action bound
 * to the view model and that error.
 */
package com.syvonix.chat.uicomponents.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.uicomponents.views.userreaction.ErrorView
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

internal class ErrorItemContent(
    private val sessionChatViewModel: SessionChatViewModel,
    private val error: ChatLoadingState.Error,
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        ErrorView(ErrorTryAgainAction(sessionChatViewModel, error))
    }
}

/**
 * Extension form lets code inside a lazy list item render the error item with its own scope in one
 * call.
 */
@Composable
internal fun LazyItemScope.ChatErrorContent(
    viewModel: SessionChatViewModel,
    errorState: ChatLoadingState.Error,
) = ErrorItemContent(viewModel, errorState)(this)
