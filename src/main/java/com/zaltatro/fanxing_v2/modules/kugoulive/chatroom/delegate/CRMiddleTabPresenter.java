/*
 * Runs the middle area of a live chat room: three tabs (chat, guest, rank) kept in step with a
 * ViewPager, plus a subscribe tab for a concert. Tab clicks and page swipes both go through
 * selectTab. Swipes also switch full screen and forward scroll progress through sendMessage. The
 * subscribe tab runs a login check, then either an unsubscribe confirmation, a phone-status lookup
 * with a bind-phone dialog and SMS code, or a direct subscribe request, with the subscribed and
 * phoneBound flags holding what the server reported. The SMS resend countdown is driven by
 * EventBus schedule events with key 3001, handled in onEventMainThread. setRootView must run
 * before clicks, events or full-screen changes, since bindViews assigns every view.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.delegate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.CRMiddlePagerAdapter;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.SubscribeEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.UserPhoneEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.event.CRSwitchMiddleTabEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.a.LiveEventController;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.RemoveScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.liveroom.LiveRoomHost;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.DialogUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertVerifyProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertTypeProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertUserStatusProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertSmsProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertStatisticsProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.request.UnsubscribeRequest;

import de.greenrobot.event.EventBus;

public class CRMiddleTabPresenter extends LiveEventController implements View.OnClickListener {

	private View middleTabView;
	private View middleLayout;
	/**
	 * Index in this array equals the pager page index and the index carried by
	 * CRSwitchMiddleTabEvent.
	 */
	private View[] tabViews;
	private TextView subscribeTab;
	private CustomViewPager viewPager;
	private CRMiddlePagerAdapter pagerAdapter;
	/**
	 * Assigned only when a bind-phone dialog is built, and replaced by each new dialog. Countdown
	 * ticks are ignored while it is null and otherwise update the latest dialog's button.
	 */
	private TextView validateCodeButton;

	/**
	 * Starts at 0, matching tabViews[0] being selected by default, so an initial selectTab(0)
	 * returns at once.
	 */
	private int currentTab;
	/**
	 * Seconds left before another SMS code may be requested. It lives on the presenter rather than
	 * the dialog, so a reopened dialog resumes the same countdown.
	 */
	private int countdown;
	private final int countdownTotal = 60;// 60s后获取验证码按钮可点击
	/**
	 * Cached server state that decides which branch a subscribe-tab click takes.
	 */
	private boolean subscribed;
	private boolean phoneBound;
	private LayoutInflater inflater;
	private Resources resources;

	public CRMiddleTabPresenter(final FxBaseActivity activity) {
		super(activity);
		resources = activity.getResources();
		// The adapter is created here so bindViews can attach it as soon as the root view arrives.
		pagerAdapter = new CRMiddlePagerAdapter(activity.getSupportFragmentManager());
		inflater = activity.getLayoutInflater();
	}

	@Override
	public void setRootView(final View parent) {
		super.setRootView(parent);
		// Runs after super.setRootView so the base controller is set up before views are looked up
		// under the same parent.
		bindViews(parent);
	}

	private void bindViews(final View parent) {
		middleTabView = parent.findViewById(R.id.middle_tab);
		middleLayout = parent.findViewById(R.id.middle_layout);
		subscribeTab = (TextView) parent.findViewById(R.id.tab_subscribe);
		subscribeTab.setOnClickListener(this);

		viewPager = (CustomViewPager) parent.findViewById(R.id.middle_pager);
		viewPager.setAdapter(pagerAdapter);
		// With three pages, a limit of 2 keeps every page alive whichever one is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Message 1024 carries the scroll fraction as a boxed Float in obj and the left
				// page index in arg1.
				Message msg = Message.obtain();
				msg.what = 1024;
				msg.obj = positionOffset;
				msg.arg1 = position;

				sendMessage(msg);
			}

			@Override
			public void onPageSelected(int position) {
				// Page 0 passes true to setFullScreen and the other pages pass false. The cast
				// means the hosting activity must be an FxSlidingBaseUIActivity.
				if (position == 0) {
					((FxSlidingBaseUIActivity) activity).setFullScreen(true);
				} else {
					((FxSlidingBaseUIActivity) activity).setFullScreen(false);
				}

				// After a tab click has already set currentTab, the callback that setCurrentItem
				// triggers reaches selectTab with the same index and returns early. Only a real
				// swipe changes the highlights here.
				selectTab(position);
				pagerAdapter.setSelectedPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		tabViews = new View[3];
		tabViews[0] = parent.findViewById(R.id.tab_chat);
		tabViews[1] = parent.findViewById(R.id.tab_guest);
		tabViews[2] = parent.findViewById(R.id.tab_rank);

		tabViews[0].setSelected(true);// 默认选中第一个标签
		tabViews[0].setOnClickListener(this);
		tabViews[1].setOnClickListener(this);
		tabViews[2].setOnClickListener(this);
	}

	/**
	 * Returns early when the index is unchanged, which also stops the loop between setCurrentItem
	 * and onPageSelected. Example: tapping rank from chat sets currentTab 0→2 and highlights
	 * false, false, true. The pager then moves to 2, and the resulting onPageSelected(2) calls
	 * selectTab(2), which returns.
	 */
	public void selectTab(int index) {
		if (currentTab == index) {
			return;
		}

		currentTab = index;

		int length = tabViews == null ? 0 : tabViews.length;
		for (int i = 0; i < length; i++) {
			tabViews[i].setSelected(i == index);
		}

		if (pagerAdapter != null) {
			// smoothScroll false jumps straight to the page without animating through the pages in
			// between.
			viewPager.setCurrentItem(index, false);
		}
	}

	@Override
	public void onEventMainThread(KugouLiveEvent event) {
		// Only command 6 is handled, and within it only the schedule key 3001 posted when an SMS
		// code is requested.
		switch (event.getCmd()) {

		case 6:
			int key = ((ScheduleEvent) event).getScheduleKey();
			if (key == 3001 && validateCodeButton != null) {
				// One decrement per tick. Starting from 60, the first tick shows 59. The sixtieth
				// tick reaches 0, which re-enables the button, restores its colour and posts
				// RemoveScheduleEvent(3001) to stop further ticks.
				countdown = countdown - 1;
				if (countdown > 0) {
					validateCodeButton
							.setText(resources.getString(R.string.fx_kugoulive_refetch_validate_code,
									countdown));
				} else {
					validateCodeButton.setClickable(true);
					validateCodeButton
							.setText(resources.getString(R.string.fx_kugoulive_refetch_validate_code_2));
					validateCodeButton.setTextColor(resources.getColor(R.color.skin_common_widget));
					EventBus.getDefault().post(new RemoveScheduleEvent(3001));
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_chat) {
			selectTab(0);
			// Besides moving the pager, the chosen index is broadcast so other subscribers learn
			// about the tab switch.
			EventBus.getDefault().post(new CRSwitchMiddleTabEvent(0));
		} else if (id == R.id.tab_guest) {
			selectTab(1);
			EventBus.getDefault().post(new CRSwitchMiddleTabEvent(1));
		} else if (id == R.id.tab_rank) {
			selectTab(2);
			EventBus.getDefault().post(new CRSwitchMiddleTabEvent(2));
		} else if (id == R.id.tab_subscribe) {// 预约点击按钮
			// Taps arriving within the throttle window are dropped, so repeated taps do not fire
			// duplicate network requests.
			if (!ClickThrottle.tryAcquire800ms()) {
				return;
			}

			// A positive kugou id is taken as logged in. Otherwise the live room is asked to
			// reload instead of subscribing.
			if (GlobalUser.getKugouId() > 0) {
				// Already subscribed asks to unsubscribe. A phone not yet known to be bound is
				// checked with the server first. A known bound phone subscribes directly.
				if (subscribed) {
					showUnsubscribeDialog();
				} else if (!phoneBound) {
					subscribeWithPhoneCheck();
				} else {
					subscribeConcert();
				}
			} else {
				getLiveRoom().reloadIfNeeded();
			}
		}
	}

	/**
	 * On confirm, an UnsubscribeRequest is sent for the room's concert type. On success, the tab
	 * returns to its subscribe text and colours and subscribed is cleared. The dialog is cancelled
	 * right after sending, without waiting for the response.
	 */
	private void showUnsubscribeDialog() {
		String msg = resources.getString(R.string.fx_kugoulive_confirm_unsubscrbe);
		String ok = resources.getString(R.string.ok);
		String cancel = resources.getString(R.string.cancel);
		Dialog dialog = DialogUtils.showConfirmDialog(getActivity3(), msg, ok, cancel,
				new DialogUtils.DialogButtonListener() {
			@Override
			public void onConfirm(DialogInterface dialog) {
				LiveRoomEntity roomInfo = liveRoom.getRoomEntity();
				new UnsubscribeRequest(activity.getApplicationContext()).request(roomInfo.getConcertType(),
						new JsonCallback<String>(String.class) {
							@Override
							public void onFailure(int errorCode, String errorMessage, ProtocolError protocolError) {
								LiveUtils.showErrorToast(activity.getApplicationContext(), errorCode, errorMessage);
							}

							@Override
							public void onSuccess(String entity, long fetchTime) {
								subscribeTab.setText(resources
										.getString(R.string.fx_kugoulive_chatroom_subscribe));
								subscribeTab.setBackgroundColor(resources.getColor(R.color.skin_common_widget));
								subscribeTab.setTextColor(resources.getColor(R.color.fx_white));
								subscribed = false;
							}

						});
				dialog.cancel();
			}

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		// fullScreenManager is suspended while the dialog is showing and resumed when it is
		// dismissed, so full-screen switching stays paused during the dialog.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				fullScreenManager.suspend();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				fullScreenManager.resume();
			}
		});
	}

	/**
	 * A non-empty phone number in the server's user status means the phone is bound. In that case
	 * the code subscribes and sets phoneBound so later taps skip this lookup. An empty number
	 * opens the bind-phone dialog instead. Failures only show an error toast.
	 */
	private void subscribeWithPhoneCheck() {
		new ConcertUserStatusProtocol(activity.getApplicationContext())
				.fetchUserStatus(new JsonCallback<UserPhoneEntity>(UserPhoneEntity.class) {
					@Override
					public void onFailure(int errorCode, String errorMessage, ProtocolError protocolError) {
						LiveUtils.showErrorToast(activity.getApplicationContext(), errorCode, errorMessage);
					}

					@Override
					public void onSuccess(UserPhoneEntity entity, long fetchTime) {
						if (!TextUtils.isEmpty(entity.getPhoneNum())) {
							subscribeConcert();
							phoneBound = true;
						} else {
							showBindPhoneDialog();
						}
					}
				});
	}

	/**
	 * A fresh view is inflated on every call. The get-code button validates the phone and requests
	 * an SMS code. On both success and failure it resets countdown to 60, disables the button and
	 * posts PostScheduleEvent with key 3001 so onEventMainThread counts down.
	 */
	private void showBindPhoneDialog() {
		View view = inflater.inflate(R.layout.fx_kugoulive_chatroom_binding_phone_tip, null);
		final EditText phoneInput = (EditText) view.findViewById(R.id.phoneNumber);
		final EditText codeInput = (EditText) view.findViewById(R.id.validateCode);
		validateCodeButton = (TextView) view.findViewById(R.id.getValidateCode);

		validateCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNumber = phoneInput.getText().toString();
				if (validatePhone(phoneNumber)) {// 验证手机号合法性
					new ConcertSmsProtocol(getActivity3().getApplicationContext()).requestSmsCode(phoneNumber,
							new JsonCallback<String>(String.class) {
								@Override
								public void onFailure(int errorCode, String errorMessage, ProtocolError protocolError) {
									LiveUtils.showErrorToast(activity.getApplicationContext(), errorCode, errorMessage);
									countdown = countdownTotal;

									validateCodeButton.setClickable(false);
									validateCodeButton.setText(resources.getString(
											R.string.fx_kugoulive_refetch_validate_code, countdown));
									validateCodeButton.setTextColor(resources.getColor(R.color.fx_kugou_live_item_summary_color));
									EventBus.getDefault().post(
											new PostScheduleEvent(3001, 1000L, 0L));// 启动定时器
								}

								@Override
								public void onSuccess(String entity, long fetchTime) {
									countdown = countdownTotal;
									validateCodeButton.setClickable(false);
									validateCodeButton.setText(resources.getString(
											R.string.fx_kugoulive_refetch_validate_code, countdown));
									validateCodeButton.setTextColor(resources.getColor(R.color.fx_kugou_live_item_summary_color));
									EventBus.getDefault().post(
											new PostScheduleEvent(3001, 1000L, 0L));// 启动定时器
								}
							});
				}
			}
		});
		// Carries a running countdown over from an earlier dialog. Reopening with 42 seconds left
		// shows a disabled button reading 42.
		if (countdown > 0) {
			validateCodeButton.setClickable(false);
			validateCodeButton.setText(resources.getString(R.string.fx_kugoulive_refetch_validate_code, countdown));
			validateCodeButton.setTextColor(resources.getColor(R.color.fx_kugou_live_item_summary_color));
		}

		String msg = resources.getString(R.string.fx_kugoulive_bind_subscribe);
		String ok = resources.getString(R.string.ok);
		String cancel = resources.getString(R.string.cancel);
		// onConfirm submits only when both the phone and the code pass validation, and it does not
		// dismiss the dialog itself. bindPhone dismisses it after a successful request.
		Dialog dialog = DialogUtils.showViewDialog(getActivity3(), view, msg, ok, cancel, true, false,
				new DialogUtils.DialogButtonListener() {
					@Override
					public void onConfirm(DialogInterface dialog) {
						String phoneNumber = phoneInput.getText().toString();
						String validateCode = codeInput.getText().toString();
						if (validatePhone(phoneNumber) && validateCode(validateCode)) {// 验证手机号合法性,验证码不为空，提交请求
							bindPhone(phoneNumber, validateCode, dialog);
						}
					}

					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				fullScreenManager.suspend();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				fullScreenManager.resume();
			}
		});
	}

	/**
	 * Empty input and a number rejected by StringUtils.isPhoneNumber each show their own toast and
	 * return false. Callers therefore just skip the request without further messaging.
	 */
	private boolean validatePhone(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToast(getActivity3().getApplicationContext(), R.string.fx_kugoulive_enter_phone_number);
			return false;
		} else {
			if (!StringUtils.isPhoneNumber(phoneNumber)) {
				ToastUtils.showToast(getActivity3().getApplicationContext(),
						R.string.fx_kugoulive_illegal_phone_number);
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Only checks that the code is non-empty. Its format is left to the server.
	 */
	private boolean validateCode(String code) {
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showToast(getActivity3().getApplicationContext(),
					R.string.fx_kugoulive_enter_identifying_code);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Binding the phone and subscribing to the concert happen in one request. Nothing is sent when
	 * there is no live room host or its room has not loaded.
	 */
	private void bindPhone(final String phoneNumber, String validateCode, final DialogInterface dialog) {
		LiveRoomHost host = getLiveRoom();
		if (host != null && host.getRoomEntity() != null) {
			LiveRoomEntity roomInfo = host.getRoomEntity();
			// The room's concert id and type travel with the phone and code, so one successful
			// response both binds and subscribes.
			new ConcertVerifyProtocol(activity.getApplicationContext()).verifyCode(roomInfo.getConcertId(),
					roomInfo.getConcertType(), phoneNumber, validateCode, new JsonCallback<String>(String.class) {
						@Override
						public void onFailure(int errorCode, String errorMessage, ProtocolError protocolError) {
							LiveUtils.showErrorToast(activity.getApplicationContext(), errorCode, errorMessage);
						}

						@Override
						public void onSuccess(String entity, long fetchTime) {
							// Success marks the room subscribed, greys the tab and closes the
							// bind-phone dialog passed in from onConfirm.
							subscribed = true;
							subscribeTab.setText(R.string.fx_kugoulive_concertroom_has_subscribe);
							subscribeTab.setBackgroundColor(activity.getResources().getColor(R.color.fx_kugou_live_item_summary_color));
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * The subscribe call is ConcertStatisticsProtocol.fetchStatistics with the room's concert id
	 * and type. Nothing is sent without a live room host or a loaded room.
	 */
	private void subscribeConcert() {
		LiveRoomHost host = getLiveRoom();
		if (host != null && host.getRoomEntity() != null) {
			LiveRoomEntity roomInfo = host.getRoomEntity();
			new ConcertStatisticsProtocol(activity.getApplicationContext()).fetchStatistics(roomInfo.getConcertId(),
					roomInfo.getConcertType(), new JsonCallback<String>(String.class) {
						@Override
						public void onFailure(int errorCode, String errorMessage, ProtocolError protocolError) {
							LiveUtils.showErrorToast(activity.getApplicationContext(), errorCode, errorMessage);
						}

						@Override
						public void onSuccess(String entity, long fetchTime) {
							subscribed = true;
							subscribeTab.setText(R.string.fx_kugoulive_concertroom_has_subscribe);
							subscribeTab.setBackgroundColor(activity.getResources().getColor(R.color.fx_kugou_live_item_summary_color));
						}
					});
		}
	}

	/**
	 * Queries only for a logged-in user with a loaded room. A value of 1 from isSubscribe() marks
	 * the room subscribed. Any other value and any failure leave the state as it was, so this can
	 * only switch subscribed on.
	 */
	public void refreshSubscribeStatus() {
		if (GlobalUser.getKugouId() > 0) {
			if (liveRoom != null && liveRoom.getRoomEntity() != null) {
				LiveRoomEntity roomInfo = liveRoom.getRoomEntity();
				new ConcertTypeProtocol(activity.getApplicationContext()).fetchTypeInfo(roomInfo.getConcertType(),
						new JsonCallback<SubscribeEntity>(SubscribeEntity.class) {
							@Override
							public void onFailure(int errorCode, String errorMessage, ProtocolError protocolError) {
								
							}

							@Override
							public void onSuccess(SubscribeEntity entity, long fetchTime) {
								if (entity.isSubscribe() == 1) {
									subscribed = true;
									subscribeTab.setText(R.string.fx_kugoulive_concertroom_has_subscribe);
									subscribeTab.setBackgroundColor(activity.getResources().getColor(R.color.fx_kugou_live_item_summary_color));
								}
							}
						});
			}
		}
	}

	@Override
	public void onFullScreenChanged(boolean fullScreen) {
		super.onFullScreenChanged(fullScreen);
		// Full screen hides both the tab bar and the middle layout, and leaving full screen shows
		// them again. Both views come from bindViews.
		middleTabView.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
		middleLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
	}

	/**
	 * Reflects the last index accepted by selectTab, whether it came from a click or a swipe.
	 */
	public int getCurrentTab() {
		return currentTab;
	}
}
