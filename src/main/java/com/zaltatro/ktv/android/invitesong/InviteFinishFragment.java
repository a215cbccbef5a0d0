/*
 * Shown after an invite is sent; it tells the user to chat with the invitee and says when the song
 * will be confirmed automatically. onViewCreated reads the arguments, builds the views and
 * listeners, logs a statistics event and refreshes the red tips. If the arguments carry a prize
 * with a gift id above 0, a prize dialog opens at once; opening it shows a gift dialog whose
 * button leads to MyGiftStorageFragment. The confirm button opens a chat with playerId, and the
 * back arrow closes the fragment.
 */
package com.zaltatro.ktv.android.invitesong;

import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.scommon.LotteryInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.SafeClickListener;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.common.widget.AlphaImageView;
import com.zaltatro.ktv.android.invitesong.card.PrizeOpenDialog;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.android.invitesong.dialog.PrizeDialog;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.TimeUtil;

public class InviteFinishFragment extends KtvBaseTitleFragment {

	private TextView acceptTextView;
	private Button confirmButton;
	private TextView waitRecordView;
	private TextView waitRecordDescView;
	private TextView confirmOrRejectView;
	private TextView autoConfirmView;
	private AlphaImageView titleBackView;
	private LotteryInfo prizeInfo;

	private ImageLoader imageLoader;
	private PrizeDialog prizeDialog;
	private PrizeOpenDialog giftDialog;

	private int sex = 0;
	private int playerId = 0;
	private String nickName = "";
	/**
	 * The 24*60*60 defaults hold only when there are no arguments; readArguments overwrites both
	 * with getInt, which returns 0 for a missing key.
	 */
	private int overTime = 24 * 60 * 60;
	private int confirmTime = 24 * 60 * 60;

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public boolean canSlide() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.ktv_invite_song_finish_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		readArguments();
		
		initViews(view);
		
		bindListeners();
		
		KtvStatistics.onEvent(activity, "ktv_invitesing_enter_invitesuccess");
		DynamicRedTipStore.getInstance(activity).refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// readArguments returns before creating the loader when the arguments are missing, so the
		// loader may still be null here.
		if (imageLoader != null) {
			imageLoader.pause();
			imageLoader.release();
		}
	}

	private void readArguments() {
		Bundle args = getArguments();
		if (args == null) {
			// finish is requested, but onViewCreated still goes on to initViews and bindListeners
			// with the default field values.
			finish();
			return;
		}

		imageLoader = new ImageLoader(activity, "ktv_image");
		sex = args.getInt("sex");
		playerId = args.getInt("playerId");
		nickName = args.getString("nickName");
		overTime = args.getInt("overTime");
		confirmTime = args.getInt("confirmTime");
		prizeInfo = args.getParcelable("prizeInfo");
	}

	private void initViews(View view) {
		acceptTextView = (TextView) view.findViewById(R.id.ktv_invite_finish_accept_tv);
		confirmButton = (Button) view.findViewById(R.id.ktv_invite_finish_btn);
		waitRecordView = (TextView) view.findViewById(R.id.ktv_invite_finish_wait_record_tv);
		waitRecordDescView = (TextView) view.findViewById(R.id.ktv_invite_finish_wait_record_desc_tv);
		confirmOrRejectView = (TextView) view.findViewById(R.id.ktv_invite_finish_confirm_or_reject_tv);
		autoConfirmView = (TextView) view.findViewById(R.id.ktv_invite_finish_auto_confirm_tv);
		titleBackView = (AlphaImageView) view.findViewById(R.id.ktv_invite_finish_title_back);

		// This local shadows the sex field; it holds the display name from KeywordUtils that the
		// three messages below use.
		String sex = KeywordUtils.getSexName(this.sex);

		String tipMessage = "先找"+ sex + "聊聊，让"+ sex + "快点接受约歌吧";
		acceptTextView.setText(tipMessage);

		String workOnMessage = "与"+ sex + "聊聊";
		confirmButton.setText(workOnMessage);

		String confirmMessage = TimeUtil.formatDurationCn(confirmTime) + "后未确认，系统将自动确认收歌。";
		autoConfirmView.setText(confirmMessage);

		// With no prize, or a gift id of 0, no dialog is shown.
		if (prizeInfo != null && prizeInfo.getGiftId() > 0) {
			showPrizeDialog(prizeInfo);
		}
	}

	private void showPrizeDialog(final LotteryInfo lotteryInfo) {
		// prizeDialog is built only once, but its listener is set on every call so that it opens
		// the gift dialog for the latest lotteryInfo.
		if (prizeDialog == null) {
			prizeDialog = new PrizeDialog(activity);
		}
		prizeDialog.setOpenListener(new PrizeDialog.OpenListener() {
			public void onClick() {
				showGiftDialog(lotteryInfo);
			}
		});
		prizeDialog.show();
	}

	private void showGiftDialog(LotteryInfo lotteryInfo) {
		// The gift dialog and its listener are created once; each later call only loads the new
		// lottery and shows the dialog.
		if (giftDialog == null) {
			giftDialog = new PrizeOpenDialog(activity, imageLoader);
			giftDialog.setOpenListener(new PrizeOpenDialog.OpenGiftListener() {
				public void onClick() {
					startFragment(MyGiftStorageFragment.class, null);
				}
			});
		}
		giftDialog.showLottery(lotteryInfo);
		giftDialog.show();
	}

	private void bindListeners() {
		confirmButton.setOnClickListener(new SafeClickListener() {
			protected void onSafeClick(View v) {
				// With no player id there is no one to chat with, so the click does nothing.
				if (playerId != 0) {
					KtvStatistics.onEvent(activity, "ktv_send_private_message", "5");
					InviteSongHelper.openChat(activity, playerId);
				}
			}
		});

		titleBackView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
