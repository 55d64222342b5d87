/*
 * Extension functions on LifecycleOwner that start coroutines in lifecycleScope and tie them to
 * lifecycle states. The launchWhen variants run the block once and suspend it while the owner is
 * below the state. The repeatOn variants cancel the block when the state is left and restart it on
 * re-entry. Each Flow overload collects the flow inside that scope and calls the block once per
 * emitted value.
 */
package cn.mellator.app.basic.extension.kotlin

import android.os.AsyncTask
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

// Starts the launch from the AsyncTask thread pool; the block runs on the default dispatcher in the lifecycle scope.
inline fun LifecycleOwner.fastLaunchInDefault(crossinline block: suspend CoroutineScope.() -> Unit) =
    AsyncTask.THREAD_POOL_EXECUTOR.execute {
        // Because execute returns Unit, the caller gets no Job and cannot cancel this coroutine
        // directly.
        lifecycleScope.launch(Dispatchers.Default) { block() }
    }

inline fun <T> LifecycleOwner.launchWhenCreated(
    flow: Flow<T>,
    crossinline block: suspend CoroutineScope.(value: T) -> Unit
) = lifecycleScope.launchWhenCreated {
    flow.collect {
        block(it)
    }
}

inline fun LifecycleOwner.launchWhenResumed(crossinline block: suspend CoroutineScope.() -> Unit) =
    lifecycleScope.launchWhenResumed { block() }

inline fun <T> LifecycleOwner.launchWhenResumed(
    flow: Flow<T>,
    crossinline block: suspend CoroutineScope.(value: T) -> Unit
) = lifecycleScope.launchWhenResumed {
    flow.collect {
        block(it)
    }
}

inline fun LifecycleOwner.repeatOnCreated(crossinline block: suspend CoroutineScope.() -> Unit) =
    lifecycleScope.launch {
        // For CREATED, the block runs until the owner is destroyed and is restarted only if
        // CREATED is re-entered.
        repeatOnLifecycle(Lifecycle.State.CREATED) {
            block()
        }
    }

inline fun <T> LifecycleOwner.repeatOnCreated(
    flow: Flow<T>,
    crossinline block: suspend CoroutineScope.(value: T) -> Unit
) = lifecycleScope.launch {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        flow.collect {
            block(it)
        }
    }
}

inline fun LifecycleOwner.repeatOnResumed(crossinline block: suspend CoroutineScope.() -> Unit) =
    lifecycleScope.launch {
        // Each return to RESUMED restarts the block from its beginning, so setup code inside it
        // runs again.
        repeatOnLifecycle(Lifecycle.State.RESUMED) {
            block()
        }
    }

inline fun <T> LifecycleOwner.repeatOnResumed(
    flow: Flow<T>,
    crossinline block: suspend CoroutineScope.(value: T) -> Unit
) = lifecycleScope.launch {
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Collection starts anew on every resume, so a cold flow re-emits from its start.
        flow.collect {
            block(it)
        }
    }
}
