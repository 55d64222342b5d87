/*
 * Provides a LifecycleOwner whose state is driven either by dispatchEvent or by copying every
 * event of an optional parent owner. The registry backs lifecycle; with a non-empty log tag, an
 * extra observer logs each change and dispatchEvent logs each transition.
 */
package com.quamedex.tpms.lifecycle

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.quamedex.bases.utils.LogUtils

/**
 * 自定义LifecycleOwner的生命周期注册表。
 * 传入 parentOwner 时跟随其生命周期；logEventTag 非空时输出生命周期日志。
 */
class LifecycleOwnerRegistry(
    private val logEventTag: String? = null,
    parentOwner: LifecycleOwner? = null,
    enforceMainThread: Boolean = true,
) : LifecycleOwner, LifecycleEventObserver {

    /**
     * enforceMainThread 为 false 时使用不检查主线程的版本，可在子线程调用 handleLifecycleEvent。
     */
    @SuppressLint("VisibleForTests")
    val registry: LifecycleRegistry = if (enforceMainThread) {
        LifecycleRegistry(this)
    } else {
        LifecycleRegistry.createUnsafe(this)
    }

    override val lifecycle: Lifecycle
        get() = registry

    init {
        // Added before the parent subscription, so events the parent replays on subscription, such
        // as ON_CREATE through ON_RESUME for a resumed parent, are logged too.
        if (!logEventTag.isNullOrEmpty()) {
            // 记录生命周期状态变化日志
            registry.addObserver(
                object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        LogUtils.d("LOR", "$logEventTag onStateChanged:$event")
                    }
                },
            )
        }
        // parentOwner 为 null 时跳过自跟随
        parentOwner?.lifecycle?.addObserver(this)
    }

    /**
     * Applies each parent event unchanged, so this owner tracks the parent's state, including
     * ON_DESTROY.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        registry.handleLifecycleEvent(event)
    }

    /**
     * The state is logged before the event applies, e.g. CREATED->ON_START.
     */
    fun dispatchEvent(caller: String, event: Lifecycle.Event) {
        if (!logEventTag.isNullOrEmpty()) {
            LogUtils.d("LOR", "$logEventTag $caller handleLifecycleEvent:${registry.currentState}->$event")
        }
        registry.handleLifecycleEvent(event)
    }
}
