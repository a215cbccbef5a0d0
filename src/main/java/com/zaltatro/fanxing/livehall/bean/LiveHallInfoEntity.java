/*
 * Holds one live room's details as public string fields, each starting as an empty string rather
 * than null, and can serialize itself to JSON with Gson.
 */
package com.zaltatro.fanxing.livehall.bean;

import com.google.gson.Gson;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 直播间实体
 * 
 * @ClassName: LiveHallInfoEntity
 */
public class LiveHallInfoEntity implements PtcBaseEntity {

	public String isInterviewRoom = "";

	public String isFollow = "";

	public String isStarDream = "";

	public String isExclusive = "";

	public String isTalentPlayer = "";

	public String starName = "";

	public String status = "";

	public String viewerNum = "";

	public String roomId = "";

	public String areaId = "";

	public String starLevel = "";

	public String nickName = "";

	public String positionId = "";

	public String imgPath = "";

	public String userId = "";

	public String starIcon = "";
	
	/**
	 * 是否高清直播间
	 */
	public String isHifi = "";
	
	/**
	 * 是否带艺列表
	 */
	public String isArt = "";
	

	/**
	 * Creates a new Gson on each call; every field set to a non-null value, empty strings
	 * included, appears in the output, while fields set to null are left out by Gson's default
	 * settings.
	 */
	public String toJsonString() {
		Gson gson = new Gson();
		String jsonString = gson.toJson(this);
		return jsonString;

	}

}
