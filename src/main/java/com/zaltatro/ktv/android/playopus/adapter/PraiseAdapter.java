/*
 * Supplies the rows of a list of users who liked a work: one row per PraiseInfo, or a single
 * placeholder row while the list is empty. getItemViewType chooses that row from the list size and
 * the loaded and error flags. getView then either binds a reusable item view through
 * PraiseViewHolder or builds a new KtvEmptyView. The owner sets sex and the flags, then feeds data
 * with replacePraiseList or appendPraiseList, which refresh the list. clear returns it to the
 * loading state.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.SafeBaseAdapter;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表adapter
 */
public class PraiseAdapter extends SafeBaseAdapter {
	/**
	 * View type ids run from 0 without gaps, because getViewTypeCount returns TYPE_ITEM plus one.
	 */
	final int TYPE_LOADING = 0;
	final int TYPE_EMPTY = TYPE_LOADING + 1;
	final int TYPE_ERROR = TYPE_EMPTY + 1;
	final int TYPE_ITEM = TYPE_ERROR + 1;

	private Context context;
	private ImageLoader imageLoader;

	private ArrayList<PraiseInfo> praiseList = new ArrayList<PraiseInfo>();// 点赞列表
	// 是否已经加载过数据
	private boolean opusLoaded = false;
	// 数据加载是否是错误
	private boolean opusError = false;
	//用户性别
	private int sex = 0;

	public PraiseAdapter(Context context, ImageLoader mImageLoader) {
		this.context = context;
		this.imageLoader = mImageLoader;
	}

	/**
	 * Clearing the flags as well as the data makes the empty list show the loading row.
	 */
	public void clear() {
		this.praiseList.clear();
		this.setLoaded(false);
		this.setError(false);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list still counts one position so that the loading, empty or error row can be
		// shown.
		return praiseList.size() == 0 ? 1 : praiseList.size();
	}

	@Override
	public Object getItem(int position) {
		if (praiseList.size() > 0 && position < praiseList.size()) {
			return praiseList.get(position);
		} else {
			return null;
		}
	}

