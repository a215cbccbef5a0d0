package com.zaltatro.framework.statistics.bi;

/** How a list request ended, as its record reports it. */
public enum StatResultType {
    EXCEPTION,
    NO_DATA
}
