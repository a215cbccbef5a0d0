/*
 * Describes one interactive game entry in a live room: its key, name, icon, link, display time,
 * launch type and level, plus an optional guide section. The KEY_TYPE_ constants give string
 * values for key. TYPE_APP and TYPE_H5 give the values 1 and 2 for type. Nothing here checks
 * either field.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 直播间 互动游戏返回实体
 */
public class LiveRoomGameEntity implements PtcBaseEntity {

    public static final String KEY_TYPE_DIGGAME = "digGame";
    public static final String KEY_TYPE_SHAKE = "shake";
    public static final String KEY_TYPE_DRAGON = "fightDragon";
    public static final String KEY_TYPE_NEWER = "newerTask";
    public static final String KEY_TYPE_DAILY = "dailyTask";

    /**
     * 1.native  2.h5
     */
    public static final int TYPE_APP = 1;
    public static final int TYPE_H5 = 2;

    // 表示游戏的唯一性标识
    public String key;
    // 内容 游戏名
    public String gameName;
    // 游戏icon
    public String icon;
    /* 跳转连接 */
    public String link;
    /* 展示时间 */
    public int showTime;
    // 1.native  2.h5
    public int type;
    // 1.未开启 2.已开启
    public int redPoint = -1;
    // 要占的星星图标
    public String starsIcon;
    // 等级
    public int level;

    // 是否开启引导，此字段为1时，其余字段才有效
    public int guideSwitch;
	// icon链接
    public String guideIcon;
	// 标签
    public String guideLetters;
	// 公告
    public String guideNotice;

    public LiveRoomGameEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
