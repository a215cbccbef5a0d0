/*
 * Shows one live-room tip at a time in a layout inflated on demand from a ViewStub. showTip picks
 * a TipRenderer by tip type, adds its view with margins that depend on full-screen state and binds
 * the data, after clearTip releases any previous renderer. The renderer calls back through
 * TipListener, and onSubmit turns a ticket vote (type 100) or a multi-option vote (type 101) into
 * a ConcertTicketProtocol request. Live events go to the current renderer before the tab switch is
 * handled. The layout also follows page-scroll messages and full-screen changes.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSwitchMiddleTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.MultiVoteSuccessEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.ConcertTipRenderer;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.Submittable;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TicketVoteResultView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipData;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipListener;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipMessageView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipRenderer;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipVoteView;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertTicketProtocol;

public class ChatTipPanel extends LiveEventController implements TipListener {

	private RelativeLayout tipLayout;
	private ViewStub tipStub;
	private int topMargin;
	private int bottomMargin;
	private com.zaltatro.fanxing_v2.modules.kugoulive.core.tip.TipData tipData;
	/**
	 * The current renderer, or null when no tip is shown; clearTip releases it and sets it to
	 * null.
	 */
	private TipRenderer tipController;
	private Context context;
	private int tabIndex;
	private int screenWidth;

	public ChatTipPanel(FxBaseActivity activity) {
		super(activity);
		this.context = activity;
		this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void setRootView(View rootview) {
		super.setRootView(rootview);
		tipStub = (ViewStub) rootview.findViewById(R.id.fx_kugou_tip);
	}

	/**
	 * The tipLayout check keeps the ViewStub inflated at most once; a tap on the tip's background
	 * asks the renderer to hide itself.
	 */
	private void ensureTipInflated() {
		if(tipLayout == null) {
			tipLayout = (RelativeLayout) tipStub.inflate();
			tipLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tipController != null) {
						tipController.autoHide();
					}
				}
			});
		}
	}

	/**
	 * Margins are zero in full screen and topMargin/bottomMargin otherwise, and they are written
	 * into the params that applyLayout returns.
	 */
	public void updateTipLayout(boolean isFull) {
		RelativeLayout.LayoutParams lp = null;
		if (tipController != null && tipController.getView() != null) {
			lp = tipController.applyLayout(isFull,false);
			if(isFull) {
				lp.topMargin = 0;
				lp.bottomMargin = 0;
			}else {
				lp.topMargin = topMargin;
				lp.bottomMargin = bottomMargin;
			}
		}
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public void showTip(TipData data) {
		if (null == data) {
			return ;
		}
		ensureTipInflated();
		// Clearing first means an unknown type leaves tipController null, so nothing is shown for
		// it.
		clearTip();
		this.tipData = data;
		int type = this.tipData.getTipType();
		if (type == 100) {
			tipController = new ConcertTipRenderer(context, this);
		}else if (type == 101) {
			tipController = new TipVoteView(context, this);
		} else if (type == 102) {
			tipController = new TicketVoteResultView(context, this);
		} else if (type == 103) {
			tipController = new TipMessageView(context, this);
		}

		if (tipController != null) {
			View controllerRootView = tipController.createView();
			// If the renderer builds no view, the layout stays invisible with clicks disabled from
			// clearTip.
			if (controllerRootView != null) {
				tipLayout.setVisibility(View.VISIBLE);
				enableTipClick();
				boolean isFull = isFullScreen();
				RelativeLayout.LayoutParams params = tipController.applyLayout(isFull, true);
				if(isFull) {
					params.topMargin = 0;
					params.bottomMargin = 0;
				}else {
					params.topMargin = topMargin;
					params.bottomMargin = bottomMargin;
				}
				tipLayout.addView(controllerRootView, params);
				tipController.bindData(data);
			}
		}
	}

	public void setTipText(String text) {

		// A null text, or a missing renderer, leaves the current subtitle as it is.
		if(text == null) {
			return ;
		}
		if (tipController != null) {
			tipController.setSubtitle(text);
		}
	}

	@Override
	public void clearTip() {
		// Checks for tipLayout, so it can run before the stub is inflated.
		if (tipLayout != null) {
			tipLayout.removeAllViews();
			tipLayout.setVisibility(View.INVISIBLE);
		}
		disableTipClick();
		if (tipController != null) {
			tipController.release();
			tipController = null;
		}
	}

	@Override
	public void onSubmit(Submittable submittable) {
		// Missing tip data or answer clears the tip; a missing room or non-positive concert or
		// room id returns early and leaves the tip shown.
		if(tipData == null || submittable == null) {
			clearTip();
			return;
		}
		final LiveRoomEntity liveRoom = getLiveRoom().getRoomEntity();
		if (null == liveRoom || liveRoom.getConcertId() <= 0 || liveRoom.getRoomId() <= 0) {
			return;
		}
		int type = tipData.getTipType();
		if(type == 100) {
			// For type 100 the submittable must be a ConcertVoteData; on success the tip is not
			// cleared here, and the user info is refreshed.
			ConcertTipRenderer.ConcertVoteData data = (ConcertTipRenderer.ConcertVoteData) submittable;
			ConcertTicketProtocol request = new ConcertTicketProtocol(getActivity3().getApplicationContext());
			request.orderTicketsByOptionId(liveRoom.getConcertId(), liveRoom.getConcertType(), liveRoom.getRoomId(),
				data.getTicketNum(), data.getOptionId(), new JsonCallback<String>(String.class) {

					@Override
					public void onSuccess(String arg0, long arg1) {
						handleVoteSuccess(arg0, arg1);
					}

					@Override
					public void onFailure(int errcode, String msg, ProtocolError error) {
						LiveUtils.showErrorToast(activity.getApplicationContext(),
								errcode, msg);
					}

					public void handleVoteSuccess(String result, long arg0) {
                        ToastUtils.showToast(activity.getApplicationContext(), "恭喜你投票成功！");
                        GlobalUser.updateUserInfo(activity.getApplicationContext());
					}

				});
		} else if (type == 101) {
			final TipVoteView.VoteAnswer data = (TipVoteView.VoteAnswer) submittable;
			// The renderer is captured so the success callback forwards MultiVoteSuccessEvent only
			// if that same renderer is still current.
			final TipRenderer submittedTip = tipController;
			ConcertTicketProtocol voteRequest = new ConcertTicketProtocol(getActivity3().getApplicationContext());
			voteRequest.orderTicketsByOptionIds(liveRoom.getConcertId(), liveRoom.getConcertType(), liveRoom.getRoomId(),
					data.getOptionIds(), new JsonCallback<String>(String.class) {

						@Override
						public void onFailure(int errcode, String msg, ProtocolError error) {
							LiveUtils.showErrorToast(activity.getApplicationContext(), errcode, msg);
						}

						@Override
						public void onSuccess(String arg0, long arg1) {
							handleVoteSuccess(arg0, arg1);
						}

						public void handleVoteSuccess(String result, long arg1) {
                            ToastUtils.showToast(activity.getApplicationContext(), "恭喜你投票成功！");
                            GlobalUser.updateUserInfo(activity.getApplicationContext());
							// Saves the answered subject id through LiveUtils.
							LiveUtils.storeVoteId(getActivity3(), data.getSubjectId());
							if (submittedTip != null && tipController == submittedTip) {
								tipController.onEvent(new MultiVoteSuccessEvent());
							}
						}

					});
			// The multi-vote tip is cleared right after the request is sent, so it is not sent twice;
			// the answer's success event goes to no later tip.
			clearTip();
		}
	}

	@Override
	public void enableTipClick() {
		if (tipLayout != null) {
			tipLayout.setClickable(true);
		}
	}

	@Override
	public void disableTipClick() {
		if (tipLayout != null) {
			tipLayout.setClickable(false);
		}
	}

	@Override
	public void onEventMainThread(KugouLiveEvent event) {
        if(event == null || activity.isFinishing()) {
			return;
		}
		// Every event reaches the current renderer before cmd 35 toggles the layout for the tab.
		if(tipController != null) {
			tipController.onEvent(event);
		}
		switch (event.getCmd()) {
		case 35:
			tabIndex = ((CRSwitchMiddleTabEvent) event).getTabIndex();
			if(tabIndex == 0) {
				showTipLayout();
			}else {
				hideTipLayout();
			}
			break;
		default:
			break;
		}
	}

	public void showTipLayout() {
		// Shows only when a renderer exists, and the horizontal scroll is reset to 0 so a
		// page-swipe offset does not hide the tip.
		if(tipLayout != null  && tipController != null) {
			tipLayout.scrollTo(0, 0);
			tipLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hideTipLayout() {
		if(tipLayout != null) {
			tipLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFullScreenChanged(boolean hidden) {
		super.onFullScreenChanged(hidden);
		if(tipController != null) {
			tipController.autoHide();
		}
		updateTipLayout(hidden);
		// In full screen the tip shows on any tab; it hides only when not on tab 0 and leaving
		// full screen.
		if(tabIndex != 0 && !hidden) {
			hideTipLayout();
		}else {
			showTipLayout();
		}
	}

	@Override
	public void onMessage(BasePresenter messenger, Message msg) {
		super.onMessage(messenger, msg);
		switch (msg.what) {
		case 1024:
			int left_index = msg.arg1;
			float left_ratio = (Float) msg.obj;
			scrollTipLayout(left_index, left_ratio);
			break;

		default:
			break;
		}
	}

	public void scrollTipLayout(int left_index, float left_ratio) {
		if (null != tipLayout) {
			if(tipLayout.getVisibility() != View.VISIBLE) {
				tipLayout.setVisibility(View.VISIBLE);
			}
			// Example: width 1080, index 1, ratio 0.25 gives sx = 1080 + 270 = 1350.
			int sx = (int) (screenWidth * left_index + screenWidth * left_ratio);
			tipLayout.scrollTo(sx, 0);
		}
	}
}
