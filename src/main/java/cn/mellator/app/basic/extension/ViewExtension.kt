@file:JvmName("ViewExtension")

package cn.mellator.app.basic.extension

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.view.Display
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TimePicker
import androidx.core.view.ViewCompat
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.quamedex.tpms.R
import cn.mellator.app.basic.ability.LifecycleOwnerRegistry
import cn.mellator.app.basic.extension.kotlin.resumeSafely
import cn.mellator.app.basic.util.IntSize
import com.quamedex.bases.utils.LogUtils
import java.lang.reflect.Method
import java.util.Random
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/** 生成适合 View.id 的 ID 值（不超过 0xFFFFFF，即只占低 3 个字节）。 */
fun newViewId(): Int {
    return generateUniqueId()
}

/** 获取 View.id；若为 NO_ID (-1) 则自动分配兼容值。 */
fun <T : View> T.ensureId(): T {
    if (id == View.NO_ID) {
        id = newViewId()
    }
    return this
}

/** 获取 View.id；若为 NO_ID (-1) 则使用 AndroidX 兼容 ID 生成方法。 */
fun <T : View> T.ensureCompatId(): T {
    if (id == View.NO_ID) {
        id = ViewCompat.generateViewId()
    }
    return this
}

/** Reuse the cached view key when present, otherwise build and cache it. */
fun View?.getOrCreateViewKey(): String? {
    if (this == null) {
        return null
    }
    // The key is built once and then read back from the tag, so later id changes are not
    // reflected. setTag(String) writes the same tag id and replaces it.
    val key = R.id.tag_view_key
    var existing = getTag(key) as? String
    if (existing == null) {
        existing = buildViewKey(this, null)
        setTag(key, existing)
    }
    return existing
}

/** Build the runtime key from the view identity, its id entry name and an optional extra. */
fun buildViewKey(view: View?, extra: String?): String? {
    // Key 组成：视图标识 + id 资源名 + 可选 extra。
    if (view == null) {
        return null
    }
    // With a null extra the key ends in "-". A null entry name becomes the text "null" in the
    // template.
    return "${view.toDebugString()}-${getViewKeyName(view)}-${extra ?: ""}"
}

/** Return the class-name path of this view up to the content view. */
fun View.getViewPath(): String? {
    var current: View = this
    var result: StringBuilder? = null
    var currentParent = parent
    while (currentParent != null && currentParent is ViewGroup) {
        if (result == null) {
            result = StringBuilder()
        }
        // The view whose parent is content gets no leading slash. Example: content > FrameLayout >
        // Button gives "FrameLayout/Button". A view without a ViewGroup parent returns null.
        if ((current.parent as View).id == android.R.id.content) {
            // The path reached the top content view, stop collecting ancestors.
            result.insert(0, current.javaClass.simpleName)
            break
        }
        val parentGroup = currentParent as ViewGroup
        indexOfSameTypeChild(parentGroup, current)
        result.insert(0, "/${current.javaClass.simpleName}")
        currentParent = parentGroup.parent
        current = parentGroup // Continue up the tree until reaching content.
    }
    return result?.toString()
}

/** Find the index of the target view among siblings with the same class name. */
private fun indexOfSameTypeChild(parent: ViewGroup?, target: View?): Int {
    // 只比较完整类名，作为轻量层级签名。
    if (parent == null || target == null) {
        return -1
    }
    // Only siblings of exactly the same class are counted. Example: children [TextView, Button,
    // TextView(target)] give 1. Returns -1 when the target is not a child.
    val targetName = target.javaClass.name
    var count = 0
    val childCount = parent.childCount // Children can contain similar views; use index to disambiguate order.
    for (i in 0 until childCount) {
        val child = parent.getChildAt(i)
        if (child.javaClass.name != targetName) {
            continue
        }
        if (child === target) {
            return count
        }
        count += 1
    }
    return -1
}

/** Get the resource entry name for a view's id. */
fun getViewKeyName(view: View?): String? {
    if (view == null) {
        return null
    }
    return ResId(view.id).resourceEntryName(view.context)
}

/** Return the ViewRootImpl of a view via hidden platform reflection. */
fun getParentViewRoot(view: View?): ViewParent? {
    if (view == null) {
        return null
    }
    return getViewRootImplMethod().invoke(view) as? ViewParent
}

