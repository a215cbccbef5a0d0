/*
 * Builds a service model from its XML description and handles its eventing. create downloads the
 * description from the ServiceInfo's absolute SCPD URL. It parses the root's serviceStateTable and
 * actionList into the stateVariables and actions lists, then stores the ServiceInfo, the id and an
 * empty handler map. Handlers registered by variable name later decode event bodies in
 * parseEventProperties, and subscribe sends a SUBSCRIBE request to the event URL. Both XML parses
 * turn off external entities first.
 */
package com.zaltatro.android.dlna.upnp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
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

import com.zaltatro.android.dlna.http.HttpDownloader;
import com.zaltatro.android.dlna.http.HttpRequest;
import com.zaltatro.android.dlna.logging.DlnaLog;
import com.zaltatro.android.dlna.util.TextUtils2;
import com.zaltatro.android.dlna.xml.util.NodeTextReader;

/**
 * 一个服务通常具备多个Field，UPNP Device Architecture中称为state variables，同时可以执行多种命令，称为actions。一个actions可以有多个参数，
 * 称为arguments。
 * 
 * state variables除标识字段外，还有数据类型(dataType)和默认值(defaultValue)。
 */
public class UpnpService {

	private Device device = null;
	private ServiceInfo serviceInfo = null;

	private String serviceId;
	private int sequenceNumber;
	/**
	 * Allocated in create after parsing, and used only through the two synchronized methods.
	 */
	private HashMap<String, VariableHandler> variableHandlers;
	private ArrayList<StateVariable> stateVariables = new ArrayList<StateVariable>();
	private ArrayList<Action> actions = new ArrayList<Action>();
	
	/**
	 * Counts successful subscribe calls; nothing here ever decrements it.
	 */
	private int subscribeCount = 0;

	private UpnpService() {
	}
	public void setDevice(Device parentDevice) {
		this.device = parentDevice;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String sID) {
		this.serviceId = sID;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sEQ) {
		this.sequenceNumber = sEQ;
	}

	/**
	 * The description is downloaded and parsed before serviceInfo and the handler map are set, so
	 * a download or parse error throws and no service is returned. The Device passed here is
	 * stored on the service, but URL resolution uses the Device held by serviceStruct.
	 */
	public static UpnpService create(ServiceInfo serviceStruct, Device parentDevice) throws IOException, ParserConfigurationException, SAXException {

		UpnpService service = new UpnpService();
		service.setDevice(parentDevice);

		byte[] datas = HttpDownloader.downloadBytes(serviceStruct.getAbsoluteScpdUrl());
		service.parseDescription(datas);
		service.serviceInfo = serviceStruct;
		service.serviceId = serviceStruct.getServiceId();

		service.variableHandlers = new java.util.HashMap<String, VariableHandler>();

		return service;
	}

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	/**
	 * 注册一个变量事件处理器，当有消息得到时，自动调用注册的VariableHandler.handle方法 <br>
	 * 例如：对于<e:property><variablename1>value</variablename1> <br>
	 * <variablename2>100</variablename2><variablename3>true</variablename3></e:
	 * property> <br>
	 * 注意，每一个variablename都是一个为注册的回调点，由handler决定。
	 */
	public synchronized void registerHandler(String stateVariable, VariableHandler handler) {
		// Registering again under the same name replaces the earlier handler.
		variableHandlers.put(stateVariable, handler);
	}

	public synchronized VariableHandler getHandler(String stateVariable) {

		return variableHandlers.get(stateVariable);
	}

