/*
 * Wraps a discovered UPnP media renderer and drives it through its AVTransport, RenderingControl
 * and ConnectionManager services. create builds all three service proxies from the device
 * description, attaches event parsers to their evented variables, starts a local HTTP server on a
 * fixed port and subscribes to AVTransport events, returning null unless every step succeeds.
 * Incoming AVTransport event requests are filtered by SID and SEQ, parsed into state variables and
 * forwarded to listeners registered with putHandler. A handler thread renews that subscription
 * every 300 seconds until release sets stopped and quits the thread. The control methods invoke
 * UPnP actions on instance 0, print any failure and pass the out arguments to applyOutArguments.
 */
package com.zaltatro.android.dlna.action;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.dlna.http2.HttpServer;
import com.zaltatro.android.dlna.errors.ConnectionException;
import com.zaltatro.android.dlna.errors.ErrorCodeException;
import com.zaltatro.android.dlna.errors.InvalidArgumentException;
import com.zaltatro.android.dlna.errors.ParseException2;
import com.zaltatro.android.dlna.errors.TimeoutException;
import com.zaltatro.android.dlna.eventparse.PlainTextParser;
import com.zaltatro.android.dlna.eventparse.XmlEventParser;
import com.zaltatro.android.dlna.upnp.Action;
import com.zaltatro.android.dlna.upnp.Argument;
import com.zaltatro.android.dlna.upnp.Device;
import com.zaltatro.android.dlna.upnp.ServiceInfo;
import com.zaltatro.android.dlna.upnp.StateVariable;
import com.zaltatro.android.dlna.upnp.UpnpService;
import com.zaltatro.android.dlna.media.MediaTypes;
import com.zaltatro.common.module.dlna.DlnaException;
import com.zaltatro.common.module.dlna.HttpRequest;
import com.zaltatro.common.module.dlna.HttpRequestHandler;
import com.zaltatro.common.module.dlna.HttpResponse;
import com.zaltatro.common.module.dlna.RenderController;
import com.zaltatro.common.module.dlna.RendererInfo;
import com.zaltatro.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Each instance owns its event thread and server reference; after release it does not resubscribe,
 * so a new instance must be built with create.
 */
public class MediaRenderer extends ActionHelper implements RenderController {

	protected Device device;

	/**
	 * Set false at the end of a successful create and true by release; RenewHandler checks it
	 * before each resubscription.
	 */
	private boolean stopped;
	/**
	 * Receives event callbacks; null after release, which makes subscribeAvTransportEvents return
	 * false without contacting the device.
	 */
	private HttpServer httpServer;

	private HandlerThread eventThread;
	/**
	 * Runs on eventThread; subscribeAvTransportEvents posts message 1 to it after every attempt,
	 * and release nulls it so no further renewal is posted.
	 */
	private RenewHandler renewHandler;
	
	/**
	 * The service proxies are set only by create; each control method does nothing when the
	 * service it needs is null.
	 */
	public UpnpService renderingControl = null;
	public UpnpService connectionManager = null;
	public UpnpService avTransport = null;
	/**
	 * Every action passes this as InstanceID, so only instance 0 of the renderer is controlled.
	 */
	private String instanceId ="0";

	/**
	 * Receives a parsed AVTransport state variable whose name was registered with putHandler.
	 */
	public interface RenderEventListener {
		public void onEvent(StateVariable sv);
	}

	/**
	 * Instances come from create, which fills the services and starts the event machinery.
	 */
	protected MediaRenderer() {
	}

