/*
 * Holds one immutable step of a JSONPath: an optional name, a node type and an array index.
 */
package com.ca.lisa.apptest.json;

import com.itko.util.StrUtil;

public class JSONNode {
    private final String name;
    private final JSONNodeType nodeType;
    private final int index;

    public JSONNode(String name, JSONNodeType nodeType, int index) {
        // nodeType.isArray() runs first, so a node of type ANY makes the constructor throw
        // UnsupportedOperationException.
        if ((nodeType.isArray() && (index < 0)))
            throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_NEGATIVE_ARRAY_INDEX_MSG", index));

        // An empty name becomes null, which makes isNamed false, as for the root node JSONPath
        // builds.
        this.name = StrUtil.isEmpty(name) ? null : name;
        this.nodeType = nodeType;
        // Non-array nodes store -1 whatever index is given.
        this.index = nodeType.isArray() ? index : -1;
    }

    public String getName() {
        return name;
    }

    public JSONNodeType getNodeType() {
        return nodeType;
    }

    public int getIndex() {
        return index;
    }

    public boolean isNamed() {
        return name != null;
    }

    public boolean isArray() {
        return nodeType.isArray();
    }

}
