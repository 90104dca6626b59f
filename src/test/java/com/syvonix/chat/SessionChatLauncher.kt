/*
 * Runs the chat once with sample data and leaves a readable result. A channel gets a labelled
 * member and a deleted, a blocked and a pinned message; then the activity opens, one send fails
 * and a live message arrives. After that, every text in the semantics tree is printed and the
 * screen is saved as an image.
 */
package com.syvonix.chat

import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runDesktopComposeUiTest
import com.syvonix.chat.server.ChatServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import javax.imageio.ImageIO

/**
 * Starts the app (mvn test -Dtest=SessionChatLauncher): SessionChatActivity under Robolectric, the
 * Android host here, with a few messages from other members, drawn in a Compose scene. Prints the
 * texts on the screen and writes target/session-chat.png.
 */
@RunWith(RobolectricTestRunner::class)
class SessionChatLauncher {
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun launch() = runDesktopComposeUiTest(420, 760) {
        val server = ChatServer("me")
        server.createChannel("keynote", "Keynote Q&A", 0xFF3949AB, "speaker@example.com")
        server.setLabel("keynote", "ana", "Speaker")
        server.post("keynote", "ben", "Will the slides be shared after the talk?")
        server.post("keynote", "ana", "Yes, at the end of the day.")
        // The signed-in member's own post is deleted and another member's post is blocked, so both
        // notes appear and neither text does.
        server.delete(server.post("keynote", "me", "Oops, wrong chat").id)
        server.block(server.post("keynote", "dan", "Buy cheap watches!").id)
        server.pin("keynote", server.post("keynote", "cara", "How does the demo handle offline mode?").id)
        server.post("keynote", "ben", "Thanks!")
        startSessionChat(server, "keynote")
        // Waiting for the newest of the posted messages shows that the first page is in before
        // anything is sent.
        waitUntil(timeoutMillis = 5000) { shows("Thanks!") }
        // Only the next send fails, so the typed question becomes a Fault message with its
        // not-delivered row.
        server.failNextSend = true
        onNodeWithText("Type a message").performTextInput("Is there a recording?")
        onNodeWithText("Send").performClick()
        waitUntil(timeoutMillis = 5000) { shows("Not delivered") }
        // Posted after the chat connected, so it arrives as a live message rather than in a page.
        server.post("keynote", "eve", "Great talk!")
        waitUntil(timeoutMillis = 5000) { shows("Great talk!") }

        // Walks the unmerged tree depth first, printing texts and editable texts, the latter in
        // brackets.
        fun print(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it) }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[$it]") }
            node.children.forEach(::print)
        }
        print(onRoot(useUnmergedTree = true).fetchSemanticsNode())
        val file = File("target/session-chat.png")
        ImageIO.write(onRoot().captureToImage().toAwtImage(), "png", file)
        println("Screen written to ${file.absolutePath}")
    }
}
