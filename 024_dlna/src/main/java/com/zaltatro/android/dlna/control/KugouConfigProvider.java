/*
 * Builds a wrapper around a device's KugouConfig UPnP service and returns it only when that
 * service description loads.
 */
package com.zaltatro.android.dlna.control;

import com.zaltatro.android.dlna.upnp.model.Device;
import com.zaltatro.android.dlna.upnp.model.Service;
import com.zaltatro.android.dlna.upnp.model.UpnpServiceInfo;
import com.zaltatro.common.module.dlna.IConfigDevice;
import com.zaltatro.common.utils.LogUtil;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class KugouConfigProvider extends ServiceHelper  implements KugouConfig{

	public Service service;
	private Device device;

	private KugouConfigProvider(){

	}

	public void setDevice(Device device){
		this.device= device;

	}



	public static KugouConfigProvider create(Device device) {
		KugouConfigProvider ins = new KugouConfigProvider();
		
		ins.setDevice(device);
		for (UpnpServiceInfo item : device.getServices()) {
			// The type must match exactly. The first match ends the scan even if loading it fails,
			// since break follows the catches.
			if (item.getServiceType().equals("urn:schemas-upnp-org:service:KugouConfig:1")) {
				try {
					ins.service = Service.load(item, device);
				} catch (IOException e) {
					LogUtil.e(e);
				} catch (ParserConfigurationException e) {
					LogUtil.e(e);
				} catch (SAXException e) {
					LogUtil.e(e);
				}
				break;
			}
		}
		if (ins.service == null) {
			return null;
		}
		
		return ins;
	}

	

}
