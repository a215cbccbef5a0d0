/*
 * Wraps a UPnP device as a Wi-Fi configuration target. fromDevice looks up and parses the device's
 * configuration service, and setWifi invokes that service's SetWifi action. After the call,
 * setWifi copies the action's output arguments into the service state through the helper inherited
 * from ConfigCommand.
 */
package com.zaltatro.android.dlna.config;

import com.zaltatro.android.dlna.upnp.model.Action;
import com.zaltatro.android.dlna.upnp.model.Argument;
import com.zaltatro.android.dlna.upnp.model.Device;
import com.zaltatro.android.dlna.upnp.model.Service;
import com.zaltatro.android.dlna.upnp.model.ServiceInfo;
import com.zaltatro.android.dlna.upnp.exception.ActionException;
import com.zaltatro.android.dlna.upnp.exception.ArgumentException;
import com.zaltatro.android.dlna.upnp.exception.StateException;
import com.zaltatro.android.dlna.upnp.exception.UpnpErrorException;
import com.zaltatro.android.dlna.upnp.exception.UpnpException;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.dlna.IDlnaConfigDevice;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WifiConfigDevice extends ConfigCommand implements IDlnaConfigDevice{
	
	public Service service;
	private Device device;
	
	private WifiConfigDevice(){}
	
	/**
	 * Returns a wrapper only when the device lists a service of the configuration type below and
	 * that service parses, and returns null otherwise.
	 */
	public static WifiConfigDevice fromDevice(Device device){
		WifiConfigDevice configDevice = new WifiConfigDevice();
		configDevice.setDevice(device);
		List<ServiceInfo> setvicelist = device.getServiceList();
		for (ServiceInfo ss : setvicelist) {
			if (!ss.getServiceType().equals("urn:schemas-upnp-org:service:KugouConfig:1")) {
				continue;
			}
			try {
				configDevice.service = Service.parse(ss, device);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			// The loop stops at the first matching service even when parsing it failed, so later
			// services of the same type are never tried.
			break;
		}
		return configDevice.service!=null?configDevice:null;
	}
	
	public void setDevice(Device device){
		this.device = device;
	}

	public boolean setWifi(String currentSsid, String currentPassword) {
		boolean bRet = false;

		// Without a parsed service nothing is sent and the method returns false.
		if (service != null) {
			Action setWifiAction = service.getAction("SetWifi");
			Argument ssidArgument = new Argument("CurrentSsid", currentSsid);
			Argument passwordArgument = new Argument("CurrentPassword", currentPassword);
			List<Argument> result = null;
			try {
				// Each failure caught below is only logged and leaves result null, which makes
				// setWifi return false.
				result = setWifiAction.invoke(ssidArgument, passwordArgument);
			} catch (UpnpException e) {
				LogUtil.debug("DLNA", "setwifi failed: " + e);
			} catch (UpnpErrorException e) {
				LogUtil.debug("DLNA", "setwifi failed: " + e);
			} catch (ActionException e) {
				LogUtil.debug("DLNA", "setwifi failed: " + e);
			} catch (StateException e) {
				LogUtil.debug("DLNA", "setwifi failed: " + e);
			} catch (ArgumentException e) {
				LogUtil.debug("DLNA", "setwifi failed: " + e);
			}

			// This runs even after a failure, and applyOutArguments ignores a null result.
			applyOutArguments(service, result);
			LogUtil.debug("DLNA", "setwifi:" + (result != null));
			bRet = (result == null) ? false : true;
		}

		return bRet;
	}
}
