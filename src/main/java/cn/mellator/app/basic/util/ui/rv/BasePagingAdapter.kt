/*
 * Base for paging adapters that owns a RecyclerItemClickHelper built for itself and forwards
 * attach and detach to both the paging adapter and that helper.
 */
package cn.mellator.app.basic.util.ui.rv

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

abstract class BasePagingAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    workerDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : PagingDataAdapter<T, VH>(diffCallback, mainDispatcher, workerDispatcher) {

    val helper: RecyclerItemClickHelper<VH> = RecyclerItemClickHelper(this)

    /**
     * Not an override of onAttachedToRecyclerView, so RecyclerView never calls it; the owner must
     * call it, and later detachFromRecyclerView, itself.
     */
    open fun attachToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        helper.attach(recyclerView)
    }

    open fun detachFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        helper.detach(recyclerView)
    }
}
