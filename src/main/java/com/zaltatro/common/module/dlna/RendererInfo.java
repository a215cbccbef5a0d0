package com.zaltatro.common.module.dlna;

/** A device found on the network (its description), as the host holds it. */
public interface RendererInfo {

    /** The name the device gives itself, which the host's device list shows. */
    String getFriendlyName();
}
