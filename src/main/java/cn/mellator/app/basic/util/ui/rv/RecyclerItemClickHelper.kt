/*
 * Reports taps on RecyclerView items to a caller's listener, along with the adapter, the item
 * view, its adapter position, its view holder and the tap point relative to the item. attach
 * registers an item touch listener. That listener passes every intercepted event to a
 * GestureDetector but never claims the stream, so scrolling and child clicks keep working. On a
 * single tap-up it finds the child under the finger, calls performClick on the RecyclerView, then
 * calls the listener. setOnItemClickListener can be called before or after attach, and detach
 * clears the registration so a later attach starts fresh.
 */
package cn.mellator.app.basic.util.ui.rv

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quamedex.bases.utils.LogUtils

/**
 * RecyclerView Item 点击事件助手
 * 目标: JUST 解决点击不触发BUG.
 * 使用 [GestureDetector] 处理点击事件, 并调用 [RecyclerView.performClick] 来触发点击事件回调.此外,还可获取到用户点击位置
 *
 */
class RecyclerItemClickHelper<T : RecyclerView.ViewHolder>(private val adapter: RecyclerView.Adapter<T>) {


    private var recyclerView: RecyclerView? = null

    private var itemClickListener: ((adapter: RecyclerView.Adapter<T>, itemView: View, position: Int, viewHolder: RecyclerView.ViewHolder, x: Float, y: Float) -> Boolean)? =
        null

    /**
     * Cached wrapper around itemClickListener; being non-null also marks the helper as attached,
     * which attach relies on.
     */
    private var wrappedListener: ((adapter: RecyclerView.Adapter<T>, itemView: View, position: Int, viewHolder: RecyclerView.ViewHolder, x: Float, y: Float) -> Boolean)? =
        null

    private var touchListener: RecyclerView.OnItemTouchListener? = null

    private fun createWrappedListener(): (RecyclerView.Adapter<T>, View, Int, RecyclerView.ViewHolder, Float, Float) -> Boolean {
        // The wrapper reads itemClickListener at each tap, so replacing the listener after attach
        // takes effect without re-attaching; with no listener set it returns false.
        return wrappedListener ?: { adapter: RecyclerView.Adapter<T>, view: View, position: Int, vh: RecyclerView.ViewHolder, x: Float, y: Float ->
            itemClickListener?.invoke(adapter, view, position, vh, x, y) ?: false
        }.also {
            wrappedListener = it
        }
    }

    private fun attachTouchListener(
        recyclerView: RecyclerView,
        listener: (RecyclerView.Adapter<T>, View, Int, RecyclerView.ViewHolder, Float, Float) -> Boolean
    ) {
        touchListener = ClickTouchListener(recyclerView, listener)
        recyclerView.addOnItemTouchListener(touchListener!!)
    }

    fun attach(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // Prevents a second touch listener when attach is called again before detach; the
        // recyclerView field is still overwritten.
        if (wrappedListener == null) {
            attachTouchListener(recyclerView, createWrappedListener())
        }
    }

    fun detach(recyclerView: RecyclerView) {
        // Removal uses the RecyclerView passed in, not the stored field.
        touchListener?.let { recyclerView.removeOnItemTouchListener(it) }
        touchListener = null
        wrappedListener = null
        this.recyclerView = null
    }

    fun setOnItemClickListener(listener: (adapter: RecyclerView.Adapter<T>, itemView: View, position: Int, viewHolder: RecyclerView.ViewHolder, x: Float, y: Float) -> Boolean) {
        itemClickListener = listener
    }

    private inner class ClickTouchListener(
        recyclerView: RecyclerView,
        listener: (RecyclerView.Adapter<T>, View, Int, RecyclerView.ViewHolder, Float, Float) -> Boolean
    ) : RecyclerView.OnItemTouchListener {
        val gestureDetector = GestureDetector(
            recyclerView.context,
            ClickGestureListener(
                recyclerView,
                listener
            )
        )

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Intercept sees every event before children handle it, which feeds the detector a
            // full gesture; returning false leaves the events to the children and to scrolling.
            gestureDetector.onTouchEvent(e)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            // 不处理触摸事件
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            // 不干预拦截
        }

        @SuppressLint("ClickableViewAccessibility")
        private inner class ClickGestureListener(
            private val recyclerView: RecyclerView,
            private val listener: (RecyclerView.Adapter<T>, View, Int, RecyclerView.ViewHolder, Float, Float) -> Boolean
        ) : GestureDetector.OnGestureListener {

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val child = recyclerView.findChildViewUnder(e.x, e.y)
                child?.let {
                    // 计算点击位置相对于Item的坐标
                    val itemX = e.x - it.left
                    val itemY = e.y - it.top

                    // 获取点击的Item位置
                    val position = recyclerView.getChildAdapterPosition(child)
                    val vh = recyclerView.findContainingViewHolder(child)
                    // NO_POSITION covers children with no current adapter position, such as items
                    // being removed, so such taps are ignored.
                    if (position != RecyclerView.NO_POSITION && vh != null) {
                        try {
                            recyclerView.performClick()
                            // View.performClick plays the click sound only when an OnClickListener
                            // ran, so the sound is played here when none is set.
                            if (!recyclerView.hasOnClickListeners()) {
                                recyclerView.playSoundEffect(SoundEffectConstants.CLICK)
                            }
                        } catch (e: Exception) {
                            // A failing click handler is only logged, so the item listener below
                            // still runs.
                            LogUtils.e("RecyclerView", e, "performClick occur error!!!")
                        }
                        // TODO onItemClick MUST return true if consume the EVENT
                        listener(
                            adapter,
                            it,
                            position,
                            vh,
                            itemX,
                            itemY
                        )
                    }
                }
                // The listener's Boolean result is discarded, and onInterceptTouchEvent ignores
                // the detector's result anyway.
                return false
            }

            override fun onDown(e: MotionEvent): Boolean = false

            override fun onLongPress(e: MotionEvent) {
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean = false

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean = false

            override fun onShowPress(e: MotionEvent) {
            }
        }
    }

}
