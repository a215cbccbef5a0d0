package com.zaltatro.ktv.android.song.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.PlaybackListHost;

/**
 * The chorus page that the chorus entrances open (001 app/entrance ChorusTabEntrance,
 * KanchangChorusEntrance, page 2015). Its list is the first commit's chorus page
 * {@link ChorusWithStarFragment} (the songs to sing with a star), a {@link PlaybackListHost}
 * that this page hands its image loader and its title taps to. The entrances' tab index
 * (KtvIntent.KEY_TAB_INDEX: 0 the chorus home, 1 the chorus hall) names pages that no folder
 * holds besides that list, so every index shows it.
 */
public class ChorusMainFragment extends KtvBaseTitleFragment {

    private static final String TAG_LIST = "chorus_with_star";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_chorus_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        getTitleBar().setTitle(getString(R.string.ktv_chorus_main_title));
        FragmentManager manager = getChildFragmentManager();
        if (manager.findFragmentByTag(TAG_LIST) == null) {
            ChorusWithStarFragment list = new ChorusWithStarFragment();
            // The list releases the loader when its view goes away.
            list.setImageLoader(new ImageLoader(getActivity(), "ktv_image"));
            manager.beginTransaction().add(R.id.ktv_chorus_main_container, list, TAG_LIST)
                    .commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
    }

    @Override
    public void onTitleClick() {
        Fragment list = getChildFragmentManager().findFragmentByTag(TAG_LIST);
        if (list instanceof PlaybackListHost) {
            ((PlaybackListHost) list).scrollToTop();
        }
    }

    @Override
    protected void onSkinChanged(int changeType) {
        super.onSkinChanged(changeType);
        Fragment list = getChildFragmentManager().findFragmentByTag(TAG_LIST);
        if (list instanceof PlaybackListHost) {
            ((PlaybackListHost) list).onSkinChanged();
        }
    }
}
