/*
 * Shows one row per chart in the home-page rank list: each row has the chart's image from its
 * ImageLabel and up to three top-ranked entries from an SChartList. Rows 0 to 3 are tied, in that
 * order, to the star, rich, pop and song lists of that data. Until setTop3Data supplies it, the
 * rows show only their images. Each top entry gets a 1-based rank number with a matching
 * background, a head image loaded through the shared ImageLoader, a nickname and a level icon.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.ImageLabel;
import com.zaltatro.fanxing.pro.imp.rank.ChartVo;
import com.zaltatro.fanxing.pro.imp.rank.SChartList;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.UserLevelUtils;

import java.util.List;

/**
* @Description: 首页排行榜前三名Adapter
*/
public class RankTop3Adapter extends BaseAdapter {

	private List<ImageLabel> rankList;
	private ImageLoader imageLoader;
	private Context context;

	public RankTop3Adapter(List<ImageLabel> rankList, ImageLoader imageLoader,
			Context context) {
		super();
		this.rankList = rankList;
		this.imageLoader = imageLoader;
		this.context = context;
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	public ImageLabel getRankItem(int position) {
		return rankList.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRankItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 各榜单前三名的数据
	private SChartList top3Data;

	/**
	 * Indexed by the zero-based rank, so only ranks 0 to 2 have a background.
	 */
	private int[] rankBgResIds = { R.drawable.fx_live_rank_item_num_bg_1,
			R.drawable.fx_live_rank_item_num_bg_2, R.drawable.fx_live_rank_item_num_bg_3 };

	public void setTop3Data(SChartList top3ChartList) {
		top3Data = top3ChartList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.fx_live_rank_item, null);
		}

		ImageView imgview = (ImageView) convertView
				.findViewById(R.id.fx_live_rank_img);
		imgview.setImageResource(getRankItem(position).imageResId);
		View[] topItems = { convertView.findViewById(R.id.fx_live_rank_item_top_1),
				convertView.findViewById(R.id.fx_live_rank_item_top_2),
				convertView.findViewById(R.id.fx_live_rank_item_top_3) };
		// All three slots are hidden first because a recycled view may still show another row's
		// entries; bindTop3 reveals only the slots that have data.
		topItems[0].setVisibility(View.GONE);
		topItems[1].setVisibility(View.GONE);
		topItems[2].setVisibility(View.GONE);

		if (top3Data != null) {
			bindTop3(position, topItems);
		}
		return convertView;
	}

	private void bindTop3(int position, View[] topItems) {
		// The chart is picked by row position, not by the ImageLabel, so rankList must list the
		// charts in this order.
		switch (position) {
		case 0:// 明星榜
			int topStarNum = ListUtils.size(top3Data.getStarVoList());
			for (int i = 0; i < topStarNum; i++) {
				bindTopItem(i, topItems[i], top3Data.getStarVoList().get(i));
			}
			break;
		case 1:// 土豪榜，另设财富等级图标
			int topRichNum = ListUtils.size(top3Data.getRichVoList());
			for (int i = 0; i < topRichNum; i++) {
				bindTopItem(i, topItems[i], top3Data.getRichVoList().get(i));
				// Runs after bindTopItem has already set the star-level icon, so in this chart the
				// rich-level icon replaces it in the same view.
				setRichLevelIcon((ImageView) topItems[i]
						.findViewById(R.id.fx_live_rank_top_rich_level),
						context.getResources().getDrawable(
								UserLevelUtils.getRichLevelIcon(context,
										top3Data.getRichVoList().get(i).getLevel())));
			}
			break;
		case 2:// 巨星榜
			int topPopNum = ListUtils.size(top3Data.getPopVoList());
			for (int i = 0; i < topPopNum; i++) {
				bindTopItem(i, topItems[i], top3Data.getPopVoList().get(i));
			}
			break;
		case 3:// 单曲榜
			int topSongNum = ListUtils.size(top3Data.getSongVoList());
			for (int i = 0; i < topSongNum; i++) {
				bindTopItem(i, topItems[i], top3Data.getSongVoList().get(i));
			}
			break;
		default:
			break;
		}
	}

	private void bindTopItem(int topNum, View view, ChartVo chartVo) {
		view.setVisibility(View.VISIBLE);
		// topNum is the zero-based index within the chart; setTopNum shows it as 1 to 3.
		setTopNum((TextView) view.findViewById(R.id.fx_live_rank_top_num), topNum);
		setHeadImage((NetworkImageView) view
				.findViewById(R.id.fx_live_rank_top_icon), chartVo.getUserLogo());
		setNickName((TextView) view.findViewById(R.id.fx_live_rank_top_nick_name),
				chartVo.getNickName());
		setRichLevelIcon(
				(ImageView) view.findViewById(R.id.fx_live_rank_top_rich_level),
				context.getResources().getDrawable(
						UserLevelUtils.getStarLevelIcon(context,chartVo.getLevel())));
	}

	private void setRichLevelIcon(ImageView richLevelImageView,
			Drawable drawable) {
		// A null drawable leaves whatever icon the view already had.
		if (drawable != null)
			richLevelImageView.setImageDrawable(drawable);
	}

	private void setNickName(TextView nickNameTextView, String nickName) {
		nickNameTextView.setText(nickName);
	}

	private void setHeadImage(NetworkImageView headView, String userLogo) {
		headView.setDefaultImageResId(R.drawable.fx_live_rank_top_icon_default_bg);
		headView.setImageUrl(userLogo, imageLoader);
	}

	private void setTopNum(TextView topNumView, int topNum) {
		// For example, topNum 0 shows "1" on fx_live_rank_item_num_bg_1.
		topNumView.setText("" + (topNum + 1));
		topNumView.setBackgroundResource(rankBgResIds[topNum]);
	}
	
}
