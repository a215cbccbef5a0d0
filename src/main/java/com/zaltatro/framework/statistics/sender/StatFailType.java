package com.zaltatro.framework.statistics.sender;

/** What made a library request fail, as its record reports it. */
public enum StatFailType {
    NET_ERROR,
    NETWORK_ERROR,
    NETWORK_FAILED,
    DATA_ERROR,
    PARSE_FAILED
}
