/*
 * Collects the settings for entering a live room through constructors or chained setters, and
 * build turns them into an IEnterRoom through EnterRoomFactory. Context and a non-zero roomId must
 * be set before build, which throws otherwise. setRoomId, setKugouId and the List-taking list
 * setter recompute the list's current position. An entity passed through the other list overload
 * keeps its own position unless roomId or kugouId is set afterwards. build derives the interview
 * marker from the room id and forwards every field.
 */
package com.zaltatro.fanxing.enterproxy;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListEntity;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomListFactory;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;

import java.util.List;

/**
 * 设置 Context 及 roomId 后,即可<code>build</code>出<code>IEnterRoom</code>以<code>enter</code>。 <br>
 * 最终构建哪一种<code>IEnterRoom</code> :<br>
 * <ol>
 * <li>判断 Context  及  roomId   必须存在</li>
 * <li>互动直播间返回 <i>EnterStarInterviewLiveRoom</i></li>
 * <li>根据 liveStatus 及 <b>FanxingModeHelper.isEnabled()</b> 返回不同的  <i>IEnterRoom ( EnterFxLiveRoom / EnterFxMobileLiveRoom / EnterKugouLiveRoom / EnterKugouMobileLiveRoom)</i> </li>
 * </ol>
 */
public class EnterProxyBuilder implements PtcBaseEntity {
	/** at least ; Context and roomId must not be null. */
	private Context context;
	/** at least ; Context and roomId must not be null. */
	private int roomId;
	/**
	 * 直播间进入类型,可为普通进入，随机点歌，每日任务, <br>
	 * 详情查看{@link EnterType} 由{@link EnterKugouLiveRoom} 接收
	 */
	private EnterType enterType = EnterType.NORMAL;
	/**
	 * 附加标示 由{@link EnterKugouLiveRoom} 接收
	 */
	private int flag = -1;
	/** 来源 */
	private Source source;
	/** 是否为互动直播间. */
	private int isInterviewRoom = 0;
	/**
	 * 是否为手机直播间 <ol>
	 * <li><b>1</b>.代表是PC直播间</li>
	 * <li><b>2</b>.代表是手机直播间</li>
	 * </ol>
	 */
	private int liveStatus = 1;
	/** 如若是手机直播间,需穿一个列表集合用以进入手机直播间后滑动 */
	private MobileLiveRoomListEntity mobileLiveRoomListEntity;
	/**
	 * Copied into the factory's RoomInfo; EnterKugouLiveRoom hands it to SongNameChecker when it
	 * is not empty.
	 */
	private String songName;
	/** 直播间图片地址 */
	private String imgPath;
	/** 主播用户id */
	private long kugouId;

