/*
 * Holds one fan entry in the list that SGetInterviewFansInfoModel carries, as public fields with
 * plain getters. Its roomId is a long, while InterviewSeatModel keeps roomId as an int.
 */
package com.zaltatro.fanxing.pro.imp.starinterview;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 
 * <歌迷信息>
 *
 */
public class InterviewFansInfoModel implements PtcBaseEntity {
    /**
     * All fields are public, so code can read or write them directly as well as through the
     * getters below.
     */
    public long senderId;
    public String nickName;
    public String userLogo;
	public int richLevel;
    public int total;
    public long roomId;

    public InterviewFansInfoModel() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
    public long getSenderId() {
        return senderId;
    }
    public String getNickName() {
        return nickName;
    }
    public String getUserLogo() {
        return userLogo;
    }
	public int getRichLevel() {
		return richLevel;
	}	
    public int getTotal() {
        return total;
    }
    public long getRoomId() {
        return roomId;
    }
}
