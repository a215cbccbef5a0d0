/*
 * Backs a comment list that, on tab 0, shows one row per comment or a single placeholder row.
 * getItemViewType picks the placeholder from the list size and the loaded and error flags. getView
 * then either binds a recycled CommentViewHolder row or builds a KtvEmptyView for the loading,
 * empty or error state. Callers set the flags with setCommentLoaded and setCommentError, then call
 * setComments or addComments, which trigger the refresh. reset puts everything back to the loading
 * state.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.SysWidgetOveride.EmojiSafeTextView;
import com.zaltatro.ktv.android.common.adapter.ObserverSafeAdapter;
import com.zaltatro.ktv.android.common.utils.AuthIconHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.EmotionSpanUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentAdapter extends ObserverSafeAdapter {
	/**
	 * View type ids returned by getItemViewType; getView treats every type other than TYPE_ITEM as
	 * a placeholder.
	 */
	final int TYPE_LOADING = 0;
	final int TYPE_EMPTY = 1;
	final int TYPE_ERROR = 2;
	final int TYPE_ITEM = 3;

	private ImageLoader imageLoader;
	private Context context;
	/**
	 * Owned by the adapter and returned as-is by getComments, so outside edits change the rows
	 * without a refresh until the next notify.
	 */
	private ArrayList<CommentData> comments = new ArrayList<CommentData>();
	private boolean commentLoaded = false;
	private boolean commentError = false;
	private int currentTab = 0;

	public CommentAdapter(Context context, ImageLoader mImageLoader) {
		this.context = context;
		imageLoader = mImageLoader;
	}

	/**
	 * Returns to the loading state. setCurrentTab notifies only on a change, so reset refreshes
	 * the list itself only when the tab was not 0.
	 */
	public void reset() {
		comments.clear();
		setCommentLoaded(false);
		setCommentError(false);
		setCurrentTab(0);
	}

	@Override
	public int getCount() {
		// On tab 0 with no comments, the single row is the loading, empty or error placeholder;
		// other tabs also report one row.
		int count = 1;
		switch (getCurrentTab()) {
		case 0:
			if (comments.size() == 0) {
				count = 1;
			} else {
				count = comments.size();
			}
			break;
		default:
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		switch (getCurrentTab()) {
		case 0:
			// Returns null for the placeholder row and for other tabs; getView checks for null
			// before binding.
			if (comments.size() > 0 && position < comments.size()) {
				o = comments.get(position);
			}
			break;
		default:
			break;
		}

		return o;
	}

	@Override
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);
		switch (getCurrentTab()) {
		case 0:
			// 0.加载状态,1.空状态,2.错误状态,3.评论显示
			if (comments.size() == 0) {
				if (isCommentLoaded()) {
					if (isCommentError()) {
						type = TYPE_ERROR;
					} else {
						type = TYPE_EMPTY;
					}
				} else {
					type = TYPE_LOADING;
				}
			} else {
				type = TYPE_ITEM;
			}
			break;
		}

		return type;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		int type = getItemViewType(position);
		if (type == TYPE_ITEM) {
			final CommentData cd;
			CommentViewHolder holder;
			// The holder is reused only when the recycled view came from a comment row.
			// Placeholder views carry no holder tag, so they are replaced by a fresh inflate.
			if (view != null && view.getTag() != null
					&& view.getTag() instanceof CommentViewHolder) {
				holder = (CommentViewHolder) view.getTag();
			} else {
				holder = new CommentViewHolder();
				view = View.inflate(context,
						R.layout.ktv_playopus_comment_item,	null);
				holder.avatarView = (NetworkImageView) view
						.findViewById(R.id.headView);
				holder.nickNameView = (TextView) view
						.findViewById(R.id.nickname);
				holder.contentView = (EmojiSafeTextView) view
						.findViewById(R.id.content_text);
				holder.timeView = (TextView) view
						.findViewById(R.id.create_time);
				holder.authFxIcon = view.findViewById(R.id.ktv_auth_icon_fx);
				holder.authStarIcon = view.findViewById(R.id.ktv_auth_icon_star);
				holder.lastFillBlank = (LinearLayout) view.findViewById(R.id.ktv_playopus_comment_last_fill_blank);
				view.setTag(holder);
				
			}
			cd = (CommentData) getItem(position);
			if (cd != null) {
				holder.avatarView.setImageRound(true);
				holder.avatarView.setDefaultImageResId(R.drawable.icon_singer_image_default);
				holder.avatarView.setErrorImageResId(R.drawable.icon_singer_image_default);
				holder.avatarView.setImageUrl(ImageUrlUtils.getImageUrl(cd.getPlayerHeadimg()),imageLoader);
				holder.nickNameView.setText(cd.getPlayerNick());
				// The star badge takes precedence over the other badge. Each branch sets both
				// icons, so a recycled row drops the badge of its previous comment.
				if(AuthIconHelper.isStarAuth(cd.getIsStar())){
					holder.authStarIcon.setVisibility(View.VISIBLE);
					holder.authFxIcon.setVisibility(View.GONE);
				}else if(AuthIconHelper.isFxAuth(cd.getIsFx(),cd.getShowFxIcon())){
					holder.authFxIcon.setVisibility(View.VISIBLE);
					holder.authStarIcon.setVisibility(View.GONE);
				}else{
					holder.authFxIcon.setVisibility(View.GONE);
					holder.authStarIcon.setVisibility(View.GONE);
				}
				String content = cd.getContent();
				// A reply is prefixed with the replied-to nickname, but only when that player has
				// a positive id and a non-empty nickname.
				if(cd.getReplyPlayerBase()!=null && cd.getReplyPlayerBase().getPlayerId()>0 && !TextUtils.isEmpty(cd.getReplyPlayerBase().getNickname())){
					content = "对"+cd.getReplyPlayerBase().getNickname()+"说:"+content;
				}
				EmotionSpanUtils.setEmotionText(context, holder.contentView,content);
				holder.timeView.setText(TimeUtil.formatDateTime(cd.getTime()));
			}
			// A new listener is set on every bind, so a recycled row opens the zone of the comment
			// it now shows.
			holder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(cd!=null){
						openPlayerZone(cd.getPlayerId());
					}
				}
			});
			// The bottom filler appears only under the last row of a list longer than five; with 6
			// comments, only position 5 shows it.
			if(getCount()>5 && position==(getCount()-1)){
				holder.lastFillBlank.setVisibility(View.VISIBLE);
			}else{
				holder.lastFillBlank.setVisibility(View.GONE);
			}
		} else {
			KtvEmptyView ktvEmptyView = new KtvEmptyView(context);
			ktvEmptyView.setClickable(false);
			ktvEmptyView.setFocusable(false);
			if (type == TYPE_EMPTY) { // 空状态
				switch (currentTab) {
				case 0:
					ktvEmptyView.setEmptyDrawable(R.drawable.ktv_empty_to_be_the_first_icon);
					ktvEmptyView.setEmptyMessage("还没有人评论,来坐第一个沙发吧");
					ktvEmptyView.showEmpty();
					view = ktvEmptyView;
					break;
				}

			} else if (type == TYPE_ERROR) { // 错误状态
				switch (currentTab) {
				case 0:
					ktvEmptyView.setErrorMessage("获取评论列表失败！");
					ktvEmptyView.showError();
					view = ktvEmptyView;
					break;
				}
			} else if (type == TYPE_LOADING) { // 加载状态
				ktvEmptyView.showLoading();
				view = ktvEmptyView;
			}
		}
		return view;

	}

	static class CommentViewHolder {
		NetworkImageView avatarView;
		TextView nickNameView;
		EmojiSafeTextView contentView;
		TextView timeView;
		View authStarIcon;//达人
		View authFxIcon;
		LinearLayout lastFillBlank;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Refreshes only when the tab actually changes; repeated calls with the same value do nothing.
	 */
	public void setCurrentTab(int currTab) {
		if (currentTab != currTab) {
			currentTab = currTab;
			notifyDataSetChanged();
		}

	}

	public boolean isCommentLoaded() {
		return commentLoaded;
	}

	/**
	 * Does not notify; the new state shows after the next setComments, addComments or tab change.
	 */
	public void setCommentLoaded(boolean isCommentLoaded) {
		this.commentLoaded = isCommentLoaded;
	}

	public boolean isCommentError() {
		return commentError;
	}

	public void setCommentError(boolean isCommentError) {
		this.commentError = isCommentError;
	}
	
	/**
	 * A null list leaves the adapter empty, which shows the empty or error placeholder once the
	 * loaded flag is set.
	 */
	public void setComments(List<CommentData> commentDatas){
		comments.clear();
		if(commentDatas!=null){
			comments.addAll(commentDatas);
		}
		notifyDataSetChanged();
	}
	
	public void addComments(List<CommentData> commentDatas){
		if(commentDatas!=null && commentDatas.size()>0){
			comments.addAll(commentDatas);
		}
		notifyDataSetChanged();
	}
	
	public ArrayList<CommentData> getComments(){
		return comments;
	}
	
    /**
     * 打开个人主页
     */
    private void openPlayerZone(int playerId){
        if (playerId>=1) {
            Bundle bb = new Bundle();
            bb.putInt("zone_player_id", playerId);
            bb.putBoolean("flag_new_instance", true);
            FragmentLauncher.open(ZoneFragment.class, bb);
        }
    }
}
