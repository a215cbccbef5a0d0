/*
 * Shows one of two lists in a RecyclerView: recommended live rooms, or search results grouped into
 * anchor, live and opus sections. setRecommendRooms and setSearchResult store the data, switch the
 * mode and call rebuildItems. rebuildItems writes a position-to-view-type table into ItemLayout
 * and records where each section's items begin. getItemCount and getItemViewType read that table.
 * onBindViewHolder subtracts a section's start from the adapter position to find the entry in the
 * matching list, and click handlers open a room or a user profile.
 */
package com.zaltatro.fanxing.search.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.enterproxy.EnterProxyBuilder;
import com.zaltatro.fanxing.enterproxy.LiveRoomType;
import com.zaltatro.fanxing.enterproxy.Source;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.mobilelive.viewer.state.RoomListFactory;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListEntity;
import com.zaltatro.fanxing.mobilelive.viewer.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.SearchClickReportProtocol;
import com.zaltatro.fanxing.search.FxSearchMoreFragment;
import com.zaltatro.fanxing.search.entity.SearchAnchorInfo;
import com.zaltatro.fanxing.search.entity.SearchAnchorList;
import com.zaltatro.fanxing.search.entity.SearchLiveInfo;
import com.zaltatro.fanxing.search.entity.SearchLiveList;
import com.zaltatro.fanxing.search.entity.SearchOpusInfo;
import com.zaltatro.fanxing.search.entity.SearchOpusList;
import com.zaltatro.fanxing.search.entity.SearchResult;
import com.zaltatro.fanxing.search.holder.AnchorViewHolder;
import com.zaltatro.fanxing.search.holder.LiveViewHolder;
import com.zaltatro.fanxing.search.holder.OpusViewHolder;
import com.zaltatro.fanxing.search.holder.RoomViewHolder;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.userinfo.FxUserInfoActivity;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.fanxing.util.ShapeDrawableBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Until setRecommendRooms or setSearchResult is called, layout is null, so the adapter reports
 * zero items even though showRecommend starts true.
 */
public class SearchResultAdapter2 extends RecyclerView.Adapter {
	/*固定header*/
	private static final int VIEW_TYPE_HEADER_ANCHOR = 0;
	private static final int VIEW_TYPE_HEADER_OPUS = 3;
	private static final int VIEW_TYPE_HEADER_LIVE = 6;
	private static final int VIEW_TYPE_HEADER_HOT = 10;
	/*更多*/
	private static final int VIEW_TYPE_MORE_ANCHOR = 2;
	private static final int VIEW_TYPE_MORE_OPUS = 5;
	private static final int VIEW_TYPE_MORE_LIVE = 8;
	private static final int VIEW_TYPE_ANCHOR = 1;
	private static final int VIEW_TYPE_OPUS = 4;
	private static final int VIEW_TYPE_LIVE = 7;
	private static final int VIEW_TYPE_EMPTY = 9;
	private static final int VIEW_TYPE_ROOM = 11;

	/**
	 * Chooses the branch rebuildItems takes. Each public setter sets it before rebuilding.
	 */
	private boolean showRecommend = true;
	private AbsFrameworkFragment fragment;
	private ItemLayout layout;
	private SearchResult searchResult;
	private List<RoomInfo> recommendRooms = new ArrayList<RoomInfo>();
	/**
	 * Passed to every bound item holder and stored as the tag of "more" rows, where the click
	 * listener reads it back.
	 */
	private String keyword;

