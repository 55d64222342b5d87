package expandable

/**
 * The parent is an ExpandableState rather than a node, and it is null when there is none.
 */
class ExpandableNode(
    val data: Any,
    val leafs: MutableList<ExpandableNode>,
    val parent: ExpandableState?
)
