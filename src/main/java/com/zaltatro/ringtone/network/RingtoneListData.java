package com.zaltatro.ringtone.network;

import com.zaltatro.ringtone.model.ColorRingtone;

import java.util.List;

/**
 * The colour-ring tab's list as the server sends it: the charts that head it, a page of colour
 * rings and the next page's address (none on the last).
 */
public class RingtoneListData {
    public int status;
    public List<RingtoneListItem> charts;
    public List<ColorRingtone> ringtones;
    public String nextPage;

    /** The list arrived (status 1). */
    public boolean isSuccess() {
        return status == 1;
    }

    /** A further page arrived: status 1 with its colour rings. */
    public boolean isPageSuccess() {
        return status == 1 && ringtones != null;
    }

    /** A chart above the list: its id and name. */
    public static class RingtoneListItem {
        private int chartId;
        private String chartName;

        public int getChartId() {
            return chartId;
        }

        public String getChartName() {
            return chartName;
        }
    }
}
