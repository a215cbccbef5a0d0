/*
 * Shows a room's four paid seats as the header of the fans list and lets a logged-in user bid
 * coins for one. Seat data comes from requestData, which refills the seatInfos map keyed by seat
 * id and redraws the layouts through refreshSeats and bindSeatView. Socket messages with command
 * 606 then overwrite single entries, and a RefreshSeatEvent redraws the layouts. A tap on a seat
 * goes through grabSeat and then showTicketDialog, which opens the dialog only when a cached seat
 * exists and seatInfoLoaded is set, and otherwise starts a fetch. The dialog's OK button checks
 * the ticket count against the seat price and the coin balance before requestGrabSeat sends the
 * bid; a failed bid triggers another fetch.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.entity.InterviewSeatEvent;
import com.zaltatro.fanxing.base.entity.RefreshSeatEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.MiddleLayoutEvent;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.livehall.logic.ListDataLogic;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.mall.recharge.RechargeDialogs;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.starinterview.GetRoomSeatProtocol;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewSeatModel;
import com.zaltatro.fanxing.pro.imp.starinterview.SGetRoomSeatModel;
import com.zaltatro.fanxing.pro.imp.starinterview.StarInterviewProtocol;
import com.zaltatro.fanxing.pro.imp.starinterview.StarInterviewProtocol.InterviewCallback;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import com.zaltatro.fanxing.R;

/**
 * The list type is Fans and isOwnRoom is false; getDataLogic reloads seats instead of paging a
 * list.
 */
public class LiveRoomContributionFragment extends BaseLiveRoomListFragment implements OnClickListener{

    private static final String LOG_TAG = LiveRoomContributionFragment.class.getSimpleName();

    private View seatLayout1;
    private View seatLayout2;
    private View seatLayout3;
    private View seatLayout4;
    
    /**
     * Holds the toast from whichever path showed a message last; each new message replaces the
     * reference.
     */
    private Toast toast;
    
    View contentView = null;
    
    /**
     * Price in whole tickets, which is the seat cost divided by 100; it stays 1 until a seat has
     * been shown in the dialog.
     */
    private int ticketPrice = 1;
    /**
     * This and selectedRoomId are copied from the seat last passed to showTicketDialog, and the
     * reused OK listener reads them at click time.
     */
    private int selectedSeatId = 1;
    private int selectedRoomId = 0;
    
    View ticketInputView = null;
    private Dialog ticketDialog = null;
    private EditText ticketCountEdit = null;
    
    /**
     * Keyed by seat id; refreshSeats draws only ids 1 to 4. A successful fetch replaces the whole
     * map, and socket messages overwrite single entries.
     */
    public SparseArray<InterviewSeatModel> seatInfos = new SparseArray<InterviewSeatModel>();
    /**
     * Set true only after a fetch returns a non-null seat list; until then, seat taps and socket
     * updates fall back to a full fetch.
     */
    public boolean seatInfoLoaded = false;
    
    @Override
    protected RoomListType getListType() {
        return RoomListType.Fans;
    }

