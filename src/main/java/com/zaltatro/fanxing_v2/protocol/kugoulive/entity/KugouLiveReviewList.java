/*
 * Wraps a list of KugouLiveReview records. The constructor creates an empty ArrayList, so getList
 * returns an empty list rather than null unless the public field is reassigned.
 */
package com.zaltatro.fanxing_v2.protocol.kugoulive.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class KugouLiveReviewList implements PtcBaseEntity {

    public KugouLiveReviewList() {
        System.out.println(Hack.class);
        list = new ArrayList<KugouLiveReview>();
    }
    public List<KugouLiveReview> list;

    public List<KugouLiveReview> getList() {
        return list;
    }
}
