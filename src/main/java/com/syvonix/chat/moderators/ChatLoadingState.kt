/*
 * States of paging through the chat, and which load failed, so that a retry repeats that same
 * load.
 */
package com.syvonix.chat.moderators

/**
 * The state of loading the chat's pages. Loading is the first page, LoadingMore an older one,
 * Loaded follows a page that is not the last and LoadingEnd the last.
 */
sealed class ChatLoadingState {
    object Loading : ChatLoadingState()
    object LoadingMore : ChatLoadingState()
    object Loaded : ChatLoadingState()
    object LoadingEnd : ChatLoadingState()
    /**
     * On retry the view model maps FirstPageFailed back to Loading and OlderPageFailed to
     * LoadingMore.
     */
    data class Error(val chatError: ChatError) : ChatLoadingState()
}

/** What failed, so that it can be tried again. */
enum class ChatError {
    FirstPageFailed,
    OlderPageFailed,
}
