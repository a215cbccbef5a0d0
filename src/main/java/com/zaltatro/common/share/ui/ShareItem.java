package com.zaltatro.common.share.ui;

/** One platform on a share panel: its icon, its name and the type the share code switches on. */
public class ShareItem {
    private int iconResId;
    private String title;
    private int type;

    public ShareItem(int iconResId, String title, int type) {
        this.iconResId = iconResId;
        this.title = title;
        this.type = type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
