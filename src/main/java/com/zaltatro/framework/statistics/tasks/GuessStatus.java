package com.zaltatro.framework.statistics.tasks;

/** How a radio or guess-you-like song request ended, as its record reports it. */
public enum GuessStatus {
    REQUEST_FAILED,
    PARSE_EMPTY
}
