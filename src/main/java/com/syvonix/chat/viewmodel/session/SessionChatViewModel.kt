/*
 * Keeps one channel's chat in step with ChatServer: pages of older messages, live messages from a
 * listener, sends, and retries of failed sends. The screen drives it through onLifeCycleEvent,
 * which connects and asks for the first page once, and through paginate, which asks for the next
 * older page only from Loaded. Every change to the list runs on scope and stores a new ArrayList,
 * since a StateFlow skips a value equal to the one it holds, and an in-place change would notify
 * nobody.
 */
package com.syvonix.chat.viewmodel.session

import android.content.Context
import android.content.Intent
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import com.syvonix.chat.SessionChatActivity
import com.syvonix.chat.model.ui.MessageType
import com.syvonix.chat.model.ui.MessageUiState
import com.syvonix.chat.moderators.ChatError
import com.syvonix.chat.moderators.ChatLoadingState
import com.syvonix.chat.server.ChatServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.UUID

/**
 * The session chat of one channel on the chat server. messagesState is newest first. All changes
 * to the messages run one at a time on the view model's own scope.
 */
class SessionChatViewModel(private val server: ChatServer, private val channelId: String) {

    /**
     * limitedParallelism(1) lets one block run at a time, so code between suspension points never
     * overlaps; SupervisorJob keeps a failed job from cancelling the others.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default.limitedParallelism(1))
    private val channel = server.channel(channelId)

    private val messages = MutableStateFlow(ArrayList<MessageUiState>())
    private val loading = MutableStateFlow<ChatLoadingState>(ChatLoadingState.Loading)
    private val newMessage = MutableStateFlow<MessageUiState?>(null)
    private val chatReady = MutableStateFlow(false)
    private val userBanned = MutableStateFlow(false)
    private val pinnedQuestion = MutableStateFlow<MessageUiState?>(null)

    val messagesState: StateFlow<ArrayList<MessageUiState>> = messages
    val loadingStatus: StateFlow<ChatLoadingState> = loading
    val newMessageStatus: StateFlow<MessageUiState?> = newMessage
    val chatReadyStatus: StateFlow<Boolean> = chatReady
    val userBannedState: StateFlow<Boolean> = userBanned
    val pinnedQuestionState: StateFlow<MessageUiState?> = pinnedQuestion

    val channelName = channel.name
    val mainColor = Color(channel.mainColor)
    val contactEmail = channel.speakerEmail

    /**
     * Id of the oldest message loaded so far; null asks the server for the newest page.
     */
    private var oldestMessageId: String? = null
    private var firstPageRequested = false
    /**
     * One function object serves both connect and disconnect; it moves each message onto scope, so
     * it is added in turn with loads and sends.
     */
    private val listener: (ChatServer.Message) -> Unit = { scope.launch { addNewest(it.toUiState()) } }

    fun getUserLabel(channelId: String, memberProviderId: String): String? =
        server.label(channelId, memberProviderId)

    /** Connects the chat while the screen is started and disconnects it when it pauses or stops. */
    fun onLifeCycleEvent(event: Lifecycle.Event) {
        when (event) {
            // Both ON_START and ON_RESUME arrive, but chatReady lets only the first connect, and
            // only the first of ON_PAUSE and ON_STOP disconnects; a later resume connects again
            // without a second first-page load.
            Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME -> if (!chatReady.value) {
                server.connect(channelId, listener)
                userBanned.value = server.isBanned(channelId, server.signedInMemberId)
                pinnedQuestion.value = server.pinned(channelId)?.toUiState()
                if (!firstPageRequested) {
                    firstPageRequested = true
                    load(ChatError.FirstPageFailed)
                }
                chatReady.value = true
            }

            Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> if (chatReady.value) {
                server.disconnect(channelId, listener)
                chatReady.value = false
            }

            else -> {}
        }
    }

    /** Loads the next older page, unless a load runs, one failed or the last page is in. */
    fun paginate() {
        if (loading.value == ChatLoadingState.Loaded) load(ChatError.OlderPageFailed)
    }

    fun tryAgainError(chatError: ChatError) = load(chatError)

    private fun load(failure: ChatError) {
        // Set before launching, on the caller's thread, so a paginate call in between already sees
        // LoadingMore and starts no second load.
        loading.value = if (failure == ChatError.FirstPageFailed) {
            ChatLoadingState.Loading
        } else {
            ChatLoadingState.LoadingMore
        }
        scope.launch {
            try {
                val page = server.loadPage(channelId, oldestMessageId, PAGE_SIZE)
                // The list is newest first, so a page's last message is its oldest; an empty page
                // leaves the id as it was. With 45 messages and full pages of 20, the first page
                // ends at the 26th message, the second at the 6th, and the third holds the first
                // five.
                page.messages.lastOrNull()?.let { oldestMessageId = it.id }
                // Read after the page arrived, so messages the listener added during the load are
                // not listed twice.
                val known = messages.value.map { it.messageId }.toSet()
                messages.value = ArrayList(
                    messages.value + page.messages.map { it.toUiState() }.filter { it.messageId !in known }
                )
                loading.value = if (page.isLast) ChatLoadingState.LoadingEnd else ChatLoadingState.Loaded
            } catch (e: IOException) {
                // Only IOException becomes an Error state; oldestMessageId is unchanged, so
                // tryAgainError asks for the same page.
                loading.value = ChatLoadingState.Error(failure)
            }
        }
    }

    /** Sends as the signed-in member; a message that fails to send is kept as a Fault. */
    fun sendMessage(text: String) {
        scope.launch {
            // The random id after unsent- keeps each failed message distinct, so addNewest never
            // drops one as a duplicate.
            addNewest(
                send(text) ?: MessageUiState(
                    "unsent-${UUID.randomUUID()}", channelId, server.signedInMemberId, text,
                    MessageType.Fault, true
                )
            )
        }
    }

    /** Sends a failed message again; the sent message takes its place. */
    fun tryAgainMessage(messageId: String, text: String) {
        scope.launch {
            val sent = send(text) ?: return@launch
            // The sent message takes the failed one's place in the list, not the top, and
            // newMessageStatus is left unchanged; if the retry fails too, the Fault entry stays.
            messages.value = ArrayList(messages.value.map { if (it.messageId == messageId) sent else it })
        }
    }

    fun startChatActivity(context: Context, message: MessageUiState) =
        open(context, message.channelId)

    fun startChatThreadScreen(context: Context, messageId: String) =
        open(context, server.threadOf(messageId).id)

    private fun open(context: Context, channelId: String) = context.startActivity(
        Intent(context, SessionChatActivity::class.java)
            .putExtra(SessionChatActivity.EXTRA_CHANNEL_ID, channelId)
    )

    private suspend fun send(text: String): MessageUiState? = try {
        server.send(channelId, text).toUiState()
    } catch (e: IOException) {
        null
    }

    private fun addNewest(message: MessageUiState) {
        // A message already in the list, from a page, a send or the listener, is ignored, and
        // newMessageStatus keeps its value.
        if (messages.value.any { it.messageId == message.messageId }) return
        messages.value = ArrayList(listOf(message) + messages.value)
        newMessage.value = message
    }

    private fun ChatServer.Message.toUiState() = MessageUiState(
        id, channelId, senderId, text,
        when {
            // deleted is checked first, so a message both deleted and blocked is Deleted.
            deleted -> MessageType.Deleted
            blocked -> MessageType.Blocked
            else -> MessageType.Regular
        },
        senderId == server.signedInMemberId,
    )

    private companion object {
        const val PAGE_SIZE = 20
    }
}
