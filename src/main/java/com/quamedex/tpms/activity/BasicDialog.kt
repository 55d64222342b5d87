/*
 * Wraps an Android Dialog so that showing and dismissing drive a lifecycle and a coroutine scope,
 * and so that several show and dismiss listeners can be attached. On first show it hooks, by
 * reflection, the handler Dialog uses for its show and dismiss messages. A SHOW message moves the
 * lifecycle to resumed and calls onShown. A DISMISS message cancels the scope, moves the lifecycle
 * to destroyed and calls onDismissed. Each message is then passed on to showHandler or
 * dismissHandler, which run the single set listener and then the added ones in order.
 */
package com.quamedex.tpms.activity

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnCancelListener
import android.content.DialogInterface.OnDismissListener
import android.content.DialogInterface.OnShowListener
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import cn.mellator.app.basic.extension.dpToPx
import cn.mellator.app.basic.extension.findActivity
import cn.mellator.app.basic.util.contains
import com.quamedex.bases.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.suspendCancellableCoroutine
import org.joor.Reflect
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

open class BasicDialog : Dialog, LifecycleOwner, CoroutineScope {

    private val lifecycleRegistryLazy =
        lazy {
            LifecycleRegistry(this)
        }
    private val lifecycleRegistry
        get() = lifecycleRegistryLazy.value

    /**
     * Listeners added through addDismissListener and addShowListener; null until the first add, so
     * a remove before any add does nothing.
     */
    private var dismissListeners: MutableList<OnDismissListener>? = null
    private var showListeners: MutableList<OnShowListener>? = null

    /**
     * Single slot filled by setOnDismissListener and setOnShowListener; a later call replaces the
     * earlier listener, and this one runs before the added ones.
     */
    private var dismissListener: OnDismissListener? = null
    private var showListener: OnShowListener? = null

    /**
     * Set by each constructor and cancelled when a DISMISS message is handled.
     */
    private val scope: CoroutineScope
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Mirrors setCanceledOnTouchOutside, since Dialog keeps its own flag private; read by
     * onTouchEvent.
     */
    private var cancelOnTouchOutside = true

    /**
     * The only dismiss listener handed to Dialog itself; it fans out to every stored listener.
     */
    private val dismissHandler =
        OnDismissListener {
            dispatchDismiss(it)
        }
    private val showHandler =
        OnShowListener {
            dispatchShow(it)
        }
    /**
     * When set and it returns true for an event, dispatchTouchEvent consumes that event before the
     * dialog or its views see it.
     */
    private var touchInterceptor: ((MotionEvent) -> Boolean)? = null

    @JvmOverloads
    constructor(
        context: Context,
        parentScope: CoroutineScope? = null
    ) : super(context) {
        scope = createScope(parentScope)

        copyWindowFlags(context)
    }

    @JvmOverloads
    constructor(
        context: Context,
        themeResId: Int,
        parentScope: CoroutineScope? = null
    ) : super(context, themeResId) {
        scope = createScope(parentScope)

        copyWindowFlags(context)
    }

