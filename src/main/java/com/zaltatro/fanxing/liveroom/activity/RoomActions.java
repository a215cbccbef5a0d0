/*
 * Static helpers for the live room screen that read the room held in LiveRoomState (enterRoomInfo,
 * roomCode, starHeadPath, isLocked, isInterview) and act on it. They send requests for follow,
 * open notice, ban and activity gifts, and they post chat messages and results as EventBus events
 * (SocketMessageEvent, RoomEvent, MiddleLayoutEvent, GiftsLoadedEvent). They also show toasts and
 * dialogs and keep a few switches in PrefsManager. Most lookups catch any exception from the state
 * chain and fall back to a default, so they can run before enterRoomInfo is filled. Request
 * results arrive later through callbacks, not as return values.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.zaltatro.common.entity.KGNotificationInfo;
import com.zaltatro.common.notify.NotificationHelper;
import com.zaltatro.common.service.util.ServiceUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.myfollower.FriendFollowEvent;
import com.zaltatro.fanxing.livehall.activity.ListAboutMeActivity;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.UserRoomInfo;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.mall.MallActivity;
import com.zaltatro.fanxing.pro.request.BanUserRequest;
import com.zaltatro.fanxing.pro.request.RoomUserRequest;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.ShowType;
import com.zaltatro.fanxing.pro.imp.gift.ActivityGifts;
import com.zaltatro.fanxing.pro.imp.gift.ActivityProtocol;
import com.zaltatro.fanxing.pro.imp.notice.NoticeQuery;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSet;
import com.zaltatro.fanxing.socket.SocketMessageBuilder;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播相关业务方法集合
 */
public class RoomActions {

	/**
	 * 显示最大通知数已满提示框
	 * 
	 * @param con
	 *            界面实例
	 * @return Dialog
	 */
	public static Dialog showMaxNoticeDialog(final Activity con) {
		// OK opens ListAboutMeActivity with the followed-list title and type "follow", so the user
		// can remove subscriptions there; both buttons dismiss the dialog.
		return DialogUtils
				.createDialog(con,
						"最多只能设置30个开播通知，请删减后再重新添加",
						"去删除", "取消", new DialogUtils.DialogClickListener() {

							@Override
							public void onOKClick(Dialog d) {
								final Intent intent = new Intent(con,
										ListAboutMeActivity.class);
								intent.putExtra("EXTRA_TITLE",
										con.getString(R.string.navigation_i_followed));
								intent.putExtra(
										"EXTRA_TYPE",
										"follow");
								con.startActivity(intent);
								d.dismiss();
							}

							@Override
							public void onCancelClick(Dialog d) {
								d.dismiss();
							}
						});
	}

	/**
	 * 发送私信
	 */
	public static void sendPrivateMessage() {
		// Any exception, such as a null enterRoomInfo, mmInfo or liveData, is only logged, and
		// nothing is sent.
		try {
			SEnterRoomInfo.LiveData liveData = LiveRoomState.enterRoomInfo.getLiveData();
			String privateMesg = liveData.getPrivateMesg();
			// The private text comes from the room's live data; an empty text means nothing is
			// sent.
			if (!TextUtils.isEmpty(privateMesg)) {
				String body;
				String nickName = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
				// A missing streamer nickname falls back to a fixed label before the body is
				// built.
				if (TextUtils.isEmpty(nickName)) {
					nickName = "艺人";
				}
				// The body carries the room code, the text, and the streamer's id and nickname; it
				// is posted as a SocketMessageEvent with command 501.
				body = SocketMessageBuilder.buildPrivateChatMessage(LiveRoomState.roomCode,
						privateMesg, LiveRoomState.enterRoomInfo.getMmInfo().getUserId(), nickName);
				SocketMessageEvent event = new SocketMessageEvent(501,
						body);
				EventBus.getDefault().post(event);
			}
		} catch (Exception e) {
			LogUtil.debug("Chat", e.getMessage());
		}
	}

