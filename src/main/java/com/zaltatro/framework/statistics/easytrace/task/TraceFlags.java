package com.zaltatro.framework.statistics.easytrace.task;

/**
 * One-shot flags of the search traces: what the last search found, and whether the next use of
 * its results is still to be traced (each is cleared after its first trace).
 */
public class TraceFlags {

    /** The next click on a search result is traced as a use of the net or the local results. */
    public static boolean needTraceSearchResult;

    /** The next click on a song of source type 2 is traced. */
    public static boolean needTraceSourceType;

    /** The last song search succeeded. */
    public static boolean searchSucceeded;

    /** The first page of the last song search held a paid song. */
    public static boolean hasFeeSong;

    private TraceFlags() {
    }
}
