/*
 * Lets a coroutine launch an ActivityResultContract and suspend until its result arrives.
 * startContractForResult registers a launcher under a fresh key, launches it, and unregisters it
 * when the result arrives or the activity is destroyed. permission wraps that callback in a
 * channelFlow and returns the first value it emits.
 */
@file:JvmName("ActivityKt")

package com.quamedex.tpms.ext

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.quamedex.bases.utils.LogUtils

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first

import kotlin.jvm.internal.Ref

import java.util.concurrent.atomic.AtomicInteger

/**
 * Each request takes the next number, so registry keys differ between requests in the process.
 */
private val REQUEST_COUNTER = AtomicInteger()

suspend fun <I, O> FragmentActivity.permission(
    name: String,
    contract: ActivityResultContract<I, O>,
    input: I
): O {
    return channelFlow {
        this@permission.startContractForResult(contract, input) {
            logAndSend(name, input, this, it)
        }
        // This keeps the producer open until logAndSend closes the channel after sending the
        // result.
        awaitClose()
    }.first()
}

private fun <I, O> logAndSend(
    name: String,
    input: I,
    channelFlow: ProducerScope<O>,
    it: O,
) {
    LogUtils.info("FragActExt", "$name permission for $input, r:${it}")
    channelFlow.trySend(it)
    channelFlow.close()
}

/**
 * 获取请求结果
 */
fun <I, O> FragmentActivity.startContractForResult(
    contract: ActivityResultContract<I, O>,
    input: I,
    callback: ActivityResultCallback<O>
) {
    // Unique registry key for each request
    val key = "activity_rq_for_result#${REQUEST_COUNTER.getAndIncrement()}"
    val registry = activityResultRegistry
    // The launcher is held in a reference so that the result callback, created before the
    // assignment, can unregister it.
    var launcher = Ref.ObjectRef<ActivityResultLauncher<I>>()

    val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (Lifecycle.Event.ON_DESTROY == event) {
                launcher.element?.unregister()
                lifecycle.removeObserver(this)
            }
        }
    }

    lifecycle.addObserver(observer)

    // The launcher is unregistered on its first result, so each launcher serves exactly one
    // request.
    launcher.element = registry.register(key, contract) {
        launcher.element?.unregister()
        lifecycle.removeObserver(observer)
        callback.onActivityResult(it)
    }

    launcher.element?.launch(input)
}
