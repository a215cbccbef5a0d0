/*
 * Feeds a list widget from two lists, comments and praises, and shows only the one chosen by the
 * current tab. When that list is empty, getCount still reports one row, and getItemViewType picks
 * a loading, empty or error placeholder from that tab's loaded and error flags. Callers fill the
 * lists through the set or append methods, which call notifyDataSetChanged; the flag setters do
 * not, so flag changes appear only at the next list call, reset or tab switch. Avatar taps on
 * comment rows go to OnAvatarClickListener with the commenter's player id.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment.Tab;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.proto.sing.Opus.CommentData;
import com.zaltatro.proto.sing.Opus.PraiseInfo;

import java.util.ArrayList;
import java.util.List;
import com.zaltatro.ktv.R;

/**
 * 表演页面评论、赞列表适配器
 */
public class PlayOpusAdapter extends SafeBaseAdapter {
	
	/**
	 * Used to inflate row layouts and to format comment text.
	 */
	private Context context;
	private ImageLoader imageLoader;
	private ArrayList<CommentData> commentList = new ArrayList<CommentData>();
	private ArrayList<PraiseInfo> praiseList = new ArrayList<PraiseInfo>();
	
	/**
	 * View type values 0 to 4 must stay below getViewTypeCount (5), because the list widget uses
	 * them as indexes into its recycled-view buckets.
	 */
	final int loadingViewType = 0;
	final int emptyViewType = 1;
	final int errorViewType = 2;
	final int commentViewType = 3;
	final int praiseViewType = 4;
	
	/**
	 * A loaded flag tells "still loading" apart from "finished". The matching error flag is read
	 * only when that flag is true and its list is empty.
	 */
	private boolean isCommentLoaded = false;
	private boolean isForwardLoaded = false;
	private boolean isPraiseLoaded = false;
	private boolean isCommentError = false;
	private boolean isPraiseError = false;
	
	/**
	 * Chooses which list drives getCount, getItem and getItemViewType. It starts at COMMENT, and
	 * reset returns it there.
	 */
	private Tab currentTab = Tab.COMMENT;
	
	private OnAvatarClickListener avatarClickListener;

	/**
	 * Instantiates a new play opus adapter.
	 *
	 * @param context the context
	 * @param imageLoader the image loader
	 */
	public PlayOpusAdapter(Context context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
	}
	
