package com.zaltatro.ringtone.share.entry;

import android.text.TextUtils;

/**
 * What a ringtone share sends: title, text, the page it links to, the cover picture and, for a
 * song, the sound's address (without one the share is a web page).
 */
public class ShareEntry {

    private String title;
    private String content;
    private String summary;
    private String desc;
    private String targetUrl;
    private String imageUrl;
    private String audioUrl;
    private boolean local;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The text of a Weibo post. */
    public String getWeiboContent() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** The page the share links to. */
    public String getTargetUrl() {
        return targetUrl;
    }

    public void setUrl(String url) {
        this.targetUrl = url;
    }

    /** The cover picture. */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.imageUrl = coverUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /** Whether the sound is a file on this phone. */
    public void setLocal(boolean local) {
        this.local = local;
    }

    /** Shared as a link to the page when there is no sound to play. */
    public boolean isWebPage() {
        return TextUtils.isEmpty(audioUrl);
    }

    public String formatDescription(String text) {
        return text == null ? "" : text;
    }

    public String formatWeiboText(String text) {
        return text == null ? "" : text;
    }
}
