/*
 * Helpers for Compose UI tests: startSessionChat sets ChatServer.current to the given server
 * before Robolectric sets up SessionChatActivity with the channel id extra. It then draws in the
 * test scene the content the activity stored through setContent, and throws if none was stored;
 * shows tells whether any node has the text.
 */
package com.syvonix.chat

import android.content.Intent
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import com.syvonix.chat.server.ChatServer
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Starts SessionChatActivity on the server's channel, resumed, and shows its content. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.startSessionChat(server: ChatServer, channelId: String): ActivityController<SessionChatActivity> {
    ChatServer.current = server
    val controller = Robolectric.buildActivity(
        SessionChatActivity::class.java,
        Intent().putExtra(SessionChatActivity.EXTRA_CHANNEL_ID, channelId)
    ).setup()
    setContent(controller.get().composeContent!!)
    return controller
}

@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
