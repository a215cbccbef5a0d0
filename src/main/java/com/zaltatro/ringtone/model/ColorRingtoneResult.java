package com.zaltatro.ringtone.model;

/**
 * The answer to a colour-ring operation of the Mine tab (set the default, delete, the monthly
 * plan): its result code and message, the carrier's tone code of a set colour ring, and whether
 * the monthly plan is open (1).
 */
public class ColorRingtoneResult extends BaseResult {
    private String toneCode;
    private int monthlyStatus;

    public String getToneCode() {
        return toneCode;
    }

    public int getMonthlyStatus() {
        return monthlyStatus;
    }
}