/** Cache the hidden getViewRootImpl method lookup. */
@SuppressLint("PrivateApi")
private fun getViewRootImplMethod(): Method {
    // The lookup runs on first use and is then reused. getDeclaredMethod throws
    // NoSuchMethodException where the platform has no such method.
    var method = cachedGetViewRootImpl
    if (method == null) {
        method = View::class.java.getDeclaredMethod("getViewRootImpl")
        method.isAccessible = true
        cachedGetViewRootImpl = method
    }
    return method
}

/** Resolve the hidden `ViewRootImpl` class in the class hierarchy of the given parent. */
fun getViewRootImplClass(parent: ViewParent?): Class<*>? {
    if (parent == null) {
        return null
    }
    // 在 ViewParent 继承链上解析 ViewRootImpl 类型；找不到时返回最顶层的类。
    var clazz: Class<*> = parent.javaClass
    while (clazz.simpleName != "ViewRootImpl") {
        clazz = clazz.superclass ?: break
    }
    return clazz
}

/** Add an attach-state listener and notify it right away when the view is already attached. */
fun View.addAttachStateListener(l: View.OnAttachStateChangeListener) {
    // Calling back synchronously means a listener added to an attached view still sees the current
    // attach.
    addOnAttachStateChangeListener(l)
    if (ViewCompat.isAttachedToWindow(this)) {
        l.onViewAttachedToWindow(this)
    }
}

/** Toggle the light navigation bar flag. */
fun View.setLightNavigationBar(light: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val flags = systemUiVisibility
        // 0x10: SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        systemUiVisibility = if (light) flags or 0x10 else flags and 0x10.inv()
    }
}

/** Toggle the light status bar flag. */
fun View.setLightStatusBar(light: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val flags = systemUiVisibility
        // 0x2000: SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        systemUiVisibility = if (light) flags or 0x2000 else flags and 0x2000.inv()
    }
}

fun NumberPicker.tintNumberPicker(textSize: Float, textColor: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // 在系统提供 API 的设备上使用标准接口设置。
        setTextColor(textColor)
        setTextSize(textSize)
        return
    }
    // 旧系统通过反射修改内部画笔，并修改内部输入框的文本。
    try {
        // Any failure here, such as a missing field or a child that is not an EditText, is logged
        // and ends the loop. The paint change stays applied if it already happened.
        val paintField = javaClass.getDeclaredField("mSelectorWheelPaint")
        paintField.isAccessible = true
        (paintField.get(this) as Paint).apply {
            color = textColor
            this.textSize = textSize
        }
        val count = childCount
        for (index in 0 until count) {
            (getChildAt(index) as EditText).apply {
                setTextColor(textColor)
                this.textSize = textSize
            }
        }
        invalidate()
    } catch (ex: Exception) {
        LogUtils.i("NumberPicker", "set numberPicker text color: $ex")
    }
}

fun TimePicker.tintTimePicker(textSize: Float, textColor: Int) {
    val systemResources = Resources.getSystem()
    val hourId = systemResources.getIdentifier("hour", "id", "android")
    val minuteId = systemResources.getIdentifier("minute", "id", "android")
    val amPmId = systemResources.getIdentifier("amPm", "id", "android")
    // Pickers without these internal children are skipped through the null-safe calls.
    findViewById<NumberPicker>(hourId)?.tintNumberPicker(textSize, textColor)
    findViewById<NumberPicker>(minuteId)?.tintNumberPicker(textSize, textColor)
    findViewById<NumberPicker>(amPmId)?.tintNumberPicker(textSize, textColor)
}

fun TimePicker.getTimePickerHour(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        hour
    } else {
        @Suppress("DEPRECATION")
        currentHour
    }
}

fun TimePicker.getTimePickerMinute(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        minute
    } else {
        @Suppress("DEPRECATION")
        currentMinute
    }
}

fun TimePicker.setTimePickerHour(value: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        hour = value
    } else {
        @Suppress("DEPRECATION")
        currentHour = value
    }
}

fun TimePicker.setTimePickerMinute(value: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        minute = value
    } else {
        @Suppress("DEPRECATION")
        currentMinute = value
    }
}

/** Reserved hook for a group animation duration; it currently does nothing. */
fun ViewGroup.setGroupDuration(duration: Long = 300) {
}

/** Return whether the view is non-null and has `View.VISIBLE` visibility. */
fun View?.isVisible(): Boolean {
    return this?.visibility == View.VISIBLE
}

