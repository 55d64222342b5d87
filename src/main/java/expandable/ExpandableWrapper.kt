/*
 * Pairs a value with an expansion flag that starts true. Equality and hashing compare only the
 * value.
 */
package expandable

data class ExpandableWrapper<T>(val data: T): ExpandableState {
    private var expanded: Boolean = true

    override fun setExpanded(value: Boolean) {
        expanded = value
    }

    override fun isExpanded(): Boolean {
        return expanded
    }
}
