/*
 * Shows the user's gift storage as one list filled by two paged queries to GiftStorageProtocol:
 * type 1 for storage rows and type 2 for invite rows, both feeding the same GiftStorageAdapter.
 * Full loads (first start, resume, error-view retry) pass 0 and replace the adapter's lists. The
 * adapter's more callback passes 1 to append the next page. Each type has its own in-flight flag,
 * so a second request of that type is dropped until the first answers. The empty view appears only
 * when both first pages come back empty, and a failure of either replaces the list with the error
 * view.
 */
package com.zaltatro.ktv.android.sendgift;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.GiftStorageEntity;
import com.zaltatro.dto.sing.gift.GiftStorageList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.invitesong.InviteFriendFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.GiftStorageProtocol;
import com.zaltatro.ktv.android.sendgift.adapter.GiftStorageAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

public class MyGiftStorageFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {
	private KtvEmptyView emptyView;
	private ListView listView;
	private GiftStorageAdapter adapter;

	private ImageLoader cache;
	private LayoutInflater inflater;
	/**
	 * Each flag is set before its query and cleared in both callbacks, so a failed request does
	 * not block later loads; while one is true, calls to that loader return without doing
	 * anything.
	 */
	private boolean isLoadingInvite = false;
	private boolean isLoadingStorage;

	private void initStorageCache(){
		this.cache = new ImageLoader(getActivity(), "ktv_gift_storage");
	}
	
	/**
	 * Counterpart of initStorageCache, run from onDestroyView; the next onViewCreated builds a
	 * fresh loader and a fresh adapter.
	 */
	private void releaseStorageCache(){
		this.cache.c();
		this.cache.f();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseStorageCache();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ktv_gift_storage_layout_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: the loader must exist before initViews builds the adapter with it,
		// and the adapter must exist before bindAdapterCallbacks sets its listener.
		initStorageCache();
		initViews(view);
		bindAdapterCallbacks();
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		if (adapter != null) {
			adapter.clearData();
		}
		emptyView.showLoading();
		loadStorageList(0);
		loadInviteList(0);
	}
	
	@Override
	public void onFragmentResume() {
		// reloadData clears the adapter, and refreshList then redraws it so no stale rows remain
		// on screen while the new pages load.
		super.onFragmentResume();		
		reloadData();
		refreshList();
	}

	public void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The list stays hidden until a response makes it visible again. A type whose request is still
	 * in flight is not requested again, because its loader returns at once while its flag is set.
	 */
	public void reloadData(){
		if(null != listView){
			listView.setVisibility(View.GONE);
		}
		if (adapter != null) {
			adapter.clearData();
		}
		emptyView.showLoading();
		loadStorageList(0);
		loadInviteList(0);
	}

