/*
 * Wraps a Channel so that one object is both a Channel and a Flow: every Channel member forwards
 * to the wrapped channel, while collect goes to the flow. By default the flow is receiveAsFlow of
 * the same channel, so each sent element is taken either by a receive-style call or by a flow
 * collector, never by both. The default Channel() is a rendezvous channel, so send suspends until
 * some receiver or collector takes the element. Closing or cancelling through the wrapper acts on
 * the wrapped channel and so also ends collection of the default flow.
 */
package cn.mellator.app.basic.extension.kotlin

import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelIterator
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.selects.SelectClause1
import kotlinx.coroutines.selects.SelectClause2

/**
 * If a flow not built from channel is passed, collect reads a different source than receive and
 * iterator.
 */
class DelegatingChannel<T>(
    private val channel: Channel<T> = Channel(),
    private val flow: Flow<T> = channel.receiveAsFlow()
) : Channel<T>, Flow<T> by flow {

    override val onSend: SelectClause2<T, SendChannel<T>>
        get() = channel.onSend

    @ExperimentalCoroutinesApi
    override fun invokeOnClose(handler: (cause: Throwable?) -> Unit) {
        // The handler runs when the wrapped channel is closed or cancelled, including through this
        // wrapper.
        channel.invokeOnClose(handler)
    }

    override suspend fun receive(): T {
        return channel.receive()
    }

    /**
     * This is hidden from callers but is still an interface member that must be overridden, so it
     * forwards unchanged.
     */
    @Deprecated(message = "Since 1.2.0, binary compatibility with versions <= 1.1.x", level = DeprecationLevel.HIDDEN)
    override fun cancel(cause: Throwable?): Boolean {
        return channel.cancel(cause)
    }

    @Deprecated(
        "Deprecated in the favour of 'tryReceive'. " +
                "Please note that the provided replacement does not rethrow channel's close cause as 'poll' did, " +
                "for the precise replacement please refer to the 'poll' documentation",
        ReplaceWith("tryReceive().getOrNull()"), DeprecationLevel.ERROR
    )
    override fun poll(): T? {
        return channel.poll()
    }

    override suspend fun send(element: T) {
        channel.send(element)
    }

    /**
     * This does not suspend: with the default rendezvous channel it fails unless a receiver is
     * already waiting.
     */
    override fun trySend(element: T): ChannelResult<Unit> {
        return channel.trySend(element)
    }

    @Deprecated(
        "Deprecated in the favour of 'trySend' method",
        ReplaceWith("trySend(element).isSuccess"), DeprecationLevel.ERROR
    )
    override fun offer(element: T): Boolean {
        return channel.offer(element)
    }

    /**
     * After close, receivers can still drain elements already buffered before isClosedForReceive
     * becomes true.
     */
    override fun close(cause: Throwable?): Boolean {
        return channel.close(cause)
    }

    /**
     * Unlike close, cancel drops buffered elements and makes both send and receive fail.
     */
    override fun cancel(cause: CancellationException?) {
        channel.cancel(cause)
    }

    override val isClosedForReceive: Boolean
        get() = channel.isClosedForReceive

    override val isClosedForSend: Boolean
        get() =  channel.isClosedForSend

    override val isEmpty: Boolean
        get() =  channel.isEmpty

    override val onReceive: SelectClause1<T>
        get() =  channel.onReceive

    override val onReceiveCatching: SelectClause1<ChannelResult<T>>
        get() =  channel.onReceiveCatching

    @Deprecated(
        "Deprecated in favor of 'receiveCatching'. " +
                "Please note that the provided replacement does not rethrow channel's close cause as 'receiveOrNull' did, " +
                "for the detailed replacement please refer to the 'receiveOrNull' documentation",
        ReplaceWith("receiveCatching().getOrNull()"), DeprecationLevel.ERROR
    )
    override val onReceiveOrNull: SelectClause1<T?>
        get() =  channel.onReceiveOrNull

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    @Deprecated(
        "Deprecated in favor of 'receiveCatching'. " +
                "Please note that the provided replacement does not rethrow channel's close cause as 'receiveOrNull' did, " +
                "for the detailed replacement please refer to the 'receiveOrNull' documentation",
        ReplaceWith("receiveCatching().getOrNull()"), DeprecationLevel.ERROR
    )
    @kotlin.internal.LowPriorityInOverloadResolution
    override suspend fun receiveOrNull(): T? {
        return channel.receiveOrNull()
    }

    override fun tryReceive(): ChannelResult<T> {
        return channel.tryReceive()
    }

    override suspend fun receiveCatching(): ChannelResult<T> {
        return channel.receiveCatching()
    }

    /**
     * With the default flow, this iterator and flow collectors draw from the same channel and
     * compete for elements.
     */
    override fun iterator(): ChannelIterator<T> {
        return channel.iterator()
    }


    @Deprecated(message = "Since 1.2.0, binary compatibility with versions <= 1.1.x", level = DeprecationLevel.HIDDEN)
    override fun cancel() {
        channel.cancel()
    }
}
