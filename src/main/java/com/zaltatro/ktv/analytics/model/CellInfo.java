package com.zaltatro.ktv.analytics.model;

/**
 * Cell tower data; only mccmnc is sent by the basic info report.
 */
public class CellInfo {
	public int signalStrength;
	/**
	 * MCC+ MNC组合
	 */
	public int mccmnc;
	/**
	 * 基站区域码
	 */
	public int lac;
	/**
	 * 基站ID
	 */
	public int cellId;
	/**
	 * 国家码
	 */
	public int mcc;
}
