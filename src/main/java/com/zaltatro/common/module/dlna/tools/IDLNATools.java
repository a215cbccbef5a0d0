package com.zaltatro.common.module.dlna.tools;

import android.content.Context;

import com.zaltatro.common.module.dlna.DLNAPlayer;
import com.zaltatro.common.module.dlna.DlnaHttpServer;
import com.zaltatro.common.module.dlna.IConfigDevice;
import com.zaltatro.common.module.dlna.RenderController;
import com.zaltatro.common.module.dlna.RendererInfo;
import com.zaltatro.common.module.dlna.UPnPDeviceManager;

/**
 * The DLNA module as the host's playback uses it: the device search, a device linked by its
 * description URL, the control of a renderer and the player on it, the phone's HTTP server that
 * renderers reach, the Wi-Fi speaker setup and the search report.
 */
public abstract class IDLNATools {

    protected abstract RenderController buildMediaRenderer(RendererInfo device);

    protected abstract RendererInfo linkDLNADevice(String url);

    protected abstract DLNAPlayer newDLNAPlayer(RenderController device, Context context);

    protected abstract String getLocalIpAddress();

    protected abstract UPnPDeviceManager getUPnPDeviceManager();

    protected abstract IConfigDevice buildKugouConfig(RendererInfo device);

    public abstract DlnaHttpServer getHttpServer(int port);

    protected abstract void searchDeviceStatistics();
}
