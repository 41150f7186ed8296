/*
 * Parses a path such as a.b[2].'c.d' into JSONNode steps that follow an unnamed root object node.
 * It writes the path back either as a path string or as a sample JSON document with a value at the
 * path's end. parsePath reads one segment per call and recurses on the text after the next dot.
 * Each step's type comes from what follows its name: '[' makes an array, the end of the text makes
 * a string, and anything else makes an object. The terminal node type is used only by toJSON.
 */
package com.ca.lisa.apptest.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSONPath {
    private final List<JSONNode> nodes = new ArrayList<JSONNode>();
    private final JSONNodeType terminalNodeType;

    public JSONPath(String pathString) {
        this(pathString, JSONNodeType.JSONString);
    }

    public JSONPath(String pathString, JSONNodeType terminalNodeType) {
        nodes.add(new JSONNode("", JSONNodeType.JSONObject, -1));
        // A null or blank path leaves just the root.
        if (pathString != null)
            parsePath(pathString);
        this.terminalNodeType = terminalNodeType;
    }

    private void parsePath(String pathString) {
        pathString = pathString.trim();
        if (pathString.isEmpty())
            return;

        int len = pathString.length();
        String name;
        JSONNodeType nodeType;
        int index;
        int i;
        // An unquoted name ends at the first '.' or '['; quoted names may contain both, so 'x.y'.z
        // gives the names x.y and z.
        if ((pathString.charAt(0) != '"') && (pathString.charAt(0) != '\'')) {
            i = getEndName(pathString, len, 0);
            name = pathString.substring(0, i).trim();

        } else {
            // The name ends at the next occurrence of the same quote character; there is no
            // escape.
            int pos = pathString.indexOf(pathString.charAt(0), 1);
            if (pos < 0)
                throw new IllegalArgumentException(ModuleJSON.resources.get("UNTERMINATED_NAME_MSG", pathString));
            name = pathString.substring(1, pos);
            i = getEndName(pathString, len, pos + 1);
            // Only whitespace is accepted between the closing quote and the next '.' or '['.
            if ((i > (pos + 1)) && !pathString.substring(pos + 1, i).trim().isEmpty())
                throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_NODE_MSG", pathString.substring(0, i)));
        }

        if ((i >= len) || (pathString.charAt(i) != '[')) {
            // The name is followed either by '.', making it an object, or by nothing, making it
            // the leaf.
            nodeType = (i >= len) ? JSONNodeType.JSONString : JSONNodeType.JSONObject;
            index = -1;
        } else {
            nodeType = JSONNodeType.JSONArray;
            int pos = pathString.indexOf(']', i + 1);
            if (pos < 1) {
                throw new IllegalArgumentException(ModuleJSON.resources.get("UNTERMINATED_ARRAY_INDEX_MSG", pathString));
            } else {
                String indexString = pathString.substring(i + 1, pos);
                try {
                    // Whitespace inside the brackets is accepted, as in a[ 2 ].
                    index = Integer.parseInt(indexString.trim());
                    // This exception is not caught below, since the catch handles only
                    // NumberFormatException.
                    if (index < 0)
                        throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_NEGATIVE_ARRAY_INDEX_MSG", pathString.substring(0, pos + 1)));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_ARRAY_INDEX_MSG", pathString.substring(0, pos + 1)));
                }
            }
            i = pos + 1;
        }
        nodes.add(new JSONNode(name, nodeType, index));

        if (i >= len)
            return;

        // Only whitespace may sit between the segment and the next dot, so a second index, as in
        // a[1][2].b, throws.
        int pos = pathString.indexOf('.', i);
        if (pos < 0)
            pos = len;
        if ((pos > i) && !pathString.substring(i, pos).trim().isEmpty())
            throw new IllegalArgumentException(ModuleJSON.resources.get("INVALID_NODE_MSG", pathString.substring(0, pos)));
        // A trailing dot, as in "a.", recurses on an empty string, leaving a as an object node
        // with no child.
        if (pos < len) {
            parsePath(pathString.substring(pos + 1));
        }
    }

    private int getEndName(String pathString, int len, int startPos) {
        int pos = pathString.indexOf(".", startPos);
        if (pos < 0)
            pos = len;
        int pos2 = pathString.indexOf("[", startPos);
        if (pos2 < 0)
            pos2 = len;
        return Math.min(pos, pos2);
    }

    public Iterator<JSONNode> iterator() {
        return nodes.iterator();
    }

    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * With forLisa each name is quoted, in double quotes if it contains a single quote; a dot
     * follows only named, non-final nodes, so a[1].b prints as 'a'[1].'b'.
     */
    public String toString(boolean forLisa) {
        StringBuilder s = new StringBuilder();
        Iterator<JSONNode> i = iterator();
        while (i.hasNext()) {
            JSONNode n = i.next();
            appendNodeName(n, forLisa, s);
            if (n.isArray()) {
                s.append('[');
                s.append(n.getIndex());
                s.append(']');
            }
            if (n.isNamed() && i.hasNext())
                s.append('.');
        }
        return s.toString();
    }

    public String toJSON() {
        return toJSON(null);
    }

    /**
     * Builds a sample document with the value at the end of the path; a null value becomes X.
     * "a[1].b" yields {'a':[{},{'b':X}]}, where index 1 gets one empty element before it.
     */
    public String toJSON(String value) {
        value = (value == null) ? "X" : value;
        Iterator<JSONNode> i = iterator();
        final StringBuilder json = new StringBuilder();
        StringBuilder jsonEnd = new StringBuilder();
        // Carries the previous node's index into the next iteration, where that many empty objects
        // and one opening object are written before the next name.
        Integer nEmptyElements = null;
        while (i.hasNext()) {
            JSONNode n = i.next();
            JSONNodeType nodeType = n.getNodeType();
            // The element at an index holds the named node that follows, so it and the empty
            // elements before it are objects.
            appendEmptyElements(nEmptyElements, JSONNodeType.JSONObject, json, jsonEnd);
            if (n.isNamed()) {
                appendNodeName(n, true, json);
                json.append(':');
            }
            // Only non-final nodes open a container of their own type here; the final node's value
            // is written after the loop.
            if (i.hasNext()) {
                json.append(nodeType.getPrefix());
                jsonEnd.insert(0, nodeType.getPostfix());
            }
            if (n.isArray()) {
                nEmptyElements = new Integer(n.getIndex());
            } else {
                nEmptyElements = null;
            }
        }
        // Trace for a[2] with the default string terminal: the loop gives {'a': and a count of 2,
        // then this block adds [, two '' elements and an opening ', for {'a':['','','X']}. With a
        // JSONArray terminal and a non-array last node, the value is only wrapped in brackets.
        if ((nEmptyElements != null) || (terminalNodeType == JSONNodeType.JSONArray)) {
            json.append(JSONNodeType.JSONArray.getPrefix());
            jsonEnd.insert(0, JSONNodeType.JSONArray.getPostfix());
            appendEmptyElements(nEmptyElements, terminalNodeType, json, jsonEnd);
        }
        json.append(value);
        json.append(jsonEnd);
        return json.toString();
    }

    private void appendNodeName(JSONNode node, boolean forLisa, StringBuilder s) {
        if (node.isNamed()) {
            String name = node.getName();
            char quote = '\'';
            if (forLisa) {
                if (name.contains(String.valueOf(quote)))
                    quote = '\"';
                s.append(quote);
            }
            s.append(name);
            if (forLisa)
                s.append(quote);
        }
    }

    /**
     * Writes n empty elements of the given type, then opens one more; its closing text goes to the
     * front of jsonEnd, so closings come out in reverse order of openings.
     */
    private void appendEmptyElements(Integer nEmptyElements, JSONNodeType nodeType, StringBuilder json, StringBuilder jsonEnd) {
        if (nEmptyElements == null)
            return;
        String emptyElement = nodeType.getPrefix() + nodeType.getPostfix();
        for (int i = 0; i < nEmptyElements; ++i) {
            json.append(emptyElement);
            json.append(",");
        }
        json.append(nodeType.getPrefix());
        jsonEnd.insert(0, nodeType.getPostfix());
    }

    public JSONNodeType getTerminalNodeType() {
        return terminalNodeType;
    }
}
