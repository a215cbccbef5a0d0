/*
 * Wraps a list of OtherMobileLiveLabel objects that the constructor starts as an empty ArrayList,
 * so getList returns an empty list rather than null until entries are added or the public field is
 * replaced.
 */
package com.zaltatro.fanxing.mobilelive.square.fragment;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class OtherMobileLiveLabelList implements PtcBaseEntity {

    public List<OtherMobileLiveLabel> list;

    public OtherMobileLiveLabelList() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        list = new ArrayList<>();
    }

    public List<OtherMobileLiveLabel> getList() {
        return list;
    }
}
