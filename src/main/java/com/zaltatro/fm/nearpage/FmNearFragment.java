/*
 * Shows a list of radio channels with a search entry and a two-page category grid as list headers,
 * and fills it from five category requests whose results are merged before display. Loading runs
 * through two message queues: background threads and the worker handler fetch and merge channel
 * data, then post ids to the UI handler, which updates the adapter and toggles the loading, retry
 * and list views. After the list is filled, the worker walks the channel keys in groups of up to
 * 40 to fetch current song names, and again for the visible rows after scrolling stops. Playback
 * callbacks and collect broadcasts only post messages or forward flags to the adapter, so adapter
 * redraws happen in onMessage.
 */
package com.zaltatro.fm.nearpage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.module.fm.KGFmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.service.util.EventBus2;
import com.zaltatro.common.statistics.trace.StatisticsKeys;
import com.zaltatro.common.statistics.trace.task.StatisticsEvent;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fm.app.AppListenerRegistry;
import com.zaltatro.fm.common.FmBaseWorkerFragment;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.db.dao.CategoryDao;
import com.zaltatro.fm.db.entity.Category;
import com.zaltatro.fm.main.FMMainFragment;
import com.zaltatro.fm.play.lyric.RadioManager;
import com.zaltatro.fm.channel.ChannelResponse;
import com.zaltatro.fm.channel.TypeChannelLoader;
import com.zaltatro.fm.channel.HotListLoader;
import com.zaltatro.fm.channel.ChannelListFetcher;
import com.zaltatro.fm.channel.SongListFetcher;
import com.zaltatro.fm.search.SearchDialog;
import com.zaltatro.fm.stat.KpiStatistics;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.ringtone.adapter.SlideImageAdapter;
import com.zaltatro.resources.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Owns both halves of the loading pipeline. onMessage runs the view-facing steps and
 * handleWorkerMessage runs the fetching and merging steps, and the fields below are shared between
 * them through the messages each posts to the other.
 */
public class FmNearFragment extends FmBaseWorkerFragment implements View.OnClickListener {
    /**
     * Message ids shared by handler and workerHandler. Each handler acts only on the ids its own
     * switch lists.
     */
    private static final int FILL_LOCATION_RADIO = 2;
    private static final int FILL_ALL_RADIO = 4;
    private static final int NEXT_PAGE = 5;
    private static final int UPDATE_PLAYTIME = 6;
    private static final int UPDATE_PLAYTIME_PAUSE = 7;
    private static final int REFRESH_FAIL = 9;
    private static final int UPDATE_PLAY_LIST = 16;
    private static final int NEXT_PAGE_COMMON = 17;
    private static final int LOAD_MORE_CATEGORY = 18;
    private static final int FILL_HOT_SEARCH = 19;
    private static final int REFRESH_USER_LIKE_CATEGORY = 297;
    /**
     * Sent only by PlaybackListener; onMessage handles all four by redrawing the adapter, so
     * play-state marks in the rows update.
     */
    private static final int PLAY_STATE_PLAY = 13140;
    private static final int PLAY_STATE_PAUSE = 13141;
    private static final int PLAY_STATE_COMPLETION = 13144;
    private static final int PLAY_STATE_ERROR = 13145;

    /**
     * Category ids passed to TypeChannelLoader, carried back as arg1 of LOAD_MORE_CATEGORY, and
     * used to label play statistics; they match the ids given to requestCategories and to the five
     * category items.
     */
    private static final int CHANNEL_MUSIC = 6;
    private static final int CHANNEL_NEWS = 1;
    private static final int CHANNEL_ENTERTAINMENT = 2;
    private static final int CHANNEL_EMOTION = 4;
    private static final int CHANNEL_LIFE = 9;

    /**
     * Most radio keys joined into one song-name request; buildKeyGroups cuts the channel list into
     * groups of this size.
     */
    private static final int LIMIT = 40;
    private static final String FILE_CACHE_NAME = "fm_radio_image";
    private ListView listView;
    private View loadingLayout;
    private View refreshLayout;
    private ImageView refreshImage;
    private View noRadioLayout;
    private View searchView;
    private View searchRadioLayout;
    private TextView searchTextView;
    private LinearLayout categoryContainer;
    private ViewPager categoryPager;
    private LinearLayout categoryPageOne;
    private LinearLayout categoryPageTwo;
    private SlideImageAdapter categoryAdapter;
    private CircleFlowIndicator categoryIndicator;
    private ImageLoader imageLoader;
    private NearChannelAdapter2 radioAdapter;
    private SearchDialog searchDialog;
	private PlaybackListener playbackListener;
    
    private String localCode;
    private View rootView;
    
    /**
     * Index of the next key group that NEXT_PAGE handles; reset to 0 by UPDATE_PLAY_LIST and
     * advanced by NEXT_PAGE_COMMON on the UI side.
     */
    private int pageIndex;
    private int pageCount;
    private int totalCount;
    /**
     * Star-joined radio key groups built by buildKeyGroups; pageCount is their number and
     * totalCount the number of channels they cover.
     */
    private ArrayList<String> radioKeys;
    /**
     * True from a touch scroll until the list goes idle; while true, visible-row song updates are
     * stored but not redrawn.
     */
    private Boolean scrolling = false;
    