/** Return whether the view is non-null and fully opaque. */
fun View?.isAlphaOpaque(): Boolean {
    // Exact float comparison. Any alpha other than exactly 1f, or a null view, gives false.
    return this?.alpha == 1f
}

/** Show the view when it exists and is not already visible. */
fun View?.showView() {
    // 避免重复写 visibility，优先判断减少无意义渲染。
    if (this == null) {
        return
    }
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}

/** Hide the view when it exists and is currently visible or invisible. */
fun View?.setGoneIfVisible() {
    if (this == null) {
        return
    }
    // GONE views are left alone, so no visibility write happens.
    if (this.visibility == View.VISIBLE || this.visibility == View.INVISIBLE) {
        this.visibility = View.GONE
    }
}

/** Toggle the view between visible and gone. */
fun View?.toggle() {
    if (this == null) {
        return
    }
    // INVISIBLE and GONE both become VISIBLE. Only VISIBLE becomes GONE.
    this.visibility = if (this.visibility == View.VISIBLE) View.GONE else View.VISIBLE
}

/** Convert a visibility flag into `View.VISIBLE` or `View.GONE`. */
fun setVisibleOrGone(view: View?, value: Boolean) {
    view?.visibility = if (value) View.VISIBLE else View.GONE
}

/** Show the view, or make it invisible, depending on the flag. */
fun setVisibleOrHidden(view: View?, value: Boolean) {
    if (value) {
        view.showView()
    } else {
        // A GONE view becomes INVISIBLE here too, not only a visible one.
        view.setInvisibleIfVisible()
    }
}

/** Enable or disable the view and set alpha to match the enabled state (write-only). */
var View?.enabledAndFaded: Boolean
    get() = noGetter()
    set(value) {
        // 同步启用状态与透明度，统一禁用态视觉反馈。
        this?.isEnabled = value
        // Disabled views are drawn at 0.3 alpha and enabled ones at full opacity.
        this?.alpha = if (value) ENABLED_ALPHA else DISABLED_ALPHA
    }

/** Make the view invisible when it exists and is currently visible or gone. */
fun View?.setInvisibleIfVisible() {
    if (this == null) {
        return
    }
    if (this.visibility == View.VISIBLE || this.visibility == View.GONE) {
        this.visibility = View.INVISIBLE
    }
}

/** Set the view background from a color-resource id (write-only). */
var View.backgroundColorRes: Int
    get() = noGetter()
    set(value) = setBackgroundColor(context.resources.getColor(value))

/** Forward a named tag to [View.setTag] using the shared view key tag id. */
fun View?.setTag(tag: String?) {
    if (this == null) {
        return
    }
    setTag(R.id.tag_view_key, tag)
}

/** Read a typed tag from the view, preferring the given key and falling back to the plain tag. */
inline fun <reified T> View.getTagValue(tagId: Int? = null): T {
    if (tagId != null) {
        // With a reified T the cast is checked, so a tag of another type throws. A null keyed tag
        // falls back to the plain tag, and a null plain tag throws for non-nullable T.
        val tag = getTag(tagId) as T?
        if (tag != null) {
            return tag
        }
    }
    return getTag() as T
}

/** Return whether the stored tag for the view matches [other]. */
inline fun <reified T> View.tagEquals(tagId: Int? = null, other: T): Boolean {
    val tag = if (tagId != null) {
        getTag(tagId) as T? ?: getTag() as T
    } else {
        getTag() as T
    }
    return tag == other
}

/** Set the view background resource id (write-only). */
var View.backgroundResourceId: Int
    get() = noGetter()
    set(value) = setBackgroundResource(value)

/** Set the view background color (write-only). */
var View.backgroundColorValue: Int
    get() = noGetter()
    set(value) = setBackgroundColor(value)

/** Set the click listener of the view (write-only). */
var View.clickListener: View.OnClickListener?
    get() = noGetter()
    set(value) = setOnClickListener(value)

/** Set a click listener that ignores clicks arriving within 1000 millis of the last handled one. */
fun View.setClickListenerSafe(listener: View.OnClickListener) {
    debouncedOnClick { listener.onClick(this) }
}

/** Set a click listener that is handed the clicked view. */
fun View.setClickListenerWithView(listener: (View?) -> Unit) {
    onClick(listener)
}

/** Set a click listener given as a function. */
fun View.onClick(listener: (View) -> Unit) {
    setOnClickListener { listener(it) }
}

