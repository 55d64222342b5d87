/*
 * Acts as a LifecycleOwner whose state is driven either by handleLifecycleEvent or by mirroring a
 * parent owner. When a parent is given, this object observes it and replays each parent event into
 * its own registry. A non-empty log tag adds a logging observer and also logs each manual
 * transition with the caller's name.
 */
package cn.mellator.app.basic.ability

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.quamedex.bases.utils.LogUtils

/**
 * Lifecycle持有注册表
 */
class LifecycleOwnerRegistry constructor(private val logEventTag: String? = null,
    parentOwner: LifecycleOwner? = null, enforceMainThread: Boolean = true) : LifecycleOwner, LifecycleEventObserver {
    @SuppressLint("VisibleForTests")
    val registry: LifecycleRegistry = if (enforceMainThread) LifecycleRegistry(this) else LifecycleRegistry.createUnsafe(this)
    override val lifecycle: Lifecycle get() = registry
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        registry.handleLifecycleEvent(event)
    }

    fun handleLifecycleEvent(caller: String, event: Lifecycle.Event) {
        if (!logEventTag.isNullOrEmpty()) LogUtils.error(
            "LOR", logEventTag + " " + caller
                    + " handleLifecycleEvent:" + registry.currentState + "->" + event
        )
        registry.handleLifecycleEvent(event)
    }

    init {
        if (!logEventTag.isNullOrEmpty()) registry.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                LogUtils.error("LOR", "$logEventTag onStateChanged:$event")
            }
        })
        // This runs after registry is assigned. Adding the observer makes the parent dispatch
        // catch-up events at once, so this registry jumps to the parent's current state.
        parentOwner?.lifecycle?.addObserver(this)
    }
}
