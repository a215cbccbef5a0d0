/*
 * Shows the current user's gift storage as one list. Two separate paged queries feed it: one for
 * invite gifts and one for hot gifts. The screen moves between the list, a loading view, an empty
 * message and an error view. Every load goes through loadFirstPage or loadSecondPage. These share
 * the adapter's loading flag, but each keeps its own in-flight flag, so a repeated call for the
 * same list is dropped until its callback runs. Replace loads (0) start on first start, on every
 * resume and on the error view's retry, and the adapter asks for appends (1) through onLoadMore.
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

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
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

public class MyGiftStorageFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private LayoutInflater inflater;
	private ImageLoader cache;
	private ListView listView;
	private KtvEmptyView emptyView;
	private GiftStorageAdapter adapter;
	/**
	 * Set while the matching request is in flight; loadFirstPage and loadSecondPage do nothing
	 * while their flag is true, and both callbacks clear it on success and on failure.
	 */
	private boolean loadingFirstTab = false;
	private boolean loadingSecondTab = false;

	public MyGiftStorageFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_gift_storage_layout_fragment,	container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The image loader must exist before initViews, because the adapter built there takes it,
		// and setAdapterListener needs that adapter.
		initCache();
		initViews(view);
		setAdapterListener();
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();

		if (null != adapter) {
			adapter.clearGifts();
		}
		emptyView.showLoading();
		// Both lists load in parallel as replaces; the empty message depends on both answers, see
		// showEmptyState and the empty branch of loadSecondPage.
		loadFirstPage(0);
		loadSecondPage(0);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Runs on every resume, so returning to this screen hides the list and refetches both
		// lists from the start; if an earlier request is still pending, its flag turns the
		// matching load here into a no-op although the adapter was already cleared.
		reloadData();
		refreshList();
	}

	public void refreshList(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	public void reloadData(){
		if (listView != null) {
			// The list stays hidden until a successful load makes it visible again.
			listView.setVisibility(View.GONE);
		}
		if (adapter != null) {
			adapter.clearGifts();
		}
		emptyView.showLoading();
		loadFirstPage(0);
		loadSecondPage(0);		
	}
	
	private void initCache() {
		// The second argument names this loader's cache; the loader lives until onDestroyView
		// releases it.
		cache = new ImageLoader(getActivity(), "ktv_gift_storage");
	}	

	private void releaseCache() {
		cache.pause();
		cache.release();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loader was made in onViewCreated, so it is released with the view and a new view
		// gets a new loader.
		releaseCache();
	}
	
	/** 初始化视图资源 */
	public void initViews(View view) {
		// 标题栏设置
		initTitleBar();

		getTitleBar().setTitle("我的仓库");
		getTitleBar().applyDefaultStyle();
		
		// 初始化成员变量
		inflater = LayoutInflater.from(activity);

		// 缺省视图
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		// Nothing is shown until onFragmentFirstStart switches to loading.
		emptyView.hideAllView();
		
		// 列表视图
		listView = (ListView) view.findViewById(R.id.ktv_gift_storage_invite_listview);
		adapter = new GiftStorageAdapter(activity, cache);
		
		listView.setAdapter(adapter);
		
		// 缺省视图监听
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Retry repeats the replace loads for both lists; a list whose request is still
				// pending is skipped by its flag.
				emptyView.showLoading();
				loadFirstPage(0);
				loadSecondPage(0);
			}
		});
	}
	
	private void setAdapterListener() {
		adapter.setOnGiftClickListener(new GiftStorageAdapter.OnGiftClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onTipClick(View view, int position) {
				// Position 0 gets the invite help text and every other position gets the hot help
				// text.
				if (position == 0) {
					showHelpPopup(view, activity.getResources().getString(
							R.string.ktv_gift_storage_help_text_invite));
				} else {
					showHelpPopup(view, activity.getResources().getString(
							R.string.ktv_gift_storage_help_text_hot));
				}
			}
			
			@Override
			public void onGiftUse(GiftStorageEntity gift) {
				// 跳转到邀请歌唱
				startFragment(InviteFriendFragment.class, null);
			}
			
			@Override
			public void onLoadMore(int position) {
				// Position 3 asks for more invite gifts and any other position for more hot gifts;
				// both pass 1, so results are appended.
				if (position == 3) {
					loadFirstPage(1);
				} else {
					loadSecondPage(1);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {

	}
	
	private void showHelpPopup(View tipsView, String tips) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.ktv_gift_storage_help_popup, null);
		TextView tipsText = (TextView) view.findViewById(R.id.ktv_gift_storage_tips);
		
		tipsText.setText(tips);
		// The final true makes the popup focusable, so it takes touches and key events while open.
		PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// On older Android releases a PopupWindow closes on outside touches and the back key only
		// when a background is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(tipsView);
	}
	
	/**
	 * pageSize is 0 for a replace and 1 for an append; any other value, such as 2, replaces the
	 * list when a result arrives and does nothing when the result is null.
	 */
	private void loadFirstPage(final int pageSize) {
		if (!loadingFirstTab) {
			loadingFirstTab = true;
			// The adapter's loading flag is shared by both lists, so whichever callback finishes
			// first clears it even if the other request is still pending.
			adapter.setLoading(true);
			GiftStorageProtocol protocol = new GiftStorageProtocol(activity);
			// The second argument is 1 here and 2 in loadSecondPage; the results of this call go
			// to the adapter's invite list and invite total.
			protocol.queryGiftStorage(UserSession.getUserId(), 1, pageSize,
					new GiftStorageProtocol.GiftStorageCallback() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onSuccess(GiftStorageList entity) {
							loadingFirstTab = false;
							adapter.setLoading(false);
							// On a replace (0), a null or empty result counts as empty. On an
							// append (1), the list path is taken whenever a result came back.
							if (entity != null
									&& (!ListUtils.isEmpty(entity.getGiftWarehouseInfo())
									|| pageSize != 0)) {
								emptyView.hideAllView();
								listView.setVisibility(View.VISIBLE);
								if (pageSize == 1) {
									adapter.addInviteGifts(entity.getGiftWarehouseInfo());
								} else {
									adapter.setInviteGifts(entity.getGiftWarehouseInfo());
								}
								// The total is taken from the server on every successful load,
								// appends included.
								adapter.setInviteTotal(entity.getTotal());
							} else if (pageSize == 0) {
								// Reached only by a replace with a null or empty result; an append
								// with a null result leaves the screen as it was.
								showEmptyState();
							}
						}

						@Override
						public void onFail(int errorCode, String errorMessage,
								ErrorType errorType) {
							adapter.setLoading(false);
							loadingFirstTab = false;
							// Either list failing hides the whole list and shows the error view,
							// even if the other list loaded.
							showErrorState();
						}
					});
		}
	}
	
	private void loadSecondPage(final int pageSize) {
		if (!loadingSecondTab) {
			loadingSecondTab = true;
			adapter.setLoading(true);
			GiftStorageProtocol protocol = new GiftStorageProtocol(activity);
			protocol.queryGiftStorage(UserSession.getUserId(), 2, pageSize,
					new GiftStorageProtocol.GiftStorageCallback() {
						{
							if (SupportConfig.hackEnabled) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onSuccess(GiftStorageList entity) {
							loadingSecondTab = false;
							adapter.setLoading(false);
							// Same rule as loadFirstPage: on a replace, an empty result counts as
							// empty; on an append, any non-null result takes this path.
							if (entity != null
									&& (!ListUtils.isEmpty(entity.getGiftWarehouseInfo())
									|| pageSize != 0)) {
								emptyView.hideAllView();
								listView.setVisibility(View.VISIBLE);
								if (pageSize == 1) {
									adapter.addHotGifts(entity.getGiftWarehouseInfo());
								} else {
									adapter.setHotGifts(entity.getGiftWarehouseInfo());
								}
								adapter.setHotTotal(entity.getTotal());
							} else if (pageSize == 0) {
								// Mirror of showEmptyState: the empty message shows only when
								// adapter.hasInviteGifts() is true and the invite request is not
								// in flight, otherwise the invite callback decides.
								if (adapter.hasInviteGifts()
										&& !loadingFirstTab) {
									listView.setVisibility(View.GONE);
									emptyView.setEmptyMessage("仓库空空的");
									emptyView.showEmpty();
								}
							}
						}

						@Override
						public void onFail(int errorCode, String errorMessage,
								ErrorType errorType) {
							adapter.setLoading(false);
							loadingSecondTab = false;
							showErrorState();
						}
					});
		}
	}
	
	/** 显示缺省状态 */
	private void showEmptyState() {
		// Checks the other list's state, because an empty invite result alone does not settle the
		// screen; while the hot request is pending, its own callback decides.
		if (adapter.hasHotGifts() && !loadingSecondTab) {
			listView.setVisibility(View.GONE);
			emptyView.setEmptyMessage("仓库空空的");
			emptyView.showEmpty();
		}
	}
	
	/** 显示错误状态 */
	private void showErrorState() {
		listView.setVisibility(View.GONE);
		// The message depends on connectivity at the time of failure, not on the error code passed
		// to onFail.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			emptyView.setErrorMessage(getResources().getString(
					R.string.ktv_service_error));
		} else {
			emptyView.setErrorMessage(getResources().getString(
					R.string.ktv_no_network));
		}
		emptyView.showError();
	}
	
}
