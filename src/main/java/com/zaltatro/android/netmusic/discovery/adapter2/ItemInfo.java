package com.zaltatro.android.netmusic.discovery.adapter2;

import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicEntity;
import com.zaltatro.android.netmusic.discovery.DetailEntity;
import com.zaltatro.android.netmusic.discovery.recommend.RecommendPlaylist;

/**
 * What a card of the recommend page shows of its item: picture, title, subtitle, date and count,
 * with the item itself (handed to the page's listener when the card is tapped).
 */
public class ItemInfo {

    public String iconUrl;
    public String title;
    public String subtitle;
    public String dateTime;
    public int count;
    public Object data;

    /** A playlist: its cover, name, intro and play count. */
    public static ItemInfo from(DetailEntity.PlaylistItem playlist) {
        ItemInfo info = new ItemInfo();
        info.iconUrl = playlist.imageUrl;
        info.title = playlist.name;
        info.subtitle = playlist.intro;
        info.dateTime = playlist.publishTime;
        info.count = playlist.playCount;
        info.data = playlist;
        return info;
    }

    /** A video list: its banner, title, description, publish time and hot count. */
    public static ItemInfo from(DetailEntity.MvListItem mvList) {
        ItemInfo info = new ItemInfo();
        info.iconUrl = mvList.mobileBanner;
        info.title = mvList.title;
        info.subtitle = mvList.desc;
        info.dateTime = mvList.publicTime;
        info.count = mvList.hotNum;
        info.data = mvList;
        return info;
    }

    /** A topic: its picture, title and publish time (shown as the subtitle). */
    public static ItemInfo from(SelectedTopicEntity topic) {
        ItemInfo info = new ItemInfo();
        info.iconUrl = topic.getImgUrl();
        info.title = topic.getTitle();
        info.subtitle = topic.getPublishTime();
        info.dateTime = topic.getPublishTime();
        info.data = topic;
        return info;
    }

    /** A playlist recommended to the user: its cover, name, intro and play count. */
    public static ItemInfo from(RecommendPlaylist playlist) {
        ItemInfo info = new ItemInfo();
        info.iconUrl = playlist.imgUrl;
        info.title = playlist.title;
        info.subtitle = playlist.intro;
        info.dateTime = playlist.publishTime;
        info.count = playlist.playCount;
        info.data = playlist;
        return info;
    }
}