    @JvmOverloads
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: OnCancelListener?,
        parentScope: CoroutineScope? = null
    ) : super(context, cancelable, cancelListener) {
        scope = createScope(parentScope)

        copyWindowFlags(context)
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Only the internal handler reaches Dialog, so Dialog's own message always targets
     * dismissHandler; any other listener, or null, goes into the single slot and is run by
     * dispatchDismiss.
     */
    override fun setOnDismissListener(listener: OnDismissListener?) {
        if (listener == dismissHandler) {
            super.setOnDismissListener(listener)
        } else {
            dismissListener = listener
        }
    }

    /**
     * Same routing as setOnDismissListener, for show listeners.
     */
    override fun setOnShowListener(listener: OnShowListener?) {
        if (listener == showHandler) {
            super.setOnShowListener(listener)
        } else {
            showListener = listener
        }
    }

    private fun getDismissListeners(): MutableList<OnDismissListener> {
        var listeners = dismissListeners
        if (listeners == null) {
            listeners = ArrayList<OnDismissListener>(2)
            dismissListeners = listeners
        }
        return listeners
    }

    private fun getShowListeners(): MutableList<OnShowListener> {
        var listeners = showListeners
        if (listeners == null) {
            listeners = ArrayList<OnShowListener>(2)
            showListeners = listeners
        }
        return listeners
    }

    private fun handleDismiss(dialog: BasicDialog) {
        dialog.onDismissInternal()
    }

    private fun handleShow(dialog: BasicDialog) {
        dialog.onShowInternal()
    }

    /**
     * Runs only for a DISMISS message that the hooked callback does not drop; coroutines are
     * cancelled before observers see ON_DESTROY and before onDismissed.
     */
    private fun onDismissInternal() {
        scope.cancel("onDismissInternal dialog[${hashCode()}] dismissed")
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        onDismissed()
    }

    /**
     * Runs for each SHOW message, before any show listener of that message.
     */
    private fun onShowInternal() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        onShown()
    }

    /**
     * The slot listener runs first, then the added listeners in the order they were added.
     */
    private fun dispatchDismiss(dialog: DialogInterface) {
        dismissListener?.onDismiss(dialog)
        // A copy, since a listener may remove itself while it is called.
        dismissListeners?.toList()?.forEach {
            it.onDismiss(dialog)
        }
    }

    private fun dispatchShow(dialog: DialogInterface) {
        showListener?.onShow(dialog)
        showListeners?.toList()?.forEach {
            it.onShow(dialog)
        }
    }

    /**
     * Subclass hooks, called from the hooked callback before the listeners of the same message
     * run.
     */
    open fun onDismissed() {
    }

    open fun onShown() {
    }

    /**
     * Read only when a DISMISS message arrives: returning false makes the callback drop that
     * message while isShowing is still true.
     */
    open fun canCancelOnTouchOutside(): Boolean {
        return true
    }

    /**
     * With a parent, the parent's context is kept, but its job is replaced by a new SupervisorJob
     * with no parent and its dispatcher by Main; without a parent, MainScope gives the same pair.
     * A failing child coroutine therefore does not cancel its siblings.
     */
    private fun createScope(parentScope: CoroutineScope?): CoroutineScope {
        return parentScope?.let {
            CoroutineScope(it.coroutineContext + SupervisorJob() + Dispatchers.Main)
        } ?: MainScope()
    }

    /**
     * Replaces this window's flags with those of the activity the context resolves to, if any, so
     * modes such as fullscreen match the host; the other attributes are kept.
     */
    private fun copyWindowFlags(context: Context) {
        context.findActivity()
            ?.window
            ?.attributes
            ?.flags
            ?.let { af ->
                val attrs = window?.attributes
                attrs?.flags = af
                window?.attributes = attrs
            }
    }

    /**
     * Returns this for chaining; adding the same listener twice makes it run twice.
     */
    fun addDismissListener(listener: OnDismissListener): BasicDialog {
        getDismissListeners().add(listener)
        return this
    }

    fun addShowListener(listener: OnShowListener): BasicDialog {
        getShowListeners().add(listener)
        return this
    }

    fun removeDismissListener(listener: OnDismissListener) {
        dismissListeners?.remove(listener)
    }

    fun removeShowListener(listener: OnShowListener) {
        showListeners?.remove(listener)
    }

    fun setTouchInterceptor(interceptor: ((MotionEvent) -> Boolean)?) {
        this.touchInterceptor = interceptor
    }

    /**
     * Registers a one-shot listener and then shows the dialog, resuming at the next dismissal that
     * reaches the listeners. The listener removes itself when called, and cancelling the caller
     * removes it as well.
     */
    suspend fun awaitDismiss() {
        return suspendCancellableCoroutine { cont ->

            val listener = object : OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    removeDismissListener(this)
                    cont.resume(Unit)
                }
            }
            addDismissListener(listener)
            cont.invokeOnCancellation {
                removeDismissListener(listener)
            }
            show()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (touchInterceptor?.invoke(ev) == true) return true
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Dismisses only on ACTION_UP outside the content's first child, in window coordinates.
     * Example: a child at (48, 300) sized 600×400 covers x 48..647 and y 300..699, so an up at
     * x=648 or at y=299 dismisses. It calls dismiss, not cancel, so the cancel listener does not
     * run.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (cancelOnTouchOutside &&
            ev.action == MotionEvent.ACTION_UP
        ) {
            val content =
                findViewById<View>(android.R.id.content) as? ViewGroup
            val child = content?.getChildAt(0)
            if (child != null) {
                val loc = IntArray(2)
                child.getLocationInWindow(loc)
                val outside = ev.x < loc[0] ||
                    ev.x >= loc[0] + child.width ||
                    ev.y < loc[1] ||
                    ev.y >= loc[1] + child.height
                if (outside) {
                    dismiss()
                    return true
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * Keeps the local flag in step with Dialog's, so onTouchEvent and the framework agree.
     */
    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        cancelOnTouchOutside = cancel
        super.setCanceledOnTouchOutside(cancel)
    }

    override fun show() {
        // Hook the dialog's internal listener handler so show/dismiss messages drive the lifecycle
        val self = Reflect.on(this)
        val mListenersHandler = self.field("mListenersHandler").get<Handler>()
        // A non-null callback means this handler is already hooked, so the hook is installed once
        // and later show calls only show.
        if (Reflect.on(mListenersHandler).get<Handler.Callback?>("mCallback") == null) {
            // Dialog's show message is built from showHandler only when none exists yet.
            if (self.field("mShowMessage").get<Message?>() == null) {
                setOnShowListener(showHandler)
            }
            if (self.field("mDismissMessage").get<Message?>() == null) {
                setOnDismissListener(dismissHandler)
            }

            val callback = object : Handler.Callback {
                override fun handleMessage(msg: Message): Boolean {
                    // SHOW and DISMISS are Dialog's private message codes, read by reflection for
                    // each message; other codes, such as cancel, pass through with no lifecycle
                    // change.
                    val n = Reflect.onClass(Dialog::class.java)
                    val dialog = this@BasicDialog
                    var msgDesc: String? = null
                    when (msg.what) {
                        n.get<Int?>("SHOW") -> {
                            msgDesc = "SHOW"
                            handleShow(dialog)
                        }
                        n.get<Int?>("DISMISS") -> {
                            msgDesc = "DISMISS"
                            // While canCancelOnTouchOutside() returns false, a DISMISS message that
                            // arrives when the dialog shows again is consumed. There is then no
                            // lifecycle change, no scope cancel and no dismiss listeners.
                            if (!dialog.canCancelOnTouchOutside() && dialog.isShowing) {
                                LogUtils.debug(
                                    "BaseDialog",
                                    "${dialog.hashCode()} handleDialogMessage msg:what=${msg.what} is not real dismiss! ignore it!"
                                )
                                return true
                            } else {
                                handleDismiss(dialog)
                            }
                        }
                    }
                    LogUtils.debug(
                        "BaseDialog",
                        "${dialog.hashCode()} handleDialogMessage msg:what=${msg.what}, $msgDesc"
                    )
                    // Delivering here and returning true makes the Handler skip its own
                    // handleMessage, so each message runs its listener once.
                    mListenersHandler.handleMessage(msg)
                    return true
                }
            }

            Reflect.on(mListenersHandler).set("mCallback", callback)
        }
        // super.show posts the SHOW message that the callback above handles.
        super.show()
        // Gives windowed dialogs 24dp on each side of the content. This is skipped for fullscreen
        // windows, for MATCH_PARENT-width windows and for content without margin parameters. It
        // runs on every show and sets the same values each time.
        window?.decorView?.findViewById<View>(android.R.id.content)?.let { content ->
            content.layoutParams?.let { lp ->
                if (lp is ViewGroup.MarginLayoutParams && !window!!.attributes.flags.contains(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    ) && window!!.attributes.width != ViewGroup.LayoutParams.MATCH_PARENT
                ) {
                    lp.leftMargin = dpToPx(24)
                    lp.rightMargin = dpToPx(24)
                    content.layoutParams = lp
                }
            }
        }
    }
}
