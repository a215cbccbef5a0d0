/*
 * Shows the concert room's guest list and lets the user follow or unfollow guests. loadData
 * fetches the guests for the room's concert and refills ChatListAdapter2 with them, plus an
 * optional title and summary built from the room description. It also posts a 60-second schedule
 * keyed 3005. The main-thread event handler reloads when a schedule event with that key, or event
 * cmd 38, arrives. Like and gift taps come back from the adapter through the two listener
 * interfaces; liking toggles the follow state through network requests and updates the item in
 * place.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.pro.base.JsonCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter.ChatListAdapter2;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.SummaryEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.entity.TitleEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.GuestEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.LiveRoomEntity;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.KugouLiveEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LockScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.LoginInEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.PostScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ScheduleEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.ShowGiftPanelEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.event.UnLockScreenEvent;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.fragment.BaseListFragment;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.DialogUtils;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.util.LiveUtils;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertFollowProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.concert.ConcertOrderProtocol;
import com.zaltatro.fanxing_v2.protocol.kugoulive.request.UnfollowRequest;
import com.zaltatro.fanxing_v2.protocol.kugoulive.JsonArrayListProtocol;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Description:嘉宾
 */
public class CRGuestFragment extends BaseListFragment implements ChatListAdapter2.OnGuestLikeListener,ChatListAdapter2.OnGuestGiftListener {
	/**
	 * Created once in onCreate and returned by createAdapter, so the list view and loadData work
	 * on the same instance.
	 */
	private ChatListAdapter2 guestAdapter;
	/**
	 * Application context taken in onCreate, used for the adapter and for toasts.
	 */
	private Context context;
	private Resources resources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity().getApplicationContext();
		this.resources = getActivity().getResources();
		this.guestAdapter = new ChatListAdapter2(context);
		guestAdapter.setGiftListener(this);
		guestAdapter.setLikeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fx_kugoulive_common_list_fragment,
				container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public BaseAdapter createAdapter() {
		return guestAdapter;
	}

	public void onEventMainThread(KugouLiveEvent event) {
		if (event == null || getActivity().isFinishing())
			return;
		switch (event.getCmd()) {
			// Cmd 8 asks the load controller to retry; cmd 6 reloads only for schedule key 3005,
			// matching the schedule that loadData posts; cmd 38 reloads directly.
			case 8:
				loadController.onRetryClicked();
				break;
			case 6:
				ScheduleEvent se = (ScheduleEvent) event;
				if (se != null) {
					if (se.getScheduleKey() == 3005) {
						loadData();
					}

				}
				break;
			case 38:
				loadData();
				break;

		}
	}

	/**
	 * Returns without requesting anything when the host has no room entity. Description and title
	 * are read before the request, so the callback uses the values from the time of the call. Each
	 * call, whatever the request's outcome, also posts a new schedule event for key 3005 with
	 * 60000 ms delay and period.
	 */
	@Override
	public void loadData() {
		final LiveRoomEntity liveRoomInfo = getLiveRoomHost().getRoomEntity();
		if (liveRoomInfo == null)
			return;
		final String description = liveRoomInfo.getDescription();
		final String descriptionTitle = liveRoomInfo.getDescriptionTitle();
		ConcertOrderProtocol request = new ConcertOrderProtocol(getActivity().getApplicationContext());
		request.fetchOrders(liveRoomInfo.getConcertId(),
				liveRoomInfo.getConcertType(),
				0,
				new JsonArrayListProtocol<GuestEntity>(GuestEntity.class) {

					@Override
					public void onError(int errcode, String msg, ProtocolError error) {
						// Error code 1100008 shows error state 3. Any other code shows state 1
						// only when the network is down, and otherwise leaves just the list shown.
						if (!isActivityUnavailable()) {
							loadController.showList();
							if (errcode == 1100008) {
								loadController.showErrorState(3);
							} else if (errcode != 1100008 && !NetworkUtils.isNetworkAvailable(
									getActivity())) {
								loadController.showErrorState(1);
							}
						}
					}

					@Override
					public void onItems(List<GuestEntity> list) {
						if (!isActivityUnavailable()) {
							// The adapter is cleared and refilled in list order, then a title and
							// a summary follow when the room has a description. Example: three
							// guests and a non-empty description give five items, using the
							// default review title if the description title is empty.
							guestAdapter.clear();
							for (GuestEntity entity : list) {
								guestAdapter.addItem(entity);
							}
							if (!TextUtils.isEmpty(description)) {
								TitleEntity tie = new TitleEntity();
								if (!TextUtils.isEmpty(descriptionTitle)) {
									tie.setTitleName(descriptionTitle);
								} else {
									tie.setTitleName(resources.getString(R.string.fx_kugoulive_wonderful_review));
								}
								guestAdapter.addItem(tie);
								SummaryEntity se = new SummaryEntity();
								se.setSummary(description);
								guestAdapter.addItem(se);
							}
							guestAdapter.notifyDataSetChanged();
						}
					}
				});
		//开启定时任务
		EventBus.getDefault().post(new PostScheduleEvent(3005, 60000L, 60000L));
	}

