/*
 * Describes one programme-list entry, which the type field marks as a time placeholder, a content
 * row or a live row. Status, concert type and live type hold the numeric codes defined as
 * constants here. Every field has a getter, and all but typeName and liveType also have a setter.
 * Entries are built with the no-argument constructor and setters; getTestData shows the expected
 * layout, where each placeholder entry comes right before the row it heads.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KugouLivePlaybillEntity implements PtcBaseEntity, Serializable {

	/** 已上线 **/
	public static final int STATUS_ONLINE = 0;

	/** 即将上线 **/
	public static final int STATUS_ORDER = 1;

	/** 已下线(回顾) **/
	public static final int STATUS_REVIEW = 2;

	/** 演唱会(官方) **/
	public static final int CONCERTYPE_CONCERT = 1;
	/** 偶像演唱会 **/
	public static final int CONCERTYPE_STAR_EMCEE = 2;
	/**访谈类直播**/
	public static final int CONCERTYPE_INTERVIEW = 999;
	
	
	/** 所有类型 **/
	public static final int CONCERTYPE_ALL = -1;
	
	
	private String mvHash;

	/** 演唱会ID **/
	private long concertId;
	/** 演唱会地址 */
	private String heraldUrl;
	/** 回顾页面格接 */
	private String reviewUrl;
	/** 演唱会 类型-1：所有的列表 1：演唱会，2：偶像演唱会 */
	private int concertType;
	/** 是否有VIP标记 0 否 1是 */
	private int vipSwitch;
	/** 演唱会名称 */
	private String title;
	/** 演唱人 */
	private String singer;
	/** 开场时间 */
	private long startTime;
	/** 结束时间 */
	private long endTime;
	/** 封面图 */
	private String coverImg;
	/** 演唱会状态 0：已上线，1：即将上线，2：已下线（回顾）。 */
	private int status;
	/** 房间ID, 可以直接进入直播，或者抓去聊天服务器资源 */
	private long roomId;
	/** 预定件数 */
	private long subscribeCount;
	/** 在线人数 */
	private long onlineCount;
	/** 是否预订 */
	private boolean subscribe = false;
	/** 游戏打星数量 */
	private long starNum;
	/** 类型 0 时间占位 1 内容 2 直播*/
	private int type = TYPE_PLAYBILL_HEAD;
	/** h5页面开关 **/
	private int h5Switch;
	/** h5页面地址 url **/
	private String h5Url;
	
	/**
	 * liveType has no setter, so it keeps 0 unless the field is written directly. Compare it with
	 * LIVETYPE_CHATROOM (2) to detect a chat-room entry.
	 */
	private int liveType;
	/** 网页预约地址 **/
	private String bookingPageUrl;
	
	/** 播放量 **/
	private long  playNum;
	
	private String summaryContent;

	/**
	 * typeName has no setter either, so getTypeName returns null unless the field is written
	 * directly.
	 */
	private String typeName;

	/**
	 * type starts as TYPE_PLAYBILL_HEAD (0) from its initializer and subscribe starts as false, so
	 * a new entry counts as a time placeholder until setType changes it.
	 */
	public KugouLivePlaybillEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getPlayNum() {
		return playNum;
	}

	/**
	 * Accepts an int that is widened into the long field, so this setter can only store values
	 * from -2147483648 to 2147483647.
	 */
	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	public String getHeraldUrl() {
		return heraldUrl;
	}

	public void setHeraldUrl(String heraldUrl) {
		this.heraldUrl = heraldUrl;
	}

	public String getReviewUrl() {
		return reviewUrl;
	}

	public void setReviewUrl(String reviewUrl) {
		this.reviewUrl = reviewUrl;
	}

	public String getMvHash() {
		return mvHash;
	}

	public void setMvHash(String mvHash) {
		this.mvHash = mvHash;
	}

	public String getSummaryContent() {
		return summaryContent;
	}

	public void setSummaryContent(String summaryContent) {
		this.summaryContent = summaryContent;
	}

	/** 节目单时间占位 */
	public static final int TYPE_PLAYBILL_HEAD = 0;
	/** 节目单内容 */
	public static final int TYPE_PLAYBILL_CONTENT = 1;
	/** 节目单项目内容 */
	public static final int TYPE_PLAYBILL_LIVE = 2;

	/** 房间类型。聊天室类型  **/
	public static final int LIVETYPE_CHATROOM = 2;
	
	/**
	 * subscribe starts false from its initializer, so an entry reads as not booked until
	 * setSubscribe(true) is called.
	 */
	public boolean isSubscribe() {
		return subscribe;
	}

	public void setSubscribe(boolean subscribe) {
		this.subscribe = subscribe;
	}

	public int getType() {
		return type;
	}

	/**
	 * Any int is accepted. Only TYPE_PLAYBILL_HEAD, TYPE_PLAYBILL_CONTENT and TYPE_PLAYBILL_LIVE
	 * (0, 1, 2) are defined here.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public long getConcertId() {
		return concertId;
	}

	public void setConcertId(long concertId) {
		this.concertId = concertId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Not checked against STATUS_ONLINE, STATUS_ORDER or STATUS_REVIEW (0, 1, 2). A status never
	 * set reads 0, which equals STATUS_ONLINE.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public long getRoomId() {
		return roomId;
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public long getSubscribeCount() {
		return subscribeCount;
	}

	public void setSubscribeCount(long subscribeCount) {
		this.subscribeCount = subscribeCount;
	}

	public long getOnlineCount() {
		return onlineCount;
	}

	public void setOnlineCount(long onlineCount) {
		this.onlineCount = onlineCount;
	}

	public int getConcertType() {
		return concertType;
	}

	/**
	 * Not checked. concertType defaults to 0, which matches none of the CONCERTYPE constants (-1,
	 * 1, 2, 999).
	 */
	public void setConcertType(int concertType) {
		this.concertType = concertType;
	}

	public int getVipSwitch() {
		return vipSwitch;
	}

	public void setVipSwitch(int vipSwitch) {
		this.vipSwitch = vipSwitch;
	}

	public long getStarNum() {
		return starNum;
	}

	public void setStarNum(long starNum) {
		this.starNum = starNum;
	}


	public int getH5Switch() {
		return h5Switch;
	}

	public void setH5Switch(int h5Switch) {
		this.h5Switch = h5Switch;
	}

	public String getH5Url() {
		return h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public String	 getBookingPageUrl() {
		return bookingPageUrl;
	}

	public void setBookingPageUrl(String bookingPageUrl) {
		this.bookingPageUrl = bookingPageUrl;
	}


	public String getTypeName() {
		return typeName;
	}

	public int getLiveType() {
		return liveType;
	}

	/**
	 * Builds eight entries as four placeholder-and-row pairs. Each TYPE_PLAYBILL_HEAD entry
	 * carries only a start time and is followed by a row with the same start time. Pairs three and
	 * four repeat pairs one and two field for field, so the list holds duplicates. Rows with
	 * STATUS_ONLINE use TYPE_PLAYBILL_LIVE, and rows with STATUS_ORDER use TYPE_PLAYBILL_CONTENT.
	 */
	public static List<KugouLivePlaybillEntity> getTestData() {

		List<KugouLivePlaybillEntity> list = new ArrayList<KugouLivePlaybillEntity>();

		KugouLivePlaybillEntity item1 = new KugouLivePlaybillEntity();
		// A placeholder sets only startTime and type; every other field keeps its default, such as
		// concertId 0 and a null title.
		item1.setStartTime(1448001965000L);
		item1.setType(KugouLivePlaybillEntity.TYPE_PLAYBILL_HEAD);
		list.add(item1);

		KugouLivePlaybillEntity item2 = new KugouLivePlaybillEntity();
		item2.setConcertId(54);
		item2.setStatus(KugouLivePlaybillEntity.STATUS_ONLINE);
		item2.setCoverImg("http://images.example/fansbanner/20151120/20151120145447749319.jpg");
		item2.setRoomId(1075206);
		item2.setSinger("黄雅莉");
		item2.setStartTime(1448001965000L);
		item2.setTitle("黄雅莉演唱会");
		item2.setType(KugouLivePlaybillEntity.TYPE_PLAYBILL_LIVE);
		list.add(item2);

		KugouLivePlaybillEntity item3 = new KugouLivePlaybillEntity();
		item3.setStartTime(1448087722000L);
		item3.setType(KugouLivePlaybillEntity.TYPE_PLAYBILL_HEAD);
		list.add(item3);

		KugouLivePlaybillEntity item4 = new KugouLivePlaybillEntity();
		item4.setConcertId(1);
		item4.setStatus(KugouLivePlaybillEntity.STATUS_ORDER);
		item4.setCoverImg("http://images.example/fansbanner/20151113/20151113154122703647.jpg");
		item4.setRoomId(1075212);
		item4.setSinger("庾澄庆");
		item4.setStartTime(1448087722000L);
		item4.setTitle("庾澄庆北演唱会");
		item4.setType(KugouLivePlaybillEntity.TYPE_PLAYBILL_CONTENT);
		list.add(item4);

		KugouLivePlaybillEntity item5 = new KugouLivePlaybillEntity();
		item5.setStartTime(1448001965000L);
		item5.setType(KugouLivePlaybillEntity.TYPE_PLAYBILL_HEAD);
		list.add(item5);

		KugouLivePlaybillEntity item6 = new KugouLivePlaybillEntity();
		item6.setConcertId(54);
		item6.setStatus(KugouLivePlaybillEntity.STATUS_ONLINE);
		item6.setCoverImg("http://images.example/fansbanner/20151120/20151120145447749319.jpg");
		item6.setRoomId(1075206);
		item6.setSinger("黄雅莉");
		item6.setStartTime(1448001965000L);
		item6.setTitle("黄雅莉演唱会");
		item6.setType(KugouLivePlaybillEntity.TYPE_PLAYBILL_LIVE);
		list.add(item6);

		KugouLivePlaybillEntity item7 = new KugouLivePlaybillEntity();
		item7.setStartTime(1448087722000L);
		item7.setType(KugouLivePlaybillEntity.TYPE_PLAYBILL_HEAD);
		list.add(item7);

		KugouLivePlaybillEntity item8 = new KugouLivePlaybillEntity();
		item8.setConcertId(1);
		item8.setStatus(KugouLivePlaybillEntity.STATUS_ORDER);
		item8.setCoverImg("http://images.example/fansbanner/20151113/20151113154122703647.jpg");
		item8.setRoomId(1075212);
		item8.setSinger("庾澄庆");
		item8.setStartTime(1448087722000L);
		item8.setTitle("庾澄庆北演唱会");
		item8.setType(KugouLivePlaybillEntity.TYPE_PLAYBILL_CONTENT);
		list.add(item8);

		// Each call returns a new ArrayList, so a caller may change it without affecting later
		// calls.
		return list;
	}

}
