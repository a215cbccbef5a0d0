/*
 * Holds the state of one interview seat in a room, as found in SGetRoomSeatModel's seat list,
 * exposed as public fields with plain getters.
 */
package com.zaltatro.fanxing.pro.imp.starinterview;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

public class InterviewSeatModel implements PtcBaseEntity {
	
	public	long	userId;
	public	int		seatId;
	/**
	 * roomId is an int here, while InterviewFansInfoModel stores it as a long.
	 */
	public	int		roomId;
	public	int		cost;
	public	long	time;
	public	String	userLogo;
	public	String	nickName;

	public InterviewSeatModel() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public int getRoomId() {
        return roomId;
    }
   
    public int getSeatId() {
        return seatId;
    }
   
    public long getUserId() {
        return userId;
    }
   
    public int getCost() {
        return cost;
    }
   
    public long getTime() {
        return time;
    }
    
    public String getUserLogo() {
        return userLogo;
    }
    
    public String getNickName() {
        return nickName;
    }
}