	/**
	 * With an empty list, the single row is loading until setLoaded(true), then error if
	 * setError(true), else empty.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewType = TYPE_LOADING;
		if (praiseList.size() == 0) {
			// 如果点赞列表是空的情况
			if (isLoaded()) {
				if (isError()) {
					viewType = TYPE_ERROR;
				} else {
					viewType = TYPE_EMPTY;
				}
			} else {
				viewType = TYPE_LOADING;
			}
		} else {
			viewType = TYPE_ITEM;
		}
		return viewType;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Evaluates to 4, covering ids 0 to 3.
		return TYPE_ITEM + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int itemViewType = getItemViewType(position);
		if (itemViewType == TYPE_ITEM) {
			PraiseViewHolder holder = null;
			// Only a view tagged with a PraiseViewHolder is reused. Placeholder views carry no tag
			// and are replaced by a freshly inflated item.
			if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof PraiseViewHolder) {
				holder = (PraiseViewHolder) convertView.getTag();
			} else {
				holder = new PraiseViewHolder();
				view = View.inflate(context, R.layout.ktv_playopus_praise_item, null);
				holder.itemView = view.findViewById(R.id.ktv_play_opus_praised_item);
				holder.headView = (NetworkImageView) view.findViewById(R.id.ktv_headView);
				holder.fxIcon = view.findViewById(R.id.ktv_auth_icon_fx);
				holder.starIcon = view.findViewById(R.id.ktv_auth_icon_star);
				holder.nicknameText = (TextView) view.findViewById(R.id.ktv_nickname);
				holder.praisedTimeText = (TextView) view.findViewById(R.id.ktv_play_opus_praised_time_text);
				holder.fillBlankLayout = (LinearLayout) view.findViewById(R.id.ktv_playopus_praised_last_fill_blank);
				view.setTag(holder);
			}

			PraiseInfo praiseInfo = (PraiseInfo) getItem(position);
			if (praiseInfo != null && praiseInfo.getPlayerBase() != null) {
				holder.headView.setImageRound(true);
				holder.headView.setDefaultImageResId(R.drawable.icon_singer_image_default);
				holder.headView.setErrorImageResId(R.drawable.icon_singer_image_default);
				holder.headView.setImageUrl(
				// 头像
						ImageUrlUtils.getImageUrl(praiseInfo.getPlayerBase() != null ? praiseInfo.getPlayerBase().getHeadImg() : ""), imageLoader);
				// 昵称
				holder.nicknameText.setText(praiseInfo.getPlayerBase().getNickname());
				//性别
				int sexResId = praiseInfo.getPlayerBase().getSex()==1?R.drawable.ktv_male_icon:R.drawable.ktv_female_icon;
				holder.nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexResId, 0);
				// 点赞时间
				holder.praisedTimeText.setText(TimeFormatter.formatRelativeDate(praiseInfo.getPraiseTime()));
				// The star icon takes priority over the fx icon. Each branch sets both icons, so a
				// recycled row never keeps the other icon visible.
				if (FeatureFlags.isStarSong(praiseInfo.getPlayerBase().getIsStar())) {
					holder.starIcon.setVisibility(View.VISIBLE);
					holder.fxIcon.setVisibility(View.GONE);
				} else if (FeatureFlags.isFxWithIcon(praiseInfo.getPlayerBase().getIsFx(),praiseInfo.getPlayerBase().getShowFxIcon())) {
					holder.fxIcon.setVisibility(View.VISIBLE);
					holder.starIcon.setVisibility(View.GONE);
				} else {
					holder.fxIcon.setVisibility(View.GONE);
					holder.starIcon.setVisibility(View.GONE);
				}
			}

			// 超过5条时在最后一条显示空白区域
			if (getCount() > 5 && position == (getCount() - 1)) {
				holder.fillBlankLayout.setVisibility(View.VISIBLE);
			} else {
				holder.fillBlankLayout.setVisibility(View.GONE);
			}
		} else {
			// A new placeholder view is built on each call. It is made non-clickable and
			// non-focusable so it ignores taps.
			KtvEmptyView empty = new KtvEmptyView(context);
			empty.setClickable(false);
			empty.setFocusable(false);
			if (itemViewType == TYPE_EMPTY) {
				empty.setEmptyDrawable(R.drawable.ktv_empty_to_be_the_first_icon);
				if(sex == 1){
					empty.setEmptyMessage("还没有人点赞,给他送一个吧");
				}else{
					empty.setEmptyMessage("还没有人点赞,给她送一个吧");
				}
				empty.showEmpty();
				view = empty;
			} else if (itemViewType == TYPE_ERROR) {
				empty.setErrorMessage("获取点赞列表失败！");
				empty.showError();
				view = empty;
			} else if (itemViewType == TYPE_LOADING) {
				empty.showLoading();
				view = empty;
			}
		}
		return view;
	}

	static class PraiseViewHolder {
		View itemView;// 整个item
		NetworkImageView headView;// 头像
		View fxIcon; // 头像 的fx认证标识
		View starIcon; // 头像 的星标标识
		TextView nicknameText;// 昵称
		TextView praisedTimeText;// 点赞时间
		LinearLayout fillBlankLayout; // 落满后空白区域

		PraiseViewHolder() {
			// 引用热修复Hack类
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	public boolean isLoaded() {
		return opusLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.opusLoaded = isLoaded;
	}

	public boolean isError() {
		return opusError;
	}

	public void setError(boolean isError) {
		this.opusError = isError;
	}

	/**
	 * A null argument leaves the list empty, and a refresh is still sent so the placeholder
	 * follows the flags.
	 */
	public void replacePraiseList(List<PraiseInfo> datas) {
		praiseList.clear();
		if (datas != null) {
			praiseList.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/**
	 * Null or empty input leaves the list as it is but still triggers a refresh.
	 */
	public void appendPraiseList(List<PraiseInfo> datas) {
		if (datas != null && datas.size() > 0) {
			praiseList.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list rather than a copy. Direct changes need a
	 * notifyDataSetChanged from the caller.
	 */
	public ArrayList<PraiseInfo> getPraiseList() {
		return praiseList;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
