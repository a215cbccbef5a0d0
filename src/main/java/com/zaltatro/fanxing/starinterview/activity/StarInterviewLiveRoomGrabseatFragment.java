/*
 * Shows a seat-grabbing panel over a live room: five seat slots, each drawn from a seat model as
 * either empty or taken by a user with logo and nickname. When the view is created, the seat list
 * is requested from the server and also read back from a local JSON cache, and both paths fill one
 * shared map keyed by seat id before redrawing the slots. Tapping a slot opens a reused ticket
 * dialog, checks the amount against the seat's cost and the user's coins, then buys the seat or
 * offers a recharge. Socket messages and refresh events arriving through EventBus update the map
 * and redraw the slots.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.entity.InterviewSeatEvent;
import com.zaltatro.fanxing.base.entity.RefreshSeatEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.FansProfileLauncher;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.mall.dialog.RechargeDialogs;
import com.zaltatro.fanxing.pro.base.ProtocolCallback;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewSeatModel;
import com.zaltatro.fanxing.pro.imp.starinterview.RoomSeatProtocol;
import com.zaltatro.fanxing.pro.imp.starinterview.SGetRoomSeatModel;
import com.zaltatro.fanxing.pro.imp.starinterview.SeatPurchaseProtocol;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.starinterview.entity.GrabseatFragEvent;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.EditTextHelper;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class StarInterviewLiveRoomGrabseatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag passed to the cache-logging calls in cacheData and readCache.
     */
    private static final String logTag = StarInterviewLiveRoomGrabseatFragment.class.getSimpleName();
    // 车位
    private View seatLayout, topLayout, middleLayout, bottomLayout, starInfoLayout, seatLayout1, seatLayout2,
            seatLayout3, seatLayout4, seatLayout5;
    private TextView starNameText, onlineText;
    private View backButton, closeVideoButton;
    /**
     * Last toast shown by any path here; onDestroy cancels it so it does not outlive the fragment.
     */
    private Toast toast;
    /**
     * Run by the close-video button when set; set from outside through setCloseCallback.
     */
    private Runnable closeCallback;
    private String starName;

    private View ticketView = null;
    private Dialog ticketDialog = null;
    private EditText ticketCountEdit = null;
    /**
     * Seat models keyed by seat id. Server loads and cache loads clear and rebuild it, while
     * socket messages only overwrite single entries.
     */
    private SparseArray<InterviewSeatModel> seatModels = new SparseArray<InterviewSeatModel>();
    /**
     * Lowest ticket count allowed for the seat picked last, derived from its cost in
     * showTicketDialog.
     */
    private int minTickets = 1;
    private int selectedSeatId = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_star_interview_liveroom_grabseat_fragment, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadData();
        loadCachedSeats();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The middle area acts as a tap-outside target that closes the panel.
        if (id == R.id.grab_seat_middile_layout) {
            hideSeatPanel();
        } else if (id == R.id.back_btn) {
            EventBus.getDefault().post(new GrabseatFragEvent(1, null));
        } else if (id == R.id.star_info_layout) {
            hideSeatPanel();
            openStarInfo();
        } else if (id == R.id.grab_seat_layout_1) {
            onSeatClick(1);
        } else if (id == R.id.grab_seat_layout_2) {
            onSeatClick(2);
        } else if (id == R.id.grab_seat_layout_3) {
            onSeatClick(3);
        } else if (id == R.id.grab_seat_layout_4) {
            onSeatClick(4);
        } else if (id == R.id.grab_seat_layout_5) {
            onSeatClick(5);
        } else if (id == R.id.close_video_button) {
            // Without a registered callback the close button does nothing.
            if (closeCallback != null) {
                closeCallback.run();
            }
        }
    }

    public void setCloseCallback(Runnable callback) {
        closeCallback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back is consumed only while the panel is visible, so the first press closes the panel
        // and later presses go to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && seatLayout.isShown()) {
            hideSeatPanel();
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /**
     * 初始化界面控件
     */
    private void initViews(View baseView) {
        seatLayout = baseView.findViewById(R.id.grab_seat_layout);
        // The panel starts hidden; showSeatPanel makes it visible with its animations.
        seatLayout.setVisibility(View.GONE);
        topLayout = baseView.findViewById(R.id.grab_seat_top_layout);
        middleLayout = baseView.findViewById(R.id.grab_seat_middile_layout);
        bottomLayout = baseView.findViewById(R.id.grab_seat_bottom_layout);
        starInfoLayout = baseView.findViewById(R.id.star_info_layout);

        starNameText = (TextView) baseView.findViewById(R.id.star_name_text);
        onlineText = (TextView) baseView.findViewById(R.id.online_text);

        seatLayout1 = baseView.findViewById(R.id.grab_seat_layout_1);
        seatLayout2 = baseView.findViewById(R.id.grab_seat_layout_2);
        seatLayout3 = baseView.findViewById(R.id.grab_seat_layout_3);
        seatLayout4 = baseView.findViewById(R.id.grab_seat_layout_4);
        seatLayout5 = baseView.findViewById(R.id.grab_seat_layout_5);

        closeVideoButton = baseView.findViewById(R.id.close_video_button);
        closeVideoButton.setOnClickListener(this);

        backButton = baseView.findViewById(R.id.back_btn);
        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        // The top area keeps a 16:9 ratio to the screen width, using integer division: a width of
        // 1080 gives 9720 / 16 = 607 pixels.
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        topLayout.setLayoutParams(params);

        middleLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        starInfoLayout.setOnClickListener(this);
        seatLayout1.setOnClickListener(this);
        seatLayout2.setOnClickListener(this);
        seatLayout3.setOnClickListener(this);
        seatLayout4.setOnClickListener(this);
        seatLayout5.setOnClickListener(this);
    }

    private void loadData() {
        // Each call starts a new server request, so showSeatPanel also reloads seats every time
        // the panel opens.
        refreshStarName();
        loadSeats();
        onSeatsLoaded();
    }

    /**
     * 跳转到明星资料页面
     */
    private void openStarInfo() {
        try {
            // Opens the room star's profile by passing the current user's id and the star's user
            // id; any failure, such as missing room info, is only logged.
            FansProfileLauncher.launch(getActivity(), GlobalUser.getFanxingId(),
                    LiveRoomState.enterRoomInfo.getMmInfo().getUserId());
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    private void refreshStarName() {
        try {
            // A name given through setStarName wins. Otherwise it becomes "nickname (roomCode)",
            // for example "Amy (1234)", and is stored, so later calls reuse it.
            if (TextUtils.isEmpty(starName)) {
                starName = String.format("%s (%s)", LiveRoomState.enterRoomInfo.getMmInfo().getNickName(),
                        LiveRoomState.roomCode);
            }
            starNameText.setText(starName);
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
    }

    /**
     * 加载车位信息
     */
    public void loadSeats() {
        try {
            new RoomSeatProtocol(mActivity).fetchRoomSeats(LiveRoomState.roomCode,
                    new ProtocolCallback<SGetRoomSeatModel>() {
                        @Override
                        public void onSuccess(SGetRoomSeatModel t) {
                            // A null response or null seat list leaves the current map and slots
                            // untouched, and onFail is silent, so a failed request keeps whatever
                            // was drawn before.
                            if (t != null && t.getSeat() != null) {
                                seatModels.clear();
                                for (InterviewSeatModel model : t.getSeat()) {
                                    // SparseArray.put replaces an existing key, so if the server
                                    // lists one seat id twice, the last entry wins.
                                    seatModels.put(model.getSeatId(), model);
                                }
                                refreshSeats();
                                // 缓存座位信息
                                cacheData(ConfigManager.getInstance().getConfig(ConfigKeys.SEAT_CACHE_PREFIX_KEY)
                                        + LiveRoomState.roomCode, t);
                            }
                        }

                        @Override
                        public void onFail(int statusCode, String error, ProtocolError cause) {
                        }
                    });
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
    }

    public void onSeatsLoaded() {

    }

    private void refreshSeats() {
        // Only seat ids 1 to 5 have views. Models with other ids stay in the map but are never
        // drawn.
        InterviewSeatModel model = seatModels.get(1);
        bindSeat(seatLayout1, model);

        model = seatModels.get(2);
        bindSeat(seatLayout2, model);

        model = seatModels.get(3);
        bindSeat(seatLayout3, model);

        model = seatModels.get(4);
        bindSeat(seatLayout4, model);

        model = seatModels.get(5);
        bindSeat(seatLayout5, model);

    }

    private void bindSeat(View seatLayout, InterviewSeatModel seatModel) {
        // A missing model returns without changing the slot, so the slot keeps its previous look
        // instead of being reset to empty.
        if (seatLayout == null || seatModel == null) {
            return;
        }
        View seat = seatLayout.findViewById(R.id.grab_seat_image);
        View seatUser = seatLayout.findViewById(R.id.grab_seat_user);
        String url = seatModel.getUserLogo();
        String nickName = seatModel.getNickName();

        // A slot counts as taken only when both logo and nickname are non-empty; otherwise the
        // empty-seat image is shown instead.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(nickName)) {
            seat.setVisibility(View.GONE);
            seatUser.setVisibility(View.VISIBLE);
            TextView seatNickName = (TextView) seatUser.findViewById(R.id.grab_seat_user_nickname_text);
            ImageViewCompat seatLogo = (ImageViewCompat) seatUser
                    .findViewById(R.id.grab_seat_user_logo_image);

            seatNickName.setText(nickName);
            // The default avatar is set first, so the slot has an image while the real one loads.
            seatLogo.setImageResource(R.drawable.icon_user_image_default_square);

            String pic = url;
            // When the normalized logo URL equals this one fixed address, an empty path is passed
            // to the image loader instead of that URL.
            if (ImageUrlUtil.normalize(url).equals("http://s3.fx.kgimg.com/fxusercmdavata/system.gif")) {
                pic = "";
            }
            ImageLoadController.getInstance().displayImage(pic, seatLogo);
        } else {
            seat.setVisibility(View.VISIBLE);
            seatUser.setVisibility(View.GONE);
        }
    }

    private void showTicketDialog(InterviewSeatModel seatModel) {
        if (seatModel == null) {
            toast = ToastUtils.showToast(mActivity, R.string.liveroom_no_seat_info);
        } else {
            // Cost is divided by 100 with integer division to get the minimum ticket count: a cost
            // of 250 gives 2, and a cost under 100 gives 0.
            minTickets = seatModel.getCost() / 100;
            selectedSeatId = seatModel.getSeatId();
            // The dialog view and the dialog are built on the first call only; later calls reuse
            // them, and an existing dialog is just shown again.
            if (ticketView == null) {
                ticketView = LayoutInflater.from(mActivity).inflate(
                        R.layout.fx_liveroom_grabseat_input_ticket_dialog, null);
            }
            if (ticketDialog == null) {
                ticketDialog = DialogUtils.showDialog(mActivity, ticketView, "确定", "取消",
                        new DialogUtils.DialogClickListener() {
                            public void onOKClick(Dialog dialog) {
                                if (isAllLogin(true)) {
                                    // The entered count is checked in order: zero or below, below
                                    // the seat minimum, then coins against count × 100. For
                                    // example, 3 tickets need 300 coins, and that same 300 is the
                                    // amount sent to grabSeat.
                                    int tickets = NumberUtils.parseIntSafe(ticketCountEdit.getText().toString());
                                    if (tickets <= 0) {
                                        toast = ToastUtils.showToast(mActivity,
                                                R.string.liveroom_ticket_error);
                                    } else if (tickets < minTickets) {
                                        toast = ToastUtils.showToast(mActivity,
                                                R.string.liveroom_ticket_not_enough);
                                    } else if (GlobalUser.getUserInfo().coin < tickets * 100) {
                                        // The ticket dialog is cancelled before the recharge
                                        // dialog opens, so the two are not on screen together.
                                        dialog.cancel();
                                        showRechargeDialog();
                                    } else {
                                        dialog.cancel();
                                        grabSeat(seatModel.getRoomId(), selectedSeatId, tickets * 100);
                                    }
                                }
                            }

                            public void onCancelClick(Dialog dialog) {
                                dialog.cancel();
                            }
                        });
            } else {
                ticketDialog.show();
            }
            // The field is fetched, recoloured and reset on every call, so the dialog always opens
            // showing the current seat's minimum.
            ticketCountEdit = (EditText) ticketView.findViewById(R.id.ticket_count_edit);
            EditTextHelper.applyTextColor(ticketCountEdit, mActivity, SkinManager.getInstance().getColor(
                    SkinColor.TEXT_COLOR));
            View addOneTicketView = ticketView.findViewById(R.id.add_one_ticket_image);
            ticketCountEdit.setText("" + minTickets);
            // Selecting the whole text means the user's first keystroke replaces the prefilled
            // minimum.
            ticketCountEdit.selectAll();
            ticketDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            addOneTicketView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds one to whatever is typed and selects the result again, so repeated taps
                    // keep counting up from the field's current value.
                    int tickets = NumberUtils.parseIntSafe(ticketCountEdit.getText().toString()) + 1;
                    ticketCountEdit.setText("" + tickets);
                    ticketCountEdit.selectAll();
                }
            });
        }
    }

    private void grabSeat(int roomId, int seatId, int amount) {
        new SeatPurchaseProtocol(mActivity).buySeat(roomId, seatId, amount, GlobalUser.getFanxingId(),
                new SeatPurchaseProtocol.PurchaseCallback() {
                    @Override
                    public void onSuccess(Boolean t) {
                        // A false result does nothing: no toast and no reload.
                        if (t) {
                            // After a successful purchase, the seats are reloaded and the user
                            // info is refreshed so the spent coins are reflected.
                            loadSeats();
                            // 更新用户资料
                            GlobalUser.updateUserInfo(mActivity);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String error, ProtocolError cause) {
                        // On failure the seats are still reloaded, because someone else may have
                        // taken the seat in the meantime.
                        toast = ToastUtils.showToast(mActivity, R.string.liveroom_ticket_try_agin);
                        loadSeats();
                    }
                });
    }

    private void onSeatClick(int seatModelId) {
        if (isAllLogin(true)) {
            try {
                // Seats can be grabbed only while the room has a non-empty live name. Any
                // exception while checking, such as missing live data, also aborts without a
                // toast.
                if (LiveRoomState.enterRoomInfo == null
                        || TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName())) {
                    toast = ToastUtils.showToast(mActivity, R.string.liveroom_cannot_grabseat);
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            // An unknown seat id gives null here, and showTicketDialog answers that with a "no
            // seat info" toast.
            showTicketDialog(seatModels.get(seatModelId));
        }
    }

    public void hideSeatPanel() {
        if (seatLayout.isShown()) {
            // Both halves slide out over 500 ms.
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_top);
            animation.setDuration(500);
            starInfoLayout.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom);
            animation.setDuration(500);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel is hidden only when the bottom animation ends; hiding it at once
                    // would cut the animations short.
                    seatLayout.setVisibility(View.GONE);
                }
            });
            bottomLayout.startAnimation(animation);
        }
    }

    public void showSeatPanel() {
        if (!seatLayout.isShown()) {
            // The panel is made visible before animating, because animations on children of a gone
            // view would not be seen.
            seatLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_top);
            animation.setDuration(500);
            starInfoLayout.startAnimation(animation);

            animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom);
            animation.setDuration(500);
            bottomLayout.startAnimation(animation);

            // 刷新座位数据
            loadData();
        }
    }

    public boolean isSeatPanelShown() {
        return seatLayout != null && seatLayout.isShown();
    }

    private void loadCachedSeats() {
        // Runs right after loadData in onViewCreated and rebuilds the map from the cached copy of
        // this room's seats. A missing or unreadable cache changes nothing.
        SGetRoomSeatModel cachedSeats = readCache(
                ConfigManager.getInstance().getConfig(ConfigKeys.SEAT_CACHE_PREFIX_KEY) + LiveRoomState.roomCode,
                SGetRoomSeatModel.class);
        if (cachedSeats != null && cachedSeats.getSeat() != null) {
            seatModels.clear();
            for (InterviewSeatModel model : cachedSeats.getSeat()) {
                seatModels.put(model.getSeatId(), model);
            }
            refreshSeats();
        }
    }

    /**
     * Serializes the object to JSON with Gson and stores the encoded form under the key. A null
     * object is not stored.
     */
    public void cacheData(String key, Object data) {
        if (data != null) {
            Gson g = new Gson();
            String value = g.toJson(data);
            Logger.info(logTag, "保存  缓存key=" + key + "；缓存数据=" + value);
            CacheManager.getInstance(mActivity).save(CacheManager.getInstance(mActivity).encode(value), key);
        }
    }

    /**
     * Loads the stored string and parses it into the given class. Any failure is printed and
     * yields null, which callers treat as "no cache".
     */
    public SGetRoomSeatModel readCache(String key, Class<?> clazz) {
        SGetRoomSeatModel data = null;
        try {
            String cache = CacheManager.getInstance(mActivity).load(key);
            Logger.info(logTag, "获取  缓存key=" + key + "；缓存数据=" + cache);
            Gson g = new Gson();
            data = (SGetRoomSeatModel) g.fromJson(cache, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Under greenrobot EventBus naming, this runs on the main thread. It ignores events once the
     * fragment is no longer alive.
     */
    public void onEventMainThread(SocketMessageEvent event) {
        if (event == null) {
            return;
        } else if (!isAlive()) {
            return;
        }
        // Only socket messages with command 606 are handled; others are ignored.
        if (event.cmd == 606) {
            try {
                JSONObject json = new JSONObject(event.msg);
                JSONObject con = json.optJSONObject("content");
                int seatid = con.optInt("seatid");
                // The sender id comes from the top-level object, while every other field is read
                // from "content".
                long uid = json.optLong("senderid");
                String userlogo = con.optString("userlogo");
                if (!TextUtils.isEmpty(userlogo)) {
                    // Removes every "45/" in the logo path and then a trailing "_45x45.jpg". For
                    // example, "a/45/b_45x45.jpg" becomes "a/b_45x45.jpg" and then "a/b".
                    userlogo = userlogo.replace("45/", "");
                }
                if (userlogo.endsWith("_45x45.jpg")) {
                    userlogo = userlogo.replace("_45x45.jpg", "");
                }
                String robUserlogo = con.optString("robUserLogo");
                String nickName = con.optString("nickname");
                String robnickname = con.optString("robnickname");
                int cost = con.optInt("cost");
                InterviewSeatModel model = new InterviewSeatModel();
                model.nickName = nickName;
                model.seatId = seatid;
                model.cost = cost;
                model.userLogo = userlogo;
                model.userId = uid;
                InterviewSeatEvent ise = new InterviewSeatEvent();
                ise.setSeatid(seatid);
                ise.setUserlogo(userlogo);
                ise.setNickname(nickName);
                ise.setRobnickname(robnickname);
                ise.setRobuserlogo(robUserlogo);
                // Other listeners get the seat change, including the previous holder's nickname
                // and logo, before the local map is updated.
                EventBus.getDefault().post(ise);
                // Only the map entry is replaced here. The slot view is redrawn later by a
                // RefreshSeatEvent or a reload. Parse errors are swallowed and leave the map
                // unchanged.
                seatModels.put(seatid, model);
            } catch (Exception e) {
            }
        }
    }

    public void onEventMainThread(RefreshSeatEvent event) {
        if (event == null) {
            return;
        } else if (!isAlive()) {
            return;
        }
        // Redraws from the current map without contacting the server.
        if (event.isRefresh()) {
            Logger.debug("refreshSeat", "refreshSeat");
            refreshSeats();
        }
    }

    protected Dialog showRechargeDialog() {
        return DialogUtils.showDialog(this.getActivity(), "星币不足，请先充值！", "充值", "取消",
                new DialogUtils.DialogClickListener() {

            public void onOKClick(Dialog dialog) {
                // Recharge opens only if the login check passes, but the dialog is dismissed in
                // either case.
                if (isAllLogin(true)) {
                    RechargeDialogs.startRechargeActivity(mActivity);
                }
                dialog.dismiss();
            }

            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

}
