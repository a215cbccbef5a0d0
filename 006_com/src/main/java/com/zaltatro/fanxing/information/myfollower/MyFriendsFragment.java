/*
 * Shows the current user's followed users in a pull-to-refresh list that loads 80 entries per
 * page, with an edit mode for unfollowing. loadPage sends a MyFriendListProtocol request, and its
 * callbacks post message codes to a main-looper Handler. The Handler then calls handleFriendList
 * or one of the error and empty views. The fields page, hasMorePage and refreshMode hold the
 * paging state: reload resets them, handleFriendList advances them, and pull-up reads them.
 * Unfollowing starts when the adapter calls onCancelFollow, goes through a confirm dialog and
 * FollowProtocol, then removes the entry locally and reloads from page 1.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationLauncher;
import com.zaltatro.fanxing.information.myfollower.MyFollowerFragment.EditMode;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.common.ErrorUtils;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.fanxing.R;

/**
 * 我的好友Fragment
 */
public class MyFriendsFragment extends BaseFragment implements OnFollowChangeListener{
	/**
	 * Log tag for every Logger call in this fragment.
	 */
	private static final String TAG = MyFriendsFragment.class.getName();
	/**
	 * 内容视图
	 */
	private View contentView;
	/**
	 * 点击刷新视图
	 */
	private View emptyView;
	/**
	 * 加载中
	 */
	private View loadingView;
	
	/**
	 * 刷新文字
	 */
	private TextView refreshText;

	/**
	 * 刷新图标
	 */
	private ImageViewCompat refreshImage;
	
	/**
	 * 刷新按钮
	 */
	private TextView refreshButton;
	
	/**
	 * 好友列表
	 */
	private PullToRefreshListView listView;
	
	/**
	 * 好友适配器
	 */
	private MyFriendAdapter friendAdapter;
	
	private BaseFragment parentFragment;
	
	/**
	 * 当前页码
	 */
	private int page = 1;
	
	/**
	 * True after a page arrives with 80 or more items. It decides whether pulling up fetches
	 * another page and which pull directions the list allows.
	 */
	protected boolean hasMorePage = true;
	
	/**
	 * PullDown makes the next result replace the list. PullUp makes it append. reload sets
	 * PullDown and onPullUpToRefresh sets PullUp.
	 */
	private RefreshMode refreshMode = RefreshMode.PullDown;
	
	/**
	 * Passed to MyFriendAdapter in initAdapter. loadIfEmpty reads its size to decide whether a
	 * first fetch is needed.
	 */
	private List<MyFriendModel> friendList = new ArrayList<MyFriendModel>();
	
	/**
	 * Shown while an unfollow request is running.
	 */
	private ProgressBar progressBar;
	
	/**
	 * Read from the EXTRA_FROM_ACTIVITY argument. When the error dialog is confirmed, it decides
	 * whether to close the host activity or only this fragment.
	 */
	private boolean fromActivity = false;
	
	public void setParentFragment(BaseFragment fragment){
		this.parentFragment = fragment;
	}
	
	/**
	 * COMPLETE is normal browsing. EDIT is entered by a long press; it ignores item taps and never
	 * lets the list pull from the start.
	 */
	private EditMode editMode = EditMode.COMPLETE;
	
	/**
	 * Told when the list becomes visible or gone, and when edit mode begins.
	 */
	protected EditModeListener editListener = null;
	
