/*
 * Shows one row per rank category with an icon from the IconLabel list, and, once setTop3ChartList
 * supplies chart data, up to three top entries under it. getView hides all three top slots on
 * every bind, then bindTopItems shows and fills the slots for that row's category: position 0 uses
 * star entries, 1 rich, 2 popularity and 3 song. bindTopItem sets the rank number, avatar,
 * nickname and a star level icon for one slot, and rich rows then replace that icon with a rich
 * level icon. Avatars load through the loader passed in by the caller.
 */
package com.zaltatro.fanxing.livehall.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.IconLabel;
import com.zaltatro.fanxing.util.UserLevelUtil;
import com.zaltatro.proto.show.Fchart;

import java.util.List;

/**
 * 排行榜列表适配器
 */
public class RankAdapter extends BaseAdapter {

	private List<IconLabel> rankList;
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	private Fchart.SChartList top3ChartList;
	private Context context;
	/**
	 * Backgrounds for ranks 1 to 3, indexed by zero-based slot; each chart list may hold at most
	 * three entries, matching this array and topItems.
	 */
	private int[] rankBgResIds = new int[] { R.drawable.fx_live_rank_item_num_bg_1, R.drawable.fx_live_rank_item_num_bg_2,
			R.drawable.fx_live_rank_item_num_bg_3 };

	@Override
	public Object getItem(int position) {
		return getRank(position);
	}

	public RankAdapter(List<IconLabel> rankList, com.zaltatro.common.volley.toolbox.ImageLoader imageLoader, Context context) {
		this.rankList = rankList;
		this.imageLoader = imageLoader;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the root layout params from the XML are not applied.
			convertView = inflater.inflate(R.layout.fx_live_rank_item, null);
		}

		ImageView imgview = (ImageView) convertView.findViewById(R.id.fx_live_rank_img);
		imgview.setImageResource(getRank(position).imgResid);

		View[] topItems = new View[] { convertView.findViewById(R.id.fx_live_rank_item_top_1),
				convertView.findViewById(R.id.fx_live_rank_item_top_2), convertView.findViewById(R.id.fx_live_rank_item_top_3) };

		// Hidden on every bind because a recycled view may still show the slots of another
		// category.
		topItems[0].setVisibility(View.GONE);
		topItems[1].setVisibility(View.GONE);
		topItems[2].setVisibility(View.GONE);

		if (top3ChartList != null) {
			bindTopItems(position, topItems);
		}

		return convertView;
	}

	private void bindTopItems(int position, View[] topItems) {
		// Positions above 3 match no case and keep all slots hidden.
		switch (position) {
		case 0:
			for (int i = 0; i < top3ChartList.getStarVoCount(); i++) {
				bindTopItem(i, topItems[i], top3ChartList.getStarVo(i));
			}
			break;
		case 1:
			for (int i = 0; i < top3ChartList.getRichVoCount(); i++) {
				bindTopItem(i, topItems[i], top3ChartList.getRichVo(i));
				// Overwrites the star level icon that bindTopItem just set with the rich level
				// icon for the same user.
				setRichLevelIcon((ImageView) topItems[i].findViewById(R.id.fx_live_rank_top_rich_level), context.getResources()
						.getDrawable(UserLevelUtil.getRichLevelResId(context, top3ChartList.getRichVo(i).getLevel())));
			}
			break;
		case 2:
			for (int i = 0; i < top3ChartList.getPopVoCount(); i++) {
				bindTopItem(i, topItems[i], top3ChartList.getPopVo(i));
			}
			break;
		case 3:
			for (int i = 0; i < top3ChartList.getSongVoCount(); i++) {
				bindTopItem(i, topItems[i], top3ChartList.getSongVo(i));
			}
			break;
		}
	}

	private void bindTopItem(int topNum, View view, Fchart.ChartVo chartVo) {
		view.setVisibility(View.VISIBLE);
		setTopNum((TextView) view.findViewById(R.id.fx_live_rank_top_num), topNum);
		setUserLogo((NetworkImageView) view.findViewById(R.id.fx_live_rank_top_icon), chartVo.getUserLogo());
		setNickName((TextView) view.findViewById(R.id.fx_live_rank_top_nick_name), chartVo.getNickName());
		setRichLevelIcon((ImageView) view.findViewById(R.id.fx_live_rank_top_rich_level), context.getResources().getDrawable(
				UserLevelUtil.getStarLevelResId(context, chartVo.getLevel())));
	}

	private void setRichLevelIcon(ImageView richLevelImageView, Drawable drawable) {
		// A null drawable leaves the image the view already had, which on a recycled view may
		// belong to another entry.
		if (drawable != null)
			richLevelImageView.setImageDrawable(drawable);
	}

	private void setNickName(TextView nickNameTextView, String nickName) {
		nickNameTextView.setText(nickName);
	}

	private void setUserLogo(NetworkImageView headView, String userLogo) {
		headView.setDefaultImageResId(R.drawable.fx_live_rank_top_icon_default_bg);
		headView.a(userLogo, imageLoader);
	}

	private void setTopNum(TextView topNumView, int topNum) {
		// Turns the zero-based slot into the shown rank, so slot 0 shows "1" with the first
		// background.
		topNumView.setText(topNum + 1 + "");
		topNumView.setBackgroundResource(rankBgResIds[topNum]);
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	public IconLabel getRank(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Triggers a redraw so visible rows pick up the new top entries; passing null hides them all
	 * again.
	 */
	public void setTop3ChartList(Fchart.SChartList top3ChartList) {
		this.top3ChartList = top3ChartList;
		this.notifyDataSetChanged();
	}

}
