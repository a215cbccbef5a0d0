package com.zaltatro.ktv.android.playopus.view2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.android.common.user.LoginChecker;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.sendgift.help.SelectGiftDialog;
import com.zaltatro.ktv.android.sendgift.help.SendGiftDialog;
import com.zaltatro.ktv.android.sendgift.presenter.GiftPresenter;

import java.util.List;

/**
 * Sends a gift to a work's singer: the gift picker (SelectGiftDialog) over the gifts and free
 * gifts that GiftPresenter loads; the picked gift and count are sent through GiftPresenter.
 */
public class SendGiftDelegate {

	private final Activity activity;
	private final ImageLoader imageLoader;
	private final long opusId;
	private final int playerId;
	private final int channelId;
	private SelectGiftDialog dialog;
	private GiftPresenter presenter;

	/** GiftPresenter's answers: 1 gifts, 2 none, 4 failed, 5 free gifts, 6 sent, 7 not sent. */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (dialog == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				dialog.setGifts((List<Gift>) msg.obj);
				break;
			case 2:
			case 4:
				dialog.showErrorIfEmpty();
				break;
			case 5:
				dialog.setFreeGiftNums((FreeGiftNumList) msg.obj);
				break;
			case 6:
				ToastUtils.show(activity, "赠送成功");
				dialog.dismiss();
				break;
			case 7:
				String text = (String) msg.obj;
				ToastUtils.show(activity, TextUtils.isEmpty(text) ? "赠送失败" : text);
				break;
			}
		}
	};

	public SendGiftDelegate(Activity activity, ImageLoader imageLoader, long opusId, int playerId, int channelId) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.opusId = opusId;
		this.playerId = playerId;
		this.channelId = channelId;
	}

	/** Signed out, the sign-in opens instead. */
	public void show() {
		if (!LoginChecker.checkLogin(activity, null)) {
			return;
		}
		presenter = new GiftPresenter(handler, activity);
		dialog = SelectGiftDialog.createInstance(activity, imageLoader);
		dialog.setSendGiftListener(new SendGiftDialog.OnSendGiftListener() {
			@Override
			public void onSendGift(int giftId, int count, String giftImgUrl) {
				presenter.sendGift(opusId, playerId, UserSession.getUserId(), giftId, count, channelId);
			}

			@Override
			public void onRetry() {
				presenter.loadGifts();
			}
		});
		dialog.show();
		presenter.loadGifts();
		presenter.loadFreeGiftCount();
	}
}
