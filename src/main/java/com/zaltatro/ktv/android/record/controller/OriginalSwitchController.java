/*
 * Drives the original-voice switch on the recording screen. From a SongInfo it decides whether the
 * switch area shows at all, and whether on/off toggles or a guide button appear. Taps on them
 * become OnOriginalSwitchListener callbacks plus a statistics event. The on and off views take
 * turns: tapping whichever is visible moves to the other state. Taps do nothing until setSongInfo
 * has run, and setOriginalEnabled(false) or a fast repeat tap also blocks them.
 */
package com.zaltatro.ktv.android.record.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class OriginalSwitchController implements View.OnClickListener{
	
	private Activity activity;
	private View originalView;
	private View switchOnView;
    private View switchOffView;
    private View guideView;
    private OnOriginalSwitchListener listener;
	private SongInfo songInfo;

	public OriginalSwitchController(Activity activity, View parent) {
		this.activity = activity;
		bindViews(parent);
		bindListeners();
	}

	private void bindViews(View view) {
		originalView = view.findViewById(R.id.ktv_record_switch_original);
		switchOnView = view.findViewById(R.id.ktv_record_switch_on);
		switchOffView = view.findViewById(R.id.ktv_record_switch_off);
		guideView = view.findViewById(R.id.ktv_record_guide_view);
		// All three start hidden; refresh decides which to show once a song is set.
		switchOnView.setVisibility(View.GONE);
		switchOffView.setVisibility(View.GONE);
		guideView.setVisibility(View.GONE);
	}
	
	private void bindListeners(){
		switchOnView.setOnClickListener(this);
		switchOffView.setOnClickListener(this);
		guideView.setOnClickListener(this);
	}
	
	public void setSongInfo(SongInfo info){
		this.songInfo = info;
		refresh();
	}
	
	public void refresh(){
		// A missing song, or a song id at or above 1000000000, hides the whole switch area.
		if (songInfo == null || songInfo.getSongId() >= 1000000000) {
			originalView.setVisibility(View.GONE);
		} else {
			// Songs with an original track start in the off state (accompaniment). Otherwise the
			// toggles stay hidden, and the guide shows only when the song has an accompaniment
			// key.
			if (songInfo.getHasOriginal() == 1) {
				updateSwitchState(false);
			} else {
				switchOnView.setVisibility(View.GONE);
                switchOffView.setVisibility(View.GONE);
                guideView.setVisibility(TextUtils.isEmpty(songInfo.getAccKey()) ? View.GONE : View.VISIBLE);
			}
		}
	}
	
	public boolean hasAccompaniment(){
		// True when the song has an original track or an accompaniment key; false when no song is
		// set.
		return songInfo != null && (songInfo.getHasOriginal() == 1 || !TextUtils.isEmpty(songInfo.getAccKey()));
	}

	@Override
	public void onClick(View v) {
		if (songInfo == null) {
			return;
		}

		if (!originalView.isEnabled()) {
			return;
		}
		
		// A tap that ClickThrottle.isFastClick(800) reports as fast is dropped, so rapid taps
		// cannot flip the switch twice.
		if(ClickThrottle.isFastClick(800)){
			return;
		}

		int id = v.getId();
		if (id == R.id.ktv_record_switch_on) {
			// The event label starts with 1 when switching to accompaniment and 2 when switching
			// to the original, followed by the song's hash key and best hash, all joined by #.
			KtvStatistics.onEvent(activity, "ktv_click_original_switch", "1#" + songInfo.getHashKey() + "#" + songInfo.getBestHash());
			// The visible view flips before the listener runs, so the UI changes even when no
			// listener is set.
			switchOnView.setVisibility(View.GONE);
			switchOffView.setVisibility(View.VISIBLE);
			// 切换到伴唱
			if (listener != null) {
				listener.onOriginalToggled(false);
			}
		} else if (id == R.id.ktv_record_switch_off) {
			KtvStatistics.onEvent(activity, "ktv_click_original_switch", "2#" + songInfo.getHashKey() + "#" + songInfo.getBestHash());
			switchOffView.setVisibility(View.GONE);
			switchOnView.setVisibility(View.VISIBLE);
			// 切换到原唱
			if (listener != null) {
				listener.onOriginalToggled(true);
			}
		} else if(id == R.id.ktv_record_guide_view){
			if (listener != null) {
				listener.onGuideClick();
			}
		}
	}

	public void setOriginalEnabled(boolean enabled) {
		originalView.setEnabled(enabled);
	}
	
	public void setOriginalVisibility(int visibility){
		originalView.setVisibility(visibility);
	}

	/**
	 * true shows the on view and false the off view; this method always hides the other one.
	 */
	public void updateSwitchState(boolean isOn) {
		if(isOn){
			switchOffView.setVisibility(View.GONE);
			switchOnView.setVisibility(View.VISIBLE);
		}else{
			switchOnView.setVisibility(View.GONE);
			switchOffView.setVisibility(View.VISIBLE);
		}
    }
	
	public boolean isSwitchOnShowing(){
		// isShown also requires every ancestor to be visible, so this is false whenever the whole
		// switch area is hidden.
		return switchOnView.isShown();
	}
	
	public void setListener(OnOriginalSwitchListener listener) {
        this.listener = listener;
    }

	/** The singer turned the original voice on or off. */
	public void setOnSwitchListener(final OnSwitchListener switchListener) {
		// Replaces any earlier listener, and guide taps are ignored on this path.
		setListener(new OnOriginalSwitchListener() {
			@Override
			public void onGuideClick() {
			}

			@Override
			public void onOriginalToggled(boolean isOriginal) {
				switchListener.onStateChanged(isOriginal);
			}
		});
	}

	/** The original voice is a second track of the accompaniment: with one track there is none to switch to. */
	public void setAudioTrackCount(int count) {
		// Only songs marked with an original track react. A count of 1 hides the area and 2 or
		// more shows it; for other songs the area stays as refresh left it.
		if (songInfo != null && songInfo.getHasOriginal() == 1) {
			setOriginalVisibility(count > 1 ? View.VISIBLE : View.GONE);
		}
	}

	public interface OnSwitchListener {
		void onStateChanged(boolean checked);
	}
	
	public interface OnOriginalSwitchListener {
        void onGuideClick();
        void onOriginalToggled(boolean isOriginal);
	}
}
