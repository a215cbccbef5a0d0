/*
 * Backs the audience tab of a live room: a header with four paid seats, a horizontally scrolling
 * list of mounts, and the room's viewer counts. refreshData, run from onResume and from a
 * MiddleLayoutEvent with cmd 7, starts three separate requests: seat data, the mount list and the
 * viewer count. Seat data reaches seatModels from RoomSeatProtocol or from socket messages, and
 * refreshSeats draws it onto the four seat layouts. The grab flow reads the same map to price the
 * ticket dialog, checks the user's coin balance, then calls SeatPurchaseProtocol and reloads seats
 * on failure. bindViews must run in onViewCreated before any refresh or event handler touches the
 * views.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.InterviewSeatEvent;
import com.zaltatro.fanxing.base.entity.RefreshSeatEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.liveroom.adapter.MountCarAdapter;
import com.zaltatro.fanxing.liveroom.entity.FollowGuideEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.liveroom.entity.MountListEntity;
import com.zaltatro.fanxing.liveroom.event.ShowUserCardEvent;
import com.zaltatro.fanxing.liveroom.event.ViewerUpdateEvent;
import com.zaltatro.fanxing.liveroom.helper.ListLoginNumbers;
import com.zaltatro.fanxing.liveroom.helper.LiveRoomLoginNumer;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.helper.RoomLoginNumbersRequest;
import com.zaltatro.fanxing.liveroom.protocol.MountListLoader;
import com.zaltatro.fanxing.liveroom.widget.MountScrollView;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.imp.recharge.RechargeManager;
import com.zaltatro.fanxing.pro.imp.recharge.UserRecharegeState;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewSeatModel;
import com.zaltatro.fanxing.pro.imp.starinterview.RoomSeatProtocol;
import com.zaltatro.fanxing.pro.imp.starinterview.SGetRoomSeatModel;
import com.zaltatro.fanxing.pro.imp.starinterview.SeatPurchaseProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.ImageUrlResizer;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.widget.ClickThrottle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播间观众页面
 */
public class LiveRoomAudienceFragment extends BaseLiveRoomListFragment implements OnClickListener {

    private static final String logTag = LiveRoomAudienceFragment.class.getSimpleName();

    /**
     * Clickable containers for seats 1 to 4; onClick maps each id to the seat number used as the
     * key in seatModels.
     */
    private View grabSeatLayout1;
    private View grabSeatLayout2;
    private View grabSeatLayout3;
    private View grabSeatLayout4;
    /**
     * 抢座位title
     */
    View grabSeatTitleView = null;
    /**
     * Both are bound in bindViews and written by showViewerCount and updateViewerCount, so those
     * methods must not run before onViewCreated.
     */
    TextView viewerCountView;
    TextView viewerDetailView;
    /**
     * Minimum ticket count for the chosen seat, set in showTicketDialog as the seat cost divided
     * by 100; the OK handler rejects smaller entries.
     */
    private int ticketCost = 1;
    /**
     * Seat id of the seat whose dialog was opened last; the OK handler reads this field rather
     * than a captured value, so it follows the latest showTicketDialog call.
     */
    private int seatId = 1;
    View ticketDialogView = null;
    private Dialog ticketDialog = null;
    private EditText ticketCountEdit = null;
    private TextView ticketCountTips;
    private View addOneTicketImage;
    /**
     * Seat models keyed by seat id. A full fetch replaces the whole map, while socket messages
     * overwrite single entries.
     */
    public SparseArray<InterviewSeatModel> seatModels = new SparseArray<InterviewSeatModel>();
    /**
     * Set to true after the first successful seat fetch. Until then, socket seat messages and seat
     * clicks trigger a reload instead of using the map.
     */
    public boolean seatInfoLoaded = false;
    private Toast toast;

