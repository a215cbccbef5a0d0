/*
 * A panel that slides in from the right inside the live room and lists the rooms of followed
 * hosts. showLayout animates it in and asks the AboutMeService for the list; results arrive as
 * Messages passed to handleMsg, which switches between the list, empty text, no-data text, refresh
 * view and loading view. While logged in, a five-second auto-close timer runs and is restarted on
 * each touch; a fast rightward swipe inside the panel, or picking a room, hides it. While
 * aboutemeBtnClickFirstShow is true, hiding, item clicks and the timer are all held off.
 */
package com.zaltatro.fanxing.liveroom.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.liveroom.aboutme.AboutMeService;
import com.zaltatro.fanxing.liveroom.aboutme.FollowerListAdapter;
import com.zaltatro.fanxing.liveroom.aboutme.MyFollowerListView;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.VisibilityState;
import com.zaltatro.fanxing.liveroom.helper.ViewAnimHelper;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.slide.TouchEventCallBack;
import com.zaltatro.fanxing.util.FxLog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyFollowerLayout extends LinearLayout implements View.OnClickListener, TouchEventCallBack {

	/**
	 * Delay in milliseconds before closeRun fires, counted from the last starAutoCloseTime call.
	 */
	private static final int AUTO_CLOSE_TIME_OUT = 5 * 1000;
	/**
	 * Minimum rightward swipe speed in pixels per second, compared with the velocity worked out in
	 * onFling.
	 */
	private static final int FLING_MIN_VELOCITY = 1000;
	/**
	 * Static and overwritten in init with 100dp in pixels, so the 200 default holds only until an
	 * instance is built, and every instance shares the value.
	 */
	private static int FLING_MIN_DISTANCE = 200;
	/**
	 * Largest vertical drift, in pixels, a swipe may have; init also sets it, from 80dp.
	 */
	private static int FING_MAX_Y = 160;

	private Context context;

	private ImageLoader imageLoader;
	private AboutMeService aboutmeService;
	private FollowerListAdapter aboutmeListAdapter;
	private Handler mHandler;

	private View refresh_view;
	private TextView nodata_img_tx;
	private View gm_layout_loading;
	private TextView aboutme_nostart_tx;
	private MyFollowerListView aboutme_list;
	private View login_tis_view;
	private Button cancle, login;
	private TextView my_follower_living;

	/**
	 * Position and time saved at ACTION_DOWN (1) and ACTION_UP (2), then handed to onFling.
	 */
	private float x1, x2, y1, y2;
	private long t1, t2;

	/**
	 * True while a close is pending; closeRun reads it through the synchronized accessor.
	 */
	private boolean autoClose = false;
	private boolean aboutemeBtnClickFirstShow = false;

	private OnClickListener loadAboutmeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			loadAboutMeData();
		}
	};

	/**
	 * Checks the flag, so the close is skipped once stopAutoCloseTime has cleared it.
	 */
	private Runnable closeRun = new Runnable() {

		@Override
		public void run() {
			if (isAutoClose()) {
				hideLayout();
			}
		}
	};

	public MyFollowerLayout(Context context) {
		super(context);
		init(context);
	}

	public MyFollowerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.fx_liveroom_aboutme_popwin, this, true);
		initView(v);
		// Set here because the context is needed for the dp conversion; each new instance writes
		// these statics again.
		FLING_MIN_DISTANCE = NetworkUtils.dipToPx(context, 100.0f);
		FING_MAX_Y = NetworkUtils.dipToPx(context, 80.0f);
	}

	private void initView(View v) {
		v.findViewById(R.id.myfollower_view).setOnClickListener(null);//屏蔽点击穿透
		my_follower_living = (TextView) v.findViewById(R.id.my_follower_living);
		// The label starts at a count of 0 until a list arrives.
		setMyFollower(0);
		aboutme_list = (MyFollowerListView) v.findViewById(R.id.aboutme_list);
		aboutme_nostart_tx = (TextView) v.findViewById(R.id.aboutme_nostart_tx);
		nodata_img_tx = (TextView) v.findViewById(R.id.nodata_img_tx);
		gm_layout_loading = v.findViewById(R.id.gm_layout_loading);
		refresh_view = v.findViewById(R.id.refresh_view);
		// Like the panel root, these views get a null listener, which still makes them clickable,
		// so taps stop at them.
		aboutme_nostart_tx.setOnClickListener(null);
		nodata_img_tx.setOnClickListener(null);
		refresh_view.setOnClickListener(loadAboutmeListener);
		// Ignored while the first-show flag is set; otherwise it opens the tapped room by its id,
		// reports the event and hides the panel.
		aboutme_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!aboutemeBtnClickFirstShow) {
					RoomInfo room = (RoomInfo) aboutmeListAdapter.getItem(position);
					LiveRoomActivity.start(context, room.getRoomId() + "");
					LogUtil.e("FxDev", "在直播间里 点击“我关注的” 出现主播列表，点击主播列表跳转至对应直播房间时 上报统计");
					UmsReporter.reportEvent(getContext(), "fx_click_liveroom_myconcern_star");
					hideLayout();
				}
			}
		});
		login_tis_view = v.findViewById(R.id.login_tis_view);
		cancle = (Button) v.findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		login = (Button) v.findViewById(R.id.login);
		login.setOnClickListener(this);
	}

	/**
	 * Must run before loadAboutMeData is called while logged in, since that method uses
	 * aboutmeService without a null check.
	 */
	public void initData(ImageLoader imageLoader, AboutMeService aboutmeService, Handler mHandler,
			TouchEventCallBack touchEventCallBack) {
		this.imageLoader = imageLoader;
		this.aboutmeService = aboutmeService;
		this.mHandler = mHandler;
		aboutme_list.setTouchEventCallBack(touchEventCallBack);
	}

	/** 是否第一次显示 */
	public boolean isFirstShow() {
		// Defaults to true when nothing is stored, so it stays true until setFirstShow writes
		// false under the same key.
		return PrefsManager.getInstance().getBoolean(firstShowKey(), true);
	}

	private String firstShowKey() {
		// The key ends with the identifier from NetworkUtils, so the flag is kept separately for
		// each identifier.
		return "fx_first_show_liveroom_myfollower&" + NetworkUtils.getIdentifier(context);
	}

	public void setFirstShow() {
		PrefsManager.getInstance().putBoolean(firstShowKey(), false);
	}

	public void showLayout(ViewAnimHelper.AnimCallback callback) {
		// Loading starts at the same moment as the slide-in, so the loading or login view shows
		// during the animation.
		ViewAnimHelper.show(context, this, R.anim.fx_in_from_right, callback);
		loadAboutMeData();
	}

	public void hideLayout() {
		// With the first-show flag set, nothing happens: the timer keeps running and no event is
		// posted.
		if (!aboutemeBtnClickFirstShow) {
			stopAutoCloseTime();
			ViewAnimHelper.hide(context, this, R.anim.fx_out_to_right);
			VisibilityState event = new VisibilityState();
			event.setVisible(false);
			// Tells EventBus subscribers that the panel is no longer visible.
			EventBus.getDefault().post(event);
		}
	}

	private void setMyFollower(int num) {
		String myFollower = getResources().getString(R.string.fx_liveroom_my_follower_living);
		// The string resource is a format pattern that takes the count; for example, 3 rooms fills
		// in 3.
		my_follower_living.setText(String.format(myFollower, num));
	}

	/**
	 * Hides every content view first, then shows either the login prompt or the loading view. When
	 * logged out the timer is stopped and not restarted, so the prompt stays up. When logged in,
	 * stopping before starting keeps at most one closeRun pending.
	 */
	public void loadAboutMeData() {
		aboutme_list.setVisibility(View.GONE);
		aboutme_nostart_tx.setVisibility(View.GONE);
		nodata_img_tx.setVisibility(View.GONE);
		refresh_view.setVisibility(View.GONE);
		if (!GlobalUser.isLogin()) {
			stopAutoCloseTime();
			login_tis_view.setVisibility(View.VISIBLE);
			gm_layout_loading.setVisibility(View.GONE);
		} else {
			stopAutoCloseTime();
			starAutoCloseTime();
			login_tis_view.setVisibility(View.GONE);
			gm_layout_loading.setVisibility(View.VISIBLE);
			aboutmeService.requestRoomList();
		}
	}

	/**
	 * Code 65537 carries the raw response, which goes to the service to parse; the other codes set
	 * which view shows, and all but 4100 reset the count label.
	 */
	public void handleMsg(Message msg) {
		switch (msg.what) {
			case 65537:
				SRoomAboutMeList aboutMeList = (SRoomAboutMeList) msg.obj;
				aboutmeService.handleRoomList(aboutMeList);
				break;
			case 4098:
				aboutme_list.setVisibility(View.GONE);
				aboutme_nostart_tx.setVisibility(View.GONE);
				nodata_img_tx.setVisibility(View.VISIBLE);
				refresh_view.setVisibility(View.GONE);
				gm_layout_loading.setVisibility(View.GONE);
				setMyFollower(0);
				break;
			case 4097:
				// A non-empty list builds the adapter on the first result and reuses it
				// afterwards. It then sets the label to the list size and scrolls back to the top.
				// An empty list shows aboutme_nostart_tx instead.
				@SuppressWarnings("unchecked")
				List<RoomInfo> roomList = (List<RoomInfo>) msg.obj;
				if (roomList.size() > 0) {
					aboutme_list.setVisibility(View.VISIBLE);
					aboutme_nostart_tx.setVisibility(View.GONE);
					nodata_img_tx.setVisibility(View.GONE);
					gm_layout_loading.setVisibility(View.GONE);
					refresh_view.setVisibility(View.GONE);
					if (aboutmeListAdapter == null) {
						aboutmeListAdapter = new FollowerListAdapter(context, imageLoader, roomList);
						aboutme_list.setAdapter(aboutmeListAdapter);
					} else {
						aboutmeListAdapter.setItems(roomList);
						aboutmeListAdapter.notifyDataSetChanged();
					}
					setMyFollower(roomList.size());
					aboutme_list.setSelection(0);
				} else {
					aboutme_list.setVisibility(View.GONE);
					aboutme_nostart_tx.setVisibility(View.VISIBLE);
					nodata_img_tx.setVisibility(View.GONE);
					refresh_view.setVisibility(View.GONE);
					gm_layout_loading.setVisibility(View.GONE);
					setMyFollower(0);
				}
				break;
			// Both codes show the refresh view, whose click runs loadAboutMeData again.
			case 26:
			case 65538:
				aboutme_list.setVisibility(View.GONE);
				aboutme_nostart_tx.setVisibility(View.GONE);
				nodata_img_tx.setVisibility(View.GONE);
				refresh_view.setVisibility(View.VISIBLE);
				gm_layout_loading.setVisibility(View.GONE);
				setMyFollower(0);
				break;
			// Only swaps the items of an adapter that already exists. A null or empty list leaves
			// the views and the count label unchanged.
			case 4100:
				if (aboutmeListAdapter != null) {
					@SuppressWarnings("unchecked")
					List<RoomInfo> rList = (List<RoomInfo>) msg.obj;
					if (rList != null && rList.size() > 0) {
						aboutmeListAdapter.setItems(rList);
						aboutmeListAdapter.notifyDataSetChanged();
					}
				}
				break;
		}
	}

	@Override
	public void onTouchEventCallBack(MotionEvent event) {
		FxLog.info("MyFollowerLayout", "MyFollowerLayout action = " + event.getAction() + ", x = " + event.getX());
		// ACTION_DOWN restarts the five-second timer, so touching keeps the panel open; ACTION_UP
		// checks for a swipe.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x1 = event.getX();
				y1 = event.getY();
				t1 = System.currentTimeMillis();
				FxLog.info("MyFollowerLayout", "aboutmePopView x1 = " + x1 + ", t1 = " + t1);
				stopAutoCloseTime();
				starAutoCloseTime();
				break;
			case MotionEvent.ACTION_UP:
				x2 = event.getX();
				y2 = event.getY();
				t2 = System.currentTimeMillis();
				FxLog.info("MyFollowerLayout", "aboutmePopView x2 = " + x2 + ", t2 = " + t2);
				FxLog.info("MyFollowerLayout", "MyFollowerLayout y1 - y2 = " + (y1 - y2));
				int location[] = new int[2];
				getLocationOnScreen(location);
				// Bottom edge of the panel on screen: its top plus its height.
				int videoY = (int) (location[1] + getHeight());
				// Both the down and up Y values must fall strictly between the panel's top and
				// bottom on screen.
				if (y1 > location[1] && y1 < videoY && y2 > location[1] && y2 < videoY) {
					if (Math.abs(y1 - y2) < FING_MAX_Y) {
						onFling(x1, x2, t1, t2);
					}
				}
				break;
		}
	}

	private void onFling(float x1, float x2, long t1, long t2) {
		FxLog.info("MyFollowerLayout", "MyFollowerLayout x1 - x2 = " + (x1 - x2));
		// Only rightward moves count. For example, 300 px in 200 ms gives 300 / 0.2 = 1500 px/s,
		// which is above 1000, so the panel hides if 300 px also exceeds FLING_MIN_DISTANCE.
		if (x2 - x1 > FLING_MIN_DISTANCE) {
			FxLog.info("MyFollowerLayout", "MyFollowerLayout 向右手势");
			float velocityX = (x2 - x1) / ((t2 - t1) / 1000f);
			FxLog.info("MyFollowerLayout", "MyFollowerLayout velocityX = " + velocityX);
			if (Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				hideLayout();
			}
		}
	}

	private void starAutoCloseTime() {
		// No timer is armed while the first-show flag is set; clearing it through
		// setAboutemeBtnClickFirstShow arms one.
		if (!aboutemeBtnClickFirstShow) {
			postDelayed(closeRun, AUTO_CLOSE_TIME_OUT);
			setAutoClose(true);
		}
	}

	private void stopAutoCloseTime() {
		removeCallbacks(closeRun);
		setAutoClose(false);
	}

	/**
	 * Synchronized so that closeRun and the callers read and write the flag under the same lock.
	 */
	public synchronized boolean isAutoClose() {
		return autoClose;
	}

	public synchronized void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public boolean isAboutemeBtnClickFirstShow() {
		return aboutemeBtnClickFirstShow;
	}

	public void setAboutemeBtnClickFirstShow(boolean aboutemeBtnClickFirstShow) {
		this.aboutemeBtnClickFirstShow = aboutemeBtnClickFirstShow;
		// Setting the flag to true does not cancel a pending close, but hideLayout then does
		// nothing when it fires.
		if (!aboutemeBtnClickFirstShow) {
			starAutoCloseTime();
		}
	}

	/** 当前房间取消关注 */
	public void currRoomFollowCancle() {
		// Tells the service to drop the current room, then removes it from the shown list only if
		// it is the first item. The check compares LiveRoomState.roomCode with the room id as a
		// string; other positions are not searched.
		if (aboutmeService != null)
			aboutmeService.removeCurrentRoom();
		if (aboutmeListAdapter != null) {
			int num = aboutmeListAdapter.getCount();
			if (num == 0)
				return;
			RoomInfo room = (RoomInfo) aboutmeListAdapter.getItem(0);
			if (room != null) {
				if (LiveRoomState.roomCode.equals(String.valueOf(room.getRoomId()))) {
					aboutmeListAdapter.removeItemAt(0);
					aboutmeListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public void getRoomInfoIntoList(String roomId) {
		// Does nothing until initData has supplied the service.
		if (aboutmeService != null) {
			aboutmeService.fetchRoomInfo(roomId);
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel goes through hideLayout, so the first-show flag can block it; login opens the
		// login screen and leaves the panel as it is.
		if (v.getId() == R.id.cancle) {
			hideLayout();
		} else if (v.getId() == R.id.login) {
			context.startActivity(new Intent(context, KgUserLoginAndRegActivity.class));
		}
	}

}