	// 关闭外部实体的解析，避免设备返回的XML读取外部资源
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 当前解析器不支持这些特性
		}
	}

	/**
	 * Ignores anything but an action element, and skips non-element children at each level. An
	 * Action is added even when it has no name or no arguments.
	 */
	private void parseAction(Node actionNode) {

		if (actionNode.getNodeType() == Node.ELEMENT_NODE) {
			String actionName = actionNode.getNodeName();
			if ("action".equals(actionName)) {
				Action action = new Action(this);
				NodeList nList = actionNode.getChildNodes();
				for (int i = 0; i < nList.getLength(); i++) {
					Node sNode = nList.item(i);
					if (sNode.getNodeType() == Node.ELEMENT_NODE) {

						String name = sNode.getNodeName();

						if (TextUtils2.isEmpty(name)) {
							continue;
						}

						if ("name".equals(name)) {
							String value = NodeTextReader.readTextContent(sNode);
							value = TextUtils2.trim(value);
							// The name is trimmed here so that getAction can match it exactly.
							action.actionName = value;
						} else if ("argumentList".equals(name)) {
							NodeList argNodeList = sNode.getChildNodes();
							for (int j = 0; j < argNodeList.getLength(); j++) {
								Node argNode = argNodeList.item(j);
								if (argNode.getNodeType() == Node.ELEMENT_NODE) {

									String nName = argNode.getNodeName();
									if ("argument".equals(nName)) {
										NodeList aList = argNode.getChildNodes();
										ActionArgument arg = new ActionArgument(action);
										for (int k = 0; k < aList.getLength(); k++) {
											Node aNode = aList.item(k);
											if (aNode.getNodeType() != Node.ELEMENT_NODE) {
												continue;
											}
											String aName = aNode.getNodeName();
											String avValue = null;
											// A read failure is ignored, and the null value goes
											// on to be trimmed.
											try {
												avValue = NodeTextReader.readTextContent(aNode);
											} catch (Exception e) {
											}
											avValue = TextUtils2.trim(avValue);
											if ("name".equals(aName)) {
												arg.name = avValue;
											} else if ("retval".equals(aName)) {
												// The element's presence alone marks the return
												// value; its text is not checked.
												arg.returnValue = true;
											} else if ("direction".equals(aName)) {
												arg.direction = avValue;
											} else if ("relatedStateVariable".equals(aName)) {
												arg.setRelatedStateVariable(avValue);
											}
										}// end for
										// Each argument element becomes an argument, in document
										// order, even when it has no name.
										action.getArguments().add(arg);
									}// end if ("argument"
								}
							}
						}
					}
				}
				actions.add(action);
			}
		}
	}

	/**
	 * Reads one stateVariable element into a StateVariable and appends it; any other node returns
	 * early. Only the exact text yes, after trimming, sets sendEvents or multicast, so YES or no
	 * leave them false.
	 */
	private void parseStateVariable(Node stateVariableNode) {
		if (stateVariableNode.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}
		String stateVariableName = stateVariableNode.getNodeName();
		if (!"stateVariable".equals(stateVariableName)) {
			return;
		}
		StateVariable sv = new StateVariable(this);

		NamedNodeMap attrNamedNodeMap = stateVariableNode.getAttributes();
		for (int i = 0; i < attrNamedNodeMap.getLength(); i++) {
			Node attNode = attrNamedNodeMap.item(i);
			if (attNode.getNodeType() != Node.ATTRIBUTE_NODE) {
				continue;
			}

			String name = attNode.getNodeName();

			if (TextUtils2.isEmpty(name)) {
				continue;
			}
			String nodevalue = attNode.getNodeValue();
			if (!TextUtils2.isEmpty(nodevalue)) {
				nodevalue = nodevalue.trim();
			}

			if (name.equals("sendEvents")) {
				if ("yes".equals(nodevalue)) {
					sv.sendEvents = true;
				}
			} else if (name.equals("multicast")) {
				if ("yes".equals(nodevalue)) {
					sv.multicast = true;
				}
			}
		}

		NodeList cList = stateVariableNode.getChildNodes();
		for (int i = 0; i < cList.getLength(); i++) {
			Node node = cList.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				String name = node.getNodeName();
				// Read for each child element before its name is checked. name, dataType and
				// defaultValue use this text untrimmed.
				String value = NodeTextReader.readTextContent(node);

				// 1. allowedValueList
				if ("allowedValueList".equals(name)) {
					// Set as soon as the list appears, even when it holds no allowedValue
					// children.
					sv.hasAllowedValueList = true;
					NodeList nList = node.getChildNodes();
					for (int j = 0; j < nList.getLength(); j++) {
						Node subnode = nList.item(j);
						// Text is read for each child, but only allowedValue elements are kept, in
						// document order.
						String vv = NodeTextReader.readTextContent(subnode);
						if (subnode.getNodeType() == Node.ELEMENT_NODE && "allowedValue".equals(subnode.getNodeName())) {
							sv.getAllowedValues().add(vv);
						}
					}
				}

				// 2. allowedValueRange
				else if ("allowedValueRange".equals(name)) {
					sv.hasAllowedRange = true;
					NodeList nList = node.getChildNodes();
					for (int j = 0; j < nList.getLength(); j++) {
						Node subnode = nList.item(j);
						if (subnode.getNodeType() == Node.ELEMENT_NODE) {
							String nodenameString = subnode.getNodeName();
							if ("minimum".equals(nodenameString)) {
								// The minimum, maximum and step are stored as text and are not
								// converted to the variable's data type.
								sv.setMinimum(NodeTextReader.readTextContent(subnode));
							} else if ("maximum".equals(nodenameString)) {
								sv.setMaximum(NodeTextReader.readTextContent(subnode));
							} else if ("step".equals(nodenameString)) {
								sv.setStep(NodeTextReader.readTextContent(subnode));
							}
						}
					}
				}

				else if ("name".equals(name)) {
					sv.setName(value);
				} else if ("dataType".equals(name)) {
					sv.setDataType(value);
				} else if ("defaultValue".equals(name)) {
					sv.setDefaultValue(value);
				}
				break;
			}// end switch
		}

		// Added even when it has no name. getStateVariable returns the first variable whose name
		// matches, so later duplicates are never found.
		stateVariables.add(sv);
	}

	/**
	 * Looks only at direct children of the root. Each child of serviceStateTable or actionList is
	 * passed on, and the callees skip whitespace and other nodes.
	 */
	private void parseDescription(byte[] datas) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		DocumentBuilder docbuilder = factory.newDocumentBuilder();
		ByteArrayInputStream isArrayInputStream = new ByteArrayInputStream(datas);
		Document doc = docbuilder.parse(isArrayInputStream);
		Element root = doc.getDocumentElement();
		NodeList nodeList = root.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				String name = node.getNodeName();
				if (DlnaLog.enabled) {
					DlnaLog.info("Service", "parseXML name : " + name);
				}

				if ("serviceStateTable".equals(name)) {

					NodeList stateVariableList = node.getChildNodes();
					for (int j = 0; j < stateVariableList.getLength(); j++) {

						parseStateVariable(stateVariableList.item(j));
					}// end for
				} else if ("actionList".equals(name)) {
					NodeList actionList = node.getChildNodes();
					for (int j = 0; j < actionList.getLength(); j++) {
						parseAction(actionList.item(j));
					}
				}

				break;
			}// end switch
		}
	}

	public List<StateVariable> getStateVariables() {
		return stateVariables;
	}

	/**
	 * A name that TextUtils2 treats as empty returns null at once. Otherwise a linear scan returns
	 * the first variable whose name matches exactly and case-sensitively, or null if none does.
	 */
	public StateVariable getStateVariable(String name) {
		StateVariable variable = null;
		if (TextUtils2.isEmpty(name)) {
			return variable;
		}
		List<StateVariable> variables = getStateVariables();
		for (StateVariable v : variables) {
			if (name.equals(v.name)) {
				variable = v;
				break;
			}
		}
		return variable;
	}

	public List<Action> getActions() {
		return actions;
	}

	/**
	 * Works like getStateVariable, but over action names, which were trimmed during parsing.
	 */
	public Action getAction(String name) {
		Action action = null;
		if (TextUtils2.isEmpty(name)) {
			return action;
		}
		List<Action> actionsList = getActions();
		for (int i = 0; i < actionsList.size(); i++) {
			Action ac = actionsList.get(i);
			if (name.equals(ac.actionName)) {
				action = ac;
				break;
			}
		}
		return action;
	}

	/**
	 * Reads an event body whose root holds e:property elements, matched by this literal prefixed
	 * name, so a property with another prefix is skipped. Each element child goes to the handler
	 * registered under its name, and the handlers' lists are joined in document order. Names with
	 * no handler, and elements with no child, are skipped.
	 */
	public List<StateVariable> parseEventProperties(byte[] xml) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(factory);
		DocumentBuilder docbuilder = factory.newDocumentBuilder();
		ByteArrayInputStream isArrayInputStream = new ByteArrayInputStream(xml);
		Document doc = docbuilder.parse(isArrayInputStream);
		Element root = doc.getDocumentElement();
		NodeList nodeList = root.getChildNodes();
		List<StateVariable> svList = new ArrayList<StateVariable>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);

			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				String name = node.getNodeName();

				if ("e:property".equals(name)) {
					NodeList childlist = node.getChildNodes();
					for (int j = 0; j < childlist.getLength(); j++) {
						Node c = childlist.item(j);
						switch (c.getNodeType()) {
						case Node.ELEMENT_NODE:
							VariableHandler handler = getHandler(c.getNodeName());
							if (handler != null && c.getFirstChild() != null) {
								// Only the first child node's text is used. The DOM returns that
								// text with entities decoded, so each ampersand is escaped again
								// before the text becomes bytes, in the platform default charset,
								// for the handler.
								List<StateVariable> subsvList = handler.parse((c.getChildNodes().item(0).getTextContent()).replaceAll("&", "&amp;").getBytes());
								// A null or empty result adds nothing.
								if (subsvList != null && subsvList.size() > 0) {
									svList.addAll(subsvList);
								}
							}
							break;
						}
					}
				}
				break;

			}
		}
		return svList;
	}

	/**
	 * Sends a UPnP SUBSCRIBE to the absolute event URL, asking for a 300-second lease, with the
	 * callback address in angle brackets as the header format requires. Only status 200 counts as
	 * success and increments subscribeCount; any other status returns false, while connection or
	 * URL errors are thrown.
	 */
	public boolean subscribe(String servletpath, String serviceName) throws UnknownHostException, IOException {

		URL url = serviceInfo.getAbsoluteEventSubUrl();
		HttpRequest connection = new HttpRequest(url);
		connection.setMethod("SUBSCRIBE");
		connection.setHeader("NT", "upnp:event");
		connection.setHeader("TIMEOUT", "Second-300");
		connection.setHeader("CALLBACK", "<" + servletpath + ">");
		connection.setTimeout(10000);
		connection.execute();

		if (connection.getStatusCode() != HttpURLConnection.HTTP_OK) {
			return false;
		} else {
			subscribeCount++;
			return true;
		}

	}
	/**
	 * An Argument subclass the parser uses to set relatedStateVariable, a field it inherits from
	 * Argument.
	 */
	private static class ActionArgument extends Argument {

		public ActionArgument(Action parentAction) {
			super(parentAction);
		}

		public void setRelatedStateVariable(String relatedStateVariable) {
			this.relatedStateVariable = relatedStateVariable;
		}
	}
}
