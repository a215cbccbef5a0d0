/*
 * Settings for one section header: the title, an icon URL or a drawable id, whether a network icon
 * is used, and whether each divider is hidden.
 */
package com.zaltatro.android.netmusic.discovery.viewholder;

/**
 * Header Data
 */
public class HeaderData {
    public String iconUrl;
    /**
     * The left drawable for headers without a network icon; 0 means none.
     */
    public int drawableId;
    public String title;
    public boolean isNetIcon;
    public boolean hideDividerDown;
    public boolean hideDividerUp;

    public HeaderData(String _title,
                      String _icon_url,
                      int _drawableId,
                      boolean _is_net_icon) {
        // Hides the lower divider and shows the upper one.
        this(_title, _icon_url, _drawableId, _is_net_icon, true, false);
    }

    public HeaderData(String _title,
                      String _icon_url,
                      int _drawableId,
                      boolean _is_net_icon,
                      boolean _hide_divider_down) {
        // hideDividerUp is not assigned here, so it keeps its default of false.
        title = _title;
        iconUrl = _icon_url;
        drawableId = _drawableId;
        isNetIcon = _is_net_icon;
        hideDividerDown = _hide_divider_down;
    }

    public HeaderData(String _title,
                      String _icon_url,
                      int _drawableId, boolean _is_net_icon,
                      boolean _hide_divider_down, boolean _hide_divider_up) {
        title = _title;
        iconUrl = _icon_url;
        drawableId = _drawableId;
        isNetIcon = _is_net_icon;
        hideDividerDown = _hide_divider_down;
        hideDividerUp = _hide_divider_up;
    }
}
