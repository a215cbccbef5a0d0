/*
 * Fragment that hosts a song contribution panel. onCreate builds a SongContributionDelegate as the
 * presenter, and onCreateView inflates the layout and hands it to that presenter. onResume sizes
 * the content view to the height given earlier through setContentHeight. The songInfo of each
 * SongInfoEvent and the back key are forwarded to the presenter.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController.CurrentSong;
import com.zaltatro.fanxing.liveroom.event.SongInfoEvent;

public class LiveRoomSongContributionFragment extends BaseFragment {
	
	private View contentView;
	/**
	 * Stays 0 unless setContentHeight runs before onResume, which applies it as the content view's
	 * layout height.
	 */
	private int contentHeight;

	public LiveRoomSongContributionFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public final void setContentHeight(int height) {
		this.contentHeight = height;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fx_liveroom_song_contribution_fragment, container, false);
		contentView = view.findViewById(R.id.content);
		// Relies on onCreate having already created the presenter; the fragment lifecycle runs
		// onCreate before onCreateView.
		presenter.bindView(view);
		return view;
	}

	private ContributionPanel<CurrentSong> presenter;
	
	public ContributionPanel<CurrentSong> getPresenter() {
		return this.presenter;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		// The cast assumes the content view sits in a RelativeLayout. Because this runs on every
		// resume, a height passed to setContentHeight later takes effect at the next resume.
		RelativeLayout.LayoutParams contentViewParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
		contentViewParams.height = contentHeight;
		contentView.setLayoutParams(contentViewParams);
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new SongContributionDelegate();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed by returning true. Only the back key reaches the presenter, and
		// the presenter dismisses only when canDismiss allows it.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(presenter != null && presenter.canDismiss()) {
				presenter.dismiss();
			}
		}
		return true;
	}

    public void onEventMainThread(SongInfoEvent event){
        if(null != event && null!=presenter ){
            presenter.update(event.songInfo);
        }
    }
}
