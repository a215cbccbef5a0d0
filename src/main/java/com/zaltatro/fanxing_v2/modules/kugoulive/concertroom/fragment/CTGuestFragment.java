/*
 * Guest list for a concert room, loaded through ConcertOrderProtocol and shown by
 * GuestListAdapter, with follow and gift actions for each guest. loadData replaces the adapter
 * items with the fetched guests and can append a title and summary taken from the room
 * description. It also posts a schedule event with key 3005; a ScheduleEvent with that key, a cmd
 * 38 event or a retry (cmd 8) loads the list again. The adapter calls back into onLikeClick and
 * onGiftClick, which post EventBus events or send follow and unfollow requests and update the
 * guest's follow flag on success.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.fragment;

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
import com.zaltatro.fanxing_v2.modules.kugoulive.concertroom.adapter.GuestListAdapter;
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

public class CTGuestFragment extends BaseListFragment implements GuestListAdapter.OnGuestLikeListener, GuestListAdapter.OnGuestGiftListener {
    private GuestListAdapter guestAdapter;
    /**
     * Application context used for the adapter, the follow callbacks and the toasts.
     */
    private Context appContext;
    private Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        resources = getActivity().getResources();
        // The adapter is created once here and handed to the list through createAdapter; this
        // fragment is registered as both its gift and its like listener.
        guestAdapter = new GuestListAdapter(appContext);
        guestAdapter.setGiftListener(this);
        guestAdapter.setLikeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_kugoulive_common_list_fragment, container, false);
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
        if (event == null || getActivity().isFinishing()) {
            return;
        }
        switch (event.getCmd()) {
            case 8:
                // cmd 8 goes through the load controller's retry path instead of calling loadData
                // directly.
                loadController.onRetryClicked();
                break;
            case 6:
                ScheduleEvent scheduleEvent = (ScheduleEvent) event;
                // Only a schedule with key 3005, the key that loadData posts, triggers a reload.
                if (scheduleEvent != null && scheduleEvent.getScheduleKey() == 3005) {
                    loadData();
                }
                break;
            case 38:
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {
        LiveRoomEntity liveRoom = getLiveRoomHost().getRoomEntity();
        // Without a room entity, nothing is requested and no schedule event is posted.
        if (liveRoom != null) {
            final String description = liveRoom.getDescription();
            final String descriptionTitle = liveRoom.getDescriptionTitle();
            ConcertOrderProtocol rankRequest = new ConcertOrderProtocol(getActivity().getApplicationContext());
            rankRequest.fetchOrders(liveRoom.getConcertId(), liveRoom.getConcertType(), 0, new JsonArrayListProtocol<GuestEntity>(GuestEntity.class) {
                @Override
                public void onItems(List<GuestEntity> objList) {
                    // Results are applied only while the activity is usable; the adapter is
                    // cleared and rebuilt, so each load replaces the previous guests.
                    if (!isActivityUnavailable()) {
                        guestAdapter.clearItems();
                        for (GuestEntity guestEntity : objList) {
                            guestAdapter.addItem(guestEntity);
                        }
                        // A non-empty description adds two trailing rows: a title, using
                        // descriptionTitle or else the default review string, then the summary
                        // text.
                        if (!TextUtils.isEmpty(description)) {
                            TitleEntity titleEntity = new TitleEntity();
                            if (!TextUtils.isEmpty(descriptionTitle)) {
                                titleEntity.setTitleName(descriptionTitle);
                            } else {
                                titleEntity.setTitleName(resources.getString(R.string.fx_kugoulive_wonderful_review));
                            }
                            guestAdapter.addItem(titleEntity);

                            SummaryEntity summaryEntity = new SummaryEntity();
                            summaryEntity.setSummary(description);
                            guestAdapter.addItem(summaryEntity);
                        }
                        guestAdapter.notifyDataSetChanged();
                        loadController.showList();
                    }
                }

                @Override
                public void onFail(int statusCode, String errorMsg, ProtocolError error) {
                    if (!isActivityUnavailable()) {
                        loadController.showList();
                        // The list is shown before any error state: status 1100008 shows state 3,
                        // otherwise state 1 appears only when the network is unavailable, and any
                        // other failure shows no error state.
                        if (statusCode == 1100008) {
                            loadController.showErrorState(3);
                        } else if (statusCode != 1100008 && !NetworkUtils.isNetworkAvailable(getActivity())) {
                            loadController.showErrorState(1);
                        }
                    }
                }
            });
            // Posted right after the request starts, not when it completes; its key 3005 matches
            // the schedule branch in onEventMainThread.
            EventBus.getDefault().post(new PostScheduleEvent(3005, 60000, 60000L));
        }
    }

    @Override
    public void onGiftClick(GuestEntity item) {
        // The gift panel is requested through EventBus with the value 2 and the clicked guest.
        EventBus.getDefault().post(new ShowGiftPanelEvent(2, item));
    }

    @Override
    public void onLikeClick(final GuestEntity guest) {
        // Logged-out users are sent to login, a followed guest (follow == 1) needs confirmation
        // before unfollowing, and any other follow value follows at once.
        if (!GlobalUser.isLogin()) {
            EventBus.getDefault().post(new LoginInEvent());
        } else if (guest.getFollow() == 1) {
            String message = resources.getString(R.string.fx_kugoulive_confirm_unsubscrbe);
            String confirmText = resources.getString(R.string.ok);
            String cancelText = resources.getString(R.string.cancel);
            Dialog confirmDialog = DialogUtils.showConfirmDialog(getActivity(), message, confirmText, cancelText, new DialogUtils.DialogButtonListener() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    // The unfollow request is sent and the dialog is cancelled straight away,
                    // without waiting for the response.
                    new UnfollowRequest(mActivity.getApplicationContext()).request(guest.getKugouId(), new JsonCallback<String>(String.class) {
                        @Override
                        public void onFail(int statusCode, String errorMsg, ProtocolError error) {
                            LiveUtils.showErrorToast(mActivity.getApplicationContext(), statusCode, errorMsg);
                        }

                        @Override
                        public void onSuccess(String obj, long statusCode) {
                            // Only on success are the local follow flag changed and the list
                            // redrawn.
                            guest.setFollow(0);
                            guestAdapter.notifyDataSetChanged();
                            String unfollowMsg = resources.getString(R.string.fx_kugoulive_guest_dislike);
                            ToastUtils.showToast(appContext, unfollowMsg);
                        }
                    });
                    dialog.cancel();
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            // Lock and unlock events bracket the dialog: lock when it is shown, unlock on dismiss,
            // which also follows the cancel after confirm.
            confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    EventBus.getDefault().post(new LockScreenEvent());
                }
            });
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EventBus.getDefault().post(new UnLockScreenEvent());
                }
            });
        } else {
            // Following needs no confirmation: success sets the flag to 1 and shows the like
            // toast, and failure shows the error toast.
            new ConcertFollowProtocol(mActivity.getApplicationContext()).follow(guest.getKugouId(), new JsonCallback<String>(String.class) {
                @Override
                public void onFail(int statusCode, String errorMsg, ProtocolError error) {
                    LiveUtils.showErrorToast(appContext, statusCode, errorMsg);
                }

                @Override
                public void onSuccess(String obj, long statusCode) {
                    guest.setFollow(1);
                    guestAdapter.notifyDataSetChanged();
                    String likeMsg = resources.getString(R.string.fx_kugoulive_guest_like);
                    ToastUtils.showToast(appContext, likeMsg);
                }
            });
        }
    }
}
