/*
 * View holder that caches looked-up child views by id, so repeated binds of the same holder call
 * findViewById once per id.
 */
package cn.mellator.app.basic.util.ui.rv

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView

open class ItemViewHolder(
    itemView: View,
    val tag: Any? = null
) :
    RecyclerView.ViewHolder(itemView) {

    private val views: SparseArrayCompat<View> = SparseArrayCompat()

    //将已查找过的view缓存起来
    fun <T : View> findView(@IdRes id: Int): T {
        // A negative index means the id is not cached yet; the found view is stored under its id,
        // and later calls read it back by index.
        val index: Int = views.indexOfKey(id)
        var view: View
        if (index < 0) {
            view = itemView.findViewById<View>(id) as T
            views.put(id, view)
        } else {
            view = views.valueAt(index) as T
        }
        return view as T
    }

    fun findImageView(@IdRes id: Int): ImageView {
        return findView(id)
    }

    fun findTextView(@IdRes id: Int): TextView {
        return findView(id)
    }
}