    @Override
    protected boolean isOwnRoom() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared before super builds the view, so getHeaderView cannot hand back a view from an
        // earlier view lifecycle.
        contentView = null;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View getHeaderView() {
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onClick(View v) {
        // Maps the four seat layouts to seat ids 1 to 4; clicks on any other view are ignored.
        int id = v.getId();
        if (id == R.id.grab_seat_layout_1) {
            grabSeat(1);

        } else if (id == R.id.grab_seat_layout_2) {
            grabSeat(2);

        } else if (id == R.id.grab_seat_layout_3) {
            grabSeat(3);

        } else if (id == R.id.grab_seat_layout_4) {
            grabSeat(4);
        }
    }

    private void grabSeat(int seatid) {
        // Nothing happens unless isAllLogin(true) passes.
        if (isAllLogin(true)) {

            try {
                // A seat can only be grabbed in a room whose live data has a non-empty live name;
                // any exception while reading that chain is printed and also aborts the grab.
                if (LiveRoomState.currentRoom == null || TextUtils.isEmpty(LiveRoomState.currentRoom.getLiveData().getLiveName())) {
                    toast = ToastUtils.makeText(mActivity, R.string.liveroom_cannot_grabseat);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // May be null when the last fetch did not include this seat id; showTicketDialog
            // handles that case.
            InterviewSeatModel seatInfo = seatInfos.get(seatid);
            showTicketDialog(seatInfo);
        }
    }
    
    private void showTicketDialog(final InterviewSeatModel seatInfo) {
        // With no data, this starts a fetch and tells the user to wait instead of opening the
        // dialog, so the user has to tap the seat again.
        if (seatInfo == null || !seatInfoLoaded) {
            requestData();
            toast = ToastUtils.makeText(mActivity, R.string.liveroom_getting_seat_info);
            return;
        }
        // Integer division drops the remainder: a cost of 250 gives a price of 2 tickets.
        ticketPrice = seatInfo.getCost() / 100;
        selectedSeatId = seatInfo.getSeatId();
        selectedRoomId = seatInfo.getRoomId();
        
        if (ticketInputView == null) {
            ticketInputView = LayoutInflater.from(mActivity).inflate(R.layout.fx_liveroom_grabseat_input_ticket_dialog, null);
        }
        
        // The dialog and its view are built once and reused. The OK listener reads selectedRoomId,
        // selectedSeatId and ticketPrice, which come from the latest seat.
        if (ticketDialog == null) {
            ticketDialog = DialogUtils.showViewDialog(mActivity, ticketInputView, "确定", "取消", new DialogClickListener() {
                
                public void onOKClick(Dialog dialog) {
                    
                    if (isAllLogin(true)) {
                        String strTicketCount = ticketCountEdit.getText().toString();
                        int ticketCount = NumberParser.parseInt(strTicketCount);
                        
                        // The upper bound keeps ticketCount * 100 within int range:
                        // Integer.MAX_VALUE / 100 is 21474836, and times 100 that is 2147483600,
                        // which still fits.
                        if (ticketCount <= 0 || ticketCount > Integer.MAX_VALUE / 100) {
                            toast = ToastUtils.makeText(mActivity, R.string.liveroom_ticket_error);
                            
                        } else if (ticketCount < ticketPrice) {
                            toast = ToastUtils.makeText(mActivity, R.string.liveroom_ticket_not_enough);
                            
                        } else if (GlobalUser.getUserInfo().coin < (ticketCount * 100)) {
                            dialog.cancel();
                            showRechargeDialog();
                        } else {
                            dialog.cancel();
                            // The cost is sent in units of 100 per ticket, so 3 tickets send 300.
                            requestGrabSeat(selectedRoomId, selectedSeatId, ticketCount * 100);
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
        
        // The field is looked up again on each show. It is prefilled with the current seat's price
        // and fully selected, so typing replaces the text.
        ticketCountEdit = (EditText) ticketInputView.findViewById(R.id.ticket_count_edit);
        EditTextSkinner.apply(ticketCountEdit, mActivity, SkinManager.getInstance().getColor(SkinColor.EDIT_TEXT));
        View addView = ticketInputView.findViewById(R.id.add_one_ticket_image);
        ticketCountEdit.setText("" + ticketPrice);
        ticketCountEdit.selectAll();
        
        // Replaces any earlier cancel listener with one that does nothing.
        ticketDialog.setOnCancelListener(new OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        
        // The plus button parses the current text, adds one, writes it back and reselects it; the
        // listener is set again each time the dialog opens.
        addView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String strTicketCount = ticketCountEdit.getText().toString();
                int ticketCount = NumberParser.parseInt(strTicketCount);
                
                ticketCount ++;
                ticketCountEdit.setText("" + ticketCount);
                ticketCountEdit.selectAll();
            }
        });
    }

    /**
     * On success with a true result only the user info is refreshed, for example the coin balance,
     * and the seat views are not touched here.
     */
    private void requestGrabSeat(int roomid, int seatid, int cost) {
        Logger.d(LOG_TAG, "roomid=" + roomid + ";seatid=" + seatid + ";cost=" + cost);
        
        StarInterviewProtocol protocol = new StarInterviewProtocol(mActivity); 
        protocol.sendInterview(roomid, seatid, cost, GlobalUser.getFanxingId(), new InterviewCallback() {
            
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    GlobalUser.updateUserInfo(mActivity);
                }
            }
            
            @Override
            public void onFail(int code, String msg, ProtocolError type) {
                // An empty server message falls back to a generic try-again text.
                if (TextUtils.isEmpty(msg)) {
                    toast = ToastUtils.makeText(mActivity, R.string.liveroom_ticket_try_agin);
                } else {
                    toast = ToastUtils.makeText(mActivity, msg);
                }
                
                //失败时也重新获取座位信息
                requestData();
            }
        });
    }

    /**
     * Binds fixed seat ids 1 to 4 to the four layouts; seats stored under other ids are kept in
     * the map but never drawn.
     */
    private void refreshSeats() {
        InterviewSeatModel seat1 = seatInfos.get(1);
        this.bindSeatView(seatLayout1, seat1);
        InterviewSeatModel seat2 = seatInfos.get(2);
        this.bindSeatView(seatLayout2, seat2);
        InterviewSeatModel seat3 = seatInfos.get(3);
        this.bindSeatView(seatLayout3, seat3);
        InterviewSeatModel seat4 = seatInfos.get(4);
        this.bindSeatView(seatLayout4, seat4);
    }

    /**
     * Skips null layouts. A seat with a logo shows the avatar and hides the grab icon. A missing
     * seat, or a seat with an empty logo, clears the avatar and shows the grab icon.
     */
    private void bindSeatView(View seatLayout, InterviewSeatModel seat) {
        
        if (seatLayout != null) {
            NetworkImageView imvUserLogo = (NetworkImageView) seatLayout.findViewById(R.id.grab_seat_user_logo_image);
            ImageViewCompat grab_seat_image = (ImageViewCompat) seatLayout.findViewById(R.id.grab_seat_image);
            TextView tvUserNickname = (TextView) seatLayout.findViewById(R.id.grab_seat_user_nickname_text);

            if (seat != null) {
                String userLogo = seat.getUserLogo();
                String nickName = seat.getNickName();
                
                if (!TextUtils.isEmpty(userLogo)) {
                    imvUserLogo.setDefaultImageResId(R.drawable.icon_user_image_default_square);
                    // A logo whose normalized address equals the fixed system avatar address is
                    // blanked, so the image view falls back to its default image.
                    if(ImageUrlUtils.normalizeUrl(userLogo).equals("http://static.example/useravatar/system.gif")){
                        userLogo = "";
                    }
                    imvUserLogo.setImageUrl(userLogo, ImageLoadController.defaultOptions());
                    grab_seat_image.setVisibility(View.INVISIBLE);
                    
                } else {
                    imvUserLogo.setBackgroundResource(0);
                    imvUserLogo.setImageDrawable(null);
                    imvUserLogo.setImageResource(0);
                    grab_seat_image.setVisibility(View.VISIBLE);
                }
                
                if (!TextUtils.isEmpty(nickName)) {
                    tvUserNickname.setText(nickName);
                } else {
                    tvUserNickname.setText("");
                }

            } else {
                imvUserLogo.setBackgroundResource(0);
                imvUserLogo.setImageDrawable(null);
                imvUserLogo.setImageResource(0);
                grab_seat_image.setVisibility(View.VISIBLE);
                tvUserNickname.setText("");
            }
        }
    }

    /**
     * Returns early when the room id is "0" or blank, and logs any exception, such as a null room
     * id. A successful response with a seat list replaces the map, redraws the seats and only then
     * sets seatInfoLoaded; a null response or list leaves the current state unchanged.
     */
    public void requestData() {

        try {

            Logger.d(LOG_TAG, "获取座位信息 roomid:" + LiveRoomState.roomId);
            if ("0".equals(LiveRoomState.roomId) || LiveRoomState.roomId.trim().equals("")) {
                return;
            }

            GetRoomSeatProtocol protocol = new GetRoomSeatProtocol(mActivity);
            protocol.request(LiveRoomState.roomId, new ResultCallback<SGetRoomSeatModel>() {

                @Override
                public void onSuccess(SGetRoomSeatModel seatModel) {

                    if (seatModel != null && seatModel.getSeat() != null) {

                        // Clearing before refilling drops seats that are missing from the new
                        // response instead of keeping stale ones.
                        seatInfos.clear();
                        for (InterviewSeatModel item : seatModel.getSeat()) {
                            seatInfos.put(item.getSeatId(), item);
                        }
                        LiveRoomContributionFragment.this.refreshSeats();
                        Logger.d(LOG_TAG, "get seatInfo suceess..");
                        seatInfoLoaded = true;
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    toast = ToastUtils.makeText(mActivity, R.string.liveroom_no_seat_info);
                }
            });

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    protected ListDataLogic getDataLogic() {
        // reload fetches the seats again; loadPage does nothing because the seats come in a single
        // request.
        return new ListDataLogic() {

            @Override
            public void reload() {
                requestData();
            }

            @Override
            public void loadPage(int page) {

            }
        };
    }
    
    /**
     * OK opens recharge only if the user is still logged in; both buttons dismiss the dialog.
     */
    protected Dialog showRechargeDialog() {
        return DialogUtils.showMessageDialog(getActivity(), "星币不足，请先充值！", "充值", "取消", new DialogClickListener() {
            public void onOKClick(Dialog dialog) {
                if (isAllLogin(true)) {
                    RechargeDialogs.showRecharge(mActivity);
                }
                dialog.dismiss();
            }
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public void onEventMainThread(SocketMessageEvent event) {
        // Only command 606 is handled, and only once the fragment is created.
        if (event != null && isFragmentCreated() && event.cmd == 606) {
            try {
                // Before the first load finishes, the message is dropped and a full fetch is
                // started instead. Any parse error, such as a missing content object, is swallowed
                // by the empty catch.
                if (seatInfoLoaded) {
                    JSONObject jsobj = new JSONObject(event.msg);
                    
                    JSONObject content = jsobj.optJSONObject("content");
                    int seatid = content.optInt("seatid");
                    long uId = jsobj.optLong("senderid");
                    String userLogo = content.optString("userlogo");
                    if(!TextUtils.isEmpty(userLogo)){
                        userLogo = userLogo.replace("45/", "");//将图片地址小图转大图
                    }
                    // Strips the size suffix: a logo ending in "a_45x45.jpg" becomes one ending in
                    // "a".
                    if(userLogo.endsWith("_45x45.jpg")){
                        userLogo = userLogo.replace("_45x45.jpg","");
                    }
                    
                    String robUserLogo = content.optString("robUserLogo");
                    String nickname = content.optString("nickname");
                    String robnickname = content.optString("robnickname");
                    int cost = content.optInt("cost");

                    // The stored model gets only nickname, seat id, cost, logo and user id; every
                    // other field keeps its default.
                    InterviewSeatModel seat = new InterviewSeatModel();

                    seat.nickName = nickname;
                    seat.seatId = seatid;
                    seat.cost = cost;
                    seat.userLogo = userLogo;
                    seat.userId = uId;

                    // Listeners receive both the new holder's name and logo and the rob* values
                    // from the same message.
                    InterviewSeatEvent grabSeat = new InterviewSeatEvent();
                    grabSeat.setSeatid(seatid);
                    grabSeat.setUserlogo(userLogo);
                    grabSeat.setNickname(nickname);
                    grabSeat.setRobnickname(robnickname);
                    grabSeat.setRobuserlogo(robUserLogo);
                    EventBus.getDefault().post(grabSeat);
                    
                    // The map changes without a redraw; the views update on the next refreshSeats,
                    // for example from a RefreshSeatEvent.
                    seatInfos.put(seatid, seat);

                } else {

                    seatInfos.clear();
                    requestData();
                }
            } catch (Exception e) { }
        }
    }
    
    public void onEventMainThread(RefreshSeatEvent event) {
        // Redraws from the current map only when the event asks for a refresh.
        if (event != null && isFragmentCreated() && event.isRefresh()) {
            Logger.d("refreshSeat", "refreshSeat");
            LiveRoomContributionFragment.this.refreshSeats();
        }
    }
    
    public void onEventMainThread(MiddleLayoutEvent event) {
        if (event != null) {
            switch (event.cmd) {
            // Command 7 asks the base class to refreshData(true); every other command is ignored.
            case 7 :
                refreshData(true);
                break;
            }
        }
    }

}
