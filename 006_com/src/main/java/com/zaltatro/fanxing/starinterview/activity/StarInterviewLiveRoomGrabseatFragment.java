/*
 * Shows a sliding panel of five interview seats in a live room and lets a logged-in user bid coins
 * to take one. Seat data lives in a SparseArray keyed by seat id and is filled from three places.
 * A cached JSON copy is read when the view is created. A server request is made from loadData and
 * after each bid. Socket messages arrive through EventBus. bindSeats copies that map onto the five
 * seat layouts. Picking a seat opens a reused ticket dialog, and submitGrab sends the confirmed
 * count as a cost.
 */
package com.zaltatro.fanxing.starinterview.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.ResourceIds.StringIds;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.entity.InterviewSeatEvent;
import com.zaltatro.fanxing.base.entity.RefreshSeatEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationLauncher;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.mall.recharge.RechargeDialogs;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.starinterview.GetRoomSeatProtocol;
import com.zaltatro.fanxing.pro.imp.starinterview.InterviewSeatModel;
import com.zaltatro.fanxing.pro.imp.starinterview.SGetRoomSeatModel;
import com.zaltatro.fanxing.pro.imp.starinterview.StarInterviewProtocol;
import com.zaltatro.fanxing.pro.imp.starinterview.StarInterviewProtocol.InterviewCallback;
import com.zaltatro.fanxing.socket.entity.SocketMessageEvent;
import com.zaltatro.fanxing.starinterview.entity.GrabseatFragEvent;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.EditTextSkinner;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NumberParser;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class StarInterviewLiveRoomGrabseatFragment extends BaseFragment implements
		OnClickListener{

	private static final String LOG_TAG = StarInterviewLiveRoomGrabseatFragment.class.getSimpleName();
	private View grabSeatLayout;
	private View starInfoLayout;
	private View grabSeatTopLayout;
	private View grabSeatMiddleLayout;
	private View grabSeatBottomLayout;
	private View seatLayout1;
	private View seatLayout2;
	private View seatLayout3;
	private View seatLayout4;
	private View seatLayout5;
	private TextView starNameText;
	private TextView onlineText;
	private View backButton;
	private View closeVideoButton;
	/**
	 * Holds the last toast shown from any path here; onDestroy cancels it so it does not outlive
	 * the fragment.
	 */
	private Toast toast;
	/**
	 * Supplied by the host through setCloseVideoListener; the close button does nothing while it
	 * is null.
	 */
	private Runnable closeVideoListener;
	/**
	 * Header text; if still empty when updateStarName runs, it is built from the room owner's
	 * nickname and the room id, e.g. "nick (1234)".
	 */
	private String starDisplayName;	
	/**
	 * The dialog view, dialog and edit field are created by the first showTicketDialog call and
	 * reused for every later seat selection.
	 */
	private View ticketDialogView=null;
	private Dialog ticketDialog=null;
	private EditText ticketCountEdit=null;
	/**
	 * Seats keyed by seat id; bindSeats reads only ids 1 to 5, so entries under other ids are kept
	 * but never drawn.
	 */
	private SparseArray<InterviewSeatModel> seatModels=new SparseArray<InterviewSeatModel>();
	/**
	 * Smallest ticket count accepted for the selected seat, set from the seat's cost in
	 * showTicketDialog.
	 */
	private int minTicketCount=1;
	private int selectedSeatId=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fx_star_interview_liveroom_grabseat_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be found before loadData fills the header and seats. The cache is read right
		// after the server request is issued, so cached seats can appear at once, and the server
		// callback replaces them when it runs.
		initViews(view);
		loadData();
		loadSeatsFromCache();
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the views registered in initViews; the five seat layouts map to seat
		// ids 1 to 5, the same keys bindSeats reads.
		final int id=v.getId();
		if(id==R.id.grab_seat_middile_layout){
			hidePanel();
		}else if(id==R.id.back_btn){
			// The back button is handled by whichever EventBus subscriber receives
			// GrabseatFragEvent; nothing else happens here.
			EventBus.getDefault().post(new GrabseatFragEvent(1, null));
		}else if(id==R.id.star_info_layout){
			hidePanel();
			openUserInfo();
		}else if(id==R.id.grab_seat_layout_1){
			onSeatSelected(1);
		}else if(id==R.id.grab_seat_layout_2){
			onSeatSelected(2);
		}else if(id==R.id.grab_seat_layout_3){
			onSeatSelected(3);
		}else if(id==R.id.grab_seat_layout_4){
			onSeatSelected(4);
		}else if(id==R.id.grab_seat_layout_5){
			onSeatSelected(5);
		}else if(id==R.id.close_video_button){
			if(closeVideoListener!=null)
				closeVideoListener.run();
		}
	}
	
	public void setCloseVideoListener(Runnable listener){
		closeVideoListener=listener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(toast != null) toast.cancel();
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		boolean retValue=false;
		// Back closes the panel and consumes the key only while the panel is on screen; otherwise
		// the base fragment decides.
		if( keyCode==KeyEvent.KEYCODE_BACK && grabSeatLayout.isShown() ){
			hidePanel();
			retValue=true;
		}else{
			retValue=super.handleKeyEvent( keyCode,  event);
		}
		return retValue;
	}

	private void initViews( View view ){
		grabSeatLayout = view.findViewById(R.id.grab_seat_layout);
		// The panel starts hidden and only showPanel makes it visible.
		grabSeatLayout.setVisibility(View.GONE);
		grabSeatTopLayout = view.findViewById(R.id.grab_seat_top_layout);
		grabSeatMiddleLayout = view.findViewById(R.id.grab_seat_middile_layout);
		grabSeatBottomLayout = view.findViewById(R.id.grab_seat_bottom_layout);
		starInfoLayout = view.findViewById(R.id.star_info_layout);
		starNameText = (TextView) view.findViewById(R.id.star_name_text);
		onlineText = (TextView) view.findViewById(R.id.online_text);

		seatLayout1=view.findViewById(R.id.grab_seat_layout_1);
		seatLayout2=view.findViewById(R.id.grab_seat_layout_2);
		seatLayout3=view.findViewById(R.id.grab_seat_layout_3);
		seatLayout4=view.findViewById(R.id.grab_seat_layout_4);
		seatLayout5=view.findViewById(R.id.grab_seat_layout_5);
		
		closeVideoButton=view.findViewById(R.id.close_video_button);
		closeVideoButton.setOnClickListener(this);
		
		backButton=view.findViewById(R.id.back_btn);
		
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// Sizes the top area to a 16:9 frame at full screen width; 1080 px wide gives 1080 * 9 /
		// 16 = 607 px high after integer division.
		int videoHight = screenWidth * 9 / 16;
		LayoutParams params = new LayoutParams(
				screenWidth,
				videoHight);
		grabSeatTopLayout.setLayoutParams(params);
		grabSeatMiddleLayout.setOnClickListener(this);
		
		backButton.setOnClickListener(this);
		starInfoLayout.setOnClickListener(this);
		
		seatLayout1.setOnClickListener(this);
		seatLayout2.setOnClickListener(this);
		seatLayout3.setOnClickListener(this);
		seatLayout4.setOnClickListener(this);
		seatLayout5.setOnClickListener(this);
	}
	
	private void loadData(){
		// Also called by showPanel each time the panel opens, so the header and seats are
		// refreshed on every open.
		updateStarName();
		loadSeatsFromServer();
		onDataRefreshed();
	}
	
	private void openUserInfo() {
		try {
			//点击作者，跳转到作者个人主页
			InformationLauncher.startMyInfoActivity( getActivity(), GlobalUser.getFanxingId(), LiveRoomState.enterRoomInfo.getMmInfo().getUserId() );
		} catch (Exception e) {
			Logger.d(e.getMessage());
		}
	}
	
	public void setStarName(String text){
		starDisplayName=text;
	}
	
	private void updateStarName(){
		try {
			// A name set through setStarName takes precedence; if building the default throws, the
			// error is logged and the text is left unchanged.
			if ( TextUtils.isEmpty(starDisplayName)) {
				starDisplayName = String.format("%s (%s)", LiveRoomState.enterRoomInfo.getMmInfo().getNickName(), LiveRoomState.roomId);
			}
			starNameText.setText(starDisplayName);
		} catch (Exception e) {
			Logger.d(e.getMessage());
		}
	}
	
	public void loadSeatsFromServer(){
		try {
			// onFail is empty, so a failed request leaves the seats in their last bound state.
			GetRoomSeatProtocol protocol=new GetRoomSeatProtocol(mActivity);
			protocol.request(LiveRoomState.roomId, new ResultCallback<SGetRoomSeatModel>() {

				@Override
				public void onFail(int error, String msg) {
					
				}

				@Override
				public void onSuccess(SGetRoomSeatModel result) {
					if(result!=null && result.getSeat()!=null){
						// The response replaces the whole map. A seat missing from it is dropped
						// from seatModels, but its layout keeps its old look because bindSeatView
						// skips null seats.
						seatModels.clear();
						for(InterviewSeatModel item : result.getSeat()){
							seatModels.put(item.getSeatId(), item);
						}
						bindSeats();
						
						// The key is the configured prefix followed by the room id, which is the
						// same key loadSeatsFromCache reads, so each room has its own cached copy.
						saveToCache(ConfigManager.getInstance().getConfig(ConfigKeys.INTERVIEW_SEAT_CACHE_KEY) + LiveRoomState.roomId, result);
					}
				}
			});
		} catch (Exception e) {
			Logger.d(e.getMessage());
		}
	}
	
	public void onDataRefreshed(){
		
	}
	
	/**
	 * Pushes seats 1 to 5 onto their layouts; a seat absent from the map leaves its layout
	 * untouched.
	 */
	private void bindSeats(){
		InterviewSeatModel seat1=seatModels.get(1);
		bindSeatView(seatLayout1,seat1);
		InterviewSeatModel seat2=seatModels.get(2);
		bindSeatView(seatLayout2,seat2);
		InterviewSeatModel seat3=seatModels.get(3);
		bindSeatView(seatLayout3,seat3);
		InterviewSeatModel seat4=seatModels.get(4);
		bindSeatView(seatLayout4,seat4);
		InterviewSeatModel seat5=seatModels.get(5);
		bindSeatView(seatLayout5,seat5);
	}
	
	private void bindSeatView(View seatLayout,InterviewSeatModel seat){
		if(seatLayout==null || seat==null)
			return;
		View seatInmage=seatLayout.findViewById(R.id.grab_seat_image);
		View userInfoView=seatLayout.findViewById(R.id.grab_seat_user);
		
		final String userLogo=seat.getUserLogo();
		final String nickName=seat.getNickName();
		// A seat counts as free unless both logo and nickname are present. A free seat shows the
		// grab image and a taken seat shows its occupant.
		if(TextUtils.isEmpty( userLogo ) || TextUtils.isEmpty( nickName )){
			//show grabseat
			seatInmage.setVisibility(View.VISIBLE);
			userInfoView.setVisibility(View.GONE);
		} else {
			//show user avata
			seatInmage.setVisibility(View.GONE);
			userInfoView.setVisibility(View.VISIBLE);
			
			TextView tvUserNickname = (TextView)userInfoView.findViewById(R.id.grab_seat_user_nickname_text);
			ImageViewCompat imvUserLogo = (ImageViewCompat)userInfoView.findViewById(R.id.grab_seat_user_logo_image);
			
			tvUserNickname.setText(nickName);
			// The default avatar is set before the load so it shows until the image request
			// replaces it.
			imvUserLogo.setImageResource(R.drawable.icon_user_image_default_square);
			
			/**更换默认头像替换*/
			String replaceStr45 = ImageUrlUtils.convertAvatarUrl(userLogo);//转换新的头像地址
			String strgif = "http://img.example/avatar/system.gif";//加载静态gif图失败
			// If the converted avatar URL equals the fixed system gif URL, an empty address is
			// passed. Otherwise the original, unconverted logo URL is loaded.
			if (replaceStr45.equals(strgif)) {
				ImageLoadController.getInstance().displayImage("",imvUserLogo);
			} else {
				ImageLoadController.getInstance().displayImage(userLogo,imvUserLogo);
			}
		}
	}
	
	private void showTicketDialog( final InterviewSeatModel seatInfo){
		if(seatInfo==null){
			this.toast = ToastUtils.showToast(mActivity, StringIds.liveroom_no_seat_info);
			return;
		}
		// Cost is 100 coins per ticket: cost 500 gives a minimum of 5 tickets, and integer
		// division drops remainders, so 550 also gives 5.
		minTicketCount=seatInfo.getCost()/100;
		selectedSeatId=seatInfo.getSeatId();
		
		if(ticketDialogView==null){
			LayoutInflater inflater=LayoutInflater.from(mActivity);
			ticketDialogView=inflater.inflate(R.layout.fx_liveroom_grabseat_input_ticket_dialog, null);
		}
		
		// The first call builds and shows the dialog together with its OK handler, and later calls
		// only show it again. The handler reads selectedSeatId and minTicketCount from fields, so
		// it uses the latest seat, while the room id comes from the seatInfo of the first call.
		if(ticketDialog==null){
			
			ticketDialog=DialogUtils.showCustomDialog(mActivity, ticketDialogView, "确定", "取消", new DialogClickListener() {
				
				@Override
				public void onOKClick(Dialog dialog) {
					// Checks run in order: a count of zero or less, then a count below the seat
					// minimum, then the coin balance against count * 100 (7 tickets need 700
					// coins). The dialog stays open after the first two errors and closes for
					// recharge or submit.
					if( isAllLogin(true) ){
						
						String strTicketCount=ticketCountEdit.getText().toString();
						int ticketCount=NumberParser.parseInt(strTicketCount);
						
						if(ticketCount<=0){
							toast = ToastUtils.showToast(mActivity, StringIds.liveroom_ticket_error);
						}else if(ticketCount<minTicketCount){
							toast = ToastUtils.showToast(mActivity, StringIds.liveroom_ticket_not_enough);
						}else if( GlobalUser.getUserInfo().coin < ticketCount * 100 ){
							dialog.cancel();
							showRechargeDialog();
						}else{	
							dialog.cancel();
							submitGrab(seatInfo.getRoomId(),selectedSeatId,ticketCount*100);
						}
					}
				}
				
				@Override
				public void onCancelClick( Dialog dialog ) {
					dialog.cancel();
				}
			});
		}else{
			ticketDialog.show();
		}
	
		// The field is looked up and reset on every call, so the count restarts at the new seat's
		// minimum and is preselected for overwriting.
		ticketCountEdit=(EditText) ticketDialogView.findViewById(R.id.ticket_count_edit);
		EditTextSkinner.applySkin(ticketCountEdit, mActivity, SkinManager.getInstance().getColor(SkinColor.THEME));
		View addView=ticketDialogView.findViewById(R.id.add_one_ticket_image);
		ticketCountEdit.setText(""+minTicketCount);
		ticketCountEdit.selectAll();
		
		ticketDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		
		// Each tap parses the current text and adds one. The listener is replaced on every
		// showTicketDialog call.
		addView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strTicketCount=ticketCountEdit.getText().toString();
				int ticketCount=NumberParser.parseInt(strTicketCount);
				ticketCount++;
				ticketCountEdit.setText(""+ticketCount);
				ticketCountEdit.selectAll();
			}
		});
	}
	
	/**
	 * cost is already in coins (ticket count * 100). On a true result, seats are reloaded and the
	 * user info is refreshed; a false result does nothing. On failure, a retry toast is shown and
	 * seats are reloaded.
	 */
	private void submitGrab(int roomid,int seatid,int cost){
		StarInterviewProtocol protocol=new StarInterviewProtocol(mActivity);
		
		protocol.sendInterview(roomid, seatid, cost, GlobalUser.getFanxingId(), new InterviewCallback(){

			@Override
			public void onSuccess(Boolean result) {
				if(result){
							loadSeatsFromServer();
							GlobalUser.updateUserInfo(mActivity);
				}
			}

			@Override
			public void onFail(int error, String msg, ProtocolError type) {
				toast = ToastUtils.showToast(mActivity, StringIds.liveroom_ticket_try_agin);
				loadSeatsFromServer();
			}});
	}
	
	private void onSeatSelected(int seatid){
		// Needs login and a live room whose live name is non-empty; any exception during the check
		// also aborts. A seat absent from seatModels reaches showTicketDialog as null, and the
		// user only gets a toast.
		if( !isAllLogin(true) )return;
		
		try {
			if( LiveRoomState.enterRoomInfo==null || TextUtils.isEmpty(LiveRoomState.enterRoomInfo.getLiveData().getLiveName())){
				toast = ToastUtils.showToast(mActivity, StringIds.liveroom_cannot_grabseat);
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		InterviewSeatModel seatInfo=seatModels.get(seatid);
		
		showTicketDialog(seatInfo);
	}

	public void hidePanel(){
		// Both halves slide out over 500 ms. The panel is set GONE only when the bottom animation
		// ends, so isShown stays true until then.
		if( grabSeatLayout.isShown() ){
			Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_top );
			animation.setDuration(500);
			starInfoLayout.startAnimation(animation);
			animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_hide_to_bottom );
			animation.setDuration(500);
			animation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					grabSeatLayout.setVisibility(View.GONE);
				}
			});
			grabSeatBottomLayout.startAnimation(animation);
		}
	}

	public void showPanel(){
		if( !grabSeatLayout.isShown() ){
			// The panel is made visible before the animations start so they can be seen; loadData
			// then refreshes the header and seats.
			grabSeatLayout.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_top );
			animation.setDuration(500);
			starInfoLayout.startAnimation(animation);
			animation = AnimationUtils.loadAnimation(mActivity, R.anim.fx_show_from_bottom );
			animation.setDuration(500);
			grabSeatBottomLayout.startAnimation(animation);
			loadData();
		}
	}
	
	public boolean isPanelShown(){
		// Guards against calls made before onViewCreated has found the layout.
		return grabSeatLayout!=null && grabSeatLayout.isShown();
	}
	
	private void loadSeatsFromCache(){
		// Uses the same per-room key as the server path and fills the map the same way, so the two
		// sources are interchangeable.
		SGetRoomSeatModel result=loadFromCache( ConfigManager.getInstance().getConfig( ConfigKeys.INTERVIEW_SEAT_CACHE_KEY )+ LiveRoomState.roomId, SGetRoomSeatModel.class);
		if(result!=null && result.getSeat()!=null){
			seatModels.clear();
			for(InterviewSeatModel item : result.getSeat()){
				seatModels.put(item.getSeatId(), item);
			}
			bindSeats();
		}
	}
	
	public void saveToCache(String key,Object value){
		// Null values are skipped. Otherwise the value is serialized with Gson, encoded through
		// CacheManager and saved under the key.
		if(value!=null){
			Gson gson = new Gson();
			String data=gson.toJson(value);
			Logger.log(LOG_TAG, "保存  缓存key=" + key + "；缓存数据=" + data);
			CacheManager.getInstance(mActivity).save(CacheManager.getInstance(mActivity).encode(data), key);
		}
	}
	
	public SGetRoomSeatModel loadFromCache(String key,Class<?> clazz){
		SGetRoomSeatModel model=null;
		try {
			// Any exception yields null. The parsed object is cast to SGetRoomSeatModel whatever
			// clazz is, so callers pass that class.
			String data=CacheManager.getInstance(mActivity).read(key);
			Logger.log(LOG_TAG, "获取  缓存key=" + key + "；缓存数据=" + data);
			Gson gson=new Gson();
			model=(SGetRoomSeatModel) gson.fromJson(data, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * SOCKET 信息
	 */
	public void onEventMainThread(SocketMessageEvent event){
		// Only socket messages with command 606 are handled, and only after the fragment is
		// created.
		if(event!=null && isFragmentCreated()){
			if(event.cmd==606){
				try {
					JSONObject jsobj = new JSONObject(event.msg);
					// If content is absent, optJSONObject returns null and the next call throws;
					// the empty catch then drops the message.
					JSONObject content = jsobj.optJSONObject("content");
					int seatid=content.optInt("seatid");
					long uId=jsobj.optLong("senderid");
					String userLogo = content.optString("userlogo");
					// Every "45/" segment is removed, then a trailing "_45x45.jpg" suffix; for
					// example "a/45/b_45x45.jpg" becomes "a/b".
					if(!TextUtils.isEmpty(userLogo)){
						userLogo=userLogo.replace("45/", "");
					}
					if(userLogo.endsWith("_45x45.jpg")){
						userLogo=userLogo.replace("_45x45.jpg", "");
					}
					final String robUserLogo = content.optString("robUserLogo");
					final String nickname = content.optString("nickname");
					final String robnickname = content.optString("robnickname");
					
					int cost=content.optInt("cost");
					
					// A new model replaces any stored seat with this id; fields the message does
					// not carry, such as room id, are not filled.
					InterviewSeatModel seat=new InterviewSeatModel();
					seat.nickName=nickname;
					seat.seatId=seatid;
					seat.cost=cost;
					seat.userLogo=userLogo;
					seat.userId=uId;
					
					InterviewSeatEvent grabSeat = new InterviewSeatEvent();
					grabSeat.setSeatid(seatid); 
					grabSeat.setUserlogo(userLogo);
					grabSeat.setNickname(nickname);
					grabSeat.setRobnickname(robnickname);
					grabSeat.setRobuserlogo(robUserLogo);
					// Other subscribers get the event. Here only the map changes and the layouts
					// are not redrawn, so the update appears after bindSeats runs, for example on
					// a RefreshSeatEvent.
					EventBus.getDefault().post(grabSeat);
					seatModels.put(seatid, seat); 
				} catch (Exception e) {
				}
			}
		}
	}

	public void onEventMainThread(RefreshSeatEvent event){
		// Redraws the layouts from the current map, which picks up seats stored by the socket
		// handler.
		if( event!=null && isFragmentCreated() && event.isRefresh() ){
			Logger.debug( "refreshSeat", "refreshSeat" );
			bindSeats();
		}
	}
	
	protected Dialog showRechargeDialog(){
		// Offered when the balance is below the bid. OK starts recharge only for a logged-in user,
		// and both buttons dismiss the dialog.
		return DialogUtils.showMessageDialog(getActivity(), "星币不足，请先充值！","充值","取消", new DialogClickListener(){

	public void onOKClick(final Dialog dialog) {
		if( isAllLogin(true) ){
			RechargeDialogs.startRecharge( mActivity );
		}
					dialog.dismiss();
				}

	public void onCancelClick(Dialog dialog) {
					dialog.dismiss();
				}});
	}
}
