/*
 * Holds one room's stream description parsed from JSON: per-protocol address lists, a status and a
 * region id. newInstance fills the lists, then nextStreamSrc picks the list that matches
 * streamType as candidateSrc. rewind then resets the cursor, so the first nextStreamSrc call
 * afterwards returns the first address. getStreamAddr prefers that candidate list over streamAddr,
 * and getStreamName falls back to stream when streamName is empty.
 */
package com.zaltatro.fanxing.pro.getstream;

import android.text.TextUtils;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Desc 流信息
 * 
 * 
 */
public class LiveStreamInfo implements PtcBaseEntity {

	private String stream;// 房间唯一标识(flash方式拉流)
	private String streamName;// 流名称(其它方式拉流)
	private int status;// 流状态
	private int sid;// 视频区域ID
	private List<String> rtmp; // rtmp格式的多状流地址
	private List<String> httpflv; // httpflv格式的多状流地址
	private List<String> hls; // hls格式的多状流地址
	private List<String> p2p; // p2p格式的多状流地址
	private List<String> streamAddr; // 解析后地址地址

	private int streamType;
	private List<String> candidateSrc;

	private int index;

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSid() {
		return sid;
	}

	public int getStatus() {
		return status;
	}

	public void setStreamAddr(List<String> streamAddr) {
		this.streamAddr = streamAddr;
	}

	public String getStreamName() {
		return TextUtils.isEmpty(streamName) ? stream : streamName;
	}

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}

	public List<String> getStreamAddr() {
		// 多候选优先
		if (candidateSrc != null && !candidateSrc.isEmpty()) {
			return candidateSrc;
		}
		return streamAddr;

	}

	/**
	 * 是否是flash拉流 true-flash拉流 false-其它方式拉流
	 */
	public boolean isFlashStream() {
		return !TextUtils.isEmpty(stream);
	}

	public LiveStreamInfo() {
	}

	/**
	 * Returns null for a null object; absent numeric fields become 0.
	 */
	public static LiveStreamInfo newInstance(JSONObject object, int streamType) {
		if (object != null) {
			LiveStreamInfo streamInfo = new LiveStreamInfo();
			streamInfo.streamType = streamType;
			streamInfo.stream = object.optString("stream");
			streamInfo.status = object.optInt("status");
			streamInfo.sid = object.optInt("sid");

			JSONArray rtmpArr = object.optJSONArray("rtmp");
			JSONArray httpflvArr = object.optJSONArray("httpflv");
			JSONArray hlsArr = object.optJSONArray("hls");
			JSONArray p2pArr = object.optJSONArray("p2p");

			// A protocol missing from the JSON leaves its list null, which makes nextStreamSrc
			// return null for that protocol.
			if (rtmpArr != null) {
				streamInfo.rtmp = new ArrayList<String>(rtmpArr.length());
				jsonArray2List(streamInfo.rtmp, rtmpArr);
			}
			if (httpflvArr != null) {
				streamInfo.httpflv = new ArrayList<String>(httpflvArr.length());
				jsonArray2List(streamInfo.httpflv, httpflvArr);
			}

			if (hlsArr != null) {
				streamInfo.hls = new ArrayList<String>(hlsArr.length());
				jsonArray2List(streamInfo.hls, hlsArr);
			}

			if (p2pArr != null) {
				streamInfo.p2p = new ArrayList<String>(p2pArr.length());
				jsonArray2List(streamInfo.p2p, p2pArr);
			}
			// Called to set candidateSrc; the address it returns is discarded, and the index step
			// it makes is undone by rewind.
			streamInfo.nextStreamSrc();
			streamInfo.rewind();
			return streamInfo;
		}
		return null;
	}

	private static void jsonArray2List(List<String> list, JSONArray array) {
		if (list == null || array == null) {
			return;
		}

		int len = array.length();
		for (int i = 0; i < len; i++) {
			String item = array.optString(i);
			// Empty entries are dropped, so list positions can differ from JSON array positions.
			if (!TextUtils.isEmpty(item)) {
				list.add(item);
			}
		}
	}

	public String nextStreamSrc() {
		if (streamType == StreamConfig.PROTOCOL_RTMP) {
			candidateSrc = rtmp;
		} else if (streamType == StreamConfig.PROTOCOL_HTTPFLV) {
			candidateSrc = httpflv;
		} else if (streamType == StreamConfig.PROTOCOL_HLS) {
			candidateSrc = hls;
		} else if (streamType == StreamConfig.PROTOCOL_P2P) {
			candidateSrc = p2p;
		} else {
			candidateSrc = null;
		}

		// Example with hls = [a, b] and streamType PROTOCOL_HLS: calls return a, then b, then null
		// until rewind sets index back to 0. An unknown streamType clears candidateSrc and returns
		// null.
		if (candidateSrc != null && !candidateSrc.isEmpty() && index >= 0 && index <= candidateSrc.size() - 1) {
			return candidateSrc.get(index++);
		}
		return null;
	}

	public void rewind() {
		index = 0;
	}
}