	@Override
	public void onGiftClick(GuestEntity entity) {
		// Opens the gift panel for the tapped guest by posting an event carrying the entity.
		EventBus.getDefault().post(new ShowGiftPanelEvent(2, entity));
	}

	@Override
	public void onLikeClick(final GuestEntity item) {
		// A logged-out user is sent to login instead of following.
		if (!GlobalUser.isLogin()) {
			EventBus.getDefault().post(new LoginInEvent());
		} else {
			// A guest already followed (follow == 1) needs confirmation before unfollowing;
			// otherwise the follow request is sent at once.
			if (item.getFollow() == 1) {
				String title = resources.getString(R.string.fx_kugoulive_confirm_unsubscrbe);
				String okBtn = resources.getString(R.string.ok);
				String cancelBtn = resources.getString(R.string.cancel);
				Dialog dialog = DialogUtils.showConfirmDialog(getActivity(), title, okBtn, cancelBtn, new DialogUtils.DialogButtonListener() {
					@Override
					public void onConfirm(DialogInterface dialog) {
						UnfollowRequest request = new UnfollowRequest(mActivity.getApplicationContext());
						request.request(item.getKugouId(),
								new JsonCallback<String>(String.class) {

									public void handleSuccess(String s, long spendTimeMills) {
										// On success the item's flag is flipped locally and the
										// list is redrawn, without reloading from the server.
										item.setFollow(0);
										guestAdapter.notifyDataSetChanged();
										String msg = resources.getString(R.string.fx_kugoulive_guest_dislike);
										ToastUtils.showToast(context, msg);
									}

									@Override
									public void onSuccess(String t, long spendTimeMills) {
										handleSuccess(t, spendTimeMills);
									}

									@Override
									public void onError(int errcode, String msg, ProtocolError error) {
										LiveUtils.showErrorToast(mActivity.getApplicationContext(), errcode, msg);
									}
								});
						// The dialog closes as soon as the request is sent; the result arrives
						// later through the callback.
						dialog.cancel();
					}

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});

				// The show and dismiss listeners post lock and unlock events, so the screen stays
				// locked only while the dialog is visible.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						//锁屏
						EventBus.getDefault().post(new LockScreenEvent());
					}
				});

				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						//开屏
						EventBus.getDefault().post(new UnLockScreenEvent());
					}
				});
			} else {
				ConcertFollowProtocol request = new ConcertFollowProtocol(mActivity.getApplicationContext());
				request.follow(item.getKugouId(),
						new JsonCallback<String>(String.class) {
							// Mirror of the unfollow path: the follow flag becomes 1, the list is
							// redrawn and a confirmation toast is shown.
							public void handleSuccess(String s, long spendTimeMills) {
								item.setFollow(1);
								guestAdapter.notifyDataSetChanged();
								String msg = resources.getString(R.string.fx_kugoulive_guest_like);
								ToastUtils.showToast(context, msg);
							}

							@Override
							public void onSuccess(String t, long spendTimeMills) {
								handleSuccess(t, spendTimeMills);
							}

							@Override
							public void onError(int errcode, String msg, ProtocolError error) {
								// Failures only show an error toast and leave the item's follow
								// state unchanged.
								LiveUtils.showErrorToast(context, errcode, msg);
							}
						});
			}
		}
	}
}
