/*
 * Schedules and shows a popup in a live room that offers to open the room in the standalone app.
 * onStateChanged arms or cancels a delayed showTipTask on the given Handler, five minutes by
 * default. When it runs, the task records the room, shows the popup and clears the timer. The
 * static activeRoomIds and shownRoomIds lists are shared by every instance, so a room already
 * recorded in either list does not get the timer again from a non-1 state. checkShowTip separately
 * raises tipPending from the counters and notice flags.
 */
package com.zaltatro.fanxing.liveroom.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.jiajixin.nuwa.Hack;

import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.entrance.activity.FXEntranceActivity;
import com.zaltatro.fanxing.entrance.activity.FanxingEntranceHelper;
import com.zaltatro.fanxing.statistics.StatisticsUtil;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.DisplayUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;

import java.util.ArrayList;
import java.util.List;

public class FollowTipManager {

	public LiveRoomActivity liveRoomActivity;

	/**
	 * Static and shared by every instance; a room can be added more than once, since
	 * onStateChanged adds it on each state 1.
	 */
	public static List<String> activeRoomIds = new ArrayList<String>();

	public static List<String> shownRoomIds = new ArrayList<String>();

	public Boolean tipPending = false;

	public int closeCount = 0;

	public int otherCount = 0;

	public boolean hasLiveRoomNotice = false;

	public boolean hasPendingNotice = false;

	public boolean isFollowingPending = false;

	public boolean isRoomDurationPending = false;

	public boolean isBannedPending = false;

	private Context context;

	private Handler handler;

	private String roomId;

	private PopupWindow popupWindow;

	private View rootView;

	private boolean tipShown = false;

	public FollowTipManager(LiveRoomActivity liveRoomActivity,Context context, Handler handler, String roomId, View rootView) {
		this.liveRoomActivity = liveRoomActivity;
		this.context = context;
		this.handler = handler;
		this.roomId = roomId;
		this.rootView = rootView;
	}

	private Runnable showTipTask = new Runnable() {
		{
			System.out.println(Hack.class);
		}

		@Override
		public void run() {
			Logger.debug("LiveRoomFollowTisRecord", "Runnable run");
			shownRoomIds.add(roomId);
			tipShown = true;
			showTipDialog();
			stopTimeTask2();
		}
	};

	private boolean isEnabled = true;

	/**
	 * State 1 records the room, cancels any queued task and restarts the timer. Any other state
	 * first forgets the room as active and resets both counters if it was active. If the switch is
	 * off, it cancels and stops. Otherwise it stops without a timer when the room is still in
	 * either list, and arms one if not. Example: state 0, switch on, room never recorded →
	 * showTipTask runs after 300000 ms.
	 */
	public void onStateChanged(int state, boolean isSwitchOPen) {
		if(state == 1) {
			activeRoomIds.add(roomId);
			stopTimeTask2();
		} else {
			if(activeRoomIds.contains(roomId)) {
				closeCount = 0;
				otherCount = 0;
				activeRoomIds.remove(roomId);
			}
			if(!isSwitchOPen) {
				stopTimeTask2();
				return;
			} else if(isInRecord()){
				return;
			}
		}
		//waiting time
		startTimeTask(5 * 60 * 1000);
	}
	
	/**
	 * Sets tipPending only if some trigger holds and the room is unrecorded, not yet shown and not
	 * already pending; for example closeCount 3 with all flags false still sets it, and closeCount
	 * 2 with otherCount 4 does not.
	 */
	public void checkShowTip() {
		if((closeCount >= 3||otherCount >= 5||hasLiveRoomNotice||hasPendingNotice||isFollowingPending||isRoomDurationPending||isBannedPending)&&!isInRecord() && !tipShown && !tipPending) {
			tipPending = true;
		}

	}

	/**
	 * Checks the active list first, then the shown list; a match in either one counts.
	 */
	private boolean isInRecord() {
		Logger.debug("LiveRoomFollowTisRecord", "inRecord()");
		for(String imteId : activeRoomIds) {
			if(roomId.equals(imteId)) {
				Logger.debug("LiveRoomFollowTisRecord", "inRecord true");
				return true;
			}
		}

		for(String imteId : shownRoomIds) {
			if(roomId.equals(imteId)) {
				Logger.debug("LiveRoomFollowTisRecord", "inRecord true");
				return true;
			}
		}
		return false;
	}