	public EnterProxyBuilder() {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * @param context
	 * @param roomId
	 * @param source: @Link Source
	 */
	public EnterProxyBuilder(Context context, int roomId, Source source) {
		// Defaults are the NORMAL enter type, flag -1 and live status 1 (PC), with no list, image
		// path, kugouId or song name.
		this(context, EnterType.NORMAL, -1, null, 0, 1, null, roomId, null, source);
	}

	/**
	 * @param context
	 * @param roomId
	 * @param source: 数据类型由@Link Source 中的 value 字段表示
	 */
	public EnterProxyBuilder(Context context, int roomId, int source) {
		// Source.from returns null for ids outside 1 to 19, so an unknown int leaves source null.
		this(context, EnterType.NORMAL, -1, null, 0, 1, null, roomId, null, Source.from(source));
	}
	
	public EnterProxyBuilder(Context context, EnterType enterType, int flag, String imgPath, long kugouId, int liveStatus,
			MobileLiveRoomListEntity mobileLiveRoomListEntity, int roomId, String songName, Source source) {
		super();
		this.context = context;
		this.enterType = enterType;
		this.flag = flag;
		this.imgPath = imgPath;
		this.kugouId = kugouId;
		this.liveStatus = liveStatus;
		this.mobileLiveRoomListEntity = mobileLiveRoomListEntity;
		this.roomId = roomId;
		this.songName = songName;
		this.source = source;
	}
	
	public EnterProxyBuilder setSource(Source source) {
		this.source = source;
		return this;
	}
		
	public EnterProxyBuilder setSource(int source) {
		this.source = Source.from(source);
		return this;
	}
	
	public EnterProxyBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * A null type keeps the current liveStatus; PC stores 1 and MOBILE stores 2.
	 */
	public EnterProxyBuilder setLiveRoomType(LiveRoomType type) {
		if (type != null) {
			this.liveStatus = type.getCode();
		}
		return this;
	}
	
	public EnterProxyBuilder setEnterType(EnterType enterType) {
		this.enterType = enterType;
		return this;
	}

	/**
	 * @param  enterType @Link EnterType
	 */
	public EnterProxyBuilder setEnterType(int enterType) {
		// Any code other than those of RANDOM, DAILY_TASK and ENCOUNTER maps to NORMAL.
		this.enterType = EnterType.fromCode(enterType);
		return this;
	}

	public EnterProxyBuilder setFlag(int flag) {
		this.flag = flag;
		return this;
	}

	public EnterProxyBuilder setImgPath(String imgPath) {
		this.imgPath = imgPath;
		return this;
	}

	public EnterProxyBuilder setKugouId(long kugouId) {
		this.kugouId = kugouId;
		checkLiveRoomPosition();
		return this;
	}

	public EnterProxyBuilder setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
		return this;
	}

	/**
	 * Wraps the rooms in a new entity marked as having no next page, then points its current
	 * position at the builder's room.
	 */
	public EnterProxyBuilder setMobileLiveRoomListEntity(List<RoomInfo> lists) {
		MobileLiveRoomListEntity coll = new MobileLiveRoomListEntity();
		coll.setLiveRoomLists(RoomListFactory.fromRoomInfos(lists));
		coll.setHasNextPage(false);
		this.mobileLiveRoomListEntity = coll;
		checkLiveRoomPosition();
		return this;
	}

	public EnterProxyBuilder setMobileLiveRoomListEntity(MobileLiveRoomListEntity mobileLiveRoomListEntity) {
		this.mobileLiveRoomListEntity = mobileLiveRoomListEntity;
		return this;
	}

	public EnterProxyBuilder setRoomId(int roomId) {
		this.roomId = roomId;
		checkLiveRoomPosition();
		return this;
	}

	/**
	 * Any parse failure, including null or non-numeric text, leaves the room id unchanged and
	 * returns this builder.
	 */
	public EnterProxyBuilder setRoomId(String roomId) {
		try {
			int room = Integer.parseInt(roomId);
			return setRoomId(room);
		} catch (Exception e) {
			return this;
		}
	}

	public EnterProxyBuilder setSongName(String songName) {
		this.songName = songName;
		return this;
	}

	/**
	 * Acts only when a list, a non-zero roomId and a non-zero kugouId are all present. For
	 * example, setting the list before both ids does nothing until the second of them is set.
	 */
	private void checkLiveRoomPosition() {
		if (mobileLiveRoomListEntity != null && roomId != 0 && kugouId != 0) {
			int pos = RoomListFactory.indexOfRoom(mobileLiveRoomListEntity.getmLiveRoomLists(), roomId, kugouId);
			mobileLiveRoomListEntity.setCurrentPosition(pos);
		}
	}

	public IEnterRoom build() {
		// A roomId of 0 counts as unset.
		if (context == null || roomId == 0) {
			throw new IllegalArgumentException("arg Context and roomId can't be null.");
		}
		// Recomputed on every build, so only this one room id is marked as an interview room,
		// whatever the earlier state.
		isInterviewRoom = roomId == 1017921 ? 1 : 0;
		return EnterRoomFactory.create(context, isInterviewRoom, roomId, liveStatus, enterType, flag,
				source,mobileLiveRoomListEntity, imgPath, kugouId, songName);
	}
}
