/*
 * Stores the type, id and three relative URLs of one service, and resolves each URL against its
 * parent Device's base URL to give an absolute java.net.URL.
 */
package com.zaltatro.android.dlna.upnp;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 服务描述信息。 主要包含该服务的入口URL，包括scpdURL(服务描述文件), controlURL(控制命令入口),
 * eventSubURL(订阅事件入口)。还有两个标识serviceType和serviceID分别唯一标识服务类型和服务实例。
 * 
 * 同时，该实体包含一些方法，基于设备的基础地址得到与之对应的完整url。
 */
public class ServiceInfo {

	private Device device;

	private String serviceType;
	private String serviceId;
	private String scpdUrl;
	private String controlUrl;
	private String eventSubUrl;

	public ServiceInfo() {
	}

	public ServiceInfo(Device parentDevice) {
		this.device = parentDevice;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getScpdUrl() {
		return scpdUrl;
	}

	public void setScpdUrl(String sCPDUrl) {
		this.scpdUrl = sCPDUrl;
	}

	public String getControlUrl() {
		return controlUrl;
	}

	public void setControlUrl(String controlURL) {
		this.controlUrl = controlURL;
	}

	public String getEventSubUrl() {
		return eventSubUrl;
	}

	public void setEventSubUrl(String eventSubURL) {
		this.eventSubUrl = eventSubURL;
	}

	public URL getAbsoluteScpdUrl() throws MalformedURLException {
		URL url = new URL(new URL(device.getBaseUrl()), getScpdUrl());
		return url;
	}

	/**
	 * Resolves the control URL the same way as the SCPD URL above.
	 */
	public URL getAbsoluteControlUrl() throws MalformedURLException {
		URL url = new URL(new URL(device.getBaseUrl()), getControlUrl());
		return url;
	}

	public URL getAbsoluteEventSubUrl() throws MalformedURLException {
		URL url = new URL(new URL(device.getBaseUrl()), getEventSubUrl());
		return url;
	}
}
