/*
 * Ties a dialog's dismissal to a lifecycle owner: it observes the owner's events and dismisses
 * when the downward event for the requested state arrives.
 */
package cn.mellator.app.basic.extension

import android.app.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.quamedex.bases.utils.LogUtils

/**
 * 使对话框跟随 [owner] 生命周期：当 owner 发出与 [state] 对应的事件时自动关闭对话框。
 *
 */
fun Dialog.dismissWithLifecycle(owner: LifecycleOwner, state: Lifecycle.State) {
    owner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(
            source: LifecycleOwner,
            event: Lifecycle.Event
        ) {
            // downTo maps DESTROYED to ON_DESTROY, CREATED to ON_STOP and STARTED to ON_PAUSE; for
            // any other state it returns null, so no event matches.
            val target = Lifecycle.Event.downTo(state)
            LogUtils.debug("Dialog_TAG", "state:${state}, $target")
            if (event == target) {
                dismiss()
            }
        }
    })
}

/**
 * 使对话框跟随 owner 的 DESTROYED 状态自动关闭。
 *
 */
fun Dialog.dismissWithLifecycleDestroy(owner: LifecycleOwner) {
    dismissWithLifecycle(owner, Lifecycle.State.DESTROYED)
}
