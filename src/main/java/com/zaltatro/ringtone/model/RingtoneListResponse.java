package com.zaltatro.ringtone.model;

import java.util.List;

/** A topic's page of ringtones with the topic's pictures, as the server sends it. */
public class RingtoneListResponse {
    private List<ImageRingtone> ringtones;
    private TopicInfo topicInfo;

    public List<ImageRingtone> getRingtones() {
        return ringtones;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    /** How many ringtones this page holds. */
    public int getCount() {
        return ringtones == null ? 0 : ringtones.size();
    }

    /** The topic's pictures: large, small and the default one. */
    public static class TopicInfo {
        private String bigPicUrl;
        private String smallPicUrl;
        private String defaultPicUrl;

        public String getBigPicUrl() {
            return bigPicUrl;
        }

        public String getSmallPicUrl() {
            return smallPicUrl;
        }

        public String getDefaultPicUrl() {
            return defaultPicUrl;
        }
    }
}