	public void initViews(View view) {
		initTitleBar();
		getTitleBar().setTitle("我的仓库");
		getTitleBar().applyDefaultStyle();
		this.inflater = LayoutInflater.from(mActivity);
		this.emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		this.emptyView.hideAllView();
		this.listView = (ListView) view.findViewById(R.id.ktv_gift_storage_invite_listview);
		adapter = new GiftStorageAdapter(mActivity, cache);
		this.listView.setAdapter(adapter);
		// Retrying does not clear the adapter; the first-page responses replace both lists through
		// setStorageList and setInviteList.
		this.emptyView.setErrorViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				emptyView.showLoading();
				loadStorageList(0);
				loadInviteList(0);
			}
		});
	}
	
	/**
	 * onMoreClick pages the storage list only for index 3 and the invite list for every other
	 * index; onHelpClick shows the invite help text for index 0 and the other help text for any
	 * other index.
	 */
	private void bindAdapterCallbacks(){
		adapter.setOnGiftActionListener(new GiftStorageAdapter.OnGiftActionListener() {
			
			@Override
			public void onMoreClick(int index) {
				if(index == 3){
					loadStorageList(1);
				}else{
					loadInviteList(1);
				}
			}
			
			@Override
			public void onHelpClick(View view, int index) {
				if(index == 0){
					showHelpPopup(view, mActivity.getResources().getString(R.string.ktv_gift_storage_help_text_invite));					
				}else{
					showHelpPopup(view, mActivity.getResources().getString(R.string.ktv_gift_storage_help_text_hot));	
				}
			}
			
			@Override
			public void onUseClick(GiftStorageEntity gift) {
				// The chosen gift is not passed on; InviteFriendFragment opens with no arguments.
				startFragment(InviteFriendFragment.class, null);
			}
		});
	}
	
	private void showHelpPopup(View view, String msg){
		View contentView = mActivity.getLayoutInflater().inflate(R.layout.ktv_gift_storage_help_popup, null);
		((TextView)contentView.findViewById(R.id.ktv_gift_storage_tips)).setText(msg);
		PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(view);
	}
	
	/**
	 * ishowfooter 0 asks for the first page and replaces the adapter's storage rows; 1 asks for
	 * the next page and appends them.
	 */
	private void loadStorageList(final int ishowfooter){
		if(!isLoadingStorage){
			isLoadingStorage = true;
			adapter.setLoading(true);
			GiftStorageProtocol protocol = new GiftStorageProtocol(mActivity);
			protocol.queryGiftStorage(UserSession.getUserId(), 1, ishowfooter, new GiftStorageProtocol.GiftStorageCallback() {
				
				@Override
				public void onSuccess(GiftStorageList list) {
					isLoadingStorage = false;
					adapter.setLoading(false);
					// A paging request (ishowfooter 1) with a response always takes this branch,
					// even when it returns nothing. Paging past the end therefore never switches to
					// the empty view.
					if(list != null && (!ListUtils.isEmpty(list.getGiftWarehouseInfo()) || ishowfooter != 0)){
						emptyView.hideAllView();
						listView.setVisibility(View.VISIBLE);
						if (ishowfooter == 1) {
							adapter.appendStorageList(list.getGiftWarehouseInfo());
						} else {
							adapter.setStorageList(list.getGiftWarehouseInfo());
						}
						adapter.setStorageTotal(list.getTotal());
					}else if(ishowfooter == 0){
						showEmptyState();
					}
				}
				@Override
				public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
					// A failure here hides the whole list behind the error view, even if the
					// invite rows already loaded.
					adapter.setLoading(false);
					isLoadingStorage = false;
					showErrorState();
				}
			});
		}
	}
	
	/**
	 * Mirror of loadStorageList for query type 2, filling the invite rows.
	 */
	private void loadInviteList(final int ishowfooter){
		if(!isLoadingInvite){
			isLoadingInvite = true;
			adapter.setLoading(true);
			GiftStorageProtocol protocol = new GiftStorageProtocol(mActivity);
			protocol.queryGiftStorage(UserSession.getUserId(), 2, ishowfooter, new GiftStorageProtocol.GiftStorageCallback() {
				
				@Override
				public void onSuccess(GiftStorageList list) {
					isLoadingInvite = false;
					adapter.setLoading(false);
					if(list != null && (!ListUtils.isEmpty(list.getGiftWarehouseInfo()) || ishowfooter != 0)){
						emptyView.hideAllView();
						listView.setVisibility(View.VISIBLE);
						if(ishowfooter == 1){
							adapter.appendInviteList(list.getGiftWarehouseInfo());
						}else{
							adapter.setInviteList(list.getGiftWarehouseInfo());
						}
						adapter.setInviteTotal(list.getTotal());
					}else if(ishowfooter == 0 && adapter.isStorageEmpty() && !isLoadingStorage){
						listView.setVisibility(View.GONE);
						emptyView.setEmptyDrawable(R.drawable.ktv_message_my_empty);
						emptyView.setEmptyMessage("仓库空空的\n活动赠送的礼物或道具会放在这里");
						emptyView.showEmpty();
					}
				}
				
				@Override
				public void onFail(int errorCode, String errorMessage, ErrorType errorType) {
					adapter.setLoading(false);
					isLoadingInvite = false;
					showErrorState();
				}
			});
		}
	}
	
	/**
	 * Does nothing while the invite list has rows or its request is still running; in the latter
	 * case the invite response makes the decision.
	 */
	private void showEmptyState(){
		if(adapter.isInviteEmpty() && !isLoadingInvite){
			listView.setVisibility(View.GONE);
			emptyView.setEmptyDrawable(R.drawable.ktv_message_my_empty);
			emptyView.setEmptyMessage("仓库空空的\n活动赠送的礼物或道具会放在这里");
			emptyView.showEmpty();
		}
	}
	
	private void showErrorState(){
		listView.setVisibility(View.GONE);
		// The message tells a service error apart from having no network at all.
		if(NetworkUtils.isNetworkAvailable(mActivity)){
			emptyView.setErrorMessage(getResources().getString(R.string.ktv_service_error));
		}else{
			emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
		}
		emptyView.showError();
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		
	}

}
