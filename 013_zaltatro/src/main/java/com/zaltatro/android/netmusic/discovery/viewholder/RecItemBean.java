/*
 * Flattens the various discovery data types into one display bean with an icon URL, name,
 * subtitle, time, online count and the source object in entity, so one row layout can show any of
 * them. Each from method copies the fields its type has and passes null or 0 for the rest.
 * fromRecItem picks which of them to call from whichever member of a RecItem is set.
 */
package com.zaltatro.android.netmusic.discovery.viewholder;

import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.Album;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.Banner;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.Radio;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.RankList;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.RecItem;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.SongGroup;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.TopicList;
import com.zaltatro.android.netmusic.discovery.DiscoveryRecData.Video;
import com.zaltatro.framework.common.utils.ValueUtils;

public class RecItemBean {

    public String iconUrl;

    public String name;

    public String subName;

    public String time;

    public int onlineCount;

    /**
     * The original object, kept for click handling and for type checks with instanceof.
     */
    public Object entity;

    public RecItemBean(String iconUrl, String name, String subName, String time, int onlineCount, Object typeEntity) {
        this.iconUrl = iconUrl;
        this.name = name;
        this.subName = subName;
        this.time = time;
        this.onlineCount = onlineCount;
        this.entity = typeEntity;
    }

    public RecItemBean() {

    }

    /**
     * bean must not be null, because its members are read before any check. Members are tried in a
     * fixed order: album, songGroup, playlist, subItem, video, rankList, topicList. A RecItem with
     * both an album and a video therefore becomes an album bean, and with none set the result is
     * null. fromRadio and fromBanner are not called from here.
     */
    public static RecItemBean fromRecItem(RecItem bean) {
        RecItemBean tempBean = null;
        if (bean.album != null) {
            tempBean = RecItemBean.fromAlbum(bean.album);
        } else if (bean.songGroup != null) {
            tempBean = RecItemBean.fromSongGroup(bean.songGroup);
        } else if (bean.playlist != null) {
            tempBean = RecItemBean.fromPlaylist(bean.playlist);
        } else if (bean.subItem != null) {
            // The nested item is converted by the same rules, and the outer coverUrl is applied
            // afterwards, so it wins over the inner one.
            tempBean = RecItemBean.fromRecItem(bean.subItem);
        } else if (bean.video != null) {
            tempBean = RecItemBean.fromVideo(bean.video);
        } else if (bean.rankList != null) {
            tempBean = RecItemBean.fromRankList(bean.rankList);
        } else if (bean.topicList != null) {
            tempBean = RecItemBean.fromTopicList(bean.topicList);
        }
        if(bean != null && tempBean != null && ValueUtils.isNotEmpty(bean.coverUrl)) {
            tempBean.iconUrl = bean.coverUrl;
        }
        return tempBean;
    }

    public static RecItemBean fromSongGroup(SongGroup bean) {
        // Only song groups carry an online count; every other factory passes 0.
        return new RecItemBean(bean.imgUrl, bean.name, null, null, bean.onlineCount, bean);
    }

    public static RecItemBean fromAlbum(Album bean) {
        return new RecItemBean(bean.imgUrl, bean.name, bean.subName, bean.time, 0, bean);
    }

    public static RecItemBean fromPlaylist(Playlist bean) {
        return new RecItemBean(bean.imgUrl, bean.name, null, null, 0, bean);
    }

    public static RecItemBean fromRadio(Radio bean) {
        return new RecItemBean(bean.imgUrl, bean.name, null, null, 0, bean);
    }

    public static RecItemBean fromVideo(Video bean) {
        return new RecItemBean(bean.imgUrl, bean.name, null, bean.time, 0, bean);
    }

    public static RecItemBean fromRankList(RankList bean) {
        return new RecItemBean(bean.imgUrl, bean.name, null, null, 0, bean);
    }

    public static RecItemBean fromTopicList(TopicList bean) {
        return new RecItemBean(bean.imgUrl, bean.name, bean.subName, bean.time, 0, bean);
    }

    public static RecItemBean fromBanner(Banner bean) {
        return new RecItemBean(bean.imgUrl, bean.name, bean.subName, null, 0, bean);
    }

}
