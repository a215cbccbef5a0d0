package com.zaltatro.android.userCenter;

import android.os.Bundle;

import com.zaltatro.ktv.android.zone.activity.FansFollowListFragment;

/**
 * The host's user-centre page of a player's fans, which the karaoke user space opens by this name
 * (arguments user_id, the player, and id_type): the karaoke list of that player's fans.
 */
public class OtherFansListFragment extends FansFollowListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getArguments().putInt("fans_follow_list_type", 0);
        getArguments().putInt("fans_follow_list_player_id", getArguments().getInt("user_id"));
        super.onCreate(savedInstanceState);
    }
}