	public SearchResultAdapter2(AbsFrameworkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		Resources resources = context.getResources();
		LayoutInflater inflater = LayoutInflater.from(context);
		RecyclerView.ViewHolder holder;
		// The four header types share one layout. The view type is handed to HeaderViewHolder so
		// onBindViewHolder can choose the title text.
		switch (viewType) {
			case VIEW_TYPE_HEADER_ANCHOR:
			case VIEW_TYPE_HEADER_OPUS:
			case VIEW_TYPE_HEADER_LIVE:
			case VIEW_TYPE_HEADER_HOT:
				holder = new HeaderViewHolder(inflater.inflate(R.layout.fx_search_header, parent, false), viewType);
				break;
			case VIEW_TYPE_ANCHOR:
				holder = new AnchorViewHolder(inflater.inflate(R.layout.fx_search_anchor_item, parent, false));
				break;
			case VIEW_TYPE_LIVE:
				holder = new LiveViewHolder(inflater.inflate(R.layout.fx_search_live_item, parent, false));
				break;
			case VIEW_TYPE_OPUS:
				holder = new OpusViewHolder(inflater.inflate(R.layout.fx_search_opus_item, parent, false));
				break;
			case VIEW_TYPE_ROOM:
				holder = new RoomViewHolder(inflater.inflate(R.layout.fx_search_recommend_item2, parent, false));
				break;
			case VIEW_TYPE_MORE_ANCHOR:
			case VIEW_TYPE_MORE_LIVE:
			case VIEW_TYPE_MORE_OPUS:
				// "More" rows are built in code rather than inflated: a centered TextView on a
				// white fill with a one-unit divider-colored stroke, padded top and bottom by the
				// 8dp dimension.
				TextView more = new TextView(parent.getContext());
				ShapeDrawableBuilder builder = new ShapeDrawableBuilder();
				builder.setStroke(1, context.getResources().getColor(R.color.fx_search_diver_color));
				builder.setFillColor(context.getResources().getColor(R.color.fx_white));
				ViewCompat.setBackground(more, builder.build());
				RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
				int padding = (int) resources.getDimension(R.dimen.fx_common_8dp);
				more.setLayoutParams(params);
				more.setPadding(0, padding, 0, padding);
				more.setTextColor(context.getResources().getColor(R.color.skin_secondary_text));
				more.setGravity(Gravity.CENTER);
				more.setText(context.getString(R.string.fx_search_more));
				holder = new MoreViewHolder(more, viewType, fragment);
				break;
			case VIEW_TYPE_EMPTY:
				holder = new EmptyViewHolder(inflater.inflate(R.layout.fx_search_empty_item, parent, false));
				break;
			default:
				// Fallback for any type not listed, including the -1 that getItemViewType returns
				// when there is no layout or the position is past the table. It binds nothing
				// because no branch in onBindViewHolder matches it.
				holder = new RecyclerView.ViewHolder(new View(context)) {
					
				};
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final Context context = viewHolder.itemView.getContext();
		if (viewHolder instanceof HeaderViewHolder) {
			HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
			switch (holder.headerType) {
				
				case VIEW_TYPE_HEADER_ANCHOR:
					holder.titleView.setText(context.getString(R.string.fx_search_artist));
					break;
				case VIEW_TYPE_HEADER_OPUS:
					holder.titleView.setText(context.getString(R.string.fx_search_opus));
					break;
				case VIEW_TYPE_HEADER_LIVE:
					holder.titleView.setText(context.getString(R.string.fx_search_live));
					break;
				case VIEW_TYPE_HEADER_HOT:
					holder.titleView.setText(context.getString(R.string.fx_search_hot_recommend));
					break;
			}
		}
		else if (viewHolder instanceof MoreViewHolder) {
			((MoreViewHolder) viewHolder).itemView.setTag(keyword);
		}
		else if (viewHolder instanceof AnchorViewHolder) {
			AnchorViewHolder holder = (AnchorViewHolder) viewHolder;
			if (this.layout == null)
				return;
			// Section-relative index. For example, if the anchor header sits at 0 and anchorStart
			// is 1, position 2 maps to anchors.get(1).
			final int anchorIndex = position - this.layout.anchorStart;
			final List<SearchAnchorInfo> anchors = this.searchResult.getAnchor().getList();
			if (anchorIndex >= 0 && anchorIndex < anchors.size()) {
				holder.bind(keyword, anchors.get(anchorIndex), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the captured list at click time. A later setSearchResult does not
						// change which list this listener uses.
						SearchAnchorInfo info = anchors.get(anchorIndex);
						// Live status 0 opens a profile. Any other value enters the room with the
						// anchor's sType as its live status. The click report after this branch is
						// sent either way.
						if (info.getLiveStatus() == 0) {
							openUserProfile(v, info.getUserId());
						} else {
							new EnterProxyBuilder(v.getContext(), (int) info.getRoomId(), Source.KAN_SEARCH)
								.setLiveStatus(info.getsType()).setKugouId(info.getKugouId())
								.setImgPath(info.getLogo()).build().enter();
							UmsReporter.onEvent(KGCommonApplication.getContext(), "fx_click_search_had_result_room_btn");
						}
						SearchClickReportProtocol.report(fragment.getActivity(), String.valueOf(info.getRoomId()), String.valueOf(info.getsType()));
					}
				});
			}
		}
		else if (viewHolder instanceof LiveViewHolder) {
			LiveViewHolder holder = (LiveViewHolder) viewHolder;
			if (this.layout == null)
				return;
			int liveIndex = position - this.layout.liveStart;
			final List<SearchLiveInfo> lives = this.searchResult.getLive().getList();
			if (liveIndex >= 0 && liveIndex < lives.size()) {
				holder.bind(keyword, lives.get(liveIndex));
			}
		}
		else if (viewHolder instanceof OpusViewHolder) {
			OpusViewHolder holder = (OpusViewHolder) viewHolder;
			if (this.layout == null || this.searchResult.getOpus() == null)
				return;
			int opusIndex = position - this.layout.opusStart;
			final List<SearchOpusInfo> opuses = this.searchResult.getOpus().getList();
			if (opusIndex >= 0 && opusIndex < opuses.size()) {
				holder.bind(keyword, opuses.get(opusIndex));
			}
		}
		else if (viewHolder instanceof RoomViewHolder) {
			RoomViewHolder holder = (RoomViewHolder) viewHolder;
			if (this.layout == null || this.recommendRooms == null)
				return;
			// recommendStart is 2 in recommend mode: the empty item is at 0 and the hot header at
			// 1.
			final int roomIndex = position - this.layout.recommendStart;
			if (roomIndex >= 0 && roomIndex < this.recommendRooms.size()) {
				holder.bind(roomIndex, this.recommendRooms.get(roomIndex), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RoomInfo info = recommendRooms.get(roomIndex);
						if (info == null)
							return;
						// Status 0 opens a profile. Otherwise the room is entered as a PC room or
						// a mobile room. A status that is neither PC nor mobile enters nothing.
						if (info.getStatus() == 0) {
							openUserProfile(v, info.getUserId());
						} else {
							if (info.isLivingPc()) {
								new EnterProxyBuilder()
									.setContext(context).setLiveRoomType(LiveRoomType.PC)
									.setImgPath(info.getImgPath()).setSongName(info.getSongName())
									.setKugouId(info.kugouId).setRoomId(info.getRoomId())
									.build().enter();
								UmsReporter.onEvent(KGCommonApplication.getContext(), "fx_click_search_had_result_room_btn");
							} else if (info.isLivingMobile()) {
								MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity();
								// The mobile room receives the whole recommended list converted to
								// room-list entries, plus the index of the tapped room found by
								// room id and kugou id. hasNextPage is false because no further
								// page is fetched from here.
								ArrayList<MobileLiveRoomListItemEntity> list = RoomListFactory.fromRoomInfos(recommendRooms);
								int currentPosition = RoomListFactory.indexOfRoom(list, info.getRoomId(), info.kugouId);
								entity.setLiveRoomLists(list);
								entity.setCurrentPosition(currentPosition);
								entity.setHasNextPage(false);
								new EnterProxyBuilder()
									.setContext(context).setLiveRoomType(LiveRoomType.MOBILE)
									.setImgPath(info.getImgPath()).setSongName(info.getSongName())
									.setMobileLiveRoomListEntity(entity)
									.setKugouId(info.kugouId).setRoomId(info.getRoomId())
									.build().enter();
								UmsReporter.onEvent(KGCommonApplication.getContext(), "fx_click_search_had_result_room_btn");
							}
						}
						// 推荐点击统计
						UmsReporter.onEvent(KGCommonApplication.getContext(), "fx_dev_search_recommend_mo_clicked");
					}
				});
			}
		}
	}
	
	/**
	 * The user's own id opens FxUserInfoActivity. Any other id opens InformationMyInfoActivity
	 * with the current user's id and the target id.
	 */
	private void openUserProfile(View v, long userId) {
		if (userId == GlobalUser.getFanxingId()) {
			FxUserInfoActivity.launch(v.getContext(), userId);
		} else {
			InformationMyInfoActivity.launch(v.getContext(), GlobalUser.getFanxingId(), userId);
		}
	}

	@Override
	public int getItemCount() {
		// itemCount is set by rebuildItems. reset alone leaves it at 0, so a null searchResult in
		// search mode yields an empty list.
		return this.layout == null ? 0 : this.layout.itemCount;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions are written from 0 upward with no gaps, so the table size equals itemCount and
		// getTypeAt's bound check matches the item range.
		return this.layout == null ? -1 : this.layout.getTypeAt(position);
	}
	
	/**
	 * Rebuilds the position table in place, reusing the same ItemLayout after its first creation.
	 */
	private void rebuildItems() {
		int pos = 0;
		int index = 0;
		if (this.layout == null) {
			this.layout = new ItemLayout();
		} else {
			this.layout.reset();
		}
		// In recommend mode the empty item always comes first. With zero rooms, or a null list, it
		// is the only item. With 3 rooms: empty at 0, hot header at 1, rooms at 2 to 4, itemCount
		// 5.
		if (showRecommend) {
			this.layout.addItem(pos++, VIEW_TYPE_EMPTY);
			if (this.recommendRooms == null || this.recommendRooms.size() == 0) {
				this.layout.itemCount = pos;
				return;
			}
			this.layout.addItem(pos++, VIEW_TYPE_HEADER_HOT);
			this.layout.recommendStart = pos;
			for (index = 0; index < this.recommendRooms.size(); index++) {
				this.layout.addItem(pos++, VIEW_TYPE_ROOM);
			}
			this.layout.itemCount = pos;
			return;
		}
		// In this case itemCount stays 0, from reset or from the new ItemLayout.
		if (this.searchResult == null)
			return;
		
		// 艺人区域
		SearchAnchorList anchor = this.searchResult.getAnchor();
		SearchLiveList live = this.searchResult.getLive();
		SearchOpusList opus = this.searchResult.getOpus();
		// Sections are laid out in the order anchor, live, opus. A section appears only if its
		// list is non-empty. For example, 2 anchors with total 5 give header 0, anchors 1 and 2,
		// and "more" at 3. Then 1 live item with total 1 gives header 4 and the item at 5, with no
		// "more" row, and itemCount is 6.
		if (anchor != null && anchor.getList() != null && anchor.getList().size() != 0) {
			this.layout.addItem(pos++, VIEW_TYPE_HEADER_ANCHOR);
			this.layout.anchorStart = pos;
			for (index = 0; index < anchor.getList().size(); index++) {
				this.layout.addItem(pos++, VIEW_TYPE_ANCHOR);
			}
			// The "more" row is added only when the server total exceeds the number of items
			// delivered in this list.
			if (anchor.getTotal() > anchor.getList().size()) {
				this.layout.addItem(pos++, VIEW_TYPE_MORE_ANCHOR);
			}
		}
		
		// 直播区域
		if (live != null && live.getList() != null && live.getList().size() != 0) {
			this.layout.addItem(pos++, VIEW_TYPE_HEADER_LIVE);
			this.layout.liveStart = pos;
			for (index = 0; index < live.getList().size(); index++) {
				this.layout.addItem(pos++, VIEW_TYPE_LIVE);
			}
			if (live.getTotal() > live.getList().size()) {
				this.layout.addItem(pos++, VIEW_TYPE_MORE_LIVE);
			}
		}
		
		// 作品区域
		if (opus != null && opus.getList() != null && opus.getList().size() != 0) {
			this.layout.addItem(pos++, VIEW_TYPE_HEADER_OPUS);
			this.layout.opusStart = pos;
			for (index = 0; index < opus.getList().size(); index++) {
				this.layout.addItem(pos++, VIEW_TYPE_OPUS);
			}
			if (opus.getTotal() > opus.getList().size()) {
				this.layout.addItem(pos++, VIEW_TYPE_MORE_OPUS);
			}
		}
		this.layout.itemCount = pos;
	}

	/**
	 * Switches to search mode. The list becomes empty when result is null or has no non-empty
	 * section.
	 */
	public void setSearchResult(String keyword, SearchResult result) {
		this.showRecommend = false;
		this.keyword = keyword;
		// recommendRooms is replaced with a new empty list, so the list handed to
		// setRecommendRooms is left untouched.
		this.recommendRooms = new ArrayList<RoomInfo>();
		this.searchResult = result;
		this.rebuildItems();
		this.notifyDataSetChanged();
	}

	/**
	 * Switches to recommend mode and drops any search result. rooms may be null. rebuildItems and
	 * the room binding both handle that.
	 */
	public void setRecommendRooms(List<RoomInfo> rooms) {
		this.showRecommend = true;
		this.searchResult = null;
		this.recommendRooms = rooms;
		this.rebuildItems();
		this.notifyDataSetChanged();
	}

	/** Recommended rooms take one span, every other item takes two. */
	public int viewTypeOf(int position) {
		// With no layout every position maps to -1, so this returns 2.
		return getItemViewType(position) == VIEW_TYPE_ROOM ? 1 : 2;
	}

	/**
	 * headerType is one of the four header view-type constants and is fixed when the holder is
	 * created.
	 */
	static class HeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public int headerType;

		public HeaderViewHolder(View itemView, int headerType) {
			super(itemView);
			this.headerType = headerType;
			this.titleView = (TextView) itemView.findViewById(R.id.title);
		}
	}

	/**
	 * moreType is fixed per holder, so recycled "more" rows keep their section. Only the keyword
	 * tag changes on rebind.
	 */
	static class MoreViewHolder extends RecyclerView.ViewHolder {

		public AbsFrameworkFragment fragment;
		public int moreType;

		public MoreViewHolder(View itemView, int moreType, AbsFrameworkFragment fragment) {
			super(itemView);
			this.moreType = moreType;
			this.fragment = fragment;
			itemView.setOnClickListener(moreClickListener);
		}
		

		/**
		 * Ignores clicks when the tag is missing, is not a String, or is empty. Anchor, live and
		 * opus map to FxSearchMoreFragment indexes 0, 1 and 2.
		 */
		public View.OnClickListener moreClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() == null || !(v.getTag() instanceof String))
					return;
				String keyword = (String) v.getTag();
				if (TextUtils.isEmpty(keyword))
					return;
				if (moreType == VIEW_TYPE_MORE_ANCHOR) {
					FxSearchMoreFragment.launch(fragment, 0, keyword);
				} else if (moreType == VIEW_TYPE_MORE_LIVE) {
					FxSearchMoreFragment.launch(fragment, 1, keyword);
				} else if (moreType == VIEW_TYPE_MORE_OPUS) {
					FxSearchMoreFragment.launch(fragment, 2, keyword);
				}
			}
		};
	}

	static class EmptyViewHolder extends RecyclerView.ViewHolder {
		public EmptyViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Shared table between rebuildItems and the adapter's lookups. The start fields are written
	 * only when their section is laid out.
	 */
	static class ItemLayout {
		public int itemCount;
		public SparseArray<Integer> viewTypes;
		public int anchorStart;
		public int liveStart;
		public int opusStart;
		public int recommendStart;

		public ItemLayout() {
			itemCount = 0;
			viewTypes = new SparseArray<Integer>();
		}

		public void addItem(int position, int viewType) {
			viewTypes.put(position, viewType);
		}

		public int getTypeAt(int position) {
			// Positions past the end of the table return -1. Every position within it was filled
			// by addItem, so get never returns null there.
			return position >= viewTypes.size() ? -1 : viewTypes.get(position);
		}

		public void reset() {
			viewTypes.clear();
			itemCount = 0;
		}

	}
}