	/**
	 * 发送公聊信息
	 */
	public static void sendPublicMessage() {
		try {
			SEnterRoomInfo.LiveData liveData = LiveRoomState.enterRoomInfo.getLiveData();
			String publicMsg = liveData.getPublicMesg();
			// Unlike the private message, the public text is posted as it is, with command 99 and
			// no built body.
			if (!TextUtils.isEmpty(publicMsg)) {
				SocketMessageEvent sendMsg = new SocketMessageEvent(99,
						publicMsg);
				EventBus.getDefault().post(sendMsg);
			}
		} catch (Exception e) {
			LogUtil.debug("Chat", e.getMessage());
		}
	}

	/**
	 * 获取艺人id号
	 * 
	 * @return id
	 */
	public static long getStarId() {
		// Returns 0 when the room or streamer info is not available yet; followUser compares ids
		// against this value.
		try {
			return LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 获取艺人昵称
	 * 
	 * @return nick
	 */
	public static String getStarNick() {
		// The empty string is kept only when the lookup throws; a null nickname from getNickName
		// is returned as null.
		String starNick = "";
		try {
			starNick = LiveRoomState.enterRoomInfo.getMmInfo().getNickName();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return starNick;
	}

	/**
	 * 获取订阅状态
	 */
	public static void fetchSubscribeState(final Context con) {
		// The query runs only for logged-in users, and only when a non-zero streamer id could be
		// read.
		if (GlobalUser.isLogin()) {
			long starId = 0;
			try {
				starId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();

			} catch (Exception e) {
			}
			if (starId != 0) {
				NoticeQuery pro = new NoticeQuery(con);
				pro.queryNotice((int) starId, ShowType.SHOW,
						new ResultCallback<Integer>() {

							@Override
							public void onSuccess(Integer t) {
								// The result is posted as RoomEvent command 0 with the Integer as
								// data, the same command setOpenNotice posts after a change.
								RoomEvent roomEvent = new RoomEvent(0, t);
								EventBus.getDefault().post(roomEvent);
							}

							@Override
							public void onError(int code, String msg) {
								LogUtil.debugMessage("GetSubscribeStateProtocal error");
							}
						});
			}
		}
	}

	/**
	 * 获取房间id
	 * 
	 * @return 房间id
	 */
	public static int getRoomId() {
		// Returns -1 when enterRoomInfo is not set.
		int roomId=-1;
		try {
			roomId = LiveRoomState.enterRoomInfo.roomId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roomId;
	}

	/**
	 * 设置开播通知，订阅操作
	 * 
	 * @param con
	 *            界面实例
	 * @param action
	 *            行为：0-取消开播通知；1-设置开播通知
	 */
	public static void setOpenNotice(final Context con, final int action,
			final boolean fromFollow) {
		if (GlobalUser.isLogin()) {
			long starId = 0;
			try {
				starId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
			} catch (Exception e) {
			}
			if (starId != 0) {
				NoticeSet protocolSelected = new NoticeSet(con);
				// The request takes a list; here it holds only the current streamer's id, narrowed
				// to int.
				List<Integer> select = new ArrayList<Integer>(1);
				select.add((int) starId);
				protocolSelected.setNotice(select, action, ShowType.SHOW,
						new NoticeSet.NoticeSetCallback<Boolean>() {

							@Override
							public void onSuccess(Boolean object) {
								// The toast depends on the action, 0 for cancel and 1 for set; a
								// set that comes from a follow shows the centered resource message
								// instead.
								if (action == 0) {
									ToastUtils.showMessage(con,
											"取消开播通知成功");
								} else if (action == 1) {
									if (fromFollow) {
										NetworkUtil
												.showToast(con,
														R.string.liveroom_follow_notice_success,
														Gravity.CENTER);
									} else {
										ToastUtils.showMessage(con,
												"设置开播通知成功");
									}
								}
								// Every success posts RoomEvent 0 with the action value, so
								// listeners learn whether the notice was set or cancelled.
								RoomEvent roomEvent = new RoomEvent(0, action);
								EventBus.getDefault().post(roomEvent);
							}

							@Override
							public void onError(int code, String err,
									ProtocolError type) {
								// Only error code 13 is handled: RoomEvent 3 is posted when the
								// call came from a follow and 2 otherwise; every other error is
								// ignored.
								if (code == 13) {
									if (fromFollow) {
										RoomEvent roomEvent = new RoomEvent(3,
												null);
										EventBus.getDefault().post(roomEvent);
									} else {
										RoomEvent roomEvent = new RoomEvent(2,
												null);
										EventBus.getDefault().post(roomEvent);
									}
								}
							}
						});
			}
		}
	}

	/**
	 * 跳转到商城
	 * 
	 * @param con
	 *            Context
	 */
	public static void openMall(Context con) {
		Intent intent = new Intent(con, MallActivity.class);
		// Tab index 2 is passed to MallActivity.
		intent.putExtra("EXTRA_MALL_MAIN_TAB", 2);
		con.startActivity(intent);
	}

	/**
	 * 关注功能
	 * 
	 * @param followedId
	 *            被关注人id
	 * @param isfollow
	 *            是否关注标识，1表示关注，0表示取消关注
	 */
	public static void followUser(final Context context, final long followedId,
			final int isfollow) {
		FollowProtocol protocol = new FollowProtocol(context);
		// The logged-in user's fanxing id is sent as the follower.
		protocol.followUser(GlobalUser.getFanxingId(), followedId, isfollow,
				new FollowProtocol.FollowCallback() {

					@Override
					public void onSuccess() {
						
						// Following or unfollowing the room's streamer posts RoomEvent 1 with
						// isfollow, plus an AboutMeEvent with the room code as an int; any other
						// user gets a FriendFollowEvent instead.
						if (followedId == getStarId()) {
							RoomEvent roomEvent = new RoomEvent(1, isfollow);
							EventBus.getDefault().post(roomEvent);

							AboutMeEvent aboutMeEvent = new AboutMeEvent(false,
									ListUtils.toInt(LiveRoomState.roomCode));
							EventBus.getDefault().post(aboutMeEvent);
						} else {
							FriendFollowEvent friendEvent = new FriendFollowEvent(
									isfollow == 1 ? true : false, (int) followedId);
							EventBus.getDefault().post(friendEvent);
						}

						if (isfollow == 1) {
							// Following the streamer also sets the open notice with fromFollow
							// true, and that call's success toast takes the place of the follow
							// toast.
							if (followedId == getStarId()) {
								setOpenNotice(context, 1, true);
							} else {
								ToastUtils
										.show(context,
												context.getResources()
														.getString(
																R.string.liveroom_follow_success));
							}
						} else if (isfollow == 0) {
							ToastUtils
									.show(context,
											context.getResources()
													.getString(
															R.string.liveroom_cancel_follow_success));
						}

						// 关注之后更新一下个人信息
						GlobalUser.updateUserInfo(context);
						
					}

					@Override
					public void onError(int code, String errMsg, ProtocolError type) {
						// Error code 1111015 shows no toast; every other error shows the server
						// message.
						if (code != 1111015) {
							ToastUtils.show(context, errMsg);
						}
					}
				});
	}

	/**
	 * 取消禁言
	 * 
	 * @param context
	 * @param webUser
	 */
	public static void unbanUser(final Context context, UserRoomInfo webUser) {
		RoomUserRequest cancelPro = new RoomUserRequest(context);
		long starId = 0;
		long toId = 0;
		long roomId = 0;
		try {
			starId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
			toId = webUser.getUserId();
			// The room id is parsed from the room code string.
			roomId = ListUtils.toLong(LiveRoomState.roomCode);
		} catch (Exception e) {

		}
		cancelPro.sendAction(toId, starId, roomId,
				new RoomUserRequest.Callback() {

					@Override
					public void onSuccess() {
						ToastUtils.show(context, "解除禁言成功");
					}

					@Override
					public void onFailure(String errMsg) {
						ToastUtils.show(context, "解除禁言失败了~");
					}
				});
	}

	/**
	 * 
	 * 禁言/踢人操作
	 * 
	 * @param context
	 *            Context
	 * @param webUser
	 *            UserRoomInfo
	 * @param banType
	 *            Type: 1表示5分钟,2表示1小时
	 */
	public static void banUser(final Context context, UserRoomInfo webUser,
			int banType) {
		long starId = 0;
		long toId = 0;
		String toNickName = null;
		long roomId = 0;
		// The defaults match banType 1, so any banType other than 1 or 2 is sent as a 300-second
		// type-1 ban; banType 2 gives 3600 seconds with type 2.
		int time = 5 * 60;
		int type = 1;
		try {
			starId = LiveRoomState.enterRoomInfo.getMmInfo().getUserId();
			toId = webUser.getUserId();
			toNickName = webUser.getNickName();
			roomId = ListUtils.toLong(LiveRoomState.roomCode);
		} catch (Exception e) {
		}
		if (banType == 1) {
			time = 5 * 60;
			type = 1;
		} else if (banType == 2) {
			time = 60 * 60;
			type = 2;
		}
		sendBanRequest(context, starId, toId, toNickName, roomId, time, type);
	}

	private static void sendBanRequest(final Context context, long starId,
			long toId, String toNickName, long roomId, int time, final int type) {
		// The request is skipped silently unless both user ids, the room id and the time are
		// positive and the nickname is non-empty; this also covers a lookup that failed in
		// banUser.
		if (starId > 0 && toId > 0 && !TextUtils.isEmpty(toNickName)
				&& roomId > 0 && time > 0) {
			BanUserRequest protocol = new BanUserRequest(context);
			protocol.banUser(toId, starId, roomId, time, toNickName, type,
					new BanUserRequest.Callback() {

						@Override
						public void onSuccess() {
							// Type 2 is a kick, and its success also posts MiddleLayoutEvent 7.
							if (1 == type) {
								ToastUtils.show(context, "禁言成功");
							} else if (2 == type) {
								ToastUtils.show(context, "踢人成功");
								MiddleLayoutEvent eventVideo = new MiddleLayoutEvent(
										7,
										null);
								EventBus.getDefault().post(eventVideo);

							}
						}

						@Override
						public void onFailure(String errMsg) {
							if (1 == type) {
								ToastUtils.show(context, "禁言失败了~");
							}
							if (2 == type) {
								ToastUtils.show(context, "踢人失败了~");
							}

						}
					});
		}
	}

	/**
	 * 显示通知
	 * @param playing 是否在直播
	 */
	public static void showNotification(boolean playing) {
		// Nothing is shown in interview mode or when the streamer nickname is empty.
		if (!LiveRoomState.isInterview) {
			String name = getStarNick();
			if (!TextUtils.isEmpty(name)) {
				// The service's notification id is kept at 5, the same id given to the
				// notification below.
				if (ServiceUtil.getNotificationId() != 5) {
					ServiceUtil.setNotificationId(5);
				}
				KGNotificationInfo k = new KGNotificationInfo();
				// The saved head image is used as the icon only after loadHeadImage has saved it
				// and set isLocked; otherwise the icon path is empty.
				if (LiveRoomState.isLocked) {
					k.setIconPath(LiveRoomState.starHeadPath);
				} else {
					k.setIconPath("");
				}
				k.setNotificationId(5);
				k.setTitle(name);
				k.setContent(playing ? "正在直播" : "已下播");
				LogUtil.info("Noti", "showNotification playing = " + playing + " "
						+ getStarNick());
				try {
					NotificationHelper.getInstance().showNotification(k, playing);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void registerNotification(Context context) {
		// Only logs the call outside interview mode; the context is not used.
		if (!LiveRoomState.isInterview) {
			LogUtil.info("Noti", "registerNotificationEvent()");
		}
	}

	/**
	 * 加载头像
	 */
	public static void loadHeadImage(final Context context) {
		try {
			String headUrl = LiveRoomState.enterRoomInfo.getMmInfo()
					.getUserLogo();
			com.zaltatro.common.volley.toolbox.ImageLoader imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(
					context, "fanxing");
			// A missing logo URL skips loading entirely.
			if (imageLoader != null && !TextUtils.isEmpty(headUrl)) {
				ImageLoader.ImageContainer container = imageLoader.get(headUrl,
						new ImageLoader.ImageListener() {
							@Override
							public void onErrorResponse(
									VolleyError error) {
							}

							@Override
							public void onResponse(ImageLoader.ImageContainer container,
									boolean isImmediate) {
								// The listener handles only asynchronous delivery; a result
								// already cached when get() returns is handled after the call
								// below.
								if (!isImmediate) {
									if (container.getBitmap() == null) {
										ToastUtils.show(context, "加载头像失败");
									} else {
										// The target file is prepared before every save; a failed
										// save leaves isLocked unchanged and posts nothing.
										FileUtils
												.prepareFile(LiveRoomState.starHeadPath, 1);
										boolean success = BitmapUtil.saveBitmap(
												context, container.getBitmap(),
												LiveRoomState.starHeadPath);
										if (success) {
											// Both the async path and the cached path below set
											// isLocked once the file is saved.
											LiveRoomState.isLocked = true;
											// RoomEvent 4 carries no data and follows only a
											// successful save.
											RoomEvent roomEvent = new RoomEvent(
													4);
											EventBus.getDefault().post(
													roomEvent);
										}
									}
								}
							}
						});
				// On a cache hit the container already holds the bitmap when get() returns, so it
				// is saved here without waiting for the listener.
				if (container.getBitmap() != null) {
					FileUtils.prepareFile(LiveRoomState.starHeadPath, 1);
					boolean success = BitmapUtil.saveBitmap(context, container.getBitmap(), LiveRoomState.starHeadPath);
					if (success) {
						LiveRoomState.isLocked = true;
						RoomEvent roomEvent = new RoomEvent(4);
						EventBus.getDefault().post(roomEvent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取活动礼物
	 * @param context Context
	 * @param activityInfos 活动列表
	 */
	public static void loadActivityGifts(final Context context,
			List<SEnterRoomInfo.ActivityInfo> activityInfos) {
		// With no activities, the stored activity gifts are cleared and no request is sent.
		if (ListUtils.size(activityInfos) > 0) {
			ActivityProtocol pro = new ActivityProtocol(context);
			ArrayList<Integer> actIds = new ArrayList<Integer>();
			// Only the activity ids are sent, in list order, and duplicates are kept.
			for (SEnterRoomInfo.ActivityInfo act : activityInfos) {
				actIds.add(act.activityId);
			}
			pro.requestActivities(actIds, new JsonCallback<ActivityGifts>(
					ActivityGifts.class) {
				@Override
				public void onFailure(int code, String msg, ProtocolError errType) {
					// A failure clears the activity gifts instead of keeping the earlier ones.
					GiftDataManager.getInstance(context).setActivityGifts(null);
				}

				@Override
				public void onSuccess(ActivityGifts object, long times) {
					// A null body changes nothing. A non-null body replaces the stored gifts even
					// when its list is empty, but GiftsLoadedEvent is posted only for a non-empty
					// list.
					if (object != null) {
						GiftDataManager.getInstance(context).setActivityGifts(
								object.activityGiftList);
						if (ListUtils.size(object.activityGiftList) > 0) {
							GiftsLoadedEvent event = new GiftsLoadedEvent();
							EventBus.getDefault().post(event);
						}
					}
				}

			});
		} else {
			GiftDataManager.getInstance(context).setActivityGifts(null);
		}
	}
	
	/**
	 * 返回星座光圈，处理开关逻辑
	 */
	public static boolean isStarLightShown() {
		// Defaults to true, so the star light shows until hideStarLight stores false.
		Boolean ishow = PrefsManager.getInstance().getBoolean("show_star_light", true);
		return ishow;
	}
	/**
	 * 点击星座光圈后关闭
	 */
	public static void hideStarLight() {
		PrefsManager.getInstance().putBoolean("show_star_light", false);
	}
	
	/**
	 * 判断是否已经关闭观看引导
	 */
	public static boolean isStarGuideClosed() {
		// Under the key show_star_guide, true means closed; an unset key reads as false, so the
		// guide is not closed.
		Boolean ishow = PrefsManager.getInstance().getBoolean("show_star_guide", false);
		return ishow;
	}
	/**
	 * 引导观看标志设置
	 */
	public static void setStarGuideClosed(Boolean status) {
		PrefsManager.getInstance().putBoolean("show_star_guide", status);
	}

}
