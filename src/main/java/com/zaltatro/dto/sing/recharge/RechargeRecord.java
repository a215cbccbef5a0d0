/*
 * Describes one recharge history entry as plain fields with accessors, plus one static comment
 * string that belongs to the class rather than to each record.
 */
package com.zaltatro.dto.sing.recharge;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class RechargeRecord {
	private String orderIdFM;
	/**
	 * Static, so there is one value for every RechargeRecord; the last setComment call is what
	 * every record sees.
	 */
	private static String comment;
	/**
	 * totalKB is a long while giveKB and money are int, so only totalKB can hold values past
	 * Integer.MAX_VALUE.
	 */
	private long totalKB;
	private int money;
	private int status;
	private String payTypeName;
	/**
	 * createDate is kept as the raw String; nothing here parses or checks its format.
	 */
	private String createDate;
	private int giveKB;
	
	public RechargeRecord() {
		// keeps a reference to Hack for hotfix patching
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public String getOrderIdFM() {
		return orderIdFM;
	}
	public void setOrderIdFM(String orderIdFM) {
		this.orderIdFM = orderIdFM;
	}
	public static String getComment() {
		return comment;
	}
	public static void setComment(String comment) {
		RechargeRecord.comment = comment;
	}
	public long getTotalKB() {
		return totalKB;
	}
	public void setTotalKB(long totalKB) {
		this.totalKB = totalKB;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getPayTypeName() {
		return payTypeName;
	}
	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public int getGiveKB() {
		return giveKB;
	}
	public void setGiveKB(int giveKB) {
		this.giveKB = giveKB;
	}
	
}
