package com.zaltatro.android.netmusic.bills.rankinglist;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The issues ("volumes") of a chart that comes out in issues, by year: the server's answer
 * (status, error) and its data.
 */
public class RankingVolumeList {

    private int status;
    private int errorCode;
    private String error;
    private StagingData data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setError(String error) {
        this.error = error;
    }

    public StagingData getData() {
        return data;
    }

    public void setData(StagingData data) {
        this.data = data;
    }

    /** The issues of each year (the newest year first) and when the list was made. */
    public class StagingData {
        private int timestamp;
        private TreeMap<String, ArrayList<VolumeItem>> infos;

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public void setInfos(TreeMap<String, ArrayList<VolumeItem>> infos) {
            this.infos = infos;
        }

        public TreeMap<String, ArrayList<VolumeItem>> getVolumeMap() {
            return infos;
        }
    }

    /** One issue: its id (what the chart's song list asks for) and its name. */
    public class VolumeItem {
        private String volId;
        private String volName;

        public void setVolId(String volId) {
            this.volId = volId;
        }

        public void setVolName(String volName) {
            this.volName = volName;
        }

        public String getVolumeId() {
            return volId;
        }

        public String getVolumeName() {
            return volName;
        }
    }
}
