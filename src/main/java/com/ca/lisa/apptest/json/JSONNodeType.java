/*
 * Lists the kinds of node a JSONPath step can be. Each kind carries the opening and closing text
 * JSONPath.toJSON writes for it, whether it is an array, and the Java class it corresponds to.
 */
package com.ca.lisa.apptest.json;

import org.json.JSONArray;
import org.json.JSONObject;

public enum JSONNodeType {
    JSONObject("{", "}", false, JSONObject.class),
    JSONArray("[", "]", true, JSONArray.class),
    JSONString("'", "'", false, String.class),
    /**
     * ANY has empty delimiters, and asking whether it is an array throws, so callers must not call
     * isArray on it.
     */
    ANY("", "", false, Object.class) {
        @Override
        public boolean isArray() {
            throw new UnsupportedOperationException(
                    ModuleJSON.resources.get("IS_ARRAY_UNDEFINED_FOR_NODE_TYPE_ANY_MSG")
            );
        }
    },
    ;

    private final String start;
    private final String end;
    private final boolean isArray;
    private final Class<?> nodeClass;

    JSONNodeType(String start, String end, boolean isArray, Class<?> nodeClass) {
        this.start = start;
        this.end = end;
        this.isArray = isArray;
        this.nodeClass = nodeClass;
    }

    public String getPrefix() {
        return start;
    }

    public String getPostfix() {
        return end;
    }

    public boolean isArray() {
        return isArray;
    }

    public Class<?> getNodeClass() {
        return nodeClass;
    }

}