	/**
	 * Returns null for a null device, a device missing any of the three services, a service that
	 * throws while building, a server that fails to start, or a failed first AVTransport
	 * subscription.
	 */
	public static MediaRenderer create(Device mDevice) {
		if (mDevice == null)
			return null;
		MediaRenderer mMediaRenderer = new MediaRenderer();
		mMediaRenderer.setDevice(mDevice);
		List<ServiceInfo> setvicelist = mDevice.getServices();
		// Services of other types are skipped; a matching service that throws while building falls
		// through to the break, so services listed after it are not built.
		for (ServiceInfo ss : setvicelist) {
			if (ss.getServiceType().equals("urn:schemas-upnp-org:service:RenderingControl:1")) {
				LogUtil.debug("DLNA","build RENDERINGCONTROL");
				try {
					mMediaRenderer.renderingControl = UpnpService.create(ss, mDevice);
					 List<StateVariable> list = mMediaRenderer.renderingControl.getStateVariables();
					for(StateVariable sv:list) {
						// Only evented variables get a parser; LastChange carries XML, so it gets
						// an XmlEventParser bound to this service.
						if(sv.sendEvents)
						{
							if("LastChange".equals(sv.getName())) {
								mMediaRenderer.renderingControl.registerHandler("LastChange", new XmlEventParser(mMediaRenderer.renderingControl));
							}
						}
					}
					// Success skips the break below and moves on to the next service.
					continue;
				} catch (IOException e) {
					LogUtil.error("DLNA","build RENDERINGCONTROL IOException");
				} catch (ParserConfigurationException e) {
					LogUtil.error("DLNA","build RENDERINGCONTROL ParserConfigurationException");
				} catch (SAXException e) {
					LogUtil.error("DLNA","build RENDERINGCONTROL SAXException");
				}

			} else if (ss.getServiceType().equals("urn:schemas-upnp-org:service:ConnectionManager:1")) {
				
				LogUtil.debug("DLNA","build CONNECTIONMANAGER");
				try {
					mMediaRenderer.connectionManager = UpnpService.create(ss, mDevice);
					List<StateVariable> list = mMediaRenderer.connectionManager.getStateVariables();
					for(StateVariable sv:list) {
						if(sv.sendEvents)
						{
							if("LastChange".equals(sv.getName())) {
								mMediaRenderer.connectionManager.registerHandler("LastChange", new XmlEventParser(mMediaRenderer.connectionManager));
							} else if ("SinkProtocolInfo".equals(sv.getName())) {
								mMediaRenderer.connectionManager.registerHandler("SinkProtocolInfo", new PlainTextParser(mMediaRenderer.connectionManager,"SinkProtocolInfo"));
							} else if ("SourceProtocolInfo".equals(sv.getName())) {
								mMediaRenderer.connectionManager.registerHandler("SourceProtocolInfo", new PlainTextParser(mMediaRenderer.connectionManager,"SourceProtocolInfo"));
							}
						}
					}
					continue;
				} catch (IOException e) {
					LogUtil.debug("DLNA", "build CONNECTIONMANAGER IOException");
				} catch (ParserConfigurationException e) {
					LogUtil.debug("DLNA", "build CONNECTIONMANAGER ParserConfigurationException");
				} catch (SAXException e) {
					LogUtil.debug("DLNA", "build CONNECTIONMANAGER SAXException");
				}

			} else if (ss.getServiceType().equals("urn:schemas-upnp-org:service:AVTransport:1")) {
				LogUtil.debug("DLNA","build SERVICE_AVTRANSPORT");
				try {
					mMediaRenderer.avTransport = UpnpService.create(ss, mDevice);
					List<StateVariable> list = mMediaRenderer.avTransport.getStateVariables();
					for(StateVariable sv:list) {
						if(sv.sendEvents)
						{
							if("LastChange".equals(sv.getName())) {
								mMediaRenderer.avTransport.registerHandler("LastChange", new XmlEventParser(mMediaRenderer.avTransport));
							}
						}
					}
					continue;
				} catch (IOException e) {
					LogUtil.debug("DLNA","build SERVICE_AVTRANSPORT IOException");
				} catch (ParserConfigurationException e) {
					LogUtil.debug("DLNA","build SERVICE_AVTRANSPORT ParserConfigurationException");
				} catch (SAXException e) {
					LogUtil.debug("DLNA","build SERVICE_AVTRANSPORT SAXException");
				}
			} else {
				continue;
			}
			// a service failed to build: stop scanning the remaining services
			break;
		}

		// All three services are required; a device lacking any of them yields null before any
		// thread or server is created.
		if(mMediaRenderer.avTransport == null || mMediaRenderer.connectionManager == null || mMediaRenderer.renderingControl == null)
		{
			return null;
		}
		// The thread and handler must exist before the first subscription, because that
		// subscription schedules its own renewal on this handler.
		mMediaRenderer.eventThread = new HandlerThread("RegisterEventThread");
		mMediaRenderer.eventThread.start();
		mMediaRenderer.renewHandler = mMediaRenderer.new RenewHandler(mMediaRenderer.eventThread.getLooper());
		// The callback server uses the fixed local port 12895; if it fails to start, release quits
		// the event thread before null is returned.
		mMediaRenderer.httpServer = HttpServer.getServer(12895);
		try {
			mMediaRenderer.httpServer.start();
		} catch (DlnaException e) {
			mMediaRenderer.release();
			return null;
		}
		// A renderer whose AVTransport subscription fails is not returned. The server started
		// above and the event thread are released.
		if (!mMediaRenderer.subscribeAvTransportEvents()) {
			mMediaRenderer.release();
			return null;
		}
		// Fetches protocol info so isFormatSupported has the sink list right after create returns.
		mMediaRenderer.refreshProtocolInfo();
		LogUtil.debug("DLNA", "build finish");
		// Marks the renderer live; release sets this back to true.
		mMediaRenderer.stopped = false;
		return mMediaRenderer;
	}

