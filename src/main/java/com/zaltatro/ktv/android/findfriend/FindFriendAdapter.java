/*
 * Feeds a pinned-header list with two sections. Section 0 holds followed users from focusList and
 * may end with one "load more" row. Section 1 holds invitable users from inviteList.
 * getItemViewType maps each (section, position) to type 0 (followed user), 1 (load more) or 2
 * (invite), and that type chooses the layout, the child-id set and the binding. The list setters
 * copy their input and refresh the view; the total counts are set separately and drive the header
 * text and whether the load-more row exists. Button and row taps go to OnItemBtnClickListener,
 * along with section, position or player id.
 */
package com.zaltatro.ktv.android.findfriend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.friend.OpenFocusUserInfo;
import com.zaltatro.dto.sing.friend.OpenUser;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.FlagUtil;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现好友adapter
 * 
 */
public class FindFriendAdapter extends SectionedBaseAdapter {

	/**
	 * setFocusList and clearAll never leave this null, because an empty input is replaced by a new
	 * empty list.
	 */
	private List<OpenFocusUserInfo> focusList = new ArrayList<OpenFocusUserInfo>();
	private List<OpenUser> inviteList = new ArrayList<OpenUser>();
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * While null, every button and row tap is ignored.
	 */
	private OnItemBtnClickListener itemBtnClickListener;
	
	// 记录总数
	private int focusTotalCount;
	/**
	 * Both totals come only from the setters and are not derived from the lists. focusTotalCount
	 * also decides the load-more row, while inviteTotalCount is used only in the section 1 header.
	 */
	private int inviteTotalCount;
	
	/**
	 * Switches the load-more row between the loading layout and the button.
	 */
	private boolean loadingMore;
	
	public FindFriendAdapter(Context mContext, ImageLoader imageLoader) {
		this.context = mContext;
		inflater = LayoutInflater.from(mContext);
		this.imageLoader = imageLoader;
	}

	public void setItemBtnClickListener(OnItemBtnClickListener onItemBtnClick) {
		this.itemBtnClickListener = onItemBtnClick;
	}

	public void setFocusTotalCount(int focusTotalCount) {
		this.focusTotalCount = focusTotalCount;
	}

	public int getFocusTotalCount() {
		return focusTotalCount;
	}

	public int getInviteTotalCount() {
		return inviteTotalCount;
	}
	
	public void setInviteTotalCount(int inviteTotalCount) {
		this.inviteTotalCount = inviteTotalCount;
	}
	
	/**
	 * Refreshes so the load-more row redraws in its new state at once.
	 */
	public void setLoadingMore(boolean isLoadingFocusList) {
		this.loadingMore = isLoadingFocusList;
		notifyDataSetChanged();
	}
	
