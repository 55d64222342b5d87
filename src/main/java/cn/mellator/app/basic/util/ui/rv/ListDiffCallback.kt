/*
 * Adapts a per-item DiffUtil.ItemCallback to the list-level DiffUtil.Callback by holding the old
 * and new lists and looking up items by position.
 */
package cn.mellator.app.basic.util.ui.rv

import androidx.recyclerview.widget.DiffUtil

class ListDiffCallback(
    itemDiffer: DiffUtil.ItemCallback<ItemBinder>,
    oldData: List<ItemBinder>,
    newData: List<ItemBinder>,
) : DiffUtil.Callback() {
    private val callback = itemDiffer
    private val oldList = oldData
    private val newList = newData

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * DiffUtil passes a position within each list, so old positions index oldList and new ones
     * index newList; both lists must stay unchanged while the diff runs.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return callback.areItemsTheSame(
            oldList[oldItemPosition],
            newList[newItemPosition]
        )
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return callback.areContentsTheSame(
            oldList[oldItemPosition],
            newList[newItemPosition]
        )
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return callback.getChangePayload(
            oldList[oldItemPosition],
            newList[newItemPosition]
        )
    }

}
