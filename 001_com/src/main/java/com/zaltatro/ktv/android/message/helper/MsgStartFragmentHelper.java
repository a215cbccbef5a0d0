/*
 * Routes a tap on a message-center entry to the matching message screen, keyed by the entry's tag
 * string. onItemClick returns at once for a null entry. Otherwise it runs the login check, records
 * one statistics event and opens one fragment through the calling fragment's startFragment. The
 * three comment-style tags share one tab fragment and one statistics event, and differ only in the
 * tabIndex they put in a new Bundle. A tag that matches none of the six branches opens nothing,
 * after the login check has already run.
 */
package com.zaltatro.ktv.android.message.helper;

import android.os.Bundle;

import com.zaltatro.common.msgcenter.activity.BaseMsgCenterFragment;
import com.zaltatro.common.msgcenter.activity.MsgCenterItemClickListener;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.ktv.android.common.util.ActivityLoginChecker;
import com.zaltatro.ktv.android.message.activity.MessageRankRemindFragment;
import com.zaltatro.ktv.android.message.activity.MessageSendGiftFragment;
import com.zaltatro.ktv.android.message.activity.MessageSystemFragment;
import com.zaltatro.ktv.android.message.activity.MessageTabFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class MsgStartFragmentHelper implements MsgCenterItemClickListener {

    public void onItemClick(BaseMsgCenterFragment fragment, MsgEntity msgEntity) {
        if (msgEntity == null) {
            return;
        } else {
            // The login check runs before the tag is read, so it happens for every non-null entry,
            // including one whose tag matches no branch.
            ActivityLoginChecker.check(fragment.getContext());

            // Stays null for the first three tags, so those fragments start with no arguments.
            Bundle data = null;
            String tag = msgEntity.tag;

            if (tag.equals("kassi")) {
                //k消息助手
                KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_ktvassistant");
                fragment.startFragment(MessageSystemFragment.class, data);
            } else if(tag.equals("kgift")){
                //送礼
                KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_ktvsendgift");
                fragment.startFragment(MessageSendGiftFragment.class, data);
            } else if(tag.equals("krank")){
                //榜单
                KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_ktvrank");
                fragment.startFragment(MessageRankRemindFragment.class, data);
            } else if(tag.equals("k_for")){
                KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_ktvcomment");
                // Each of the last three branches builds its own Bundle. For example, tag "k_for"
                // gives tabIndex 1, "k_review" gives 0 and "k_star" gives 2, all opening the same
                // tab fragment.
                data = new Bundle();
                data.putInt("tabIndex",1);
                fragment.startFragment(MessageTabFragment.class, data);
            } else if(tag.equals("k_review")){
                KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_ktvcomment");
                data = new Bundle();
                data.putInt("tabIndex", 0);
                fragment.startFragment(MessageTabFragment.class, data);
            } else if(tag.equals("k_star")){
                KtvStatistics.onEvent(fragment.getContext(), "ktv_info_click_ktvcomment");
                data = new Bundle();
                data.putInt("tabIndex",2);
                fragment.startFragment(MessageTabFragment.class, data);
            }

        }
    }

}
