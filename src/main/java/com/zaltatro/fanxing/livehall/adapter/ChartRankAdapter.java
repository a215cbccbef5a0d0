/*
 * Binds a list of chart sections to rows, each showing a header image and up to three top entries
 * from a chart result supplied later. Rows come from the NamedCount list. getView first hides all
 * three top slots. Once setChartList has stored a chart result, bindRankSection fills slots for
 * the row's position from the star, rich, pop or song list. Each filled slot gets a 1-based rank
 * badge, an avatar, a nickname and a rich-level icon. Before setChartList is called, rows show
 * only their header image.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.NamedCount;
import com.zaltatro.fanxing.pro.imp.rank.ChartVo;
import com.zaltatro.fanxing.pro.imp.rank.SChartList;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.UserLevelUtil;

import java.util.List;

public class ChartRankAdapter extends BaseAdapter {
private List<NamedCount> items;
private SChartList chartList;
private Context context;
/**
 * Badge backgrounds for ranks 1 to 3, indexed by slot position 0 to 2.
 */
private int[] rankColors = new int[] { R.drawable.fx_live_rank_item_bg_1, R.drawable.fx_live_rank_item_bg_2, R.drawable.fx_live_rank_item_bg_3 };

public ChartRankAdapter(List<NamedCount> items, Context context) {
	if (SupportConfig.hackEnabled) {
		System.out.println(Hack.class);
	}
	this.items = items;
	this.context = context;
}

@Override
public int getCount() {
	return items.size();
}

@Override
public Object getItem(int position) {
	return getChartItem(position);
}

public NamedCount getChartItem(int position) {
	return items.get(position);
}

@Override
public long getItemId(int position) {
	return 0;
}

/**
 * Stores the chart result and requests a redraw so visible rows rebind with their top entries;
 * passing null makes getView leave every slot hidden.
 */
public void setChartList(SChartList list) {
	this.chartList = list;
	notifyDataSetChanged();
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	if (convertView == null) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.fx_live_rank_item, null);
	}
	ImageViewCompat rankImage = (ImageViewCompat) convertView.findViewById(R.id.fx_live_rank_img);
	NamedCount item = getChartItem(position);
	// The item's count field is passed directly as a drawable resource id for the row header.
	rankImage.setImageResource(item.count);
	View[] topViews = { convertView.findViewById(R.id.fx_live_rank_item_top_1),
			convertView.findViewById(R.id.fx_live_rank_item_top_2), convertView.findViewById(R.id.fx_live_rank_item_top_3) };
	// All three slots start hidden because a recycled row may still show slots from another
	// section; bindTopItem re-shows only the slots that have data.
	topViews[0].setVisibility(View.GONE);
	topViews[1].setVisibility(View.GONE);
	topViews[2].setVisibility(View.GONE);
	if (chartList != null) {
		bindRankSection(position, topViews);
	}

	return convertView;
}

private void bindRankSection(int position, View[] topViews) {
	// Row position selects the section: 0 star, 1 rich, 2 pop, 3 song; any other row keeps its
	// slots hidden. Each list is indexed into the three top views, so it must hold at most three
	// entries.
	switch (position) {
	case 0:
		// 明星榜
		for (int index = 0; index < ListUtils.size(chartList.getStarVoList()); index++) {
			bindTopItem(index, topViews[index], chartList.getStarVoList().get(index));
		}
		break;
	case 1:
		for (int index = 0; index < ListUtils.size(chartList.getRichVoList()); index++) {
			bindTopItem(index, topViews[index], chartList.getRichVoList().get(index));
			setCompatDrawable((ImageViewCompat)topViews[index].findViewById(R.id.fx_live_rank_top_rich_level),
					context.getResources().getDrawable(UserLevelUtil.getRichLevelResId(context, chartList.getRichVoList().get(index).getLevel())));
		}
		break;
	case 2:
		for (int index = 0; index < ListUtils.size(chartList.getPopVoList()); index++) {
			bindTopItem(index, topViews[index], chartList.getPopVoList().get(index));
		}
		break;
	case 3:
		for (int index = 0; index < ListUtils.size(chartList.getSongVoList()); index++) {
			bindTopItem(index, topViews[index], chartList.getSongVoList().get(index));
		}
		break;
	default:
		break;
	}
}

private void bindTopItem(int index, View itemView, ChartVo chartVo) {
	itemView.setVisibility(View.VISIBLE);
	final TextView num = (TextView) itemView.findViewById(R.id.fx_live_rank_top_num);
	setRankNumber(num, index);
	// The check uses the formatted URL, but on a match the raw userLogo of the ChartVo itself is
	// cleared, so later binds of the same object also see an empty logo.
	final String imgUrl = ImageUrlUtil.formatUrl(chartVo.getUserLogo());
	if (imgUrl.equals("http://img.example/avatar/system.gif")) {
		chartVo.userLogo = "";
	}
	NetworkImageView image = (NetworkImageView) itemView.findViewById(R.id.fx_live_rank_top_icon);
	// Loads from the raw logo field, which is empty when the check above matched.
	loadHeadImage(image, chartVo.getUserLogo());
	TextView name = (TextView) itemView.findViewById(R.id.fx_live_rank_top_nick_name);
	setTextValue(name, chartVo.getNickName());
	setCompatDrawable((ImageViewCompat)itemView.findViewById(R.id.fx_live_rank_top_rich_level), context.getResources().getDrawable(UserLevelUtil.getRichLevelResId(context, chartVo.getLevel())));
}

private void setCompatDrawable(ImageViewCompat compatImageView, Drawable drawable) {
	if (drawable != null) {
		compatImageView.setImageDrawable(drawable);
	}
}

private void setTextValue(TextView textView, String text) {
	textView.setText(text);
}

/**
 * Sets the fallback image first, then strips a size suffix. For example, a logo ending in
 * pic_45x45.jpg is requested as pic. A logo containing 45x45.jpg without the underscore passes
 * through unchanged.
 */
private void loadHeadImage(NetworkImageView headView, String imgUrl) {
	headView.setDefaultImageResId(R.drawable.fx_live_rank_top_icon_default_bg);
	Logger.log("RankAdapter", "updateTopHeadView->" + imgUrl);
	if (imgUrl.contains("45x45.jpg"))
		imgUrl = imgUrl.replace("_45x45.jpg", "");
	Logger.log("RankAdapter", "updateTopHeadView->" + imgUrl);
	headView.setImageUrl(imgUrl, ImageLoadController.getImageLoader());
}

/**
 * Shows the slot number 1-based: index 0 gives text 1 on rankColors[0]. Valid indexes are 0 to 2,
 * matching the array.
 */
private void setRankNumber(TextView indexText, int index) {
	indexText.setText("" + (index + 1));
	indexText.setBackgroundResource(rankColors[index]);
}

}
