/*
 * Lets the user forward a single opus with a message. The opus is decoded from a protobuf byte
 * array in the fragment arguments, and the title, button and hint texts are set from it. The send
 * button posts the message through ForwardOpusApi. Its callbacks re-enable the button and close
 * the progress dialog, and the fragment finishes after a successful forward.
 */
package com.zaltatro.ktv.android.dynamic;

import android.text.TextUtils;
import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.common.activity.EditFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.opus.ForwardOpusApi;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;
import com.zaltatro.proto.sing.Opus;

/**
 * 转发单独作品
 */
public class ForwardOpusFragment extends EditFragment {

	private Opus.OpusBaseInfo opusBaseInfo;

	@Override
	protected void registerReceivers() {
		try {
			// If parsing fails, the stack trace is printed and opusBaseInfo keeps its previous
			// value, which is null until a parse succeeds.
			opusBaseInfo = Opus.OpusBaseInfo.parseFrom(getArguments().getByteArray(
					KtvIntent.songMainTabAltKey));
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onViewClicked(View view) {
		// The opus is parsed here so that opusBaseInfo is set before the hint is built from it.
		registerReceivers();
		String defaultText = "";
		if (opusBaseInfo != null && opusBaseInfo.getPlayer() != null
				&& opusBaseInfo.getPlayer().getNickname() != null
				&& opusBaseInfo.getOpusName() != null) {
			defaultText = String.format("来听听%1$s唱的%2$s吧，错过别后悔啊~",
					opusBaseInfo.getPlayer().getNickname(),
					opusBaseInfo.getOpusName());
		}
		titleText.setText(R.string.ktv_forward);
		shareButton.setText(R.string.ktv_send);
		// The default text stays empty only when the info, player, nickname or opus name is
		// missing, and then the generic prompt hint is used.
		if (!defaultText.equals("")) {
			shareEditText.setHint(defaultText);
		} else {
			shareEditText.setHint(R.string.ktv_dynamic_say_something);
		}
	}

	@Override
	public void onItemClicked(int id) {
		if (id == R.id.ktv_share_btn) {
			// Clicks stay disabled until a callback re-enables them, so repeated taps do not start
			// overlapping forward requests.
			shareButton.setClickable(false);
			showDialog("请稍后...");
			initArguments();
		} else if (id == R.id.ktv_share_title_back) {
			DeviceUtils.hideSoftInputFromActivity(hostActivity);
			finish();
		}
	}

	private void initArguments() {
		String message = shareEditText.getText().toString();
		// A blank message falls back to the same formatted text that the hint uses.
		if (TextUtils.isEmpty(message)) {
			message = String.format("来听听%1$s唱的%2$s吧，错过别后悔啊~",
					opusBaseInfo.getPlayer().getNickname(),
					opusBaseInfo.getOpusName());
		}
		ForwardOpusApi protocol = new ForwardOpusApi(hostActivity);
		protocol.forwardOpus(opusBaseInfo.getOpusId(), message,
				new ForwardOpusApi.ForwardOpusCallback() {

					@Override
					public void onSuccess(Boolean result) {
						shareButton.setClickable(true);
						dismissDialog();
						DeviceUtils.hideSoftInputFromActivity(hostActivity);
						if (result) {
							ToastUtils.show(hostActivity, "转发成功");
							ForwardOpusFragment.this.finish();
						} else {
							ToastUtils.show(hostActivity, "转发失败");
						}

					}

					@Override
					public void onFail(String errorMessage, ErrorType errorType) {
						dismissDialog();
						shareButton.setClickable(true);
						ToastUtils.show(hostActivity, errorMessage == null ? "转发失败" : errorMessage);
						// Only PROTOCOL errors close the screen; other failures leave it open with
						// the typed text kept.
						if (errorType == ErrorType.PROTOCOL) {
							DeviceUtils.hideSoftInputFromActivity(hostActivity);
							ForwardOpusFragment.this.finish();
						}
					}

				});
	}

}
