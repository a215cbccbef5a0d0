/*
 * Paged gift-bag list built on BaseListFragment, limited to one app when an AppInfo arrives in the
 * arguments. The base class calls createAdapter and loadData. loadData fetches one page through
 * GiftListProtocol and, after the first page, broadcasts a finish action that the parent screen
 * waits for. onGiftClick decides, for each gift, between a Taohao request, copying a stored code
 * and claiming a new code. It posts worker messages that call GiftReceiveProtocol or
 * TaohaoProtocol, and their UI replies drive the progress dialogs, toasts and a code dialog.
 */
package com.zaltatro.game.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.GiftBag;
import com.zaltatro.game.protocol.GiftListProtocol;
import com.zaltatro.game.protocol.GiftReceiveProtocol;
import com.zaltatro.game.protocol.TaohaoProtocol;
import com.zaltatro.game.statistics.StatEvent;
import com.zaltatro.game.statistics.StatTaskRunner;
import com.zaltatro.game.support.FormatUtils;
import com.zaltatro.game.support.NetworkUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.ui.adapter.BaseListAdapter;
import com.zaltatro.game.ui.adapter.GiftBagListAdapter;
import com.zaltatro.game.ui.dialog.ExchangeCodeDialog;
import com.zaltatro.game.ui.dialog.ProgressDialog2;

import java.util.ArrayList;

public class GiftBagCollectFragment extends BaseListFragment<GiftBag>implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, GiftBagListAdapter.OnGiftClickListener {

	/**
	 * Created in createAdapter, handed to the adapter, and cleared and released in onDestroy.
	 */
	public ImageLoader imageLoader;

	private GiftBagListAdapter giftBagAdapter;

	private ProgressDialog2 loadingDialog;
	private ProgressDialog2 exchangeLoadingDialog;
	private ExchangeCodeDialog exchangeResultDialog;

	private View emptyView;

	private AppInfo appInfo;
	private View titleBar;
	private boolean hideLeftMenu = false;

