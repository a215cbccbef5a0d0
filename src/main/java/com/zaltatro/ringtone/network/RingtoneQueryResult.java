/*
 * Holder for a ringtone query response, exposed through public fields that callers fill and read.
 * The two validity checks share the success code "000000" but differ on emptiness: the ringtone
 * list may be empty, but the image list may not.
 */
package com.zaltatro.ringtone.network;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.model.ImageRingtone;
import com.zaltatro.ringtone.model.OrderResponse;
import com.zaltatro.ringtone.model.RingtoneExtra;

import java.util.List;

public class RingtoneQueryResult {

    public String resCode;

    public String message;

    public String requestId, timestamp;

    public List<Ringtone> ringtoneItems;

    public List<ResultEntry> ringtoneList;


    public List<RingtoneExtra> extraList;
    
    public List<ImageRingtone> imageRingtoneList;

    /**
     * True for an empty ringtoneList as long as it is non-null and resCode is "000000".
     */
    public boolean isValidRingtoneList() {
        return resCode != null && resCode.equals("000000") && ringtoneList != null;
    }
    
    /**
     * Requires at least one image ringtone; a null or empty list is invalid even with code
     * "000000".
     */
    public boolean isValidImageList() {
        return resCode != null && resCode.equals("000000") && imageRingtoneList!=null && imageRingtoneList.size()!=0;
    }
    
    /**
     * Entry of ringtoneList that keeps its own level field, overriding the getLevel and setLevel
     * of OrderResponse.
     */
    public static class ResultEntry extends OrderResponse {
        private int categoryId;

        private String name;

        private String imageUrl;

        private int total;

        private int count;

        private String title;

        private String path;

        private int level;

        /**
         * categoryId, name and imageUrl have no setters in this class.
         */
        public int getCategoryId() {
            return categoryId;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public void setLevel(int level) {
            this.level = level;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

    }
}
