/*
 * Backs a comment list that, on tab 0, shows one row per CommentData. With no comments it shows a
 * single status row: loading, empty or error, chosen from the commentLoaded and commentError
 * flags. The flag setters do not notify the list, so callers set the flags before setComments,
 * addComments or another call that does notify. Comment rows keep their child views in a
 * CommentHolder tag so they can be reused. Status rows are a new KtvEmptyView on every getView
 * call. Tapping a commenter's avatar opens ZoneFragment for that player.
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
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends SafeBaseAdapter {

	private ArrayList<CommentData> comments = new ArrayList<CommentData>();
	/**
	 * These view-type ids come from getItemViewType. All of them are below the 5 returned by
	 * getViewTypeCount, which the adapter contract requires.
	 */
	final int TYPE_LOADING = 0;
	final int TYPE_EMPTY = 1;
	final int TYPE_ERROR = 2;
	final int TYPE_COMMENT = 3;
	private boolean commentLoaded = false;
	private boolean commentError = false;
	private Context context;
	/**
	 * Only tab 0 has content. On any other tab getCount gives 1, getItem gives null, and
	 * getItemViewType returns the superclass value.
	 */
	private int currentTab = 0;// current working tab
	private ImageLoader imageLoader;

	public CommentAdapter(Context context, ImageLoader mImageLoader) {
		this.context = context;
		this.imageLoader = mImageLoader;
	}

	/**
	 * Returns the adapter to the loading state. notifyDataSetChanged runs here only through
	 * setCurrentTab, so it runs only when the tab was not already 0.
	 */
	public void reset() {
		comments.clear();
		setCommentLoaded(false);
		setCommentError(false);
		setCurrentTab(0);
	}

	@Override
	public int getCount() {
		// An empty tab 0 still counts 1 row, which holds the status view. For example, 0 comments
		// give 1 row and 7 comments give 7 rows.
		int count = 1;
		switch (getCurrentTab()) {
		case 0:
			if (comments.size() == 0) {
				count = 1;
			} else {
				count = comments.size();
			}
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		switch (getCurrentTab()) {
		case 0:
			// An empty list or an out-of-range position yields null, as happens for the single
			// status row.
			if (comments.size() > 0 && position < comments.size()) {
				obj = comments.get(position);
			}
			break;
		}
		return obj;
	}

	@Override
	public int getItemViewType(int position) {
		int itemType = super.getItemViewType(position);
		switch (getCurrentTab()) {
		case 0:
			// With no comments: not yet loaded gives LOADING, loaded with an error gives ERROR,
			// and loaded without an error gives EMPTY. Any comment present makes every row
			// COMMENT.
			if (comments.size() == 0) {
				if (isCommentLoaded()) {
					if (isCommentError()) {
						itemType = TYPE_ERROR;
					} else {
						itemType = TYPE_EMPTY;
					}
				} else {
					itemType = TYPE_LOADING;
				}
			} else {
				itemType = TYPE_COMMENT;
			}
			break;
		}
		return itemType;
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
		int itemType = getItemViewType(position);
		if (itemType == TYPE_COMMENT) {
			CommentHolder holder = null;
			// A recycled view is reused only when its tag is a CommentHolder. Otherwise, for
			// example after a status row, a fresh comment layout is inflated and tagged.
			if (view == null || view.getTag() == null
					|| !(view.getTag() instanceof CommentHolder)) {
				holder = new CommentHolder();
				view = View.inflate(context, R.layout.ktv_playopus_comment_item, null);
				holder.headView = (NetworkImageView) view.findViewById(R.id.headView);
				holder.nicknameView = (TextView) view.findViewById(R.id.nickname);
				holder.contentView = (TextView) view.findViewById(R.id.content_text);
				holder.createTimeView = (TextView) view.findViewById(R.id.create_time);
				holder.authFxIcon = view.findViewById(R.id.ktv_auth_icon_fx);
				holder.authStarIcon = view.findViewById(R.id.ktv_auth_icon_star);
				holder.lastFillBlank = (LinearLayout) view.findViewById(R.id.ktv_playopus_comment_last_fill_blank);
				view.setTag(holder);
			} else {
				holder = (CommentHolder) view.getTag();
			}
			final CommentData cd = (CommentData) getItem(position);
			if (null != cd) {
				holder.headView.setImageRound(true);
				holder.headView.setDefaultImageResId(R.drawable.icon_singer_image_default);
				holder.headView.setErrorImageResId(R.drawable.icon_singer_image_default);
				holder.headView.setImageUrl(ImageUrlUtils.getImageUrl(cd.getPlayerHeadimg()), imageLoader);
				holder.nicknameView.setText(cd.getPlayerNick());
				if(FeatureFlags.isStarSong(cd.getIsStar())){
					holder.authStarIcon.setVisibility(View.VISIBLE);
					holder.authFxIcon.setVisibility(View.GONE);
				}else if(FeatureFlags.isFxWithIcon(cd.getIsFx(), cd.getShowFxIcon())){
					holder.authFxIcon.setVisibility(View.VISIBLE);
					holder.authStarIcon.setVisibility(View.GONE);
				}else{
					holder.authFxIcon.setVisibility(View.GONE);
					holder.authStarIcon.setVisibility(View.GONE);
				}
				String content = cd.getContent();
				// A reply gets the replied player's nickname prefixed to its text. This happens
				// only when that player has a positive id and a non-empty nickname, and the prefix
				// is added before emoticons are built.
				if(cd.getReplyPlayerBase()!=null && cd.getReplyPlayerBase().getPlayerId()>0 && !TextUtils.isEmpty(cd.getReplyPlayerBase().getNickname()))
				{
					content = "对"+cd.getReplyPlayerBase().getNickname()+"说:"+content;
				}
				holder.contentView.setText(EmoticonHelper.buildEmoticonText(context, holder.contentView, content));
				holder.createTimeView.setText(TimeFormatter.formatRelativeTime(cd.getTime()));
			}
			// The listener is set even when cd is null. The click itself checks for null before
			// opening the zone.
			holder.headView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null != cd) {
						openZone(cd.getPlayerId());
					}
				}
			});
			// The filler at the bottom appears only on the last row, and only when there are more
			// than 5 rows. For example, with 6 comments only position 5 shows it.
			if (getCount() > 5 && position == getCount() - 1) {
				holder.lastFillBlank.setVisibility(View.VISIBLE);
			} else {
				holder.lastFillBlank.setVisibility(View.GONE);
			}
		} else {
			// Status views are created fresh rather than recycled. They are made non-clickable and
			// non-focusable.
			KtvEmptyView ktvEmptyView = new KtvEmptyView(context);
			ktvEmptyView.setClickable(false);
			ktvEmptyView.setFocusable(false);
			if (itemType == TYPE_EMPTY) {
				if (currentTab == 0) {
					ktvEmptyView.setEmptyDrawable(R.drawable.ktv_empty_to_be_the_first_icon);
					ktvEmptyView.setEmptyMessage("还没有人评论,来坐第一个沙发吧");
					ktvEmptyView.showEmpty();
					view = ktvEmptyView;
				}
			} else if (itemType == TYPE_ERROR) {
				if (currentTab == 0) {
					ktvEmptyView.setErrorMessage("获取评论列表失败！");
					ktvEmptyView.showError();
					view = ktvEmptyView;
				}
			} else if (itemType == TYPE_LOADING) {
				ktvEmptyView.showLoading();
				view = ktvEmptyView;
			}
		}
		return view;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Notifies only on an actual change, so setting the current tab again does not trigger a
	 * refresh.
	 */
	public void setCurrentTab(int currTab) {
		if (this.currentTab != currTab) {
			this.currentTab = currTab;
			notifyDataSetChanged();
		}
	}

	static class CommentHolder {
		NetworkImageView headView;
		TextView nicknameView;
		TextView createTimeView;
		TextView contentView;
		View authFxIcon;
		View authStarIcon;
		LinearLayout lastFillBlank;
	}

	public boolean isCommentLoaded() {
		return commentLoaded;
	}

	/**
	 * Only stores the flag. Its effect on the status row shows at the next notifyDataSetChanged,
	 * for example from setComments.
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
	 * A null list clears the comments and still notifies, so the list falls back to the status
	 * row.
	 */
	public void setComments(List<CommentData> commentDatas) {
		this.comments.clear();
		if (commentDatas != null) {
			this.comments.addAll(commentDatas);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * A null or empty batch appends nothing but still triggers a refresh.
	 */
	public void addComments(List<CommentData> commentDatas) {
		if (commentDatas != null && commentDatas.size() > 0) {
			this.comments.addAll(commentDatas);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list. Changes made through it are not notified until some other
	 * call refreshes the list.
	 */
	public ArrayList<CommentData> getComments() {
		return comments;
	}
	
	/**
	 * Player ids below 1 are ignored. Valid ids launch ZoneFragment with the id and a flag asking
	 * for a new instance.
	 */
	private void openZone(int playerId)
    {
        if (playerId < 1)
        {
            return;
        }
        Bundle args  = new Bundle();   
        args.putInt("zone_player_id", playerId);
        args.putBoolean("flag_new_instance", true);
        FragmentLauncher.startFragment(ZoneFragment.class, args);
    } 

}
