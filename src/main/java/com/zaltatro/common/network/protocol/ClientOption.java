package com.zaltatro.common.network.protocol;

/**
 * The kind of client asked of {@code NetworkClient.create}. There is one client, which connects as
 * the device's network does; BASIC is that client.
 */
public enum ClientOption {
    BASIC
}