/** Set a click listener that ignores clicks arriving within [interval] millis of the last handled one. */
fun View.debouncedOnClick(interval: Long = 1000L, action: () -> Unit) {
    setOnClickListener(DebouncedClickListener(interval, action))
}

val View.appContext: Context
    get() = this.context.applicationContext

val View.application: Application
    get() = this.context.applicationContext as Application

fun View.getViewDisplay(): Display? = display

fun View.isLayoutRtl(): Boolean = layoutDirection == View.LAYOUT_DIRECTION_RTL

/** Extract the measured content size from the view and return it as an [IntSize]. */
fun View.getMeasuredSize(): IntSize = IntSize(measuredWidth, measuredHeight)

/** Extract the laid-out size from the view and return it as an [IntSize]. */
fun View.getViewSize(): IntSize = IntSize(width, height)

fun View.inflaterOf(): LayoutInflater = LayoutInflater.from(context)

/**
 * Return the view size immediately when it is already laid out, otherwise suspend until layout completes.
 */
suspend fun View.getSizeSuspend(): IntSize {
    // A view measured as 0 in either dimension takes the awaiting path. awaitViewSize still
    // returns at once if that view is already laid out.
    if (this.width != 0 && this.height != 0) {
        return this.getViewSize()
    }
    return awaitViewSize()
}

/**
 * Await the next pass of preparing to draw for this view.
 */
suspend fun View.awaitPreDraw(): Unit = suspendCancellableCoroutine {
    with(object : ViewTreeObserver.OnPreDrawListener {
        var completed = false

        override fun onPreDraw(): Boolean {
            viewTreeObserver.removeOnPreDrawListener(this)
            if (!completed) {
                it.resume(Unit)
            }
            completed = true
            return true
        }
    }) {
        // Removing the listener on cancellation keeps a cancelled waiter from staying registered
        // on the tree.
        it.invokeOnCancellation { viewTreeObserver.removeOnPreDrawListener(this) }
        viewTreeObserver.addOnPreDrawListener(this)
    }
}

/**
 * Await the next global layout pass for the view tree containing this view.
 */
suspend fun View.awaitGlobalLayout(): Unit = suspendCancellableCoroutine {
    with(object : ViewTreeObserver.OnGlobalLayoutListener {
        var completed = false

        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (!completed) {
                it.resume(Unit)
            }
            completed = true
        }
    }) {
        it.invokeOnCancellation { viewTreeObserver.removeOnGlobalLayoutListener(this) }
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }
}

/**
 * Await [View.post] dispatch, resuming once the posted block has run.
 */
suspend fun View.awaitPost(): Unit = suspendCancellableCoroutine {
    // There is no cancellation handler, so the posted block still runs after cancellation. The
    // isActive check just skips resuming a cancelled continuation.
    this.post {
        if (it.isActive) {
            it.resume(Unit)
        }
    }
}

/**
 * Resume immediately when the view is laid out, otherwise after its next layout.
 */
suspend fun View.awaitDoOnLayout(): Unit = suspendCancellableCoroutine {
    // Laid out with no pending request means the current bounds are final. Otherwise the next
    // layout change resumes once, because the listener removes itself first.
    if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
        it.resumeSafely("${getViewKeyName(this)}:awaitDoOnLayout", Unit)
    } else {
        this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                it.resumeSafely("${getViewKeyName(this@awaitDoOnLayout)}:awaitDoOnLayout", Unit)
            }
        })
    }
}

suspend fun View.awaitViewSize(): IntSize = suspendCancellableCoroutine {
    if (ViewCompat.isLaidOut(this) && !this.isLayoutRequested) {
        it.resumeSafely("awaitViewSize", this.getViewSize())
    } else {
        with(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                it.resumeSafely(
                    "awaitViewSize",// 来源标识
                    this@awaitViewSize.getViewSize()// 取最新实际尺寸
                )
            }
        }) {
            this@awaitViewSize.addOnLayoutChangeListener(this)
        }
    }
}

/**
 * Run [block] each time a lifecycle derived from [lifecycle] and the view's attach state reaches [state].
 */