	/**
	 * Returns the Device through the RendererInfo type, so Device must implement that interface.
	 */
	public RendererInfo getDevice() {
		return device;
	}

	public void setDevice(Device mDevice) {
		device = mDevice;
	}

	/**
	 * Stops the server, marks the renderer stopped and quits the event thread; quitting the looper
	 * drops a renewal message still queued.
	 */
	public void release() {
		if (httpServer != null) {
			httpServer.stop();
		}
		httpServer = null;

		stopped = true;
		eventThread.quit();
		renewHandler = null;
	}

	/**
	 * Returns true when the sink list is null or empty, treating an unknown capability as support;
	 * otherwise the MIME type derived from the extension must appear as a substring of the sink
	 * list. For example, if contenttype holds audio/mpeg and the sink list includes
	 * http-get:*:audio/mpeg:*, the check passes. Returns false when there is no ConnectionManager.
	 */
	public boolean isFormatSupported(String extname) {
		boolean issupport=false;
		if (connectionManager != null) {
			StateVariable sink = connectionManager.getStateVariable("SinkProtocolInfo");
			String sinkvalue = (String) sink.getValue();
			if (TextUtils.isEmpty(sinkvalue)) {
				issupport=true;
			} else {
				StringBuilder contenttype = new StringBuilder();
				StringBuilder mediaClassout = new StringBuilder();
				MediaTypes.resolveMimeAndClass(extname, contenttype, mediaClassout);
				if (sinkvalue != null && sinkvalue.contains(contenttype)) {
					issupport=true;
				}
			}
		}
		return issupport;
	}

