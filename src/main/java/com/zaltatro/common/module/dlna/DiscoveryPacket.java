package com.zaltatro.common.module.dlna;

/** A device's answer to a search or its announcement: where its description is. */
public interface DiscoveryPacket {

    String getLocation();

    String getCacheControl();
}
