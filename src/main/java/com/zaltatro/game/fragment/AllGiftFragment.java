/*
 * Shows games and their gifts in an expandable list, loaded page by page, and lets the user copy,
 * claim or fetch a gift code from each gift's button. A click posts a Bundle to the worker thread
 * through sendGiftMessage. onWorkerMessage makes the network request and posts the result back to
 * onHandleMessage, which updates the adapter and shows a dialog, or shows an error dialog on
 * message 3. While the user is logged out, clicked bundles are queued in pendingBundles and login
 * is started. onResume reloads once a user is present, and each 4097 message replays the oldest
 * queued bundle.
 */
package com.zaltatro.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.GiftExpandableAdapter;
import com.zaltatro.game.base.BaseExpandableListFragment;
import com.zaltatro.game.dialog.GiftCodeDialog;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.GiftInfo;
import com.zaltatro.game.request.GameGiftListService;
import com.zaltatro.game.request.GiftDetailRequest;
import com.zaltatro.game.request.GiftExchangeRequest;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.LoginGate;
import com.zaltatro.game.util.ToastUtils;

import java.util.ArrayList;

public class AllGiftFragment extends BaseExpandableListFragment<AppInfo> {

	/**
	 * Only constructs a fragment with no arguments; nothing is bound or scrolled here.
	 */
	public static AllGiftFragment bindTitleScrollToTop() {
		AllGiftFragment mFragment = new AllGiftFragment();
		return mFragment;
	}

