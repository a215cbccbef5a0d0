/*
 * Shows the followed-hosts list inside the base list fragment's roomAdapter. It also draws its own
 * empty, error and loading states on the rootView layout. Pages are loaded through a
 * FollowDataHelper that reports back through the fragment handler into handleFragmentMessage. Two
 * write paths exist. The unfollow path, after a confirmation dialog, calls FollowProtocol, removes
 * the row, reloads page 1 and posts an AboutMeEvent. The other path, submitFollowChanges, compares
 * the adapter's subscribe map with each room's state and sends the differences through
 * NoticeProtocol. listHelper is created in onViewCreated and must exist before any page load or
 * unfollow success.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.livehall.logic.ListDataLogic;
import com.zaltatro.fanxing.livehall.logic.datahelper.FollowDataHelper;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.pro.imp.notice.NoticeProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.zaltatro.fanxing.R;

@SuppressLint("NewApi")
public class MyUserFragment extends MyUserBaseFragment { // 主播

	private static final String TAG = MyUserFragment.class.getSimpleName();

	private View rootView;
	private ImageViewCompat refreshImage;
	private TextView clickRefreshButton;
	private TextView refreshText;
	private Drawable placeholderDrawable;
	private View loadingView;
	private View refreshContainer;
	private FollowDataHelper listHelper;
	private BaseFragment parentFragment;
	private ProgressBar progressBar;

	private String type = null;

	private boolean fromActivity = false;// true visiale in the activity and
											// false visible in the fragment
	private String enterRoomEventId3 = "";

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is the empty-state layout that createEmptyView hands out; the view actually
		// returned comes from the base class.
		rootView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 设置父 Fragment
	 */
	public void setParentFragment(BaseFragment fragment) {
		parentFragment = fragment;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		// Arguments are read before super.onViewCreated. type changes only when EXTRA_TYPE is
		// non-empty, otherwise it stays null.
		Bundle b = getArguments();
		if (b != null) {
			setType(b.getString("EXTRA_TYPE"));
			fromActivity = b.getBoolean("EXTRA_FROM_ACTIVITY");
			enterRoomEventId3 = getStringFromBundle(getArguments(), "EXTRA_ENTER_ROOM_EVENT_ID", "");
		}
		super.onViewCreated(v, savedInstanceState);

		// Most views come from rootView; only the progress bar is looked up in the view passed in.
		bindLiveRefreshView(v);

		// This creates listHelper, which the page loader's loadPage and onRefresh dereference, so
		// it must run before either is called.
		requestMoreData();
		roomAdapter.enabled = false;
	}

	private void bindLiveRefreshView(View v) {

		refreshContainer = rootView.findViewById(R.id.fx_livehall_refresh_text);
		refreshText = (TextView) refreshContainer.findViewById(R.id.fx_common_refresh_text);
		refreshImage = (ImageViewCompat) refreshContainer.findViewById(R.id.fx_common_refresh_img);
		loadingView = rootView.findViewById(R.id.fx_livehall_loading_view);
		progressBar = (ProgressBar) v.findViewById(R.id.waitting_progress_bar);	
		clickRefreshButton = (TextView) rootView.findViewById(R.id.fx_click_refresh_btn);
		refreshImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh image triggers a reload only while the retry button is hidden; when
				// the button shows, that button is the reload path.
				if (clickRefreshButton.getVisibility() != View.VISIBLE)
					refreshData();
			}
		});

		clickRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshData();
			}
		});
	}

	private void requestMoreData() {
		loadingView.setVisibility(View.VISIBLE);
		refreshContainer.setVisibility(View.GONE);
		// Results come back as messages on the fragment handler and are handled in
		// handleFragmentMessage.
		listHelper = new FollowDataHelper(getActivity(), getFragmentHandler(), 65540);
	}

	@Override
	public boolean hasMenu() {
		// Defaults to true when the argument is absent.
		return getArguments().getBoolean("EXTRA_HAS_MENU", true);
	}

	/**
	 * Nothing is submitted when the list is empty or the adapter shows recommended data rather
	 * than followed rooms.
	 */
	public void refreshList(boolean destroy) {
		if (roomAdapter == null || roomAdapter.getCount() == 0) {
			return;
		}

		if (roomAdapter.getDataType() == RoomAdapter.DataType.RECOMMENED)
			return;
		submitFollowChanges(destroy);
	}

	/**
	 * Shows the progress bar; it is called when an unfollow request starts.
	 */
	private void handleEmptyResult() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the progress bar and ends any pull-to-refresh; it runs after the notice update
	 * finishes.
	 */
	private void getLiveUserIds() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (isRefreshing()) {
			stopRefreshing();
		}
	}
	
	private void setupNewLiveTip() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares the desired state in the subscribe map with each room's current flag. For example,
	 * map {5:true, 7:false} where room 5 is not subscribed and room 7 is gives selected [5] and
	 * unselected [7]. syncSubscribeState runs before the request, whether or not the request later
	 * succeeds.
	 */
	private void submitFollowChanges(boolean destroy) {

		// current room status
		Map<Integer, Boolean> selectMap = roomAdapter.getSubscribeMap();

		// statistics
		List<Integer> mSelectedList = new ArrayList<Integer>();
		List<Integer> mUnSelecdList = new ArrayList<Integer>();
		Set<Integer> keySet = selectMap.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			int userId = iterator.next();
			boolean isSubscribed = isSubscribed(userId);
			if (selectMap.get(userId)) {
				if (!isSubscribed) {// 新选中的
					mSelectedList.add(userId);
				}
			} else {
				if (isSubscribed) {// 要取消的
					mUnSelecdList.add(userId);
				}
			}
		}

		roomAdapter.syncSubscribeState();

		// A request is sent only when something changed in at least one direction.
		if (mSelectedList.size() > 0 || mUnSelecdList.size() > 0) {
			// do mixed notice
			submitMixNotice(mSelectedList, mUnSelecdList, destroy);
		}
	}

	/**
	 * Linear search over the adapter items. An id that is not in the list counts as not
	 * subscribed, so a false entry for it is never queued for cancellation.
	 */
	private boolean isSubscribed(int userId) {
		for (int i = 0; i < roomAdapter.getItems().size(); i++) {
			if (roomAdapter.getItems().get(i).getUserid() == userId) {
				return roomAdapter.getItems().get(i).getHasSubscribe();
			}
		}
		return false;
	}

	private void submitMixNotice(List<Integer> mSelectedList, List<Integer> mUnSelecdList, final boolean destroy) {
		Logger.debug(TAG, "doMixNotice mUnSelecdList = " + mUnSelecdList.toString() + " mSelectedList = "
				+ mSelectedList);
		NoticeProtocol protocolUnSelecte = new NoticeProtocol(getActivity());
		protocolUnSelecte.updateNoticeList(mSelectedList, mUnSelecdList, new NoticeProtocol.Callback<Boolean>() {

			@Override
			public void onSuccess(Boolean t) {
				// Runs only when destroy is false. On teardown both outcomes leave the views
				// untouched.
				if (!destroy == true)
					getLiveUserIds();
			}

			@Override
			public void onError(int errorCode, String msg, ProtocolError errType) {
				if (!destroy == true)
					getLiveUserIds();
			}
		});
	}

	/**
	 * message and placeholderDrawable must already be set by one of the state setters; this only
	 * swaps the loading view for the message view and draws them.
	 */
	private void updateContentViews() {
		loadingView.setVisibility(View.GONE);
		refreshContainer.setVisibility(View.VISIBLE);
		refreshImage.setImageDrawable(placeholderDrawable);
		// message and suffix are joined with no separator.
		refreshText.setText(message + suffix);
	}

	private String message = "";
	private String suffix = "";

	public void setType(String type) {
		if (!TextUtils.isEmpty(type)) {
			this.type = type;
		}
	}

	protected void loadData() {
		setNetworkErrorState();
		updateContentViews();
	}

	@Override
	protected View createEmptyView() {
		return rootView;
	}

	@Override
	protected View createHeaderView() {
		return null;
	}

	@Override
	protected void initListeners() {
		setNoFollowState();
		updateContentViews();
	}

	/**
	 * Sets a service-unavailable state; unlike the network-error state, it does not change the
	 * retry button's visibility.
	 */
	@Override
	protected void showEmptyView() {
		message = getString(ResourceIds.StringIds.fx_no_service);
		placeholderDrawable = this.getResources().getDrawable(R.drawable.fx_service_maintain);
		updateContentViews();
	}

	@Override
	protected void handleFragmentMessage(Message msg) {
		switch (msg.what) {
		// With a connection this shows the no-follow state. Without one it shows the network error
		// and reveals the retry button.
		case 65538:
			if (NetworkUtils.isNetworkConnected(getActivity())) {
				setNoFollowState();
			} else {
				message = getString(ResourceIds.StringIds.fx_network_error_tips);
				placeholderDrawable = this.getResources().getDrawable(R.drawable.fx_live_no_network);
				clickRefreshButton.setVisibility(View.VISIBLE);
			}
			updateContentViews();
			break;

		case 1111016:
			loadData();
			break;
			
		// The message object is expected to be a String and is shown in a confirm dialog.
		case 10010:
			if (msg != null && msg.obj != null) {
				showErrorDialog((String) msg.obj);
			}
			break;

		}
	}

	/**
	 * The dialog has no cancel text. OK closes the host activity when fromActivity is set,
	 * otherwise only this fragment.
	 */
	private void showErrorDialog(String msg) {
		String okTxt = mActivity.getString(ResourceIds.StringIds.know);

		DialogUtils.showConfirmDialog(mActivity, msg, okTxt, null, new DialogUtils.DialogClickListener() {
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

	@Override
	protected ListDataLogic createPageLoader() {
		// onRefresh always returns to page 1 and shows the loading view first; loadPage forwards
		// the requested page with the current type.
		return new ListDataLogic() {
			@Override
			public void loadPage(int page) {
				listHelper.loadPage(type, page);
			}

			@Override
			public void onRefresh() {
				loadingView.setVisibility(View.VISIBLE);
				refreshContainer.setVisibility(View.GONE);
				listHelper.loadPage(type, 1);
			}
		};
	}

	private void setNoFollowState() {
		message = getString(ResourceIds.StringIds.no_follow_hint);
		placeholderDrawable = this.getResources().getDrawable(R.drawable.fx_no_data);
	}

	private void setNetworkErrorState() {
		message = getString(ResourceIds.StringIds.fx_network_error_tips);
		clickRefreshButton.setVisibility(View.VISIBLE);
		placeholderDrawable = this.getResources().getDrawable(R.drawable.fx_live_no_network);
	}

	@Override
	public void onUnfollowRequested(long id, String name) {
		showUnfollowConfirm(id, name);
	}

	/**
	 * The buttons are inverted: OK keeps the follow, and the unfollow runs from onCancelClick.
	 */
	private void showUnfollowConfirm(final long id, final String name) {
		String okTxt = "继续关注";
		String cancelText = "取消关注";
		String msg = "取消关注后\n将不能收到艺人的开播通知哦";
		DialogUtils.showConfirmDialog(getActivity(), msg, okTxt, cancelText, new DialogUtils.DialogClickListener() {
			@Override
			public void onOKClick(Dialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
				unfollowUser(id, name);
				UmsReporter.report(getActivity(), "fx_myconcern_actortab_edit_cancelconcern");
			}
		});
	}

	/**
	 * The spinner shows before the request. On success the row is removed locally, page 1 is
	 * reloaded and an event is posted with the id narrowed to int. On failure only the spinner is
	 * hidden and a toast is shown.
	 */
	private void unfollowUser(final long id, final String name) {
		handleEmptyResult();
		FollowProtocol protocol = new FollowProtocol(mActivity);
		protocol.setFollow(GlobalUser.getFanxingId(), id, 0, new FollowProtocol.FollowCallback() {
			@Override
			public void onSuccess() {
				removeRoomFromList(id);
				listHelper.loadPage(type, 1);
				ToastUtils.show(getActivity(), getResources().getString(ResourceIds.StringIds.liveroom_cancel_follow_success)+name);
				GlobalUser.updateUserInfo(getActivity());
				AboutMeEvent event = new AboutMeEvent(false,(int)id);
				// Marked for the main fragment; onEventMainThread here ignores events with this
				// flag set, so this post does not stop refreshing here.
				event.setSend2MainFrag(true);
				EventBus.getDefault().post(event);
			}

			@Override
			public void onFailure(int errorCode, String msg, ProtocolError errType) {
				setupNewLiveTip();
				ToastUtils.show(mActivity,"取消关注失败！");
			}

		});
	}
	
	public RoomAdapter.DataType initAdapter(){
		// Falls back to listType while the adapter does not exist yet.
		return roomAdapter!=null?roomAdapter.getDataType():listType;
	}
		
	public void onEventMainThread(AboutMeEvent event){
		Logger.info(TAG, "onEventMainThread(AboutMeEvent event)");
		if(event==null)
			return;
		// Only events without the main-fragment flag end an active refresh; flagged events do
		// nothing here.
		if(!event.isSend2MainFrag()){
			if(isRefreshing()){
				stopRefreshing();
			}
			return;
		}
	}
	
	private void removeRoomFromList(long id) {
		// With no adapter or progress bar the method returns at once and the spinner is left as it
		// was.
		if(roomAdapter==null || progressBar == null)
			return;
		progressBar.setVisibility(View.GONE);
		// Stops at the first room whose user id matches, so only one entry per user is removed and
		// refreshed.
		for (Room r : roomAdapter.getItems()) {
			if (r != null && id == r.getUserid()) {
				roomAdapter.removeRoom(r);
				roomAdapter.removeSubscribe((int)id);
				roomAdapter.refreshData(null);
				break;
			}
		}
	}
}
