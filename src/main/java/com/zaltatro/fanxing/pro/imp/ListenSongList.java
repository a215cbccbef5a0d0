/*
 * Holds the listen-song list result: two stream URLs and a list of ListenSong entries, each a set
 * of public fields with getters. It has no logic apart from isRecommended, which turns the integer
 * isTop flag into a boolean.
 */
package com.zaltatro.fanxing.pro.imp;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

/**
 * Name : ListenSongList
 * Desc : 听歌列表返回结果类
 *
 */
public class ListenSongList implements PtcBaseEntity {
	
	public static class ListenSong implements PtcBaseEntity {
		public int isTop;	//是否置顶
		public String nickName;	//昵称
		public int playTime;	//播放时间
		public int roomId;	//房间id
		public String songName;    // 歌曲名字
		public String streamName;	//流名称
		public int userId;	//用户id
		public String userLogo;       //用户头像
		public int viewerNum;	//观看人数
		
		/**
		 * True only when isTop is exactly 1; 0, 2 or any other value gives false.
		 */
		public boolean isRecommended() {
			return (isTop == 1);
		}
		public int getIsTop() {
			return isTop;
		}
		public String getNickName() {
			return nickName;
		}
		public int getPlayTime() {
			return playTime;
		}
		public int getRoomId() {
			return roomId;
		}
		public String getSongName() {
			return songName;
		}
		public String getStreamName() {
			return streamName;
		}
		public int getUserId() {
			return userId;
		}
		public String getUserLogo() {
			return userLogo;
		}
		public int getViewerNum() {
			return viewerNum;
		}
	}
	
	/**
	 * streamUrl1 and streamUrl2 are returned as received, and either may be null if the response
	 * left them out.
	 */
	public String streamUrl1;
	public String streamUrl2;
	public List<ListenSong> list;

	public String getStreamUrl1() {
		return streamUrl1;
	}

	public String getStreamUrl2() {
		return streamUrl2;
	}

	/**
	 * Returns the list as received, so it may be null.
	 */
	public List<ListenSong> getList() {
		return list;
	}
}
