/*
 * Reads a DOM node's text by reflectively invoking a getTextContent declared on the node's own
 * class, else by joining its direct text children; any exception is logged and yields null.
 */
package com.zaltatro.android.dlna.xml.util;

import java.lang.reflect.Method;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.zaltatro.android.dlna.logging.DlnaLog;

/**
 * 获取 {@link Node} 的文本
 *
 */
public class NodeTextReader {

    public static String readTextContent(Node node) {

        String retval = null;

        try {

            Method method = null;

            // getTextContent 可能不存在，找不到时改为拼接子文本节点
            try {

                // getDeclaredMethod ignores inherited methods, so a getTextContent inherited from
                // a superclass is not found and the concatenation path runs.
                method = node.getClass().getDeclaredMethod("getTextContent");

            } catch (Exception e1) {
            }

            if (method == null) {

                StringBuffer sb = new StringBuffer();
                {

                    NodeList nl = node.getChildNodes();

                    for (int i = 0; i < nl.getLength(); i++) {

                        Node n = nl.item(i);

                        switch (n.getNodeType()) {
                            // Only direct text children count: "a<b>x</b>c" yields "ac"; CDATA
                            // sections are skipped.
                            case Node.TEXT_NODE: {

                                String textNode = n.getNodeValue();

                                sb.append(textNode);

                                break;
                            }
                        }
                    }
                }
                retval = sb.toString();

            } else {

                if (!method.isAccessible()) {

                    method.setAccessible(true);
                }

                Object result = method.invoke(node);

                // A null result throws here, so the method logs and returns null.
                retval = result.toString();
            }

        } catch (Exception e) {

            DlnaLog.errorTrace("NodeEx", "getTextContent", e);
        }

        // An empty string means no direct text children; null means a failure.
        return retval;
    }
}