	private GiftExpandableAdapter adapter2;
	private View loadingView;
	/**
	 * Bundles tapped while logged out; each 4097 message removes and sends only the first one, and
	 * a logout seen in onResume clears them all.
	 */
	private ArrayList<Bundle> pendingBundles=new ArrayList<Bundle>();
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initLoadingView();
	}

	/**
	 * Inflated with no parent so that message 4100 can hand it to tipsLayout as a custom view.
	 */
	private void initLoadingView() {
		loadingView = inflater.inflate(
				R.layout.game_view_loading_nodata, null);
	}

	@Override
	protected int onSwipeLeft() {
		return R.layout.game_fragment_gift_list_all;
	}

	@Override
	protected View createFooterView() {
		return null;
	}

	@Override
	protected GiftExpandableAdapter createAdapter() {
		// Kept in adapter2 because the handlers call updateGift and setGroupCounts on this same
		// instance.
		adapter2 = new GiftExpandableAdapter(context, listView,
				giftClickListener);
		return adapter2;
	}

	View.OnClickListener giftClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag must be a Bundle holding appInfo, giftInfo, groupPosition and childPosition;
			// giftInfo must be non-null because its state is read unconditionally.
			Bundle bundle=(Bundle) v.getTag();
			AppInfo appInfo=bundle.getParcelable("appInfo");
			GiftInfo giftInfo=bundle.getParcelable("giftInfo");
			// The "0" defaults stay in the statistics call when appInfo is null.
			String appid="0";
			String statvalue="0";
			String stattype="0";
			int itemid=0;
			
			if(appInfo!=null){
				appid=""+appInfo.getAppId();
			}
			
			// State 2 copies the existing code, state 4 fetches a code (worker message 2), state 1
			// claims the gift (worker message 1), and any other state does nothing.
			switch (giftInfo.getState()) {
			case 2:
				GameUtils.copyToClipboard(giftInfo.getCardNum());
				ToastUtils.showToastWithIcon(context, "兑换码复制成功");
				break;
			case 4:
				Button button4=(Button) v;
				// The label is changed before the request; message 3 later calls
				// notifyDataSetChanged, which lets the adapter redraw the row after a failure.
				button4.setText("淘号中");
				// A user id of 0 means logged out, so the bundle waits in pendingBundles;
				// statistics are sent in both branches.
				if (UserEnvironment.getUserId() == 0) {
					showToast("登录马上淘号");
					pendingBundles.add(bundle);
					try {
						LoginGate.startLogin(context, 50);
					} catch (Exception e) {
						showToast("打开登录页面失败");
					}
				} else {
					sendGiftMessage(2, bundle);
				}
				itemid=13;
				GcStatisManager.sendStatistics(50,0,itemid,"0",appid,stattype,statvalue,0);
				break;
			case 1:
				Button button1=(Button) v;
				button1.setText("领取中");
				if (UserEnvironment.getUserId() == 0) {
					showToast("登录领取礼包");
					pendingBundles.add(bundle);
					try {
						LoginGate.startLogin(context, 50,"5");
					} catch (Exception e) {
						showToast("打开登录页面失败");
					}
				} else {
					sendGiftMessage(1, bundle);
				}
				itemid=8;
				GcStatisManager.sendStatistics(50,0,itemid,"0",appid,stattype,statvalue,0);
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * The message goes to the worker handler, so the network call in onWorkerMessage runs off the
	 * UI thread.
	 */
	private void sendGiftMessage(int what, Bundle bundle) {
		Message message = obtainWorkerMessage();
		message.what = what;
		message.obj = bundle;
		message.sendToTarget();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged in with queued bundles triggers a reload; logged out clears the queue and redraws
		// so the changed button labels are reset.
		if(UserEnvironment.getUserId()!=0){
			if(pendingBundles!=null&&pendingBundles.size()>0){
				reload();
			}
		}else{//登出场景
			if(pendingBundles!=null){
				pendingBundles.clear();
			}
			// 更新界面，恢复默认
			adapter2.notifyDataSetChanged();
		}
	}
	
	private void showMessageDialog(String msg) {
		if (context != null) {
			CommonDialog dialog = new CommonDialog(context);
			dialog.setType(1);
			dialog.setCancelable(false);
			dialog.setMessage(msg);
			dialog.setButtonText("知道了");
			dialog.show();
		}
	}
	
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 1:
			Bundle bundle1 = (Bundle) msg.obj;
			// Unlike case 2, this case also requires a non-null context before touching the
			// adapter or dialog.
			if (bundle1 != null && context != null) {
				AppInfo appInfo = bundle1.getParcelable("appInfo");
				GiftInfo giftInfo = bundle1.getParcelable("giftInfo");
				int groupPosition = bundle1.getInt("groupPosition");
				int childPosition = bundle1.getInt("childPosition");
				// 第一步,更新adapter
				adapter2
						.updateGift(groupPosition, childPosition, appInfo, giftInfo);

				// 第二步,弹出对话框
				GiftCodeDialog dialog = new GiftCodeDialog(context,appInfo,
						false, giftInfo.getCardNum(),giftInfo.getGiftName());
				// The dialog flag is false here and true in case 2, separating the claim result
				// from the fetch result.
				dialog.show();

				// 第三步,发送广播，通知兑换成功
				BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.game.action_notify_mygift_refresh"));
			}
			// Called outside the null check, so the list redraws even when the bundle or context
			// is missing.
			adapter2.notifyDataSetChanged();
			break;
		case 2:
			Bundle bundle = (Bundle) msg.obj;
			if (bundle != null) {
				AppInfo appInfo = bundle.getParcelable("appInfo");
				GiftInfo giftInfo = bundle.getParcelable("giftInfo");
				int groupPosition = bundle.getInt("groupPosition");
				int childPosition = bundle.getInt("childPosition");
				// 第一步,更新adapter
				adapter2
						.updateGift(groupPosition, childPosition, appInfo, giftInfo);

				// 第二步,弹出对话框
				GiftCodeDialog dialog = new GiftCodeDialog(context, appInfo,
						true, giftInfo.getCardNum(),giftInfo.getGiftName());
				dialog.show();
			}
			adapter2.notifyDataSetChanged();
			break;
		case 3:
			showMessageDialog("网络异常，请稍候重试");
			adapter2.notifyDataSetChanged();
			break;
		case 4097:// 继续处理登录前待领取的礼包
			if(pendingBundles!=null&&pendingBundles.size()>0){
				// Only one bundle is handled per message; with two queued, the second waits for
				// another 4097.
				Bundle pendingBundle = pendingBundles.remove(0);
				AppInfo appInfo = (AppInfo) pendingBundle.getParcelable("appInfo");
				GiftInfo giftInfo = (GiftInfo) pendingBundle.getParcelable("giftInfo");
				// State 1 maps to claim, state 4 to fetch, and any other state falls back to
				// claim.
				int what=1;
				if(giftInfo.getState()==1){
					what=1;
				}else if(giftInfo.getState()==4){
					what=2;
				}
				sendGiftMessage(what, pendingBundle);
			}
			break;
		case 4100:// 首页加载时显示加载视图
			// The loading view is shown only when the page index is 0.
			if (getPageIndex() == 0) {
				tipsLayout.setCustomView(loadingView);
				tipsLayout.setState(3);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case 1:// 领取礼包
			Bundle bundle = (Bundle) msg.obj;
			if (bundle == null) {
				return;
			}
			// The request uses the gift from the bundle; on success the server's gift replaces it
			// in the same bundle, keeping groupPosition and childPosition for updateGift.
			GiftInfo giftInfo = (GiftInfo) bundle.getParcelable("giftInfo");
			try {
				GiftExchangeRequest task = new GiftExchangeRequest();
				GiftExchangeRequest.GiftExchangeResponse response = task.exchangeGift(
						UserEnvironment.getUserId(), giftInfo.getGiftId());
				if (response != null && response.isOk()
						&& response.getGiftInfo() != null) {
					// 更新界面
					Message message = obtainMessage();
					message.what = 1;
					bundle.putParcelable("giftInfo", response.getGiftInfo());
					message.obj = bundle;
					message.sendToTarget();
				} else {
					// A missing, failed or empty response, or any exception, posts message 3 for
					// the error dialog.
					sendEmptyMessage(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendEmptyMessage(3);
			}
			break;
		case 2:// 获取兑换码
			Bundle bundle2 = (Bundle) msg.obj;
			if (bundle2 == null) {
				return;
			}
			GiftInfo giftInfo2 = (GiftInfo) bundle2.getParcelable("giftInfo");
			try {
				GiftDetailRequest task = new GiftDetailRequest();
				// Handled exactly like case 1 but answered with message 2, so the UI thread shows
				// the fetch dialog and sends no broadcast.
				GiftExchangeRequest.GiftExchangeResponse response = task.fetchGiftDetail(
						UserEnvironment.getUserId(), giftInfo2.getGiftId());
				if (response != null && response.isOk()
						&& response.getGiftInfo() != null) {
					// 更新界面
					Message message = obtainMessage();
					message.what = 2;
					bundle2.putParcelable("giftInfo", response.getGiftInfo());
					message.obj = bundle2;
					message.sendToTarget();
				} else {
					sendEmptyMessage(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendEmptyMessage(3);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected ArrayList<AppInfo> loadData() {
		if(context!=null){
			try {
				String packageNames = null;
				// Only page 1 sends installed package names, joined by commas, for example "a" and
				// "b" give "a,b"; other pages send null.
				if (getPageIndex() == 1) {
					StringBuilder packageNameBuilder = new StringBuilder();
					ArrayList<GameDownloadingInfo> list = GameUtils
							.getInstalledDownloadFiles(context);
					if (list != null) {
						int l = list.size();
						for (int i = 0; i < l; i++) {
							GameDownloadingInfo info = list.get(i);
							if(info.getPackageName()!=null){
								packageNameBuilder.append(info.getPackageName());
								if (i < l - 1) {
									packageNameBuilder.append(",");
								}
							}
						}
					}
					packageNames = packageNameBuilder.toString();
				}
				GameGiftListService task = new GameGiftListService();
				// Requests ten groups per page for the current user.
				GameGiftListService.GameGiftListResponse response = task.queryGameGifts(
						UserEnvironment.getUserId(), packageNames, getPageIndex(),
						10);
				if (response != null && response.isOk()) {
					// Group counts come only with page 1, so they are set once per fresh load.
					if (getPageIndex() == 1 && adapter2 != null) {// 第一页
						adapter2.setGroupCounts(response.getCounts());
					}
					return response.getAppInfos();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns null when context is missing, the response fails, or an exception is caught.
		return null;
	}
	
	@Override
	protected void onStaticsParams(PageDurationStaticsParams params) {
		// Uses the same page id 50 that the click statistics and login calls pass.
		params.setPageId(50);
	}
	
}
