/*
 * Event with command code 4 that carries a TipVoteEntity. The constructor stores the given
 * reference, null included, and the getter returns that same object, since nothing else assigns
 * the field.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.TipVoteEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;

public class CTCurrentVoteEvent extends KugouLiveEvent {

    private TipVoteEntity mVoteDateEntity;

    public TipVoteEntity getVoteDateEntity() {
        return mVoteDateEntity;
    }

    public CTCurrentVoteEvent(TipVoteEntity entity) {
        super(4);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.mVoteDateEntity = entity;
    }
}
