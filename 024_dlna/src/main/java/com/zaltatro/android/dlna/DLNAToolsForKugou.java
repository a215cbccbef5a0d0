/*
 * Supplies the Kugou-side implementations of the IDLNATools hooks, each a one-line delegation.
 * Renderers, config views and player managers are built from the UPnP model classes. KGPC session
 * state lives in the KgpcController singleton. Network, device-manager, HTTP-server and statistics
 * lookups go to their own helpers. Several hooks downcast their arguments, so they expect objects
 * produced by this same module.
 */
package com.zaltatro.android.dlna;

import android.content.Context;

import com.zaltatro.android.dlna.control.DlnaController;
import com.zaltatro.android.dlna.control.KgpcController;
import com.zaltatro.android.dlna.control.KugouConfigProvider;
import com.zaltatro.android.dlna.net.NetworkUtils;
import com.zaltatro.android.dlna.net.server.HttpServerHolder;
import com.zaltatro.android.dlna.manager.DeviceManagerFactory;
import com.zaltatro.android.dlna.statistics.report.DeviceInfoReport;
import com.zaltatro.android.dlna.upnp.model.Argument;
import com.zaltatro.android.dlna.upnp.model.Device;
import com.zaltatro.common.module.dlna.KGPCDevice;
import com.zaltatro.common.module.dlna.DLNADevice;
import com.zaltatro.common.module.dlna.DlnaHttpServer;
import com.zaltatro.common.module.dlna.MediaRenderer;
import com.zaltatro.common.module.dlna.UPnPDeviceManager;
import com.zaltatro.common.module.dlna.IConfigDevice;
import com.zaltatro.common.module.dlna.tools.IDLNATools;
import com.zaltatro.common.musicfees.mediastore.entity.HashOffset;

import java.util.HashMap;

public class DLNAToolsForKugou extends IDLNATools {

	protected MediaRenderer buildMediaRenderer(DLNADevice device) {
		// The cast needs the device to be a model Device; any other DLNADevice implementation
		// throws ClassCastException.
		return DlnaController.create((Device) device);
	}

	protected void doSetupKGPCDevice(KGPCDevice device) {
		KgpcController.getInstance().setDevice(device);
	}

	protected boolean doIsKGPCUsing() {
		return KgpcController.getInstance().isSessionActive();
	}

	protected void setKGPCListenPartHashOffsetInternal(HashOffset hash) {
		KgpcController.getInstance().setHashOffset(hash);
	}

	protected void setKGPCPendingConnectToastInternal(String toast) {
		KgpcController.getInstance().setConnectToast(toast);
	}

	/**
	 * Runs the KGPC Connect action and reads its State output. Success needs that value's text to
	 * be exactly SUCCESS, case included, and a missing State gives false.
	 */
	protected boolean doConnect() {
		HashMap<String, Argument> outputMap = new HashMap<String, Argument>();
		KgpcController.getInstance().sendConnectionAction("Connect", outputMap);
		Argument arg = outputMap.get("State");
		return arg != null && "SUCCESS".equals(arg.value.toString());
	}

	protected DLNADevice linkDLNADevice(String lUrl) {
		return Device.fromUrl(lUrl);
	}
	
	@Override
	protected DLnaPlayerManager newDLNAPlayer(MediaRenderer device , Context context){
		// The cast requires the renderer to be a DlnaController instance, or a ClassCastException
		// is thrown.
		return new DLnaPlayerManager((DlnaController)device , context);
	}
	
	protected String getLocalIpAddress() {
		return NetworkUtils.getLocalIpAddress();
	}
	
	protected UPnPDeviceManager getUPnPDeviceManager() {
		return DeviceManagerFactory.getManager();
	}
	
	protected IConfigDevice buildKugouConfig(DLNADevice device) {
		// Returns null when the device has no loadable KugouConfig service, as create shows.
		return KugouConfigProvider.create((Device) device);
	}
	
	public DlnaHttpServer getHttpServer(int port) {
		return HttpServerHolder.getServer(port);
	}
	
	protected void searchDeviceStatistics() {
		DeviceInfoReport.report();
		
	}
}
