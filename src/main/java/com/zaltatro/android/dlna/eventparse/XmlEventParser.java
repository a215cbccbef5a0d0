/*
 * Parses an XML event body and writes the announced values into the matching state variables of a
 * UPnP service. The body is expected to hold an InstanceID element under the root, whose child
 * elements are named after state variables and carry the new value in a val attribute. For
 * example, a root with an InstanceID child containing TransportState val="PLAYING" sets
 * TransportState to PLAYING. Each value is converted with the variable's data type before being
 * stored, and the updated variables are returned as a list.
 */
package com.zaltatro.android.dlna.eventparse;

import com.zaltatro.android.dlna.upnp.StateVariable;
import com.zaltatro.android.dlna.upnp.UpnpService;
import com.zaltatro.android.dlna.upnp.VariableHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlEventParser implements VariableHandler {
    private UpnpService connectionManager;

    public XmlEventParser(UpnpService connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public List<StateVariable> parse(byte[] xml) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        // Reject DOCTYPE declarations so that no external entities are resolved
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Used only when the parser does not support the DOCTYPE feature; entity references
            // are then left unexpanded instead.
            factory.setExpandEntityReferences(false);
        }

        try {
            DocumentBuilder docbuilder = factory.newDocumentBuilder();
            ByteArrayInputStream isArrayInputStream = new ByteArrayInputStream(xml);
            Document doc = docbuilder.parse(isArrayInputStream);

            // 通知xml根元素
            Element root = doc.getDocumentElement();
            NodeList nodeList = root.getChildNodes();

            // 获取InstanceID节点
            Node instanceId = null;
            // The loop does not stop at a match, so if the root has several InstanceID children
            // the last one is used.
            for (int i = 0; i < nodeList.getLength(); i++) {
                if ("InstanceID".equals(nodeList.item(i).getNodeName())) instanceId = nodeList.item(i);
            }

            // A body without an InstanceID child yields null, not an empty list.
            if (instanceId == null) return null;

            // 获得InstanceID的孩子节点
            NodeList changeList = instanceId.getChildNodes();

            // Stays empty when no child names a known variable, so callers must tell null (bad
            // input) from empty (nothing matched).
            List<StateVariable> list = new ArrayList<StateVariable>();

            for (int i = 0; i < changeList.getLength(); i++) {
                Node node = changeList.item(i);
                String name = node.getNodeName();

                // 获得变量值
                NamedNodeMap attributes = node.getAttributes();
                // Only element nodes have attributes in DOM, so this skips the whitespace text
                // nodes between elements.
                if (attributes != null) {
                    Node valueNode = attributes.getNamedItem("val");
                    // Lookup uses the raw node name; the default factory is not namespace-aware,
                    // so a prefixed element name is looked up with its prefix.
                    StateVariable variable = connectionManager.getStateVariable(name);
                    if (variable != null && valueNode != null) {
                        // An element without a val attribute is skipped.
                        variable.setValue(StateVariable
                                .parseValue(variable.getDataType(), valueNode.getNodeValue()));
                        list.add(variable);
                    }
                }
            }
            return list;


        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a configuration, parse or read error has been printed; the caller
        // gets null.
        return null;
    }
}