    private MountScrollView mountScrollView;
    private View carEmptyLayout;
    private View carLoadingLayout;
    private View carLoadingFailLayout;
    private LinearLayout carItemContainer;
    private MountCarAdapter mountAdapter;
    /**
     * Guards loadMountList so that only one mount request runs at a time. Both callbacks reset it.
     */
    private boolean mountLoading;
    /**
     * Backing list handed to MountCarAdapter. It is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private List<MountListEntity.MountItemEntity> mountList = new ArrayList<MountListEntity.MountItemEntity>();

    /**
     * Last recharge state from loadRechargeState; it stays null until that callback runs, and
     * createRechargeDialog reads it.
     */
    private UserRecharegeState rechargeState;

    public LiveRoomAudienceFragment() {

    }

    @Override
    protected ListType getListType() {
        return ListType.Viewer;
    }

    @Override
    protected boolean isMyRoom() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
        // The seat header is inflated before super.onCreateView, because the base class presumably
        // fetches it through getHeaderView while it builds the list.
        grabSeatTitleView = layoutInflater.inflate(R.layout.fx_liveroom_audience_grabseat_title, null);
        return super.onCreateView(layoutInflater, viewGroup, savedInstance);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The seat layouts and car views live in the header or the fragment layout, so binding has
        // to wait until the base view exists.
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View getHeaderView() {
        return grabSeatTitleView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void bindViews(View view) {
        grabSeatLayout1 = view.findViewById(R.id.grab_seat_layout_1);
        grabSeatLayout2 = view.findViewById(R.id.grab_seat_layout_2);
        grabSeatLayout3 = view.findViewById(R.id.grab_seat_layout_3);
        grabSeatLayout4 = view.findViewById(R.id.grab_seat_layout_4);

        grabSeatLayout1.setOnClickListener(this);
        grabSeatLayout2.setOnClickListener(this);
        grabSeatLayout3.setOnClickListener(this);
        grabSeatLayout4.setOnClickListener(this);

        viewerCountView = (TextView) view.findViewById(R.id.room_viewers);
        viewerDetailView = (TextView) view.findViewById(R.id.room_viewers_detail);

        bindCarViews(view);
    }

    private void bindCarViews(View view) {
        mountScrollView = (MountScrollView) view.findViewById(R.id.car_item_container_layout);
        carEmptyLayout = view.findViewById(R.id.car_item_empty_layout);
        carLoadingLayout = view.findViewById(R.id.car_item_loading_layout);
        carLoadingFailLayout = view.findViewById(R.id.car_item_loading_fail_layout);
        carLoadingFailLayout.setOnClickListener(this);
        // Registers the mount scroller with the base class as an ignored view, so its touches are
        // kept apart from the list's own handling.
        addIgnoredView(mountScrollView);
        // Turns off the activity's sliding while a finger is on the mount scroller and turns it
        // back on at up or cancel, so horizontal drags scroll the mounts instead of sliding the
        // page.
        mountScrollView.setOnDispatchMotionEventListener(new MountScrollView.OnDispatchMotionEventListener() {
            @Override
            public void onMotionEvent(MotionEvent ev) {
                LiveRoomActivity activity = (LiveRoomActivity) LiveRoomAudienceFragment.this.getActivity();
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (activity != null) {
                            activity.setSlidingEnabled(false);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (activity != null) {
                            activity.setSlidingEnabled(true);
                        }
                        break;
                }
            }
        });
        carItemContainer = (LinearLayout) view.findViewById(R.id.car_item_container);
        // The adapter draws at most 10 items into carItemContainer, which matches the page size of
        // 10 that loadMountList requests.
        mountAdapter = new MountCarAdapter(getActivity(), mountList, 10);
        mountAdapter.setContainer(carItemContainer);
        mountAdapter.setItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The throttle drops taps that come within about a second of the last one, so fast
                // repeat taps post only one user-card event.
                if (ClickThrottle.tryAcquire1s()) {
                    // Each item view carries its MountItemEntity as the view tag; a view without a
                    // tag is ignored.
                    MountListEntity.MountItemEntity entity = (MountListEntity.MountItemEntity) v.getTag();
                    if (entity != null) {
                        ShowUserCardEvent event = new ShowUserCardEvent(entity.userId);
                        EventBus.getDefault().post(event);
                        UmsReporter.report(v.getContext(), "fx_liveroom_car");
                    }
                }
            }
        });
    }

    /**
     * Sends a one-room list to the login-number request and uses only the first entry of the
     * reply.
     */
    public void loadViewerCount(int roomid) {
        List<Integer> list = new ArrayList<Integer>();
        list.add(roomid);
        new RoomLoginNumbersRequest(getActivity()).requestLoginNumbers(list, new RoomLoginNumbersRequest.RoomLoginNumbersCallback() {
            @Override
            public void onSuccess(ListLoginNumbers response) {
                try {
                    List<LiveRoomLoginNumer> roomviewers = response.getRoomViewList();
                    // An empty reply leaves the displayed counts unchanged, and any exception
                    // while reading it is printed and then ignored.
                    if (roomviewers.size() > 0) {
                        LiveRoomLoginNumer rvs = roomviewers.get(0);
                        updateViewerCount(rvs.getPopularityCount(), rvs.getLoginCount());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Errors are ignored, so the previous counts stay on screen.
            @Override
            public void onError(int code, String msg, ProtocolError error) {

            }
        });

    }

    /**
     * Writes the raw total with no formatting, unlike the detail line in updateViewerCount.
     */
    public void showViewerCount(long userCount) {
        viewerCountView.setText(String.valueOf(userCount));
    }

    private void showCarList() {
        mountScrollView.setVisibility(View.VISIBLE);
        carLoadingLayout.setVisibility(View.GONE);
        carLoadingFailLayout.setVisibility(View.GONE);
        carEmptyLayout.setVisibility(View.GONE);
    }

    private void showCarEmpty() {
        mountScrollView.setVisibility(View.GONE);
        carLoadingLayout.setVisibility(View.GONE);
        carLoadingFailLayout.setVisibility(View.GONE);
        carEmptyLayout.setVisibility(View.VISIBLE);
    }

    private void showCarLoadFail() {
        mountScrollView.setVisibility(View.GONE);
        carLoadingLayout.setVisibility(View.GONE);
        carLoadingFailLayout.setVisibility(View.VISIBLE);
        carEmptyLayout.setVisibility(View.GONE);
    }

    /**
     * Requests page 1 with 10 items for the current room. A room id of zero or less, or a request
     * already in flight, makes the call a no-op.
     */
    private void loadMountList() {
        long roomId = LiveRoomState.getRoomId();
        if (roomId > 0 && !mountLoading) {
            mountLoading = true;
            MountListLoader loader = new MountListLoader(getActivity());
            loader.load(roomId, 1, 10, new ProtocolCallback<MountListEntity>() {
                @Override
                public void onSuccess(MountListEntity entity) {
                    // The flag is cleared before the activity check, so a later load is not
                    // blocked forever even if the screen has gone.
                    mountLoading = false;
                    if (isActivityUnavailable()) {
                        return;
                    }

                    // A null list leaves the current car views as they are, while an empty list
                    // switches to the empty layout.
                    if (entity.list != null) {
                        // 更新列表
                        if (entity.list.size() <= 0) {
                            showCarEmpty();
                        } else {
                            mountList.clear();
                            mountList.addAll(entity.list);
                            mountAdapter.refresh();
                            showCarList();
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg, ProtocolError error) {
                    mountLoading = false;
                    if (isActivityUnavailable()) {
                        return;
                    }
                    showCarLoadFail();
                }

                // True when the fragment is detached or its activity is finishing, so the
                // callbacks skip touching views that belong to a dead screen.
                private boolean isActivityUnavailable() {
                    Activity activity = LiveRoomAudienceFragment.this.getActivity();
                    return activity == null || activity.isFinishing();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The four seat layouts each log a click and open the grab flow for their seat number, and
        // the failure layout retries the mount load.
        int layoutId = view.getId();
        if (layoutId == R.id.grab_seat_layout_1) {
            UmsReporter.report(getActivity(), "fx_live_room_grab_seat_clicked");
            onGrabSeatClick(1);
        } else if (layoutId == R.id.grab_seat_layout_2) {
            UmsReporter.report(getActivity(), "fx_live_room_grab_seat_clicked");
            onGrabSeatClick(2);
        } else if (layoutId == R.id.grab_seat_layout_3) {
            UmsReporter.report(getActivity(), "fx_live_room_grab_seat_clicked");
            onGrabSeatClick(3);
        } else if (layoutId == R.id.grab_seat_layout_4) {
            UmsReporter.report(getActivity(), "fx_live_room_grab_seat_clicked");
            onGrabSeatClick(4);
        } else if (layoutId == R.id.car_item_loading_fail_layout) {
            loadMountList();
        }
    }

    private void onGrabSeatClick(int seatNum) {
        // Logs a second event on top of the one logged in onClick, so each seat tap records two
        // events.
        UmsReporter.report(getActivity(), "fx_liveroom_seat");
        // isAllLogin(true) returns false when the user is not fully logged in; the grab flow stops
        // there.
        if (!isAllLogin(true)) {
            return;
        }
        // 还没成功获取房间信息时
        try {
            // Seats cannot be bought until the enter-room info holds a live name. If getLiveData
            // throws, for example on null, the catch ends the flow without a toast.
            if (LiveRoomState.enterRoomInfo == null || TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName())) {
                toast = ToastUtils.makeText(mActivity, R.string.liveroom_cannot_grabseat);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // A missing entry gives null, and showTicketDialog treats that as "seat data not ready".
        InterviewSeatModel seatModel = seatModels.get(seatNum);
        showTicketDialog(seatModel);
    }

    private void showTicketDialog(final InterviewSeatModel seatModel) {
        // When seat data is missing, the method starts a fresh fetch and shows a toast, and the
        // user has to tap the seat again once data arrives.
        if (seatModel == null || !seatInfoLoaded) {
            // 重新获取
            requestRoomData();
            toast = ToastUtils.makeText(mActivity, R.string.liveroom_getting_seat_info);
            return;
        }

        // The cost is converted with integer division, so a cost of 500 gives 5 tickets and 250
        // gives 2.
        ticketCost = seatModel.getCost() / 100;
        seatId = seatModel.getSeatId();
        // The dialog view is inflated once and reused; later calls only reset the text and the
        // tips.
        if (ticketDialogView == null) {
            ticketDialogView = LayoutInflater.from(mActivity).inflate(R.layout.fx_liveroom_grabseat_input_ticket_dialog, null);
            ticketCountEdit = (EditText) ticketDialogView.findViewById(R.id.ticket_count_edit);
            ticketCountTips = (TextView) ticketDialogView.findViewById(R.id.ticket_count_tips);
            addOneTicketImage = ticketDialogView.findViewById(R.id.add_one_ticket_image);
            addOneTicketImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds one to the number currently typed and selects the text so the next
                    // keystroke replaces it; for example, "5" becomes "6".
                    int realCount = NumberUtils.parseIntSafe(ticketCountEdit.getText().toString()) + 1;
                    ticketCountEdit.setText(String.valueOf(realCount));
                    ticketCountEdit.selectAll();
                }
            });
            // Applies the skin's cursor color to the edit text's parent container.
            EditTextHelper.applyTheme((View) ticketCountEdit.getParent(), mActivity, SkinManager.getInstance().getColor(SkinColor.TEXT_CURSOR));
        }
        // The dialog and its listener are built once. After that the same dialog is reshown, and
        // the OK handler reads ticketCost and seatId from the fields.
        if (ticketDialog == null) {
            ticketDialog = DialogUtils.createDialog(mActivity, ticketDialogView, "确定", "取消", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(Dialog dialog) {
                    UmsReporter.report(getActivity(), "fx_liveroom_seat_sure");
                    if (isAllLogin(true)) {
                        // The checks run in order: a count of zero or less (or unparseable input)
                        // is rejected, then anything under the seat's minimum, then a coin balance
                        // below count × 100. Example: minimum 5 and 6 entered with 500 coins gives
                        // 600 > 500, so the recharge dialog opens.
                        int consumeTicketCount = NumberUtils.parseIntSafe(ticketCountEdit.getText().toString());
                        if (consumeTicketCount <= 0) {
                            toast = ToastUtils.makeText(mActivity, R.string.liveroom_ticket_error);
                        } else if (consumeTicketCount < ticketCost) {
                            toast = ToastUtils.makeText(mActivity, R.string.liveroom_ticket_not_enough);
                        } else if (GlobalUser.getUserInfo().coin < (consumeTicketCount * 100)) {
                            // 余额不足
                            dialog.cancel();
                            // The ticket dialog is closed before the recharge dialog opens, so the
                            // two never show at once.
                            createRechargeDialog();
                        } else {
                            dialog.cancel();
                            // The ticket count is turned back into cost units (×100) to match the
                            // units that the seat model's cost used.
                            grabSeat(seatModel.getRoomId(), seatId, consumeTicketCount * 100);
                        }
                    }
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.cancel();
                    UmsReporter.report(getActivity(), "fx_liveroom_seat_cancel");
                }
            });
        } else {
            // This runs only when the dialog already exists; the lines below reset the count and
            // tips on both paths.
            ticketDialog.show();
        }
        // Pre-fills the minimum ticket count and selects it, so the user can accept it or
        // overwrite it.
        ticketCountEdit.setText(String.valueOf(ticketCost));
        ticketCountEdit.selectAll();
        ticketCountTips.setText(getString(R.string.fx_liveroom_vip_ticket_count_tips, ticketCost));
    }

    /**
     * Buys the seat and times the request under the GRAB_SEAT performance key. A success reply of
     * false does nothing further.
     */
    private void grabSeat(int roomid, int seatid, int cost) {
        Logger.debug(logTag, "roomid=" + roomid + ";seatid=" + seatid + ";cost=" + cost);
        SeatPurchaseProtocol protocol = new SeatPurchaseProtocol(mActivity);
        ApmManager.getInstance().start(ApmDataEnum.GRAB_SEAT, -2L);
        protocol.buySeat(roomid, seatid, cost, GlobalUser.getFanxingId(), new SeatPurchaseProtocol.PurchaseCallback() {
            @Override
            public void onSuccess(Boolean response) {
                if (response) {
                    // Refreshes the global user info so that the coin balance used by the next
                    // balance check reflects this purchase.
                    GlobalUser.updateUserInfo(mActivity);
                    FollowGuideEvent event = new FollowGuideEvent(2);
                    EventBus.getDefault().post(event);
                    ApmManager.getInstance().put(ApmDataEnum.GRAB_SEAT, "sf", "1");
                    ApmManager.getInstance().report(ApmDataEnum.GRAB_SEAT, true);
                    ApmManager.getInstance().stop(ApmDataEnum.GRAB_SEAT, -2L);
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                // Shows the server's message when there is one, otherwise a generic retry text.
                if (TextUtils.isEmpty(msg)) {
                    toast = ToastUtils.makeText(mActivity, R.string.liveroom_ticket_try_agin);
                } else {
                    toast = ToastUtils.makeText(mActivity, msg);
                }
                // Reloads seat data after a failure, so the header shows who actually holds the
                // seat now.
                requestRoomData();
                // Network failures are tagged E3 and all other failures E2 in the performance
                // report.
                if (error == ProtocolError.NETWORK_ERROR) {
                    ApmManager.getInstance().put(ApmDataEnum.GRAB_SEAT, "te", "E3");
                } else {
                    ApmManager.getInstance().put(ApmDataEnum.GRAB_SEAT, "te", "E2");
                }
                ApmManager.getInstance().put(ApmDataEnum.GRAB_SEAT, "position", "01");
                ApmManager.getInstance().put(ApmDataEnum.GRAB_SEAT, "fs", code + "");
                ApmManager.getInstance().put(ApmDataEnum.GRAB_SEAT, "sf", "1");
                ApmManager.getInstance().report(ApmDataEnum.GRAB_SEAT, false);
                ApmManager.getInstance().stop(ApmDataEnum.GRAB_SEAT, -2L);
            }
        });
    }

    /**
     * Binds seats 1 to 4 from the map; a missing id shows the default empty-seat image.
     */
    private void refreshSeats() {
        InterviewSeatModel seat1 = seatModels.get(1);
        bindSeatView(grabSeatLayout1, seat1);
        InterviewSeatModel seat2 = seatModels.get(2);
        bindSeatView(grabSeatLayout2, seat2);
        InterviewSeatModel seat3 = seatModels.get(3);
        bindSeatView(grabSeatLayout3, seat3);
        InterviewSeatModel seat4 = seatModels.get(4);
        bindSeatView(grabSeatLayout4, seat4);
    }

    /**
     * Three cases are drawn: a seat with a usable logo loads it resized to 200x200, a seat with no
     * user (id 0 or less) shows the empty-seat image, and a taken seat without a logo shows the
     * default user image.
     */
    private void bindSeatView(View seatLayout, InterviewSeatModel seatModel) {
        if (seatLayout != null) {
            NetworkImageView userLogoImage = (NetworkImageView) seatLayout.findViewById(R.id.grab_seat_user_logo_image);
            // The avatar is drawn round, and its size is fixed at 60dp converted to pixels.
            userLogoImage.setImageRound(true);
            userLogoImage.setImageSize(DensityUtil.dp2px(userLogoImage.getContext(), 60.0F));
            if (seatModel != null) {
                String logoUrl = seatModel.getUserLogo();
                String logoUrlStr = ImageUrlUtil.ensureUrl(logoUrl);
                // A logo that normalizes to this one fixed URL is treated as no logo, so the seat
                // falls through to the empty or default-image cases.
                if (logoUrlStr.equals("http://s3.cdn.example/fxusercmdavata/system.gif")) {
                    logoUrl = "";
                }
                if (!TextUtils.isEmpty(logoUrl)) {
                    // Clears any earlier background placeholder, so it does not show behind the
                    // loaded avatar when the view is reused.
                    userLogoImage.setBackgroundDrawable(null);
                    userLogoImage.setDefaultImageResId(R.drawable.icon_user_image_default);
                    userLogoImage.setImageUrl(ImageUrlUtil.ensureUrl(ImageUrlResizer.resize(logoUrl, "200x200")), RequestQueueHolder.getQueue());
                } else if (seatModel.getUserId() <= 0) {
                    // 表示空闲座位
                    userLogoImage.setBackgroundResource(R.drawable.fx_room_grab_seat_seat_default);
                } else {
                    // 表示已占座位，但logo为空
                    userLogoImage.setBackgroundResource(R.drawable.icon_user_image_default);
                }
            } else {
                userLogoImage.setBackgroundResource(R.drawable.fx_room_grab_seat_seat_default);
            }
        }
    }

    /**
     * 获取座位信息
     */
    public void requestRoomData() {
        try {
            Logger.debug(logTag, "获取座位信息 roomid:" + LiveRoomState.roomCode);
            // Skips the fetch when the room code is "0" or blank. A null room code throws here,
            // and the exception is caught and logged below.
            if (!"0".equals(LiveRoomState.roomCode) && !LiveRoomState.roomCode.trim().equals("")) {
                RoomSeatProtocol protocol = new RoomSeatProtocol(mActivity);
                ApmManager.getInstance().start(ApmDataEnum.ROOM_SEAT_INFO, -2L);
                protocol.fetchRoomSeats(LiveRoomState.roomCode, new ProtocolCallback<SGetRoomSeatModel>() {
                    @Override
                    public void onSuccess(SGetRoomSeatModel response) {
                        if (response != null && response.getSeat() != null) {
                            // The map is cleared first, so seats missing from the reply drop out
                            // instead of keeping stale data.
                            seatModels.clear();
                            List<InterviewSeatModel> seats = response.getSeat();
                            for (InterviewSeatModel seat : seats) {
                                seatModels.put(seat.getSeatId(), seat);
                            }
                            refreshSeats();
                            Logger.debug(logTag, "get seatInfo suceess..");
                            // The flag is set only after the views are refreshed. A null response
                            // or null seat list leaves it unchanged and reports nothing.
                            seatInfoLoaded = true;

                            ApmManager.getInstance().put(ApmDataEnum.ROOM_SEAT_INFO, "sf", seats.size() + "");
                            ApmManager.getInstance().report(ApmDataEnum.ROOM_SEAT_INFO, true);
                            ApmManager.getInstance().stop(ApmDataEnum.ROOM_SEAT_INFO, -2L);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError error) {
                        // Every failure shows the same toast, and seatInfoLoaded keeps its
                        // previous value.
                        toast = ToastUtils.makeText(mActivity, R.string.liveroom_no_seat_info);
                        if (error == ProtocolError.NETWORK_ERROR) {
                            ApmManager.getInstance().put(ApmDataEnum.ROOM_SEAT_INFO, "te", "E3");
                        } else {
                            ApmManager.getInstance().put(ApmDataEnum.ROOM_SEAT_INFO, "te", "E2");
                        }
                        ApmManager.getInstance().put(ApmDataEnum.ROOM_SEAT_INFO, "position", "01");
                        ApmManager.getInstance().put(ApmDataEnum.ROOM_SEAT_INFO, "fs", code + "");
                        ApmManager.getInstance().put(ApmDataEnum.ROOM_SEAT_INFO, "sf", "1");
                        ApmManager.getInstance().report(ApmDataEnum.ROOM_SEAT_INFO, false);
                        ApmManager.getInstance().stop(ApmDataEnum.ROOM_SEAT_INFO, -2L);
                    }
                });
            }

        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 获取充值状态
     */
    public void loadRechargeState() {
        // Caches the result for createRechargeDialog; there is no error path here.
        RechargeManager.getInstance(mActivity).requestState(new RechargeManager.RechargeCallback() {
            @Override
            public void onRechargeState(UserRecharegeState response) {
                rechargeState = response;
                Logger.debug(logTag, "requestRecharegeState->recharegeState:" + rechargeState);
            }
        });
    }

    @Override
    protected DataLoadListener createRoomLogic() {
        // The base class's refresh hook reloads only the seat data, and load errors are ignored.
        return new DataLoadListener() {
            @Override
            public void onRefresh() {
                requestRoomData();
            }

            @Override
            public void onLoadError(int tipid) {

            }
        };
    }

    /**
     * 显示充值弹层
     */
    protected Dialog createRechargeDialog() {
        // Only a known state with hasRecharge equal to 0 gets the first-recharge dialog; a null
        // state or any other value gets the insufficient-coins dialog.
        return rechargeState != null && rechargeState.getHasRecharge() == 0 ? RechargeDialogs.showFirstRechargeDialog(mActivity) : RechargeDialogs.showInsufficientCoinsDialog(getActivity());
    }

    public void onEventMainThread(SocketMessageEvent event) {
        // Socket messages are handled only while isAlive() returns true; two command numbers are
        // used and all others are ignored.
        if (event != null && isAlive()) {
            if (event.cmd == 606) {
                try {
                    // Before the first full fetch, a seat message only triggers that fetch,
                    // because a single entry would otherwise stand alone in an empty map.
                    if (seatInfoLoaded) {
                        JSONObject json = new JSONObject(event.msg);
                        JSONObject content = json.optJSONObject("content");
                        // The seat id and user details come from "content", but the user id comes
                        // from the top-level "senderid". A missing content object throws, and the
                        // empty catch drops the message.
                        int seatid = content.optInt("seatid");
                        long userid = json.optLong("senderid");
                        String userlogo = content.optString("userlogo");
                        // Removes every "45/" and then a trailing "_45x45.jpg"; for example
                        // "a/45/b_45x45.jpg" becomes "a/b".
                        if (!TextUtils.isEmpty(userlogo)) {
                            userlogo = userlogo.replace("45/", "");
                        }
                        if (userlogo.endsWith("_45x45.jpg")) {
                            userlogo = userlogo.replace("_45x45.jpg", "");
                        }
                        String robUserLogo = content.optString("robUserLogo");
                        String nickName = content.optString("nickname");
                        String robNickName = content.optString("robnickname");
                        int cost = content.optInt("cost");
                        // Builds a replacement seat model from the message fields; this handler
                        // does not redraw the header itself.
                        InterviewSeatModel seatModel = new InterviewSeatModel();
                        seatModel.nickName = nickName;
                        seatModel.seatId = seatid;
                        seatModel.cost = cost;
                        seatModel.userLogo = userlogo;
                        seatModel.userId = userid;

                        // Publishes the grab, including the previous holder's nickname and logo
                        // from the rob fields, for other subscribers.
                        InterviewSeatEvent interviewSeatEvent = new InterviewSeatEvent();
                        interviewSeatEvent.setSeatid(seatid);
                        interviewSeatEvent.setUserlogo(userlogo);
                        interviewSeatEvent.setNickname(nickName);
                        interviewSeatEvent.setRobnickname(robNickName);
                        interviewSeatEvent.setRobuserlogo(robUserLogo);
                        EventBus.getDefault().post(interviewSeatEvent);

                        // Overwrites only this seat's entry. The header redraw happens when a
                        // RefreshSeatEvent asks for it.
                        seatModels.put(seatid, seatModel);
                    } else {
                        requestRoomData();
                    }
                } catch (Exception e) {

                }
            } else if (event.cmd == 1300) {
                // Reads content.data.count and content.data.login and passes them to
                // updateViewerCount. A missing data object is skipped, and parse errors are
                // swallowed.
                try {
                    JSONObject json = new JSONObject(event.msg);
                    JSONObject content = json.optJSONObject("content");
                    JSONObject data = content.optJSONObject("data");
                    if (data != null) {
                        int count = data.optInt("count");
                        int login = data.optInt("login");
                        updateViewerCount(count, login);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Redraws the four seats from the current map when the event asks for a refresh and the
     * fragment is alive.
     */
    public void onEventMainThread(RefreshSeatEvent event) {
        if (event != null && isAlive()) {
            if (event.isRefresh()) {
                Logger.debug("refreshSeat", "refreshSeat");
                refreshSeats();
            }
        }
    }

    public void onEventMainThread(MiddleLayoutEvent event) {
        if (event != null) {
            switch (event.cmd) {
                // Only cmd 7 is handled: it reloads seats, mounts and viewer count, the same as
                // onResume.
                case 7:
                    refreshData(true);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts the seat, mount and viewer-count requests again.
        refreshData(true);
    }

    @Override
    public void refreshData(boolean initData) {
        // Runs the base class refresh first, then the three loads of this tab, which run on their
        // own and may finish in any order.
        super.refreshData(initData);
        requestRoomData();
        loadMountList();
        loadViewerCount(LiveRoomState.getRoomId());
    }

    public void updateViewerCount(int count, int login) {
        // The detail line stays hidden until the first count arrives, then stays visible.
        if (viewerDetailView.getVisibility() != View.VISIBLE) {
            viewerDetailView.setVisibility(View.VISIBLE);
        }
        // Shows logged-in viewers and the rest separately; for example count 1200 with login 800
        // shows 800 and 400.
        viewerDetailView.setText(getString(R.string.fx_live_room_viewer_num, NumberUtils.formatCount(login), NumberUtils.formatCount(count - login)));
        // The total goes to the count view, and the same pair is posted as a ViewerUpdateEvent for
        // other subscribers.
        showViewerCount(count);
        ViewerUpdateEvent event = new ViewerUpdateEvent(count, login);
        EventBus.getDefault().post(event);
    }
}