	/**
	 * 初始化监听器
	 * @param editListener
	 */
	public void setEditListener(EditModeListener editListener) {
		this.editListener = editListener;
	}

	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The layout is inflated with no parent, so the root's XML layout params are not resolved
		// against the container; that is why the InflateParams lint warning is suppressed.
		View view = inflater.inflate(R.layout.fx_myfriends_fragment, null);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Bundle bundle =getArguments();
		// Without arguments, fromActivity stays false and errors close only the fragment.
		if(bundle!=null){
			fromActivity = bundle.getBoolean("EXTRA_FROM_ACTIVITY");
		}
    	//内容视图
		contentView = view.findViewById(R.id.fx_myfriends_view);
		//点击刷新视图
		emptyView = view.findViewById(R.id.fx_myfriends_refresh_view);
		//加载中
		loadingView = view.findViewById(R.id.fx_myfriends_loading_view);
		//刷新文字
		refreshText = (TextView) view.findViewById(R.id.fx_common_refresh_text);
		//刷新图标
		refreshImage = (ImageViewCompat) view.findViewById(R.id.fx_common_refresh_img);
		//刷新按钮
        refreshButton = (TextView)view.findViewById(R.id.fx_click_refresh_btn);
        // The icon retries only while the refresh button is hidden. When the button is shown, the
        // button handles the retry instead.
        refreshImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (refreshButton.getVisibility() != View.VISIBLE){
					contentView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					reload();
				}
			}
		});
        refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contentView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				reload();
			}
		});
        
        //好友列表
        listView = (PullToRefreshListView)view.findViewById(R.id.fx_myfriends_listview);
        // An empty label keeps the pull header from showing a last-updated time.
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("");
        
        progressBar = (ProgressBar)view.findViewById(R.id.waitting_progress_bar);
        // Kept hidden until cancelFollow shows it.
        progressBar.setVisibility(View.GONE);
        
		bindListeners();
        
		// Content and empty views are hidden here, so nothing but the loading view's layout state
		// shows until the first result arrives.
		initAdapter();
	}
	
	/**
	 * 重写onResume方法
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Ends any pull-refresh animation left running while the fragment was paused.
		listView.onRefreshComplete();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (friendList == null) {
			friendList = new ArrayList<MyFriendModel>();
		}
		Logger.info(TAG, "onActivityCreated");
	}
	
	/**
	 * Both branches return true, so loadIfEmpty is gated only by the list size.
	 */
	private boolean canRequest() {
		if(fromActivity){
			return true;
		}
		return true;
	}
	
	/**
	 * 数据为空时加载数据
	 */
	public void loadIfEmpty() {
		// Message 4097 makes the handler call reload. Removing any pending 4097 first merges
		// repeated calls within 100 ms into one request.
		if (friendList.size() == 0 && canRequest()) {
			Logger.info(TAG, "onActivityCreated MSG_REFRESH_DATA");
			handler.removeMessages(4097);
			handler.sendEmptyMessageDelayed(4097, 100L);
		}
		Logger.info(TAG, "showFragment");
	}
	
	
	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		listView.setOnRefreshListener(refreshListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnLastItemVisibleListener(lastItemListener);
        listView.setOnItemClickListener(itemClickListener);
        ((ListView)listView.getRefreshableView()).setOnItemLongClickListener(itemLongClickListener);
	}
	
	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		contentView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
        // Turns off the overscroll glow on the inner ListView.
        ViewCompat.setOverScrollMode(listView.getRefreshableView(), ViewCompat.OVER_SCROLL_NEVER);
        friendAdapter = new MyFriendAdapter(getActivity(), friendList, this);
        listView.setAdapter(friendAdapter);
	}

	/**
	 * 刷新ListView监听器
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		    Logger.info(TAG, "onPullDownToRefresh MSG_REFRESH_DATA");
				// With no network, a pull-down just ends the animation and keeps the items already
				// shown.
				if(!NetworkChecker.isNetworkAvailable(getActivity())){
					listView.onRefreshComplete();
				}else{
					reload();
				}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// refreshMode is set before the check, so a fetched page is appended rather
					// than replacing the list.
					refreshMode = RefreshMode.PullUp;
					if (hasMorePage) {
						// 4100 runs loadNextPage on the main looper, using the page number
						// handleFriendList already advanced.
						handler.sendEmptyMessage(4100);
					} else {
						Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
						listView.onRefreshComplete();
					}
		}
	};
	
	/**
	 * ListView滚动监听器
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Image loading pauses during a fling and resumes once scrolling is idle or
			// touch-driven.
			if (SCROLL_STATE_FLING == scrollState) {
				ImageLoadController.pause();
			} else {
				ImageLoadController.resume();
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	};
	
	/**
	 * ListView滚到底部监听器
	 */
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			listView.footerRefreshView();
		}
	};
	
    /**
     * ListView子项点击监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

    	@Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    // Taps do nothing in edit mode. Otherwise the followed user's profile opens, passing
		    // the signed-in user's id as well.
		    if (editMode != EditMode.EDIT && friendAdapter != null) {
		        final MyFriendModel friend = (MyFriendModel) friendAdapter.getItem(position);
		        if (friend != null) {
		            InformationLauncher.startMyInfoActivity(mActivity, GlobalUser.getFanxingId(), friend.getFollowUserId());
		        }
		    }
		}
	};
	
    /**
     * ListView子项长按监听器
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only a non-empty list that is not already editing switches to edit mode. The method
			// returns false, so the long press is not consumed.
			if (friendAdapter != null && !friendAdapter.isEmpty() && editMode != EditMode.EDIT) {
				if (editListener != null) {
					// The listener receives the mode in effect before the switch (COMPLETE),
					// because setEditMode runs afterwards.
					editListener.setEditMode(editMode);
				}
				setEditMode(EditMode.EDIT);
			}
			return false;
		}
	};
	
	/**
	 * 刷新数据
	 */
	public void reload() {
		// Resetting to page 1 with PullDown makes the response replace the whole list instead of
		// appending to it.
		hasMorePage = true; //重置加载更多标志
		refreshMode = RefreshMode.PullDown;
		page = 1;
		loadPage(page);
	}

	/**
	 * 加载新页
	 */
	private void loadNextPage() {
		// Shows the refreshing indicator, then requests the current page value, which
		// handleFriendList advanced after the last full page.
		listView.setRefreshing(true);
		loadPage(page);
	}
	
	/**
	 * 加载某页数据
	 * @param page
	 */
	private void loadPage(int page) {
		// Results are not applied directly. They are posted to handler, which runs on the main
		// looper, so view changes happen on the UI thread.
		MyFriendListProtocol protocol = new MyFriendListProtocol(getActivity());
		protocol.requestFriendList(page, new MyFriendListProtocol.MyFriendsListCallback(){

			@Override
			public void onSuccess(MyFriendsListModel object) {
				Message msg = handler.obtainMessage();
				msg.what = 4099;
				msg.obj = object;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int code, String msg, ProtocolError type) {
			    // Code 1111016 only shows the network error view, with no dialog. 1100008 posts 26
			    // (maintenance), and any other code posts 4098 (network error). For example,
			    // 1100008 on an empty list leads to the maintenance view.
			    if (code == 1111016) {
			        handler.sendEmptyMessage(1111016);
			    } else {
			        if (code != 1100008) {
	                    handler.sendEmptyMessage(4098);
	                } else {
	                    handler.sendEmptyMessage(26);
	                }
			    
				    // The error code itself becomes the message what and the error text becomes
				    // obj. The handler shows a dialog for what 10010, and other codes reach the
				    // default branch unless they equal another case.
				    if (ErrorUtils.needShowErrorDialog(code)) {
					    Message m = handler.obtainMessage();
					    m.what = code;
					    m.obj = msg;
					    handler.sendMessage(m);
				    }
			    }
			}
			
		});
	}
	
	/**
	 * 处理返回的数据列表
	 * @param myFriendList
	 */
	private void handleFriendList(List<MyFriendModel> myFriendList) {
		// Does nothing if the views or adapter are not set up yet.
		if (listView != null && friendAdapter != null) {
			listView.onRefreshComplete();
			
			contentView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			// A pull-down result replaces the whole list. A pull-up result is added after the
			// current items.
			if (refreshMode == RefreshMode.PullDown) {
				friendAdapter.clearData();
			}
			// An empty pull-up result leaves the items and hasMorePage as they were. An empty
			// pull-down result shows the no-follows view.
			if (myFriendList != null && myFriendList.size() != 0) {
				friendAdapter.addData(myFriendList);
				// The page number advances only after a full page. For example, a first load of 80
				// items gives hasMorePage true and page 2, while 35 items gives false and page
				// stays 1.
				hasMorePage = isFullPage(myFriendList);
				Logger.debug(TAG, "hasMorePage = " + hasMorePage);
				if (hasMorePage) {
					page++;
					// With more pages, normal mode allows pulling both ways, but edit mode allows
					// only pulling from the end. Without more pages, edit mode disables pulling
					// entirely.
					if (editMode != EditMode.EDIT) {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
				}else{
					if (editMode != EditMode.EDIT) {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						listView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				if (editListener != null) {
					editListener.onListStateChanged(AdapterView.VISIBLE);
				}
			} else if (refreshMode == RefreshMode.PullDown) {
				showEmptyList();
			}
			updateAdapter();
			
		}
	}
	
	/**
	 * 判断页是否为满页
	 * @param myFriendList
	 */
	private boolean isFullPage(List<MyFriendModel> myFriendList) {
		// 80 is the page size. updateAdapter uses the same number to check whether the item count
		// matches whole pages.
		return myFriendList.size() >= 80? true : false;
	}
	
	/**
	 * 判断添加数据后是否需要提升页面计数
	 */
	private void updateAdapter() {
		int realCurPageIndex;
		Logger.info(TAG, "updateAdapter");
		
		// realCurPageIndex is the number of pages already consumed. If the adapter holds exactly
		// that many times 80 items, hasMorePage is forced true and pulling from the end is
		// enabled, and page is advanced first if hasMorePage was false.
		realCurPageIndex = page - 1;
		Logger.debug(TAG, "hasMorePage = " + hasMorePage+"; mRoomList size = "+friendAdapter.getCount()+";page * size : "+realCurPageIndex * 80+"; realCurPageIndex="+realCurPageIndex);
		// Example: an empty reload leaves page 1, so 0 == 0 * 80 matches and the list keeps
		// pull-up enabled even while the empty view is shown.
		if (friendAdapter.getCount() == realCurPageIndex * 80) {
			if (!hasMorePage) {
				page++;
			}
			hasMorePage = true;
			if (editMode != EditMode.EDIT) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		}

		// Notifies the adapter only after the pull modes are set, so the redraw uses the final
		// state.
		friendAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示网络错误，点击刷新
	 */
	private void showNetworkError() {
		// Retry state with the refresh button shown. The edit listener hears GONE only when no
		// items are cached.
		contentView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshText.setText(getString(R.string.fx_network_error_tips));
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		refreshButton.setVisibility(View.VISIBLE);
		if (friendAdapter != null && friendAdapter.isEmpty() && editListener != null) {
			editListener.onListStateChanged(AdapterView.GONE);
		}
	}

	/**
	 * 显示网络错误
	 */
	private void showNetworkErrorView() {
		// Used for code 1111016. It shows the same retry state as showNetworkError.
		contentView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshText.setText(getString(R.string.fx_network_error_tips));
		refreshImage.setImageResource(R.drawable.fx_live_no_network);
		refreshButton.setVisibility(View.VISIBLE);
		if (friendAdapter != null && friendAdapter.isEmpty() && editListener != null) {
			editListener.onListStateChanged(AdapterView.GONE);
		}
	}
	
	/**
	 * 显示空列表
	 */
	private void showEmptyList() {
		// The refresh button's visibility is not changed here, so it stays as an earlier error
		// state left it, and that decides whether tapping the icon retries.
		contentView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		refreshText.setText("你还没有关注的用户");
		refreshImage.setImageResource(R.drawable.fx_no_data);
		if (friendAdapter != null && friendAdapter.isEmpty() && editListener != null) {
			editListener.onListStateChanged(AdapterView.GONE);
		}
	}

	/**
	 * 显示服务器维护中icon
	 */
	private void showServiceMaintenance(){
        // Maintenance state. The handler's case 26 tells the edit listener separately.
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshText.setText(getString(R.string.fx_no_service));
        refreshImage.setImageResource(R.drawable.fx_service_maintain);
	}

	/**
	 * 显示错误对话框
	 * @param msg
	 */
	private void showErrorDialog(String msg) {
		// Confirming closes the host activity when the fragment was opened from one, and otherwise
		// finishes only the fragment.
		String okTxt = mActivity.getString(R.string.know);
		DialogUtils.showDialog(mActivity, msg, okTxt, null, new DialogUtils.DialogClickListener(){

			@Override
			public void onOKClick(Dialog dialog) {
				dialog.dismiss();
			    if (fromActivity) {
			        mActivity.finish();
			    } else {
			        finish();
			    }
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
				
			}
		});
	}

	/**
	 * Called from the long-press handler and from outside. Edit mode never allows pulling from the
	 * start, and pulling from the end is allowed only while hasMorePage is true. The transparent
	 * selector hides the press highlight while editing.
	 */
	public void setEditMode(EditMode mode) {
		this.editMode = mode;
		if (friendAdapter != null) {
			friendAdapter.setEditMode(mode);
		}
		if(listView != null){
			if (mode == EditMode.EDIT) {
				if (hasMorePage) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				} else {
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				((ListView)listView.getRefreshableView()).setSelector(android.R.color.transparent);
			} else {
				if (hasMorePage) {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}
	}
	
	/**
	 * 监听器回调：取消关注
	 */
	@Override
	public void onCancelFollow(long followUserId, String nickName) {
		Logger.debug(TAG, "cancleFollow followUserId = " + followUserId + " nickName = "+nickName);
		// Reached through OnFollowChangeListener, because the adapter is constructed with this
		// fragment.
		showCancelFollowDialog(followUserId, nickName);
		
	}
	
    /**
     * 显示取消关注的确认对话框
     * @param followUserId
     * @param nickName
     */
    private void showCancelFollowDialog(final long followUserId, final String nickName) {
        String okTxt = "继续关注";
        String cancelText = "取消关注";
        String msg = "你确定要取消关注吗？";
        // The OK button keeps following and only closes the dialog. The cancel button does the
        // unfollow and reports an analytics event.
        DialogUtils.showDialog(getActivity(), msg, okTxt, cancelText, new DialogUtils.DialogClickListener(){

            @Override
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                cancelFollow(followUserId, nickName);
				UmsReporter.report(getActivity(), "fx_myconcern_friendstab_edit_cancelconcern");
            }
            
        });
    }

    /**
     * 取消关注
     * @param followUserId
     * @param nickName
     */
    private void cancelFollow(final long followUserId, final String nickName) {
        // The progress bar stays visible until removeFriend on success or hideProgress on failure
        // hides it.
        showProgress();
        FollowProtocol protocol = new FollowProtocol(mActivity);
        protocol.setFollow(GlobalUser.getFanxingId(), followUserId, 0, new FollowProtocol.FollowCallback(){
            @Override
            public void onSuccess() {
                // The entry is removed locally first so it disappears at once, then reload fetches
                // page 1 again and replaces the list.
                removeFriend(followUserId);
                reload();
                ToastUtils.show(getActivity(), getResources().getString(R.string.liveroom_cancel_follow_success) + nickName);
                GlobalUser.updateUserInfo(getActivity());//更新用户信息 
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                // On failure the list is left unchanged and only a failure toast is shown.
                hideProgress();
                ToastUtils.show(mActivity, "取消关注失败！");
            }

        });
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }
    
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        if (!isRefreshing()) {
            stopRefreshing(); 
        }
    }
	
    /**
     * 判断是否正在刷新
     * @return
     */
    private boolean isRefreshing() {
        return listView.isRefreshing();
    }

    /**
     * 停止刷新
     */
    protected void stopRefreshing() {
        listView.setRefreshing(false);
    }
    
    public void onEventMainThread(FriendFollowEvent event) {
        Logger.debug(TAG, "onEventMainThread(FriendFollowEvent event)");
        if (event != null && !isRefreshing()) {
            stopRefreshing(); 
        }
    }
    
    /**
     * 删除好友
     * @param followUserId
     */
    private void removeFriend(long followUserId){
    	// Without an adapter or progress bar there is nothing to update.
    	if(friendAdapter == null || progressBar == null){
    		return;
    	}
    	progressBar.setVisibility(View.GONE);
    	// The loop stops at the first match, so only one entry with that id is removed and the
    	// loop does not continue after the data changes.
    	for(MyFriendModel model : friendAdapter.getData()){
    		if(model != null ){
    			if(followUserId == model.getFollowUserId()){
    				friendAdapter.removeData(model);
    				friendAdapter.notifyDataSetChanged();
    				break;
    			}
    		
    		}
    	}
    	
    }
    
	/**
	 * 消息处理类
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			// Codes: 4097 reload, 4100 next page, 4099 a MyFriendsListModel result, 4098 network
			// failure, 1111016 network error view, 10010 an error dialog with text in obj, 26
			// server maintenance.
			switch(msg.what){

			case 4097:
				Logger.debug(TAG, "listHandler MSG_REFRESH_DATA");	
				reload();
				break;
			case 4100:
				loadNextPage();
				break;
			case 4099:
				Logger.debug(TAG, "listHandler MSG_LIST_ABOUTME_REQUEST_SUCCESS");
				MyFriendsListModel myFriendList = (MyFriendsListModel) msg.obj;
				// A null result is treated as a network error.
				if (myFriendList != null && myFriendList != null) {
					handleFriendList(myFriendList.getFriendList());
				}else {
					showNetworkError();
				}
				break;
			case 4098:
				// The list check keeps a failure that arrives before onViewCreated from touching
				// unset views.
				if (listView != null) {
					listView.onRefreshComplete();
					showNetworkError();
				}
				break;
		    case 1111016:
		        showNetworkErrorView();
		        break;
			case 10010:
				if (msg != null && msg.obj != null) {
					showErrorDialog((String)msg.obj);
				}
				if(friendAdapter != null && friendAdapter.isEmpty()&&editListener != null){
					editListener.onListStateChanged(AdapterView.GONE);
				}
				break;
			case 26:
			    // If items are already cached they stay on screen and only a no-service tip
			    // appears. An empty list switches to the maintenance view.
			    if (listView != null && listView.isRefreshing()) {
			        listView.onRefreshComplete();
			    }
			    if (friendAdapter != null && !friendAdapter.isEmpty()) {
	                NetworkChecker.showNoServiceTip(mActivity);
	            } else {
			        showServiceMaintenance();
	            }
                if(friendAdapter != null && friendAdapter.isEmpty()&&editListener != null){
                    editListener.onListStateChanged(AdapterView.GONE);
                }
			    break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 刷新方向
	 */
	private enum RefreshMode{
		/**
		 * Used only to set refreshMode, which decides whether results replace or extend the list.
		 */
		PullDown,
		PullUp
	}
	
	/**
	 * 列表是否为空
	 * @return 
	 */
	public boolean isListEmpty() {
		// A missing adapter or missing data counts as empty.
		return friendAdapter != null && friendAdapter.getData() != null ? friendAdapter.getData().isEmpty() : true;
	}
}
