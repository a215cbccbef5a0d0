/*
 * Decides when to show the focus guide dialog for a player and passes a focus tap on to a listener
 * along with that player's id. Play records live in one static InviteRecord created by the first
 * manager. Counts and shown players are therefore shared by all managers in the process, while
 * each manager owns its own dialog.
 */
package com.zaltatro.ktv.android.playopus.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class PlayOpusGuideManager {
	
	private Activity activity;
	
	private static InviteRecord inviteRecord;
	
	private FocusGuideDialog guideDialog;
	
	public PlayOpusGuideManager(Activity activity, ImageLoader imageLoader) {
		this.activity = activity;
		if (inviteRecord == null) {
			inviteRecord = new InviteRecord();
		}
		guideDialog = new FocusGuideDialog(activity, imageLoader);
	}
	
	public void recordOpus(int playerId, long opusId) {
		inviteRecord.recordOpus(playerId, opusId);
	}
	
	public void showHeadImage(String avatarUrl) {
		guideDialog.setHeadImage(ImageUrlUtils.getImageUrl(avatarUrl));
	}
	
	public void showGuide(final int playerId) {
		// The user's own player id and ids of 0 or below never get the guide.
		if (playerId <= 0 || playerId == UserSession.getPlayerId()) return;
		if (!inviteRecord.shouldShow(playerId)) return;
		
		// The listener is replaced on each call so the callback carries this playerId.
		guideDialog.setOnFocusClickListener(new FocusGuideDialog.OnFocusClickListener() {
			@Override
			public void onFocusClick(View v) {
				if (guideListener != null) {
					guideListener.onGuideClick(v, playerId);
				}
			}
		});
		
		// The player is marked only once the dialog actually appears. From then on, shouldShow
		// returns false for that player whether focus or refuse is tapped.
		guideDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				markGuideShown(playerId);
			}
		});
		
		guideDialog.show();
	}
	
	public void hideGuide() {
		if (guideDialog != null && guideDialog.isShowing()) {
			guideDialog.dismiss();
		}
	}
	
	public void markGuideShown(int playerId) {
		inviteRecord.markShown(playerId);
	}

	private OnGuideButtonClickListener guideListener;
	
	public void setGuideListener(OnGuideButtonClickListener onButtonClicked) {
		this.guideListener = onButtonClicked;
	}
	
	public interface OnGuideButtonClickListener {
		public void onGuideClick(View v, int playerId);
	}
}
