/*
 * Drives a RecyclerView from ItemBinder objects, each supplying its own layout (used as the view
 * type) and its own binding. A new list is either diffed against the current one with DiffUtil or
 * triggers a full refresh. On attach, a gesture-based touch listener turns taps and long presses
 * into position-relative callbacks, tried first on the adapter's lambdas and then on the item
 * itself when it implements ItemListener; detach removes that listener.
 */
package cn.mellator.app.basic.util.ui.rv

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cn.mellator.app.basic.util.ControlledRunner
import com.quamedex.bases.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

typealias ItemListener = ListAdapter.ItemListener

open class ListAdapter(
    private val diffCallback: DiffUtil.ItemCallback<ItemBinder>? = null
) : RecyclerView.Adapter<ItemViewHolder>() {
    /**
     * Set through setOnItemClickListener; returning true marks the tap handled and keeps it from
     * reaching the item's own ItemListener.
     */
    private var clickListener: ((ListAdapter, View, Int, Float, Float) -> Boolean)? = null

    private var longClickListener: ((ListAdapter, View, Int, Float, Float) -> Boolean)? = null

    protected var recyclerView: RecyclerView? = null

    /**
     * 全局item click回调
     */
    private var itemListener: ItemListener? = null

    /**
     * 用于进行手势监听的touch监听器, 用于监听点击和长按事件
     */
    private var touchListener: RecyclerView.OnItemTouchListener? = null

    /**
     * Only ever replaced as a whole; its reference is compared with incoming lists to choose
     * between diffing and a full refresh.
     */
    private var data: List<ItemBinder> = emptyList()

    val items: List<ItemBinder> get() = data

    /**
     * 空的payloads列表，不带payloads绑定时传给
     * ```
     * onBindViewHolder(holder, position, payloads)
     * ```
     */
    private val payloads: MutableList<Any> = mutableListOf()

    private val dataLock = ControlledRunner<Unit>()


    /**
     * Null while the adapter is not attached, since recyclerView is cleared on detach.
     */
    val itemWidth: Int?
        get() {
            return recyclerView?.width
        }

    /**
     * Builds the default router once and caches it in itemListener, which also tells
     * onAttachedToRecyclerView that a detector is already installed.
     */
    private fun getItemListener(): ItemListener {
        return itemListener ?: object : ItemListener {
            override fun onItemClick(
                adapter: ListAdapter,
                view: View,
                position: Int,
                x: Float,
                y: Float
            ): Boolean {
                view.playSoundEffect(SoundEffectConstants.CLICK)
                val original = clickListener?.invoke(adapter, view, position, x, y) ?: false
                // The size check covers a position the current list no longer has; for example, if
                // clickListener returns false for position 3 of 5 items, items[3] handles it when
                // it implements ItemListener, otherwise the result is false.
                return if (!original && position < items.size) {
                    (items[position] as? ItemListener)
                        ?.onItemClick(adapter, view, position, x, y) == true
                } else {
                    original
                }
            }

            override fun onItemLongClick(
                adapter: ListAdapter,
                view: View,
                position: Int,
                x: Float,
                y: Float
            ): Boolean {
                view.playSoundEffect(SoundEffectConstants.CLICK)
                // With no long-click lambda this falls back to the interface default, which
                // returns false, so the item gets its chance next.
                val original = longClickListener?.invoke(adapter, view, position, x, y)
                    ?: super.onItemLongClick(adapter, view, position, x, y)
                return if (!original && position < items.size) {
                    (items[position] as? ItemListener)
                        ?.onItemLongClick(adapter, view, position, x, y) == true
                } else {
                    original
                }
            }

        }.also { itemListener = it }
    }

    private fun attachGestureDetector(view: RecyclerView, listener: ItemListener) {
        touchListener = GestureTouchListener(view, listener, this)
        view.addOnItemTouchListener(touchListener!!)
    }

    /**
     * [ItemBinder] 的实现可以实现该接口来处理自身的点击和长按
     * @see ItemBinder
     */
    interface ItemListener {

        /**
         * Return true when the event was handled; the adapter's default router treats false as a
         * signal to pass the event on to the item.
         */
        fun onItemClick(
            adapter: ListAdapter, view: View, position: Int,
            x: Float, y: Float
        ): Boolean

        fun onItemLongClick(
            adapter: ListAdapter, view: View, position: Int,
            x: Float, y: Float
        ): Boolean {
            // by default, we do nothing
            return false
        }
    }

    /**
     * Only observes touches: every event is fed to the GestureDetector, but onInterceptTouchEvent
     * returns false, so scrolling and child views still receive them.
     */
    class GestureTouchListener(
        recyclerView: RecyclerView,
        listener: ItemListener,
        adapter: ListAdapter
    ) : RecyclerView.OnItemTouchListener {
        val gestureDetector: GestureDetector

        init {
            gestureDetector = GestureDetector(recyclerView.context,
                ItemGestureCallback(recyclerView, listener, adapter)
            )
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(e)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

        class ItemGestureCallback(
            private val recyclerView: RecyclerView,
            private val listener: ItemListener,
            private val adapter: ListAdapter
        ) :
            GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onShowPress(e: MotionEvent) {}
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val childView = recyclerView.findChildViewUnder(e.x, e.y)
                if (childView != null) {
                    // Converts to coordinates inside the child: a tap at x 150 on a child whose
                    // left edge is 100 gives x 50.
                    val x = e.x - childView.left
                    val y = e.y - childView.top
                    val position = recyclerView.getChildAdapterPosition(childView)
                    // NO_POSITION comes back for a child whose item was removed or whose position
                    // is pending a layout, so no callback fires then.
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(adapter, childView, position, x, y)
                    }
                }
                return false
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {
                val childView = recyclerView.findChildViewUnder(e.x, e.y)
                if (childView != null) {
                    val x = e.x - childView.left
                    val y = e.y - childView.top
                    val position = recyclerView.getChildAdapterPosition(childView)
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemLongClick(adapter, childView, position, x, y)
                    }
                }
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                return false
            }
        }
    }

    /**
     * Full binds reuse the shared empty payloads list, so ItemBinder.bind always goes through the
     * payload overload and sees an empty list.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        data[position].bind(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // viewType is the layoutRes returned by getItemViewType, so it can be inflated directly;
        // parent supplies layout params without the view being attached.
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ItemViewHolder(itemView)
    }

    /**
     * 接入DiffUtil,提交改变过的数据集
     */
    fun submitList(data: List<ItemBinder>) {
        // Diff only when a callback exists and the list is a new reference; the diff then runs
        // synchronously on the calling thread.
        diffCallback?.let { callback ->
            if (!defaultCheck(data)) {
                val diffResult = DiffUtil.calculateDiff(ListDiffCallback(callback, this.data, data))
                // data is swapped before dispatching so that getItemCount and any binds triggered
                // by the update already see the new list.
                this.data = data
                diffResult.dispatchUpdatesTo(this)
                return
            }
        }
        //兜底，如果没有diffCallback或数据引用一致就直接进行数据更新
        this.data = data
        // The same reference means any changes were made in place, which diffing the list against
        // itself cannot find, so everything is refreshed.
        notifyDataSetChanged()
    }

    /**
     * Makes the same choices as submitList, but computes the diff on Dispatchers.Default;
     * withContext then resumes on the caller's dispatcher for the swap and dispatch, so call it
     * from the main thread.
     */
    suspend fun setDataListBySuspend(data: List<ItemBinder>) {
        LogUtils.debug("ListAdapter","suspend oldData:${this.data.size}, newData:${data.size}")
        dataLock.cancelPreviousThenRun {
            //兜底，如果没有diffCallback就直接进行数据更新
            diffCallback ?: let {
                submitList(data)
                return@cancelPreviousThenRun
            }

            //如果传入data参数和本地保留数据引用一致就直接进行刷新
            if (defaultCheck(data)) {
                submitList(data)
                return@cancelPreviousThenRun
            }

            val diffResult = withContext(Dispatchers.Default) {
                DiffUtil.calculateDiff(ListDiffCallback(diffCallback, this@ListAdapter.data, data))
            }

            this@ListAdapter.data = data
            diffResult.dispatchUpdatesTo(this@ListAdapter)

        }
    }

    /**
     * 默认判定
     */
    private fun defaultCheck(data: List<ItemBinder>): Boolean {
        // Identity, not equality: a new list holding equal items still goes through the diff.
        return this.data === data

    }

    fun setOnItemClickListener(listener: (ListAdapter, View, Int, Float, Float) -> Boolean) {
        clickListener = listener
    }

    fun setOnItemLongClickListener(listener: (ListAdapter, View, Int, Float, Float) -> Boolean) {
        longClickListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        return data[position].layoutRes
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // itemListener is set by getItemListener, so attaching again before a detach does not add
        // a second touch listener.
        if (itemListener == null) {
            attachGestureDetector(recyclerView, getItemListener())
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clearing itemListener lets the next attach install a fresh detector; clearing
        // recyclerView makes itemWidth null.
        touchListener?.let { recyclerView.removeOnItemTouchListener(it) }
        touchListener = null
        itemListener = null
        this.recyclerView = null
    }
}
