/*
 * Lets the user share a song by picking a local playlist or a searched song, with search hints
 * shown as the user types. initViews wires every view. The playlist and song adapters and the
 * paging scroll listener are only built in initList. initList runs from onViewCreated only if
 * onReq has already seen a request of type 3. Hint and result-page requests run as messages on one
 * lazily started HandlerThread and post their UI updates back through runOnUiThread. The keyword,
 * pageIndex, loadingMore and searchSelected fields are shared between the UI thread and that
 * worker. Picking a song runs WeChatShareHelper.share on a separate new Thread.
 */
package com.zaltatro.android.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.netmusic.search.adapter.SearchHintAdapter;
import com.zaltatro.android.share.adapter.SharePlaylistAdapter;
import com.zaltatro.android.share.adapter.ShareSongAdapter;
import com.zaltatro.android.wxapi.WXAudioListActivity;
import com.zaltatro.android.wxapi.WXEventHandler;
import com.zaltatro.android.wxapi.WeChatShareHelper;
import com.zaltatro.common.network.NetworkClient;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.UrlEncoder;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.netmusic.search.SearchHintParser;
import com.zaltatro.framework.netmusic.search.SongSearch;
import com.zaltatro.framework.netmusic.search.entity.SearchResponse;
import com.zaltatro.framework.netmusic.searchresult.SearchHintResult;
import com.zaltatro.framework.netmusic.search.SearchRequest;
import com.zaltatro.framework.share.entity.ShareSong;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Share music to WeChat.
 *
 */
public class WXShareFragment extends Fragment implements WXEventHandler {
	
	/**
	 * Stays null until initList loads it. The clear button and the text watcher test it for null
	 * before switching back to the playlist view.
	 */
	private List<Playlist> playlists;
	private ArrayList<KGSong> songs;
	private AutoCompleteTextView searchInput;
	
	/**
	 * Set true when a hint is picked and false when the input is clicked. SearchHintHandler checks
	 * it both before requesting and before showing the dropdown, so a hint reply still in flight
	 * cannot reopen the list after a selection.
	 */
	private boolean searchSelected = false;
	private ImageButton searchButton;
	private ImageButton clearButton;
	private ListView playlistView;
	private ListView songListView;
	
	private ShareSongAdapter songAdapter;
	private SearchHintAdapter<String> hintAdapter;

	private View loadingFooter;
	
	private View emptyFooter;
	private TextView footerText;
	/**
	 * Written on the UI thread before message 0 is sent, then read on the worker thread by
	 * SongPageHandler to build the request.
	 */
	private String keyword;
	protected HandlerThread workerThread;
	private SongPageHandler songPageHandler;
	private SearchHintHandler searchHintHandler;
	
	/**
	 * Static, so it is shared by every instance. It counts the pages already requested: a new
	 * search resets it to 0, and SongPageHandler increments it before each request, so the first
	 * request asks for page 1.
	 */
	private static int pageIndex = 0;
	/**
	 * Used as the request size and to decide whether more pages remain. For example, with a total
	 * of 45, after page 2 the check is 20*2=40<45, so the footer comes back; after page 3 it is
	 * 60, so it does not.
	 */
	private static int pageSize = 20;
	/**
	 * Blocks further scroll-triggered loads until the UI-thread callback in SongPageHandler clears
	 * it.
	 */
	private boolean loadingMore;
	private View rootView;
	