	/**
	 * Plain factory with no arguments, so appInfo stays null and the list covers all gifts;
	 * GiftBagFragment uses it for its first tab.
	 */
	public  static GiftBagCollectFragment refreshTheme() {
		GiftBagCollectFragment fragment = new GiftBagCollectFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	/**
	 * 读取参数
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		// hideLeftMenu is read only when appInfo is present; otherwise both keep their defaults.
		if (bundle != null && bundle.containsKey("appInfo")) {
			this.appInfo = (AppInfo) bundle.getParcelable("appInfo");
			hideLeftMenu = bundle.getBoolean("hideLeftMenu");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Records a statistics event each time the host activity is created for this fragment.
		StatTaskRunner.runStatistic(activity,new StatEvent(3, 1));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	/**
	 * 初始化变量控件
	 */
	private void initViews(View view) {
		// Relies on createAdapter having run before this point, since giftBagAdapter is only
		// assigned there.
		giftBagAdapter.setListener(this);

		emptyView = LayoutInflater.from(context).inflate(R.layout.gm_layout_load_no_data, null);
		((TextView) emptyView.findViewById(R.id.gm_tv_loading_wrong)).setText("暂无礼包");

		// The title bar is shown only when the list is limited to one app; for example, an app
		// named X gets the title X followed by the gift suffix.
		if (appInfo != null) { // 游戏内页
			titleBar = view.findViewById(R.id.gm_common_title_bar);
			notifyReady();
			titleBar.setVisibility(View.VISIBLE);
			getTitleBarHelper().setTitle(appInfo.getAppName() + "礼包");
		}


		updateSkin();
	}

	@Override
	public void handleWorkerMessage(Message msg) {
		super.handleWorkerMessage(msg);
		switch (msg.what) {
		// Claim request: the UI reply 131079 opens the progress dialog, the code is fetched, and
		// the reply is 131080 with the gift id or 131081 on failure.
		case 131079:
			sendEmptyToUi(131079);
			Message responseMsg = new Message();
			GiftBag giftbag = (GiftBag) msg.obj;
			GiftReceiveProtocol protocol = new GiftReceiveProtocol();
			GiftReceiveProtocol.GiftReceiveResponse giftResponse = protocol.fetchGiftReceive(giftbag.getGiftId());
			if (giftResponse != null && giftResponse.isOk()) {
				// Writes the code into the GiftBag passed from onGiftClick. The UI then only calls
				// notifyDataSetChanged, so the code appears without a reload when the adapter
				// holds that same object.
				giftbag.setCode(giftResponse.getGiftData());
				responseMsg.what = 131080;
				responseMsg.obj = giftbag.getGiftId();
			} else {
				responseMsg.what = 131081;
			}
			sendToUi(responseMsg);
			break;
		case 131082:
			sendEmptyToUi(131083);
			Message taohaoMsg = new Message();
			GiftBag taohaoGiftBag = (GiftBag) msg.obj;
			TaohaoProtocol taohaoProtocol = new TaohaoProtocol();
			// Taohao request: replies 131084 with the returned string or 131085 on failure.
			TaohaoProtocol.TaohaoResponse response = taohaoProtocol.fetchTaohao(taohaoGiftBag.getGiftId());
			if (response != null && response.isOk()) {
				taohaoMsg.what = 131084;
				taohaoMsg.obj = response.getGiftData();
			} else {
				taohaoMsg.what = 131085;
			}
			sendToUi(taohaoMsg);
			break;
			
		default:
			break;
		}
	}



	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// Not sent anywhere in this class; it swaps in the no-gifts view and sets state 3.
		case 4100:
			tipsLayout.setCustomView(emptyView);
			tipsLayout.setState(3);
			break;
		case 131079:
			loadingDialog = new ProgressDialog2(activity, "请稍后...");
			loadingDialog.show();
			break;
		case 131080:
			// Dismisses the dialog created for 131079. The worker sends that message before its
			// reply, so the dialog exists by the time this runs.
			loadingDialog.dismiss();
			giftBagAdapter.notifyDataSetChanged();
			ToastUtils.showToastAsync("礼包领取成功！");
			// Broadcast so other screens learn that a gift was claimed.
			getActivity().sendBroadcast(new Intent("com.zaltatro.game.action.get_new_giftbag"));
			break;
		case 131081:
			loadingDialog.dismiss();
			ToastUtils.showToastAsync("礼包领取不成功，请重试");
			break;
		case 131083:
			exchangeLoadingDialog = new ProgressDialog2(activity, "请稍后...");
			exchangeLoadingDialog.show();
			break;
		case 131084:
			exchangeLoadingDialog.dismiss();
			exchangeResultDialog = new ExchangeCodeDialog(getActivity());
			// Each Taohao success opens a new dialog showing the string returned by the request.
			exchangeResultDialog.setExchangeCode((String) msg.obj);
			exchangeResultDialog.show();
			break;
		case 131085:
			exchangeLoadingDialog.dismiss();
			ToastUtils.showToastAsync("淘号失败,请重试");
			break;
			
		}
	}





	@Override
	public void onGiftClick(View v, GiftBag info) {
		if (v.getId() == R.id.gm_btn_get_giftbag) {
			// Status 2 always goes to Taohao, whatever code is stored. Other statuses copy a
			// stored code if there is one, and otherwise claim only when the status is 0, so
			// status 1 with no code does nothing.
			if (info.getStatus() == 2) { // 淘号
				if(!NetworkUtils.isAllowed(activity)){
					NetworkUtils.refreshNetwork(activity);
				}else{
				Message msg = new Message();
				msg.obj = info;
				msg.what = 131082;
				sendToWorker(msg);
				// 统计：点击参与淘号
				StatTaskRunner.runStatistic(activity,new StatEvent(3, 13, info.getGiftId()));
				}
			} else {
				if (FormatUtils.isNotEmpty(info.getCode())) { // code不为空,复制兑换码
					// Uses the android.text ClipboardManager, whose setText puts plain text on the
					// clipboard.
					ClipboardManager cManager = (ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cManager.setText(info.getCode());
					ToastUtils.showToastAsync("兑换码已复制");
				} else { // code为空, 领取兑换码
						if (info.getStatus() == 0) {
							if(!NetworkUtils.isAllowed(activity)){
								NetworkUtils.refreshNetwork(activity);
							}else{
							Message msg = new Message();
							msg.obj = info;
							msg.what = 131079;
							sendToWorker(msg);
							// 统计：点击领取礼包
							StatTaskRunner.runStatistic(activity,new StatEvent(3, 8, info.getGiftId()));
							}
						}				
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		imageLoader.clear();
		imageLoader.release();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.gm_fragment_giftbag_collect;
	}

	@Override
	protected BaseListAdapter<GiftBag> createAdapter() {
		// Memory cache 100 and disk cache 200, in the loader's own units; init runs before the
		// adapter receives the loader.
		imageLoader = new ImageLoader(activity, "kugougame");
		imageLoader.setMemoryCacheSize(100);
		imageLoader.setDiskCacheSize(200);
		imageLoader.init();
		giftBagAdapter = new GiftBagListAdapter(activity, listView, imageLoader);
		return giftBagAdapter;
	}

	@Override
	protected ArrayList<GiftBag> loadData() {
		GiftListProtocol protocol = new GiftListProtocol();
		// getLoadingCount is passed as the page index along with pageSize, and the app id is -1
		// when no AppInfo was given.
		GiftListProtocol.GiftListResponse response = protocol.fetchGiftList(getLoadingCount(), pageSize, (appInfo == null ? -1L
				: appInfo.getAppId()));
		// Only the first load sends the finish broadcast that GiftBagFragment listens for to hide
		// its loading view. It is sent before the response is checked, so the parent reveals its
		// content even when that load fails.
		if (getLoadingCount() == 1) {
			getActivity().sendBroadcast(new Intent("giftbag_loading_finish"));
		}
		// Returns null for a missing or not-OK response, and the page's gift bags otherwise.
		return response != null && response.isOk() ? response.getGiftBags() : null;
	}
	
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		giftBagAdapter.notifyDataSetChanged();
		updateSkin();
	}
	
	private void updateSkin() {
	}

}
