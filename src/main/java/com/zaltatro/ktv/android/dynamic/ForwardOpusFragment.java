/*
 * Screen for posting a short text about a sung work, marked deprecated. initData finds the work
 * either as a parcelable or as protobuf bytes, and initChildViews builds a suggested share text
 * from it and shows that text as the input hint. Pressing the share button checks the network,
 * locks the button behind a waiting dialog and sends the text through OpusDescriptionUpdate. The
 * callbacks unlock the button, then either close the screen or leave it open for another try.
 */
package com.zaltatro.ktv.android.dynamic;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.EditFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.opus.OpusDescriptionUpdate;
import com.zaltatro.ktv.android.share.ShareInfo;
import com.zaltatro.ktv.android.share.entry.OpusType;
import com.zaltatro.proto.sing.Opus;

/**
 * 转发作品动态
 */
@Deprecated
public class ForwardOpusFragment extends EditFragment{
	private OpusBaseInfo opusInfo;
	/**
	 * Stays empty when the work or its player, nickname or name is missing; initChildViews then
	 * shows the generic hint, and an empty input sends this empty string.
	 */
	private  String shareText = "";
	
	@Override
	protected void initData() {
		try {
			opusInfo = (OpusBaseInfo) getArguments().getParcelable(KtvIntent.OPUS_BASE_INFO);
			// The work page hands the work on as its protobuf bytes.
			byte[] bytes = getArguments().getByteArray(KtvIntent.songMainTabAltKey);
			// The bytes are only used when no parcelable came in, and only the id, name, player id
			// and nickname are copied from them.
			if (opusInfo == null && bytes != null) {
				Opus.OpusBaseInfo baseInfo = Opus.OpusBaseInfo.parseFrom(bytes);
				opusInfo = new OpusBaseInfo();
				opusInfo.setOpusId(baseInfo.getOpusId());
				opusInfo.setOpusName(baseInfo.getOpusName());
				PlayerBase player = new PlayerBase();
				player.setPlayerId(baseInfo.getPlayer().getPlayerId());
				player.setNickname(baseInfo.getPlayer().getNickname());
				opusInfo.setPlayer(player);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initChildViews(View view) {
		initData();
		if(opusInfo != null && opusInfo.getPlayer() != null &&
				opusInfo.getPlayer().getNickname() != null &&
				opusInfo.getOpusName() != null)
		{
			PlayerBase chorusPlayer = opusInfo.getChorusPlayer();
			// A chorus work with a partner gets an invite text whose wording depends on whether
			// the signed-in user is the work's player; for example, player id 42 with session id
			// 42 picks chorusInviteText.
			if(opusInfo.getOpusType() == OpusType.CHORUS_OPUS.getTypeId() && chorusPlayer != null){
				int myPlayerId = UserSession.getPlayerId();
				int opusPlayerId = 0;
				PlayerBase playerBase = opusInfo.getPlayer();
				if(playerBase!=null){
					opusPlayerId = playerBase.getPlayerId();
				}
				if(opusPlayerId == myPlayerId){
					shareText = ShareInfo.chorusInviteText(opusInfo.getOpusName());
		        }else{
		        	shareText = ShareInfo.chorusInviteFriendText(opusInfo.getOpusName());
		        }
			}else{
				
				// Every other work gets a sentence naming the singer and the work.
				shareText = String.format("来听听%1$s唱的《%2$s》吧，错过别后悔啊~", opusInfo.getPlayer().getNickname(),opusInfo.getOpusName());
			}
		}
		titleView.setText(R.string.ktv_share_playopus);
		shareButton.setText(R.string.ktv_send);
		if(!shareText.equals("")){
			contentEdit.setHint(shareText);
		}else{
			contentEdit.setHint(R.string.ktv_dynamic_say_something);
		}
		
		chorusSwitchLayout.setVisibility(View.GONE);
	}
	@Override
	public void onClick(int viewId) {
		if(viewId ==R.id.ktv_share_btn){
			if(!NetworkUtils.isNetworkAvailable(activity)){
				ToastUtils.showToast(activity, R.string.ktv_no_network);
				return;
			}
			
			shareButton.setClickable(false);
			showDialog("请稍后...");
			updateOpusDescription();
		}else if(viewId==R.id.ktv_share_title_back){
			NetworkUtils.hideSoftInput((Activity) activity);
			finish();
		}
	}

	private void updateOpusDescription() {
		String msg = contentEdit.getText().toString();
		// An untouched input posts the hint text itself, since the hint is only shown, not
		// entered.
		if (TextUtils.isEmpty(msg)) {
			msg = shareText;
		}
		
		OpusDescriptionUpdate protocol = new OpusDescriptionUpdate(activity);
		protocol.updateOpusDescription(opusInfo.getPlayer().getPlayerId(), opusInfo.getOpusId(), msg,new OpusDescriptionUpdate.OpusDescriptionUpdateCallback() {
			
			@Override
			public void onSuccess(Boolean object) {
				shareButton.setClickable(true);
				dismissDialog();
				NetworkUtils.hideSoftInput((Activity) activity);
				// A false result counts as failure: the button is already re-enabled and the
				// screen stays open so the user can retry.
				if(object){
					ToastUtils.showToast(activity, R.string.ktv_share_success);
					finish();
				}else{
					ToastUtils.showToast(activity, R.string.ktv_share_fail);
				}
			}

			@Override
			public void onFail(int errorCode, String msg,ErrorType type) {
				dismissDialog();
				shareButton.setClickable(true);
				ToastUtils.showToast(activity, msg);
				// Only error code 2008 closes the screen after the toast; other failures keep it
				// open.
				if (errorCode == 2008) {
					NetworkUtils.hideSoftInput((Activity) activity);
					finish();
				}
			}
		});
	}

}
