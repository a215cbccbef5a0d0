/*
 * Holds one song search result. It has hashes for the standard, 320, sq, m4a and MV variants, with
 * sizes for the standard, 320 and m4a ones. It also holds the duration, bitrate, extension, name,
 * newness flag and ownership code. Every field starts null or 0 until assigned.
 */
package com.zaltatro.fanxing.liveroom.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * 搜索歌曲实体
 *
 */
public class SearchSongInfoEntity implements PtcBaseEntity {
    public String hash;
    public String s320hash;
    //自定义的,我们的服务端有的时候会在某些情况下给官网sqhash
    public String sqhash;
    //时长 秒
    public long timelength;
    public long size;
    public int bitrate;
    public String extname;
    //歌名
    public String filename;
    //1:新歌 0: 非新歌
    public int isnew;
    public int owner;//0,非正版，１原创，２正版导入,3DJ创作者 
    public int s320size;
    public String mvhash;

    // m4a
    public String m4ahash;
   public long m4asize;
   
    public SearchSongInfoEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

}
