package expandable

/**
 * Whether a group in an expandable list shows its children.
 */
interface ExpandableState {
    fun setExpanded(value: Boolean)

    fun isExpanded(): Boolean
}
