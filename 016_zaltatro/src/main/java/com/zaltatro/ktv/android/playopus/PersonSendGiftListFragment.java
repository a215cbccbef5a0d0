/*
 * Shows, in a grid, the gifts one player sent to one opus, using arguments built by
 * buildArguments. onCreateView reads the opus id, player id and name, onViewCreated sets the title
 * and wires the grid, adapter and empty view, and onFragmentFirstStart then requests page 1
 * through loadGifts. The loading flag, pageIndex and the adapter's rows are shared by the request
 * callbacks and the retry click. loadGifts ignores calls while a request is still in flight.
 */
package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.gift.PlayerSendList;
import com.zaltatro.ktv.resource.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshGridViewWithHeaderFooter;
import com.zaltatro.ktv.android.playopus.adapter.PlayerGiftAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.gift.PlayerSendProtocol;
import com.zaltatro.ktv.framework.common.util.ListUtils;

/**
 * 
 * @category 某用户对作品赠送的礼物列表
 *
 */
public class PersonSendGiftListFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {
	private PullToRefreshGridViewWithHeaderFooter refreshGridView;
	private GridView gridView;
	private KtvEmptyView emptyView;
	private int pageIndex=1;
	private boolean loading;
	private PlayerGiftAdapter adapter;
	/**
	 * Rows requested per page in loadGifts; it is static, so every instance shares it.
	 */
	private static int defaultPageSize = 100;
	private int playerId;
	private String playerName;
	private long opusId;

	/**
	 * These keys must match the ones readArguments reads: for example opusId 5, playerId 7 and
	 * name "A" are stored under opus_id, play_id and play_name.
	 */
	public static Bundle buildArguments(long opusId,int playerId,String nickName){
		Bundle bundle=new Bundle();
		bundle.putLong("opus_id", opusId);
		bundle.putInt("play_id", playerId);
		bundle.putString("play_name", nickName);
		return bundle;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		readArguments(savedInstanceState);
		return inflater.inflate(
				R.layout.ktv_person_send_gift_list, null);
	}
	
	/**
	 * Reads only from getArguments, so the fragment must be started with a bundle from
	 * buildArguments; savedInstanceState is not consulted.
	 */
	private void readArguments(Bundle savedInstanceState){
		playerId=getArguments().getInt("play_id");
		playerName=getArguments().getString("play_name");
		opusId=getArguments().getLong("opus_id");
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleBar();

		// The title is the sender's name followed by a fixed suffix, so playerName must already be
		// read, which onCreateView has done.
		getTitleBar().setTitle(playerName + "赠送");
		initViews(view);

	}

	/**
	 * 获取ListView
	 * 
	 * @return AbsListView
	 */
	public AbsListView getListView() {
		return refreshGridView.getRefreshableView();
	}

	
	private void initViews(View view) {
		getTitleBar().getMenuButton()
				.setVisibility(View.GONE);
		refreshGridView = (PullToRefreshGridViewWithHeaderFooter) view
				.findViewById(R.id.gridView);
		// Pull gestures are off, and the grid stays hidden until success gets rows; until then the
		// empty view shows its loading state.
		refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshGridView.setVisibility(View.GONE);

		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		gridView = refreshGridView.getRefreshableView();
		refreshGridView.setOnRefreshListener(new PullRefreshListener());
		adapter = new PlayerGiftAdapter(getActivity(),
				new ImageLoader(getActivity(), "ktv_image"));
		gridView.setAdapter(adapter);
		emptyView.showLoading();
		// The fragment itself handles taps on the empty and error panels, in onClick.
		emptyView.setErrorViewClickListener(this);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadGifts(opusId, playerId, pageIndex);
	}

	private void resetPaging() {
		pageIndex = 1;
		adapter.clear();
	}

	/**
	 * The pageIndex parameter is final so the callback can tell whether this request was for the
	 * first page. This stays true even though the field of the same name moves forward after each
	 * non-empty page.
	 */
	private void loadGifts(long opusId, int playerId, final int pageIndex) {
		if (!loading) {
			loading = true;
			int pageSize = defaultPageSize;
			PlayerSendProtocol protocol = new PlayerSendProtocol(getActivity());
			protocol.queryPlayerSend(opusId, playerId, pageIndex, pageSize,
					new PlayerSendProtocol.PlayerSendCallback() {

						@Override
						public void fail(int what, String message,
								ErrorType errorType) {
							loading = false;
							// With no rows yet, the error panel replaces the grid; once rows
							// exist, a toast shows the message and keeps them visible.
							if (adapter.isEmpty()) {
								showLoadError(message, errorType);
							} else {
								ToastUtils.show(getActivity(),
										message);
							}

						}

						@Override
						public void success(PlayerSendList obj) {
							loading = false;
							// An empty page after the first is ignored, leaving the shown rows in
							// place and the field pageIndex unchanged.
							if (obj == null || ListUtils.isEmpty(obj.getList())) {
								if (pageIndex == 1) {
									emptyView.showEmpty();
								}

								return;
							}
							refreshGridView.setVisibility(View.VISIBLE);
							emptyView.hideAllView();
							// Moves the field forward, so a page 1 load that returns rows leaves
							// pageIndex at 2.
							PersonSendGiftListFragment.this.pageIndex += 1;
							adapter.addList(obj.getList());
							adapter.notifyDataSetChanged();
						}
					});

		}
	}

	private void showLoadError(String message, ErrorType errorType) {
		refreshGridView.setVisibility(View.GONE);
		emptyView.setErrorMessage(message);
		emptyView.showError();
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_emptylayout_view_empty_wrap
				|| id == R.id.ktv_emptylayout_view_error_wrap) {
			// A retry from either panel starts over: page 1, cleared rows, then the loading state
			// before the request.
			resetPaging();
			emptyView.showLoading();
			loadGifts(opusId, playerId, pageIndex);
		}
	}
	
	public class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			loadGifts(opusId, playerId, pageIndex++);
		}

	}
}