    private Category category;
    /**
     * Never returns null: it looks up the category for the saved province, using a fixed default
     * province when none is saved, and builds a Category with id 7 and that default name when the
     * lookup finds nothing. Each call queries again, so the category field is not read here.
     */
    public Category getCategory() {
		String province = MessagePrefs.getPreferences().getProvince();

        if (TextUtils.isEmpty(province)) {
            province = "北京";
        }
        Category category = CategoryDao.getInstance().findByLocation(province);

        if (null == category) {
            category = new Category();
            category.setCategoryName("北京");
            category.setCategoryId(7);
        }
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	/**
	 * Indexed by the integer tag of each grid cell, so cell tags must lie between 0 and 11 to stay
	 * inside this array.
	 */
	private String[] categoryTitles = {"热播榜", "新闻", "娱乐", "体育", "情感", "财经", "音乐", "外语", "交通", "生活", "方言", "网络"};
	
	private int selectedCategory;
	/**
	 * Counts how many of the five categories have delivered data in the current round; the merge
	 * fills the adapter only when it reaches 5.
	 */
	private int pendingCount;
	/**
	 * Per-category results held on the worker side until all five arrive; cleared after filling
	 * and by showNoNetwork.
	 */
	private ArrayList<RadioEntry> musicList;
	private ArrayList<RadioEntry> newsList;
	private ArrayList<RadioEntry> entertainmentList;
	private ArrayList<RadioEntry> emotionList;
	private ArrayList<RadioEntry> lifeList;
	private ArrayList<RadioEntry> radioList;
	private ArrayList<NearChannelAdapter2.CategoryItem> channelItems;
	private ArrayList<View> categoryViews;
	/**
	 * Shared by every cell of both grid pages. The cell tag picks both the statistics event posted
	 * and the category title, then the category screen opens with that title and index.
	 */
	private View.OnClickListener categoryClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				selectedCategory = Integer.valueOf(v.getTag().toString());
				switch (selectedCategory) {
				case 0:
					EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CATEGORY_HOT_CLICK));
					break;
				case 1:
					EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CATEGORY_NEWS_CLICK));
					break;
				case 2:
					EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CATEGORY_ENTERTAINMENT_CLICK));
					break;
				case 3:
					EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CATEGORY_SPORTS_CLICK));
					break;
				case 4:
					EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CATEGORY_EMOTION_CLICK));
					break;
				case 5:
					EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CATEGORY_FINANCE_CLICK));
					break;
				case 6:
					EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CATEGORY_MUSIC_CLICK));
					break;
				case 7:
					EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CATEGORY_FOREIGN_CLICK));
					break;
				case 8:
					EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CATEGORY_TRAFFIC_CLICK));
					break;
				case 9:
					EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CATEGORY_LIFE_CLICK));
					break;
				case 10:
					EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CATEGORY_DIALECT_CLICK));
					break;
				case 11:
					EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.CATEGORY_INTERNET_CLICK));
					break;

				default:
					break;
				}
				Bundle bundle = new Bundle();
				String title;
				// Index 0 keeps its title as is, while every other title gets a suffix; for
				// example, tag 1 yields the news title with the suffix added.
				if (selectedCategory == 0) {
					title = categoryTitles[selectedCategory];
				} else {
					title = categoryTitles[selectedCategory] + "台";
				}
				bundle.putString("fm_near_category_title", title);
				bundle.putInt("fm_near_category_index", selectedCategory);
				startFragment(FmCategoryChannelFragment.class, bundle);
			}
		}
	};
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the root is attached to the container; the search view, category strip and its two
        // pages are inflated without a parent because they are added later as list headers or
        // pager pages.
        rootView = inflater.inflate(R.layout.fm_near_fragment_test, container, false);
        listView = (ListView) rootView.findViewById(R.id.fm_near_listview);
        loadingLayout = rootView.findViewById(R.id.fm_near_loading_layout);
        refreshLayout = rootView.findViewById(R.id.fm_near_refresh_layout);
        refreshImage = (ImageView) rootView.findViewById(R.id.fm_refresh_img);
        noRadioLayout = rootView.findViewById(R.id.fm_near_no_radio_layout);
        searchView = inflater.inflate(R.layout.fm_near_search_view, null, false);
        searchRadioLayout = searchView.findViewById(R.id.fm_near_search_radio);
        searchTextView = (TextView) searchView.findViewById(R.id.fm_search_radio_text);
        categoryContainer = (LinearLayout) inflater.inflate(R.layout.fm_near_category, null, false);
        categoryPager = (ViewPager) categoryContainer.findViewById(R.id.fm_near_category_view_pager);
        categoryPageOne = (LinearLayout) inflater.inflate(R.layout.fm_near_category_one, null, false);
        categoryPageTwo = (LinearLayout) inflater.inflate(R.layout.fm_near_category_two, null, false);
        categoryIndicator = (CircleFlowIndicator) categoryContainer.findViewById(R.id.fm_near_category_indicator);

        return rootView;
    }

    @SuppressLint("HandlerLeak")
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();

        localCode = NetworkUtils.getOperatorCode(getActivity());

        imageLoader = new ImageLoader(getActivity(), FILE_CACHE_NAME);
        radioAdapter = new NearChannelAdapter2(this, listView, imageLoader, 1);

        // Zero-height spacer added as the third header; getHeaderViewsCount then counts three, and
        // click and visible-row positions are shifted by that.
        View view = new View(getActivity());
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, 0));
        
        // Header order fixes the layout: search row first, category strip second, spacer last.
        // setupCategoryViews must run before the strip is added so its pager already has pages.
        listView.addHeaderView(searchView);
        setupCategoryViews();
        listView.addHeaderView(categoryContainer);
        addIgnoredView(categoryContainer);
        listView.addHeaderView(view);
        listView.setAdapter(radioAdapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);

        //添加播放状态监听
		if (playbackListener == null) {
			// Registered at most once per instance and removed again in onDestroy.
			playbackListener = new PlaybackListener();
			AppListenerRegistry.addPlayStateListener(playbackListener);
		}
        
        
        // The loading view stays up until the merge completes and REFRESH_USER_LIKE_CATEGORY shows
        // the list, or a failure switches to the retry view.
        showLoading();
        requestCategories(6, 1, 2, 4, 9);
        
        //注册一个广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("KG_ACTION_COLLECT_DATA");
        getActivity().registerReceiver(locationReceiver, filter);
        
        //添加分类item
        channelItems = new ArrayList<NearChannelAdapter2.CategoryItem>();
        // Five category rows in the same order and with the same ids as the channel requests:
        // music, news, entertainment, emotion, life. Each listener gets the category id and a
        // screen title.
        NearChannelAdapter2.CategoryClickListener channellistener1 = radioAdapter.new CategoryClickListener(6, "音乐台", this);
        NearChannelAdapter2.CategoryItem item1 = radioAdapter.new CategoryItem("音乐精选", channellistener1);
        channelItems.add(item1);
        NearChannelAdapter2.CategoryClickListener channellistener2 = radioAdapter.new CategoryClickListener(1, "新闻台", this);
        NearChannelAdapter2.CategoryItem item2 = radioAdapter.new CategoryItem("新闻精选", channellistener2);
        channelItems.add(item2);
        NearChannelAdapter2.CategoryClickListener channellistener3 = radioAdapter.new CategoryClickListener(2, "娱乐台", this);
        NearChannelAdapter2.CategoryItem item3 = radioAdapter.new CategoryItem("娱乐精选", channellistener3);
        channelItems.add(item3);
        NearChannelAdapter2.CategoryClickListener channellistener4 = radioAdapter.new CategoryClickListener(4, "情感台", this);
        NearChannelAdapter2.CategoryItem item4 = radioAdapter.new CategoryItem("情感精选", channellistener4);
        channelItems.add(item4);
        NearChannelAdapter2.CategoryClickListener channellistener5 = radioAdapter.new CategoryClickListener(9, "生活台", this);
        NearChannelAdapter2.CategoryItem item5 = radioAdapter.new CategoryItem("生活精选", channellistener5);
        channelItems.add(item5);
        radioAdapter.addCategories(channelItems);

    }

    /**
     * Wires the retry image, the empty-state layout and the search row to this fragment's onClick,
     * and sets the search prompt text.
     */
    private void bindListeners() {
        refreshImage.setOnClickListener(this);
        noRadioLayout.setOnClickListener(this);
        searchRadioLayout.setOnClickListener(this);
        searchTextView.setText("搜索所有电台");
    }
    
    /**
     * Each grid page holds rows of cells; every cell gets the shared category listener. The two
     * pages feed the pager, and the indicator count of 2 matches them, so adding a page needs both
     * changed.
     */
    private void setupCategoryViews() {
    	categoryViews = new ArrayList<View>();
    	for (int i = 0; i < categoryPageOne.getChildCount(); i++) {
    		LinearLayout layout = (LinearLayout) categoryPageOne.getChildAt(i);
    		for (int j = 0; j < layout.getChildCount(); j++) {
    			View view = layout.getChildAt(j);
    			view.setOnClickListener(categoryClickListener);
    		}
    	}
    	categoryViews.add(categoryPageOne);
    	for (int i = 0; i < categoryPageTwo.getChildCount(); i++) {
    		LinearLayout layout = (LinearLayout) categoryPageTwo.getChildAt(i);
    		for (int j = 0; j < layout.getChildCount(); j++) {
    			View view = layout.getChildAt(j);
    			view.setOnClickListener(categoryClickListener);
    		}
    	}
    	categoryViews.add(categoryPageTwo);
    	categoryAdapter = new SlideImageAdapter(getActivity(), categoryViews);
    	categoryPager.setAdapter(categoryAdapter);
    	categoryIndicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fm_near_category_indicator_common));
    	categoryIndicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fm_near_category_indicator_current));
    	categoryIndicator.setCount(2);
    	categoryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				categoryIndicator.setIndicatorOffset(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
    }
    
    /**
     * Clears the adapter, then asks the worker to load channels for the current category. Removing
     * a queued FILL_LOCATION_RADIO first keeps at most one such load pending.
     */
    private void refreshChannels() {
    	if (getCategory() != null) {
    		radioAdapter.clearChannels();
            radioAdapter.notifyDataSetChanged();
    	} else {
    		showNoNetwork();
    		return;
    	}
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            workerHandler.removeMessages(FILL_LOCATION_RADIO);
            workerHandler.sendEmptyMessage(FILL_LOCATION_RADIO);
        } else {
            showNoNetwork();
        }
    }
    
    /**
     * Does nothing until the list and retry views exist. With a network of type 2, or when mobile
     * data is allowed, it starts one CategoryLoadThread per id; otherwise it shows the retry view.
     */
    private void requestCategories(int...categories) {
    	if (refreshLayout != null && listView != null) {
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
    			if (NetworkUtils.getNetworkTypeCode(getActivity()) == 2
                        || UserEnvironment.isMobileNetworkAllowed()) {
    				// Drops queued merge messages from an earlier round before new threads start
    				// posting theirs.
    				workerHandler.removeMessages(LOAD_MORE_CATEGORY);
					for (int i = 0; i < categories.length; i++) {
						new CategoryLoadThread(categories[i]).start();
					}
    			} else {
        			showNoNetwork();
        		}
    		} else {
    			showNoNetwork();
    		}
		}
    }

    /**
     * UI side of the pipeline: applies fetched lists to the adapter, switches views, advances the
     * key-group chain and redraws on play-state changes.
     */
    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            // A non-zero arg1 caps the list through getLeadingChannels; 0 shows the whole list.
            // An empty result changes nothing on screen.
            case FILL_ALL_RADIO:
                // Keeps the full channel list in radioList even when only a leading part is shown;
                // for example, arg1 30 with 80 channels shows the first 30.
                ChannelResponse response = (ChannelResponse) msg.obj;
                if (response.getOk()) {
                	radioList = response.getChannels();
                	ArrayList<RadioEntry> datas;
                	if (msg.arg1 != 0) {
                		datas = response.getLeadingChannels(msg.arg1);
                	} else {
                		datas = radioList;
                	}
                    if (datas != null && datas.size() > 0) {
                        radioAdapter.clearChannels();
                        radioAdapter.addChannels(datas);
                        radioAdapter.notifyDataSetChanged();
                        showRadioList();
                        // Starts the song-name pass once the adapter holds the new channels.
                        workerHandler.sendEmptyMessage(UPDATE_PLAY_LIST);
                    }
                } else {
                    showNoNetwork();
                }
                break;
            case UPDATE_PLAYTIME:
            	radioAdapter.notifyDataSetChanged();
            	break;
            case REFRESH_FAIL:
                showNoNetwork();
                break;
            // Steps the chain on the UI side: redraw with the names just set, advance pageIndex,
            // and ask the worker for the next group. With 95 channels the pageIndex runs 0, 1, 2,
            // then 3 stops the chain.
            case NEXT_PAGE_COMMON:
            	radioAdapter.notifyDataSetChanged();
            	pageIndex++;
            	workerHandler.sendEmptyMessage(NEXT_PAGE);
            	break;
            // Final step of a merge round: shows the list with whatever fillAdapter added.
            case REFRESH_USER_LIKE_CATEGORY:
            	radioAdapter.notifyDataSetChanged();
            	showRadioList();
            	break;
        	case PLAY_STATE_PLAY:
        	case PLAY_STATE_PAUSE:
        	case PLAY_STATE_COMPLETION:
        	case PLAY_STATE_ERROR:
                refreshAdapter();
            	break;
            default:
            	break;
        }
    }
    
    /**
     * Worker side of the pipeline: network fetches, the five-category merge, and song-name lookups
     * that write into adapter entries before asking the UI handler to redraw.
     */
    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            // Loads the channels of the current category by its id. On success, any queued
            // FILL_ALL_RADIO is replaced so only the latest result reaches the screen.
            case FILL_LOCATION_RADIO: {
        		if (getCategory() != null) {
            		ChannelListFetcher radioRequest = new ChannelListFetcher(getActivity(), getCategory().getCategoryId());
        			ChannelResponse response = radioRequest.fetchChannels();
        			if (response.getOk()) {
                        Message msg1 = new Message();
                        msg1.what = FILL_ALL_RADIO;
                        msg1.obj = response;
                        // Called before posting the result, so the list is filled only after the
                        // main fragment's first start has been reached.
                        FMMainFragment.instance.waitForFragmentFirstStart();
                        handler.removeMessages(FILL_ALL_RADIO);
                        handler.sendMessage(msg1);
                		} else {
                			handler.sendEmptyMessage(REFRESH_FAIL);
                		}
        		} else {
        			handler.sendEmptyMessage(REFRESH_FAIL);
        		}
            	break;
            }
            // Handles only the group at pageIndex, but the looked-up names are matched by radio id
            // against every entry. The chain stops when pageIndex reaches pageCount, or when the
            // keys or channels are empty. A page that throws still moves the chain on.
            case NEXT_PAGE:
            	try {
    				ArrayList<RadioEntry> listData = radioAdapter.getChannels();

    				if (pageIndex < pageCount) {
    					if (radioKeys != null && listData != null && listData.size() > 0) {
    						String str = radioKeys.get(pageIndex);
    						if (!TextUtils.isEmpty(str)) {
    							HashMap<Long, SongEntry> songInfo = SongListFetcher.getInstance().fetchSongs(str);
    							int count = listData.size();
    							if (count > 0) {
    								for (int i = 0; i < count; i++) {
    									RadioEntry entry = listData.get(i);
    									SongEntry song = songInfo.get(entry.getRadioKey());
    									if (song != null) {
    										entry.setSongName(song.getSongName());
    									}
    								}
    								handler.sendEmptyMessage(NEXT_PAGE_COMMON);
    							}
    						}
    					}
    				} 
    			} catch (Exception e) {
    				// A page whose songs could not be fetched still moves the chain on.
    				if (pageIndex < pageCount) {
    					handler.sendEmptyMessage(NEXT_PAGE_COMMON);
    				}
    			}
            	break;
        	// Rebuilds the key groups from the adapter's channels and restarts the name chain from
        	// the first group; with no channels or no groups nothing further happens.
        	case UPDATE_PLAY_LIST: {
        		ArrayList<RadioEntry> listData = radioAdapter.getChannels();
        		if (listData != null && listData.size() > 0) {
        			radioKeys = buildKeyGroups(listData);
        			pageIndex = 0;
        			if (radioKeys.size() > 0) {
        				workerHandler.sendEmptyMessage(NEXT_PAGE);//开始获取节目单
        			}
        		}
        		break;
        	}
        	case UPDATE_PLAYTIME_PAUSE:
        		// Refreshes song names only for the rows on screen, using one request for their
        		// keys, and writes the names into every matching entry.
        		try {
    				if (listView != null && radioAdapter != null) {
    					// Adapter positions of the visible rows; category rows among them are skipped.
    					int headers = listView.getHeaderViewsCount();
    					// Example: with 3 headers, first visible position 2 and last 10, the range
    					// is adapter rows 0 to 7, clamped below the adapter count.
    					int first = Math.max(listView.getFirstVisiblePosition() - headers, 0);
    					int last = Math.min(listView.getLastVisiblePosition() - headers, radioAdapter.getCount() - 1);
    					
    					ArrayList<RadioEntry> listData = radioAdapter.getChannels();
    					
    					if (listData != null && listData.size() > 0) {
    						StringBuffer sb = new StringBuffer();
    						for (int i = first; i <= last; i++) {
    							Object item = radioAdapter.getItem(i);
    							if (item instanceof RadioEntry) {
    								sb.append(((RadioEntry) item).getRadioKey()).append("*");
    							}
    						}
    						// Drops the trailing star separator, so keys a and b become "a*b".
    						sb.deleteCharAt(sb.length() - 1);
    						
    							String str = sb.toString();
        						if (!TextUtils.isEmpty(str)) {
        							HashMap<Long, SongEntry> songInfo = SongListFetcher.getInstance().fetchSongs(str);
        							int count = listData.size();
        							if (count > 0) {
        								for (int i = 0; i < count; i++) {
        									RadioEntry entry = listData.get(i);
        									SongEntry song = songInfo.get(entry.getRadioKey());
        									if (song != null) {
        										entry.setSongName(song.getSongName());
        									}
        								}
        								//滚动时不刷新
        								if (!scrolling) {
        									// Redraw is skipped during a scroll; the next idle
        									// state schedules another pass.
        									handler.sendEmptyMessage(FmNearFragment.UPDATE_PLAYTIME);
        								}
        							}
        						}
    					}
    				}
    			} catch (Exception e) {
    				
    			}
        		break;
        	case LOAD_MORE_CATEGORY: {
        		// arg1 names the category the response belongs to, and mergeRadioList both stores
        		// its list and counts it toward the five needed.
        		ChannelResponse res = (ChannelResponse) msg.obj;
        		switch (msg.arg1) {
        		case CHANNEL_NEWS:
        			newsList = mergeRadioList(newsList, res.getChannels());
        			break;
        		case CHANNEL_ENTERTAINMENT:
        			entertainmentList = mergeRadioList(entertainmentList, res.getChannels());
        			break;
        		case CHANNEL_EMOTION:
        			emotionList = mergeRadioList(emotionList, res.getChannels());
        			break;
        		case CHANNEL_MUSIC:
        			musicList = mergeRadioList(musicList, res.getChannels());
        			break;
        		case CHANNEL_LIFE:
        			lifeList = mergeRadioList(lifeList, res.getChannels());
        			break;
        		default:
        			break;
        		}
        		//五个分类都返回后再一起填充
        		if (pendingCount == 5) {
        			// Fills in fixed order music, news, entertainment, emotion, life. The lists
        			// are nulled and the counter zeroed so the next round starts empty, then the
        			// UI shows the list and the song-name pass starts.
        			fillAdapter(musicList);
        			fillAdapter(newsList);
        			fillAdapter(entertainmentList);
        			fillAdapter(emotionList);
        			fillAdapter(lifeList);
        			musicList = null;
        			newsList = null;
        			entertainmentList = null;
        			emotionList = null;
        			lifeList = null;
        			pendingCount = 0;
        			handler.sendEmptyMessage(REFRESH_USER_LIKE_CATEGORY);
        			workerHandler.sendEmptyMessage(UPDATE_PLAY_LIST);
        		}
        		break;
        	}
        	// Loads the hot list and hands it to FILL_ALL_RADIO like a category load, but with
        	// arg1 set so only the leading channels are shown.
        	case FILL_HOT_SEARCH: {
        		HotListLoader downloadHotChannelList = HotListLoader.getInstance();
        		if (getCategory() != null) {
        			ChannelResponse apiResponse = downloadHotChannelList.loadHotList();
        			if (apiResponse.getOk()) {
						Message msg1 = new Message();
						msg1.what = FILL_ALL_RADIO;
						msg1.obj = apiResponse;
						// Limits the shown hot list to its first 30 channels through
						// getLeadingChannels.
						msg1.arg1 = 30;
						FMMainFragment.instance.waitForFragmentFirstStart();
						handler.removeMessages(FILL_ALL_RADIO);
						handler.sendMessage(msg1);
					} else {
						handler.sendEmptyMessage(REFRESH_FAIL);
					}
        			
        		} else {
        			handler.sendEmptyMessage(REFRESH_FAIL);
        		}
        		break;
        	}
        	default:
        		break;
        }
    }
    
    /**
     * Handles the retry image, the empty-state layout and the search row; every other view id is
     * ignored.
     */
    @Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.fm_refresh_img || id == R.id.fm_near_no_radio_layout) {
			showLoading();
			
			// The 100 ms delay lets the loading view appear before the network check runs. When a
			// network other than type 2 exists but mobile data is not allowed, a tip is shown
			// instead of loading.
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (NetworkUtils.isNetworkAvailable(getActivity()) && NetworkUtils.getNetworkTypeCode(getActivity()) != 2 && !UserEnvironment.isMobileNetworkAllowed()) {
						NetworkUtils.showNetworkTip(getActivity());
						showNoNetwork();
					} else {
						requestCategories(6, 1, 2, 4, 9);
					}
				}
			}, 100);
		} else if (id == R.id.fm_near_search_radio) {
			// The search dialog is built once and reused on later taps; each tap reports two KPI
			// events.
			if (searchDialog == null) {
				searchDialog = new SearchDialog(getActivity(), -1, FMMainFragment.instance.getRootLayout(), true);
			}
			searchDialog.show();
			KpiStatistics.getInstance(getActivity()).report(
					4,
					0L, 0L, 0, 0);
			KpiStatistics.getInstance(getActivity()).report(
					7, 0L,
					0L, 0, 0);
		}
	}
    
    /**
     * Releases what onActivityCreated set up: adapter resources, the play-state listener, the
     * broadcast receiver and the image loader. An error from unregistering is ignored so the
     * remaining steps still run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (radioAdapter != null) {
            radioAdapter.release();
        }
        AppListenerRegistry.removePlayStateListener(playbackListener);
        if (locationReceiver != null) {
            try {
                getActivity().unregisterReceiver(locationReceiver);
            } catch (Exception e) {}
        }
        if (imageLoader != null) {
        	// Pausing before release stops pending image work before the loader's resources are
        	// freed.
        	imageLoader.pause();
        	imageLoader.release();
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Jumps to the first row, including the headers; does nothing before the view exists.
     */
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelectionFromTop(0, 0);
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
    }

    /**
     * Retries only when the retry view is showing and the list is hidden, and only under the same
     * network rule requestCategories uses, so a visible list is never reloaded here.
     */
    public void retryIfVisible() {
        if (refreshLayout != null && refreshLayout.getVisibility() == View.VISIBLE) {
            if (listView != null && listView.getVisibility() == View.GONE) {
                if (NetworkUtils.isNetworkAvailable(getActivity()) 
                        && (NetworkUtils.getNetworkTypeCode(getActivity()) == 2 
                                || UserEnvironment.isMobileNetworkAllowed())) {
                	showLoading();
                	requestCategories(6, 1, 2, 4, 9);
                }            
            }        
        }
    }
    
    /**
     * Maps the clicked list position to an adapter row by removing the header count; clicks on the
     * three headers give a negative row and are ignored. Example: position 5 becomes row 2.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			position = position - listView.getHeaderViewsCount();
			if (position >= 0 && position < radioAdapter.getCount()) {
				playRadioAt(position, radioAdapter);
				KpiStatistics.getInstance(getActivity()).report(
						7, 0L, 0L,
						0, 0);
			}
		}

	};
	
	/**
	 * Ties list motion to image loading and song-name refresh: idle schedules a refresh after 2000
	 * ms and resumes images, a touch scroll cancels that refresh, and a fling pauses image
	 * loading.
	 */
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			switch (scrollState) {
			//停止状态
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				scrolling = false;
				
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					workerHandler.postDelayed(refreshRunnable, 2000);
				}
				imageLoader.resume();
				break;
			//拖动状态
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				scrolling = true;
				workerHandler.removeCallbacks(refreshRunnable);
				imageLoader.resume();
				break;
			// A fling leaves the scrolling flag as it was; it changes only on touch scroll and
			// idle.
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				imageLoader.pause();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
	};
	
	/**
	 * Public trigger for the visible-row name refresh; removing a queued request first keeps at
	 * most one pending.
	 */
	public void refreshRadios() {
		if (workerHandler != null) {
			workerHandler.removeMessages(UPDATE_PLAYTIME_PAUSE);
	        workerHandler.sendEmptyMessage(UPDATE_PLAYTIME_PAUSE);
		}
	}
	
	/**
	 * Counts a category toward pendingCount only when it has no stored list yet, so a second
	 * response for it in the same round does not count twice. It returns the new batch, which
	 * replaces the stored one, or null with a REFRESH_FAIL when the batch is empty.
	 */
	private ArrayList<RadioEntry> mergeRadioList(ArrayList<RadioEntry> array, ArrayList<RadioEntry> temp) {
		boolean flag = false;
		if (array == null || array.size() <= 0) {
			flag = true;
		}
		if (flag) {
			pendingCount++;
		}
		if (temp != null && temp.size() > 0) {
			
		} else {
			handler.sendEmptyMessage(FmNearFragment.REFRESH_FAIL);
			temp = null;
		}
		return temp;
	}
	
	/**
	 * Appends one category's channels after those already in the adapter. An empty or null list
	 * posts REFRESH_FAIL and zeroes pendingCount, while the remaining lists of the round are still
	 * appended by the caller.
	 */
	private void fillAdapter(ArrayList<RadioEntry> array) {
		if (array != null && array.size() > 0) {
			radioAdapter.addChannels(array);
		} else {
			handler.sendEmptyMessage(FmNearFragment.REFRESH_FAIL);
			pendingCount = 0;
		}
	}
	
	/**
	 * Posted to the worker 2000 ms after the list goes idle and cancelled on touch scroll; it runs
	 * the same step as refreshRadios.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		
		@Override
		public void run() {
			workerHandler.removeMessages(UPDATE_PLAYTIME_PAUSE);
			workerHandler.sendEmptyMessage(UPDATE_PLAYTIME_PAUSE);
		}
	};
	
	/**
	 * Splits the channels into star-joined key strings of LIMIT keys each plus one shorter string
	 * for the rest, and sets pageCount to the number of strings. Example: 95 channels give two
	 * groups of 40 and one of 15, so pageCount is 3 and totalCount 95.
	 */
	private ArrayList<String> buildKeyGroups(ArrayList<RadioEntry> data) {
		try {
			radioKeys = new ArrayList<String>();
			totalCount = data.size();
			int pageSize = totalCount / LIMIT;
			int groupSize = pageSize;
			int remainder = totalCount % LIMIT;
			for (int i = 0; i < groupSize; i++) {
				StringBuffer buffer = new StringBuffer();
				for (int j = 0; j < LIMIT; j++) {
					buffer.append(data.get((i * LIMIT) + j).getRadioKey()).append("*");
				}
				buffer.deleteCharAt(buffer.length() - 1);
				String str = buffer.toString();
				radioKeys.add(str);
			}
			
			// The last group is added only when the size is not a multiple of LIMIT; with exactly
			// 80 channels there are two groups and pageCount is 2.
			if (remainder > 0) {
				StringBuffer endBuffer = new StringBuffer();
				for (int k = 0; k < remainder; k++) {
					endBuffer.append(data.get(groupSize * LIMIT + k).getRadioKey()).append("*");
				}
				endBuffer.deleteCharAt(endBuffer.length() - 1);
				String endStr = endBuffer.toString();
				radioKeys.add(endStr);
				pageCount = groupSize + 1;
			} else {
				pageCount = groupSize;
			}
		} catch (Exception e) {
		}
		return radioKeys;
	}
    
    /**
     * Plays from a copy of the adapter's original channel list, starting at the clicked entry. The
     * start index is found by radio key in that list and stays at the clicked row when no key
     * matches.
     */
    private void playRadioAt(int position, NearChannelAdapter2 adapter) {
    	RadioEntry entry = (RadioEntry) adapter.getItem(position);
    	int index = position;
    	ArrayList<RadioEntry> list = new ArrayList<RadioEntry>();
    	list.addAll(radioAdapter.getOriginalChannels());
    	int size = list.size();
    	if (size > 0) {
    		for (int i = 0; i < size; i++) {
    			// Match by radio key because the clicked row's position need not equal its
    			// position in the original list.
    			if (entry.getRadioKey() == list.get(i).getRadioKey()) {
    				index = i;
    				break;
    			}
    		}
    	}
    	// When the clicked radio is the one already playing or buffering, a separate statistics
    	// event is posted instead of the category event; playback is started in both cases.
    	if (AppListenerRegistry.isPlaying() || AppListenerRegistry.isBuffering()) {
    		if (list.get(index).getRadioKey() == AppListenerRegistry
    				.getPlayingRadioKey()) {
    			EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.PLAY_CURRENT_RADIO_CLICK));
    		} else {
    			reportCategoryStat(index);
    		}
    	} else {
    		reportCategoryStat(index);
    	}
        RadioManager.getInstance().play(getActivity(), list, index);
    }
    
    /**
     * Labels a play by the index in the original list, assuming three entries per category in fill
     * order: 0–2 music, 3–5 news, 6–8 entertainment, 9–11 emotion, and every index from 12 up
     * life. Example: index 7 reports entertainment.
     */
    private void reportCategoryStat(int index) {
    	int category = CHANNEL_MUSIC;
    	if (index >= 0 && index < 3) {
			category = CHANNEL_MUSIC;
		} else if (index >= 3 && index < 6) {
			category = CHANNEL_NEWS;
		} else if (index >= 6 && index < 9) {
			category = CHANNEL_ENTERTAINMENT;
		} else if (index >= 9 && index < 12) {
			category = CHANNEL_EMOTION;
		} else {
			category = CHANNEL_LIFE;
		}
    	switch (category) {
		case CHANNEL_MUSIC:
			EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.NEAR_MUSIC_RADIO_PLAY));
			break;
		case CHANNEL_NEWS:
			EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.NEAR_NEWS_RADIO_PLAY));
			break;
		case CHANNEL_ENTERTAINMENT:
			EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.NEAR_ENTERTAINMENT_RADIO_PLAY));
			break;
		case CHANNEL_EMOTION:
			EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.NEAR_EMOTION_RADIO_PLAY));
			break;
		case CHANNEL_LIFE:
			EventBus2.post(new StatisticsEvent(getActivity(), StatisticsKeys.NEAR_LIFE_RADIO_PLAY));
			break;
		default:
			break;
		}
    }
    
    /**
     * Of the four state views, only the loading view stays visible; showNoNetwork and
     * showRadioList set the same four views to the other two states.
     */
    private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		noRadioLayout.setVisibility(View.GONE);
	}
    
    /**
     * Besides switching views, this resets the merge state on the worker thread so the next
     * requestCategories round starts from zero.
     */
    private void showNoNetwork() {
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		noRadioLayout.setVisibility(View.GONE);
		workerHandler.post(new Runnable() {

			@Override
			public void run() {
				musicList = null;
				newsList = null;
				entertainmentList = null;
				emotionList = null;
				lifeList = null;
				pendingCount = 0;
			}
		});
		// The adapter is emptied along with the view switch, so a later retry starts from an empty
		// list.
		radioAdapter.clearChannels();
	}
    
    /**
     * Returns to the top before revealing the list, so a refill starts at the first row.
     */
    private void showRadioList() {
        listView.setSelection(0);
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		noRadioLayout.setVisibility(View.GONE);
	}
    
    /**
     * 刷新adapter
     */
    private void refreshAdapter() {
    	radioAdapter.notifyDataSetChanged();
    }
    
    /**
     * Registered in onActivityCreated for the collect action. A collect broadcast passes the
     * collect flag and the page it came from to the adapter; the location action reloads channels
     * for the new province.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.kugou.fm.locatinchange".equals(action)) {
            	
            	// After 600 ms the province is read again, falling back to the default, and the
            	// category is stored; the list reloads only when the lookup finds a category.
            	handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						String address = MessagePrefs.getPreferences().getProvince();

		                if (TextUtils.isEmpty(address)) {
		                    address = "北京";
		                }
		                category = CategoryDao.getInstance().findByLocation(address);
		                if (category != null) {
		                	pageIndex = 0;
		                	refreshChannels();
		                }
					}
				}, 600);
            } else if ("KG_ACTION_COLLECT_DATA".equals(action) && radioAdapter != null) {
                radioAdapter.setCollect(
                        intent.getBooleanExtra("collect", false),
                        intent.getIntExtra("KG_COLLECT_FROM_WHERE_PAGE", 0));
            }
        }
    };
    
    /**
     * One thread per category id, started by requestCategories. It loads that category off the
     * handler queues and posts the result to the worker as LOAD_MORE_CATEGORY, or REFRESH_FAIL to
     * the UI on failure.
     */
    class CategoryLoadThread extends Thread {
    	
    	private int categoryIndex;
    	
    	public CategoryLoadThread(int category) {
    		this.categoryIndex = category;
    	}
    	
    	@Override
		public void run() {
    		TypeChannelLoader baiduReopository = new TypeChannelLoader(categoryIndex);
    		if (getCategory() != null) {
    			ChannelResponse response = baiduReopository.loadType();
    			if (response.getOk()) {
    				// arg1 carries the category id, so the merge step can tell which stored list
    				// the response belongs to.
    				Message msg = workerHandler.obtainMessage(LOAD_MORE_CATEGORY);
            		msg.obj = response;
            		msg.arg1 = categoryIndex;
            		workerHandler.sendMessage(msg);
    			} else {
    				handler.sendEmptyMessage(REFRESH_FAIL);
    			}
    		} else {
    			handler.sendEmptyMessage(REFRESH_FAIL);
    		}
		}
    	
    }
	
    /**
     * Player callbacks only log or post play-state ids to the UI handler, so the adapter is
     * redrawn from onMessage; buffering start and end only log.
     */
    private class PlaybackListener extends KGFmPlayStateListener.Stub {
        //开始缓冲
        public void onBufferingStart() throws RemoteException {
            Log.d("xhc", "onBufferingStart");
        }

        //缓冲结束
        public void onBufferingEnd() throws RemoteException {
            Log.d("xhc", "onBufferingEnd");
        }

        //开始播放
        public void onPlay() throws RemoteException {
            Log.d("xhc", "onPlay");
            handler.sendEmptyMessage(PLAY_STATE_PLAY);
        }
        
        //播放完成
        public void onCompletion() throws RemoteException {
            Log.d("xhc", "onCompletion");
            handler.sendEmptyMessage(PLAY_STATE_COMPLETION);
        }

        //播放出错
        public void onError(int error) throws RemoteException {
            Log.d("xhc", "onError");
            handler.sendEmptyMessage(PLAY_STATE_ERROR);
        }

        public void onPause() throws RemoteException {
            Log.d("xhc", "onPause");
            handler.sendEmptyMessage(PLAY_STATE_PAUSE);
        }
    }

	/**
	 * Expose the category pager and its indicator, which exist only after onCreateView has run.
	 */
	public ViewPager getCategoryPager() {
		return categoryPager;
	}

	public CircleFlowIndicator getCategoryIndicator() {
		return categoryIndicator;
	}
}
