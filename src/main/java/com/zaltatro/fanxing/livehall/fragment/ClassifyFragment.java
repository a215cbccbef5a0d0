/*
 * Shows the live hall's category page: one block per category from a data helper, each opening a
 * detail page when an entry is tapped. Loading runs through ClassifyHandler: loadClassifyData
 * posts message 257, which starts a load on the helper, and the handler (also given to the helper)
 * then gets 258 with a result list, 259 on failure, or codes that show a notice or drop the region
 * placeholder. A successful list is copied into classifyItems and drawn by renderClassifyList,
 * which binds each block's click handling. Lifecycle order matters: onCreateView stores the
 * inflater and views, onViewCreated creates the handler and helper and registers the receiver, and
 * onActivityCreated starts the first load.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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
import com.zaltatro.fanxing.analytics.EventReporter;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.DelegateFragment;
import com.zaltatro.fanxing.livehall.adapter.ClassifyDetailAdapter;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem.ItemName;
import com.zaltatro.fanxing.livehall.logic.datahelper.HallClassifyDataHelper;
import com.zaltatro.fanxing.pro.imp.classify.Province;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends DelegateFragment{
	private static final String TAG = ClassifyFragment.class.getSimpleName();
	private LinearLayout classifyContainer;
	private View noticeView;
	private TextView noticeText;
	private ImageViewCompat noticeImage;
	private TextView refreshButton;
	private View loadingView;
	private HallClassifyDataHelper dataHelper;
	/**
	 * Holds the last list drawn; loadClassifyData only requests data while it is empty, so an
	 * empty result lets later calls retry.
	 */
	private List<LiveClassifyItem> classifyItems = new ArrayList<LiveClassifyItem>();
	/**
	 * Held per instance; it is set again on each onCreateView.
	 */
	private LayoutInflater layoutInflater = null;
	/**
	 * Created in initLogic from onViewCreated, so code that posts to it, including the receiver,
	 * must run after that point.
	 */
	private ClassifyHandler handler;
	private LinearLayout topContainer;
	/**
	 * When set, every detail or region page is opened through this fragment instead of this one.
	 */
	private BaseFragment parentFragment;
	
	/**
	 * The placeholder region block added by renderClassifyList when no region block was drawn;
	 * message 306 removes it from the container.
	 */
	private View areaItemView;
	private View areaLoadingView;
	
	/** 网络恢复广播  */
	public BroadcastReceiver netModeReceiver;
	/**
	 * Static and holding the fragment only weakly, so queued messages do not keep a finished
	 * fragment alive; each message is dropped once the fragment is gone or no longer alive.
	 */
	static class ClassifyHandler extends Handler {
		private final WeakReference<ClassifyFragment> fragmentRef;
        public ClassifyHandler(ClassifyFragment fragment){
            this.fragmentRef=new WeakReference<ClassifyFragment>(fragment);
        }
		@Override
		public void handleMessage(Message msg) {
			ClassifyFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {//判断中断
                return;
            }
			switch (msg.what) {
			// When no network is available it calls load() on the helper, otherwise refresh(); in
			// both cases the loading view stays up until a 258 or 259 arrives.
			case 257:
				Logger.info(TAG,"request:CLASSIFY_REFRESH_TYPE");
				fragment.loadingView.setVisibility(View.VISIBLE);
				if(!NetworkUtils.isNetworkAvailable((fragment.getActivity()))){
					fragment.dataHelper.load();
				}else{
					fragment.dataHelper.refresh();			
				}
				break;
			case 258: // 刷新成功
				fragment.loadingView.setVisibility(View.GONE);
				// The list is cleared before the result is checked, so a null or empty result
				// leaves classifyItems empty and the next loadClassifyData call will request
				// again.
				fragment.classifyItems.clear();
				List<LiveClassifyItem> result = (List<LiveClassifyItem>) msg.obj;
				if (result != null && result.size() > 0) {
					// Passing GONE hides the notice; the text and image given are set but not
					// seen.
					fragment.showNotice(View.GONE, "", R.drawable.fx_livehall_load_faild);
					fragment.classifyItems.addAll(result);
					fragment.renderClassifyList();
				}else{
					fragment.showNotice(View.VISIBLE, fragment.getString(R.string.no_data),
							R.drawable.fx_no_data);
				}
				Logger.debug("Rinfon","看模块分类页加载成功");
				// Uses the stored inflater's context rather than the fragment, so it depends on
				// onCreateView having run at least once.
				EventReporter.reportSuccess(fragment.layoutInflater.getContext(),100104);
				break;
			// classifyItems is not cleared here, so blocks drawn by an earlier success stay on
			// screen under the notice.
			case 259: // 刷新失败
				fragment.loadingView.setVisibility(View.GONE);
				// The notice depends on the network state at the moment the failure arrives: with
				// a network it reads as "no data", without one it shows the network error and,
				// through showNotice, the refresh button.
				if(NetworkUtils.isNetworkAvailable((fragment.getActivity()))){
					fragment.showNotice(View.VISIBLE, fragment.getString(R.string.no_data),
							R.drawable.fx_no_data);
				}else{
					fragment.showNotice(View.VISIBLE, fragment.getString(R.string.fx_network_error_tips),
							R.drawable.fx_live_no_network);
				}
				Logger.debug("Rinfon","看模块分类页加载失败");
				EventReporter.reportFailure(fragment.layoutInflater.getContext(),100104);
				break;
			case 1111016: // 无网络
				fragment.showNotice(View.VISIBLE, fragment.getString(R.string.fx_network_error_tips),
						R.drawable.fx_live_no_network);
				break;
			case 26: // 服务器无响应
				fragment.showNotice(View.VISIBLE, fragment.getString(R.string.fx_no_service),
						R.drawable.fx_service_maintain);
				break;
				// Removes the placeholder region block, if one was added.
				case 306:
					fragment.removeAreaLoadingView();
					break;
			}
		}
	};
	 /**
	  * Shared by every grid block; the block's LiveClassifyItem is read back from the GridView tag
	  * set in renderClassifyList, so the position indexes that item's items list.
	  */
	 private AdapterView.OnItemClickListener itemClickListener =  new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("hked", "onItemClick");
	        	LiveClassifyItem classifyItem = (LiveClassifyItem)parent.getTag();
	        	Bundle bundle = new Bundle();
				String enterRoomEventId="";
	        	// In a "地区" block the last cell opens the full region list with no arguments
	        	// instead of a detail page; for example, with 6 region entries, position 5 does
	        	// this.
	        	if(classifyItem.typeName.equals("地区") && position == classifyItem.items.size() - 1){
					if(parentFragment != null)
		        		parentFragment.startFragment(ClassifyAllAreaFragment.class, null);
					else
		        		startFragment(ClassifyAllAreaFragment.class, null);
					
	        	}else{
		        	bundle.putString("EXTRA_TYPE_NAME", classifyItem.typeName);
		        	bundle.putInt("EXTRA_TYPE_ID",classifyItem.items.get(position).itemId);
		        	bundle.putString("EXTRA_TITLE",classifyItem.items.get(position).label);

					String eventId="";
					int typeId = classifyItem.items.get(position).itemId;
					if(classifyItem.typeName.equals("地区")){
						// Region entries carry a Province in their tag, which supplies the
						// position and area code passed on.
						Province ity = (Province)(classifyItem.items.get(position)).getTag();
						bundle.putInt("EXTRA_POSITIONID",ity.getAreaPosition());
						bundle.putInt("EXTRA_AREACODE", ity.getAreaCode());
						bundle.putBoolean("EXTRA_HAVE_FILTER", true);
						enterRoomEventId="fx_click_areapage_room";
					}else if(classifyItem.typeName.equals("星级")){
						bundle.putBoolean("EXTRA_HAVE_FILTER", true); 
						switch (typeId) {
							case 1:
								eventId = EventIds.LIVE_HALL_NEW;
								enterRoomEventId="fx_click_newstarpage_room";
								break;
							case 2:
								eventId = EventIds.LIVE_HALL_STAR;
								enterRoomEventId="fx_click_hotstarpage_room";
								break;
							case 3:
								eventId = EventIds.LIVE_HALL_BIG_STAR;
								enterRoomEventId="fx_click_hugestarpage_room";
								break;
							case 4:
								eventId = EventIds.LIVE_HALL_SUPER_STAR;
								enterRoomEventId="fx_click_superstarpage_room";
								break;
							default:
								eventId = "";
								enterRoomEventId="";
								break;
						}
					}else if(classifyItem.typeName.equals("精选")){
						// In a "精选" grid block only ids 3 and 6 turn on the filter flag, matching
						// bindItemClick.
						if(typeId==3||typeId==6){
							bundle.putBoolean("EXTRA_HAVE_FILTER", true);
						}
						switch (typeId) {
							case 1:
								eventId = EventIds.LIVE_HALL_SINGER;
								break;
							case 2:
								eventId = EventIds.LIVE_HALL_GODDESS;
								break;
							case 3:
								eventId = EventIds.LIVE_HALL_GRIL;
								break;
							case 4:
								eventId = EventIds.LIVE_HALL_SHOW;
								break;
							case 5:
								eventId = EventIds.LIVE_HALL_MOOD;
								break;
							default:
								break;
						}
					} else if(classifyItem.typeName.equals("表演风格")){
						// There is no default case, so an id outside 13 to 20 keeps both event ids
						// empty; the page still opens and nothing is reported.
						switch (typeId) {
							case 13:
								eventId = "fx_click_home_category_supersinger";
								enterRoomEventId="fx_click_supersingerpage_room";
								break;
							case 14:
								eventId = "fx_click_home_category_instrument";
								enterRoomEventId="fx_click_instrumentsingerpage_room";
								break;
							case 15:
								eventId = "fx_click_home_category_supermc";
								enterRoomEventId="fx_click_hotmcpage_room";
								break;
							case 16:
								eventId = "fx_click_home_category_motiontalk";
								enterRoomEventId="fx_click_emotiontalkpage_room";
								break;
							case 17:
								eventId = "fx_click_home_category_nj";
								enterRoomEventId="fx_click_radiopage_room";
								break;
							case 18:
								eventId = "fx_click_home_category_funny";
								enterRoomEventId="fx_click_funnypage_room";
								break;
							case 19:
								eventId = "fx_click_home_category_sound";
								enterRoomEventId="fx_click_topgodvoicepage_room";
								break;
							case 20:
								eventId = "fx_click_home_category_idol";
								enterRoomEventId="fx_click_teenidolpage_room";
								break;
						}
					}
					// Always put, even when empty, so the detail page gets the key on every path.
					bundle.putString("EXTRA_ENTER_ROOM_EVENT_ID",enterRoomEventId);
					if(parentFragment != null)
		        		parentFragment.startFragment(ClassifyDetailFragment.class, bundle);
					else
		        		startFragment(ClassifyDetailFragment.class, bundle);

					if(!TextUtils.isEmpty(eventId)){
						UmsReporter.reportEvent(getActivity(),eventId);
					}
	        	}
	        }
	    };
	

	/**
	 * The receiver reacts only to the custom net-mode action; connectivity broadcasts also match
	 * the filter but fall through. On a match it replaces any queued 257 with an immediate one,
	 * skipping loadClassifyData's empty-list check and delay, and then redraws the current list.
	 */
	public ClassifyFragment() {
		classifyItems = new ArrayList<LiveClassifyItem>();
		netModeReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				Logger.debug("hked","receive");
				if("com.zaltatro.android.action.net_mode_changed".equals(intent.getAction())){
					handler.removeMessages(257);
					handler.sendEmptyMessage(257);
					renderClassifyList();
				}
			}
		};
	}
	
	public void setParentFragment(BaseFragment parentFragment) {
		this.parentFragment = parentFragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		// Stored first because the handler, the receiver and renderClassifyList all inflate or
		// read the context through this inflater later.
		View view = inflater.inflate(R.layout.fx_live_classify_fragment, null);
		classifyContainer = (LinearLayout) view.findViewById(R.id.fx_live_classify_container);
		noticeView = view.findViewById(R.id.fx_live_classify_notice);
		refreshButton = (TextView) noticeView.findViewById(R.id.fx_click_refresh_btn);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Without a network only a toast is shown; otherwise loadClassifyData runs, which
				// does nothing if a list is already drawn.
				if(layoutInflater != null && !NetworkUtils.isNetworkAvailable(layoutInflater.getContext())){
					ToastUtils.showToast(layoutInflater.getContext(), R.string.no_network_tip_toast);
				}else{
					loadClassifyData();
				}
			}
		});

		noticeText = (TextView) noticeView.findViewById(R.id.fx_live_classify_notice_text);
		noticeImage = (ImageViewCompat) noticeView.findViewById(R.id.fx_live_classify_notice_img);
		loadingView = view.findViewById(R.id.loading_view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initLogic must come before registerNetReceiver, since the receiver posts to the handler
		// it creates.
		initLogic();
		initTitle(view);
		registerNetReceiver();

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.info(TAG,"onActivityCreated");
		loadClassifyData();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Loads again on being shown only while the helper is idle, and, through loadClassifyData,
		// only when nothing is drawn yet; dataHelper must already exist, so this relies on
		// onViewCreated having run.
		if(!hidden && !dataHelper.isLoading()){
			loadClassifyData();
		}
	}

	/**
	 * Removing any queued 257 before posting means calls within the 450 ms delay collapse into a
	 * single request, for example the first load from onActivityCreated and a quick tap on
	 * refresh.
	 */
	private void loadClassifyData(){
		if(classifyItems.size() == 0){
			handler.removeMessages(257);
			handler.sendEmptyMessageDelayed(257,450);
		}
	}
	
	
	private void registerNetReceiver() {
		// 注册网络变化的广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.zaltatro.android.action.net_mode_changed");
		// Paired with the unregister in onDestroy, not onDestroyView, so the receiver stays
		// registered while the fragment's view is gone.
		BroadcastHelper.registerReceiver(netModeReceiver, filter);
	}

	private void initLogic(){
		handler = new ClassifyHandler(this);
		dataHelper = new HallClassifyDataHelper(getActivity(), handler);
	}

	private void initTitle(View rootView) {
		topContainer = (LinearLayout)rootView.findViewById(R.id.fx_live_classify_top_container);
		View titleView = LayoutInflater.from(this.getActivity()).inflate(R.layout.fx_common_title, null);
		topContainer.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.comm_statusbar_view).setVisibility(View.VISIBLE);
		topContainer.addView(titleView);
		NetworkUtils.setupStatusBarView(rootView.findViewById(R.id.comm_statusbar_view), this.getActivity(), true);
		enableTitleDelegate();
		getTitleDelegate().setTitle("分类");
		getTitleDelegate().setBackButtonVisible(false);
		getTitleDelegate().setMenuButtonVisible(true);
	}


	private void removeAreaLoadingView(){
		if(areaItemView != null)
			classifyContainer.removeView(areaItemView);
	}
	
	/**
	 * Rebuilds the container from scratch on each call, drawing "精选" as the fixed choice layout
	 * and every other category as a grid. A category with a null or empty item list is skipped, so
	 * an empty "地区" category also leads to the placeholder. For example, a list of "精选" and "星级"
	 * gives those two blocks followed by a loading "地区" block.
	 */
	private void renderClassifyList(){
		classifyContainer.removeAllViews();
		Assertions.assertNotNull(classifyItems);
		boolean haveAreaItem = false;
		for(LiveClassifyItem item : classifyItems){
			if(item.items == null || item.items.size() <= 0)
				continue;
			View view = null;
			if(item.typeName.equals("精选")){
				view = layoutInflater.inflate(R.layout.fx_live_classify_fragment_item_choice, null);
				((TextView)view.findViewById(R.id.fx_classify_item_title)).setText(item.typeName);
				bindChoiceItem(view,item);
			}else{
				Logger.debug("hked","infalut");
				view = layoutInflater.inflate(R.layout.fx_live_classify_fragment_item, null);
				((TextView)view.findViewById(R.id.text)).setText(item.typeName);
				GridView gridView = (GridView)view.findViewById(R.id.gridview);
				if(item.typeName.equals("地区"))
					haveAreaItem = true;
				gridView.setAdapter(new ClassifyDetailAdapter(item.items));
				gridView.setOnItemClickListener(itemClickListener);
				// The tag is what itemClickListener reads to find the category, so the adapter,
				// listener and tag must all be set on the same grid.
				gridView.setTag(item);
			}
			if(view != null)
				classifyContainer.addView(view);
		}
		//如果地区没有内容，默认添加
		if(!haveAreaItem){
			areaItemView = layoutInflater.inflate(R.layout.fx_live_classify_fragment_item, null);
			areaLoadingView=areaItemView.findViewById(R.id.fx_livehall_classify_area_loading_view);
			areaLoadingView.setVisibility(View.VISIBLE);
			((TextView)areaItemView.findViewById(R.id.text)).setText("地区");
			classifyContainer.addView(areaItemView);
		}

	}
	
	/**
	 * Each featured id is mapped to a fixed view in the layout. An id with no case has no view
	 * and is skipped, so the remaining rows are still bound.
	 */
	private void bindChoiceItem(View v,LiveClassifyItem classifyItem){
		// One try wraps the whole loop, so an exception on any entry stops binding the entries
		// after it and is only printed.
		try {
			v.setTag(classifyItem);
			View v2 = null;
			String umsEventId = "";
			for(int i=0;i<classifyItem.items.size();i++){
				ItemName itemName = classifyItem.items.get(i);
				v2 = null;
				switch (itemName.itemId) {
				case 1:
					v2 = v.findViewById(R.id.fx_goodvoice_text);
					umsEventId = "fx_click_home_category_sound";
					break;
				case 2:
					v2 = v.findViewById(R.id.fx_girl_text);
					umsEventId = EventIds.LIVE_HALL_GODDESS;
					break;
				case 3:
					v2 = v.findViewById(R.id.fx_newvoice_text);
					umsEventId = EventIds.LIVE_HALL_GRIL;
					break;
				case 4:
					v2 = v.findViewById(R.id.fx_art_text);
					umsEventId = EventIds.LIVE_HALL_SHOW;
					break;
				case 5:
					v2 = v.findViewById(R.id.fx_heart_text);
					umsEventId = EventIds.LIVE_HALL_MOOD;
					break;
				case 8:
					v2 = v.findViewById(R.id.fx_hot_text);
					umsEventId = "fx_click_home_category_hot";
					break;
				}
				// Events are reported only when an entry is clicked, not while binding.
				if(v2 == null)
					continue;
				// bindItemClick reads the ItemName back from this tag when the view is clicked.
				v2.setTag(itemName);
				bindItemClick(v2,classifyItem.typeName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is built in the constructor and registered in onViewCreated; unregistering
		// here ends its posts to the handler.
		BroadcastHelper.unregisterReceiver(netModeReceiver);
	}
	/**
	 * Used for the fixed views of the "精选" layout; the click builds its own title from string
	 * resources and its own events, not from the entry's label.
	 */
	private void bindItemClick(View v,final String typeName){
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			ItemName itemName = (ItemName)v.getTag();
			String umsEventId = "";
			String title = "";
			String type = typeName;
			String enterRoomEventId="";
			switch (itemName.itemId) {
			case 1:
				umsEventId = "fx_click_home_category_sound";
				title = getResources().getString(R.string.main_anchor_good_sound);
				enterRoomEventId="fx_click_godvoicepage_room";
				break;
			case 2:
				umsEventId = EventIds.LIVE_HALL_GODDESS;
				title = getResources().getString(R.string.main_anchor_idol);
				enterRoomEventId="fx_click_goddesspage_room";
				break;
			case 3:
				umsEventId = EventIds.LIVE_HALL_GRIL;
				title = getResources().getString(R.string.main_anchor_new_sound);
				enterRoomEventId="fx_click_newguy_room";
				break;
			case 4:
				umsEventId = EventIds.LIVE_HALL_SHOW;
				title = getResources().getString(R.string.main_anchor_show);
				enterRoomEventId="fx_click_talentpage_room";
				break;
			case 5:
				umsEventId = EventIds.LIVE_HALL_MOOD;
				title = getResources().getString(R.string.main_anchor_mood);
				enterRoomEventId="fx_click_emotionpage_room";
				break;
			case 8:
				title = getResources().getString(R.string.fx_main_music_king);
				umsEventId = "fx_click_home_singer";
				// Id 8 opens the detail page under the type name "原创" rather than the block's own
				// type name.
				type = "原创";
				enterRoomEventId="fx_click_originalpage_room";
				break;
			}
			if(!TextUtils.isEmpty(umsEventId))
				UmsReporter.reportEvent(getActivity(),umsEventId);
        	Bundle bundle = new Bundle();
        	bundle.putString("EXTRA_TYPE_NAME", type);
        	bundle.putInt("EXTRA_TYPE_ID",itemName.itemId);
        	bundle.putString("EXTRA_TITLE",title);
			bundle.putString("EXTRA_ENTER_ROOM_EVENT_ID",enterRoomEventId);
    		// Id 6 has no case above, so it arrives with an empty title and no report, but still
    		// gets the filter flag.
    		if(itemName.itemId == 3 || itemName.itemId == 6){
    			bundle.putBoolean("EXTRA_HAVE_FILTER", true);
    		}
			if(parentFragment != null)
        		parentFragment.startFragment(ClassifyDetailFragment.class, bundle);
			else
        		startFragment(ClassifyDetailFragment.class, bundle);
			}
		});
	}
	
	/**
	 * 显示异常信息
	 * 
	 * @param visibility
	 * @param text
	 * @param resId
	 */
	private void showNotice(int visibility, String text, int resId) {
		// The loading view is hidden on every path. The notice is first made visible to take the
		// new text and image, then set to the visibility the caller gave.
		loadingView.setVisibility(View.GONE);
		noticeView.setVisibility(View.VISIBLE);
		noticeText.setText(text);
		noticeImage.setImageResource(resId);
		noticeView.setVisibility(visibility);
		// The refresh button appears only for the no-network image, so the caller's choice of
		// drawable decides whether a retry is offered.
		if(resId == R.drawable.fx_live_no_network)
		{
			refreshButton.setVisibility(View.VISIBLE);
		}
		else
		{
			refreshButton.setVisibility(View.GONE);
		}
	}
}
