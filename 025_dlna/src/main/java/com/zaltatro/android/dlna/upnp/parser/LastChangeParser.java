/*
 * Parses LastChange event XML into updates of one Service's state variables. It finds the root's
 * InstanceID child, and each child element of that node names a variable. That element's val
 * attribute is converted by StateVariable.parseValue and stored into the service's own
 * StateVariable object, which is then returned in the list.
 */
package com.zaltatro.android.dlna.upnp.parser;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.dlna.upnp.model.ResponseParser;
import com.zaltatro.android.dlna.upnp.model.Service;
import com.zaltatro.android.dlna.upnp.model.StateVariable;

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

/**
 * 解析LastChangeParser响应
 */
public class LastChangeParser implements ResponseParser {
	private Service service;

	/**
	 * 构造器
	 * 
	 * @param service
	 *            待解析响应的服务
	 */
	public LastChangeParser(Service service) {
		System.out.println(Hack.class);
		this.service = service;
	}

	@Override
	public List<StateVariable> parse(byte[] xml) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入
		try {
			// If the parser lacks this feature, parsing goes on with only entity expansion turned
			// off.
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
		} catch (ParserConfigurationException ignore) {
			// 解析器不支持该特性时忽略
		}
		factory.setExpandEntityReferences(false);
		try {
			DocumentBuilder docbuilder = factory.newDocumentBuilder();
			ByteArrayInputStream isArrayInputStream = new ByteArrayInputStream(
					xml);
			Document doc = docbuilder.parse(isArrayInputStream);
			Element root = doc.getDocumentElement();
			NodeList nodeList = root.getChildNodes();
			Node Instanceid = null;
			// Only the root's direct children are checked, and the last InstanceID wins when there
			// are several.
			for (int i = 0; i < nodeList.getLength(); i++) {
				if ("InstanceID".equals(nodeList.item(i).getNodeName()))
					Instanceid = nodeList.item(i);
			}
			// A missing InstanceID, like any parse failure below, gives null rather than an empty
			// list.
			if (Instanceid == null)
				return null;
			NodeList changelist = Instanceid.getChildNodes();
			List<StateVariable> list = new ArrayList<StateVariable>();
			for (int i = 0; i < changelist.getLength(); i++) {
				Node node = changelist.item(i);
				String name = node.getNodeName();
				NamedNodeMap map = node.getAttributes();
				// Text nodes have no attributes and are skipped; for example, <Volume val="30"/>
				// stores parseValue(Volume's data type, "30").
				if (map != null) {
					Node val = map.getNamedItem("val");
					StateVariable variable = service.getStateVariable(name);
					if (variable != null && val != null) {
						// An element without a val attribute is skipped, like an unknown
						// variable.
						variable.setValue(StateVariable.parseValue(
								variable.getDataType(), val.getNodeValue()));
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
		return null;
	}

}
