package com.zaltatro.common.entity;

/** What a notification of the app shows: its id, icon picture, title and text. */
public class KGNotificationInfo {

    private int notificationId;
    private String iconPath;
    private String title;
    private String content;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    /** The same as {@link #setNotificationId(int)}: the kind of notification is its id. */
    public void setType(int type) {
        this.notificationId = type;
    }

    /** The icon picture's file; empty for the app's icon. */
    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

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
}
