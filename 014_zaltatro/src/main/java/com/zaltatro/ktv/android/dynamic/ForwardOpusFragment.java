/*
 * A screen for forwarding an opus with an optional message. setupContent loads the opus from the
 * fragment arguments and builds a default share text, which becomes the input hint. That text is
 * either a chorus text, chosen by whether the lead singer is the logged-in user, or a formatted
 * line with the nickname and opus name. Pressing send checks the network, disables the button,
 * shows a progress dialog and calls submitForward. submitForward falls back to the default text
 * when the field is empty and sends the request through ForwardOpusProtocol, whose callbacks
 * re-enable the button and dismiss the dialog.
 */
package com.zaltatro.ktv.android.dynamic;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.EditFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.login.LoginManager;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.forward.ForwardOpusProtocol;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.share.entry.OpusType;
import com.zaltatro.common.utils.NetworkUtils;

public class ForwardOpusFragment extends EditFragment {

	/**
	 * 作品信息
	 */
	private OpusBaseInfo opusInfo;

	/**
	 * An empty string means no default text was built. In that case the hint comes from a string
	 * resource, and an empty input sends an empty message.
	 */
	private String shareText = "";

	@Override
	protected void loadOpusFromArguments() {
		// Any exception here, such as missing arguments, is printed and leaves opusInfo null; the
		// later steps check for null.
		try {
			opusInfo = getArguments().getParcelable(KtvIntent.KEY_OPUS_INFO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setupContent(View view) {
		loadOpusFromArguments();
		// Both the nickname and the opus name are required because the non-chorus branch formats
		// them. If any check fails, shareText stays empty.
		if (opusInfo != null && opusInfo.getPlayer() != null && opusInfo.getPlayer().getNickname() != null
				&& opusInfo.getOpusName() != null) {
			PlayerBase chorusPlayer = opusInfo.getChorusPlayer();
			// The chorus text is used only when the type equals CHORUS_OPUS and a chorus partner
			// is present; otherwise the generic line is formatted.
			if (opusInfo.getOpusType() == OpusType.CHORUS_OPUS.getValue() && chorusPlayer != null) {
				int userId = LoginManager.getMyPlayerId();
				int singerId = 0;
				PlayerBase singer = opusInfo.getPlayer();
				if (singer != null) {
					singerId = singer.getPlayerId();
				}
				// For example, if the logged-in player id equals the lead singer's id, the "own
				// chorus" text is chosen; any other id gets the text for someone else's chorus.
				if (singerId == userId) {
					shareText = ShareHelper.getOwnChorusShareText(opusInfo.getOpusName());
				} else {
					shareText = ShareHelper.getOtherChorusShareText(opusInfo.getOpusName());
				}

			} else {
				// The nickname fills %1$s and the opus name fills %2$s.
				shareText = String.format("来听听%1$s唱的《%2$s》吧，错过别后悔啊~", opusInfo.getPlayer().getNickname(), opusInfo.getOpusName());
			}

		}

		titleView.setText(R.string.ktv_share_playopus);
		sendButton.setText(R.string.ktv_send);

		if (!shareText.equals("")) {
			editText.setHint(shareText);
		} else {
			editText.setHint(R.string.ktv_dynamic_say_something);
		}
		extraView.setVisibility(View.GONE);

	}

	@Override
	public void onClick(int viewId) {
		// Only the send and back ids are handled; any other id is ignored.
		if (viewId == R.id.ktv_share_btn) {
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				ToastUtils.showToast(mContext, R.string.ktv_no_network);
			} else {
				// Disabling the button before the request blocks a second send until a callback or
				// the failure path below re-enables it.
				sendButton.setClickable(false);
				showProgressDialog("请稍后...");
				submitForward();
			}
		} else if (viewId == R.id.ktv_share_title_back) {
			NetworkUtils.hideSoftInput(mContext);
			finish();
		}
	}

	/**
	 * 发起转发请求
	 */
	private void submitForward() {
		// Typed text wins. An empty field sends the default shareText that was shown as the hint.
		String msg = editText.getText().toString();
		if (TextUtils.isEmpty(msg)) {
			msg = shareText;
		}

		// No callback will arrive on this path, so it must undo the disabled button and the
		// progress dialog itself.
		if (opusInfo == null || opusInfo.getPlayer() == null) {
			sendButton.setClickable(true);
			dismissProgressDialog();
			ToastUtils.showToast(mContext, R.string.ktv_share_fail);
			return;
		}
		ForwardOpusProtocol protocol = new ForwardOpusProtocol(mContext);
		// opusInfo and its player are checked above, so sending requires the opus
		// info to have loaded.
		protocol.request(opusInfo.getPlayer().getPlayerId(), opusInfo.getOpusId(), msg, new ForwardOpusProtocol.Callback() {
			
			@Override
			public void onSuccess(Boolean t) {
				sendButton.setClickable(true);
				dismissProgressDialog();
				NetworkUtils.hideSoftInput(mContext);
				// A true result closes the screen. A false result leaves it open with the button
				// re-enabled, so the user can send again.
				if (t) {
					ToastUtils.showToast(mContext, R.string.ktv_share_success);
					finish();
				} else {
					ToastUtils.showToast(mContext, R.string.ktv_share_fail);
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg, ErrorType errorType) {
				dismissProgressDialog();
				sendButton.setClickable(true);
				ToastUtils.showToast(mContext, msg);
				// Error code 2008 also closes the screen after the server message is shown; any
				// other code keeps it open for a retry.
				if(errorCode == 2008){
					NetworkUtils.hideSoftInput(mContext);
					finish();
				}
			}
		});
	}

}
