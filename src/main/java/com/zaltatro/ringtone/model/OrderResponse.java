package com.zaltatro.ringtone.model;

/**
 * The answer to a colour-ring order or query: the result code and message of {@link BaseResult},
 * and what the carrier tells about the user's plan (member level, monthly plan and free state,
 * member type, the bound phone).
 */
public class OrderResponse extends BaseResult {

    private int level;
    private int monthState;
    private int memberType;
    private int freeState;
    private String phone;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMonthState() {
        return monthState;
    }

    public int getMemberType() {
        return memberType;
    }

    public int getFreeState() {
        return freeState;
    }

    public String getPhone() {
        return phone;
    }
}
