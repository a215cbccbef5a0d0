/*
 * Holds the MIME type, pixel width and height, depth text and address of one media resource, all
 * set through setters; only the second constructor ties it to a parent Device.
 */
package com.zaltatro.android.dlna.upnp;

/**
 * 一个媒体资源的描述：类型、宽高、色深与地址。
 */
public class MediaResource {
	private String mimeType;
	private int width;
	private int height;
	private String depth;
	private String url;
	private Device device;

	public MediaResource() {
	}

	public MediaResource(Device parentDevice) {
		this.device = parentDevice;
	}

	public void setMimeType(String mimetype) {
		this.mimeType = mimetype;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDepth(String depth) {
		this.depth = depth;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
