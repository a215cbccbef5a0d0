/*
 * Shows a paged list of color ringtones for a category or topic id taken from the fragment
 * arguments, and lets the user use or order one. Loading runs on the background handler, keyed by
 * message codes (257 first page, 258 next page, 259 classify lookup, 260 order), and results come
 * back to the UI handler as other codes (513, 514, 521, 531, 532, 533). Before a page is posted,
 * each remote item is matched by id against the user's current ringtones to set its order state
 * and color source. setupViews must run before any loading or display call, because it assigns the
 * views and adapter they use. A broadcast receiver and a play-state listener, registered in
 * setupViews and removed in onDestroyView, keep the play, download and order state of the
 * adapter's items in step with the rest of the app.
 */
package com.zaltatro.ringtone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.ringtone.KGRingtonePlaybackServiceUtil;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.adapter.ColorRingtoneAdapter;
import com.zaltatro.ringtone.dialog.PhoneVerifyDialog2;
import com.zaltatro.ringtone.model.RingtoneListResult;
import com.zaltatro.ringtone.network.RingtoneDataLoader;
import com.zaltatro.ringtone.util.CarrierUtil;
import com.zaltatro.ringtone.util.RingtonePrefs;
import com.zaltatro.ringtone.util.RingtoneUtils;
import com.zaltatro.ringtone.model.ClassifyItem;
import com.zaltatro.ringtone.network.RingtoneListData;
import com.zaltatro.ringtone.model.ColorRingtone;
import com.zaltatro.ringtone.model.OrderResponse;
import com.zaltatro.ringtone.model.ClassifyResult;
import com.zaltatro.ringtone.protocol.RingtoneListRequest;
import com.zaltatro.ringtone.widget.XXListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 彩铃分类列表界面
public class ColorRingListFragment extends RingtoneBaseFragment implements
		AbsListView.OnScrollListener, XXListView.PageLoadListener
{
	private XXListView listView;
	private ColorRingtoneAdapter adapter;
	/**
	 * Result of the latest background load; it is reset to null at the start of every background
	 * message, so a failed load leaves it null and takes the empty or 531 path.
	 */
	private List<ColorRingtone> ringtones = null;
	/**
	 * 1-based page sent to the server; message 257 forces it to 1, and loadPage derives it from
	 * the adapter's item count.
	 */
	private int pageIndex = 0;
	private final int pageSize = 20;// 每页显示20项

	private View refreshLayout;
	private Button refreshButton;
	private RelativeLayout titleBar;
	private View loadingBar;
	private Date date;
	/**
	 * Set from the next-page value of the last load and returned by hasMoreData, so the list view
	 * stops asking for pages once it is false.
	 */
	private boolean hasMore = true;
	/**
	 * Set by the subscription-success broadcast; onFragmentResume re-renders the list and clears
	 * it, but only once the adapter exists.
	 */
	private boolean needRefresh;// 是否需要刷新列表

	private final String keyword = null;
	private final String defaultKeyword = "";

	private RingtonePlaybackReceiver playbackReceiver = null;
	/**
	 * Chooses the topic loader instead of the category loader for both the first page and later
	 * pages.
	 */
	private boolean fromSelectedTopics;// 标记是不是来自 精选专辑界面
	
	/**
	 * Adapter position of the item last tapped; the confirm dialog's submit callback gets no
	 * position, so it reads this field. Stays -1 until the first tap.
	 */
	private int selectedPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ring_classify_pack_layout,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Order matters: showLoading uses refreshLayout, listView and loadingBar assigned in
		// setupViews, and reload only queues message 257 for the background handler.
		if (isAdded())
		{
			setupViews();
		}
		showLoading();
		reload();// 加载数据
	}

	@Override
	public void onDestroyView()
	{
		// Playback is released and the receiver and listener are removed before super, so later
		// broadcasts or play-state callbacks do not touch the adapter after the views are gone.
		KGRingtonePlaybackServiceUtil.releaseRingtone();
		if (playbackReceiver != null)
		{
			BroadcastHelper.unregisterReceiver(playbackReceiver);
			playbackReceiver = null;
		}
		KGRingtonePlaybackServiceUtil.removeRingtonePlayStateListener(playstateListener);
		super.onDestroyView();
	}

	private void setupViews()
	{
		if (isAdded())
		{
			// Arguments read: "chartname" only if present, "ctId" as an int (Bundle returns 0 when
			// absent), and the topics flag (false when absent).
			Bundle args = getArguments();
			if (args.containsKey("chartname"))
			{
				chartname = args.getString("chartname");
			}

			ctId = args.getInt("ctId");
			if (LogUtil.DEBUG)
			{
				LogUtil.log(
						"jdoe_jump2ColorRingListFragment",
						"name: " + chartname + ""
								+ ctId + "; success");
			}
			
			fromSelectedTopics = args.getBoolean(
					"isFromSelectedTopicsFragment");
		}

		initTitleBar();

		adapter = new ColorRingtoneAdapter(mBaseActivity);
		adapter.setMainHandler(mUiHandler);
		adapter.setSecondaryHandler(mBackgroundHandler);
		adapter.setFragment(this);
		// Both callbacks record the tapped position first, so the order request or the
		// verification dialog can find the item later.
		adapter.setActionListener(new ColorRingtoneAdapter.OnRingtoneActionListener()
		{
			@Override
			public void onUseClicked(int position)
			{
				// Because && binds tighter than ||, this reads as: the cached-carrier check, or
				// else a saved phone number and a saved SMS code together. When it holds, the
				// order goes straight to the background as message 260; otherwise the user must
				// verify first.
				if (!CarrierUtil.getCachedCarrier(mBaseActivity).equals(
						"")
						|| !TextUtils.isEmpty(RingtonePrefs
								.getCmmPhoneNum(mBaseActivity))
						&& !TextUtils.isEmpty(RingtonePrefs
								.getCmmSmsCode(mBaseActivity)))
				{
					showLoadingDialog();
					Message m = Message.obtain();
					m.what = 260;
					m.arg1 = position;
					selectedPosition = position;
					sendBackgroundMessage(m);
				}
				else
				{
					selectedPosition = position;
					showConfirmDialog();
				}
			}

			@Override
			public void onOrderClicked(int postion)
			{
				selectedPosition = postion;
				showConfirmDialog();
			}
		});

		titleBar = (RelativeLayout) findViewById(R.id.common_title_bar);
		titleBar.setVisibility(RelativeLayout.VISIBLE);

		listView = (XXListView) findViewById(R.id.besthot_listview);
		listView.setOnPageLoadListener(this);
		// The list view starts at page 1, matching the first page that message 257 loads.
		listView.setPageIndex(1);

		refreshLayout = findViewById(R.id.refresh_layout);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(refreshClickListener);

		loadingBar = findViewById(R.id.loading_bar);

		listView.setPageSize(pageSize);
		listView.setAdapter(adapter);

		// Reads the stored recommend time into the reused Date instance; see getDate.
		date = getDate();

		// The receiver below tells these actions apart by comparing the intent action string.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.android.boss.ringtone.load_play");
		filter.addAction("com.zaltatro.android.boss.ringtone.load_down");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.zaltatro.android.boss.setting_down_load_completion");
		filter.addAction("com.zaltatro.android.action.ringtone_sub_success");
		filter.addAction("com.zaltatro.android.boss.manager_delete_color_ringtone_message");
		filter.addAction("com.zaltatro.android.action.playback_service_initialized");
		// The receiver is created only once and then reused, so unregistering it in onDestroyView
		// removes the same instance that was registered here.
		if (playbackReceiver == null)
			playbackReceiver = new RingtonePlaybackReceiver();
		BroadcastHelper.registerReceiver(playbackReceiver, filter);

		// Paired with the removal in onDestroyView; the service-initialized broadcast adds it
		// again.
		KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
	}

	private void initTitleBar()
	{
		enableTitleDelegate();
		initDelegates();

		getTitleDelegate().setTitle(chartname);
		getTitleDelegate().setBackVisible(false);
		getTitleDelegate().setTitleClickable(true);
		// Tapping the title scrolls back to the first row, and does nothing while the list is
		// empty.
		getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener()
		{
			@Override
			public void onTitleClick(View view)
			{
				if ((listView != null) && (listView.getCount() > 0))
					listView.setSelection(0);
			}
		});
	}

	private Date getDate()
	{
		// Keeps the same Date object and only resets its time in milliseconds from the stored
		// preference, so any holder of the returned reference sees the update.
		long oldDate = RingtonePrefs.getRecommendDate(mBaseActivity);
		if (date == null){
			date = new Date(oldDate);
		}
		else {
			date.setTime(oldDate);
		}
		return date;
	}

	/*** 显示界面 ***/

	/** 显示正在玩命加载界面 **/
	private void showLoading()
	{
		// In each of these three display states exactly one of the refresh panel, the list and the
		// loading bar is visible.
		refreshLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
	}

	/** 显示空界面 **/
	private void showEmpty()
	{
		refreshLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
	}

	/** 显示铃声列表 **/
	private void showList()
	{
		refreshLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
	}

	private void showConfirmDialog(){
		// The phone number and SMS code passed to onSubmit are not used here; submit re-sends
		// message 260 for selectedPosition. removeMessages(260) runs first, so repeated submits
		// leave a single pending order request.
		final PhoneVerifyDialog2 dialog = new PhoneVerifyDialog2(getActivity());
        dialog.setDialogTitle("");
		dialog.setListener(new PhoneVerifyDialog2.OnVerifyListener()
		{
			@Override
			public void onCancel() {}

			@Override
			public void onSubmit(String phoneNum, String smsCode)
			{
				showLoadingDialog();

				Message m = mBackgroundHandler.obtainMessage();
				m.what = 260;
				m.arg1 = selectedPosition;
				mBackgroundHandler.removeMessages(260);
				mBackgroundHandler.sendMessage(m);

			}
		});
		dialog.show();
	}

	private List<Ringtone> getLocalRingtones()
	{
		// Runs on the background thread from messages 257 and 258 and makes blocking loader calls.
		// It starts from an empty list, so the result is never null even when the query fails.
		List<Ringtone> localRingtones = new ArrayList<Ringtone>();
		RingtoneListResult listResult = new RingtoneDataLoader().queryUserRingtones(
				mBaseActivity, CarrierUtil.getCachedCarrier(mBaseActivity));// 获取线上设置铃声
		if (listResult != null && listResult.getRingtones() != null)
		{
			localRingtones = listResult.getRingtones();
		}

		// Under this carrier condition, ringtones from the user's own library are added, but only
		// when the library-state query succeeds and reports STATUS_ON.
		if (CarrierUtil.getCachedCarrier(mBaseActivity).equals(
				""))
		{
			OrderResponse result = new RingtoneDataLoader()
					.queryUncLibraryState(mBaseActivity, CarrierUtil.getCachedCarrier(mBaseActivity));
			if (result != null && result.isSuccess()
					&& result.getStatus() == OrderResponse.STATUS_ON)
			{
				localRingtones.addAll(new RingtoneDataLoader().queryUncOwnRingtones(
						mBaseActivity,
						CarrierUtil.getCachedCarrier(mBaseActivity)));
			}
		}
		return localRingtones;
	}

	/*** 消息响应(主线程) ***/

	@Override
	protected void handleUiMessage(Message msg)
	{
		super.handleUiMessage(msg);

		switch (msg.what)
		{
		// These codes only reset the progress-bar text in the list footer.
		case 515:
			listView.setProggressBarVisible("");
			break;
		case 516:
			listView.setProggressBarVisible("");
			break;
		case 513:// 显示铃声列表
			@SuppressWarnings("unchecked")
			List<ColorRingtone> result = (List<ColorRingtone>) msg.obj;
			// First page: a non-empty result replaces all adapter items; an empty or null result
			// keeps the old items and only sets the footer text. The list is shown in both cases.
			if (result != null && result.size() > 0)
			{
				adapter.clearItems();
				adapter.appendItems(result);
				adapter.notifyDataSetChanged();
			}
			else
			{
				if (keyword != null)
					listView.setProggressBarVisible("没有找到相关铃声，换个关键词试试吧");
				else
					listView.setProggressBarVisible("");
			}
			showList();
			break;
		case 514:
			@SuppressWarnings("unchecked")
			List<ColorRingtone> nextPageResult = (List<ColorRingtone>) msg.obj;
			// Next page: items are appended to the existing list. The list scrolls to the top only
			// while the adapter holds at most one page: with 20 items it jumps to row 0, with 40
			// it keeps its position.
			if (nextPageResult != null && nextPageResult.size() > 0)
			{
				adapter.appendItems(nextPageResult);
			}
			listView.setProggressBarVisible(false);
			if (adapter.getCount() <= pageSize)
				listView.setSelection(0);
			adapter.notifyDataSetChanged();
			if (adapter.getCount() <= 0)
				showEmpty();
			if (adapter.getCount() > 0)
				showList();
			break;

		case 517:
			listView.setProggressBarVisible("");
			break;
		case 518:
			listView.setProggressBarVisible("");
			break;
		case 521:
			showEmpty();
			break;

		// Sent once the playback service has started, so the play status of the current items is
		// applied again.
		case 530:
			handlePlayerStatus(adapter.getItems(), adapter);
			break;

		case 531:
			listView.setProggressBarVisible(false);
			break;
		// Posted by loadRankedRingtones after it has replaced ctId, so page 1 loads for the new
		// category.
		case 532:
			reload();
			break;	

		// Result of order message 260, with arg1 holding the item position. On success the item is
		// stored as the current color ringtone, other screens are told through a broadcast, and a
		// statistics event is posted. With no response, network availability decides which message
		// is shown.
		case 533://订购/试听
			dismissLoadingDialog();
			if(msg.obj != null && (msg.obj instanceof OrderResponse)){
				OrderResponse result1 = (OrderResponse) msg.obj;
				if(result1.isSuccess()){
					RingtoneInfo ringtone = Ringtone.toRingtoneInfo(adapter.getItems().get(
							msg.arg1));
					RingtonePrefs.setColorRingtone(getContext(), ringtone);
					adapter.notifyDataSetChanged();
					RingtoneUtils.showToastWithDuration(getContext(), "", 0);
					BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.android.boss.color_manage_state"));
					
					String CTTag = "";
					if(CarrierUtil.getCachedCarrier(getContext()).equals("")){
						CTTag = "";
					}else if(CarrierUtil.getCachedCarrier(getContext()).equals("")){
						CTTag = "";
					}
					StatisticsManager.post(new StatisticsEvent(getContext(), StatisticsKeys.COLOR_RINGTONE_ORDER)
											.setIvar1(CTTag));
					
				}else{
					RingtoneUtils.showToastWithDuration(getContext(), "", 0);
				}
			}else{
				if(!NetworkUtils.isNetworkAvailable(getContext())){
					RingtoneUtils.showToastWithDuration(getContext(), "", 0);
				}else{
					showMsg("");
				}
			}
			break;
		}
	}

	/*** 消息响应(副线程) ***/

	@Override
	protected void handleBackgroundMessage(Message msg)
	{
		// Clearing the shared field at the start of each message keeps an earlier page from being
		// posted again when this load fails.
		ringtones = null;
		String nextPageParam = null;
		switch (msg.what)
		{
		case 260:

			int position = msg.arg1;
			OrderResponse result = null;
			// The item is read from the adapter's list on the background thread, using the
			// position captured when it was tapped.
			ColorRingtone ringtone = adapter.getItems().get(
					position);
			if (CarrierUtil.getCachedCarrier(mBaseActivity).equals(
					""))
			{
				// Items with color source 2 go through the own-ringtone call; all others are set
				// by id together with the phone number stored in prefs.
				if (ringtone.getColorSource() == 2)
				{
					result = new RingtoneDataLoader().setUncOwnRingtone(mBaseActivity, CarrierUtil.getCachedCarrier(mBaseActivity), ringtone);
				}
				else
				{
					result = new RingtoneDataLoader().setColorRingtone(mBaseActivity, CarrierUtil.getCachedCarrier(mBaseActivity), ringtone.getId(), RingtonePrefs.getCtmPhoneNum(mBaseActivity));
				}
			}
			else
			{
				result = new RingtoneDataLoader().setColorRingtone(mBaseActivity, CarrierUtil.getCachedCarrier(mBaseActivity), ringtone.getId(), RingtonePrefs.getCtmPhoneNum(mBaseActivity));
			}
			
			// On this carrier and result-code combination the user is asked to verify again on the
			// UI thread; every other outcome, including a null result, goes to 533 with the
			// original position.
			if(CarrierUtil.getCachedCarrier(mBaseActivity).equals("") && result != null && result.getResCode().equals("")){
				mUiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						dismissLoadingDialog();
						showConfirmDialog();
					}
				});
				
			}else{
				
				Message msg1 = new Message();
				msg1.what = 533;
				msg1.obj = result;
				msg1.arg1 = msg.arg1;
				sendUiMessage(msg1);
			}
			break;
			
		case 257:
			// A fresh load always starts again from page 1, whatever page the list had reached.
			pageIndex = 1;
			RingtoneListData ret = null;
			if (!fromSelectedTopics)
			{
				ret = RingtoneDataLoader.loadCategoryRingtones(getContext(), CarrierUtil
						.getCachedCarrier(getContext()), ctId, pageIndex);
			}
			else
			{
				ret = RingtoneDataLoader.loadTopicRingtones(getContext(), CarrierUtil.getCachedCarrier(getContext()), ctId, pageIndex);
			}
			
			if (ret != null)
			{
				ringtones = ret.ringtones;
				nextPageParam = ret.nextPage;
			}

			List<Ringtone> localRingtones = getLocalRingtones();

			// A missing or empty next-page value, or the literal text "null", marks the last page.
			if (TextUtils.isEmpty(nextPageParam) || nextPageParam.equals("null"))
				hasMore = false;
			else
				hasMore = true;

			waitForFragmentFirstStart();
			if (ringtones != null)
			{
				//与本地比对设置订购标志
				if(localRingtones != null){
					
					// Each remote item is checked against every local one; the first id match
					// marks it ordered and copies its color source. Example: 20 remote and 5 local
					// items need at most 100 comparisons.
					for (ColorRingtone remoteRingtone : ringtones){
						
						for(Ringtone localRingtone : localRingtones){
							
							if(localRingtone.getId() != null && remoteRingtone.getId() != null && localRingtone.getId().equals(remoteRingtone.getId())){
								remoteRingtone.setOrderState(1);
								remoteRingtone.setColorSource(localRingtone.getColorSource());
								break;
							}
						}
					}
				}
				
				sendUiMessage(mUiHandler.obtainMessage(513,
						ringtones));
			}
			else
				mUiHandler.sendEmptyMessage(521);

			break;
		case 258:
			// With no network, or when the load returns nothing, 531 only hides the footer
			// progress bar and the items already shown stay.
			if (RingtoneUtils.isNetworkAvailable(mBaseActivity))
			{
				if (!fromSelectedTopics)
				{
					// pageIndex here is the value loadPage computed just before it sent 258.
					ret = RingtoneDataLoader.loadCategoryRingtones(getContext(), CarrierUtil.getCachedCarrier(getContext()), ctId, pageIndex);
				}
				else
				{
					ret = RingtoneDataLoader.loadTopicRingtones(getContext(), CarrierUtil.getCachedCarrier(getContext()), ctId, pageIndex);
				}
				if (ret != null)
				{
					ringtones = ret.ringtones;
					nextPageParam = ret.nextPage;
				}

				if (TextUtils.isEmpty(nextPageParam)||nextPageParam.equals("null"))
					hasMore = false;
				else
					hasMore = true;

				List<Ringtone> localR = getLocalRingtones();

				if (ringtones != null)
				{

					// 与本地比对设置订购标志
					if (localR != null)
					{

						for (ColorRingtone remoteR : ringtones)
						{

							for (Ringtone localR1 : localR)
							{

								if (localR1.getId() != null
										&& remoteR.getId() != null
										&& localR1.getId().equals(
												remoteR.getId()))
								{
									remoteR.setOrderState(1);
									remoteR.setColorSource(localR1
											.getColorSource());//同步更新列表里点歌状态
									break;
								}
							}
						}
					}
					sendUiMessage(mUiHandler
							.obtainMessage(514, ringtones));
				}
				else
					sendEmptyUiMessage(531);
			}
			else
				sendEmptyUiMessage(531);
			break;
		case 259:
			try
            {
				// Any exception is logged and swallowed, so a failed lookup does not stop the
				// background handler.
				loadRankedRingtones();
			}
            catch (Exception e)
            {
				LogUtil.traceError();
				e.printStackTrace();
			}
			break;
		}
	}
	
	// 加载分类列表，按序号排序后取第8个分类重新加载
	private void loadRankedRingtones()
	{
		// Asks for the first 20 classify items, sorts them by sort index, and when there are more
		// than 7 takes the eighth (index 7) as the new category before posting 532. With 7 or
		// fewer items nothing is posted and the loading view stays.
		if (!NetworkUtils.isNetworkAvailable(getActivity()))
			sendEmptyUiMessage(521);
		else {
			ClassifyResult page = new RingtoneListRequest().requestClassify(
					getActivity(), 1, 20, CarrierUtil.getCachedCarrier(getActivity()));
			if (page != null)
			{
				List<ClassifyItem> items = page.getItems();
				if (items != null)
				{
					//按序号排序
					for (int i = 0; i < items.size() - 1; i++)
					{
						for (int j = i+1; j < items.size(); j++)
						{
							int rank_i = items.get(i).getSortIndex();
							int rank_j = items.get(j).getSortIndex();
							ClassifyItem tempInfo = items.get(j);
							if (rank_i > rank_j)
							{
								items.set(j,items.get(i));
								items.set(i,tempInfo);
							}
						}
					}
				}
			}
			else
			{
				sendEmptyUiMessage(521);
			}

			// A null page already sent 521 above; a page without an item list sends it here.
			if (page != null && page.getItems() == null)
			{
				sendEmptyUiMessage(521);
			}
			else if (page != null)
			{
				if(page.getItems().size() > 7){
					ClassifyItem item = page.getItems().get(7);
					ctId = item.getCtId();
					ctgType = item.getCtgType();
				
					sendEmptyUiMessage(532);
				}
			}
			
		}
	}

	
	// 刷新按钮点击事件
	private final View.OnClickListener refreshClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v){
			
			// Click tracking is wrapped so that any Throwable from the collector cannot stop the
			// refresh below.
			try {
				/***** 代码插桩劫持 *****/
				DataCollector.getInstance().trackClick(v);
			} catch (Throwable e) {
			}
			onRefreshClick(v);
			
		}
		
		public void onRefreshClick(View v)
		{
			// 无网络
			if(!UserEnvironment.isOnline()){
				// Offline shows only a tip. Online sends 12546, switches to the loading view, and
				// then reloads page 1 through 257.
				NetworkUtils.showNoNetworkTip(getActivity());
			} else {
				sendEmptyBackgroundMessage(12546);
				showLoading();
				// 既然刚刷新, 取消息列表
				sendEmptyBackgroundMessage(257);
			}
		}
	};

	public void reload()
	{
		loadData();
	}

	public void loadData()
	{
		sendEmptyBackgroundMessage(257);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void loadPage(int pageSize, int pageIndex)
	{
		listView.setProggressBarVisible(true);
		// The pageIndex argument is ignored; the next page comes from the items already shown.
		// Example: 40 items / 20 + 1 = page 3, and 45 items also gives 3 because of integer
		// division.
		this.pageIndex = adapter.getCount() / pageSize + 1;
		listView.setPageIndex(this.pageIndex);
		sendEmptyBackgroundMessage(258);
	}

	@Override
	public boolean hasMoreData()
	{
		return hasMore;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onFragmentResume()
	{
		super.onFragmentResume();
		if (needRefresh)
		{
			if(adapter!=null){
				adapter.notifyDataSetChanged();
				needRefresh = false;
			}
		}
		refreshPlayState();
	}

	@Override
	public void onFragmentPause()
	{
		super.onFragmentPause();
		// Leaving the screen pauses the preview, then the item states are reset to match the
		// service.
		KGRingtonePlaybackServiceUtil.pauseRingtone();
		refreshPlayState();
	}

	public void refreshPlayState()
	{
		// 取正在播放的铃声的ID, 找到UI界面的那个铃声改回他原来的状态
		if (adapter != null)
		{
			// Finds the adapter item whose id matches the service's current ringtone. If the
			// service says that item is its data source, every row stops and the item gets status
			// 6; otherwise a found item is set to 0. A null id or an empty adapter only triggers a
			// redraw.
			String currentPlayingKGRingId = KGRingtonePlaybackServiceUtil
					.getRingtoneId();
			Ringtone ringtone = null;
			if (currentPlayingKGRingId != null && adapter.getCount() > 0)
			{
				for (ColorRingtone vRingtone : adapter.getItems())
				{
					if (currentPlayingKGRingId.equals(vRingtone.getId()))
					{
						ringtone = vRingtone;
						break;
					}
				}
				if (KGRingtonePlaybackServiceUtil
						.isRingtoneEqualsDataSource(ringtone))
				{
					adapter.stopAllPlaying();
					if (ringtone != null) {
						ringtone
								.setPlayStatus(6);
					}
				}
				else if (ringtone != null)
					ringtone
							.setPlayStatus(0);
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 用于接收播放状态的监听集合的内部类
	private class RingtonePlaybackReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Every branch below changes the adapter's own item objects in place and then redraws
			// the list.
			List<ColorRingtone> ringtones = adapter.getItems();
			if (action != null
					&& intent.getAction().equals(
							"com.zaltatro.android.boss.ringtone.load_play"))
			{
				Bundle pBundle = intent.getExtras();
				Ringtone playRingtone = (Ringtone) pBundle
						.getSerializable("com.zaltatro.android.ringtone.play_state");
				// The matching item takes the reported play status and every other item is set to
				// 0. When both the item and the report are already at status 2, it returns early
				// without redrawing.
				if (playRingtone != null)
				{
					for (Ringtone ringtone : ringtones)
					{
						if (playRingtone.getId().equals(
								ringtone.getId()))
						{
							if (ringtone
									.getPlayStatus() == 2
									&& playRingtone
											.getPlayStatus() == 2)
								return;
							ringtone
									.setPlayStatus(playRingtone
											.getPlayStatus());
						}
						else
							ringtone
									.setPlayStatus(0);
					}
					adapter.notifyDataSetChanged();
				}
			}
			if (action != null
					&& intent.getAction().equals(
							"com.zaltatro.android.boss.ringtone.load_down"))
			{
				Bundle pBundle = intent.getExtras();
				Ringtone downloadRingtone = (Ringtone) pBundle
						.getSerializable("com.zaltatro.android.ringtone.down_state");
				if (downloadRingtone != null)
				{
					for (Ringtone ringtone : ringtones)
					{
						// Only the first matching item is updated; status 12 also shows a long
						// cache-failure toast.
						if (downloadRingtone.getId().equals(
								ringtone.getId()))
						{
							ringtone
									.setDownloadStatus(downloadRingtone.getDownloadStatus());

							// 缓存失败时toast提示
							if (downloadRingtone
									.getDownloadStatus() == 12)
							{
								RingtoneUtils
										.showToastWithDuration(mBaseActivity,
												mBaseActivity
														.getString(R.string.music_cache_failed),
												Toast.LENGTH_LONG);
							}
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
			
			if (action != null
					&& intent.getAction().equals("com.zaltatro.android.action.ringtone_sub_success"))
			{
				//刷新订购状态
				String id = intent.getStringExtra("rbtID");
				// Marks the subscribed item as ordered, with its color source taken from the extra
				// (default 1), and sets needRefresh so the list is redrawn again on resume.
				if(!TextUtils.isEmpty(id) && ringtones != null){
					
					needRefresh = true;
					
					for(ColorRingtone ringtone : ringtones){
						
						if(ringtone.getId() != null && ringtone.getId().equals(id)){
							ringtone.setOrderState(1);
							ringtone.setColorSource(intent.getIntExtra("colorSource", 1));
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			
			// Once the playback service reports it has started, the listener is added again and
			// 530 re-applies the play states on the UI thread.
			if(action.equals("com.zaltatro.android.action.playback_service_initialized")) {
				KGRingtonePlaybackServiceUtil.addRingtonePlayStateListener(playstateListener);
				Message message = mUiHandler
						.obtainMessage(530);
				sendUiMessage(message);
			}
			else if(action.equals("com.zaltatro.android.boss.manager_delete_color_ringtone_message")) {
				//刷新订购状态
				String id = intent.getStringExtra("deletedID");
				if(!TextUtils.isEmpty(id) && ringtones != null){
					
					for(ColorRingtone ringtone : ringtones){
						
						if(ringtone.getId() != null && ringtone.getId().equals(id)){
							// Deletion clears only the order state; the color source set earlier
							// is kept.
							ringtone.setOrderState(0);//只修改订购状态，不去修改使用状态
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onSkinColorChanged(){
		
		super.onSkinColorChanged();
		// A skin change redraws the rows so they pick up the new colors.
		if(adapter != null)adapter.notifyDataSetChanged();
	}

}
