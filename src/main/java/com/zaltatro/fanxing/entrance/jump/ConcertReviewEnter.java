/*
 * Starts the concert replay activity by copying the inherited concert fields into a fresh
 * KugouLiveConcert and passing it as a Serializable extra. No field is checked first, so zero or
 * null values reach the activity unchanged.
 */
package com.zaltatro.fanxing.entrance.jump;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.entrance.base.KanchangEntranceHandler;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing_v2.modules.kugoulive.review.KugouliveReviewPlayActivity;

/**
 * 由开场等入口进入演唱会回看。
 */
public class ConcertReviewEnter extends KanchangEntranceHandler {

    public ConcertReviewEnter() {
        super(1020);
        // Nuwa hotfix hook
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onEnter(Context ctx) {
        KugouLiveConcert bean = new KugouLiveConcert();
        bean.vipSwitch = enterRoomCondition;
        bean.starNum = starNum;
        bean.startTime = startTime;
        bean.summaryContent = summaryContent;
        bean.coverImg = coverImg;
        bean.concertId = concertId;
        Intent data = new Intent(ctx, KugouliveReviewPlayActivity.class);
        Bundle bd = new Bundle();
        bd.putSerializable("kugouliveReviewEntity", bean);
        data.putExtras(bd);
        // No FLAG_ACTIVITY_NEW_TASK is set here, unlike LoginEnter or MallHomeEnter, so ctx has to
        // be one that can start an activity without it, such as an Activity.
        ctx.startActivity(data);
    }

}
