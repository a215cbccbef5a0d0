package com.zaltatro.android.dlna.upnp;

import com.zaltatro.android.dlna.http.HttpDownloader;
import com.zaltatro.android.dlna.logging.DlnaLog;
import com.zaltatro.android.dlna.xml.util.NodeTextReader;
import com.zaltatro.common.module.dlna.RendererInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A UPnP device as its description (the XML at the Location of its search answer) tells it: its
 * names, its unique id (UDN) and its services; the service URLs are taken relative to URLBase, or
 * to the description's own URL when it gives none.
 */
public class Device implements RendererInfo {

    private String baseUrl;
    private String friendlyName;
    private String deviceType;
    private String udn;
    private String cacheControl;
    private final List<ServiceInfo> services = new ArrayList<ServiceInfo>();

    /** Reads the description at that URL; null when it can't be fetched or read. */
    public static Device fromUrl(String url) {
        try {
            byte[] data = HttpDownloader.downloadBytes(url);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
            Element root = doc.getDocumentElement();
            Device device = new Device();
            device.baseUrl = url;
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if ("URLBase".equals(node.getNodeName()) && NodeTextReader.readTextContent(node).trim().length() > 0) {
                    device.baseUrl = NodeTextReader.readTextContent(node).trim();
                } else if ("device".equals(node.getNodeName())) {
                    device.readDevice(node);
                }
            }
            return device.udn == null ? null : device;
        } catch (Exception e) {
            DlnaLog.warnTrace("Device", e);
            return null;
        }
    }

    private void readDevice(Node deviceNode) {
        NodeList children = deviceNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            String name = node.getNodeName();
            if ("friendlyName".equals(name)) {
                friendlyName = NodeTextReader.readTextContent(node).trim();
            } else if ("deviceType".equals(name)) {
                deviceType = NodeTextReader.readTextContent(node).trim();
            } else if ("UDN".equals(name)) {
                udn = NodeTextReader.readTextContent(node).trim();
            } else if ("serviceList".equals(name)) {
                NodeList list = node.getChildNodes();
                for (int j = 0; j < list.getLength(); j++) {
                    if ("service".equals(list.item(j).getNodeName())) {
                        services.add(readService(list.item(j)));
                    }
                }
            }
        }
    }

    private ServiceInfo readService(Node serviceNode) {
        ServiceInfo service = new ServiceInfo(this);
        NodeList children = serviceNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            String name = node.getNodeName();
            String value = NodeTextReader.readTextContent(node).trim();
            if ("serviceType".equals(name)) {
                service.setServiceType(value);
            } else if ("serviceId".equals(name)) {
                service.setServiceId(value);
            } else if ("SCPDURL".equals(name)) {
                service.setScpdUrl(value);
            } else if ("controlURL".equals(name)) {
                service.setControlUrl(value);
            } else if ("eventSubURL".equals(name)) {
                service.setEventSubUrl(value);
            }
        }
        return service;
    }

    public List<ServiceInfo> getServices() {
        return services;
    }

    /** The service of that type, or null. */
    public ServiceInfo findService(String serviceType) {
        for (ServiceInfo service : services) {
            if (serviceType.equals(service.getServiceType())) {
                return service;
            }
        }
        return null;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /** The device's unique id (UDN), which tells devices apart. */
    public String getVendorInfo() {
        return udn;
    }

    public String getCacheControl() {
        return cacheControl;
    }

    public void setCacheControl(String cacheControl) {
        this.cacheControl = cacheControl;
    }
}
