package com.zaltatro.fanxing.main.protocol;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * One column of the concert home: its name, description and cover, the kind of page it opens (concert type 1
 * the concert hall, 999 the star interviews, others the star-emcee list of that type), its state
 * (0 live, 1 upcoming, 2 review), the online count and the count of fans who back it.
 */
public class KugouLiveColumnEntity implements PtcBaseEntity {

    private String typeName;
    private String title;
    private String coverPic;
    private int concertType;
    private int liveType;
    private int status = -1;
    private int pNum;
    private int totalTouts;

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public int getConcertType() {
        return concertType;
    }

    public int getLiveType() {
        return liveType;
    }

    public int getStatus() {
        return status;
    }

    public int getpNum() {
        return pNum;
    }

    public int getTotalTouts() {
        return totalTouts;
    }
}
