/*
 * Shows the seat-grabbing panel of a star interview live room: a top area sized 16:9 to the screen
 * width, the star's name with the room id, and five seats that show either an occupant's avatar
 * and nickname or an empty-seat image. Seat data comes from a server request for
 * LiveRoomInfo.roomId and from a file cache of the last reply, both keyed by that room and fed
 * through seatMap into bindSeats. Tapping a seat, once logged in and while the room has a live
 * name, opens a ticket dialog whose accepted count is sent as a grab request, and a successful
 * grab reloads the seats. The host shows or hides the panel through showGrabSeatPanel,
 * hideGrabSeatPanel and the back key, each sliding its parts for 500 ms.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.protobuf.GeneratedMessage;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.PageNavigator;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.pro.imp.starinterview.GrabSeatProtocol;
import com.zaltatro.fanxing.pro.imp.starinterview.StarInterviewProtocol;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.starinterview.entity.GrabseatFragEvent;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FileCache;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.proto.show.Fstarlane;

import de.greenrobot.event.EventBus;

public class StarInterviewLiveRoomGrabseatFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = StarInterviewLiveRoomGrabseatFragment.class.getSimpleName();
	private View grabSeatLayout;
	private View grabSeatTopLayout;
	private View grabSeatMiddleLayout;
	private View grabSeatBottomLayout;
	private View starInfoLayout;
	private View backButton;

	private View closeVideoButton;
	private TextView starNameText;
	private TextView onlineText;

	private View grabSeatLayout1;
	private View grabSeatLayout2;
	private View grabSeatLayout3;
	private View grabSeatLayout4;
	private View grabSeatLayout5;

	/**
	 * Created in onViewCreated before any seat is bound, because bindSeatView uses it to load
	 * occupant avatars.
	 */
	private ImageLoader imageLoader;
	/**
	 * Holds the most recent toast so onDestroy can cancel it if it is still on screen.
	 */
	private Toast toast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_star_interview_liveroom_grabseat_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(activity, "fanxing");
		// Views must be looked up before loadData and loadCachedSeats bind into them; whichever of
		// the server reply and the cached reply binds last decides what the seats show.
		initViews(view);
		loadData();
		loadCachedSeats();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The middle area acts as a tap-outside zone that dismisses the panel.
		if (id == R.id.grab_seat_middile_layout) {// 关闭抢座位
			hideGrabSeatPanel();
		}
		else if (id == R.id.back_btn) {// 返回
			// Posts event code 1 with no payload on the default EventBus and leaves the back
			// handling to its subscriber.
			EventBus.getDefault().post(new GrabseatFragEvent(1, null));
		}
		else if (id == R.id.liveroom_star_info_layout) {// 查看主播信息
			hideGrabSeatPanel();
			openStarInfo();
		}
		else if (id == R.id.grab_seat_layout_1) {// 1号位置
			onSeatClicked(1);
		}
		else if (id == R.id.grab_seat_layout_2) {// 2号位置
			onSeatClicked(2);
		}
		else if (id == R.id.grab_seat_layout_3) {// 3号位置
			onSeatClicked(3);
		}
		else if (id == R.id.grab_seat_layout_4) {// 4号位置
			onSeatClicked(4);
		}
		else if (id == R.id.grab_seat_layout_5) {// 5号位置
			onSeatClicked(5);
		}
		else if (id == R.id.close_video_button) {
			if (closeVideoListener != null) {
				closeVideoListener.run();
			}
		}
	}

	/**
	 * Optional; while it is null the close-video button does nothing.
	 */
	private Runnable closeVideoListener;

	public void setCloseVideoListener(Runnable listener) {
		this.closeVideoListener = listener;
	}

	public void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			toast.cancel();
		}
	};

	@Override
	public boolean handleKey(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is consumed only while the panel is visible; otherwise the base fragment
		// decides.
		if (keyCode == KeyEvent.KEYCODE_BACK && grabSeatLayout.isShown()) {
			handled = true;
			hideGrabSeatPanel();
		} else {
			handled = super.handleKey(keyCode, event);
		}
		return handled;
	}

	private void initViews(View view) {
		grabSeatLayout = view.findViewById(R.id.grab_seat_layout);
		// The panel starts hidden and appears only through showGrabSeatPanel.
		grabSeatLayout.setVisibility(View.GONE);
		grabSeatTopLayout = view.findViewById(R.id.grab_seat_top_layout);
		grabSeatMiddleLayout = view.findViewById(R.id.grab_seat_middile_layout);
		grabSeatBottomLayout = view.findViewById(R.id.grab_seat_bottom_layout);

		starInfoLayout = view.findViewById(R.id.star_info_layout);
		starNameText = (TextView) view.findViewById(R.id.star_name_text);
		onlineText = (TextView) view.findViewById(R.id.online_text);

		grabSeatLayout1 = view.findViewById(R.id.grab_seat_layout_1);
		grabSeatLayout2 = view.findViewById(R.id.grab_seat_layout_2);
		grabSeatLayout3 = view.findViewById(R.id.grab_seat_layout_3);
		grabSeatLayout4 = view.findViewById(R.id.grab_seat_layout_4);
		grabSeatLayout5 = view.findViewById(R.id.grab_seat_layout_5);

		closeVideoButton = view.findViewById(R.id.close_video_button);
		closeVideoButton.setOnClickListener(this);

		backButton = view.findViewById(R.id.back_btn);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Keeps a 16:9 ratio with integer division, e.g. a width of 1080 gives 9720 / 16 = 607
		// pixels.
		int height = width * 9 / 16;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		grabSeatTopLayout.setLayoutParams(params);

		grabSeatMiddleLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		starInfoLayout.setOnClickListener(this);

		grabSeatLayout1.setOnClickListener(this);
		grabSeatLayout2.setOnClickListener(this);
		grabSeatLayout3.setOnClickListener(this);
		grabSeatLayout4.setOnClickListener(this);
		grabSeatLayout5.setOnClickListener(this);
	}

	private void loadData() {
		showStarName();
		markViewReady();
		refreshExtra();
	}

	private void openStarInfo() {
		// 打开个人信息界面
		try {
			// Passes the viewer's id and the current star's user id; a missing room or star info
			// throws and is only logged.
			PageNavigator.openUserInfo(getActivity(), GlobalUser.getFanxingId(), LiveRoomInfo.currentRoom.getMmInfo().getUserId());
		} catch (Exception e) {
			FxLog.error(e.getMessage());
		}
	}

	private void showStarName() {
		try {
			// Produces "nickname (roomId)", e.g. nickname Mia in room 1001 gives "Mia (1001)"; on
			// an exception the text is left unchanged.
			String displayText = String.format("%s (%s)", LiveRoomInfo.currentRoom.getMmInfo().getNickName(), LiveRoomInfo.roomId);
			starNameText.setText(displayText);
		} catch (Exception e) {
			FxLog.error(e.getMessage());
		}

	}

	public void markViewReady() {
		try {
			StarInterviewProtocol protocol = new StarInterviewProtocol(activity);
			// Failures are ignored, so the seats keep whatever the cache or an earlier reply
			// bound.
			protocol.getRoomSeats(LiveRoomInfo.roomId, new DataCallback<Fstarlane.SGetRoomSeat>() {
				@Override
				public void onSuccess(Fstarlane.SGetRoomSeat t) {
					if (t != null && t.getSeatList() != null) {
						// The map is rebuilt from scratch, so seats missing from the reply
						// disappear from the map, though their views keep their last binding.
						seatMap.clear();
						for (Fstarlane.InterviewSeat item : t.getSeatList()) {
							seatMap.put(item.getSeatId(), item);
						}
						bindSeats();
						// The cache key is the configured seat-list URL with the room id appended,
						// the same key loadCachedSeats reads, so each room keeps its own entry.
						saveCache(ConfigManager.getInstance().get(ShowUrls.seatList) + LiveRoomInfo.roomId, t);
					}
				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {
				}
			});
		} catch (Exception e) {
			FxLog.error(e.getMessage());
		}
	}

	public void refreshExtra() {

	}

	/**
	 * Seats keyed by seat id; only ids 1 to 5 are ever displayed, and ids outside that range are
	 * stored but not shown.
	 */
	private SparseArray<Fstarlane.InterviewSeat> seatMap = new SparseArray<Fstarlane.InterviewSeat>();

	private void bindSeats() {
		// A seat id absent from the map yields null, which bindSeatView skips.
		Fstarlane.InterviewSeat seat1 = seatMap.get(1);
		bindSeatView(grabSeatLayout1, seat1);

		Fstarlane.InterviewSeat seat2 = seatMap.get(2);
		bindSeatView(grabSeatLayout2, seat2);

		Fstarlane.InterviewSeat seat3 = seatMap.get(3);
		bindSeatView(grabSeatLayout3, seat3);

		Fstarlane.InterviewSeat seat4 = seatMap.get(4);
		bindSeatView(grabSeatLayout4, seat4);

		Fstarlane.InterviewSeat seat5 = seatMap.get(5);
		bindSeatView(grabSeatLayout5, seat5);
	}

	private void bindSeatView(View seatLayout, Fstarlane.InterviewSeat seat) {
		// A null layout or seat leaves the view as it was.
		if (seatLayout != null && seat != null) {
			View seatInmage = seatLayout.findViewById(R.id.grab_seat_image);
			View userInfoView = seatLayout.findViewById(R.id.grab_seat_user);

			String userLogo = seat.getUserLogo();
			String nickName = seat.getNickName();
			// A seat counts as taken only when both logo and nickname are non-empty; a seat with
			// just one of them is shown as empty.
			if (!TextUtils.isEmpty(userLogo) && !TextUtils.isEmpty(nickName)) {// 该座位有人
				seatInmage.setVisibility(View.GONE);

				userInfoView.setVisibility(View.VISIBLE);

				TextView tvUserNickname = (TextView) userInfoView.findViewById(R.id.grab_seat_user_nickname_text);
				ImageView imvUserLogo = (ImageView) userInfoView.findViewById(R.id.grab_seat_user_logo_image);

				tvUserNickname.setText(nickName);
				// The default image is set before each load so it shows while the avatar loads.
				imageLoader.setDefaultImage(R.drawable.fx_icon_user_default_160_square);
				imageLoader.displayImage(userLogo, imvUserLogo);
			} else {// 该座位为空
				seatInmage.setVisibility(View.VISIBLE);
				userInfoView.setVisibility(View.GONE);
			}
		}
	}

	private View ticketInputView = null;
	private Dialog ticketDialog = null;
	private EditText ticketCountEdit = null;
	/**
	 * Whole-yuan price and seat of the seat last opened; kept in fields so the dialog listener,
	 * built only once, reads the current seat's values.
	 */
	private int ticketPrice = 1;// 价格
	private int seatId = 1;// 座位id

	private void showTicketDialog(final Fstarlane.InterviewSeat seatInfo) {
		if (seatInfo == null) {
			toast = ToastUtils.makeText(activity, R.string.liveroom_no_seat_info);
		} else {
			// 票价单位为分
			ticketPrice = seatInfo.getCost() / 100;
			seatId = seatInfo.getSeatId();
			// The input view and dialog are built on first use and reused on later taps.
			if (ticketInputView == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				ticketInputView = inflater.inflate(R.layout.fx_liveroom_grabseat_input_ticket_dialog, null);
			}
			if (ticketDialog == null) {
				ticketDialog = DialogUtils.createDialog(activity, ticketInputView, "确定", "取消",
						new DialogUtils.DialogListener() {

							@Override
							public void onOk(Dialog dialog) {
								// Validation order: a count of zero or less is an input error,
								// below the price is not enough, otherwise the grab goes ahead;
								// with price 5, entering 3 is refused and entering 8 sends a cost
								// of 800.
								if (checkLogin(true)) {
									String strTicketCount = ticketCountEdit.getText().toString();
									int ticketCount = NumberParser.parseInt(strTicketCount);
									if (ticketCount <= 0) {
										toast = ToastUtils.makeText(activity, R.string.liveroom_ticket_error);
									} else if (ticketCount < ticketPrice) {
										toast = ToastUtils.makeText(activity, R.string.liveroom_ticket_not_enough);
									} else {
										dialog.cancel();
										// The count is converted back to cents for the request.
										grabSeat(seatInfo.getRoomId(), seatId, ticketCount * 100);
									}
								}
							}

							@Override
							public void onCancel(Dialog dialog) {
								dialog.cancel();
							}
						});
			} else {
				ticketDialog.show();
			}
			// Re-fetched on every call because onOk reads this field when it runs.
			ticketCountEdit = (EditText) ticketInputView.findViewById(R.id.ticket_count_edit);
			View addView = ticketInputView.findViewById(R.id.add_one_ticket_image);
			// Prefilled with the price and selected so typing replaces it.
			ticketCountEdit.setText("" + ticketPrice);
			ticketCountEdit.selectAll();
			ticketDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			addView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String strTicketCount = ticketCountEdit.getText().toString();
					int ticketCount = NumberParser.parseInt(strTicketCount);
					// Each tap of the add image raises the count by one from what is currently
					// typed.
					ticketCount = ticketCount + 1;
					ticketCountEdit.setText("" + ticketCount);
					ticketCountEdit.selectAll();
				}
			});
		}
	}

	/**
	 * 抢座位
	 */
	private void grabSeat(int roomid, int seatid, int cost) {
		GrabSeatProtocol protocol = new GrabSeatProtocol(activity);
		protocol.grabSeat(roomid, seatid, cost, GlobalUser.getFanxingId(), new GrabSeatProtocol.Callback() {

			@Override
			public void onResult(Boolean result) {
				// A false result is silent; only success reloads the seats and refreshes the
				// global user info.
				if (result) {
					markViewReady();
					GlobalUser.updateUserInfo(activity);
				}
			}

			@Override
			public void onError(int errorCode, String errorMessage, ErrorType type) {
				toast = ToastUtils.makeText(activity, R.string.liveroom_ticket_try_agin);
			}
		});
	}

	/**
	 * 点击座位
	 * 
	 * @param seatid
	 *            座位号
	 */
	private void onSeatClicked(int seatid) {
		if (checkLogin(true)) {
			try {
				// Grabbing needs a current room with a non-empty live name; any exception while
				// checking, such as missing live data, aborts silently.
				if (LiveRoomInfo.currentRoom == null || TextUtils.isEmpty(LiveRoomInfo.currentRoom.getLiveData().getLiveName())) {
					toast = ToastUtils.makeText(activity, R.string.liveroom_cannot_grabseat);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}

			// Null when the seat list has not loaded or lacks this id; showTicketDialog then shows
			// a no-seat-info toast.
			Fstarlane.InterviewSeat seatInfo = seatMap.get(seatid);
			showTicketDialog(seatInfo);
		}
	}

	/**
	 * 隐藏抢座位的面板
	 */
	public void hideGrabSeatPanel() {
		// isShown also checks ancestors, so nothing happens if the panel or its parents are not
		// visible.
		if (grabSeatLayout.isShown()) {
			Animation.AnimationListener listener2 = new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The panel becomes GONE only when the bottom slide finishes, so isShown stays
					// true during the 500 ms animation.
					grabSeatLayout.setVisibility(View.GONE);
				}
			};
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fx_hide_to_top);
			animation.setDuration(500);
			starInfoLayout.startAnimation(animation);

			animation = AnimationUtils.loadAnimation(activity, R.anim.fx_hide_to_bottom);
			animation.setDuration(500);
			// Only the bottom animation carries the listener; both run for the same 500 ms, so one
			// end callback is enough.
			animation.setAnimationListener(listener2);
			grabSeatBottomLayout.startAnimation(animation);
		}
	}

	/**
	 * 显示抢座位的面板
	 */
	public void showGrabSeatPanel() {
		if (!grabSeatLayout.isShown()) {
			// Made visible before animating so the slide-in is drawn.
			grabSeatLayout.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fx_show_from_top);
			animation.setDuration(500);
			starInfoLayout.startAnimation(animation);

			animation = AnimationUtils.loadAnimation(activity, R.anim.fx_show_from_bottom);
			animation.setDuration(500);
			grabSeatBottomLayout.startAnimation(animation);
			// Each opening refreshes the star name and requests the seat list again.
			loadData();
		}
	}

	/**
	 * 抢座位面板是否显示，如果没有初始化的话，这里会导致空指针，这里要加入判空
	 */
	public boolean isGrabSeatShown() {
		// Guards against calls before onViewCreated has found the layout.
		return (grabSeatLayout != null && grabSeatLayout.isShown());
	}

	private void loadCachedSeats() {
		// Shows the last saved seats for this room at once; a missing or unreadable cache returns
		// null and changes nothing.
		Fstarlane.SGetRoomSeat seatlist = loadCache(ConfigManager.getInstance().get(ShowUrls.seatList) + LiveRoomInfo.roomId, Fstarlane.SGetRoomSeat.class);
		if (seatlist != null && seatlist.getSeatList() != null) {
			seatMap.clear();
			for (Fstarlane.InterviewSeat item : seatlist.getSeatList()) {
				seatMap.put(item.getSeatId(), item);
			}
			bindSeats();
		}
	}

	/**
	 * Serializes the object to JSON with Gson and stores it under the key; a null object is not
	 * saved.
	 */
	public void saveCache(String key, Object object) {
		if (object != null) {
			Gson g = new Gson();
			String jsonString = g.toJson(object);
			FxLog.verbose(TAG, "保存  缓存key=" + key + "；缓存数据=" + jsonString);
			FileCache.getInstance().saveToCache(FileCache.getInstance().stringToStream(jsonString), key);
		}
	}

	/**
	 * Any exception while reading or parsing is printed and null is returned, so callers must
	 * check for null.
	 */
	public <T extends GeneratedMessage> T loadCache(String key, Class<T> classz) {
		T target = null;
		try {
			String cacheStr = FileCache.getInstance().readFromCache(key);
			FxLog.verbose(TAG, "获取  缓存key=" + key + "；缓存数据=" + cacheStr);
			Gson g = new Gson();
			target = g.fromJson(cacheStr, classz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return target;
	}
}
