/*
 * Audience-side live-room fragment that shows four grab-seat slots above the base list and lets a
 * logged-in viewer bid tickets for a seat. Seat data is fetched with GetRoomSeatProtocol into
 * seatInfos (keyed by seat id) and painted by refreshSeatViews. A seat click checks login and the
 * live show, then opens a reusable ticket dialog. That dialog checks the count against the seat
 * price and the user's coins and either submits the bid with StarInterviewProtocol or opens a
 * recharge dialog. Socket messages with cmd 606 patch seatInfos and re-post an InterviewSeatEvent,
 * and RefreshSeatEvent repaints. initViews must run before painting, and a seat click only
 * proceeds once seatInfoLoaded is true.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.InterviewSeatEvent;
import com.zaltatro.fanxing.base.entity.RefreshSeatEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.liveroom.helper.ListLoginNumbers;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomLoginNumer;
import com.zaltatro.fanxing.liveroom.helper.RoomLoginNumbersHelper;
import com.zaltatro.fanxing.livehall.logic.ListDataLogic;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager.RechargeStateCallback;
import com.zaltatro.fanxing.pro.imp.starinterview.GetRoomSeatProtocol;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewSeatModel;
import com.zaltatro.fanxing.pro.imp.starinterview.SGetRoomSeatModel;
import com.zaltatro.fanxing.pro.imp.starinterview.StarInterviewProtocol;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.color.SkinColor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 观众入口
 */