	public void startTimeTask(long msToRun) {
		Logger.debug("LiveRoomFollowTisRecord", "starTimeTask()");
		handler.postDelayed(showTipTask, msToRun);
	}

	/**
	 * Clears tipPending as well as removing any queued showTipTask, so later checkShowTip calls
	 * can set it again.
	 */
	public void stopTimeTask2() {
		Logger.debug("LiveRoomFollowTisRecord", "stopTimeTask()");
		tipPending = false;
		handler.removeCallbacks(showTipTask);
	}

	//display the popup that offers to open the live room in the standalone app
	@SuppressWarnings("deprecation")
	public void showTipDialog() {
		try {
			// The room is already recorded and tipShown set before this runs, so a popup that
			// fails to build here is not retried for this manager.
			View view = View.inflate(context, R.layout.fx_download_fanxingapp_dialog_layout, null);
			Button closeBtn = (Button)view.findViewById(R.id.btn_close);
			View okBtn = view.findViewById(R.id.btn_ok);
			okBtn.setOnClickListener(new View.OnClickListener() {
				{
					System.out.println(Hack.class);
				}

				@Override
				public void onClick(View v) {
					dismissPopup();
					// The URL uses the static LiveRoomInfo.roomId, not this manager's roomId, and
					// the live room is finished only when the other app's launch intent exists;
					// otherwise the entrance activity opens and the room stays.
					Intent exists = FanxingEntranceHelper.getFanxingLaunchIntent(context);
					if (exists != null) {
						Logger.info("LiveRoomFollowTisRecord", "com.zaltatro.fanxing is exists");
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						String url = "http://live.example?action=openLive&roomId="+ LiveRoomInfo.roomId;
						intent.setData(Uri.parse(url));
						intent.setPackage("com.zaltatro.fanxing");
						intent.putExtra("extra_homepage", true);

						context.startActivity(intent);
						//finish Liveroom
						liveRoomActivity.finishWithoutAnimation();
					} else {
						Intent i = new Intent(context, FXEntranceActivity.class);
						context.startActivity(i);
					}
				}
			});
			closeBtn.setOnClickListener(new View.OnClickListener() {
				{
					System.out.println(Hack.class);
				}

				@Override
				public void onClick(View v) {
					dismissPopup();
				}
			});

			ImageViewCompat icon = (ImageViewCompat)view.findViewById(R.id.icon);
			loadUserIcon(icon);
			
			// The popup is 330dp wide and centered horizontally: on a 1080 px screen at density 3
			// the width is 990 px, so x is (1080 − 990) / 2 = 45.
			int screenWidth = DisplayUtil.getScreenWidth(context);
			int width = DisplayUtil.dip2px(context, 330);

			popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(false);
			
			int showAtY = liveRoomActivity.applyWindowFlags() - DisplayUtil.dip2px(context, 30);
			int showAtX = (screenWidth - width)/2;
			popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, showAtX, showAtY);
			StatisticsUtil.onEvent(context, "fx_liveroom_hint");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void loadUserIcon(final ImageViewCompat icon) {
		// Stays empty if the current room or its info lookup throws, and the empty URL is still
		// passed to loadImage.
		String iconUrl = "";
		try {
			iconUrl = LiveRoomInfo.currentRoom.getMmInfo().getUserLogo();
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		// The icon is cleared first. If loadImage returns a container, its rounded bitmap is set
		// now; if it returns null, the default drawable is set. The listener later replaces the
		// icon with the rounded bitmap, or with the default on error.
		icon.setImageDrawable(null);
		ImageLoader.ImageContainer container = ImageLoadController.getInstance().loadImage(iconUrl,
				new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.fx_random_nor));
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response != null) {
					Bitmap girlIcon = BitmapUtils.toRoundBitmap( response.getBitmap());
					icon.setImageBitmap(girlIcon);
				}
			}
		});
		if (container != null) {
			Bitmap girlIcon = BitmapUtils.toRoundBitmap( container.getBitmap());
			icon.setImageBitmap(girlIcon);
		} else {
			icon.setImageDrawable(context.getResources().getDrawable(R.drawable.fx_random_nor));
		}
	}

}
