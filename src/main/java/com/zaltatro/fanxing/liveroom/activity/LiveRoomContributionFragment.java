/*
 * Shows the room's contribution (fans) list along with four grab-seat slots, and lets a logged-in
 * user buy a slot with tickets. Seat data comes from RoomSeatProtocol and is kept in seatModels,
 * keyed by seat id. Clicking a slot opens a ticket dialog that is built once and reused. The
 * dialog checks the count and the user's coin balance, then either sends a purchase through
 * SeatPurchaseProtocol or offers a recharge. Socket commands 606 and 627 update a single seat or
 * the fans list, and other EventBus events rebind the seat views or reload everything.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.InterviewSeatEvent;
import com.zaltatro.fanxing.base.entity.RefreshSeatEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.tab.LiveRoomTabListener;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonParser;
import com.zaltatro.fanxing.pro.imp.room.RoomFansInfo;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewSeatModel;
import com.zaltatro.fanxing.pro.imp.starinterview.RoomSeatProtocol;
import com.zaltatro.fanxing.pro.imp.starinterview.SGetRoomSeatModel;
import com.zaltatro.fanxing.pro.imp.starinterview.SeatPurchaseProtocol;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoomContributionFragment extends BaseLiveRoomListFragment implements View.OnClickListener, LiveRoomTabListener {
	private static final String TAG = LiveRoomContributionFragment.class.getSimpleName();
	private View seatLayout1, seatLayout2, seatLayout3, seatLayout4;
	View contentView = null;
	/**
	 * Set in showTicketDialog to the seat cost divided by 100, so a cost of 500 gives a minimum of
	 * 5 tickets.
	 */
	private int minTicketCount = 1; // 本座位最少次数
	/**
	 * currentSeatId and currentRoomId are written by showTicketDialog and read later by the
	 * dialog's OK listener.
	 */
	private int currentSeatId = 1;
	private int currentRoomId = 0;
	private Toast toast;

	@Override
	protected ListType getListType() {
		return ListType.Fans;
	}
	
	@Override
	protected boolean isMyRoom() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Clears any header kept from an earlier view before the base class builds the new one.
		contentView = null;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads the list as soon as the host activity exists.
		refreshData(true);
	}

	@Override
	protected View getHeaderView() {
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Each of the four slot layouts maps to a seat id from 1 to 4, which matches the keys in
		// seatModels.
		if (v.getId() == R.id.grab_seat_layout_1) {
			grabSeat(1);
		} else if (v.getId() == R.id.grab_seat_layout_2) {
			grabSeat(2);
		} else if (v.getId() == R.id.grab_seat_layout_3) {
			grabSeat(3);
		} else if (v.getId() == R.id.grab_seat_layout_4) {
			grabSeat(4);
		}
	}

	/**
	 * Needs a login and a live name in LiveRoomState.enterRoomInfo. Any exception while reading
	 * that info ends the grab quietly after printing the stack trace. The seat passed on may be
	 * null when it has not been loaded.
	 */
	private void grabSeat(int seatId) {
		if (this.isAllLogin(true)) {
			try {
				if (null == LiveRoomState.enterRoomInfo
						|| TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName())) {
					toast = ToastUtils.makeText(mActivity, R.string.liveroom_cannot_grabseat);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
			showTicketDialog( seatModels.get(seatId));
		} 
	}

	/**
	 * When the seat is unknown or the full list has not arrived yet, the seats are fetched again
	 * and the user must tap once more.
	 */
	private void showTicketDialog(final InterviewSeatModel seatModel) {
		if (seatModel == null|| !seatInfoLoaded) {
			requestRoomData();
			toast = ToastUtils.makeText(mActivity, R.string.liveroom_getting_seat_info);
			return;
		}

		// Integer division drops the remainder, so a cost of 250 gives a minimum of 2 tickets.
		minTicketCount = seatModel.getCost() / 100;
		currentSeatId = seatModel.getSeatId();
		currentRoomId = seatModel.getRoomId();
		if (ticketDialogView == null) {
			ticketDialogView = LayoutInflater.from(mActivity).inflate(
					R.layout.fx_liveroom_grabseat_input_ticket_dialog, null);
		}
		// The dialog and its view are built once and reused. The OK listener reads
		// minTicketCount, currentSeatId and currentRoomId, fields that each call refreshes before
		// the dialog shows.
		if (ticketDialog == null) {
			ticketDialog = DialogUtils.showCustomDialog(mActivity, ticketDialogView,
					"确定", 
					"取消", new DialogUtils.DialogClickListener() {
						@Override
						public void onOKClick(Dialog dialog) {
							if (isAllLogin(true)) {
								int ticketCount = NumberUtils.toInt(ticketCountEdit.getText().toString());

								// The upper bound keeps ticketCount * 100 within int range, so the
								// cost and coin comparison below cannot overflow.
								if (ticketCount <= 0 || ticketCount > Integer.MAX_VALUE / 100) {
									toast = ToastUtils.makeText(
											mActivity,
											R.string.liveroom_ticket_error);
								} else if (ticketCount < minTicketCount) {
									toast = ToastUtils.makeText(
											mActivity,
											R.string.liveroom_ticket_not_enough);
								} else if (GlobalUser.getUserInfo().coin < ticketCount * 100) {
									dialog.cancel();
									showRechargeDialog();
								} else {
									dialog.cancel();
									// The chosen ticket count is sent back as cost by multiplying
									// by 100 again, so 12 tickets are sent as 1200. currentSeatId
									// and currentRoomId are read here, when OK is pressed, so they
									// hold the seat of the latest showTicketDialog call.
									requestGrabSeat(currentRoomId, currentSeatId, ticketCount * 100);
								}
							}
						}

						@Override
						public void onCancelClick(Dialog dialog) {
							dialog.cancel();
						}
					});
		} else {
			ticketDialog.show();
		}
		// These lookups and listeners run again on every show. The field is reset to the minimum
		// and selected, so the user's typing replaces it.
		ticketCountEdit = (EditText) ticketDialogView.findViewById(R.id.ticket_count_edit);
		EditTextHelper.applyTint(ticketCountEdit, mActivity, SkinManager.getInstance().getColor(SkinColor.THEME));
		View addButton = ticketDialogView.findViewById(R.id.add_one_ticket_image);
		ticketCountEdit.setText(minTicketCount + "");
		ticketCountEdit.selectAll();
		ticketDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parses whatever is in the field now and adds one, so an edited value is
				// incremented rather than the minimum.
				int ticketCount = NumberUtils.toInt(ticketCountEdit.getText().toString()) + 1;
				ticketCountEdit.setText(ticketCount + "");
				ticketCountEdit.selectAll();
			}
		});

	}

	/**
	 * On a true success result, the stored user info is refreshed so the coin balance follows the
	 * purchase. On failure, the server message is shown (or a generic retry text if it is empty),
	 * and the seat list is fetched again.
	 */
	private void requestGrabSeat(int roomId, int seatId, int cost) {
		Logger.debug(TAG, "roomid=" + roomId + ";seatid=" + seatId + ";cost=" + cost);
			SeatPurchaseProtocol seatPurchase = new SeatPurchaseProtocol(mActivity);
			seatPurchase.buySeat(roomId, seatId, cost, GlobalUser.getFanxingId(),
					new SeatPurchaseProtocol.PurchaseCallback() {
						@Override
						public void onSuccess(Boolean b) {
							if (b) {
								GlobalUser.updateUserInfo(mActivity);
							}
						}

						@Override
						public void onFail(int i, String s, final ProtocolError error) {
							if (TextUtils.isEmpty(s)) {
								toast = ToastUtils.makeText(mActivity, R.string.liveroom_ticket_try_agin);
							} else {
								toast = ToastUtils.makeText(mActivity, s);
							}
							requestRoomData();
						}
					});
	}

	/**
	 * A seat with no entry in the map is passed as null and bound as an empty slot.
	 */
	private void refreshSeatViews() {
		// 座位号是从1开始的 不是0
		InterviewSeatModel seat1 = seatModels.get(1);
		bindSeatView(seatLayout1, seat1);

		InterviewSeatModel seat2 = seatModels.get(2);
		bindSeatView(seatLayout2, seat2);

		InterviewSeatModel seat3 = seatModels.get(3);
		bindSeatView(seatLayout3, seat3);

		InterviewSeatModel seat4 = seatModels.get(4);
		bindSeatView(seatLayout4, seat4);
	}

	/**
	 * A null parent view is skipped. A null model, or a model with an empty logo, clears the
	 * avatar and shows the placeholder seat image. A non-empty logo hides the placeholder.
	 */
	private void bindSeatView(View parentView, InterviewSeatModel model) {
		if (parentView != null) {
			NetworkImageView logo = (NetworkImageView) parentView.findViewById(R.id.grab_seat_user_logo_image);
			ImageViewCompat seatImage = (ImageViewCompat) parentView.findViewById(R.id.grab_seat_image);
			TextView nickName = (TextView) parentView.findViewById(R.id.grab_seat_user_nickname_text);
			if (model != null) {
				String logoUrl = model.getUserLogo();
				String nickNameText = model.getNickName();
				if (!TextUtils.isEmpty(logoUrl)) {
					// The URL is normalized before the comparison. When it matches, an empty URL
					// is passed in place of the logo, with this default image id already set.
					logo.setDefaultImageResId(R.drawable.icon_user_image_default_square);
					// 系统默认头像不加载
					logo.setImageUrl(ImageUrlUtil.normalizeUrl(logoUrl).equals("http://images.example/usercmdavata/system.gif") ? "" : logoUrl,
							RequestQueueHolder.getQueue());
					seatImage.setVisibility(View.INVISIBLE);
				} else {
					logo.setBackgroundResource(0);
					logo.setImageDrawable(null);
					logo.setImageResource(0);
					seatImage.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(nickNameText)) {
					nickName.setText(nickNameText);
				} else {
					nickName.setText("");
				}
			} else {
				logo.setBackgroundResource(0);
				logo.setImageDrawable(null);
				logo.setImageResource(0);
				seatImage.setVisibility(View.VISIBLE);
				nickName.setText("");
			}

		}

	}

	/**
	 * 请求所有座位信息
	 */
	public void requestRoomData() {
		// The fetch is skipped when roomCode is "0" or blank. A null roomCode throws at trim() and
		// ends up in the catch below.
		try {
			Logger.debug(TAG, "获取座位信息 roomid:" + LiveRoomState.roomCode);
			if (!"0".equals(LiveRoomState.roomCode) && !LiveRoomState.roomCode.trim().equals("")) {
				RoomSeatProtocol seatProtocol = new RoomSeatProtocol(mActivity);
				seatProtocol.fetchRoomSeats(LiveRoomState.roomCode, new ProtocolCallback<SGetRoomSeatModel>() {
					@Override
					public void onSuccess(SGetRoomSeatModel sGetRoomSeatModel) {
						// The map is replaced only when the response carries a seat list.
						// seatInfoLoaded is set after the views are rebound. A failure leaves the
						// old map and the flag as they were.
						if (sGetRoomSeatModel != null && sGetRoomSeatModel.getSeat() != null) {
							LiveRoomContributionFragment.this.seatModels.clear();
							for (InterviewSeatModel seatModel : sGetRoomSeatModel.getSeat()) {
								LiveRoomContributionFragment.this.seatModels.put(seatModel.getSeatId(), seatModel);
							}
							refreshSeatViews();
							Logger.debug(TAG, "get seatInfo suceess..");
							seatInfoLoaded = true;
						}
					}

					@Override
					public void onFail(int i, String s, final ProtocolError error) {
						toast = ToastUtils.makeText(mActivity, R.string.liveroom_no_seat_info);
					}
				});
			}
		} catch (final Exception e) {
			Logger.error(e.getMessage());
		}
	}

	@Override
	protected DataLoadListener createRoomLogic() {
		// A pull-to-refresh of the list also fetches the seats again. The total passed to
		// onDataLoaded is ignored.
		DataLoadListener mLogic = new DataLoadListener() {
			@Override
			public void onDataLoaded(final int total) {
				
			}
			@Override
			public void onRefresh() {
				requestRoomData();
			}
		};
		return mLogic;
	}

	/**
	 * 充值
	 */
	protected Dialog showRechargeDialog() {
		// OK opens the recharge screen only after the login check passes. The dialog is dismissed
		// on either button.
		Dialog rechargeDialog = DialogUtils
				.showMessageDialog(getActivity(), "星币不足，请先充值！", "充值",
				"取消", new DialogUtils.DialogClickListener() {
					@Override
					public void onOKClick(Dialog dialog) {
						if (isAllLogin(true)) {
							RechargeDialogs.startRechargeActivity(mActivity);
						}
						dialog.dismiss();
					}

					@Override
					public void onCancelClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
		return rechargeDialog;
	}

	public void onEventMainThread(SocketMessageEvent event) {
		if (event == null || !isAlive()) {
			return;
		}
		// Command 606 reports a seat change. Until the full seat list has loaded, the map is
		// cleared and the list is fetched instead of applying the single change.
		if (event.cmd == 606) {
			try {

				if (seatInfoLoaded) {
					JSONObject jsonObj = new JSONObject(event.msg);
					JSONObject content = jsonObj.optJSONObject("content");
					int seatId = content.optInt("seatid");

					long senderId = jsonObj.optLong("senderid");
					String userLogo = content.optString("userlogo");
					if (!TextUtils.isEmpty(userLogo)) {
						// Every "45/" segment is removed, and then any "_45x45.jpg" ending, so
						// "a/45/b_45x45.jpg" becomes "a/b". optString returns an empty string
						// rather than null, so endsWith is always safe to call.
						userLogo = userLogo.replace("45/", "");
					}
					if (userLogo.endsWith("_45x45.jpg")) {
						userLogo = userLogo.replace("_45x45.jpg", "");
					}
					String robUserLogo = content.optString("robUserLogo");
					String nickName = content.optString("nickname");
					String robNickName = content.optString("robnickname");

					int cost = content.optInt("cost");
					InterviewSeatModel seatModel = new InterviewSeatModel();
					seatModel.nickName = nickName;
					seatModel.seatId = seatId;
					seatModel.cost = cost;
					seatModel.userLogo = userLogo;
					seatModel.userId = senderId;

					InterviewSeatEvent seatevent = new InterviewSeatEvent();
					seatevent.setSeatid(seatId);
					seatevent.setUserlogo(userLogo);
					seatevent.setNickname(nickName);
					seatevent.setRobnickname(robNickName);
					seatevent.setRobuserlogo(robUserLogo);
					// Other components get the grab details through an InterviewSeatEvent. The
					// local map is updated afterwards, but the views are not rebound here; that
					// happens on RefreshSeatEvent.
					EventBus.getDefault().post(seatevent);

					// A missing "content" object throws, and the exception is dropped by the empty
					// catch, so the event is ignored.
					seatModels.put(seatId, seatModel);
				} else {
					seatModels.clear();
					requestRoomData();
				}
			} catch (Exception e) {
			}
		} else if (event.cmd == 627) {
			try {
				JSONObject jsonObj = new JSONObject(event.msg);
				JSONArray array = jsonObj.optJSONObject("content").optJSONArray("data");
				if (array != null) {
					Type listType = new TypeToken<List<RoomFansInfo>>() {
					}.getType();
					updateFansList(JsonParser.fromJson(array.toString(), listType));
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onTabSelected(boolean isVisible) {
		// The tab event is reported on every call, whether the tab is being shown or hidden.
		UmsReporter.onEvent(getActivity(), "fx_liveroom_contribution_tab_contribution");
		if (isVisible) {
			// The list is reloaded only if the last load is more than 3 minutes (180000 ms) old.
			boolean needRequest = System.currentTimeMillis() - getLastLoadTime() > 3 * 60 * 1000;
			if (needRequest) {
				refreshData(true);
			}
		}
	}

	private EditText ticketCountEdit;
	/**
	 * Keys are seat ids starting at 1, so index 0 is never read.
	 */
	public SparseArray<InterviewSeatModel> seatModels = new SparseArray<InterviewSeatModel>();// 本房间的抢座信息
	private View ticketDialogView = null;
	private Dialog ticketDialog = null;
	/**
	 * Set to true only after a successful seat fetch, and never set back to false anywhere in this
	 * class.
	 */
	public boolean seatInfoLoaded=false;
	
	
	//刷新座位信息
	public void onEventMainThread(RefreshSeatEvent event) {
		if (event == null || !isAlive()) {
			return;
		}
		// Rebinds the views from the current map without going to the network, which shows the
		// changes stored by command 606.
		if (event.isRefresh()) {
			Logger.debug("refreshSeat","refreshSeat");
			refreshSeatViews();
		}
	}
	
	public void onEventMainThread(MiddleLayoutEvent event){
		if(event==null){
			return;
		}
		switch (event.cmd) {
		// Command 7 reloads the whole list. Every other command is ignored.
		case 7:
			refreshData(true);
			break;
		default:
			break;
		}
	}
	
	
	
}
