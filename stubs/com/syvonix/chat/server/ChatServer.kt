/*
 * Stand-in for the chat server of the live session, which can't be reached here: in-process and
 * in memory, with only what the view model and the launcher call. Channels hold their messages
 * (served newest first, a page at a time), members' labels, banned members and the pinned
 * question; the signed-in member is a plain sign-in stand-in. Other members' messages are
 * delivered to the connected listeners. Each load or send waits latencyMillis, as a call over the
 * network does; failNextLoad and failNextSend are set only by a test's or the launcher's own call.
 */
package com.syvonix.chat.server

import kotlinx.coroutines.delay
import java.io.IOException

class ChatServer(val signedInMemberId: String) {

    class Message(val id: String, val channelId: String, val senderId: String, val text: String) {
        @Volatile
        var deleted = false

        @Volatile
        var blocked = false
    }

    class Page(val messages: List<Message>, val isLast: Boolean)

    class Channel(val id: String, val name: String, val mainColor: Long, val speakerEmail: String) {
        internal val messages = ArrayList<Message>()
        internal val labels = HashMap<String, String>()
        internal val banned = HashSet<String>()
        internal val listeners = ArrayList<(Message) -> Unit>()
        internal var pinnedMessageId: String? = null
    }

    private val channels = HashMap<String, Channel>()
    private val messages = HashMap<String, Message>()

    private val latencyMillis = 200L

    @Volatile
    var failNextLoad = false

    @Volatile
    var failNextSend = false

    @Synchronized
    fun createChannel(id: String, name: String, mainColor: Long, speakerEmail: String): Channel =
        Channel(id, name, mainColor, speakerEmail).also { channels[id] = it }

    @Synchronized
    fun channel(id: String): Channel = channels[id] ?: throw NoSuchElementException("no channel $id")

    /** The channel of the replies to a message, made on the first call. */
    @Synchronized
    fun threadOf(messageId: String): Channel {
        val message = messages.getValue(messageId)
        val parent = channel(message.channelId)
        return channels.getOrPut("$messageId/thread") {
            Channel("$messageId/thread", message.text, parent.mainColor, parent.speakerEmail)
        }
    }

    @Synchronized
    fun setLabel(channelId: String, memberId: String, label: String) {
        channel(channelId).labels[memberId] = label
    }

    @Synchronized
    fun label(channelId: String, memberId: String): String? = channel(channelId).labels[memberId]

    @Synchronized
    fun ban(channelId: String, memberId: String) {
        channel(channelId).banned.add(memberId)
    }

    @Synchronized
    fun isBanned(channelId: String, memberId: String) = memberId in channel(channelId).banned

    @Synchronized
    fun pin(channelId: String, messageId: String) {
        channel(channelId).pinnedMessageId = messageId
    }

    @Synchronized
    fun pinned(channelId: String): Message? = channel(channelId).pinnedMessageId?.let(messages::get)

    @Synchronized
    fun delete(messageId: String) {
        messages.getValue(messageId).deleted = true
    }

    @Synchronized
    fun block(messageId: String) {
        messages.getValue(messageId).blocked = true
    }

    /** Up to size messages older than beforeId (or the newest), newest first. */
    suspend fun loadPage(channelId: String, beforeId: String?, size: Int): Page {
        delay(latencyMillis)
        synchronized(this) {
            if (failNextLoad) {
                failNextLoad = false
                throw IOException("load failed")
            }
            val all = channel(channelId).messages
            val end = if (beforeId == null) all.size else all.indexOfFirst { it.id == beforeId }
            val start = maxOf(0, end - size)
            return Page(all.subList(start, end).reversed(), start == 0)
        }
    }

    /** Sends as the signed-in member. */
    suspend fun send(channelId: String, text: String): Message {
        delay(latencyMillis)
        synchronized(this) {
            if (failNextSend) {
                failNextSend = false
                throw IOException("send failed")
            }
        }
        return post(channelId, signedInMemberId, text)
    }

    /** Posts a message; it is delivered to the listeners when it is another member's. */
    fun post(channelId: String, memberId: String, text: String): Message {
        val message: Message
        val listeners: List<(Message) -> Unit>
        synchronized(this) {
            val channel = channel(channelId)
            message = Message("m${messages.size + 1}", channelId, memberId, text)
            messages[message.id] = message
            channel.messages.add(message)
            listeners = if (memberId == signedInMemberId) emptyList() else channel.listeners.toList()
        }
        listeners.forEach { it(message) }
        return message
    }

    @Synchronized
    fun connect(channelId: String, listener: (Message) -> Unit) {
        channel(channelId).listeners.add(listener)
    }

    @Synchronized
    fun disconnect(channelId: String, listener: (Message) -> Unit) {
        channel(channelId).listeners.remove(listener)
    }

    companion object {
        /** The server the activity talks to; a test or the launcher puts in its own. */
        @Volatile
        var current = ChatServer("me")
    }
}
