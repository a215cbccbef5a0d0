/*
 * Holds the label list that MvLabelProtocol fetches: a total plus Label items, each with an id, a
 * name and a status.
 */
package com.zaltatro.fanxing.pro.imp.mv;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

import java.util.List;

public class MvLabelEntity implements PtcBaseEntity {
    public int total;
    public List<Label> labelList;

    public MvLabelEntity() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public int getTotal() {
        return total;
    }

    public List<Label> getLabelList() {
        return labelList;
    }
    
    /**
     * Label is a non-static inner class, so each instance is bound to an enclosing MvLabelEntity.
     * Creating one therefore needs an outer instance, as in outer.new Label().
     */
    public class Label implements PtcBaseEntity {
        public long labelId;
        public String labelName;
        public int labelStatus;

        public Label() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }
}
