/*
 * Shows the viewer list with a header of four interview seats that users can bid tickets for. Seat
 * data lives in the seats SparseArray keyed by seat id. requestData fills it from
 * RoomSeatProtocol, seat socket messages patch it, and refreshSeats copies seats 1 to 4 into their
 * layouts. Clicking a seat checks login and the current live room, then opens a reused ticket
 * dialog; a confirmed bid goes to GrabSeatProtocol, or to the recharge prompt when the user's coin
 * is too low. A successful grab or an error reloads the seat data, as does the base list's reload
 * path.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.callback.DataCallback;
import com.zaltatro.fanxing.livehall.callback.PageListener;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomInfo;
import com.zaltatro.fanxing.mall.helper.RechargeHelper;
import com.zaltatro.fanxing.pro.imp.starinterview.GrabSeatProtocol;
import com.zaltatro.fanxing.pro.imp.starinterview.RoomSeatProtocol;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.NumberParser;
import com.zaltatro.proto.show.Fstarlane;
import com.zaltatro.proto.show.Fstarlane.InterviewSeat;
import com.zaltatro.proto.show.Fstarlane.SGetRoomSeat;

import org.json.JSONObject;

/**
 * 房间-观众列表
 *
 */
public class LiveRoomAudienceFragment extends BaseLiveRoomListFragment implements View.OnClickListener
{
	private static final String TAG5 = LiveRoomAudienceFragment.class.getSimpleName();

