/*
 * Plain data holder for one ad's exposure statistics: an id, a title, and separate offline and
 * online counts, with a bracketed debug string of all four.
 */
package com.zaltatro.android.netmusic.discovery.stats;

/**
 * 曝光统计 实体
 */
public class ExposureItem {

    public int exposureId;
    public String title;
    public int offlineCount;
    public int onlineCount;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append("ID:").append(exposureId)
                .append(",").append("TITLE:").append(title)
                .append(",").append("OFFLINE:").append(offlineCount)
                .append(",").append("ONLINE:").append(onlineCount)
                .append("]");
        return sb.toString();
    }

}
