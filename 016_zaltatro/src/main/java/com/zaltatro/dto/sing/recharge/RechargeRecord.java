/*
 * Carries one recharge history entry: total, money, status, pay type name, creation date as a
 * string, an order id and a give amount. Each field sits behind a plain getter and setter.
 */
package com.zaltatro.dto.sing.recharge;

public class RechargeRecord {
    
    /**
     * Static, so one value is shared across all instances; setting it through any record changes
     * what getComment returns everywhere.
     */
    private static String comment;
    
    private long totalKB;
    
    private int money;
    
    private int status; // 状态
    
    private String payTypeName;
    
    private String createDate;  // 创建时间
    
    /**
     * 訂單ID
     */
    private String orderIdFM;
    
    public String getOrderIdFM() {
		return orderIdFM;
	}

	public void setOrderIdFM(String orderIdFM) {
		this.orderIdFM = orderIdFM;
	}

	/**
	 * The static accessor pair is reached through the class rather than through an instance.
	 */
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

    private int giveKB;

    public int getGiveKB() {
        return giveKB;
    }

    public void setGiveKB(int giveKB) {
        this.giveKB = giveKB;
    }

}
