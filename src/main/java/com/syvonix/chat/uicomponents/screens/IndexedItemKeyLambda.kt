package com.syvonix.chat.uicomponents.screens

import com.syvonix.chat.model.ui.MessageUiState

// Maps a list index to the key produced for the item at that index.
class IndexedItemKeyLambda(
    private val key: (Int, MessageUiState) -> Any,
    private val items: List<MessageUiState>
) : (Int) -> Any {
    /**
     * An index outside items throws, and keys follow whatever list was passed in.
     */
    override fun invoke(i: Int): Any {
        return key(i, items[i])
    }
}