public class LiveRoomAudienceFragment extends BaseLiveRoomListFragment implements
		View.OnClickListener {
	private static final String LOG_TAG = LiveRoomAudienceFragment.class.getSimpleName();

	/**
	 * Viewer-count widgets, all looked up in initViews; loadLoginNumbers fills them
	 * asynchronously.
	 */
	TextView roomViewersView;
	LinearLayout loginNumsOuter;
	TextView loginNumsView;
	TextView guestNumsView;
	private View grabSeatLayout1;// 抢座1
	private View grabSeatLayout2;// 抢座2
	private View grabSeatLayout3;// 抢座3
	private View grabSeatLayout4;// 抢座4
	private Toast toast;
	private UserRecharegeState rechargeState;

	View titleView = null;

	/**
	 * Whole-unit minimum ticket count, derived as seat cost / 100 with integer division, so a cost
	 * of 150 gives 1.
	 */
	private int ticketPrice = 1;// 门票价格(单位:元)
	/**
	 * Overwritten with the clicked seat's id each time showTicketDialog gets loaded seat data; the
	 * OK handler reads this field.
	 */
	private int currentSeatId = 1;// 座位编号,需要默认值为1
	/**
	 * The dialog view and dialog are created once and reused for every later seat click.
	 */
	View ticketDialogView = null;
	private Dialog ticketDialog = null;
	private EditText ticketCountEdit = null;

	@Override
	protected RoomListType getListType() {
		return RoomListType.Viewer;
	}

	@Override
	protected boolean isOwnRoom() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent so that getHeaderView has a view to return.
		titleView = inflater.inflate(R.layout.fx_liveroom_audience_grabseat_title, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected View getHeaderView() {
		return titleView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Wires all four seat layouts to this fragment's onClick; the layout fields stay null until
	 * this runs, which fillSeatView tolerates.
	 */
	private void initViews(View view) {
		grabSeatLayout1 = view.findViewById(R.id.grab_seat_layout_1);
		grabSeatLayout2 = view.findViewById(R.id.grab_seat_layout_2);
		grabSeatLayout3 = view.findViewById(R.id.grab_seat_layout_3);
		grabSeatLayout4 = view.findViewById(R.id.grab_seat_layout_4);

		grabSeatLayout1.setOnClickListener(this);
		grabSeatLayout2.setOnClickListener(this);
		grabSeatLayout3.setOnClickListener(this);
		grabSeatLayout4.setOnClickListener(this);

		roomViewersView = ((TextView) view.findViewById(R.id.room_viewers));
		loginNumsOuter = (LinearLayout) view.findViewById(R.id.login_nums_outer);
		loginNumsView = ((TextView) view.findViewById(R.id.login_nums));
		guestNumsView = ((TextView) view.findViewById(R.id.guset_nums));

	}

	/**
	 * Requests counts for just this room and uses only the first returned entry. The total viewer
	 * count is updated only when both counts are non-zero: 3 logged-in plus 7 guests shows "10",
	 * while 0 logged-in keeps the previous total. Exceptions from the result are printed and
	 * ignored, and a failure changes nothing.
	 */
	public void loadLoginNumbers(int roomId) {
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(roomId);
		RoomLoginNumbersHelper numers = new RoomLoginNumbersHelper(getActivity());
		numers.requestLoginNumbers(ids, new RoomLoginNumbersHelper.LoginNumbersCallback() {
			@Override
			public void onSuccess(ListLoginNumbers object) {
				try {
					List<LiveRoomLoginNumer> numers = object.getRoomViewList();
					if (numers.size() > 0) {
						LiveRoomLoginNumer tmp = numers.get(0);
						loginNumsOuter.setVisibility(View.VISIBLE);
						loginNumsView.setText(tmp.getLoginCount() + "");
						guestNumsView.setText(tmp.getNotLoginCount() + "");
						if (tmp.getLoginCount() == 0 || tmp.getNotLoginCount() == 0) {
							return;
						}
						
						long all = (tmp.getLoginCount() + tmp.getNotLoginCount());
						setViewersCount(all + "");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			@Override
			public void onFail(int statusCode, String msg,
					ProtocolError errorType) {
			}
		});
	}

	public void setViewersCount(String num) {
		roomViewersView.setText(num);
	}

	@Override
	public void onClick(View v) {
		// Maps each layout id to seat numbers 1–4, the same keys used in seatInfos.
		int id = v.getId();
		if (id == R.id.grab_seat_layout_1) {
			onSeatClicked(1);
		}  else if (id == R.id.grab_seat_layout_2) {
			onSeatClicked(2);
		} else if (id == R.id.grab_seat_layout_3) {
			onSeatClicked(3);
		} else if (id == R.id.grab_seat_layout_4) {
			onSeatClicked(4);
		}
	}

	/**
	 * Stops unless login succeeds and the room has a non-empty live name; any exception while
	 * reading the room info is treated as "not allowed" without a toast.
	 */
	private void onSeatClicked(int seatid) {
		if (!isAllLogin(true)) {
			return;
		}
		try {
			if (LiveRoomState.enterRoomInfo == null 
					|| TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName())) {
				toast = ToastUtils.show(mActivity, R.string.liveroom_cannot_grabseat);
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		// Null when the seat was not in the last server response; showTicketDialog handles that.
		InterviewSeatModel seatInfo = seatInfos.get(seatid);
		showTicketDialog(seatInfo);
	}
	/**
	 * Without loaded seat data, it starts a reload and shows a toast instead of a dialog, so the
	 * user has to tap again after the data arrives.
	 */
	private void showTicketDialog(final InterviewSeatModel seatInfo) {
		if(seatInfo == null || !seatInfoLoaded) {
			requestData();
			toast = ToastUtils.show(mActivity, R.string.liveroom_getting_seat_info);
			return;
		}
	
		// Seat cost is kept at 100 times the ticket unit; a cost of 300 makes the minimum 3
		// tickets.
		ticketPrice = seatInfo.getCost() / 100;
		currentSeatId = seatInfo.getSeatId();
		if (ticketDialogView == null) {
			ticketDialogView = LayoutInflater.from(mActivity).inflate(
			        R.layout.fx_liveroom_grabseat_input_ticket_dialog, null);
		}

		if (ticketDialog == null) {
			// Coins are compared with ticketCount * 100. For example, with a price of 3, an input
			// of 5 and 400 coins, 400 < 500 opens the recharge dialog; 600 coins submits a cost of
			// 500 instead.
			ticketDialog = DialogUtils.createDialog(mActivity, ticketDialogView, "确定",
			        "取消", new DialogUtils.DialogClickListener() {
				        public void onOKClick(Dialog dialog) {
				        	if (!isAllLogin(true)) {
								return;
							}
				        	
					        String strTicketCount = ticketCountEdit.getText()
					                .toString();

					        // Counts of 0 or below give an error toast, and counts under
					        // ticketPrice give a "not enough" toast; in both cases the dialog
					        // stays open.
					        int ticketCount = NumberParser.parseInt(strTicketCount);
					        if (ticketCount <= 0) {
						        toast = ToastUtils.show(mActivity,
						                R.string.liveroom_ticket_error);
					        } else if (ticketCount < ticketPrice) {
						        toast = ToastUtils.show(mActivity,
						                R.string.liveroom_ticket_not_enough);
					        } else {
						        if (GlobalUser.getUserInfo().coin < ticketCount * 100) {// 检查用户金币是否不足
						        	dialog.cancel();
							        showRechargeDialog();
						        } else {
						        	dialog.cancel();
						        	submitTicket(seatInfo.getRoomId(), currentSeatId,
							                ticketCount * 100);
						        }
					        }
				        }

				        public void onCancelClick(Dialog dialog) {
					        dialog.cancel();

				        }
			        });
		} else {
			ticketDialog.show();
		}

		// Looked up on every show, and it must be set before OK can be pressed, because the OK
		// handler reads ticketCountEdit.
		ticketCountEdit = (EditText) ticketDialogView.findViewById(R.id.ticket_count_edit);
		EditTextSkinner.applyColor(ticketCountEdit,mActivity, SkinManager.getInstance().getColor(SkinColor.PRIMARY));
		View addView = ticketDialogView.findViewById(R.id.add_one_ticket_image);

		// Prefilled with the minimum price and fully selected so that typing replaces it.
		ticketCountEdit.setText(ticketPrice + "");
		ticketCountEdit.selectAll();

		// Replaced with a no-op on each show, so cancelling does nothing beyond closing.
		ticketDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		// The plus button adds one to whatever the field parses to; "3" becomes "4". The listener
		// is reinstalled on each show.
		addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strTicketCount = ticketCountEdit.getText().toString();
				int ticketCount = NumberParser.parseInt(strTicketCount);
				ticketCount = ticketCount + 1;
				ticketCountEdit.setText(ticketCount + "");
				ticketCountEdit.selectAll();
			}
		});
	}

	/**
	 * 提交投票
	 */
	private void submitTicket(int roomid, int seatid, int cost) {
		// cost is already in hundredths here, so 5 tickets arrive as 500.
		Logger.debug(LOG_TAG, "roomid=" + roomid + ";seatid=" + seatid + ";cost=" + cost);

		StarInterviewProtocol protocol = new StarInterviewProtocol(mActivity);
		protocol.sendInterview(roomid, seatid, cost, GlobalUser.getFanxingId(),
		        new StarInterviewProtocol.InterviewCallback() {

			        @Override
			        public void onSuccess(Boolean result) {
				        // Only a true result refreshes the user's coins and posts
				        // FollowGuideEvent(2); a false result is silently ignored.
				        if (result) {
					        GlobalUser.updateUserInfo(mActivity);// 更新用户信息

					        FollowGuideEvent event = new FollowGuideEvent(2);
							EventBus.getDefault().post(event);
				        }
			        }

			        @Override
			        public void onFail(int statusCode, String msg,
			                ProtocolError errorType) {
				        // Shows the server message when there is one, otherwise a generic retry
				        // toast; seats are then reloaded because the seat may have changed hands.
				        if (TextUtils.isEmpty(msg)) {
					        toast = ToastUtils.show(mActivity, R.string.liveroom_ticket_try_agin);
				        } else {
					        toast = ToastUtils.show(mActivity, msg);
				        }
				        requestData();//再次更新一下座位信息
			        }
		        });
	}
	
	/**
	 * 座位信息,以座位编号为键
	 */
	public SparseArray<InterviewSeatModel> seatInfos = new SparseArray<InterviewSeatModel>();
	/**
	 * Becomes true only after a successful non-null seat load; nothing in this class sets it back
	 * to false.
	 */
	public boolean seatInfoLoaded = false;//座位信息是否获取完毕标识
	
	
	/**
	 * Seats missing from seatInfos are drawn in the empty, unassigned state.
	 */
	private void refreshSeatViews() {
		InterviewSeatModel seat1 = seatInfos.get(1);
		fillSeatView(grabSeatLayout1, seat1);
		
		InterviewSeatModel seat2 = seatInfos.get(2);
		fillSeatView(grabSeatLayout2, seat2);
		
		InterviewSeatModel seat3 = seatInfos.get(3);
		fillSeatView(grabSeatLayout3, seat3);
		
		InterviewSeatModel seat4 = seatInfos.get(4);
		fillSeatView(grabSeatLayout4, seat4);
	}
	
	/**
	 * Skips a null layout. A seat with a logo shows the avatar and hides the placeholder image. A
	 * missing seat, or a seat without a logo, clears the avatar and shows the placeholder. An
	 * empty nickname is shown as blank text.
	 */
	private void fillSeatView(View seatLayout, InterviewSeatModel seat) {
		if(seatLayout != null) {
			NetworkImageView imvUserLogo = (NetworkImageView) seatLayout.findViewById(R.id.grab_seat_user_logo_image);
			ImageViewCompat grab_seat_image = (ImageViewCompat) seatLayout.findViewById(R.id.grab_seat_image);
			TextView tvUserNickname = (TextView) seatLayout.findViewById(R.id.grab_seat_user_nickname_text);
			
			if(seat != null) {
				String userLogo = seat.getUserLogo();
				String nickName = seat.getNickName();
				
				if(!TextUtils.isEmpty(userLogo)) {
					imvUserLogo.setDefaultImageResId(R.drawable.icon_user_image_default_square);
					
					// When the logo's original URL equals the system default image, the URL is
					// replaced with an empty one so the default resource set above is used.
					if(ImageUrlUtils.getOriginalUrl(userLogo).equals("http://s3.cdn.example/usercmdavata/system.gif")) {//这是系统默认的
						userLogo = "";
					}
					imvUserLogo.setImageUrl(userLogo, ImageLoadController.getImageLoader());
					
					grab_seat_image.setVisibility(View.INVISIBLE);
				} else {//重置用户尚未分配座位
					imvUserLogo.setBackgroundResource(0);
					imvUserLogo.setImageDrawable(null);
					imvUserLogo.setImageResource(0);
					
					grab_seat_image.setVisibility(View.VISIBLE);
				}
				
				if(!TextUtils.isEmpty(nickName)) {
					tvUserNickname.setText(nickName);
				} else {
					tvUserNickname.setText("");
				}
				
			} else {//重置用户尚未分配座位
				imvUserLogo.setBackgroundResource(0);
				imvUserLogo.setImageDrawable(null);
				imvUserLogo.setImageResource(0);
				
				grab_seat_image.setVisibility(View.VISIBLE);
				
				tvUserNickname.setText("");
			}
		}
	}

	/**
	 * Does nothing for room id "0" or a blank id; a null id throws and is only logged. On success
	 * the whole map is replaced, the views are repainted and the loaded flag is set. A null
	 * response or seat list keeps the old data and flag, and a failure only shows a toast.
	 */
	public void requestData() {
			try {
				Logger.debug(LOG_TAG, "获取座位信息 roomid:"
				                + LiveRoomState.roomId);
				if ("0".equals(LiveRoomState.roomId) || LiveRoomState.roomId.trim().equals("")) {
					return;
				}
				
				GetRoomSeatProtocol protocol = new GetRoomSeatProtocol(mActivity);
				protocol.requestSeats(LiveRoomState.roomId,
				                new ResultCallback<SGetRoomSeatModel>() {
					                @Override
					                public void onSuccess(
					                                SGetRoomSeatModel t1) {
						                if (t1 != null && t1.getSeat() != null) {
							                seatInfos.clear();
						                    for (InterviewSeatModel item : t1.getSeat()) {
						                       seatInfos.put(item.getSeatId(), item);
						                    }
						                    refreshSeatViews();
							                Logger.debug(LOG_TAG, "get seatInfo suceess..");
							                seatInfoLoaded = true;
						                }
					                }

					                @Override
					                public void onFail(
					                                int statusCode, String msg) {
						                toast = ToastUtils.show(mActivity, R.string.liveroom_no_seat_info);
					                }
				                });
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
	}
	
	/**
	 * Cached for showRechargeDialog; until the asynchronous result arrives, rechargeState is null
	 * and the normal recharge dialog is used.
	 */
	public void requestRechargeState() {
		RechargeManager.getInstance(mActivity).requestRechargeState(new RechargeStateCallback() {
			@Override
			public void onResult(UserRecharegeState recharegeState) {
				rechargeState = recharegeState;
				Logger.debug(LOG_TAG,"requestRecharegeState->recharegeState:"
				                + recharegeState);
			}
		});
	}
	
	@Override
	protected ListDataLogic getDataLogic() {
	    // Pull-to-refresh reloads the seats; paging does nothing.
	    return new ListDataLogic() {

		    @Override
		    public void loadPage(int page) {
		    }

		    @Override
		    public void refresh() {
			    requestData();
		    }

	    };
	}
	
	protected Dialog showRechargeDialog() {
		Dialog dialog;
		// The first-recharge dialog is shown only when the state is known and getHasRecharge() is
		// 0.
		if (rechargeState != null && rechargeState.getHasRecharge() == 0) {
			dialog = RechargeDialogs.showFirstRechargeDialog(mActivity);
		} else {
			dialog = RechargeDialogs.showRechargeDialog(getActivity());
		}
		return dialog;
	}
	
	/**
	 * 抢座消息
	 */
	public void onEventMainThread(SocketMessageEvent event) {
		// Handles only cmd 606, and only after the fragment is created. If seats were never
		// loaded, the message is dropped and a full reload is requested instead. Any parse error,
		// including a missing "content" object, is swallowed.
		if (event != null && isFragmentCreated()) {
			if (event.cmd == 606) {
				try {
					if (!seatInfoLoaded) {
						requestData();
						return;
					}
					
					JSONObject jsobj = new JSONObject(event.msg);
					JSONObject content = jsobj.optJSONObject("content");
					int seatid = content.optInt("seatid");
					long uId = jsobj.optLong("senderid");
					String userLogo = content.optString("userlogo");
					// 去掉头像地址中的尺寸部分
					if(!TextUtils.isEmpty(userLogo)) {
						// Strips every "45/" and then every "_45x45.jpg", so "a/45/b_45x45.jpg"
						// becomes "a/b".
						userLogo = userLogo.replace("45/", "");
					}
					if(userLogo.endsWith("_45x45.jpg")) {
						userLogo = userLogo.replace("_45x45.jpg", "");
					}
					
					String robUserLogo = content.optString("robUserLogo");
					String nickname = content.optString("nickname");
					String robnickname = content.optString("robnickname");
					int cost = content.optInt("cost");

			        // This seat replaces the map entry, but this handler does not repaint; views
			        // change when refreshSeatViews next runs, for example on a RefreshSeatEvent.
			        InterviewSeatModel seat = new InterviewSeatModel();
			        seat.nickName = nickname;
			        seat.seatId = seatid;
			        seat.cost = cost;
			        seat.userLogo = userLogo;
			        seat.userId = uId;
			        
			        // Carries both the new occupant and the rob-prefixed fields to other
			        // subscribers.
			        InterviewSeatEvent grabSeat = new InterviewSeatEvent();
			        grabSeat.setSeatid(seatid);
			        grabSeat.setUserlogo(userLogo);
			        grabSeat.setNickname(nickname);
			        grabSeat.setRobnickname(robnickname);
			        grabSeat.setRobuserlogo(robUserLogo);
			        
					EventBus.getDefault().post(grabSeat);
					
					//更新座位信息
					seatInfos.put(seatid, seat);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Repaints from the current seatInfos only when the event asks for a refresh.
	 */
	public void onEventMainThread(RefreshSeatEvent event) {
		if(event != null && isFragmentCreated()) {
			if(event.isRefresh()) {
				Logger.debug("refreshSeat", "refreshSeat");
				refreshSeatViews();
			}
		}
	}
	
	/**
	 * Only cmd 7 triggers a refresh; unlike the other handlers, this one does not check
	 * isFragmentCreated.
	 */
	public void onEventMainThread(MiddleLayoutEvent event) {
		if(event != null) {
			switch (event.cmd) {
				case 7:
					refreshData(true);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Returns 0 until the title view has been laid out.
	 */
	public int getTitleHeight() {
		return titleView.getHeight();
	}
}
