/*
 * Serializable record of one recorded MV; ShootMvManager keeps these in memory and passes one to
 * MvCompositeActivity as the "mvEntity" intent extra, which needs Serializable.
 */
package com.zaltatro.fanxing.liveroom.activity.mv;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveMvEntity implements PtcBaseEntity, Serializable {
	public long mvId;
	public long videoId;//上传合成的id
	public long actorUserId;//主播的userId
	public String actorName;//主播名
	public long directorUserId;//自己的userId
	public String directorName;//自己的的名称
	public String title;//作品标题
	public String descript;//视频描述
	public List<Long> labelIds;//标签id
	public int duration;//视频时长
	public String hashValue;//hash值
	public int size;//文件大小
	public String thumbUrl;//封面地址
	public String mp4Url;//mp4地址
	/**
	 * ShootMvManager treats values 0 to 4 as pending, rendering, ready, failed and done.
	 */
	public int status;//状态
	public long roomId;//记录的房间号
	public long addTime;//记录的生成时间
	/**
	 * Leaves mvId, roomId, addTime, descript and mp4Url at their defaults and starts labelIds as
	 * an empty list; the no-argument constructor leaves labelIds null.
	 */
	public SaveMvEntity(long videoId, String title, String actorName, long actorUserId,
			String directorName, long directorUserId,
			int duration, String hashValue, int size, String thumbUrl,
			int status) {
		super();
		this.videoId = videoId;
		this.title = title;
		this.actorName = actorName;
		this.actorUserId = actorUserId;
		this.directorName = directorName;
		this.directorUserId = directorUserId;
		this.duration = duration;
		this.hashValue = hashValue;
		this.size = size;
		this.thumbUrl = thumbUrl;
		this.status = status;
		labelIds = new ArrayList<Long>();
	}

	public SaveMvEntity() {
		super();
	}

	@Override
	public String toString(){
		// Builds JSON-like text by hand. String fields are wrapped in quotes without escaping, so
		// a null actorName prints as "actorName":"null". labelIds, descript, mp4Url and addTime
		// are left out.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"mvId\":").append(mvId).append(",");
		sb.append("\"videoId\":").append(videoId).append(",");
		sb.append("\"actorUserId\":").append(actorUserId).append(",");
		sb.append("\"actorName\":").append("\"").append(actorName).append("\",");
		sb.append("\"directorUserId\":").append(directorUserId).append(",");
		sb.append("\"directorName\":").append("\"").append(directorName).append("\",");
		sb.append("\"title\":").append("\"").append(title).append("\",");
		sb.append("\"duration\":").append(duration).append(",");
		sb.append("\"hashValue\":").append("\"").append(hashValue).append("\",");
		sb.append("\"size\":").append(size).append(",");
		sb.append("\"thumbUrl\":").append("\"").append(thumbUrl).append("\",");
		sb.append("\"status\":").append(status).append(",");
		sb.append("\"roomId\":").append(roomId);
		sb.append("}");
		return sb.toString();
	}
	
}
