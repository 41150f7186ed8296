// Stands in for the host test platform's SDK.
package com.itko.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers.
 */
public class XMLUtils {
    private XMLUtils() {
    }

    /**
     * The first child element with that tag, or null.
     */
    public static Element findChildElement(Element parent, String tag) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * The text of the element, or null for a null element.
     */
    public static String getChildText(Element e) {
        return e == null ? null : e.getTextContent();
    }

    public static String findChildGetItsText(Element parent, String tag) {
        return getChildText(findChildElement(parent, tag));
    }
}
