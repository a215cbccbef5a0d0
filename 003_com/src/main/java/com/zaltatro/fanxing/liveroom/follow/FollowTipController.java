/*
 * Shows a one-time "follow this host" popup in a live room after a five-minute delay. onRoomState
 * arms or cancels a Handler timer based on the room status and a switch. When the timer fires,
 * timeoutTask marks the room in a static list shared by every instance and shows the popup above
 * rootView. Confirming sets follow flags on LiveRoomActivity, then follows only if checkLogin
 * passes. Otherwise it shows a login dialog or tries to log in, and cancelling that dialog resets
 * the flags.
 */
package com.zaltatro.fanxing.liveroom.follow;

import com.zaltatro.fanxing.analytics.EventIds;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer;
import com.zaltatro.fanxing.ResourceIds.Color2;
import com.zaltatro.fanxing.ResourceIds.Drawable2;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.activity.LiveRoomActivity;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.information.BitmapUtils;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowTipController {

	/**
	 * Static, so a room marked here stays marked for every later controller in the process. add is
	 * unchecked, so one room id can appear more than once; isRecorded only tests membership.
	 */
	public static List<String> shownRoomIds = new ArrayList<String>();
	public LiveRoomActivity liveRoomActivity;
	private Context context;
	private Handler handler;
	/** 房间号 */
	private String roomId;
	/** 定时任务：如果在5分钟内未手动关注，直接弹出 */
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			FxLog.info("LiveRoomFollowTisRecord", "Runnable run");
			// The room is marked before the popup is built. If showFollowTip fails inside its
			// catch, the tip is still not scheduled again for this room.
			shownRoomIds.add(roomId);
			showFollowTip();
			stopTimeTask2();
		}
	};
	private PopupWindow popupWindow;
	private boolean notifyChecked = true;
	private View rootView;

	public FollowTipController(LiveRoomActivity liveRoomActivity, Context context, Handler handler, String roomId, View rootView) {
		this.liveRoomActivity = liveRoomActivity;
		this.context = context;
		this.handler = handler;
		this.roomId = roomId;
		this.rootView = rootView;
	}

	/**
	 * 房间状态回调
	 * @param liveStatus 状态，为1时不再提示
	 * @param isSwitchOpen 智能关注提示框开关  true:开
	 */
	public void onRoomState(int liveStatus, boolean isSwitchOpen){
		// Status 1 both marks the room and cancels the timer, so later calls with the switch on
		// will not restart it.
		if (liveStatus == 1) {
			shownRoomIds.add(roomId);
			stopTimeTask2();
		} else {
			if (!isSwitchOpen) {
				stopTimeTask2();
			} else {
				// A room that has not been marked gets a timer. Because startTimeTask cancels
				// first, repeated calls restart the countdown instead of stacking callbacks.
				if (!isRecorded()) {
					startTimeTask();
				}
			}
		}
	}

	/** 判断房间号是否已经存在 */
	private boolean isRecorded() {
		FxLog.info("LiveRoomFollowTisRecord", "inRecord()");
		boolean rel = false;
		for (String rId : shownRoomIds) {
			if (roomId.equals(rId)) {
				FxLog.info("LiveRoomFollowTisRecord", "inRecord true");
				rel = true;
				break;
			}
		}
		return rel;
	}

	/**
	 * 开启定时器
	 */
	public void startTimeTask() {
		FxLog.info("LiveRoomFollowTisRecord", "starTimeTask()");
		stopTimeTask2();
		// 5 * 60 * 1000 = 300000 ms, the same Runnable instance that stopTimeTask2 removes.
		handler.postDelayed(timeoutTask, 5 * 60 * 1000);
	}

	/**
	 * 关闭定时器
	 */
	public void stopTimeTask2() {
		FxLog.info("LiveRoomFollowTisRecord", "stopTimeTask()");
		handler.removeCallbacks(timeoutTask);
	}

	/**
	 * 弹出提示关注框
	 */
	private void showFollowTip(){
		UmsReporter.onEvent(context,"fx_liveroom_lead_concern_show");
		try {
			View view = View.inflate(context, R.layout.fx_follow_tis_dialog_layout, null);
			String nickName = "";
			try {
				nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
				// Names longer than six characters are cut. For example, an eight-character name
				// becomes its first six characters plus "...".
				if (nickName != null && nickName.length() > 6) {
					nickName = nickName.substring(0, 6) + "...";
				}
			} catch (Exception e) {
				// If any link in the enterRoomInfo chain throws, nickName stays empty and the text
				// reads with no name.
				FxLog.error(e.getMessage());
			}
			String content = "快来关注" + nickName + " 吧";
			TextView contentTx = (TextView) view.findViewById(R.id.content_tx);
			contentTx.setText(content);
			Button closeBtn = (Button) view.findViewById(R.id.btn_close);
			ImageView okBtn = (ImageView) view.findViewById(R.id.btn_ok);
			closeBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismissTip();
					UmsReporter.onEventValue(context, "fx_liveroom_auto_focus", "0");
				}
			});
			okBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismissTip();
					onFollowConfirmed(notifyChecked);
					UmsReporter.onEventValue(context, "fx_liveroom_auto_focus", "1");
				}
			});

			// Each popup starts from true. The listener is attached before setChecked, so the
			// saved "notify_checked" preference reaches notifyChecked through the change callback.
			notifyChecked = true;
			CheckBox fx_follow_dialog_cb = (CheckBox) view.findViewById(R.id.fx_follow_dialog_cb);
			fx_follow_dialog_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					notifyChecked = arg1;
				}
			});
			fx_follow_dialog_cb.setChecked(PrefsManager.getInstance().getBoolean("notify_checked", true));
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			loadIcon(icon);
			int displayWidth = DensityUtil.getScreenWidth(context);
			int popWidth = DensityUtil.dip2px(context, 330.0F);
			popupWindow = new PopupWindow(view, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The popup is focusable but ignores touches outside it, so only the two buttons
			// dismiss it.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(false);
			// x centres the 330dp popup on the screen; for example, a 1080px screen and 990px
			// popup give x = (1080 - 990) / 2 = 45. y is the setupWindow result plus 30dp.
			int yPos = liveRoomActivity.setupWindow() + DensityUtil.dip2px(context, 30.0F);
			int xPos = (displayWidth - popWidth) / 2;
			popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, xPos, yPos);
			UmsReporter.onEvent(context, "fx_liveroom_hint");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击关闭提示框
	 */
	private void dismissTip() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 点击提示框确定按钮
	 * @param notifyChecked 通知点击是否选中
	 */
	private void onFollowConfirmed(boolean notifyChecked){
		// The flags are set on the activity before the login check, so they stay set while the
		// user logs in. The login dialog's cancel path resets them.
		liveRoomActivity.setPendingFollowStar(true);
		liveRoomActivity.setPlayFollowerAnim(true);
		liveRoomActivity.setFollowTisDialogChecked(notifyChecked);
		if (checkLogin(true)){
			liveRoomActivity.onFollowTisToFollowStar();
		}
	}

	private Dialog showLoginDialog() {
		return DialogUtils.showConfirmDialog(context, "请先登录再进行该操作", "登录", "取消", new DialogUtils.DialogClickListener() {

			@Override
			public void onOKClick(Dialog dialog) {
				UmsReporter.onEvent(context, EventIds.LOGIN_DIALOG_CONFIRM);
				context.startActivity(new Intent(context, KgUserLoginAndRegActivity.class));
				dialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				liveRoomActivity.setPendingFollowStar(false);
				liveRoomActivity.setPlayFollowerAnim(false);
				liveRoomActivity.setFollowTisDialogChecked(true);
				dialog.dismiss();
			}
		});
	}
	/**
	 * 检查是否已经登录
	 * 
	 * @param force 是否强制显示登录对话框
	 * 
	 * @return 已经登录，返回true，否则返回false
	 */
	private boolean checkLogin(boolean force) {
		boolean b = false;
		// There are three outcomes. With no kugou id, the dialog is shown when force is set and
		// context exists. With a kugou id but no valid fanxing user, tryLogin runs. Only when both
		// ids are present and the user exists does this return true.
		if (GlobalUser.getKugouId() > 0) {
			if(GlobalUser.getFanxingId() > 0 && GlobalUser.isFanxingUserExist()){
				if(GlobalUser.isFanxingUserExist()){
					b = true;
				}
			}else{
				// 尝试登录
				GlobalUser.tryLogin(context);
			}
		} else {// 如果都没有登录，则弹出对话框
			if (context != null && force) {
				showLoginDialog();
			}
		}
		return b;
	}

	private void loadIcon(final ImageView icon) {
		String iconUrl = "";
		try {
			iconUrl = LiveRoomState.enterRoomInfo.getMmInfo().getUserLogo();
		} catch (Exception e) {
			FxLog.error(e.getMessage());
		}
		// The old image is cleared first so a previous host's icon does not show while the request
		// runs.
		icon.setImageDrawable(null);
		ImageContainer response = liveRoomActivity.getRequestQueue().get(iconUrl, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A failed load falls back to the default fx_random_nor drawable.
				icon.setImageDrawable(context.getResources().getDrawable(Drawable2.fx_random_nor));
			}

			@Override
			public void onResponse(final ImageContainer response, boolean arg1) {
				if (response != null) {
					// The response bitmap is rounded with roundPixel 3 and the white colour before
					// it is set.
					int roundPixel = 3;
					Bitmap bitmap = BitmapUtils.toRoundBitmap(response.getBitmap(), roundPixel, context.getResources().getColor(Color2.white));
					icon.setImageBitmap(bitmap);
				}
			}
		});
		// The container returned by get is applied straight away: its bitmap is rounded the same
		// way as in onResponse. A null container gets the default drawable.
		if (response != null) {
			int roundPixel = 3;
			Bitmap bitmap = BitmapUtils.toRoundBitmap(response.getBitmap(), roundPixel, context.getResources().getColor(Color2.white));
			icon.setImageBitmap(bitmap);
		} else {
			icon.setImageDrawable(context.getResources().getDrawable(Drawable2.fx_random_nor));
		}
	}
}
