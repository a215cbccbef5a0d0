/*
 * Holds one interview history page response: a count and a list of ShowDetail entries, each
 * returned as stored by its getter.
 */
package com.zaltatro.fanxing.pro.imp.interview;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class SGetInterviewList implements PtcBaseEntity {
    public int count;
    public List<ShowDetail> showDetail;

    public List<ShowDetail> getShowDetailList() {
        return showDetail;
    }

    public int getCount() {
        return count;
    }
}
