package com.zaltatro.android.userCenter;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.fanxing.information.activity.InformationMyInfoFragment;

/**
 * The host's page of another user, which the karaoke space opens by this name (arguments source
 * and guest_user_id, the user's id): the live shows' page of that user as a guest page, which
 * loads him by that id.
 */
public class GuestUserinfoMainFragment extends InformationMyInfoFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getArguments().putBoolean("isFromKgGuest", true);
        super.onViewCreated(view, savedInstanceState);
    }
}
