package com.zaltatro.framework.statistics.third;

/** What went wrong in a search request that is reported to the third-party statistics. */
public enum ThirdStatType {
    /** The server could not be reached. */
    NETWORK_ERROR,
    /** The server answered with data that could not be used. */
    RESPONSE_ERROR
}
