/*
 * Ranking data: an event number plus a list of entries giving each user's ids, nickname, logo, fan
 * and follower counts, and rich and star levels. Both classes override toString to print every
 * field, so an instance prints as readable text.
 */
package com.zaltatro.fanxing.mobilelive.viewer.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

 /** 排行榜
 *
 */
public class LiveRankingListInfo implements PtcBaseEntity {

    public long event;
    public List<LiveRankingInfo> rankingList;

     public LiveRankingListInfo() {
         if (SupportConfig.hackEnabled) {
             System.out.println(Hack.class);
         }
     }

     @Override
     public String toString() {
         // rankingList is printed through List.toString, which calls each entry's toString; a null
         // list prints as "null".
         return "LiveRankingListInfo{" +
                 "event=" + event +
                 ", rankingList=" + rankingList +
                 '}';
     }

     /**
      * Static nested, so entries exist independently of a LiveRankingListInfo.
      */
     public static class LiveRankingInfo implements PtcBaseEntity {
        public long fansCount;// 亲密度（贡献值）
        public long followersCount;// 被关注数量
        public String nickname;
        public long starsCount;
        public long userFxId;
        public long userKugouId;
        public String userLogo;
        public int richLevel;// 富人等级
        public int starLevel;// 星人等级

         public LiveRankingInfo() {
             if (SupportConfig.hackEnabled) {
                 System.out.println(Hack.class);
             }
         }

         @Override
         public String toString() {
             // String fields are wrapped in single quotes, and a null nickname or userLogo prints
             // as 'null'.
             return "LiveRankingListInfo{" +
                     "fansCount=" + fansCount +
                     ", followersCount=" + followersCount +
                     ", nickname='" + nickname + '\'' +
                     ", starsCount=" + starsCount +
                     ", userFxId=" + userFxId +
                     ", userKugouId=" + userKugouId +
                     ", userLogo='" + userLogo + '\'' +
                     ", richLevel=" + richLevel +
                     ", starLevel=" + starLevel +
                     '}';
         }
     }
}
