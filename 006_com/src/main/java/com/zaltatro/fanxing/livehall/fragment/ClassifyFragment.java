/*
 * Shows a page of live-hall categories and opens a detail page when one is picked. onCreateView
 * finds the views, onViewCreated creates the handler and data helper and registers the network
 * receiver, and onActivityCreated then asks for data; that order is needed because
 * requestClassifyData posts to the handler. Loading, result and failure steps all pass through
 * ClassifyHandler, which fills classifyItems and rebuilds the sections. The "精选" section uses a
 * fixed layout bound by item id, and every other section is a GridView. Clicks in both kinds put
 * type name, id, title, enter-room event id and a filter flag into a Bundle, then open
 * ClassifyDetailFragment through parentFragment when set, or through this fragment otherwise.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.livehall.adapter.LiveClassifyDetailAdapter;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.logic.datahelper.ClassifyDataHelper;
import com.zaltatro.fanxing.pro.imp.classify.Province;
import com.zaltatro.fanxing.statistics.AppConstants;
import com.zaltatro.fanxing.statistics.RecognizeStats;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.AreaPrefs;
import com.zaltatro.fanxing.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends DelegateFragment
{
	private static final String TAG = ClassifyFragment.class.getSimpleName();
	/**
	 * Created in initHelpers and shared with the data helper; it carries the load, result, failure
	 * and notice steps as messages.
	 */
	private ClassifyHandler handler;
	private TextView refreshButton;
	private ClassifyDataHelper dataHelper;
	private LinearLayout classifyContainer;
	/**
	 * Cleared and refilled by message 258, and read by buildClassifyViews. While it is empty,
	 * requestClassifyData schedules a load.
	 */
	private List<LiveClassifyItem> classifyItems = new ArrayList();
	private LayoutInflater layoutInflater;
	private View noticeView;
	private TextView noticeText;
	private ImageViewCompat noticeImage;
	/**
	 * Shared by every GridView section. It reads the section's LiveClassifyItem from the grid's
	 * tag, which buildClassifyViews sets, and the clicked entry by position.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Log.i("tester", "onItemClick");
			LiveClassifyItem classifyItem = (LiveClassifyItem)parent.getTag();
			Bundle bundle = new Bundle();
			String enterRoomEventId = "";
			// The last entry of the area section opens the full area list
			if ((classifyItem.typeName.equals("地区")) && (position == -1 + classifyItem.items.size()))
			{
				// The parent's navigation wins when setParentFragment supplied one. The return
				// stops this fragment from also opening the page.
				if (ClassifyFragment.this.parentFragment != null)
				{
					ClassifyFragment.this.parentFragment.startFragment(ClassifyAllAreaFragment.class, null);
					return;
				}
				ClassifyFragment.this.startFragment(ClassifyAllAreaFragment.class, null);
				return;
			}
			// Example: a "星级" entry with id 2 ends with EXTRA_HAVE_FILTER true, enter-room id
			// fx_click_hotstarpage_room and report event AppConstants.EVENT_STAR_HOT.
			bundle.putString("EXTRA_TYPE_NAME", classifyItem.typeName);
			bundle.putInt("EXTRA_TYPE_ID", ((LiveClassifyItem.ItemName)classifyItem.items.get(position)).id);
			bundle.putString("EXTRA_TITLE", ((LiveClassifyItem.ItemName)classifyItem.items.get(position)).title);
			String eventId = "";
			int itemId = ((LiveClassifyItem.ItemName)classifyItem.items.get(position)).id;
			if (classifyItem.typeName.equals("地区"))
			{
				// An area entry's data must be a Province, or this cast throws ClassCastException.
				Province province = (Province)((LiveClassifyItem.ItemName)classifyItem.items.get(position)).getData();
				bundle.putInt("EXTRA_POSITIONID", province.getAreaPosition());
				bundle.putInt("EXTRA_AREACODE", province.getAreaCode());
				bundle.putBoolean("EXTRA_HAVE_FILTER", true);
				// Area clicks leave eventId empty, so nothing is reported at the end.
				enterRoomEventId = "fx_click_areapage_room";
			}
			else if (classifyItem.typeName.equals("星级"))
			{
				bundle.putBoolean("EXTRA_HAVE_FILTER", true);
				// Ids outside 1–4 still open the detail page with the filter flag, but with empty
				// event ids.
				switch (itemId)
				{
				default: 
					break;
				case 1: 
					enterRoomEventId = "fx_click_newstarpage_room";
					eventId = AppConstants.EVENT_STAR_NEW;
					break;
				case 2: 
					enterRoomEventId = "fx_click_hotstarpage_room";
					eventId = AppConstants.EVENT_STAR_HOT;
					break;
				case 3: 
					enterRoomEventId = "fx_click_hugestarpage_room";
					eventId = AppConstants.EVENT_STAR_HUGE;
					break;
				case 4: 
					enterRoomEventId = "fx_click_superstarpage_room";
					eventId = AppConstants.EVENT_STAR_SUPER;
					break;
				}
			}
			else if (classifyItem.typeName.equals("精选"))
			{
				// Only ids 3 and 6 get the filter. Id 6 has no case below, so it reports nothing.
				if ((itemId == 3) || (itemId == 6)) {
					bundle.putBoolean("EXTRA_HAVE_FILTER", true);
				}
				switch (itemId)
				{
				default: 
					break;
				case 1: 
					eventId = AppConstants.EVENT_CATEGORY_GOOD_VOICE;
					break;
				case 2: 
					eventId = AppConstants.EVENT_CATEGORY_GODDESS;
					break;
				case 3: 
					eventId = AppConstants.EVENT_CATEGORY_NEW_VOICE;
					break;
				case 4: 
					eventId = AppConstants.EVENT_CATEGORY_TALENT;
					break;
				case 5: 
					eventId = AppConstants.EVENT_CATEGORY_EMOTION;
					break;
				}
			}
			else if (classifyItem.typeName.equals("表演风格"))
			{
				// This section sets no filter flag. Only ids 13–20 get event ids.
				switch (itemId)
				{
				default: 
					break;
				case 13: 
					enterRoomEventId = "fx_click_supersingerpage_room";
					eventId = "fx_click_home_category_supersinger";
					break;
				case 14: 
					enterRoomEventId = "fx_click_instrumentsingerpage_room";
					eventId = "fx_click_home_category_instrument";
					break;
				case 15: 
					enterRoomEventId = "fx_click_hotmcpage_room";
					eventId = "fx_click_home_category_supermc";
					break;
				case 16: 
					enterRoomEventId = "fx_click_emotiontalkpage_room";
					eventId = "fx_click_home_category_motiontalk";
					break;
				case 17: 
					enterRoomEventId = "fx_click_radiopage_room";
					eventId = "fx_click_home_category_nj";
					break;
				case 18: 
					enterRoomEventId = "fx_click_funnypage_room";
					eventId = "fx_click_home_category_funny";
					break;
				case 19: 
					enterRoomEventId = "fx_click_topgodvoicepage_room";
					eventId = "fx_click_home_category_sound";
					break;
				case 20: 
					enterRoomEventId = "fx_click_teenidolpage_room";
					eventId = "fx_click_home_category_idol";
					break;
				}
			}
			// Sections with no matching case still put an empty enter-room id.
			bundle.putString("EXTRA_ENTER_ROOM_EVENT_ID", enterRoomEventId);
			if (ClassifyFragment.this.parentFragment != null) {
				ClassifyFragment.this.parentFragment.startFragment(ClassifyDetailFragment.class, bundle);
			} else {
				ClassifyFragment.this.startFragment(ClassifyDetailFragment.class, bundle);
			}
			// The report runs after navigation and only when a case above chose an event.
			if (!TextUtils.isEmpty(eventId)) {
				UmsReporter.reportEvent(ClassifyFragment.this.getActivity(), eventId);
			}
		}
	};
	/**
	 * Holds the title bar that initTitleBar inflates.
	 */
	private LinearLayout topContainer;
	private View loadingView;
	/**
	 * Placeholder area section added by buildClassifyViews when no area data is present; message
	 * 306 removes it.
	 */
	private View areaItemView;
	private View areaLoadingView;
	/**
	 * Connectivity broadcasts are registered too, but only the custom net-mode action passes the
	 * check below.
	 */
	public BroadcastReceiver netChangeReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Logger.debug("tester", "receive");
			if ("com.zaltatro.android.action.net_mode_changed".equals(intent.getAction()))
			{
				// Dropping any pending 257 before sending one keeps a delayed load from running a
				// second time. The rebuild below redraws the current items at once, before new
				// data arrives.
				ClassifyFragment.this.handler.removeMessages(257);
				ClassifyFragment.this.handler.sendEmptyMessage(257);
				ClassifyFragment.this.buildClassifyViews();
			}
		}
	};
	private BaseFragment parentFragment;

	/**
	 * Ties each fixed view in the choice layout to its item by id; events are reported only
	 * when an item is clicked.
	 */
	private void bindChoiceItems(View view, LiveClassifyItem classifyItem)
	{
		try
		{
			view.setTag(classifyItem);
			View itemView = null;
			String keyValue = "";
			for (int index = 0; index < classifyItem.items.size(); index++)
			{
				LiveClassifyItem.ItemName itemName = (LiveClassifyItem.ItemName)classifyItem.items.get(index);
				itemView = null;
				keyValue = "";
				// Only ids 1–5 and 8 have a view in the choice layout, and any other id leaves
				// itemView null.
				switch (itemName.id)
				{
				default: 
					break;
				case 1: 
					itemView = view.findViewById(R.id.fx_goodvoice_text);
					keyValue = "fx_click_home_category_sound";
					break;
				case 2: 
					itemView = view.findViewById(R.id.fx_girl_text);
					keyValue = AppConstants.EVENT_CATEGORY_GODDESS;
					break;
				case 3: 
					itemView = view.findViewById(R.id.fx_newvoice_text);
					keyValue = AppConstants.EVENT_CATEGORY_NEW_VOICE;
					break;
				case 4: 
					itemView = view.findViewById(R.id.fx_art_text);
					keyValue = AppConstants.EVENT_CATEGORY_TALENT;
					break;
				case 5: 
					itemView = view.findViewById(R.id.fx_heart_text);
					keyValue = AppConstants.EVENT_CATEGORY_EMOTION;
					break;
				case 8: 
					itemView = view.findViewById(R.id.fx_hot_text);
					keyValue = "fx_click_home_category_hot";
					break;
				}
				// Items without a matching view in the choice layout are skipped
				if (itemView == null) {
					continue;
				}
				// The click listener reads the ItemName back from this tag.
				itemView.setTag(itemName);
				bindItemClick(itemView, classifyItem.typeName);
			}
		}
		catch (Exception exception)
		{
			// If any item throws, such as one with null items, the rest of the loop stops, so the
			// items after it stay unbound.
			exception.printStackTrace();
		}
	}

	/**
	 * The listener takes the ItemName from the clicked view's tag and chooses a string-resource
	 * title and events by id. Id 8 also replaces the captured typeName with "原创".
	 */
	private void bindItemClick(View itemView, final String typeName)
	{
		itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				LiveClassifyItem.ItemName itemName = (LiveClassifyItem.ItemName)clickedView.getTag();
				String eventId = "";
				String title = "";
				String name = typeName;
				String enterRoomEventId = "";
				switch (itemName.id)
				{
				default: 
					break;
				case 1: 
					eventId = "fx_click_home_category_sound";
					title = ClassifyFragment.this.getResources().getString(R.string.main_anchor_good_sound);
					enterRoomEventId = "fx_click_godvoicepage_room";
					break;
				case 2: 
					eventId = AppConstants.EVENT_CATEGORY_GODDESS;
					title = ClassifyFragment.this.getResources().getString(R.string.main_anchor_idol);
					enterRoomEventId = "fx_click_goddesspage_room";
					break;
				case 3: 
					eventId = AppConstants.EVENT_CATEGORY_NEW_VOICE;
					title = ClassifyFragment.this.getResources().getString(R.string.main_anchor_new_sound);
					enterRoomEventId = "fx_click_newguy_room";
					break;
				case 4: 
					eventId = AppConstants.EVENT_CATEGORY_TALENT;
					title = ClassifyFragment.this.getResources().getString(R.string.main_anchor_show);
					enterRoomEventId = "fx_click_talentpage_room";
					break;
				case 5: 
					eventId = AppConstants.EVENT_CATEGORY_EMOTION;
					title = ClassifyFragment.this.getResources().getString(R.string.main_anchor_mood);
					enterRoomEventId = "fx_click_emotionpage_room";
					break;
				case 8: 
					title = ClassifyFragment.this.getResources().getString(R.string.fx_main_music_king);
					eventId = "fx_click_home_singer";
					name = "原创";
					enterRoomEventId = "fx_click_originalpage_room";
					break;
				}
				// Unlike the grid listener, this one reports before it navigates.
				if (!TextUtils.isEmpty(eventId)) {
					UmsReporter.reportEvent(ClassifyFragment.this.getActivity(), eventId);
				}
				Bundle bundle = new Bundle();
				bundle.putString("EXTRA_TYPE_NAME", name);
				bundle.putInt("EXTRA_TYPE_ID", itemName.id);
				bundle.putString("EXTRA_TITLE", title);
				bundle.putString("EXTRA_ENTER_ROOM_EVENT_ID", enterRoomEventId);
				// bindChoiceItems binds no view for id 6, so on this path only id 3 gets the
				// filter.
				if ((itemName.id == 3) || (itemName.id == 6)) {
					bundle.putBoolean("EXTRA_HAVE_FILTER", true);
				}
				if (ClassifyFragment.this.parentFragment != null)
				{
					ClassifyFragment.this.parentFragment.startFragment(ClassifyDetailFragment.class, bundle);
					return;
				}
				ClassifyFragment.this.startFragment(ClassifyDetailFragment.class, bundle);
			}
		});
	}

	/**
	 * Rebuilds every section from classifyItems after removing the old views, and AreaPrefs.apply
	 * runs on the list first. Items whose list is null or empty add no section.
	 */
	private void buildClassifyViews()
	{
		boolean hasAreaData = false;
		this.classifyContainer.removeAllViews();
		AreaPrefs.apply(this.classifyItems);
		for (LiveClassifyItem item : classifyItems) {
			if (item.items != null && item.items.size() > 0) {
				View itemView = null;
				if (item.typeName.equals("精选"))
				{
					itemView = layoutInflater.inflate(R.layout.fx_live_classify_fragment_item_choice, null);
					((TextView) itemView.findViewById(R.id.fx_classify_item_title)).setText(item.typeName);
					bindChoiceItems(itemView, item);
				}
				else
				{
					Logger.debug("tester", "infalut");
					itemView = layoutInflater.inflate(R.layout.fx_live_classify_fragment_item, null);
					((TextView) itemView.findViewById(R.id.text)).setText(item.typeName);
					GridView gridView = (GridView) itemView.findViewById(R.id.gridview);
					// Set only when the area section has entries, because empty sections were
					// skipped above.
					if (item.typeName.equals("地区")) {
						hasAreaData = true;
					}
					gridView.setAdapter(new LiveClassifyDetailAdapter(item.items));
					gridView.setOnItemClickListener(this.itemClickListener);
					gridView.setTag(item);
				}
				if (itemView != null) {
					this.classifyContainer.addView(itemView);
				}
			}
		}
		if (hasAreaData) {
			return;
		}
		// No area data yet: show an area section with a loading indicator
		this.areaItemView = layoutInflater.inflate(R.layout.fx_live_classify_fragment_item, null);
		// Looked up inside the generic section layout. Visibility 0 is View.VISIBLE.
		this.areaLoadingView = this.areaItemView.findViewById(R.id.fx_livehall_classify_area_loading_view);
		this.areaLoadingView.setVisibility(0);
		((TextView)this.areaItemView.findViewById(R.id.text)).setText("地区");
		this.classifyContainer.addView(this.areaItemView);
	}

	/**
	 * Must run before requestClassifyData, which uses the handler. The data helper gets this same
	 * handler.
	 */
	private void initHelpers()
	{
		this.handler = new ClassifyHandler(this);
		this.dataHelper = new ClassifyDataHelper(getActivity(), this.handler);
	}

	private void initTitleBar(View view)
	{
		this.topContainer = ((LinearLayout)view.findViewById(R.id.fx_live_classify_top_container));
		View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.fx_common_title, null);
		// 0 is View.VISIBLE for both the title container and the status bar view.
		this.topContainer.setVisibility(0);
		view.findViewById(R.id.comm_statusbar_view).setVisibility(0);
		this.topContainer.addView(titleView);
		NetworkUtils.fitStatusBar(view.findViewById(R.id.comm_statusbar_view), getActivity(), true);
		enableTitleDelegate();
		getTitleDelegate().setTitle("分类");
		getTitleDelegate().setRightButtonVisible(false);
		getTitleDelegate().setBackButtonVisible(true);
	}

	/**
	 * Called from onViewCreated and paired with the unregister call in onDestroy.
	 */
	private void registerNetReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("com.zaltatro.android.action.net_mode_changed");
		BroadcastHelper.registerReceiver(this.netChangeReceiver, filter);
	}

	/**
	 * Loads only when no items are held. The 450 ms delay plus removeMessages merges close calls:
	 * calls at 0 ms and 100 ms leave one load, run at 550 ms.
	 */
	private void requestClassifyData()
	{
		if (this.classifyItems.size() == 0)
		{
			this.handler.removeMessages(257);
			this.handler.sendEmptyMessageDelayed(257, 450L);
		}
	}

	/**
	 * Does nothing if no placeholder was ever added.
	 */
	private void removeAreaLoading()
	{
		if (this.areaItemView != null) {
			this.classifyContainer.removeView(this.areaItemView);
		}
	}

	/**
	 * The notice ends with the given visibility, so 8 (GONE) hides it and 0 shows it. The refresh
	 * button appears only with the no-network image.
	 */
	private void showNotice(int visibility, String text, int imageId)
	{
		this.loadingView.setVisibility(8);
		this.noticeView.setVisibility(0);
		this.noticeText.setText(text);
		this.noticeImage.setImageResource(imageId);
		this.noticeView.setVisibility(visibility);
		if (imageId == R.drawable.fx_live_no_network)
		{
			this.refreshButton.setVisibility(0);
			return;
		}
		this.refreshButton.setVisibility(8);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Logger.info(TAG, "onActivityCreated");
		// The handler already exists here because onViewCreated ran first.
		requestClassifyData();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregisters the receiver added in registerNetReceiver.
		BroadcastHelper.unregisterReceiver(this.netChangeReceiver);
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Skips while the helper reports a request in flight. requestClassifyData also skips when
		// items are already held.
		if ((!hidden) && (!this.dataHelper.isRequesting())) {
			requestClassifyData();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Stored so the refresh click and the handler can reach a context; it is
		// replaced each time a view is created.
		layoutInflater = inflater;
		// Inflated without a parent; the fragment framework attaches the returned view.
		View rootView = inflater.inflate(R.layout.fx_live_classify_fragment, null);
		this.classifyContainer = ((LinearLayout)rootView.findViewById(R.id.fx_live_classify_container));
		this.noticeView = rootView.findViewById(R.id.fx_live_classify_notice);
		this.refreshButton = ((TextView)this.noticeView.findViewById(R.id.fx_click_refresh_btn));
		this.refreshButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// When layoutInflater is null, the network check is skipped and the load is
				// requested directly.
				if ((layoutInflater != null) && (!NetworkUtils.isNetworkAvailable(layoutInflater.getContext())))
				{
					ToastUtils.show(layoutInflater.getContext(), R.string.no_network_tip_toast);
					return;
				}
				ClassifyFragment.this.requestClassifyData();
			}
		});
		this.noticeText = ((TextView)this.noticeView.findViewById(R.id.fx_live_classify_notice_text));
		this.noticeImage = ((ImageViewCompat)this.noticeView.findViewById(R.id.fx_live_classify_notice_img));
		this.loadingView = rootView.findViewById(R.id.loading_view);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initHelpers();
		initTitleBar(view);
		registerNetReceiver();
	}

	public void setParentFragment(BaseFragment parentFragment)
	{
		this.parentFragment = parentFragment;
	}

	/**
	 * The weak reference keeps pending or delayed messages from holding the fragment. Messages are
	 * dropped once it is collected or no longer alive.
	 */
	static class ClassifyHandler
		extends Handler
	{
		private final WeakReference<ClassifyFragment> fragmentRef;

		public ClassifyHandler(ClassifyFragment fragment)
		{
			this.fragmentRef = new WeakReference(fragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			ClassifyFragment fragment = (ClassifyFragment)this.fragmentRef.get();
			if ((fragment == null) || (!fragment.isAlive())) {
				return;
			}
			switch (msg.what)
			{
			default: 
				return;
			// Message 258 carries a List in obj. The old items are cleared first, so a null or
			// empty list leaves classifyItems empty and shows the no-data notice.
			case 258: 
				fragment.loadingView.setVisibility(8);
				fragment.classifyItems.clear();
				List result = (List)msg.obj;
				if ((result != null) && (result.size() > 0))
				{
					// Visibility 8 hides the notice, so the image passed here is not seen.
					fragment.showNotice(8, "", R.drawable.fx_livehall_load_faild);
					fragment.classifyItems.addAll(result);
					fragment.buildClassifyViews();
				}
				else
				{
					fragment.showNotice(0, fragment.getString(R.string.no_data), R.drawable.fx_no_data);
				}
				Logger.debug("devuser", "看模块分类页加载成功");
				// Uses the stored inflater's context rather than the fragment's activity; this
				// relies on onCreateView having run at least once.
				RecognizeStats.reportSuccess(fragment.layoutInflater.getContext(), 100104);
				return;
			case 259: 
				fragment.loadingView.setVisibility(8);
				// On failure, a connected device gets the no-data notice. Otherwise it gets the
				// network-error notice, whose image brings up the refresh button.
				if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
					fragment.showNotice(0, fragment.getString(R.string.no_data), R.drawable.fx_no_data);
				} else {
					fragment.showNotice(0, fragment.getString(R.string.fx_network_error_tips), R.drawable.fx_live_no_network);
				}
				Logger.debug("devuser", "看模块分类页加载失败");
				RecognizeStats.reportFailure(fragment.layoutInflater.getContext(), 100104);
				return;
			// Shows the loading view, then either requests data or, without a network, hands off
			// to the helper's handleNoNetwork.
			case 257: 
				Logger.info(ClassifyFragment.TAG, "request:CLASSIFY_REFRESH_TYPE");
				fragment.loadingView.setVisibility(0);
				if (!NetworkUtils.isNetworkAvailable(fragment.getActivity()))
				{
					fragment.dataHelper.handleNoNetwork();
					return;
				}
				fragment.dataHelper.requestClassify();
				return;
			case 306: 
				// Message 306 drops the area placeholder section.
				fragment.removeAreaLoading();
				return;
			case 26: 
				// Messages 26 and 1111016 show notices only; showNotice also hides the loading
				// view.
				fragment.showNotice(0, fragment.getString(R.string.fx_no_service), R.drawable.fx_service_maintain);
				return;
			case 1111016: 
				fragment.showNotice(0, fragment.getString(R.string.fx_network_error_tips), R.drawable.fx_live_no_network);
				return;
			}
		}
	}
}
