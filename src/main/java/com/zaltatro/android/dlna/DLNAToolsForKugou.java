/*
 * Binds the abstract DLNA tool hooks to this package's concrete classes, with each override
 * delegating to a factory or shared manager. Several hooks downcast their argument, so callers
 * must pass objects these same factories produced.
 */
package com.zaltatro.android.dlna;

import android.content.Context;

import com.zaltatro.android.dlna.action.ConfigDevice;
import com.zaltatro.android.dlna.action.MediaRenderer;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.android.dlna.device.MediaRendererManager;
import com.zaltatro.android.dlna.http2.HttpServer;
import com.zaltatro.android.dlna.report.DlnaReportRequest;
import com.zaltatro.android.dlna.upnp.Device;
import com.zaltatro.common.module.dlna.DlnaHttpServer;
import com.zaltatro.common.module.dlna.DLNAPlayer;
import com.zaltatro.common.module.dlna.IConfigDevice;
import com.zaltatro.common.module.dlna.RendererInfo;
import com.zaltatro.common.module.dlna.RenderController;
import com.zaltatro.common.module.dlna.UPnPDeviceManager;
import com.zaltatro.common.module.dlna.tools.IDLNATools;

public class DLNAToolsForKugou extends IDLNATools {

	@Override
	protected com.zaltatro.common.module.dlna.RenderController buildMediaRenderer(
			RendererInfo device) {
		// Throws ClassCastException unless the info is a Device, such as one returned by
		// linkDLNADevice.
		return MediaRenderer.create((Device) device);
	}

	@Override
	protected RendererInfo linkDLNADevice(String httpurl) {
		return Device.fromUrl(httpurl);
	}

	@Override
	protected DLNAPlayer newDLNAPlayer(RenderController device, Context context) {
		KugouDLNAPlayer player = new KugouDLNAPlayer(
				(MediaRenderer) device, context);
		return player;
	}

	@Override
	protected String getLocalIpAddress(){
		// Uses the application-wide context, so no caller context is needed.
		return NetworkUtils.getLocalAddress(KGCommonApplication.getContext());
	}

	@Override
	protected UPnPDeviceManager getUPnPDeviceManager() {
		return MediaRendererManager.getInstance();
	}

	@Override
	protected IConfigDevice buildKugouConfig(RendererInfo device) {
		// Same cast rule as buildMediaRenderer: only Device instances are accepted.
		return ConfigDevice.fromDevice((Device) device);
	}

	@Override
	public DlnaHttpServer getHttpServer(int port){
		return HttpServer.getServer(port);
	}

	@Override
	protected void searchDeviceStatistics() {
		// Starts the device report without returning or awaiting a result.
		DlnaReportRequest.startDeviceReport();
	}
}
