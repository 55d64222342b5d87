/*
 * Extension helpers on Activity, Window and LifecycleOwner that toggle window flags, manage
 * status-bar transparency, expose the content and decor containers, and add a test button overlay.
 * The status-bar helpers branch at LOLLIPOP. On 21 and above they combine
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, decor layout bits and a zero status-bar colour. Below 21 they
 * use only FLAG_TRANSLUCENT_STATUS. clearTransparentStatusBar acts only when
 * isTransparentStatusBar recognises the state that transparentStatusBar sets.
 */
@file:JvmName("ActivityKt")

package cn.mellator.app.basic.extension

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.mellator.app.basic.util.BitOps
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 添加测试按钮。
 *
 * 在 Activity 上创建一个测试用 [Button]，并加入到 [LinearLayout] 容器中；
 * 容器不存在时新建，并添加到 Activity 的内容区域。
 */
fun android.app.Activity.addTestButton(
    text: String,
    layoutGravity: Int = Gravity.CENTER_VERTICAL,
    containerId: Int = 2131034369,
    click: (android.widget.Button) -> kotlin.Unit
): android.widget.Button {

    // 取到容器
    var layout: LinearLayout? = findViewById(containerId)
    // Reusing the view found under containerId lets repeated calls stack buttons vertically in one
    // container; a new container is built only when none exists yet.
    if (layout == null) {
        layout = LinearLayout(this).apply {
            id = containerId
            orientation = LinearLayout.VERTICAL
        }
    }

    // 按钮创建（类型固定 Button）
    val button: android.widget.Button = Button(this).apply {
        this.text = text
        textSize = 28f
        setTextColorValue(Color.BLUE)

        // 禁用 API 21+ 状态动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stateListAnimator = null
        }

        // 禁用全大写
        isAllCaps = false

        // Inside apply, this is the Button, so click receives the button itself.
        setOnClickListener { click.invoke(this) }
    }

    // 加入容器
    layout.addView(button)

    // 注入到 activity content，同时避免重复 attach
    if (layout.parent == null) {
        // Only a container with no parent is attached, as a content overlay placed by
        // layoutGravity. For a container already in the hierarchy, layoutGravity has no effect.
        addContentView(
            layout,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                layoutGravity
            )
        )
    }

    return button
}

/**
 * 挂起直到生命周期观察者回调触发，随后移除观察者并恢复；取消时同样移除观察者。
 */
suspend fun LifecycleOwner.awaitLifecycleCallback() {
    // Resumes when the observer's onStart fires. If the owner is already STARTED or later, adding
    // the observer replays ON_START, so it resumes at once.
    suspendCancellableCoroutine<Unit> { continuation ->
        val observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // Removing the observer before resuming keeps later starts from resuming a
                // continuation that has already completed.
                this@awaitLifecycleCallback.lifecycle.removeObserver(this)
                continuation.resume(Unit)
            }
        }
        lifecycle.addObserver(observer)
        // Cancellation detaches the observer so the lifecycle stops referencing it.
        continuation.invokeOnCancellation { lifecycle.removeObserver(observer) }
    }
}

/** 开启或关闭全屏标记。 */
fun Activity.fullScreen(enable: Boolean) {
    if (enable) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}

/** 内容区域容器（android.R.id.content）。 */
val Activity.contentFrame: FrameLayout
    get() = window.findContentFrame()

/** 内容区域容器（android.R.id.content）。 */
fun Window.findContentFrame(): FrameLayout =
    findViewById(android.R.id.content)

/** DecorView 作为 [FrameLayout]。 */
val Window.decorFrame: FrameLayout
    get() = decorView as FrameLayout

/** DecorView 作为 [FrameLayout]。 */
val Activity.decorFrame: FrameLayout
    get() = window.decorFrame

/** 窗口背景颜色（只写）。 */
var Activity.windowBackgroundColor: Int
    @Throws(IllegalAccessException::class)
    get() = noGetter()
    set(value) {
        // The setter wraps the colour int in a ColorDrawable for the window background; reading
        // the property goes through noGetter.
        window.setBackgroundDrawable(ColorDrawable(value))
    }

/** 窗口背景颜色资源（只写）。 */
var Activity.windowBackgroundColorRes: Int
    @Throws(IllegalAccessException::class)
    get() = noGetter()
    set(value) {
        // The value is a color resource id resolved through ContextCompat.getColor, not a color int.
        window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, value)))
    }

/** 是否设置了全屏标记。 */
fun Activity.isFullScreen(): Boolean =
    BitOps.contains(window.attributes.flags, WindowManager.LayoutParams.FLAG_FULLSCREEN)

/** 状态栏是否为透明状态。 */
fun Activity.isTransparentStatusBar(): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // On 21 and above, both a zero status-bar colour and the system-bar background flag are
        // required; if either is missing, the result is false.
        window.statusBarColor == 0 &&
            BitOps.contains(window.attributes.flags, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    } else {
        BitOps.contains(window.attributes.flags, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

/** 若状态栏为透明状态，则清除相关标记。 */
fun Activity.clearTransparentStatusBar() {
    if (isTransparentStatusBar()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorFrame.systemUiVisibility = BitOps.andNot(
                decorFrame.systemUiVisibility,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            )
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}

/** 设置透明状态栏。 */
fun Activity.transparentStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // These layout bits let content extend under the status bar; clearTransparentStatusBar
        // passes the same two bits to BitOps.andNot.
        decorFrame.systemUiVisibility = decorFrame.systemUiVisibility or
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // isTransparentStatusBar checks for exactly this zero colour, so changing it here makes
        // the clear path stop matching.
        window.statusBarColor = 0
    } else {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}
