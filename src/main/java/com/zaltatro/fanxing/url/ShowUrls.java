package com.zaltatro.fanxing.url;

import com.zaltatro.common.config.RequestTag;

/**
 * The addresses of the live shows' protobuf requests (the 011 line's {@code pro.imp} protocols),
 * each a setting: {@code listen.fanxing.show.<name>} in config.properties, under {@link #BASE}.
 * {@code ProtocolClient} sends each request's path (its address less the base) in the envelope.
 */
public class ShowUrls {

    /** The protobuf server's base address; the paths below are under it. */
    public static final RequestTag BASE = new RequestTag("listen.fanxing.show.base");

    /** The developers' server that {@code ProtocolConfig.baseUrl} may name instead. */
    public static final RequestTag DEV_BASE = new RequestTag("listen.fanxing.show.devbase");

    public static final RequestTag CATEGORY_VIEWER_NUM = new RequestTag("listen.fanxing.show.categoryViewerNum");
    public static final RequestTag appGift = new RequestTag("listen.fanxing.show.appGift");
    public static final RequestTag banPlayer = new RequestTag("listen.fanxing.show.banPlayer");
    public static final RequestTag buyMount = new RequestTag("listen.fanxing.show.buyMount");
    public static final RequestTag cancelBan = new RequestTag("listen.fanxing.show.cancelBan");
    public static final RequestTag chartList = new RequestTag("listen.fanxing.show.chartList");
    public static final RequestTag delPhoto = new RequestTag("listen.fanxing.show.delPhoto");
    public static final RequestTag followUser = new RequestTag("listen.fanxing.show.followUser");
    public static final RequestTag getArea = new RequestTag("listen.fanxing.show.getArea");
    public static final RequestTag getClassify = new RequestTag("listen.fanxing.show.getClassify");
    public static final RequestTag getHotArea = new RequestTag("listen.fanxing.show.getHotArea");
    public static final RequestTag getPop = new RequestTag("listen.fanxing.show.getPop");
    public static final RequestTag getRich = new RequestTag("listen.fanxing.show.getRich");
    public static final RequestTag getRoomFans = new RequestTag("listen.fanxing.show.getRoomFans");
    public static final RequestTag getSong = new RequestTag("listen.fanxing.show.getSong");
    public static final RequestTag getStar = new RequestTag("listen.fanxing.show.getStar");
    public static final RequestTag getStarCardInfo = new RequestTag("listen.fanxing.show.getStarCardInfo");
    public static final RequestTag getUserCoin = new RequestTag("listen.fanxing.show.getUserCoin");
    public static final RequestTag getUserInfo = new RequestTag("listen.fanxing.show.getUserInfo");
    public static final RequestTag getVipInfo = new RequestTag("listen.fanxing.show.getVipInfo");
    public static final RequestTag giftList = new RequestTag("listen.fanxing.show.giftList");
    public static final RequestTag giftZip = new RequestTag("listen.fanxing.show.giftZip");
    public static final RequestTag guestInfo = new RequestTag("listen.fanxing.show.guestInfo");
    public static final RequestTag interviewBanner = new RequestTag("listen.fanxing.show.interviewBanner");
    public static final RequestTag interviewHistory = new RequestTag("listen.fanxing.show.interviewHistory");
    public static final RequestTag isSubscribe = new RequestTag("listen.fanxing.show.isSubscribe");
    public static final RequestTag liveHall = new RequestTag("listen.fanxing.show.liveHall");
    public static final RequestTag liveListByArea = new RequestTag("listen.fanxing.show.liveListByArea");
    public static final RequestTag liveListByLevel = new RequestTag("listen.fanxing.show.liveListByLevel");
    public static final RequestTag liveListByRegion = new RequestTag("listen.fanxing.show.liveListByRegion");
    public static final RequestTag liveListByStyle = new RequestTag("listen.fanxing.show.liveListByStyle");
    public static final RequestTag liveListByType = new RequestTag("listen.fanxing.show.liveListByType");
    public static final RequestTag login = new RequestTag("listen.fanxing.show.login");
    public static final RequestTag mount = new RequestTag("listen.fanxing.show.mount");
    public static final RequestTag notice = new RequestTag("listen.fanxing.show.notice");
    public static final RequestTag openLuck = new RequestTag("listen.fanxing.show.openLuck");
    public static final RequestTag openStarCard = new RequestTag("listen.fanxing.show.openStarCard");
    public static final RequestTag openVip = new RequestTag("listen.fanxing.show.openVip");
    public static final RequestTag personalStorage = new RequestTag("listen.fanxing.show.personalStorage");
    public static final RequestTag privateChat = new RequestTag("listen.fanxing.show.privateChat");
    public static final RequestTag roomBanner = new RequestTag("listen.fanxing.show.roomBanner");
    public static final RequestTag roomLive = new RequestTag("listen.fanxing.show.roomLive");
    public static final RequestTag roomStarInfo = new RequestTag("listen.fanxing.show.roomStarInfo");
    public static final RequestTag searchRoom = new RequestTag("listen.fanxing.show.searchRoom");
    public static final RequestTag sendGift = new RequestTag("listen.fanxing.show.sendGift");
    public static final RequestTag sendStorageGift = new RequestTag("listen.fanxing.show.sendStorageGift");
    public static final RequestTag setUserInfo = new RequestTag("listen.fanxing.show.setUserInfo");
    public static final RequestTag uploadFile = new RequestTag("listen.fanxing.show.uploadFile");
    public static final RequestTag viewerList = new RequestTag("listen.fanxing.show.viewerList");
    public static final RequestTag ADD_PHOTO = new RequestTag("listen.fanxing.show.addPhoto");
    public static final RequestTag DELETE_MOUNT = new RequestTag("listen.fanxing.show.deleteMount");
    public static final RequestTag GET_CARD_GIFT = new RequestTag("listen.fanxing.show.getCardGift");
    public static final RequestTag GET_FANS_LIST = new RequestTag("listen.fanxing.show.getFansList");
    public static final RequestTag GET_FOLLOW_LIST = new RequestTag("listen.fanxing.show.getFollowList");
    public static final RequestTag MESSAGE_CENTER = new RequestTag("listen.fanxing.show.messageCenter");
    public static final RequestTag MY_MOUNT_LIST = new RequestTag("listen.fanxing.show.myMountList");
    public static final RequestTag PHOTO_INFO_DEFAULT = new RequestTag("listen.fanxing.show.photoInfoDefault");
    public static final RequestTag PHOTO_INFO_TYPE_ONE = new RequestTag("listen.fanxing.show.photoInfoTypeOne");
    public static final RequestTag PHOTO_QUESTION = new RequestTag("listen.fanxing.show.photoQuestion");
    public static final RequestTag SET_CLOAKING = new RequestTag("listen.fanxing.show.setCloaking");
    public static final RequestTag STOP_USE_MOUNT = new RequestTag("listen.fanxing.show.stopUseMount");
    public static final RequestTag USE_MOUNT = new RequestTag("listen.fanxing.show.useMount");
}
