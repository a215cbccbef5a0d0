/*
 * Shows the current user's shake history in a pull-to-refresh list. onViewCreated reads the user
 * id, builds the image loader, views and listeners, and shows the loading state.
 * onFragmentFirstStart resets the page and calls loadHistory, whose callbacks fill the adapter or
 * switch the EmptyLayout to its empty or error state. The canLoadMore flag blocks pull-up paging
 * while a query is pending. Tapping a row opens a player's zone or the gift storage depending on
 * its source. The clear button asks for confirmation before emptying the list, and onDestroyView
 * releases the image loader.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.invite.SShakeSongHistory;
import com.zaltatro.dto.sing.invite.ShakeSongHistoryList;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.dialog.DialogFactory;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.invitesong.adapter.SShakeSongHistoryAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.InviteStatusProtocol;
import com.zaltatro.ktv.android.protocol.invite.ShakeSongHistoryProtocol;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

public class ShakeInviteSongHistoryFragment extends KtvBaseTitleFragment {

	private MarqueeTextView titleText;

	private ImageView backImage;

	private TextView clearHistory;

	private KtvPullToRefreshListView listView;

	private EmptyLayout emptyLayout;

	private SShakeSongHistoryAdapter adapter;

	private int userId;

	/**
	 * Page 1 means the next result replaces the adapter's rows, and any higher page appends to
	 * them; onFragmentFirstStart resets it to 1 and each pull-up increments it.
	 */
	private int pageIndex = 1;

	private ImageLoader imageLoader;

	/**
	 * False from the start of loadHistory until either of its callbacks runs, so pull-ups in that
	 * window neither bump the page nor send a request.
	 */
	private boolean canLoadMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ktv_shake_invite_song_history_fragment, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The id is read once here and reused by every later history query and clear request.
		userId = UserSession.getUserId();

		imageLoader = new ImageLoader(mContext, "ktv_image");
		initViews(view);
		bindListeners();
		// The loading state is shown before the first query, which onFragmentFirstStart starts.
		emptyLayout.showLoading();
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		pageIndex = 1;
		loadHistory();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		refreshListView(listView.getRefreshableView());
	}

	@Override
	protected void onSkinChanged(int changeState) {
		super.onSkinChanged(changeState);
		// Only change states 0 and 2 rebind the rows so they redraw with the new skin; other
		// states leave them as they are.
		if (changeState == 2 || changeState == 0) {
			adapter.notifyDataSetChanged();
		}
	}

	private void initViews(View view) {
		titleText = (MarqueeTextView) view.findViewById(R.id.ktv_common_title_text);
		backImage = (ImageView) view.findViewById(R.id.ktv_common_title_back);
		clearHistory = (TextView) view.findViewById(R.id.ktv_clear_history);

		titleText.setText("摇到的历史");

		listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
		// Pulling and load-more both start disabled, and loadHistory sets load-more to false again
		// in both of its success branches.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(false);

		// EmptyLayout wraps the list and switches it between the loading, empty and error states.
		emptyLayout = new EmptyLayout(mContext, listView);

		adapter = new SShakeSongHistoryAdapter(mContext, imageLoader);
		listView.setAdapter(adapter);

		ListViewUtil.init(listView.getRefreshableView());
	}

	private void bindListeners() {
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		clearHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showClearHistoryDialog();
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
				// Paging runs only when no query is pending. For example, once page 1 has loaded,
				// a pull-up sets pageIndex to 2 and the result is appended.
				if (canLoadMore){
					pageIndex++;
					loadHistory();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0 && position <= adapter.getCount()){
					SShakeSongHistory obj = (SShakeSongHistory) adapter.getItemAt(position);
					if (obj != null){
						// Sources 1 and 2 both open the zone of the row's player, source 3 opens
						// the gift storage, and any other source does nothing.
						if (obj.getSource() == 1){
							openZoneFragment(obj.getPlayerBase().getPlayerId());
						}else if (obj.getSource() == 2){
							openZoneFragment(obj.getPlayerBase().getPlayerId());
						}else if (obj.getSource() == 3){
							openGiftStorage();
						}
					}
				}
			}
		});

		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry only runs with a network available; otherwise the error view stays as it
				// is.
				if (com.zaltatro.common.utils.NetworkUtils.isNetworkAvailable(mContext)){
					emptyLayout.showLoading();
					loadHistory();
				}
			}
		});
	}

	/**
	 * The player id is passed under the "zone_player_id" key.
	 */
	private void openZoneFragment(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", id);
		startFragment(ZoneFragment.class, bundle);
	}

	private void openGiftStorage() {
		Bundle bundle = new Bundle();
		bundle.putInt("zone_player_id", userId);
		startFragment(MyGiftStorageFragment.class, null);
	}

	/**
	 * 显示清空历史的确认对话框
	 */
	private void showClearHistoryDialog() {
		// With no rows there is nothing to clear, so no dialog is shown.
		if (adapter.isEmpty()){
			return;
		}
		DialogFactory.showConfirmDialog(getActivity(), "确定要清空摇到的历史？", "清空", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// After confirmation the request is sent for userId. Only a true result clears the
				// rows locally and shows the empty message. A failure shows the returned message
				// as a toast and keeps the rows.
				InviteStatusProtocol protocol = new InviteStatusProtocol(mContext);
				protocol.checkInvite(userId, new InviteStatusProtocol.InviteStatusCallback() {

					@Override
					public void onSuccess(Boolean object) {
						if (object){
							adapter.clear();
							showEmpty();
						}
					}

					@Override
					public void onFail(int errorCode, String msg, ErrorType type) {
						ToastUtils.show(mContext, msg);
					}
				});
			}
		}, this.getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending image requests are cancelled before the loader is released, because the views
		// they would fill are gone.
		if (imageLoader != null) {
			imageLoader.cancelAll();
			imageLoader.release();
		}
	}

	private void showError(String msg) {
		// The returned message is shown only while connected; offline, the no-network string
		// replaces it.
		if (NetworkUtils.isNetworkConnected(mContext)) {
			emptyLayout.setErrorMessage(msg);
		} else {
			emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_no_network));
		}
		emptyLayout.showError();
	}

	private void showEmpty() {
		emptyLayout.setEmptyMessage("暂时没有摇到的历史");
		emptyLayout.showEmpty();
	}

	private void loadHistory(){
		// Cleared before the request so that overlapping pull-ups are ignored; both callbacks
		// restore it.
		canLoadMore = false;
		ShakeSongHistoryProtocol protocol = new ShakeSongHistoryProtocol(mContext);
		protocol.queryShakeSongHistory(userId, new ShakeSongHistoryProtocol.ShakeSongHistoryCallback() {

			@Override
			public void onSuccess(ShakeSongHistoryList object) {
				canLoadMore = true;
				// An empty result shows the empty state whatever pageIndex is, so an empty later
				// page also switches the layout to empty.
				if (ListUtils.isEmpty(object.getShakeOffPerInfo())){
					listView.setLoadMoreEnable(false);
					showEmpty();
				}else{
					listView.setLoadMoreEnable(false);
					// Page 1 replaces the rows; any later page appends to them.
					if (pageIndex == 1){
						adapter.setItems(object.getShakeOffPerInfo());
					}else{
						adapter.addItems(object.getShakeOffPerInfo());
					}
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ErrorType type) {
				// pageIndex is not rolled back here, so after a failed page the next pull-up asks
				// for the page after it.
				canLoadMore = true;
				showError(msg);
				LogUtil.debug("ShakeInviteSongHistoryFragment", msg);
			}
		});
	}
}
