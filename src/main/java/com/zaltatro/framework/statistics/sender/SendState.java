package com.zaltatro.framework.statistics.sender;

/** How a library request ended, as its record reports it. */
public enum SendState {
    FAILED
}
