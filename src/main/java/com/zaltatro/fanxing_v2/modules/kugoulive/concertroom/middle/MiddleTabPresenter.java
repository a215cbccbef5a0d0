/*
 * Drives the middle area of a concert room: a strip of three tabs (chat, guest, rank) kept in step
 * with a ViewPager, plus a subscribe button. Tab clicks and page swipes both go through selectTab,
 * which marks the chosen tab view and moves the pager; clicks also post a CTSwitchMiddleTabEvent.
 * The subscribe button runs a chain of steps. Logged-out users trigger a room reload, subscribed
 * users get an unsubscribe confirmation, and the rest have their phone binding checked before
 * either subscribing directly or opening a bind-phone dialog, whose SMS countdown is driven by
 * schedule events with key 3001. setRootView must run before any click or event, because it binds
 * every view the other methods touch.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.middle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.res.Resources;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.widget.ClickThrottle;
import com.zaltatro.game.widgets.CustomViewPager;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;
import com.zaltatro.fanxing_v2.common.base.FxSlidingBaseUIActivity;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter.CTMiddlePagerAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.entity.SubscribeEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.entity.UserPhoneEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.event.CTSwitchMiddleTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.liveroom.LiveRoomHost;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.DialogUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.DialogUtils.DialogButtonListener;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertVerifyProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertTypeProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertUserStatusProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertSmsProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertStatisticsProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.request.UnsubscribeRequest;

import de.greenrobot.event.EventBus;

public class MiddleTabPresenter extends LiveEventController implements OnClickListener {
	private View middleTabView, middleLayout;
	private CustomViewPager viewPager;
	private CTMiddlePagerAdapter pagerAdapter;
	/**
	 * Indices 0, 1 and 2 match the pager positions and the values posted in
	 * CTSwitchMiddleTabEvent.
	 */
	private View[] tabViews;
	private TextView subscribeView;
	private TextView validateCodeView;
	private LayoutInflater layoutInflater;
	/**
	 * Defaults to 0, which matches the chat tab that bindViews marks as selected.
	 */
	private int currentTab;
	
	/**
	 * Decides which branch the subscribe click takes. It is set true by a successful status load,
	 * subscribe or bind, and set false only after a successful unsubscribe.
	 */
	private boolean subscribed;
	/**
	 * Set true only when checkBindPhone finds a number, so later clicks skip the status request. A
	 * successful bind in the dialog leaves it false.
	 */
	private boolean phoneBound;
	/**
	 * Seconds left before the SMS code can be requested again. It is kept across dialogs so a
	 * reopened dialog stays disabled while time remains.
	 */
	private int countdownSeconds;
	private final int countdownTotal = 60;
	
	private Resources resources;

	public MiddleTabPresenter(FxBaseActivity activity) {
		super(activity);
		resources = activity.getResources();
		// The adapter is created here but only attached to the pager in bindViews.
		pagerAdapter = new CTMiddlePagerAdapter(activity.getSupportFragmentManager());
		layoutInflater = activity.getLayoutInflater();
	}

	@Override
	public void setRootView(View rootView) {
		super.setRootView(rootView);
		// Runs after super so the base controller has the root view before the views are looked
		// up.
		bindViews(rootView);
	}

	/**
	 * 初始化视图，设置监听器
	 */
	private void bindViews(View rootView) {
		this.middleTabView = rootView.findViewById(R.id.middle_tab);
		this.middleLayout = rootView.findViewById(R.id.middle_layout);
		this.subscribeView = (TextView) rootView.findViewById(R.id.tab_subscribe);
		this.subscribeView.setOnClickListener(this);
		this.viewPager = (CustomViewPager) rootView.findViewById(R.id.middle_pager);
		this.viewPager.setAdapter(pagerAdapter);
		// With three pages, a limit of 2 keeps every page alive from any position, so switching
		// tabs never recreates a page.
		this.viewPager.setOffscreenPageLimit(2);
		this.viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Chat (page 0) switches the activity to full screen and other pages leave it. The
				// cast requires the host activity to be an FxSlidingBaseUIActivity.
				if (position == 0) {
					((FxSlidingBaseUIActivity) activity).setFullScreen(true);
				} else {
					((FxSlidingBaseUIActivity) activity).setFullScreen(false);
				}
				// For a swipe the pager is already on this page, so selectTab only updates the tab
				// views; for a tab click, currentTab already matches and selectTab returns at its
				// guard.
				selectTab(position);
				pagerAdapter.setActiveTab(position);
			}

			public void onPageScrolled(int position, float offsetPercentage, int offsetPixels) {
				// Scroll progress is forwarded as message 1024, with the offset fraction boxed in
				// obj and the left page index in arg1. Message.obtain reuses a pooled message
				// instead of allocating one each frame.
				Message msg = Message.obtain();
				msg.what = 1024;
				msg.obj = offsetPercentage;
				msg.arg1 = position;
				sendMessage(msg);
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		tabViews = new View[3];
		tabViews[0] = rootView.findViewById(R.id.tab_chat);
		tabViews[1] = rootView.findViewById(R.id.tab_guest);
		tabViews[2] = rootView.findViewById(R.id.tab_rank);

		// Only chat starts selected, which agrees with the initial currentTab of 0.
		tabViews[0].setSelected(true);
		tabViews[0].setOnClickListener(this);
		tabViews[1].setOnClickListener(this);
		tabViews[2].setOnClickListener(this);
	}

	/**
	 *  选中tab<br>
	 * 选中TabView并更新ViewPager
	 * 
	 * @param tabIndex tab索引，0表示聊天室，1表示嘉宾，2表示排行榜
	 */
	public void selectTab(int tabIndex) {
		// Repeated selection is a no-op. This guard also stops the loop where setCurrentItem fires
		// onPageSelected, which calls selectTab again.
		if (currentTab == tabIndex) {
			return;
		}
		// Must be updated before setCurrentItem so the re-entrant call from onPageSelected hits
		// the guard above.
		currentTab = tabIndex;
		// Before bindViews has run, tabViews is null and the loop is skipped.
		int tabCount = tabViews == null ? 0 : tabViews.length;
		for (int i = 0; i < tabCount; i++) {
			tabViews[i].setSelected(i == tabIndex);
		}
		if (pagerAdapter != null) {
			// Passing false jumps straight to the page without a scroll animation.
			viewPager.setCurrentItem(tabIndex, false);
		}
	}

	@Override
	public void onEventMainThread(KugouLiveEvent event) {
		switch (event.getCmd()) {
		case 6:
			// Command 6 carries a ScheduleEvent here, so the cast relies on that pairing.
			ScheduleEvent scheduleEvent = (ScheduleEvent) event;
			int scheduleKey = scheduleEvent.getScheduleKey();
			// 3001：获取验证码的倒计时任务
			if (scheduleKey == 3001 && validateCodeView != null) {
				// Starting from 60, the first tick shows 59 and the 59th tick shows 1. The 60th
				// tick reaches 0, which re-enables the button and posts RemoveScheduleEvent(3001)
				// to stop further ticks.
				countdownSeconds--;
				if (countdownSeconds > 0) {
					validateCodeView.setText(resources.getString(R.string.fx_kugoulive_refetch_validate_code, countdownSeconds));
				} else {
					validateCodeView.setClickable(true);
					validateCodeView.setText(resources.getString(R.string.fx_kugoulive_refetch_validate_code_2));
					validateCodeView.setTextColor(resources.getColor(R.color.skin_common_widget));
					EventBus.getDefault().post(new RemoveScheduleEvent(3001));
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_chat) {
			selectTab(0);
			EventBus.getDefault().post(new CTSwitchMiddleTabEvent(0));
		} else if (id == R.id.tab_guest) {
			selectTab(1);
			EventBus.getDefault().post(new CTSwitchMiddleTabEvent(1));
		} else if (id == R.id.tab_rank) {
			selectTab(2);
			EventBus.getDefault().post(new CTSwitchMiddleTabEvent(2));
		} else if (id == R.id.tab_subscribe) {
			// Every subscribe action is gated by ClickThrottle; a click it refuses does nothing.
			if (ClickThrottle.tryAcquire()) {
				// A positive Kugou id is treated as a logged-in user.
				if (GlobalUser.getKugouId() > 0) {
					if (subscribed) {
						showUnsubscribeDialog();
					} else {
						if (!phoneBound) {
							checkBindPhone();
						} else {
							subscribeConcert();
						}
					}
				} else { //未登录用户
					// Logged-out users only trigger reloadIfNeeded on the room host; no subscribe
					// request is sent.
					getLiveRoom().reloadIfNeeded();
				}
			}
		}
	}

	/**
	 * 显示取消预约的对话框
	 */
	private void showUnsubscribeDialog() {
		String message = resources.getString(R.string.fx_kugoulive_confirm_unsubscrbe);
		String sure = resources.getString(R.string.ok);
		String cancel = resources.getString(R.string.cancel);
		Dialog dialog = DialogUtils.showConfirmDialog(getActivity3(), message, sure, cancel, new DialogButtonListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}

			@Override
			public void onConfirm(final DialogInterface dialog) {
				// Reads the liveRoom field without the null checks that subscribeConcert and
				// loadSubscribeStatus make.
				LiveRoomEntity roomEntity = liveRoom.getRoomEntity();
				UnsubscribeRequest unsubscribeRequest = new UnsubscribeRequest(activity.getApplicationContext());
				unsubscribeRequest.request(roomEntity.getConcertType(), new JsonCallback<String>(String.class) {
					@Override
					public void onSuccess(String obj, long id) {
						// Restores the unsubscribed look of the button before clearing the flag,
						// so the next click takes the subscribe path.
						subscribeView.setText(resources.getString(R.string.fx_kugoulive_chatroom_subscribe));
						subscribeView.setBackgroundColor(resources.getColor(R.color.skin_common_widget));
						subscribeView.setTextColor(resources.getColor(R.color.fx_white));
						subscribed = false;
					}

					@Override
					public void onFailure(int errCode, String errMsg, ProtocolError error) {
						LiveUtils.showErrorToast(activity.getApplicationContext(), errCode, errMsg);
					}
				});
				// The dialog closes as soon as the request is sent; the button is updated later by
				// the callbacks.
				dialog.cancel();
			}
		});
		// Full-screen handling is suspended while the dialog shows and resumed on dismiss.
		// Dialog.cancel also ends in dismiss, so both ways of closing resume it.
		dialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				fullScreenManager.suspend();
			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				fullScreenManager.resume();
			}
		});
	}

	/**
	 * 检测绑定的手机号
	 */
	private void checkBindPhone() {
		ConcertUserStatusProtocol getUserPhoneRequest = new ConcertUserStatusProtocol(activity.getApplicationContext());
		getUserPhoneRequest.fetchUserStatus(new JsonCallback<UserPhoneEntity>(UserPhoneEntity.class) {
			@Override
			public void onFailure(int errCode, String errMsg, ProtocolError error) {
				LiveUtils.showErrorToast(activity.getApplicationContext(), errCode, errMsg);
			}

			@Override
			public void onSuccess(UserPhoneEntity obj, long id) {
				String phoneNumber = obj.getPhoneNum();
				// A non-empty phone number counts as bound, so the user subscribes at once; an
				// empty one means the user must bind a phone first.
				if (!TextUtils.isEmpty(phoneNumber)) {
					subscribeConcert();
					phoneBound = true;
				} else {
					showBindPhoneDialog();
				}
			}
		});
	}

	/**
	 * 显示绑定手机号的对话框
	 */
	private void showBindPhoneDialog() {
		// Inflated with no parent because the view is handed to the dialog as its content.
		View content = layoutInflater.inflate(R.layout.fx_kugoulive_chatroom_binding_phone_tip, null);
		final EditText phoneEdit = (EditText) content.findViewById(R.id.phoneNumber);
		final EditText codeEdit = (EditText) content.findViewById(R.id.validateCode);
		// Each new dialog replaces the shared field, so countdown ticks always update the most
		// recently shown dialog.
		validateCodeView = (TextView) content.findViewById(R.id.getValidateCode);
		validateCodeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNumber = phoneEdit.getText().toString();
				// Invalid input shows a toast from checkPhoneNumber and sends nothing.
				if (checkPhoneNumber(phoneNumber)) {
					ConcertSmsProtocol sendPhoneCodeRequest = new ConcertSmsProtocol(getActivity3().getApplicationContext());
					sendPhoneCodeRequest.requestSmsCode(phoneNumber, new JsonCallback<String>(String.class) {
						@Override
						public void onSuccess(String obj, long id) {
							// Success and failure run the same steps, so the 60-second lockout
							// starts even when sending the code fails.
							countdownSeconds = countdownTotal;
							validateCodeView.setClickable(false);
							validateCodeView.setText(resources.getString(R.string.fx_kugoulive_refetch_validate_code, countdownSeconds));
							validateCodeView.setTextColor(resources.getColor(R.color.fx_kugou_live_item_summary_color));
							// Starts the ticks that onEventMainThread counts down under key 3001.
							EventBus.getDefault().post(new PostScheduleEvent(3001, 1000L, 0L));
						}

						@Override
						public void onFailure(int errCode, String errMsg, ProtocolError error) {
							LiveUtils.showErrorToast(activity.getApplicationContext(), errCode, errMsg);
							countdownSeconds = countdownTotal;
							validateCodeView.setClickable(false);
							validateCodeView.setText(resources.getString(R.string.fx_kugoulive_refetch_validate_code, countdownSeconds));
							validateCodeView.setTextColor(resources.getColor(R.color.fx_kugou_live_item_summary_color));
							EventBus.getDefault().post(new PostScheduleEvent(3001, 1000L, 0L));
						}
					});
				}
			}
		});
		// Reopening the dialog mid-countdown copies the remaining seconds onto the new button and
		// keeps it disabled.
		if (countdownSeconds > 0) {
			validateCodeView.setClickable(false);
			validateCodeView.setText(resources.getString(R.string.fx_kugoulive_refetch_validate_code, countdownSeconds));
			validateCodeView.setTextColor(resources.getColor(R.color.fx_kugou_live_item_summary_color));
		}
		
		
		String title = resources.getString(R.string.fx_kugoulive_bind_subscribe);
		String sure = resources.getString(R.string.ok);
		String cancel = resources.getString(R.string.cancel);
		Dialog dialog = DialogUtils.showViewDialog(getActivity3(), content, title, sure, cancel, true, false, new DialogButtonListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
			}

			@Override
			public void onConfirm(final DialogInterface dialog) {
				final String phoneNumber = phoneEdit.getText().toString();
				final String validateCode = codeEdit.getText().toString();
				// Both fields are checked before any request is sent, and each failed check shows
				// its own toast.
				if (checkPhoneNumber(phoneNumber) && checkValidateCode(validateCode)) {
					bindPhoneAndSubscribe(phoneNumber, validateCode, dialog);
				}
			}
		});
		dialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				fullScreenManager.suspend();
			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				fullScreenManager.resume();
			}
		});
	}

	/**
	 * 判断手机号
	 */
	private boolean checkPhoneNumber(String phoneNumber) {
		// Returns true only for a non-empty string that StringUtils.isPhoneNumber accepts. Empty
		// and malformed input show different toasts.
		boolean isLegalPhone = false;
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToast(getActivity3().getApplicationContext(), R.string.fx_kugoulive_enter_phone_number);
		} else {
			if (!StringUtils.isPhoneNumber(phoneNumber)) {
				ToastUtils.showToast(getActivity3().getApplicationContext(), R.string.fx_kugoulive_illegal_phone_number);
			} else {
				isLegalPhone = true;
			}
		}
		return isLegalPhone;
	}

	/**
	 * 判断验证码
	 */
	private boolean checkValidateCode(String validateCode) {
		// Only checks that the code is non-empty; its format is left to the server.
		if (TextUtils.isEmpty(validateCode)) {
			ToastUtils.showToast(getActivity3().getApplicationContext(), R.string.fx_kugoulive_enter_identifying_code);
			return false;
		}
		return true;
	}

	/**
	 * 绑定手机号并预约演唱会
	 */
	private void bindPhoneAndSubscribe(String phoneNumber, String validateCode, final DialogInterface dialog) {
		LiveRoomHost host = getLiveRoom();
		// Without a room host nothing is sent and no message is shown.
		if (host != null) {
			LiveRoomEntity roomEntity = host.getRoomEntity();
			ConcertVerifyProtocol bindPhoneSubscribeRequest = new ConcertVerifyProtocol(activity.getApplicationContext());
			bindPhoneSubscribeRequest.verifyCode(roomEntity.getConcertId(), roomEntity.getConcertType(), phoneNumber, validateCode, new JsonCallback<String>(String.class) {
				@Override
				public void onSuccess(String obj, long id) {
					subscribed = true;
					subscribeView.setText(R.string.fx_kugoulive_concertroom_has_subscribe);
					subscribeView.setBackgroundColor(activity.getResources().getColor(R.color.fx_kugou_live_item_summary_color));
					// The dialog is dismissed only on success, so after a failure the user can
					// correct the input and confirm again.
					dialog.dismiss();
				}

				@Override
				public void onFailure(int errCode, String errMsg, ProtocolError error) {
					LiveUtils.showErrorToast(activity.getApplicationContext(), errCode, errMsg);
				}
			});
		}
	}

	/**
	 * 预约演唱会
	 */
	private void subscribeConcert() {
		LiveRoomHost host = getLiveRoom();
		if (host != null) {
			LiveRoomEntity roomEntity = host.getRoomEntity();
			ConcertStatisticsProtocol subscribeRequest = new ConcertStatisticsProtocol(activity.getApplicationContext());
			// Both the concert id and the concert type are sent; success marks the user as
			// subscribed and restyles the button.
			subscribeRequest.fetchStatistics(roomEntity.getConcertId(), roomEntity.getConcertType(), new JsonCallback<String>(String.class) {
				@Override
				public void onSuccess(String obj, long id) {
					subscribed = true;
					subscribeView.setText(R.string.fx_kugoulive_concertroom_has_subscribe);
					subscribeView.setBackgroundColor(activity.getResources().getColor(R.color.fx_kugou_live_item_summary_color));
				}

				@Override
				public void onFailure(int errCode, String errMsg, ProtocolError error) {
					LiveUtils.showErrorToast(activity.getApplicationContext(), errCode, errMsg);
				}
			});
		}
	}

	/**
	 * 加载订阅状态
	 */
	public void loadSubscribeStatus() {
		// Only logged-in users are queried, and the method returns quietly until the room and its
		// entity are available.
		if (GlobalUser.getKugouId() > 0) {
			if (liveRoom == null) {
				return;
			}
			LiveRoomEntity roomEntity = liveRoom.getRoomEntity();
			if (roomEntity == null) {
				return;
			}
			ConcertTypeProtocol getSubscribeStatusRequest = new ConcertTypeProtocol(activity.getApplicationContext());
			getSubscribeStatusRequest.fetchTypeInfo(roomEntity.getConcertType(), new JsonCallback<SubscribeEntity>(SubscribeEntity.class) {
				@Override
				public void onFailure(int errCode, String errMsg, ProtocolError error) {
				}

				@Override
				public void onSuccess(SubscribeEntity obj, long id) {
					// Only a value of 1 changes state. Any other value leaves the flag as it was
					// and never sets it to false.
					if (obj.isSubscribe() == 1) {
						subscribed = true;
						subscribeView.setText(R.string.fx_kugoulive_concertroom_has_subscribe);
						subscribeView.setBackgroundColor(activity.getResources().getColor(R.color.fx_kugou_live_item_summary_color));
					}
				}
			});
		}
	}

	@Override
	public void onFullScreenChanged(boolean visibility) {
		super.onFullScreenChanged(visibility);
		// In full screen both the tab strip and the middle layout are hidden, and they reappear
		// when full screen ends.
		middleTabView.setVisibility(visibility ? View.GONE : View.VISIBLE);
		middleLayout.setVisibility(visibility ? View.GONE : View.VISIBLE);
	}

	/**
	 * 获取当前tab
	 */
	public int getCurrentTab() {
		// Returns the index last applied by selectTab, which includes both clicks and swipes.
		return currentTab;
	}
}
