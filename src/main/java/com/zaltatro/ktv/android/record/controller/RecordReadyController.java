/*
 * Drives the panel shown while the accompaniment downloads before recording: a progress arc with
 * its percent label, a rotating tip, a title and a download label. A Handler changes the tip to a
 * random entry of the record_tips array every three seconds, never the previous one, and reposts
 * itself until hide() removes the pending message. show() makes the panel visible, pulses the
 * title and restarts the tip cycle. setProgress puts one percentage on both the arc and the label.
 */
package com.zaltatro.ktv.android.record.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.seekbar.ProgressArc;

import java.util.Random;

public class RecordReadyController {

	private final int WHAT_TIP_CHANGE = 1001;
	private final int DELAY = 3000;
	/**
	 * -1 means no tip has been shown yet, so the first random pick is always accepted.
	 */
	private int lastTipIndex = -1;
	private Activity activity;
	private ProgressArc progressArc;
	private Random random;
	private TextView progressText;

	private View readyView;
	private TextView tipText;
	private TextView downloadTipText;
	private TextView titleText;
	
	private ScaleAnimation scaleAnimation;
	
	private String[] tips;
	private int tipCount;

	public RecordReadyController(Activity activity, View view) {
		this.activity = activity;

		progressArc = (ProgressArc) view
				.findViewById(R.id.ktv_download_progress);
		progressArc.setArcColor(SkinResources.getSkinColor(activity));
		readyView = view.findViewById(R.id.ktv_ready_record_view);
		progressText = (TextView) view
				.findViewById(R.id.ktv_download_progress_text);
		tipText = (TextView) view
				.findViewById(R.id.ktv_record_tip);
		titleText = (TextView) view.findViewById(R.id.ktv_record_ready_title);
		downloadTipText = (TextView) view
				.findViewById(R.id.ktv_download_tip_text);
		tips = activity.getResources().getStringArray(
				R.array.record_tips);
		tipCount = tips.length;
		random = new Random();
		// The tip cycle starts here, before show(). show() removes the pending message before
		// sending a new one, so only one cycle runs.
		tipHandler.sendEmptyMessage(WHAT_TIP_CHANGE);
		// The label reads "downloading without data charges" in free-data mode and "accompaniment
		// downloading" otherwise.
		if(com.zaltatro.common.business.unicom.UnicomManager.isFreeFlowEnabled()){
			downloadTipText.setText("免流量下载中...");
		}else{
			downloadTipText.setText("伴奏下载中...");
		}
	}

	/**
	 * Built with the no-argument constructor, so the handler uses the looper of the thread that
	 * creates the controller. That thread must be the UI thread, since the handler sets the tip
	 * text.
	 */
	private Handler tipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == WHAT_TIP_CHANGE) {
				int index = pickNextTipIndex();
				if (index >= 0 && index < tipCount) {
					tipText.setText(tips[index]);
				}
				// Reposting from inside the handler keeps the cycle going. Only removeMessages in
				// hide() or show() stops it.
				tipHandler.sendEmptyMessageDelayed(WHAT_TIP_CHANGE, DELAY);
			}
		}
	};
	
	/** Picks a random tip index that differs from the previous one. **/
	private int pickNextTipIndex() {
		// tipCount must be above 0, because nextInt rejects 0. On a repeat the index steps forward
		// and wraps: with 4 tips and a previous index of 3, a draw of 3 becomes 4 and then 0.
		int tipIndex = random.nextInt(tipCount);
		if(tipIndex != lastTipIndex){
			lastTipIndex = tipIndex;
		}else{
			tipIndex++;
			if(tipIndex == tipCount){
				tipIndex = 0;
			}
			lastTipIndex = tipIndex;
		}
		return tipIndex;
	}

	
	private void startTitleAnimation(){
	  // Scales the title from 100% to 120% about its center over one second. One reversed repeat
	  // brings it back, so the pulse lasts two seconds in all.
	  scaleAnimation = new ScaleAnimation(1.0f,1.2f,1.0f,1.2f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
	  scaleAnimation.setRepeatCount(1);
	  scaleAnimation.setRepeatMode(Animation.REVERSE);
	  scaleAnimation.setDuration(1000);
	  titleText.startAnimation(scaleAnimation);
	}
	
	private void stopTitleAnimation(){
	  titleText.clearAnimation();
	}
	
	public void show() {
		readyView.setVisibility(View.VISIBLE);
		startTitleAnimation();
		tipHandler.removeMessages(WHAT_TIP_CHANGE);
		tipHandler.sendEmptyMessage(WHAT_TIP_CHANGE);
	}
 
	public void hide() {
		stopTitleAnimation();
		tipHandler.removeMessages(WHAT_TIP_CHANGE);
		readyView.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		// isShown() is also false when an ancestor of the panel is hidden, not only when the panel
		// itself is.
		return readyView.isShown();
	}

	/** Back to nothing downloaded. */
	public void reset() {
		setProgress(0);
	}

	/** The song being downloaded, by its id and file hash, under the download tip. */
	public void showSongInfo(int songId, String hash) {
		TextView songInfoText = (TextView) readyView.findViewById(R.id.ktv_download_song_info);
		songInfoText.setText(songId + " " + hash);
	}

	public void setProgress(int progress) {
		progressArc.setProgress(progress);
		// For example, 37 shows "37%". The value reaches the arc unchecked.
		progressText.setText(new StringBuffer().append(progress).append("%"));
	}
	
}
