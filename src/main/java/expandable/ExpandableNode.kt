/*
 * A tree node holding data, its nullable child nodes and the parent's expansion state.
 */
package expandable

class ExpandableNode<T>(
    val data: T,
    val leafs: List<ExpandableNode<T>?>,
    val parent: ExpandableState?
)
