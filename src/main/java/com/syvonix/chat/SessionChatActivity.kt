/*
 * Opens the session chat of one channel: reads the channel id from the launching Intent, builds a
 * SessionChatViewModel over ChatServer.current and shows SessionChatScreen with it and the
 * activity.
 */
package com.syvonix.chat

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.syvonix.chat.server.ChatServer
import com.syvonix.chat.uicomponents.screens.SessionChatScreen
import com.syvonix.chat.viewmodel.session.SessionChatViewModel

/** Shows the session chat of the channel that its Intent names. */
class SessionChatActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required, as !! throws on an Intent without it; every onCreate, a
        // recreation too, builds a new view model with empty state.
        val viewModel = SessionChatViewModel(ChatServer.current, intent.getStringExtra(EXTRA_CHANNEL_ID)!!)
        setContent { SessionChatScreen(viewModel, this) }
    }

    companion object {
        const val EXTRA_CHANNEL_ID = "channel_id"
    }
}