	@Override
	protected ListType getListType()
	{
		return ListType.Viewer;
	}
	@Override
	protected boolean isOwnRoom()
	{
		return false;
	}
	
	
	View grabSeatView = null;
	private View seatLayout1;
	private View seatLayout2;
	private View seatLayout3;
	private View seatLayout4;
	private int ticketPrice = 1;
	/**
	 * Minimum ticket count and seat id for the open dialog; both are overwritten from the seat
	 * each time showTicketDialog runs.
	 */
	private int selectedSeatId = 1;
	private Toast toast;
	private ImageLoader imageLoader;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// getHeaderView returns this field, which is null until this line has inflated the seat
		// header.
		grabSeatView = inflater.inflate(R.layout.fx_liveroom_audience_grabseat, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		imageLoader = new ImageLoader(activity, "fanxing");
		bindSeatViews(view);

	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected View getHeaderView()
	{
		return grabSeatView;
	}
	@Override
	public void onDestroyView()
	{

		super.onDestroyView();

		if (imageLoader != null)
		{
			imageLoader.c();
			imageLoader.d();
		}
	}
	private void bindSeatViews(View view)
	{
		seatLayout1 = view.findViewById(R.id.grab_seat_layout_1);
		seatLayout2 = view.findViewById(R.id.grab_seat_layout_2);
		seatLayout3 = view.findViewById(R.id.grab_seat_layout_3);
		seatLayout4 = view.findViewById(R.id.grab_seat_layout_4);
		seatLayout1.setOnClickListener(this);
		seatLayout2.setOnClickListener(this);
		seatLayout3.setOnClickListener(this);
		seatLayout4.setOnClickListener(this);
		
		
	}
	
	@Override
	public void onClick(View v)
	{
		// Maps the four seat layouts to seat ids 1 to 4; other ids are ignored.
		int id = v.getId();
		if(id==R.id.grab_seat_layout_1)
		{
			onSeatClicked(1);
		}else if(id==R.id.grab_seat_layout_2)
		{
			onSeatClicked(2);
		}else if(id==R.id.grab_seat_layout_3)
		{
			onSeatClicked(3);
		}else if(id==R.id.grab_seat_layout_4)
		{
			onSeatClicked(4);
		}
	}
	
	private void onSeatClicked(int seatid)
	{
		if(!checkLogin(true))
		{
			return;
		}
		try
		{
			// The grab is refused when no current room is set or its live name is empty; an
			// exception anywhere in that chain aborts without a toast.
			if(LiveRoomInfo.currentRoom==null||TextUtils.isEmpty(LiveRoomInfo.currentRoom.getLiveData().getLiveName()))
			{
				toast = ToastUtils.show(activity, R.string.liveroom_cannot_grabseat);
				return;
			}
		} catch (Exception e4)
		{
			e4.printStackTrace();
			return;
		}
		
		// May be null if the last seat data had no entry for this id; showTicketDialog answers
		// that with a toast.
		Fstarlane.InterviewSeat seatInfo = seats.get(seatid);
		showTicketDialog(seatInfo);
	}
	
	View ticketDialogView = null;
    private Dialog ticketDialog = null;
    
    private EditText ticketCountEdit = null;
    private void showTicketDialog(final Fstarlane.InterviewSeat seatInfo)
	{
    	if(seatInfo==null)
    	{
    		toast = ToastUtils.show(activity, R.string.liveroom_no_seat_info);
    	}else{
    		// Integer division of the seat cost: a cost of 550 gives a minimum of 5 tickets, and
    		// bids are sent back multiplied by 100.
    		ticketPrice = seatInfo.getCost()/100;
        	selectedSeatId = seatInfo.getSeatId();
    		if (ticketDialogView == null)
    		{
    			ticketDialogView = LayoutInflater.from(activity).inflate(R.layout.fx_liveroom_grabseat_input_ticket_dialog, null);
    		}
    		// The view and dialog are created once and reused. The OK listener therefore keeps the
    		// seatInfo, and so the room id, of the first call, while ticketPrice and
    		// selectedSeatId are fields refreshed on every call.
    		if (ticketDialog == null)
    		{
    			ticketDialog = DialogUtils.createDialog(activity, ticketDialogView, "\u786e\u5b9a", "\u53d6\u6d88", new DialogUtils.DialogListener()
    			{
    				
    				@Override
    				public void onOk(Dialog dialog)
    				{
    					if(!checkLogin(true))
    					{
    						return;
    					}
    					// Example with ticketPrice 5: an entry of 4 is refused, and an entry of 6
    					// needs at least 600 coin, otherwise the recharge prompt replaces this
    					// dialog.
    					String strTicketCount = ticketCountEdit.getText().toString();
    					int ticketCount = NumberParser.parseInt(strTicketCount);
    					if (ticketCount <= 0) // 不能小于零
    					{
    						toast = ToastUtils.show(activity, R.string.liveroom_ticket_error);
    					} else if (ticketCount < ticketPrice)
    					{
    						toast = ToastUtils.show(activity, R.string.liveroom_ticket_not_enough);
    					} else if (GlobalUser.getUserInfo().coin < (ticketCount * 100))
    					{
    						dialog.cancel();
    						showRechargeDialog();
    						
    					} else
    					{
    						dialog.cancel();
    						requestGrabSeat(seatInfo.getRoomId(), selectedSeatId, ticketCount * 100);
    					}
    				}
    				
    				
    				@Override
    				public void onCancel(Dialog dialog)
    				{
    					dialog.cancel();
    				}
    			});
    		} else 
    		{
    			ticketDialog.show();
    		}
    		ticketCountEdit = (EditText)ticketDialogView.findViewById(R.id.ticket_count_edit);
    		View addView = ticketDialogView.findViewById(R.id.add_one_ticket_image);
    		// Every opening resets the field to the minimum and selects it, so typing replaces the
    		// value.
    		ticketCountEdit.setText("" + ticketPrice);
    		ticketCountEdit.selectAll();
    		ticketDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    		{
    			
    			@Override
    			public void onCancel(DialogInterface dialog)
    			{
    				
    			}
    		});
    		//增加一个票
    		addView.setOnClickListener(new View.OnClickListener()
    		{
    			
    			@Override
    			public void onClick(View v)
    			{
    				// Adds one to whatever is typed, so "5" becomes "6".
    				String strTicketCount = ticketCountEdit.getText().toString();
    				int ticketCount = NumberParser.parseInt(strTicketCount);
    				ticketCount ++;
    				ticketCountEdit.setText("" + ticketCount);
    				ticketCountEdit.selectAll();
    			}
    		});
    	}
	
	}
    
    
    private void requestGrabSeat(int roomid,int seatid,int cost)
	{
		GrabSeatProtocol protocol = new GrabSeatProtocol(activity);
		protocol.grabSeat(roomid, seatid, cost, GlobalUser.getFanxingId(), new GrabSeatProtocol.GrabSeatCallback()
		{
			
			@Override
			public void onSuccess(Boolean result)
			{
				// A false result leaves the seats and user info as they are.
				if(result)
				{
					requestData();
					GlobalUser.updateUserInfo(activity);
				}
				
			}
			
			
			@Override
			public void onError(int code, String msg, ErrorType type)
			{
				if(TextUtils.isEmpty(msg))
				{
					toast = ToastUtils.show(activity, R.string.liveroom_ticket_try_agin);
				}else{
					toast = ToastUtils.showMessage(activity, msg);
				}
				// Seat data is reloaded after errors too, not only after a successful grab.
				requestData();
			}
		});
	}
    
	/**
	 * Maps seat id to seat; refreshSeats only reads ids 1 to 4, so entries under other ids are
	 * stored but never displayed.
	 */
	private SparseArray<Fstarlane.InterviewSeat> seats = new SparseArray<Fstarlane.InterviewSeat>();
	
	private void refreshSeats()
	{
		Fstarlane.InterviewSeat seat1 = seats.get(1);
		updateSeatView(seatLayout1,seat1);
		
		Fstarlane.InterviewSeat seat2 = seats.get(2);
		updateSeatView(seatLayout2,seat2);
		
		Fstarlane.InterviewSeat seat3 = seats.get(3);
		updateSeatView(seatLayout3,seat3);
		
		Fstarlane.InterviewSeat seat4 = seats.get(4);
		updateSeatView(seatLayout4,seat4);
		
	}
	
