package com.zaltatro.android.dlna.metadata;

/** A renderer's protocol info entry ("http-get:*:audio/mpeg:*"), as the media registry caches it. */
public class ProtocolInfoString {
}