suspend fun View.repeatOnViewLifecycle(
    lifecycle: Lifecycle,
    state: Lifecycle.State = Lifecycle.State.RESUMED,
    block: suspend CoroutineScope.() -> Unit
) {
    // Once the outer lifecycle is destroyed the block never runs. Otherwise the private owner
    // starts at the outer state, follows outer events only while attached, and reaches DESTROYED
    // on detach, which ends repeatOnLifecycle and returns from this function.
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        return
    }
    val owner = LifecycleOwnerRegistry()
    owner.registry.currentState = lifecycle.currentState
    val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // 仅在 view 已挂载时同步外部生命周期事件。
            if (ViewCompat.isAttachedToWindow(this@repeatOnViewLifecycle)) {
                owner.registry.handleLifecycleEvent(event)
            }
        }
    }
    lifecycle.addObserver(observer)
    // Fires right away when already attached. ON_CREATE is only sent while the outer lifecycle is
    // still below CREATED.
    val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
    }
    addAttachStateListener(attachListener)
    try {
        owner.repeatOnLifecycle(state, block)
    } finally {
        lifecycle.removeObserver(observer)
        removeOnAttachStateChangeListener(attachListener)
    }
}

/** Set the start margin; see [startMargin]. */
fun ViewGroup.MarginLayoutParams.setStartMargin(value: Int) {
    startMargin = value
}

/** Set the end margin; see [endMargin]. */
fun ViewGroup.MarginLayoutParams.setEndMargin(value: Int) {
    endMargin = value
}

/**
 * Get the start margin value of this view, or 0 when it has no margin layout params.
 */
fun View.getStartMarginValue(): Int = marginStart

/**
 * Get the top margin value of this view, or [Int.MIN_VALUE] when it has no margin layout params.
 */
fun View.getTopMarginValue(): Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: Int.MIN_VALUE

/**
 * Get the bottom margin value of this view, or [Int.MIN_VALUE] when it has no margin layout params.
 */
fun View.getBottomMarginValue(): Int =
    (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: Int.MIN_VALUE

/**
 * Get the end margin value of this view, or 0 when it has no margin layout params.
 */
fun View.getEndMarginValue(): Int = marginEnd

/**
 * Set the top margin for this view
 */
fun View.setTopMargin(value: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        // Only the params object is changed. Nothing here asks for a new layout.
        it.topMargin = value
    }
}

/**
 * Set the end margin for this view
 */
fun View.setMarginEnd(value: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        val (ms, mt, mb) = Triple(marginStart, topMargin, bottomMargin)
        marginStart = ms
        topMargin = mt
        marginEnd = value
        bottomMargin = mb
    }
}

/**
 * Set the only start margin for this view
 */
fun View.setMarginStartOnly(value: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        val (mt, me, mb) = Triple(topMargin, marginEnd, bottomMargin)
        marginStart = value
        topMargin = mt;marginEnd = me;bottomMargin = mb
    }
}

/**
 * Set the bottom margin for this view
 */
fun View.setBottomMargin(value: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.bottomMargin = value
    }
}

/**
 * Find first child matching [predicate]. Returns null if none found.
 */
fun ViewGroup.findChild(predicate: (View) -> Boolean): View? {
    repeat(childCount) { index ->
        val child = getChildAt(index)
        if (predicate.invoke(child)) {
            // repeat is inline, so this return leaves findChild directly.
            return child
        }
    }
    return null
}

/**
 * Check whether the layout has been settled and is no longer requesting layout.
 *
 */
fun View.isLayoutSettled(): Boolean {
    // If in a layout pass, check flag
    if (isInLayout) {
        return !isLayoutRequested
    }
    // Otherwise, check if parent or ancestor has pending layout
    var ancestor: ViewParent? = parent
    while (ancestor != null) {
        if (ancestor.isLayoutRequested) {
            return false
        }
        ancestor = ancestor.parent
    }
    return true
}

/**
 * Request layout once the view has settled, otherwise postpone to the next frame.
 */
fun View.safeRequestLayout() {
    // Outside a settled state the request is posted to run after the current message.
    if (isLayoutSettled()) {
        requestLayout()
    } else {
        post { requestLayout() }
    }
}

/**
 * Return the view size immediately when laid out, otherwise suspend until layout completes.
 */
private suspend inline fun View.getSizeSuspendInline(): IntSize {
    return if (width != 0 && height != 0) {
        getViewSize()
    } else {
        awaitViewSize()
    }

}

/**
 * Create a uniform [TouchDelegate] that expands hit area by [px].
 */
fun View.createUniformTouchDelegate(px: Int): TouchDelegate = createTouchDelegate(px, px, px, px)

/**
 * Create a [TouchDelegate] that expands hit area by the given margins.
 */