	/**
	 * A shallow copy is stored, so later changes to the caller's list do not reach the adapter.
	 */
	public void setFocusList(List<OpenFocusUserInfo> focusList) {
		if (ListUtils.isEmpty(focusList)) {
			this.focusList = new ArrayList<OpenFocusUserInfo>();
		} else {
			this.focusList = new ArrayList<OpenFocusUserInfo>(focusList);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Refreshes even when the input is empty and nothing was added.
	 */
	public void addFocusList(List<OpenFocusUserInfo> focusList) {
		if (ListUtils.isNotEmpty(focusList)) {
			this.focusList.addAll(new ArrayList<OpenFocusUserInfo>(focusList));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * An out-of-range position is ignored with no refresh. focusTotalCount is left as is, so with
	 * total 10 and 10 loaded, one removal leaves 9 ≠ 10 and a load-more row appears.
	 */
	public void removeFocusAt(int position) {
		if (position >= 0 && position < getFocusListSize()) {
			focusList.remove(position);
			notifyDataSetChanged();
		}
	}

	public int getFocusListSize() {
		return ListUtils.isEmpty(focusList) ? 0 : focusList.size();
	}
	
	public int getInviteListSize() {
		return ListUtils.isEmpty(inviteList) ? 0 : inviteList.size();
	}
	
	/**
	 * Returns the live list. Changes made through it skip notifyDataSetChanged, and clearAll
	 * empties it in place.
	 */
	public List<OpenUser> getInviteList() {
		return inviteList;
	}
	
	public List<OpenFocusUserInfo> getFocusList() {
		return focusList;
	}
	
	/**
	 * Gives 0 when the total equals the loaded count, otherwise 1. For example, total 25 with 20
	 * loaded gives 1, total 20 with 20 loaded gives 0, and total 0 with none loaded gives 0.
	 */
	public int getLoadMoreCount() {
		return focusTotalCount == getFocusListSize() ? 0 : 1;
	}
	
	public void setInviteList(List<OpenUser> inviteList) {
		if (ListUtils.isEmpty(inviteList)) {
			this.inviteList = new ArrayList<OpenUser>();
		} else {
			this.inviteList = new ArrayList<OpenUser>(inviteList);
		}
		notifyDataSetChanged();
	}
	
	public void addInviteList(List<OpenUser> inviteList) {
		if (ListUtils.isNotEmpty(inviteList)) {
			this.inviteList.addAll(new ArrayList<OpenUser>(inviteList));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the existing list objects in place rather than replacing them, and leaves
	 * loadingMore unchanged.
	 */
	public void clearAll(){
		this.focusList.clear();
		this.inviteList.clear();
		this.focusTotalCount = 0;
		this.inviteTotalCount = 0;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewTypeCount() {
		// Matches the three types from getItemViewType: 0 followed user, 1 load more, 2 invite.
		return 3;
	}

	@Override
	public int getItemViewType(int section, int position) {
		// A section other than 0 or 1 yields -1. In section 0, any position at or past the focus
		// list size is the load-more row, which getCountForSection allows only for the last
		// position.
		int type = -1;
		if (section == 0) {
			if (position < focusList.size()) {
				type = 0;
			} else {
				type = 1;
			}
		} else if (section == 1) {
			type = 2;
		}
		return type;
	}
	
	@Override
	public Object getItem(int section, int position) {
		// getItemView calls this only for types 0 and 2, never for the load-more position. Null
		// comes back when the section's list is empty or the section is unknown.
		if (section == 0 && getFocusListSize() > 0) {
			return focusList.get(position);
		}

		if (section == 1 && getInviteListSize() > 0) {
			return inviteList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public int getSectionCount() {
		// 只支持两个section
		return 2;
	}

	@Override
	public int getCountForSection(int section) {
		// 把加载更多放到焦点列表中
		return section == 0 ? getFocusListSize() + getLoadMoreCount() : getInviteListSize();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// 根据得到的view类型进行设置
		int viewType = getItemViewType(section, position);
		
		// 创建获取View
		convertView = createConvertView(section, position, convertView);
		
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// The tag is null only for the bare placeholder View that createConvertView returns when
		// no layout matched; that view is returned empty.
		if (viewHolder != null) {
			if (viewType == 0) {
				// 焦点
				ImageView icon = viewHolder.findView(R.id.ktv_find_friend_focus_icon);
				ImageView starIcon = viewHolder
						.findView(R.id.ktv_auth_icon_star);
				ImageView fxIcon = viewHolder.findView(R.id.ktv_auth_icon_fx);
				TextView name = viewHolder.findView(R.id.ktv_find_friend_focus_name);
				TextView openName = viewHolder.findView(R.id.ktv_find_friend_focus_open_name);
				Button focusBtn = viewHolder.findView(R.id.ktv_find_friend_focus_btn);
				
				// Reset on every bind, so an enabled state left on a recycled button by a click
				// handler, which receives the button, does not carry over.
				focusBtn.setEnabled(true);
				
				OpenFocusUserInfo userInfo = (OpenFocusUserInfo) getItem(section, position);
				PlayerBase playerBase = userInfo.getPlayerBase();
				imageLoader.loadImage(ImageUrlUtils.getImageUrl(playerBase.getHeadImg()),
						icon, R.drawable.ktv_circular_head_size_96);
				
				name.setText(playerBase.getNickname());

				// Any sex value other than 0, including unknown values, shows the male icon.
				if (playerBase.getSex() == 0) {
					name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ktv_female_icon, 0);
				} else {
					name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ktv_male_icon, 0);
				}
				
				// 特殊标记逻辑
				if (FlagUtil.isStarred(playerBase.getIsStar())) {
					// The star icon takes priority over the fx icon, so at most one of the two is
					// visible.
					starIcon.setVisibility(View.VISIBLE);
					fxIcon.setVisibility(View.GONE);
				} else if (FlagUtil.isFxEnabled(playerBase.getIsFx(), playerBase.getShowFxIcon())) {
					fxIcon.setVisibility(View.VISIBLE);
					starIcon.setVisibility(View.GONE);
				} else {
					fxIcon.setVisibility(View.GONE);
					starIcon.setVisibility(View.GONE);
				}
				
				openName.setText(context.getString(R.string.ktv_find_friend_open_name, userInfo.getOpenName()));
				// 按钮事件
				focusBtn.setOnClickListener(new BaseClickListener() {
					@Override
					protected void onViewClick(View view) {
						if (itemBtnClickListener != null) {
							itemBtnClickListener.onFocusBtnClick(section, position, focusBtn);
						}
					}
				});
				// itemView事件
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemBtnClickListener != null) {
							itemBtnClickListener.onPlayerClick(userInfo.getPlayerBase().getPlayerId());
						}
					}
				});
				
			} else if (viewType == 1) {
				// 加载更多
				View button = viewHolder.findView(R.id.ktv_find_friend_load_more_btn);
				View loadingView = viewHolder.findView(R.id.loading_layout);
				
				// loadingMore applies to whichever load-more row is bound; setLoadingMore
				// refreshes to redraw it.
				if (loadingMore) {
					loadingView.setVisibility(View.VISIBLE);
					button.setVisibility(View.GONE);
				} else {
					loadingView.setVisibility(View.GONE);
					button.setVisibility(View.VISIBLE);
				}
				
				button.setOnClickListener(new BaseClickListener() {
					@Override
					protected void onViewClick(View view) {
						if (itemBtnClickListener != null) {
							itemBtnClickListener.onLoadMore();
						}
					}
				});
				
			} else if (viewType == 2) {
				// 邀请
				ImageView icon = viewHolder.findView(R.id.ktv_find_friend_invite_icon);
				TextView name = viewHolder.findView(R.id.ktv_find_friend_invite_name);
				Button inviteBtn = viewHolder.findView(R.id.ktv_find_friend_invite_btn);
				
				inviteBtn.setEnabled(true);
				
				OpenUser openUser = (OpenUser) getItem(section, position);
				// The head image string is passed straight to the loader, unlike followed-user
				// rows, which go through ImageUrlUtils.
				imageLoader.loadImage(openUser.getHeadimg(),
						icon, R.drawable.ktv_circular_head_size_96);
				
				name.setText(openUser.getNickname());
				
				// 监听按钮事件
				inviteBtn.setOnClickListener(new BaseClickListener() {
					@Override
					protected void onViewClick(View view) {
						if (itemBtnClickListener != null) {
							itemBtnClickListener.onInviteBtnClick(section, position, inviteBtn);
						}
					}
				});
			}

		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// Header views are recycled, so visibility and text are set again on every call.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = (LinearLayout) inflater
					.inflate(R.layout.ktv_find_friend_list_pinned_herder, null);
		}

		TextView textView = (TextView) convertView
				.findViewById(R.id.ktv_find_friend_header_text);

		if (section == 0) {
			// With a total of 0 the header is hidden, although its text is still set.
			textView.setVisibility(focusTotalCount != 0 ? View.VISIBLE
					: View.GONE);
			textView.setText(context.getString(
					R.string.ktv_find_friend_focus_count, focusTotalCount));
		} else if (section == 1) {
			textView.setVisibility(inviteTotalCount != 0 ? View.VISIBLE
					: View.GONE);
			textView.setText(context.getString(
					R.string.ktv_find_friend_invite_count, inviteTotalCount));
		}

		return convertView;
	}
	
	/**
	 * A null view is inflated for its type, and a ViewHolder is filled with each child id from
	 * getViewIds and stored as the tag that getItemView reads. If no layout matches, a plain
	 * untagged View is returned.
	 */
	private View createConvertView(int section, int position, View view) {
		// 无View需重建View，并设置ViewHolder
		if (view == null) {
			ViewHolder viewHolder = new ViewHolder();
			view = inflateItemView(section, position);
			if (view == null) {
				return new View(context);
			}
			int[] idAry = getViewIds(section, position);
			for (int i = 0; i < idAry.length; i++) {
				viewHolder.setView(idAry[i], view.findViewById(idAry[i]));
			}
			view.setTag(viewHolder);
		}
		return view;
	}
	
	// 根据不同的section, position返回不同的View布局
	private View inflateItemView(int section, int position) {
		// 根据得到的view类型进行设置
		View view = null;
		// Returns null for type -1, which createConvertView replaces with a placeholder.
		int viewType = getItemViewType(section, position);
		if (viewType == 0) {
			view = inflater.inflate(R.layout.ktv_find_friend_list_item_focus, null);
		} else if (viewType == 1) {
			// 封装后的布局，显示加载更多按钮或者加载中效果
			view = inflater.inflate(R.layout.ktv_find_friend_list_item_btn, null);
		} else if (viewType == 2) {
			view = inflater.inflate(R.layout.ktv_find_friend_list_item_invite, null);
		}

		return view;
	}
	
	// 根据不同的section, position返回目前Item的view的ids
	private int[] getViewIds(int section, int position) {
		int[] ids;
		// Each id set matches the views getItemView looks up for the same type; an unknown type
		// gets an empty array.
		int viewType = getItemViewType(section, position);

		if (viewType == 0) {
			ids = new int[] {
					R.id.ktv_auth_icon_fx,
					R.id.ktv_auth_icon_star,
					R.id.ktv_find_friend_focus_icon,
					R.id.ktv_find_friend_focus_name,
					R.id.ktv_find_friend_focus_open_name,
					R.id.ktv_find_friend_focus_btn };
		} else if (viewType == 1) {
			ids = new int[] { 
					R.id.ktv_find_friend_load_more_layout,
					R.id.ktv_find_friend_load_more_btn,
					R.id.loading_layout };
		} else if (viewType == 2) {
			ids = new int[] { 
					R.id.ktv_find_friend_invite_icon,
					R.id.ktv_find_friend_invite_name,
					R.id.ktv_find_friend_invite_btn };
		} else {
			ids = new int[0];
		}

		return ids;
	}

	/**
	 * This interface is package-private, so only classes in this package can implement it and
	 * receive the callbacks.
	 */
	interface OnItemBtnClickListener {
		
		void onFocusBtnClick(int section, int position, View view);
		
		void onPlayerClick(int playerId);
		
		void onLoadMore();
		
		void onInviteBtnClick(int section, int position, View view);
		
	}

}