	/**
	 * Message 1 means renew the AVTransport subscription; each renewal schedules the next one,
	 * giving a loop with a 300 second period until stopped is set.
	 */
	private class RenewHandler extends Handler {
		public RenewHandler(Looper mLooper) {
			super(mLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Guards a message that is being dispatched while release runs.
				if (!stopped) {
					subscribeAvTransportEvents();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Accepts a RenderingControl event only when its SID equals the stored service id and its SEQ
	 * is 0 or newer than the last one seen; the body is read to its declared length and parsed
	 * into the service's variables.
	 */
	private HttpRequestHandler renderingEventListener = new HttpRequestHandler() {

		@Override
		protected void handle(HttpRequest request, HttpResponse response)
				throws IOException {
			InputStream in = request.getInputStream();
			try {
				String sid = request.getHeader("SID");
				if (!sid.equals(renderingControl.getServiceId())) {
					return;
				}
				int seq = Integer.valueOf(request.getHeader("SEQ"));
				// SEQ 0 is always accepted, so a fresh subscription resets ordering; otherwise,
				// with 5 stored, SEQ 5 or lower is dropped and 6 is accepted and stored.
				if (seq != 0 && seq <= renderingControl.getSequenceNumber()) {
					return;
				}

				renderingControl.setSequenceNumber(seq);
				byte[] buffer = readBody(request, in);
				renderingControl.parseEventProperties(buffer);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			// Parser failures are only printed, so 200 is still set after a malformed body.
			response.setStatus(200);
		}

	};
	/**
	 * Applies the same SID and SEQ filtering to ConnectionManager events; the parsed list is not
	 * dispatched to listeners.
	 */
	private HttpRequestHandler connectionEventListener = new HttpRequestHandler() {

		@Override
		protected void handle(HttpRequest request, HttpResponse response)
				throws IOException {
			InputStream in = request.getInputStream();
			try {
				String sid = request.getHeader("SID");

				if (!sid.equals(connectionManager.getServiceId())) {
					return;
				}
				int seq = Integer.valueOf(request.getHeader("SEQ"));
				if (seq != 0 && seq <= connectionManager.getSequenceNumber()) {
					return;
				}

				connectionManager.setSequenceNumber(seq);
				byte[] buffer = readBody(request, in);
				connectionManager.parseEventProperties(buffer);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			response.setStatus(200);
		}

	};

	/**
	 * Unlike the other two listeners, this one takes its SID from the first event and dispatches
	 * each parsed variable to the listener registered under that variable's name.
	 */
	private HttpRequestHandler avTransportEventListener = new HttpRequestHandler() {

		@Override
		protected void handle(HttpRequest request, HttpResponse response)
				throws IOException {
			InputStream in = request.getInputStream();
			// The whole body is collected first because parseEventProperties takes one byte array.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			try {
				String sid = request.getHeader("SID");
				int seq = Integer.valueOf(request.getHeader("SEQ"));
				// The first event of a subscription carries SEQ 0, so its SID is stored as the
				// subscription id and later events must match it.
				if(seq==0)
				{
					avTransport.setServiceId(sid);
				}
				if (!sid.equals(avTransport.getServiceId())) {
					return;
				}
				if (seq != 0 && seq <= avTransport.getSequenceNumber()) {
					return;
				}
				avTransport.setSequenceNumber(seq);
				// A content length of 0 skips reading and parses an empty body; a negative one
				// means the length is not yet known.
				int k = (int) request.getContentLength();
				byte[] buffer = new byte[4096];
				if(k!=0)
				{
					// read the body until the content length is reached; an unknown length is queried again while reading
					while (true) {
						try {
                     
                          int l = in.read(buffer, 0, buffer.length);
                          if(l>0)
                          {
                        	  byteArrayOutputStream.write(buffer, 0, l);
                        	
                          }
                          else
                          {
                        	  break;
                          }
                         	// Re-reading the length lets a value that becomes known mid-stream end
                         	// the loop. With k at 5000, the first read of 4096 bytes leaves the
                         	// buffer short, and a second read of 904 brings its size to 5000 and
                         	// stops.
                         	if(k<0)
                         	{
                         		k=(int)request.getContentLength();
                         	}
                        	if(k>=0)
                        	{
                        		if(byteArrayOutputStream.size()>=k)
                        		{
                        			break;
                        		}
                        	}
					         }
					catch (Exception e1) {
						// Any read error ends the loop, and whatever was buffered so far is still
						// parsed.
						break;
					}
				}
				}
				
				// A null list means nothing to dispatch; variables with no registered listener are
				// ignored.
				List<StateVariable> svlist = avTransport
				.parseEventProperties(byteArrayOutputStream.toByteArray());
				if (svlist != null) {

					for (StateVariable sv : svlist) {
						
						RenderEventListener handler = getHandler(sv.getName());
						if (handler != null) {
							handler.onEvent(sv);
						}
					}
				}	
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			response.setStatus(200);
		}

	};

	/**
	 * Reads exactly the declared length when it is known, never asking for bytes past it, and
	 * reads to end of stream when the length is negative. For a length of 5000 the reads request
	 * 4096 then 904 bytes; an early end of stream returns the shorter body.
	 */
	private static byte[] readBody(HttpRequest request, InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long length = request.getContentLength();
		byte[] chunk = new byte[4096];
		while (length < 0 || out.size() < length) {
			int max = chunk.length;
			if (length >= 0) {
				max = (int) Math.min((long) chunk.length, length - out.size());
			}
			int l = in.read(chunk, 0, max);
			if (l <= 0) {
				break;
			}
			out.write(chunk, 0, l);
		}
		return out.toByteArray();
	}

	/**
	 * Returns false without contacting the device once release has cleared httpServer; otherwise
	 * registers the event path and subscribes with a callback URL pointing at it.
	 */
	private boolean subscribeAvTransportEvents() {
		boolean isSuccess = false;
		if (httpServer != null) {
			httpServer.addServlet("/avtransportevent", avTransportEventListener);
			// The callback URL is built from the server's own address and port plus the servlet
			// path registered above.
			String url = "http:/" + httpServer.getAddress().toString() + ":"
					+ httpServer.getPort() + "/avtransportevent";
			try {
				isSuccess = avTransport.subscribe(url, avTransport.getServiceInfo()
						.getServiceType());
			} catch (Exception e1) {
				// A thrown subscription counts as failure; the finally block still schedules a
				// retry.
				return isSuccess;
			} finally {
				// Runs on success, failure and exception alike, so a failed attempt is retried
				// after 300 seconds; when create fails it calls release, which drops that retry.
				if (renewHandler != null) {
					renewHandler.sendEmptyMessageDelayed(1, (300 * 1000));
				}
			}
		}

		return isSuccess;
	}

	/**
	 * Keyed by state variable name; putHandler replaces any listener already stored under a name.
	 * Within this class only the AVTransport event listener reads it.
	 */
	private HashMap<String, RenderEventListener> handlers = new HashMap<String, RenderEventListener>();

	/**
	 * Returns true only when the action produced out arguments; a missing AVTransport, a missing
	 * action or any caught failure returns false.
	 */
	@Override
	public boolean setAvTransportUri(String currentURI,
			String currentURIMetaData) {
		boolean result = false;
		LogUtil.debug("DLNA SetAVTransportURI", currentURI);
		if (avTransport != null) {
			Action setavTransporturi = avTransport.getAction("SetAVTransportURI");
			if (setavTransporturi != null) {
				Argument InstanceID = new Argument("InstanceID", instanceId);
				Argument CurrentURI = new Argument("CurrentURI", currentURI);
				Argument CurrentURIMetaData = new Argument("CurrentURIMetaData",
						currentURIMetaData);
				List<Argument> out = null;
				try {
					out = setavTransporturi.invoke(InstanceID, CurrentURI, CurrentURIMetaData);
				} catch (ParseException2 e) {
					e.printStackTrace();
				} catch (ErrorCodeException e) {
					e.printStackTrace();
				} catch (InvalidArgumentException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				} catch (ConnectionException e) {
					e.printStackTrace();
				}
				// Called even when a caught failure left out null, so applyOutArguments receives
				// null in that case.
				applyOutArguments(avTransport, out);
				result = out!=null;
				LogUtil.debug("janedoe","action SetAVTransportURI finish"+ (out==null?" out == null":" out != null"));
			}
			
		}
		return result;
	}

	/**
	 * Queries the renderer's media info and hands the out arguments to applyOutArguments; no
	 * result is reported to the caller.
	 */
	@Override
	public void refreshMediaInfo() {
		if (avTransport != null) {
			Action GetMediaInfo = avTransport.getAction("GetMediaInfo");
			Argument InstanceID = new Argument("InstanceID", instanceId);
			List<Argument> out = null;
			try {
				out = GetMediaInfo.invoke(InstanceID);
			} catch (ParseException2 e) {
				e.printStackTrace();
			} catch (ErrorCodeException e) {
				e.printStackTrace();
			} catch (InvalidArgumentException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
			applyOutArguments(avTransport, out);
		}

	}

	/**
	 * Refreshes transport info the same way; failures are printed and not reported to the caller.
	 */
	@Override
	public void refreshTransportInfo() {

		if (avTransport != null) {
			Action GetTransportInfo = avTransport.getAction("GetTransportInfo");
			Argument InstanceID = new Argument("InstanceID", instanceId);
			List<Argument> out = null;
			try {
				out = GetTransportInfo.invoke(InstanceID);
			} catch (ParseException2 e) {
				e.printStackTrace();
			} catch (ErrorCodeException e) {
				e.printStackTrace();
			} catch (InvalidArgumentException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
			applyOutArguments(avTransport, out);
		}
	}

	/**
	 * Unlike the other refresh methods, this checks that the device offers GetPositionInfo before
	 * invoking it.
	 */
	@Override
	public void refreshPositionInfo() {

		if (avTransport != null) {
			Action GetPositionInfo = avTransport.getAction("GetPositionInfo");
			if (GetPositionInfo != null) {
				Argument InstanceID = new Argument("InstanceID", instanceId);
				List<Argument> out = null;
				try {
					out = GetPositionInfo.invoke(InstanceID);
				} catch (ParseException2 e) {
					e.printStackTrace();
				} catch (ErrorCodeException e) {
					e.printStackTrace();
				} catch (InvalidArgumentException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				} catch (ConnectionException e) {
					e.printStackTrace();
				}
				applyOutArguments(avTransport, out);
			}
		}
	}

	/**
	 * On a reply with out arguments, TransportState is set to STOPPED locally at once, without
	 * waiting for the matching event.
	 */
	@Override
	public void stop() {
		if(avTransport!=null)
		{
		Action Stop = avTransport.getAction("Stop");
		Argument InstanceID = new Argument("InstanceID", instanceId);
		List<Argument> out = null;
		try {
			out = Stop.invoke(InstanceID);
		} catch (ParseException2 e) {
			e.printStackTrace();
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		} catch (InvalidArgumentException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		}
		LogUtil.debug("janedoe","action Stop finish"+ (out==null?" out == null":" out != null"));
		if (out != null) {
			StateVariable tansportstate = avTransport.getStateVariable("TransportState");
			tansportstate.setValue("STOPPED");
		}
		applyOutArguments(avTransport, out);
		}
	}

	/**
	 * Speed is sent as the decimal text of the integer, so 1 becomes "1".
	 */
	@Override
	public void play(int speed) {
		if(avTransport!=null)
		{
		Action Play = avTransport.getAction("Play");
		Argument InstanceID = new Argument("InstanceID", instanceId);
		Argument Speed = new Argument("Speed", ""+speed); 
		List<Argument> out = null;
		try {
			out = Play.invoke(InstanceID, Speed); 
		} catch (ParseException2 e) {
			e.printStackTrace();
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		} catch (InvalidArgumentException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		}
		LogUtil.debug("janedoe","action Play finish"+ (out==null?" out == null":" out != null"));
		applyOutArguments(avTransport, out);
		}
	}

	/**
	 * Returns quietly when the device offers no Pause action.
	 */
	@Override
	public void pause() {
		if(avTransport!=null)
		{
		Action Pause = avTransport.getAction("Pause");
		if (Pause == null) {
			return;
		}
		Argument InstanceID = new Argument("InstanceID", instanceId);
		List<Argument> out = null;
		try {
			out = Pause.invoke(InstanceID);
		} catch (ParseException2 e) {
			e.printStackTrace();
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		} catch (InvalidArgumentException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		}
		LogUtil.debug("janedoe","action Pause finish"+ (out==null?" out == null":" out != null"));
		applyOutArguments(avTransport, out);
		}
	}

	/**
	 * unit and target are passed through as given; their format is not checked here.
	 */
	@Override
	public void seek(String unit, String target) {
		if(avTransport!=null)
		{
		Action Seek = avTransport.getAction("Seek");
		Argument InstanceID = new Argument("InstanceID", instanceId);
		Argument Unit = new Argument("Unit", unit); 
		Argument Target = new Argument("Target", target);
		List<Argument> out = null;
		try {
			out = Seek.invoke(InstanceID, Unit, Target);
		} catch (ParseException2 e) {
			e.printStackTrace();
		} catch (ErrorCodeException e) {
			e.printStackTrace();
		} catch (InvalidArgumentException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		}
		LogUtil.debug("janedoe","action Seek finish"+ (out==null?" out == null":" out != null"));
		applyOutArguments(avTransport, out);
		}
	}

	/**
	 * DesiredVolume is passed as an Integer rather than text, unlike Speed in play; the out
	 * arguments are applied to RenderingControl.
	 */
	@Override
	public void setVolume(String channel, int volume) {
		if(renderingControl!=null)
		{
			Action SetVolume = renderingControl.getAction("SetVolume");
			Argument InstanceID = new Argument("InstanceID", instanceId);
			Argument Channel = new Argument("Channel", channel); 
			Argument DesiredVolume = new Argument("DesiredVolume", Integer.valueOf(volume));
			List<Argument> out = null;
			try {
				out = SetVolume.invoke(InstanceID, Channel, DesiredVolume);
			} catch (ParseException2 e) {
				e.printStackTrace();
			} catch (ErrorCodeException e) {
				e.printStackTrace();
			} catch (InvalidArgumentException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
			LogUtil.debug("janedoe","action SetVolume finish"+ (out==null?" out == null":" out != null"));
			applyOutArguments(renderingControl, out);
		}
	}

	/**
	 * GetProtocolInfo takes no input; its out arguments go to applyOutArguments for
	 * ConnectionManager, whose SinkProtocolInfo variable isFormatSupported reads.
	 */
	@Override
	public void refreshProtocolInfo() {
		if(connectionManager!=null)
		{
			Action GetProtocolInfo = connectionManager.getAction("GetProtocolInfo");
			List<Argument> out = null;
			try {
				out = GetProtocolInfo.invoke();
			} catch (ParseException2 e) {
				e.printStackTrace();
			} catch (ErrorCodeException e) {
				e.printStackTrace();
			} catch (InvalidArgumentException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
			applyOutArguments(connectionManager, out);
		}
	}

	/**
	 * Registering null under a name turns off dispatch for it, since the event loop skips null
	 * listeners.
	 */
	public void putHandler(String VariableName, RenderEventListener handler) {
		handlers.put(VariableName, handler);

	}

	public RenderEventListener getHandler(String key) {
		return handlers.get(key);
	}




	/**
	 * Returns the device's friendly name, not an address read from the network.
	 */
	public String getIpAddress() {
		return device.getFriendlyName();
	}

	/**
	 * Returns the device's vendor info string.
	 */
	public String getDeviceUdn() {
		return device.getVendorInfo();
	}

}
