package com.zaltatro.android.dlna.xml;

import org.w3c.dom.Node;

/** Text of the nodes of a device's XML. */
public class XmlNodeUtils {

    /** The node's text (its children's text joined), null for no node. */
    public static String getNodeText(Node node) {
        return node == null ? null : node.getTextContent();
    }
}
