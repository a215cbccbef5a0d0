package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.GiftListAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.dialog.GiftCodeDialog;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.GiftInfo;
import com.zaltatro.game.request.GiftDetailRequest;
import com.zaltatro.game.request.GiftExchangeRequest;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.ToastUtils;

import java.util.ArrayList;

/**
 * 游戏详情礼包列表
 * 
 */
public class GameDetailGiftListFragment extends BaseListFragment<GiftInfo> {
	/**
	 * Set only from the "appInfo" argument; stays null when newInstance was given null, so each
	 * use checks it first.
	 */
	private AppInfo appInfo;

	private GiftListAdapter adapter3;  // 礼包列表adapter
	private ArrayList<GiftInfo> giftList;

	public static GameDetailGiftListFragment newInstance(AppInfo appInfo) {
		GameDetailGiftListFragment fragment = new GameDetailGiftListFragment();
		if (appInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("appInfo", appInfo);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadArguments();
	}

	private void loadArguments() {
		if (getArguments() != null) {
			appInfo = getArguments().getParcelable("appInfo");
			if (appInfo != null) {
				giftList = appInfo.getGiftInfos();
			}
		}
		setRemoveFooterWhenDone(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindTitleScrollToTop();
	}

	@Override
	protected int onSwipeLeft() {
		return R.layout.game_common_listview;
	}

	@Override
	protected View createFooterView() {
		return null;
	}

	@Override
	protected ListAdapterBase<GiftInfo> createAdapter() {
		adapter3 = new GiftListAdapter(getActivity(), listView);
		adapter3.setOnItemClickListener(clickListener);
		return adapter3;
	}

	@Override
	protected ArrayList<GiftInfo> fetchData() {
		ArrayList<GiftInfo> result = null;
		if (this.giftList != null) {
			// The list comes from the arguments, not the network; message 4099 goes to the base
			// class's handler before the data is returned. A null list returns null.
			sendEmptyMessage(4099);
			result = this.giftList;
		}
		return result;
	}
    
	public void bindTitleScrollToTop(){
		GameDetailFragment gameDetailFragment = (GameDetailFragment)getParentFragment();
		// 已登录时继续处理登录前暂存的礼包请求
		if(gameDetailFragment!=null){
			// Only the first pending request is taken per view creation. Bundles queued by clicks
			// while logged out are replayed once the user is back logged in.
			if(UserEnvironment.isLoggedIn() && gameDetailFragment.getGiftBundles().size() > 0){
				Bundle bundle = gameDetailFragment.getGiftBundles().remove(0);
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				int requestType = bundle.getInt("type");
				// giftList is not null-checked here; a fragment created without appInfo that finds
				// queued bundles would fail on this loop.
				for(int i = 0; i < giftList.size(); i++){
					GiftInfo info = giftList.get(i);
					// The queued request is replayed only if its gift is still in this list,
					// matched by id; a match on several entries dispatches once per match.
					if(giftInfo.getGiftId() == info.getGiftId()){
						dispatchRequest(requestType, bundle);
					}
				}
			}
			else {
				// Logged out or nothing queued: the queue is emptied, so requests queued before an
				// abandoned login are dropped.
				gameDetailFragment.getGiftBundles().clear();
			}
		}
		
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		Bundle bundle = null;
		if (getActivity() == null || isDetached() || getView() == null) {
			return;
		}
		switch (msg.what) {
		
		// Claim succeeded. The worker replaced "giftInfo" in the bundle with the server's copy, so
		// the dialog shows the returned code.
		case 0:
			bundle = (Bundle) msg.obj;
			if (bundle != null) {
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				int position = bundle.getInt("position");
				adapter3.notifyDataSetChanged();
				adapter3.updateGift(position, giftInfo);
				GiftCodeDialog dialog = new GiftCodeDialog(getActivity(), appInfo, 
						false, giftInfo.getCardNum(), giftInfo.getGiftName());
				dialog.show();
				// 发广播时加一个类名, 为排除自己
				Intent intent = new Intent(ACTION_NOTIFY_MYGIFT_REFRESH);
				// The sender's class name goes into the broadcast so that onReceiveBroadcast in
				// this class can skip its own broadcast.
				intent.putExtra("className", this.getClass().getSimpleName());
				intent.putExtra("giftInfo", giftInfo);
				BroadcastHelper.send(intent);
			}
			break;
		// 领取礼包失败
		case 1:
			showMessageDialog("领取礼包失败");
			break;
		// Same as case 0, but for a scavenged code; the third dialog argument is true instead of
		// false.
		case 2:
			bundle = (Bundle) msg.obj;
			if(bundle != null){
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				int position = bundle.getInt("position");
				adapter3.notifyDataSetChanged();
				adapter3.updateGift(position, giftInfo);
				GiftCodeDialog dialog = new GiftCodeDialog(getActivity(), appInfo, 
						true, giftInfo.getCardNum(), giftInfo.getGiftName());
				dialog.show();
				// 发送广播时包含一个类名，以排除自己
				Intent intent = new Intent(ACTION_NOTIFY_MYGIFT_REFRESH);
				intent.putExtra("className", this.getClass().getSimpleName());
				intent.putExtra("giftInfo", giftInfo);
				BroadcastHelper.send(intent);
			}
			break;
		// 兑换出错时给提示
		case 3:
			showMessageDialog("淘号失败");
			break;
		case 4: // 网络访问错误
			showMessageDialog("网络异常，请稍候重试");
			break;
		}
	}

	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		Bundle bundle = null;
		switch (msg.what) {
		case 16:  // 领取礼包
			bundle = (Bundle)msg.obj;
			if(bundle != null){
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				Message message = null;
				try {
					GiftExchangeRequest task = new GiftExchangeRequest();
					GiftExchangeRequest.GiftExchangeResponse response = task.exchangeGift(UserEnvironment.getUserId(), giftInfo.getGiftId());
					if (response != null && response.isOk()) {
						GiftInfo backGiftInfo = response.getGiftInfo();
						if(backGiftInfo != null){
							message = obtainMessage();
							message.what = 0;
							bundle.putParcelable("giftInfo", response.getGiftInfo());
							message.obj = bundle;
							message.sendToTarget();
						}
						else {
							//礼包返回失败
							sendEmptyMessage(1);
						}
					}
					else {
						// A null or non-ok response is reported as a network error (4), not as a
						// claim failure (1).
						sendEmptyMessage(4);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyMessage(4);
				}
			}
			break;

		case 17:  // 淘号
			bundle = (Bundle)msg.obj;
			if(bundle != null){
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				Message message = null;
				try {
					GiftDetailRequest task = new GiftDetailRequest();
					// Scavenging reuses GiftExchangeRequest.GiftExchangeResponse, so both branches read the
					// result the same way.
					GiftExchangeRequest.GiftExchangeResponse response = task.fetchGiftDetail(UserEnvironment.getUserId(), giftInfo.getGiftId());
					if (response != null && response.isOk()) {
						GiftInfo backGiftInfo = response.getGiftInfo();
						if(backGiftInfo != null){
							message = obtainMessage();
							message.what = 2;
							bundle.putParcelable("giftInfo", response.getGiftInfo());
							message.obj = bundle;
							message.sendToTarget();
						}
						else {
							//礼包返回失败
							sendEmptyMessage(3);
						}
					}
					else {
						sendEmptyMessage(4);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyMessage(4);
				}
			}
			break;
		}

	}

	// 点击监听
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = (Bundle) v.getTag();
			if(bundle != null){
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				if(giftInfo != null){
					// Fixed statistics fields; only isbt (the app id) and the action code 8 or 13
					// vary between clicks.
					int positionid=2;
			        int positionidx=0;
			        String appid="0";
			        String stattype="0";
			        String statvalue="0";
			        int errorcode=0;
			        
					String isbt = "0";
					if(appInfo != null){
						isbt = appInfo.getAppId()+"";
					}
					GameDetailFragment gameDetailFragment = (GameDetailFragment)getParentFragment();
					switch (giftInfo.getState()) {
					case 1:  // 领取礼包
						if(!UserEnvironment.isLoggedIn()){
							if(gameDetailFragment != null){
								// While logged out, the bundle is tagged with the worker message
								// code (16 claim, 17 scavenge) and queued on the parent, to be
								// replayed by bindTitleScrollToTop after login.
								bundle.putInt("type", 16);
								gameDetailFragment.getGiftBundles().add(bundle);
							}
							showToast("登录领取礼包");
							LoginGate.startLogin(getActivity(),2,"5");
						}else {
							dispatchRequest(16, bundle);
						}
						GcStatisManager.sendStatistics(positionid,positionidx,8,appid,isbt,stattype,statvalue,errorcode);
						break;
					case 4:  // 淘号
						if(!UserEnvironment.isLoggedIn()){
							if(gameDetailFragment != null){
								bundle.putInt("type", 17);
								gameDetailFragment.getGiftBundles().add(bundle);
							}
							showToast("登录马上淘号");
							// Only the scavenge path guards the login launch against exceptions;
							// the claim path calls the three-argument overload unguarded.
							try {
								LoginGate.startLogin(getActivity(),2);
							} catch (Exception e) {
								showToast("打开登录页面失败");
							}
						}else {
							dispatchRequest(17, bundle);
						}
						GcStatisManager.sendStatistics(positionid,positionidx,13,appid,isbt,stattype,statvalue,errorcode);
						break;
					case 2:  // 复制兑换码
						String str = giftInfo.getCardNum();
						GameUtils.copyToClipboard(str);
						ToastUtils.showToastWithIcon(getActivity(), "兑换码复制成功");
						break;
					}
				}
			}
		}
	};

	/**
	 * 发送Message到worker线程
	 * 
	 * @param requestType 操作类型
	 * @param bundle 传参
	 */
	private void dispatchRequest(int requestType, Bundle bundle) {
		// The request goes to the worker handler, while results come back through obtainMessage
		// and sendEmptyMessage.
		Message message = obtainWorkerMessage();
		message.what = requestType;
		message.obj = bundle;
		message.sendToTarget();
		if (requestType == 16) {
			GiftInfo giftInfo = bundle.getParcelable("giftInfo");
			// Status 100 (claiming) or 101 (scavenging) is set right after the request is queued,
			// so the item shows it is in progress before the worker replies. Position -1 leaves
			// the adapter to find the gift itself.
			giftInfo.setState(100);
			adapter3.updateGift(-1, giftInfo);
			adapter3.notifyDataSetChanged();
		}
		if (requestType == 17) {
			GiftInfo giftInfo = bundle.getParcelable("giftInfo");
			giftInfo.setState(101);
			adapter3.updateGift(-1, giftInfo);
			adapter3.notifyDataSetChanged();
		}
	}

	@Override
	public void  addActions  (ArrayList<String> actions){
		super.addActions(actions);
		actions.add(ACTION_NOTIFY_MYGIFT_REFRESH);
		actions.add(KgUserLoginAndRegActivity.LOGIN_BROADCAST_ACTION);
	}
	
	private static final String ACTION_NOTIFY_MYGIFT_REFRESH = "com.zaltatro.game.action_notify_mygift_refresh";
	@Override
	public void  onReceiveBroadcast (Context context, Intent intent) {
		super.onReceiveBroadcast(context, intent);
		String action = intent.getAction();
		if (ACTION_NOTIFY_MYGIFT_REFRESH.equals(action)) {
			GiftInfo giftInfo =  intent.getParcelableExtra("giftInfo");
			// Ignore refreshes this class sent itself; its own adapter was already updated in
			// onHandleMessage.
			if (!this.getClass().getSimpleName().equals(intent.getStringExtra("className"))) {
				if(adapter3!=null && giftInfo!=null){
					adapter3.updateGift(-1, giftInfo);
					adapter3.notifyDataSetChanged();
				}
			}
		}else if (TextUtils.equals(action, KgUserLoginAndRegActivity.LOGIN_BROADCAST_ACTION)) {
			// After login, items are only redrawn; no data is reloaded here.
			adapter3.notifyDataSetChanged();
		}
	}

	private void showMessageDialog(String msg) {
		CommonDialog commonDialog = new CommonDialog(getActivity());
		commonDialog.setStyle(1);
		// Not cancelable, so the user has to confirm the message with the button.
		commonDialog.setCancelable(false);
		commonDialog.setMessage(msg);
		commonDialog.setPositiveButton("知道了");
		commonDialog.show();
	}
}