fun View.createTouchDelegate(left: Int, top: Int, right: Int, bottom: Int): TouchDelegate {
    val rect = Rect()
    // This also enables the view. getHitRect is in parent coordinates. Example: hit rect
    // (10,10,50,50) with 8 on each side gives (2,2,58,58).
    isEnabled = true
    getHitRect(rect)
    rect.apply {
        this.left -= left
        this.top -= top
        this.right += right
        this.bottom += bottom
    }
    return TouchDelegate(rect, this)
}

/**
 * Post a delayed action to the view queue.
 *
 */
fun View.postDelayedAction(delayMillis: Long, action: Runnable) {
    postDelayed(action, delayMillis)
}

/**
 * Set the same padding on all four sides (write-only).
 */
var View.paddingAll: Int
    get() = noGetter()
    set(value) = setPadding(value, value, value, value)

/**
 * Set relative padding for start, top, end and bottom.
 */
fun View.setPaddingRelativeAll(start: Int, top: Int, end: Int, bottom: Int) =
    setPaddingRelative(start, top, end, bottom)

/**
 * Set horizontal relative padding (start and end) without touching vertical padding (write-only).
 */
var View.paddingHorizontal: Int
    get() = noGetter()
    set(value) = setPaddingRelativeAll(value, paddingTop, value, paddingBottom)

/**
 * Set vertical padding (top and bottom) without touching horizontal padding (write-only).
 */
var View.paddingVertical: Int
    get() = noGetter()
    set(value) = setPaddingRelativeAll(paddingLeft, value, paddingRight, value)

/**
 * Expand touch hit area horizontally by [px] pixels on both sides.
 */
fun View.expandTouchHorizontal(px: Int) = postExpandTouch(px, 0, px, 0)

/**
 * Expand touch hit area vertically by [px] pixels on top and bottom.
 */
fun View.expandTouchVertical(px: Int) = postExpandTouch(0, px, 0, px)

/** 生成包扩边距所有方向的 TouchDelegate，安全调用。 */
fun View.expandTouchAll(px: Int) = postExpandTouch(px, px, px, px)

/** Post touch expansion setup to view queue, avoiding issues during initialization. */
fun View.postExpandTouch(left: Int, top: Int, right: Int, bottom: Int) {
    // The parent holds a single touchDelegate, so expanding another child of the same parent
    // replaces this one. Posting reads the hit rect after the current message instead of during
    // setup.
    post {
        // Expand parent touch region so small targets become easier to hit.
        (parent as? View)?.touchDelegate = createTouchDelegate(left, top, right, bottom)
    }
}

private const val ENABLED_ALPHA = 1f

private const val DISABLED_ALPHA = 0.3f

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}



/**
 * Rotate this view by [degree], first completing the current rotation to a multiple of [degree].
 *
 * @param duration duration of the rotation, in millis, default is 500.
 */
fun View?.animateRotation(degree: Int = 180, duration: Long = 500L) {
    if (this == null) {
        return
    }
    // Positive partial rotations are first completed to a multiple of degree. Example: 90 with
    // degree 180 animates to 360, and 0 animates to 180. Negative remainders are not completed, so
    // -90 goes to 90.
    val currentRotation = rotation % degree.toFloat()
    var leftRotation = 0f
    if (currentRotation > 0) {
        leftRotation += degree.toFloat() - currentRotation
    }
    animate()
        .rotation(rotation + leftRotation + degree.toFloat())
        .setDuration(duration)
        .start()
}

/**
 * 非连续的 ID 生成器，适用于 View 的 ID 的生成。
 */
private val idCounter = AtomicInteger(1)

private var cachedGetViewRootImpl: Method? = null

/**
 * Returns the value before the increment and stores the next one, so ids grow by a random step
 * of 1 to 999 and stay within 1..0xFFFFFF. Example: counter 5, step 300 gives 5 and stores 305.
 */
private fun generateUniqueId(): Int {
    val random = Random()
    var current: Int
    var next: Int
    // The compareAndSet retry makes concurrent callers read and advance the counter one at a time;
    // a lost race rereads the counter and draws a new step.
    do {
        current = idCounter.get()
        next = current + 1 + random.nextInt(999) // 在每次调用之间增加一个随机数
        if (next > 0xffffff) { // 最多占用低三个字节
            next = 1 // 循环回来
        }
    } while (!idCounter.compareAndSet(current, next))

    return current
}
