/*
 * Edits the user's personal tags by combining selectable recommended groups, fetched over the
 * network, with up to six custom tags typed into a grid in the list header. onFragmentFirstStart
 * and the retry button post messageLoad to the base request handler and show the loading view. The
 * overridden loadNetData then fills recommendTags and groupNames, and onLoadSuccess or
 * onLoadFailed swaps the visible views. The two adapters hold the selections, and
 * isTagLimitReached caps their combined selected count at six. Saving runs on a work looper
 * through TagUpdateHandler, which posts its outcome back to uiHandler for toasts and closing.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.common.module.deletate.ListDelegate;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.common.widget.KGGridExpandableListView;
import com.zaltatro.android.musiczone.protocol.RecommendTagsProtocol;
import com.zaltatro.android.musiczone.tags.TagUtils;
import com.zaltatro.android.netmusic.bills.AbstractNetRequestFragment;
import com.zaltatro.common.useraccount.protocol.UserInfoUpdateProtocol;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * @Description:个人标签修改页
 **/

public class UserInfoTagsEditFragment extends AbstractNetRequestFragment
		implements KGGridExpandableListView.OnGridItemClickListener {

	/**
	 * Read from the "uid" argument and sent with the update call.
	 */
	private String userId;

	private View headerView;
	private View loadingView;
	private LinearLayout customTagLayout;
	private KGGridExpandableListView recommendList;

	/** 推荐标签组名 **/
	private ArrayList<String> groupNames = new ArrayList<String>();

	/** 推荐标签列表 **/
	private LinkedHashMap<String, ArrayList<String>> recommendTags = new LinkedHashMap<String, ArrayList<String>>();

	/** 推荐标签组适配器 **/
	private TagExpandableAdapter recommendAdapter;
	/** 个性化标签组适配器 **/
	private TagGridAdapter customTagAdapter;

	private GridView customTagGrid;
	private Button addTagButton;
	private EditText tagInput;
	private Button retryButton;

	/** 用户原有标签 **/
	private ArrayList<String> initialTags;

	/**
	 * messageLoad goes to loadHandler and updateHandler, while the other three go to uiHandler. So
	 * messageLoad and messageFail can share the value 1 without clashing.
	 */
	private final int messageLoad = 1;
	private final int messageSuccess = 0;
	private final int messageFail = 1;
	private final int messageFinish = 2;

	/**
	 * Taken from the base class in onActivityCreated. onFragmentFirstStart and the retry button
	 * rely on it being set by then.
	 */
	private AbstractNetRequestFragment.RequestHandler loadHandler;
	private TagUpdateHandler updateHandler;

	/**
	 * Runs on the work looper, so the blocking update call stays off the UI thread. Results are
	 * handed to uiHandler rather than touching views here.
	 */
	protected class TagUpdateHandler extends Handler {
		public TagUpdateHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case messageLoad:
				UserInfoUpdateProtocol protocol = new UserInfoUpdateProtocol();
				HashMap<String, String> info = new HashMap<String, String>();
				// The joined string lists the selected custom tags first, then the selected
				// recommended tags in the order getSelectedChildren returns them.
				String tagStr = TagUtils.joinTags(collectSelectedTags());
				info.put("tags", tagStr);
				// Only a zero code counts as success. Any other value leads to the failure toast,
				// and the page stays open.
				int errCode = protocol.updateUserInfo(userId, info, true);
				if (errCode == 0) {
					Intent intent = new Intent("com.zaltatro.android.action.user_tags_update");
					intent.putExtra("tags", tagStr);
					sendBroadcast(intent);
					// Removing a pending copy first means back-to-back results produce one toast,
					// not two.
					uiHandler.removeMessages(messageSuccess);
					uiHandler.sendEmptyMessage(messageSuccess);
				} else {
					uiHandler.removeMessages(messageFail);
					uiHandler.sendEmptyMessage(messageFail);
				}
				break;
			}
		}
	}

	/**
	 * Built with no looper, so it binds to the looper of the thread that constructs the fragment.
	 * Its toasts and finish need that to be the main thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case messageSuccess:
				Toast.makeText(getContext(), "\u4fee\u6539\u6807\u7b7e\u6210\u529f", Toast.LENGTH_SHORT).show();
				// Closing is delayed 500 ms, so the page stays visible briefly after the toast.
				uiHandler.sendEmptyMessageDelayed(messageFinish, 500);
				break;
			case messageFail:
				Toast.makeText(getContext(), "\u4fee\u6539\u6807\u7b7e\u5931\u8d25", Toast.LENGTH_SHORT).show();
				break;
			case messageFinish:
				finish();
				break;
			default:
				break;
			}
		}

	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_info_tags_edit_fragment, null);
	};

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both values come from the fragment arguments. A missing "tags" list leaves initialTags
		// null, and applyInitialTags then does nothing.
		userId = getArguments().getString("uid");
		initialTags = getArguments().getStringArrayList("tags");
		enableTitleDelegate();
		initDelegates();

		getTitleDelegate().setTitle("\u4e2a\u4eba\u6807\u7b7e");
		// initViews must run before getHeaderView, because createCustomTagView calls
		// setChildDivider on recommendList.
		initViews();
		getRecommendList().addHeaderView(getHeaderView());
		// Built after the header, but it must exist before any grid click or isTagLimitReached
		// call, since both read it.
		recommendAdapter = new TagExpandableAdapter(this);
		getRecommendList().setGroupIndicator(null);

		getTitleDelegate().setSearchButtonVisible(false);
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setQueueButtonVisible(false);
		// The title's right-hand text acts as the save action. It checks connectivity, then queues
		// one update on the work looper.
		getTitleDelegate().setOnRightTextClickListener(new ListDelegate.OnRightTextClickListener() {

			public void onRightTextClick(View v) {
				boolean isAvalidNetSetting = NetworkUtils
						.isNetworkAvailable(getApplicationContext());
				if (isAvalidNetSetting == false) {
					showToast(R.string.no_network);
					return;
				}
				if (shouldClearCustomTags()) {
					customTagAdapter.clearTags();
					customTagAdapter.notifyDataSetChanged();
				}
				// Drops an unsent earlier save, so rapid taps queue a single update.
				updateHandler.removeMessages(messageLoad);
				updateHandler.sendEmptyMessage(messageLoad);
			}
		});

		loadHandler = this.getRequestHandler();
		// Created last. Clicks on the save text that reach it can only arrive after
		// onActivityCreated returns.
		updateHandler = new TagUpdateHandler(getWorkLooper());
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Uses loadHandler, so this depends on onActivityCreated having run first.
		this.loadHandler.removeMessages(messageLoad);
		this.loadHandler.sendEmptyMessage(messageLoad);
		showLoading();
	}

	private void initViews() {

		retryButton = (Button) findViewById(R.id.com_zaltatro_tryagain);
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils.isOfflineMode(getApplicationContext())) {
					NetworkUtils.showOfflineModeDialog(getContext());
				} else {
					customTagLayout.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					loadHandler.removeMessages(messageLoad);
					loadHandler.sendEmptyMessage(messageLoad);
				}
			}
		});

		loadingView = findViewById(R.id.layout_signature_loading);
		customTagLayout = (LinearLayout) findViewById(R.id.layout_taglist);
		recommendList = (KGGridExpandableListView) findViewById(android.R.id.list);
		// The left margin uses the same dimension that adjustGridHeight subtracts twice from the
		// screen width.
		recommendList.setChildItemMarginLeft(this.getContext().getResources()
				.getDimensionPixelSize(R.dimen.user_info_tags_edit_fragment_dimen2));
		recommendList.setOnGridItemClickListener(this);
	}

	protected KGGridExpandableListView getRecommendList() {
		return recommendList;
	}

	/**
	 * Builds the header holding the custom tag grid, input and add button. It also creates a new
	 * customTagAdapter, so a rebuilt header starts with no custom tags.
	 */
	protected View createCustomTagView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.user_info_tags_edit_fragment_3, null);
		customTagGrid = (GridView) v
				.findViewById(R.id.layout_tag_header_taggrid);
		customTagAdapter = new TagGridAdapter(this);
		customTagGrid.setAdapter(customTagAdapter);
		addTagButton = (Button) v.findViewById(R.id.layout_tag_header_addbtn);
		tagInput = (EditText) v
				.findViewById(R.id.layout_tag_header_addtag_input);

		addTagButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newtag = tagInput.getText().toString();
				// Accepts 1 to 6 characters, counted as String.length() (UTF-16 units). Longer or
				// empty input only shows a toast.
				if (newtag.length() > 0 && newtag.length() <= 6) {
					// With six custom tags already present, nothing is added and no message is
					// shown. The input is still cleared.
					if (customTagAdapter.getCount() < 6) {
						customTagAdapter.addTag(newtag);

						// The new tag is auto-selected only while the combined count is under six.
						// For example, 4 recommended plus 2 custom selected means the tag is added
						// unselected and the toast appears.
						if (!isTagLimitReached()) {
							customTagAdapter.selectPosition(customTagAdapter
									.getCount() - 1);
						} else {
							Toast.makeText(getContext(), "\u8bbe\u5b9a\u7684\u6807\u7b7e\u603b\u6570\u4e0d\u80fd\u8d85\u8fc76\u4e2a",
									Toast.LENGTH_LONG).show();
						}
						customTagAdapter.notifyDataSetChanged();
					}
					adjustGridHeight();
				} else if (newtag.length() > 6) {
					Toast.makeText(getContext(), "\u81ea\u5b9a\u4e49\u6807\u7b7e\u5b57\u7b26\u6570\u4e0d\u80fd\u8d85\u8fc76\u4e2a",
							Toast.LENGTH_LONG).show();
				} else if (newtag.length() <= 0) {
					Toast.makeText(getContext(), "\u81ea\u5b9a\u4e49\u6807\u7b7e\u4e0d\u53ef\u4e3a\u7a7a",
							Toast.LENGTH_LONG).show();
				}
				// Clears the input after every outcome, including rejected text.
				tagInput.setText("");
			}
		});

		customTagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Deselecting is always allowed, but selecting is refused once six tags are
				// selected in total.
				if (customTagAdapter.isSelected(position)) {
					customTagAdapter.deselectPosition(position);
					customTagAdapter.notifyDataSetChanged();
				} else {
					if (!isTagLimitReached()) {
						customTagAdapter.selectPosition(position);
						customTagAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getContext(), "\u8bbe\u5b9a\u7684\u6807\u7b7e\u603b\u6570\u4e0d\u80fd\u8d85\u8fc76\u4e2a",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		recommendList.setChildDivider(getResources().getDrawable(
				R.drawable.user_info_tags_edit_fragment_drawable4));
		return v;
	}

	protected View getHeaderView() {
		// Created once per view and reused by addHeaderView. onDestroyView resets it so a
		// recreated view gets a fresh header.
		if (headerView == null) {
			headerView = createCustomTagView(getLayoutInflater());
		}
		return headerView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		headerView = null;
	}

	@Override
	protected boolean loadNetData() {
		RecommendTagsProtocol protocol = new RecommendTagsProtocol();
		// A null result returns false and leaves recommendTags null. Otherwise the group names are
		// appended in the map's insertion order.
		recommendTags = protocol.getRecommendTags();
		if (recommendTags != null) {
			// The LinkedHashMap keeps insertion order, so an index in groupNames matches the group
			// order that the adapter and applyInitialTags use.
			groupNames.addAll(recommendTags.keySet());
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onLoadSuccess() {
		loadingView.setVisibility(View.GONE);
		customTagLayout.setVisibility(View.GONE);
		getRecommendList().setVisibility(View.VISIBLE);
		// Runs after groupNames is filled, because it selects recommended children by group and
		// child index.
		applyInitialTags();
		recommendAdapter.setData(groupNames, recommendTags);
		getRecommendList().setAdapter(recommendAdapter,
				KGGridExpandableListView.DisplayMode.GRID);
		// Expands every group, so all recommended tags show as grids at once.
		for (int i = 0; i < groupNames.size(); i++) {
			getRecommendList().expandGroup(i);
		}
		getRecommendList().addFooterView(getFooterView(), null, false);
	}

	/**
	 * 应用用户已设定的标签
	 */
	private void applyInitialTags() {
		if (initialTags != null) {
			for (int i = 0; i < initialTags.size(); i++) {
				boolean isRecommendTag = false;
				String soucesTag = initialTags.get(i);
				for (int j = 0; j < groupNames.size(); j++) {
					for (int k = 0; k < recommendTags.get(groupNames.get(j))
							.size(); k++) {
						String tag = recommendTags.get(groupNames.get(j)).get(k);
						// A tag that appears in several groups is selected in each. These
						// selections skip the six-tag check.
						if (tag.equals(soucesTag)) {
							recommendAdapter.selectChild(j, k);
							isRecommendTag = true;
						}
					}
				}
				// Tags not found among the recommendations become custom tags. They stop being
				// added after six, and are selected only while the combined count is under six.
				if (!isRecommendTag && customTagAdapter.getCount() < 6) {
					customTagAdapter.addTag(soucesTag);
					if (!isTagLimitReached()) {
						customTagAdapter.selectPosition(customTagAdapter
								.getCount() - 1);
					}
				}
			}
			// The grid is refreshed and resized only when some custom tag was added.
			if (customTagAdapter.getCount() > 0) {
				customTagAdapter.notifyDataSetChanged();
				adjustGridHeight();
			}
		}
	}

	@Override
	protected void onLoadFailed() {
		customTagLayout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		getRecommendList().setVisibility(View.GONE);
	}

	private void showLoading() {
		customTagLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		getRecommendList().setVisibility(View.GONE);
	}

	private View getFooterView() {
		return this.getLayoutInflater().inflate(R.layout.user_info_tags_edit_fragment_5,
				null);
	}

	@Override
	public boolean hasPlayingBar() {
		return false;
	}

	public void onGridItemClick(int groupPosition, int childPosition) {
		// Same toggle rule as the custom grid, so both lists share one total limit.
		if (recommendAdapter.isChildSelected(groupPosition, childPosition)) {
			recommendAdapter.deselectChild(groupPosition, childPosition);
			recommendAdapter.notifyDataSetChanged();
		} else {
			if (!isTagLimitReached()) {
				recommendAdapter.selectChild(groupPosition, childPosition);
				recommendAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getContext(), "\u8bbe\u5b9a\u7684\u6807\u7b7e\u603b\u6570\u4e0d\u80fd\u8d85\u8fc76\u4e2a",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 始终返回false，提交前不清空自定义标签
	 */
	private boolean shouldClearCustomTags() {
		boolean shouldClear = false;
		return shouldClear;
	}

	/**
	 * 标签总数不能大于6个
	 */
	private boolean isTagLimitReached() {
		// Counts selections across both adapters. For example, 3 recommended plus 3 custom gives
		// true, so no further selection is accepted.
		return (recommendAdapter.getSelectedCount() + customTagAdapter
				.getSelectedCount()) >= 6;
	}

	/**
	 * 收集所有被选中的标签(需转化为String)
	 */
	private ArrayList<String> collectSelectedTags() {
		ArrayList<String> list = new ArrayList<String>();
		// Positions are mapped to text here because the update message carries names, not indices.
		ArrayList<Integer> ipos = customTagAdapter.getSelectedPositions();
		for (int i = 0; i < ipos.size(); i++) {
			list.add(customTagAdapter.getTag(ipos.get(i)));
		}
		ArrayList<int[]> gposs = recommendAdapter.getSelectedChildren();
		for (int i = 0; i < gposs.size(); i++) {
			int[] gpos = gposs.get(i);
			list.add(recommendAdapter.getChildName(gpos[0], gpos[1]));
		}
		return list;
	}

	/**
	 * Sets the grid width to the screen width minus both side margins, for example 1080 − 2×30 =
	 * 1020 px. With 1 to 4 tags the height is one dimen6 row; with 5 or 6 tags it is two rows.
	 * With no tags the layout is left unchanged.
	 */
	private void adjustGridHeight() {
		int layoutMarginLeft = this.getContext().getResources()
				.getDimensionPixelSize(R.dimen.user_info_tags_edit_fragment_dimen2);
		int screenWidth = this.getContext().getResources()
				.getDisplayMetrics().widthPixels;
		int viewWidth = screenWidth - layoutMarginLeft * 2;
		if (customTagAdapter.getCount() >= 1
				&& customTagAdapter.getCount() <= 4) {
			// The cast assumes the grid's parent is a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) customTagGrid
					.getLayoutParams();
			params.width = viewWidth;
			params.height = this
					.getContext()
					.getResources()
					.getDimensionPixelSize(
							R.dimen.user_info_tags_edit_fragment_dimen6);
			customTagGrid.setLayoutParams(params);
		} else if (customTagAdapter.getCount() >= 5
				&& customTagAdapter.getCount() <= 6) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) customTagGrid
					.getLayoutParams();
			params.width = viewWidth;
			params.height = 2 * this
					.getContext()
					.getResources()
					.getDimensionPixelSize(
							R.dimen.user_info_tags_edit_fragment_dimen6);
			customTagGrid.setLayoutParams(params);
		}
	}

	public boolean hasMenu() {
		return false;
	}
}
