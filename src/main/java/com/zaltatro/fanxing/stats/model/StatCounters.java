/*
 * A plain mutable holder of five public int counters, each defaulting to 0.
 */
package com.zaltatro.fanxing.stats.model;

public class StatCounters {
	public int errorCount;
	public int pageCount;
	public int durationTotal;
	public int eventCount;
	public int sessionCount;
}
