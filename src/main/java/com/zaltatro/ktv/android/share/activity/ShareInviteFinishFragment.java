/*
 * Confirmation page shown after an invite song is sent to another player. onViewCreated reads the
 * partner's name, sex, id, gift name and coin reward from the arguments, then writes them into the
 * nickname, button and reward texts. The confirm button opens a private chat with that player, and
 * the back button closes the page.
 */
package com.zaltatro.ktv.android.share.activity;

import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.redtip.DynamicRedTipStore;
import com.zaltatro.ktv.android.common.widget.AlphaImageView;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ShareInviteFinishFragment extends KtvBaseTitleFragment {
	private Button confirmButton;// 确认私聊提醒对方收歌的按钮
	private TextView nickNameText;// 昵称
	private TextView waitConfirmText;// 等待对方确认收歌
	private TextView giftAndKbText;// 收歌后获得的礼物和唱币奖励
	private TextView publicShowText;
	private AlphaImageView backButton;
	// 约歌参数，由外部传入
	private String invitePlayerName;
	private long inviteAwardKCoin;
	private String inviteGiftName;
	private int invitePlayerSex = 0;
	private int invitePlayerId = 0;

	public ShareInviteFinishFragment() {
	}

	public boolean hasMenu() {
		return false;
	}

	public boolean canSlide() {
		return false;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.ktv_share_invite_song_finish_layout, container,
				false);
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		readArguments();
		initViews(view);
		bindListeners();
		// Tells the open karaoke pages to refresh their tips, since the finished invite changes
		// their state.
		DynamicRedTipStore.getInstance(activity).refresh();
	}

	private void readArguments() {
		// A missing bundle calls finish, but onViewCreated still runs initViews afterwards with
		// the defaults: null name and gift, coin 0, sex 0 and id 0.
		Bundle bundleData = this.getArguments();
		if (bundleData == null) {
			this.finish();
			return;
		}
		invitePlayerName = bundleData.getString("invitePlayerName");
		invitePlayerSex = bundleData.getInt("invitePlayerSex");
		inviteAwardKCoin = bundleData.getLong("inviteAwardKCoin");
		inviteGiftName = bundleData.getString("inviteGiftName");
		invitePlayerId = bundleData.getInt("invitePlayerId");
	}

	private void initViews(View view) {

		confirmButton = (Button) view
				.findViewById(R.id.ktv_share_invite_finish_btn);
		nickNameText = (TextView) view
				.findViewById(R.id.ktv_share_nick_name);
		waitConfirmText = (TextView) view
				.findViewById(R.id.ktv_share_invite_wait_confirm);
		giftAndKbText = (TextView) view
				.findViewById(R.id.ktv_share_invite_finish_gift_and_kb);
		publicShowText = (TextView) view
				.findViewById(R.id.ktv_share_invite_finish_public_show);
		backButton = (AlphaImageView) view
				.findViewById(R.id.ktv_invite_finish_title_back);

		// KeywordUtils turns the stored sex value into a word for the button label, placed between
		// "私聊提醒" and "收歌".
		String sex = KeywordUtils.getSexName(invitePlayerSex);
		nickNameText.setText(invitePlayerName);
		confirmButton.setText("私聊提醒" + sex + "收歌");
		// With gift name G and reward 100 the text is "确认收歌后，我将获得G礼物和 100唱币奖励；", with a space
		// before the number.
		giftAndKbText.setText("确认收歌后，我将获得" + inviteGiftName + "礼物和 "
				+ inviteAwardKCoin + "唱币奖励；");
	}

	// 监听
	private void bindListeners() {
		confirmButton.setOnClickListener(new BaseClickListener() {
			@Override
			protected void onViewClick(View view) {
				// Bundle.getInt gives 0 when "invitePlayerId" is absent, and in that case the tap
				// neither logs the event nor opens a chat.
				if (invitePlayerId != 0) {
					KtvStatistics.onEvent(
							activity, "ktv_send_private_message", "6");
					InviteSongHelper.openChat(activity, invitePlayerId);
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