	/**
	 * Reset.
	 */
	public void reset() {
		// Lists and flags are cleared first, so the refresh afterwards shows the comment loading
		// placeholder.
		commentList.clear();
		praiseList.clear();
		setCommentLoaded(false);
		setForwardLoaded(false);
		setPraiseLoaded(false);
		setCommentError(false);
		setPraiseError(false);
		// setCurrentTab notifies only when the tab actually changes, so the explicit notify below
		// is still needed when the tab was already COMMENT.
		setCurrentTab(Tab.COMMENT);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// An empty list still yields one row, which holds the placeholder. For example, 0 comments
		// gives 1 and 3 comments gives 3.
		int count = 1;
		switch (getCurrentTab()) {
		case COMMENT: // 评论
			if (commentList.size() == 0) {
				count = 1;
			} else {
				count = commentList.size();
			}
			break;
		case PRAISE : // 赞
			if (praiseList.size() == 0) {
				count = 1;
			} else {
				count = praiseList.size();
			}
			break;

		default:
			break;
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the placeholder row (position 0 of an empty list) and for positions
		// past the end; getView checks for null before binding.
		Object item = null;
		switch (getCurrentTab()) {
		case COMMENT: // 评论
			if (commentList.size() > 0) {
				if (position < commentList.size()) {
					item = commentList.get(position);
				}
			}
			
			break;
		case PRAISE : // 赞
			if (praiseList.size() > 0) {
				if (position < praiseList.size()) {
					item = praiseList.get(position);
				}
			}
			
			break;

		default:
			break;
		}
		
		return item;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The value from super is kept only if the tab matches neither case.
		int type = super.getItemViewType(position);
		switch (getCurrentTab()) {
		case COMMENT: // 评论
			// Trace: no comments, loaded true, error false gives emptyViewType; loaded false gives
			// loadingViewType whatever the error flag holds.
			if (commentList.size() == 0) {
				// 没有评论
				if (isCommentLoaded()) {
					// 评论加载过了
					if (isCommentError()) {
						// 加载失败
						type = errorViewType;
					} else {
						// 加载成功，显示没有评论
						type = emptyViewType;
					}
				} else {
					// 评论没有加载过
					type = loadingViewType;
				}
			} else {
				// 有评论
				type = commentViewType;
			}
			break;
		case PRAISE : // 赞
			if (praiseList.size() == 0) {
				if (isPraiseLoaded()) {
					if (isPraiseError()) {
						type = errorViewType;
					} else {
						type = emptyViewType;
					}
				} else {
					type = loadingViewType;
				}
			} else {
				type = praiseViewType;
			}
			break;

		default:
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Placeholder rows are inflated fresh on every call and ignore convertView. Content rows
		// reuse convertView only when its tag holds the matching holder type.
		View view = convertView;
		int type = getItemViewType(position);
		if (type == emptyViewType) {
			view = View.inflate(context,R.layout.ktv_playopus_empty_view, null);
			TextView text = (TextView) view.findViewById(R.id.empty_text);
			
			if (currentTab == Tab.COMMENT) {
				// 评论
				String content = "还没有人评论,快来抢沙发";
				text.setText(content);
			} else if (currentTab == Tab.PRAISE) {
				// 赞
				String content = "还没有人点赞,快来抢沙发";
				text.setText(content);
			}
		} else if (type == errorViewType) {
			view = View.inflate(context,R.layout.ktv_playopus_empty_view, null);
			TextView text = (TextView) view.findViewById(R.id.empty_text);
			if (currentTab == Tab.COMMENT) {
				// 评论
				String content = "获取评论列表失败！";
				text.setText(content);
			} else if (currentTab == Tab.PRAISE) {
				// 赞
				String content = "获取点赞列表失败！";
				text.setText(content);
			}
			
		} else if (type == loadingViewType) {
			view = View.inflate(context,R.layout.ktv_playopus_loading_view, null);
		} else if (type == commentViewType) {
			CommentViewHolder holder = null;
			// A recycled view may come from a placeholder, which has no tag, or from the other row
			// kind, so the tag type is checked before any cast.
			if (view == null 
					|| view.getTag() == null 
					|| !(view.getTag() instanceof CommentViewHolder)) {
				holder = new CommentViewHolder();
				view = View.inflate(context,R.layout.ktv_playopus_comment_item, null);
				holder.headView = (ImageView) view.findViewById(R.id.headView);
				holder.nicknameView = (TextView) view.findViewById(R.id.nickname);
				holder.contentView = (TextView) view.findViewById(R.id.content_text);
				holder.timeView = (TextView) view.findViewById(R.id.create_time);
				view.setTag(holder);
			} else {
				holder = (CommentViewHolder) view.getTag();
			}
			
			final CommentData cd = (CommentData) getItem(position);
			if (cd != null) {
				imageLoader.displayImage(ImageUrlUtils.getImageUrl(cd.getPlayerHeadimg()), holder.headView, R.drawable.ktv_circular_head_size_62);
				holder.nicknameView.setText(cd.getPlayerNick());
				String content = cd.getContent();
				// A prefix is added only when the reply target has a positive id and a non-empty
				// nickname; for example, content "hi" replying to nick "X" becomes "对X说:hi".
				if (cd.getReplyPlayerBase() != null 
						&& cd.getReplyPlayerBase().getPlayerId() > 0 
						&& !TextUtils.isEmpty(cd.getReplyPlayerBase().getNickname())) {
					content = "对" + cd.getReplyPlayerBase().getNickname() + "说:" + content;
				}
				
				com.zaltatro.ktv.android.zone.adapter.ZoneTextHelper.setText(context, holder.contentView, content);
				holder.timeView.setText(TimeUtils.formatRelativeTime(cd.getTime()));
			}
			
			// The listener is replaced on every bind, so a recycled row reports this position's
			// commenter. The listener field is read at tap time, so one set later still takes
			// effect.
			holder.headView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (avatarClickListener != null && cd != null) {
						avatarClickListener.onAvatarClick(cd.getPlayerId());
					}
				}
			});
			
		} else if (type == praiseViewType) {
			PraiseViewHolder holder = null;
			if (view == null 
					|| view.getTag() == null 
					|| !(view.getTag() instanceof PraiseViewHolder)) {
				holder = new PraiseViewHolder();
				view = View.inflate(context, R.layout.ktv_playopus_praise_item, null);
				holder.headView = (ImageView) view.findViewById(R.id.headView);
				holder.nicknameView = (TextView) view.findViewById(R.id.nickname);
				view.setTag(holder);
			} else {
				holder = (PraiseViewHolder) view.getTag();
			}
			
			// Praise rows get no click listener, and the bind is skipped when the player base is
			// missing.
			PraiseInfo pi = (PraiseInfo) getItem(position);
			if (pi != null && pi.getPlayerBase() != null) {
				imageLoader.displayImage(ImageUrlUtils.getImageUrl(pi.getPlayerBase().getHeadImg()), holder.headView);	
				holder.nicknameView.setText(pi.getPlayerBase().getNickname());
			}
		}
		return view;
	}
	
	/**
	 * 评论viewholder.
	 */
	static class CommentViewHolder {
		/** 头像. */
		ImageView headView;
		/** 昵称. */
		TextView nicknameView;
		/** 评论内容. */
		TextView contentView;
		/** 评论时间. */
		TextView timeView;
	}
	
	/**
	 * 赞viewholder.
	 */
	static class PraiseViewHolder {
		/** 赞的头像. */
		ImageView headView;
		/** 昵称. */
		TextView nicknameView;
	}
	
	/** 获取当前的tab. */
	public Tab getCurrentTab() {
		return currentTab;
	}

	/**
	 * 设置当前的tab.
	 */
	public void setCurrentTab(Tab tab) {
		// Notifies only on a real change; setting the same tab does nothing.
		if (currentTab != tab) {
			currentTab = tab;
			notifyDataSetChanged();
		}
	}

	/**
	 * 评论是否加载过.
	 */
	public boolean isCommentLoaded() {
		return isCommentLoaded;
	}

	/**
	 * 设置评论是否加载过.
	 */
	public void setCommentLoaded(boolean isCommentLoaded) {
		this.isCommentLoaded = isCommentLoaded;
	}

	/**
	 * 分享是否加载过.
	 */
	public void setForwardLoaded(boolean isForwardLoaded) {
		this.isForwardLoaded = isForwardLoaded;
	}

	/**
	 * Checks if is praise loaded.
	 *
	 * @return true, if is praise loaded
	 */
	public boolean isPraiseLoaded() {
		return isPraiseLoaded;
	}

	/**
	 * 点赞是否加载过.
	 */
	public void setPraiseLoaded(boolean isPraiseLoaded) {
		this.isPraiseLoaded = isPraiseLoaded;
	}

	/**
	 * 评论是否加载错误.
	 */
	public boolean isCommentError() {
		return isCommentError;
	}

	/**
	 * 设置评论加载错误.
	 */
	public void setCommentError(boolean isCommentError) {
		this.isCommentError = isCommentError;
	}

	/**
	 * 点赞是否加载错误.
	 */
	public boolean isPraiseError() {
		return isPraiseError;
	}

	/**
	 * 设置点赞加载错误.
	 */
	public void setPraiseError(boolean isPraiseError) {
		this.isPraiseError = isPraiseError;
	}

	/**
	 * 评论头像监听事件.
	 */
	public interface OnAvatarClickListener {
		/**
		 * 作品头像点击
		 * @param playerId 用户Id
		 */
		public void onAvatarClick(int playerId);
	}
	
	/**
	 * 设置评论头像点击监听事件.
	 */
	public void setAvatarClickListener(
			OnAvatarClickListener avatarClickListener) {
		this.avatarClickListener = avatarClickListener;
	}

	/**
	 * 设置评论数据.
	 */
	public void setCommentList(List<CommentData> commentDatas) {
		// Replaces the whole list. Null leaves it empty but still notifies, so the row becomes a
		// placeholder chosen by the flags.
		commentList.clear();
		if (commentDatas != null) {
			commentList.addAll(commentDatas);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 设置赞数据
	 */
	public void setPraiseList(List<PraiseInfo> praiseDatas) {
		praiseList.clear();
		if (praiseDatas != null) {
			praiseList.addAll(praiseDatas);
		}
		notifyDataSetChanged();
	}

	/**
	 * 加载评论
	 */
	public void appendCommentList(List<CommentData> commentDatas) {
		// Null or empty input adds nothing but still triggers a refresh.
		if (commentDatas != null && commentDatas.size() > 0) {
			commentList.addAll(commentDatas);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 加载赞
	 */
	public void appendPraiseList(List<PraiseInfo> praiseDatas) {
		if (praiseDatas != null && praiseDatas.size() > 0) {
			praiseList.addAll(praiseDatas);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 评论列表.
	 */
	public ArrayList<CommentData> getCommentList() {
		// Returns the live backing list, so a caller's edits skip notifyDataSetChanged until some
		// other call refreshes.
		return commentList;
	}
	
	/**
	 * 赞列表.
	 */
	public ArrayList<PraiseInfo> getPraiseList() {
		return praiseList;
	}
}
