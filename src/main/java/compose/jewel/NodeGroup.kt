/*
 * Holds a run of nodes together with whether it forms a block.
 */
package compose.jewel

import org.jsoup.nodes.Node

internal class NodeGroup(val isBlock: Boolean, val nodes: MutableList<Node>)