	// 分享时显示的加载框
	private ProgressDialog loadingDialog = null;
	/**
	 * Must already be true when onViewCreated runs, or initList never runs. Then songAdapter stays
	 * null, and both the search button and hint selection do nothing.
	 */
	private boolean wxLaunched = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			             Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.share_weixin_fragment, container, false);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		((TextView) findView(R.id.title_bar_title)).setText(R.string.kg_share_to_wx_title);
		findView(R.id.title_bar_right_share).setVisibility(View.GONE);
		
		rootView = view;
		initViews();
		// Both handlers get the same looper, so hint requests and page requests run one after
		// another on the single worker thread.
		songPageHandler = new SongPageHandler(getWorkerLooper());
		searchHintHandler = new SearchHintHandler(getWorkerLooper());
		if(wxLaunched) {
			initList();
		}
	}

	private void initViews() {
		// Shown when a song is picked and dismissed from the share thread once share returns.
		loadingDialog = new ProgressDialog(getActivity());
		
		clearButton = (ImageButton) findView(R.id.clear_btn);
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Setting null text also fires onTextChanged, which updates the clear button and
				// the list visibility again.
				searchInput.setText(null);
				if(playlists != null) {
					playlistView.setVisibility(View.VISIBLE);
					songListView.setVisibility(View.GONE);
				}
			}
		});
		
		playlistView = (ListView) findView(R.id.playlist);
		playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Playlist playlist = playlists.get(pos);
				Intent intent = new Intent(WXShareFragment.this.getActivity(), WXAudioListActivity.class);
				intent.putExtra("id", playlist.getId());
				// The hosting activity's extras are added after the id, so an "id" extra in that
				// intent overwrites the playlist id.
				intent.putExtras(getActivity().getIntent());
				startActivityForResult(intent, 0);
			}
		});
		
		songListView = (ListView) findView(R.id.song_list);
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// share runs on a new plain Thread rather than the worker looper. Toasts are
				// posted back with runOnUiThread because this Thread has no looper of its own.
				final WeChatShareHelper mWXEntry = new WeChatShareHelper(WXShareFragment.this.getActivity());
				final Bundle bundle = getActivity().getIntent().getExtras();
				
				final KGSong song = songAdapter.getItem(pos);
				
				loadingDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						ShareSong shareSong = new ShareSong();
						shareSong.hash = song.getHashValue();
						shareSong.bitrate = song.getBitrate();
						shareSong.displayName = song.getDisplayName();
						shareSong.size = song.getSize();
						shareSong.duration = song.getDuration();
						
						// A result of 0 finishes the activity with RESULT_OK. 2 shows one toast,
						// and 1 or 3 show another. Any other value only dismisses the dialog.
						int rst = mWXEntry.share(bundle, shareSong, null, false);
						
						loadingDialog.dismiss();
						
						// The fragment may be detached by the time share returns; then no result
						// is set and nothing is shown.
						final Activity activity = getActivity();
						if(activity == null) {
							return;
						}
						if(rst == 0) {
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						}else if(rst == 2) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, "该歌曲暂不支持分享操作", Toast.LENGTH_LONG).show();
								}
							});
						}else if(rst == 1 || rst == 3) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, "网络问题请稍后再试", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
			}
		});
		
		searchInput = (AutoCompleteTextView) findView(R.id.search_input);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchSelected = true;
                searchInput.dismissDropDown();
                keyword = searchInput.getText().toString();
                
                // A search only starts once initList has created songAdapter. An empty keyword
                // leaves the list untouched but still hides the keyboard.
                if (!TextUtils.isEmpty(keyword) && songAdapter != null) {
                	// The reset to 0 makes the handler's increment request page 1, and clearData
                	// drops the previous keyword's results.
                	pageIndex = 0;
                	playlistView.setVisibility(View.GONE);
        			songListView.setVisibility(View.VISIBLE);
        			songAdapter.clearData();
                	songPageHandler.sendEmptyMessage(0);
                }
                hideKeyboard();
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchSelected = false;
            }
        });
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				clearButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
				String key = searchInput.getText().toString().trim();
				// When playlists is null, even an empty key falls through and schedules a hint
				// request.
				if (playlists != null && TextUtils.isEmpty(key)) {
					playlistView.setVisibility(View.VISIBLE);
					songListView.setVisibility(View.GONE);
				} else {
					// The delay depends on the network type: 10 ms on wifi, 1000 ms on 2G, 500 ms
					// on 3G or 4G, and 0 otherwise. Because delaySearch cancels any pending hint,
					// on 2G three keystrokes 300 ms apart send only the last text.
					long delay;
		            String networkType = NetworkUtils.getNetworkType(KGCommonApplication.getContext());
		            if ("wifi".equals(networkType)) {
		                delay = 10l;
		            } else if ("2G".equals(networkType)) {
		                delay = 1000l;
		            } else if ("3G".equals(networkType)|| "4G".equals(networkType)) {
		                delay = 500l;
		            } else {
		                delay = 0l;
		            }

					delaySearch(key, delay);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		searchButton = (ImageButton) findView(R.id.search_btn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves focus off the input before the keyboard is hidden.
				searchButton.requestFocus();
				keyword = searchInput.getText().toString();
				if(!TextUtils.isEmpty(keyword) && songAdapter != null) {
					pageIndex = 0;
					playlistView.setVisibility(View.GONE);
					songListView.setVisibility(View.VISIBLE);
					songAdapter.clearData();
					songPageHandler.sendEmptyMessage(0);
				}
				hideKeyboard();
			}
		});
		
		findView(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		loadingFooter = createLoadingFooter();
		songListView.addFooterView(loadingFooter);
		emptyFooter = createEmptyFooter();
	}

	@Override
	public void onReq(BaseReq req) {
		// Only request type 3 sets the flag; every other type is ignored.
		switch (req.getType()) {
		case 3:
			wxLaunched = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		
	}
	
	private void initList() {
		playlists = KGPlayListDao.getAllPlaylists();
		if(playlists != null) {
			SharePlaylistAdapter adapter = new SharePlaylistAdapter(getActivity(), playlists);
			playlistView.setAdapter(adapter);
		}
		
		songs = new ArrayList<KGSong>();
		songAdapter = new ShareSongAdapter(getActivity(), songs);
		songListView.setAdapter(songAdapter);
		songListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 2 and 0 are the AbsListView fling and idle states. getCount includes the footer,
				// so loading starts when the last visible row is within three of the end.
				if ((scrollState == 2 || scrollState == 0) && view.getLastVisiblePosition() >= view.getCount() - 3 && !loadingMore) {
					if(!NetworkUtils.isNetworkAvailable(getActivity())) {
						Toast.makeText(getActivity(), R.string.sparkkit_no_search_check_network, Toast.LENGTH_LONG).show();
						return;
					}
					if (!EnvManager.isOnline()) {
						NetworkUtils.showOfflineDialog(getActivity());
						return;
					}
					if (NetworkUtils.isNetworkRestricted(getActivity())) {
						// Removing the footers here means no loading row is offered while the
						// network is restricted.
						removeFooters();
						Toast.makeText(getActivity(), R.string.kg_hq_no_ok_list_today, Toast.LENGTH_LONG).show();
						return;
					}
					// pageIndex is 0 until a search has sent its first page, so scrolling before a
					// search loads nothing.
					if (pageIndex > 0) {
						loadingMore = true;
						showLoadingFooter();
						// Clears any queued page message first, so one scroll cannot stack
						// duplicate page requests.
						songPageHandler.removeMessages(0);
						songPageHandler.sendEmptyMessage(0);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	private void delaySearch(String keyWord, long ms) {
        Message msg = new Message();
        // The what value 1 tags hint messages, so removeMessages(1) cancels only a pending hint
        // and never a page request.
        msg.what = 1;
        msg.obj = keyWord;
        // Recreates the handler on the worker looper if a text change arrives before onViewCreated
        // has built it.
        if (searchHintHandler == null) {
        	searchHintHandler = new SearchHintHandler(getWorkerLooper());
        }
        searchHintHandler.removeMessages(1);
        searchHintHandler.sendMessageDelayed(msg, ms);
    }
	
	private View createLoadingFooter() {
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.loading_progress_item, null);
		TextView footText = (TextView) footer.findViewById(R.id.description);
		footText.setText(R.string.kg_loading);
		View progress = footer.findViewById(R.id.am_progressbar);
		// The spinner stays hidden until showLoadingFooter turns it on for a page load.
		progress.setVisibility(View.GONE);
		return footer;
	}
	
	private void showLoadingFooter() {
		((TextView) loadingFooter.findViewById(R.id.description)).setText(R.string.kg_loading_more);
		loadingFooter.findViewById(R.id.am_progressbar).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Removes both footers on each call and ignores any exception from removeFooterView.
	 */
	private void removeFooters() {
		try {
			songListView.removeFooterView(loadingFooter);
			songListView.removeFooterView(emptyFooter);
		} catch (Exception e) {
		}
	}
	
	private View createEmptyFooter() {
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.search_result_footer, null);
        footerText = (TextView) footer.findViewById(R.id.footer_tip_txt);
        return footer;
	}
	
	/**
	 * Puts the footer back into its idle text with the spinner hidden. It runs after the footer is
	 * re-added for the next page.
	 */
	private void resetLoadingFooter() {
		((TextView) loadingFooter.findViewById(R.id.description)).setText(R.string.kg_loading);
		loadingFooter.findViewById(R.id.am_progressbar).setVisibility(View.GONE);
	}
	
	public final View findView(int resId) {
		return getView().findViewById(resId);
	}
	
	@Override
	public View getView() {
		// Falls back to the view saved in onViewCreated whenever the fragment reports no view.
		return super.getView() == null ? rootView : super.getView();
	}
	
	public void hideKeyboard() {    
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no view in the activity has focus.
		if (getActivity().getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting the looper drops any hint or page messages still queued.
		if (workerThread != null) {
			workerThread.quit();
		}
	}

	/**
	 * Creates and starts the thread on first use; later calls reuse it. HandlerThread.getLooper
	 * waits until the thread's looper is ready.
	 */
	public Looper getWorkerLooper() {
		if (workerThread == null) {
			workerThread = new HandlerThread("shareWeixin",
					getThreadPriority());
			workerThread.start();
		}
		return workerThread.getLooper();
	}

	protected int getThreadPriority() {
		return Process.THREAD_PRIORITY_BACKGROUND;
	}
	
	public class SongPageHandler extends Handler {
		public SongPageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			pageIndex++;
			// The request carries cmd, keyword, pagesize and page in a Hashtable sized for four
			// entries.
			Hashtable<String, Object> table = new Hashtable<String, Object>(4);
			table.put("cmd", Integer.valueOf(304));
			table.put("keyword", UrlEncoder.encode(keyword, "UTF-8"));
			table.put("pagesize", pageSize);
			table.put("page", pageIndex);
			SearchRequest request = new SearchRequest(table);
			final SongSearch.SongResponseHandler manager = new SongSearch(getActivity()).new SongResponseHandler(pageIndex, "");
			final SearchResponse searchResponse = new SearchResponse();
			final NetworkClient client = NetworkClient.getInstance();
			
			// Network exceptions are swallowed. Parsing and the UI update still run, so a failed
			// request appends whatever parseResponse leaves in searchResponse.
			try {
				client.request(request, (ResponsePackage) manager);
			}catch (Exception e) {
			}
			manager.parseResponse(searchResponse);
			
			// UI changes are posted to the main thread. loadingMore is cleared only here, after
			// the page has been added.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingMore = false;
					songAdapter.addData(searchResponse.getSongs());
					removeFooters();
					// The loading footer is re-added only while the total exceeds the results
					// requested so far, so the last page leaves no footer.
					if (searchResponse.getTotal() > pageSize * pageIndex) {
						songListView.addFooterView(loadingFooter);
						resetLoadingFooter();
					}
					songAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	private class SearchHintHandler extends Handler {
		
		public SearchHintHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
            // Skips the request entirely once a hint has been chosen.
            if (!searchSelected) {
                final String keyWord = (String) msg.obj;
                LogUtil.debug("lwz", "keyword==" + keyWord);
                Hashtable<String, Object> table = new Hashtable<String, Object>(4);
                table.put("cmd", Integer.valueOf(302));
                table.put("keyword", UrlEncoder.encode(keyWord, "UTF-8"));
                SearchRequest request = new SearchRequest(table);
                SearchHintResult resultSet = new SearchHintResult();
                ResponsePackage manager = new SearchHintParser();
                resultSet.setKeyWord(keyWord);
                NetworkClient client = NetworkClient.getInstance();
                try {
                    client.request(request, manager);
                } catch (Exception e) {
                    // Unlike SongPageHandler, a failed hint request simply stops and shows
                    // nothing.
                    return;
                }
                manager.getResponseData(resultSet);
                final String[] result = resultSet.getHints();
                LogUtil.debug("lwz", "结果==" + (result == null ? 0 : result.length));
                String key = resultSet.getKeyWord();
                LogUtil.debug("lwz", "key==" + key);

                // A reply with no hints keeps the previous adapter and dropdown as they were.
                if ((result == null) || (result.length <= 0)) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the user may pick a hint while this request was
                        // running.
                        if (!searchSelected) {
                        	hintAdapter = new SearchHintAdapter<String>(
                                    getActivity(),
                                    R.layout.search_hint_item, result);
                        	searchInput.setAdapter(hintAdapter);
                        	searchInput.showDropDown();
                        }
                    }
                });
            }
		}
	}
}
