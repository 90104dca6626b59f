/*
 * UI tests of the session chat, each against a fresh ChatServer whose signed-in member is me, with
 * one channel, talk. A test posts or changes messages on the server, opens the chat with
 * startSessionChat and waits up to five seconds for a text, because loading and sending run on the
 * view model's own scope. Activities started from the screen are read back through Robolectric
 * shadows.
 */
package com.syvonix.chat

import android.content.Intent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.server.ChatServer
import com.syvonix.chat.uicomponents.screens.IndexedItemKeyLambda
import com.syvonix.chat.uicomponents.screens.SessionChatLoadingSkeleton
import com.syvonix.chat.uicomponents.screens.isScrolledToTheEnd
import com.syvonix.chat.uicomponents.screens.messageKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What a user does on the session chat, each through SessionChatActivity. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SessionChatScreenTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty channel.
     */
    private val server = ChatServer("me").apply { createChannel("talk", "Keynote Q&A", 0xFF3949AB, "speaker@example.com") }

    /**
     * Posts count messages from one member, question 1 first, so the question with the highest
     * number is the newest.
     */
    private fun post(count: Int) = (1..count).map { server.post("talk", "ben", "question $it") }

    private fun ComposeUiTest.await(text: String) = waitUntil(timeoutMillis = 5000) { shows(text) }

    /**
     * True while an indeterminate progress indicator, such as ChatLoadingContent draws, is on
     * screen.
     */
    private fun ComposeUiTest.spinnerShown() =
        onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun opensWithSpinnerThenMessagesAndLabels() = runComposeUiTest {
        server.setLabel("talk", "ana", "Speaker")
        server.post("talk", "ana", "Welcome")
        post(1)
        startSessionChat(server, "talk")
        // Checked at once after start, before the first page is in: title and spinner both show.
        assertTrue(shows("Keynote Q&A") && spinnerShown())
        await("question 1")
        // The sender's label shows with their message, and the spinner is gone once the page has
        // arrived.
        assertTrue(shows("Welcome") && shows("Speaker") && !spinnerShown())
    }

    @Test
    fun emptyChatShowsPlaceholder() = runComposeUiTest {
        startSessionChat(server, "talk")
        await("No messages yet. Ask the first question!")
    }

    @Test
    fun failedLoadShowsErrorAndTryAgainReloads() = runComposeUiTest {
        post(1)
        // Only the next load fails, so the load started by Try again succeeds.
        server.failNextLoad = true
        startSessionChat(server, "talk")
        await("The chat could not be loaded.")
        onNodeWithText("Try again").performClick()
        await("question 1")
    }

    @Test
    fun deletedShowsOnlyToItsSenderAndBlockedShowsBlockedText() = runComposeUiTest {
        // The own deleted message gets a note, another member's deleted one shows nothing, and the
        // blocked one shows a moderator note without its text.
        server.delete(server.post("talk", "me", "mine").id)
        server.delete(server.post("talk", "ben", "theirs").id)
        server.block(server.post("talk", "ben", "spam").id)
        post(1)
        startSessionChat(server, "talk")
        await("question 1")
        assertEquals(1, onAllNodes(hasText("You deleted this message")).fetchSemanticsNodes().size)
        assertTrue(shows("This message was blocked by a moderator") && !shows("spam") && !shows("theirs"))
    }

    @Test
    fun sendsFromTheTextFieldOnlyWhileConnected() = runComposeUiTest {
        val activity = startSessionChat(server, "talk")
        await("No messages yet. Ask the first question!")
        // While paused the chat is not ready and Send is disabled; resuming connects again and
        // enables it.
        activity.pause()
        waitForIdle()
        onNodeWithText("Send").assertIsNotEnabled()
        activity.resume()
        waitForIdle()
        onNodeWithText("Send").assertIsEnabled()
        onNodeWithText("Type a message").performTextInput("Is there a recording?")
        onNodeWithText("Send").performClick()
        await("Is there a recording?")
    }

    @Test
    fun failedSendShowsFailedAndRetrySendsIt() = runComposeUiTest {
        startSessionChat(server, "talk")
        // The next send fails, so the message becomes a Fault entry with the not-delivered mark
        // and Retry.
        server.failNextSend = true
        onNodeWithText("Type a message").performTextInput("lost?")
        onNodeWithText("Send").performClick()
        await("Not delivered")
        onNodeWithText("Retry").performClick()
        // The retried send succeeds and replaces the failed entry, so the text stays while the
        // mark goes.
        waitUntil(timeoutMillis = 5000) { !shows("Not delivered") }
        assertTrue(shows("lost?"))
    }

    @Test
    fun scrollingToTheOldestLoadsOlderPagesUntilTheLast() = runComposeUiTest {
        // With pages of 20, questions 45 to 26 come first, so question 25 is not there yet.
        post(45)
        startSessionChat(server, "talk")
        await("question 45")
        assertFalse(shows("question 25"))
        // Index 19 is the oldest of the 20 loaded rows; reaching it asks for the next page, and
        // the spinner shows meanwhile.
        onNode(hasScrollAction()).performScrollToIndex(19)
        waitUntil(timeoutMillis = 5000) { spinnerShown() }
        await("question 25")
        onNode(hasScrollAction()).performScrollToIndex(39)
        await("question 5")
        onNode(hasScrollAction()).performScrollToIndex(44)
        await("question 1")
        waitForIdle()
        // The third page, questions 5 to 1, is the last, so loading ends and no spinner is left.
        assertFalse(spinnerShown())
    }

    @Test
    fun newMessageWhileScrolledUpShowsBubbleThatScrollsToIt() = runComposeUiTest {
        post(30)
        startSessionChat(server, "talk")
        await("question 30")
        // A short swipe moves the list off its newest row, so a new message raises the bubble
        // instead of being scrolled to.
        onNode(hasScrollAction()).performTouchInput { swipeDown(startY = centerY, endY = centerY + 130f) }
        server.post("talk", "cara", "new one")
        await("New messages")
        onNodeWithText("New messages").performClick()
        waitForIdle()
        assertTrue(shows("new one") && !shows("New messages"))
        // An older row aligned at the bottom, at offset 0, is scrolled up too: no jump to the newest.
        onNode(hasScrollAction()).performScrollToIndex(5)
        server.post("talk", "cara", "newer one")
        await("New messages")
        // Neither new message is in view, so the list stayed where it was.
        assertFalse(shows("newer one") || shows("new one"))
    }

    @Test
    fun pinnedQuestionCollapsesAndOpensAgain() = runComposeUiTest {
        // The first of the 30 posts is pinned, so the pinned question is the oldest message.
        val pinned = post(30)[0]
        server.pin("talk", pinned.id)
        val activity = startSessionChat(server, "talk").get()
        await("Open thread")
        // Close folds the card into its one-line form, and a click on that form opens the card
        // again.
        onNodeWithText("Close").performClick()
        await("Pinned question: question 1")
        onNodeWithText("Pinned question: question 1").performClick()
        await("Open thread")
        // A click on the card's question opens the chat activity for the same channel.
        onNodeWithText("question 1").performClick()
        assertEquals("talk", shadowOf(activity).nextStartedActivity.getStringExtra(SessionChatActivity.EXTRA_CHANNEL_ID))
    }

    @Test
    fun pinnedQuestionOfALabelledMemberStandsShortAtTheEndOnceLoaded() = runComposeUiTest {
        server.setLabel("talk", "ben", "Host")
        server.pin("talk", post(2)[0].id)
        startSessionChat(server, "talk")
        // With a labelled sender and two messages, the question starts in its one-line form, and a
        // click on it opens no card.
        await("Pinned question: question 1")
        onNodeWithText("Pinned question: question 1").performClick()
        waitForIdle()
        assertFalse(shows("Open thread") || shows("question 1"))
    }

    @Test
    fun clickOpensTheChatAndLongPressItsThread() = runComposeUiTest {
        val activity = startSessionChat(server, "talk").get()
        val message = post(1)[0]
        await("question 1")
        onNodeWithText("question 1").performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(SessionChatActivity::class.java.name, chat.component!!.className)
        assertEquals("talk", chat.getStringExtra(SessionChatActivity.EXTRA_CHANNEL_ID))
        // A long press opens the thread channel that the server gives for this message.
        onNodeWithText("question 1").performTouchInput { longClick() }
        val thread = shadowOf(activity).nextStartedActivity.getStringExtra(SessionChatActivity.EXTRA_CHANNEL_ID)!!
        assertEquals(server.threadOf(message.id).id, thread)
        // A second compose test opens that thread's chat: the message shows, but the talk
        // channel's title does not.
        runComposeUiTest {
            startSessionChat(server, thread)
            await("question 1")
            assertFalse(shows("Keynote Q&A"))
        }
    }

    @Test
    fun bannedMemberGetsTheSpeakersEmailInsteadOfTheTextField() = runComposeUiTest {
        server.ban("talk", "me")
        val activity = startSessionChat(server, "talk").get()
        await("speaker@example.com")
        assertFalse(shows("Type a message"))
        onNodeWithText("Write an e-mail").performClick()
        val mail = shadowOf(activity).nextStartedActivity
        // The button hands out an ACTION_SENDTO Intent whose mailto URI holds the speaker's
        // address.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:speaker@example.com", mail.dataString)
    }

    @Test
    fun backLeavesTheScreen() = runComposeUiTest {
        val activity = startSessionChat(server, "talk").get()
        onNodeWithText("Back").performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun publicCalls() = runComposeUiTest {
        var state: LazyListState? = null
        // The loading skeleton and a three-row list are set as content together.
        setContent {
            SessionChatLoadingSkeleton()
            state = rememberLazyListState()
            LazyColumn(state = state!!) { items(3) { Text("row $it") } }
        }
        waitForIdle()
        assertTrue(state!!.isScrolledToTheEnd())
        val image = onRoot().captureToImage().toAwtImage()
        // The rightmost pixel at height 40 differs from the middle one, so the screen at that
        // height is not one flat colour.
        assertNotEquals(image.getRGB(image.width - 1, 40), image.getRGB(image.width / 2, 40))
        val messages = listOf("a", "b").map { MessageUiState(it, "talk", "ben", it, MessageType.Regular, false) }
        // The key function gives index 1 the second message's id, b.
        assertEquals("b", IndexedItemKeyLambda(::messageKey, messages)(1))
    }
}
