/*
 * Robolectric tests of SessionChatViewModel on an in-memory ChatServer with one channel, talk.
 * Each test first arranges the server with posts by ben, bans, labels or the one-shot fail flags,
 * then drives the view model with lifecycle events and calls. Every server load and send waits 200
 * ms, so outcomes are polled through await; only states set before that wait are asserted at once.
 */
package com.syvonix.chat

import androidx.lifecycle.Lifecycle
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.moderators.ChatError
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.server.ChatServer
import com.syvonix.chat.viewmodel.session.SessionChatViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules of SessionChatViewModel on the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionChatViewModelTest {
    private val server = ChatServer("me").apply { createChannel("talk", "Keynote Q&A", 0xFF3949AB, "speaker@example.com") }
    /**
     * Lazy, so the view model is built at its first use, after a test has arranged the server.
     */
    private val viewModel by lazy { SessionChatViewModel(server, "talk") }

    private fun post(count: Int) = repeat(count) { server.post("talk", "ben", "q$it") }

    private fun texts() = viewModel.messagesState.value.map { it.messageText }

    private fun await(condition: () -> Boolean) {
        // Polls every 10 ms and throws IllegalStateException "timed out" after 5 seconds.
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    private fun awaitLoading(state: ChatLoadingState) = await { viewModel.loadingStatus.value == state }

    @Test
    fun pagesDownToTheLastOnePageAtATime() {
        post(45)
        viewModel.onLifeCycleEvent(Lifecycle.Event.ON_RESUME)
        awaitLoading(ChatLoadingState.Loaded)
        // A page of 20: of the 45 stored, loadPage with no beforeId takes indices 25 to 44 and
        // reverses them, giving q44 down to q25.
        assertEquals((44 downTo 25).map { "q$it" }, texts())
        viewModel.paginate()
        // paginate sets LoadingMore itself, before the load returns.
        assertEquals(ChatLoadingState.LoadingMore, viewModel.loadingStatus.value)
        awaitLoading(ChatLoadingState.Loaded)
        assertEquals(40, texts().size)
        viewModel.paginate()
        // Before q20 only indices 0 to 4 remain; start is 0, so this page is the last.
        awaitLoading(ChatLoadingState.LoadingEnd)
        viewModel.paginate()
        assertEquals(ChatLoadingState.LoadingEnd, viewModel.loadingStatus.value)
        assertEquals((44 downTo 0).map { "q$it" }, texts())
    }

    @Test
    fun failedLoadsAreTriedAgainAndNoSecondLoadRunsMeanwhile() {
        post(25)
        // The flag throws on one load and clears itself, so the retry loads q24 to q5 and leaves 5
        // older messages.
        server.failNextLoad = true
        viewModel.onLifeCycleEvent(Lifecycle.Event.ON_START)
        awaitLoading(ChatLoadingState.Error(ChatError.FirstPageFailed))
        viewModel.tryAgainError(ChatError.FirstPageFailed)
        awaitLoading(ChatLoadingState.Loaded)
        server.failNextLoad = true
        viewModel.paginate()
        // This call comes while the first load is running; a load of its own would succeed, since
        // the flag is spent, and would replace the Error.
        viewModel.paginate()
        Thread.sleep(500)
        assertEquals(ChatLoadingState.Error(ChatError.OlderPageFailed), viewModel.loadingStatus.value)
        viewModel.tryAgainError(ChatError.OlderPageFailed)
        assertEquals(ChatLoadingState.LoadingMore, viewModel.loadingStatus.value)
        awaitLoading(ChatLoadingState.LoadingEnd)
        assertEquals(25, texts().size)
    }

    @Test
    fun failedSendIsKeptAsFaultAndItsRetryTakesItsPlace() {
        viewModel.onLifeCycleEvent(Lifecycle.Event.ON_RESUME)
        server.failNextSend = true
        viewModel.sendMessage("lost?")
        await { viewModel.newMessageStatus.value != null }
        val fault = viewModel.newMessageStatus.value!!
        // The failed send stays in place as the member's own Fault message.
        assertTrue(fault.type == MessageType.Fault && fault.isSelfMessage)
        viewModel.sendMessage("second")
        await { texts().size == 2 }
        viewModel.tryAgainMessage(fault.messageId, fault.messageText)
        await { viewModel.messagesState.value[1].type == MessageType.Regular }
        // Newest first: the retry keeps the Fault's slot below "second" rather than joining the
        // top.
        assertEquals(listOf("second", "lost?"), texts())
    }

    @Test
    fun bannedPinnedAndLabelsComeFromTheChannel() {
        server.ban("talk", "me")
        server.setLabel("talk", "ana", "Speaker")
        server.pin("talk", server.post("talk", "ben", "pinned?").id)
        viewModel.onLifeCycleEvent(Lifecycle.Event.ON_RESUME)
        // Asserted with no await after ON_RESUME, because the server's ban, pin and label calls
        // don't wait; "me" is the signed-in member.
        assertTrue(viewModel.userBannedState.value)
        assertEquals("pinned?", viewModel.pinnedQuestionState.value!!.messageText)
        assertEquals("Speaker", viewModel.getUserLabel("talk", "ana"))
        assertNull(viewModel.getUserLabel("talk", "ben"))
    }

    @Test
    fun connectsWhileStartedAndDisconnectsWhenPausedOrStopped() {
        viewModel.onLifeCycleEvent(Lifecycle.Event.ON_CREATE)
        assertFalse(viewModel.chatReadyStatus.value)
        viewModel.onLifeCycleEvent(Lifecycle.Event.ON_START)
        assertTrue(viewModel.chatReadyStatus.value)
        awaitLoading(ChatLoadingState.LoadingEnd)
        server.post("talk", "ben", "live")
        // ben isn't the signed-in member, so post hands "live" to the connected listener.
        await { texts() == listOf("live") }
        assertEquals("live", viewModel.newMessageStatus.value!!.messageText)
        viewModel.onLifeCycleEvent(Lifecycle.Event.ON_PAUSE)
        assertFalse(viewModel.chatReadyStatus.value)
        server.post("talk", "ben", "missed")
        viewModel.onLifeCycleEvent(Lifecycle.Event.ON_RESUME)
        server.post("talk", "ben", "again")
        await { texts().size > 1 }
        // "missed" was posted while paused, reached no listener, and is not expected after
        // resuming.
        assertEquals(listOf("again", "live"), texts())
        viewModel.onLifeCycleEvent(Lifecycle.Event.ON_STOP)
        assertFalse(viewModel.chatReadyStatus.value)
    }
}
