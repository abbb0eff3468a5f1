/*
 * A node with a name, linked to given parent and child node lists.
 */
package app.core;

import java.util.List;

public interface NamedNode {
    /**
     * 返回节点名称
     *
     * @return 返回节点名称
     */
    String getName();

    void link(List<NamedNode> parentNodes, List<NamedNode> childNodes);
}