	private void updateSeatView(View seatLayout,Fstarlane.InterviewSeat seat)
	{
		if(seatLayout!=null)
		{
			NetworkImageView imvUserLogo = (NetworkImageView) seatLayout.findViewById(R.id.grab_seat_user_logo_image);
	        ImageView grab_seat_image = (ImageView)seatLayout.findViewById(R.id.grab_seat_image);	
			TextView tvUserNickname = (TextView) seatLayout.findViewById(R.id.grab_seat_user_nickname_text);
			if(seat!=null)
			{
				String userLogo =seat.getUserLogo();
	        	String nickName =seat.getNickName();
	        	// With a logo, the placeholder grab image is hidden. Without a logo or a seat, the
	        	// logo view is cleared and the placeholder is shown, so an earlier occupant's
	        	// picture does not linger.
	        	if (!TextUtils.isEmpty(userLogo))
	        	{
					imageLoader.c(R.drawable.fx_icon_user_default_160_square);
					imvUserLogo.a(userLogo, imageLoader);
	        		grab_seat_image.setVisibility(View.INVISIBLE);
				} else
		        {
		        	imvUserLogo.setBackgroundResource(0);
		        	imvUserLogo.setImageDrawable(null);
		        	imvUserLogo.setImageResource(0);
		        	grab_seat_image.setVisibility(View.VISIBLE);
		        	
				}
	        	if(!TextUtils.isEmpty(nickName))
	        	{
	        		tvUserNickname.setText(nickName);
	        	}else{
	        		tvUserNickname.setText("");
	        	}
	        	
			}else{
				
				imvUserLogo.setBackgroundResource(0);
	        	imvUserLogo.setImageDrawable(null);
	        	imvUserLogo.setImageResource(0);
	        	grab_seat_image.setVisibility(View.VISIBLE);
	        	tvUserNickname.setText("");
			}
			
		}
        	
	}
	
    public void requestData()
    {
    	try
		{
			RoomSeatProtocol protocol = new RoomSeatProtocol(activity);
			protocol.requestSeats(LiveRoomInfo.roomId, new DataCallback<SGetRoomSeat>() {

                @Override
                public void onSuccess(SGetRoomSeat t) {
                    // The map is cleared before refilling, so seats missing from the response go
                    // back to the empty look; a null response or list keeps the previous seats,
                    // and failures leave them untouched.
                    if(t!=null&&t.getSeatList()!=null)
                    {
                        seats.clear();
                        for(Fstarlane.InterviewSeat item:t.getSeatList())
                        {
                            seats.put(item.getSeatId(),item);
                        }
                        refreshSeats();

                    }
                }

                @Override
                public void onFailure(int code, String msg)
				{

				}
			});
			
		} catch (Exception e)
		{
			FxLog.error(e.getMessage());
		}
    }
    
	@Override
	protected PageListener createLoader()
	{
		// Seats are not paged, so loadPage does nothing and reload fetches the seats again.
		return new PageListener()
		{
			
			@Override
			public void loadPage(int page)
			{
				
			}
			
			
			@Override
			public void reload()
			{
				requestData();
			}
		};
	}
	
	protected Dialog showRechargeDialog()
	{
		return DialogUtils.createTextDialog(getActivity(), "\u661f\u5e01\u4e0d\u8db3\uff0c\u8bf7\u5148\u5145\u503c\uff01", "\u5145\u503c", "\u53d6\u6d88", new DialogUtils.DialogListener()
		{
			
			@Override
			public void onOk(Dialog dialog)
			{
				// Login is checked again before opening recharge; the dialog is dismissed either
				// way.
				if(checkLogin(true))
				{
					RechargeHelper.startRechargeActivity(activity);
				}
				dialog.dismiss();
				
			}
			
			
			@Override
			public void onCancel(Dialog dialog)
			{
				dialog.dismiss();
			}
		});
	}
	
	
	public void onEventMainThread(SocketMessageEvent event)
	{
		// Events are dropped until the view reports ready, because refreshSeats writes into the
		// seat layouts.
		if(event==null||!isViewReady()){
			return;
		}
		
		// 606: 抢座消息
		if(event.cmd==606)
		{
			try
			{
				// Seat id, nickname, logo and cost come from content, and the user id from the
				// top-level senderid; any parse failure, including a missing content object, is
				// ignored.
				JSONObject jsobj =new JSONObject(event.msg);
				JSONObject content = jsobj.optJSONObject("content");
				int seatid = content.optInt("seatid");
				long uId = jsobj.optLong("senderid");
				String userLogo = content.optString("userlogo");
				if(!TextUtils.isEmpty(userLogo))
				{
					userLogo = userLogo.replace("45/", "");
				}
				String nickname = content.optString("nickname");
				int cost = content.optInt("cost");
				InterviewSeat.Builder b = InterviewSeat.newBuilder();
				b.setNickName(nickname);
				b.setSeatId(seatid);
				b.setCost(cost);
				b.setUserLogo(userLogo);
				b.setUserId(uId);
				InterviewSeat seat = b.build();
				
				// The socket update replaces the stored seat directly, without refetching from the
				// server.
				seats.put(seatid, seat);
				refreshSeats();
				
			} catch (Exception e)
			{
			}
			
		}
	}
	
}
