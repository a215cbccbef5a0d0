/*
 * Holds room entry data in three parts. Top-level fields carry the star count, login and star
 * identities, and a key and ext pair. A RoomInfo holds the concert and stream details, and a list
 * of SocketInfo holds addresses. All fields are public with getters only, so values are assigned
 * directly to the fields. roomInfo and socketInfo stay null until assigned, unlike the list
 * wrappers, which create their lists in the constructor.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class KugouLiveRoomInfo implements PtcBaseEntity{
	
	public long starNum;
	
	public KugouLiveRoomInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getStarNum() {
		return starNum;
	}
	
	public RoomInfo roomInfo;
	
	public RoomInfo getRoomInfo() {
		return roomInfo;
	}

	/**
	 * socketInfo is not created in the constructor, so getSocketInfo returns null when nothing has
	 * assigned it; check for null before iterating.
	 */
	public List<SocketInfo> socketInfo;
	
	
	public List<SocketInfo> getSocketInfo() {
		return socketInfo;
	}

	public String ext;
	public String key;
	public long loginKugouId;
	public long loginUserId;
	public String nickName;
	public long starKugouId;
	public long starUserId;
	
	
	public String getExt() {
		return ext;
	}
	public String getKey() {
		return key;
	}
	public long getLoginKugouId() {
		return loginKugouId;
	}
	public long getLoginUserId() {
		return loginUserId;
	}
	public String getNickName() {
		return nickName;
	}
	public long getStarKugouId() {
		return starKugouId;
	}
	public long getStarUserId() {
		return starUserId;
	}
	
	
	/**
	 * Each entry pairs an ip string with two int fields. getPolicyPort returns policy and
	 * getConnetPort returns connet, so the getter names differ from the field names they read.
	 */
	public static class SocketInfo implements PtcBaseEntity{
		public String ip;
		public int policy;
		public int connet;
		
		public SocketInfo() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public String getIp() {
			return ip;
		}
		public int getPolicyPort() {
			return policy;
		}
		public int getConnetPort() {
			return connet;
		}
		
	}
	
	/**
	 * The hd, super and standard stream switches are separate ints that read 0 when never
	 * assigned. Only getters are declared, so values arrive by writing the public fields.
	 */
	public static class RoomInfo implements PtcBaseEntity{
		public long concertId;
		public int concertType;
		public String coverImg;
		public String h5Url;
		public int h5Switch;
		public String hdLiveName;
		public String liveClient;
		public String liveName;
		public long roomId;
		public String singer;
		public long startTime;
		public int status;
		public String superLiveName;
		public String title;
		public int vipSwitch;
		public int hdStreamSwitch;
		public int superStreamSwitch;
		public int standardStreamSwitch;
		
		public RoomInfo() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
		
		public String getHdLiveName() {
			return hdLiveName;
		}
		public String getSuperLiveName() {
			return superLiveName;
		}
		
		public int getHdStreamSwitch() {
			return hdStreamSwitch;
		}
		public int getStandardStreamSwitch() {
			return standardStreamSwitch;
		}
		public int getSuperStreamSwitch() {
			return superStreamSwitch;
		}
		
		public long getRoomId() {
			return roomId;
		}
		public int getH5Switch() {
			return h5Switch;
		}
		public long getConcertId() {
			return concertId;
		}
		public int getConcertType() {
			return concertType;
		}
		public String getH5Url() {
			return h5Url;
		}
		public String getLiveClient() {
			return liveClient;
		}
		public String getLiveName() {
			return liveName;
		}
		public long getStartTime() {
			return startTime;
		}
		public int getStatus() {
			return status;
		}
		public String getTitle() {
			return title;
		}
		public String getCoverImg() {
			return coverImg;
		}
		public int getVipSwitch() {
			return vipSwitch;
		}
		public String getSinger() {
			return singer;
		}
		
		
		
	}
	

}
