/*
 * Builds every page of the emoticon picker up front. The static icon table is cut into pages of
 * 28, and each page becomes a GridView backed by EmoticonGridAdapter with a delete cell at the
 * end. Taps in any grid go to the EmoticonClickListener passed in, either as a delete or as the
 * tapped entity. As a PagerAdapter it only attaches and detaches these prebuilt page views.
 */
package com.zaltatro.fanxing.mobilelive.widget.emoticon;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatro.fanxing.ResourceIds;

import java.util.ArrayList;
import com.zaltatro.fanxing.R;

public class EmoticonMemberViewPageAdapter extends PagerAdapter {

	/**
	 * Parallel to emoticonNames: entry i here is the drawable for name i, so both arrays must keep
	 * the same length and order.
	 */
	public static int[] emoticonResIds = {
			// ** 微笑
			R.drawable.common_mv_1,
			// ** 色
			R.drawable.common_mv_2,
			// ** 酷
			R.drawable.common_mv_3,
			// ** 大哭
			R.drawable.common_mv_4,
			// ** 睡觉
			R.drawable.common_mv_5,
			// ** 愤怒
			R.drawable.common_mv_6,
			// ** 呲牙
			R.drawable.common_mv_7,
			// ** 抓狂
			R.drawable.common_mv_8,
			// ** 呕吐
			R.drawable.common_mv_9,
			// ** 惊恐
			R.drawable.common_mv_10,
			// ** 奋斗
			R.drawable.common_mv_11,
			// ** 流汗
			R.drawable.common_mv_12,
			// ** 憨笑
			R.drawable.common_mv_13,
			// ** 晕
			R.drawable.common_mv_14,
			// ** 衰
			R.drawable.common_mv_15,
			// ** 挖鼻孔
			R.drawable.common_mv_16,
			// ** 鼓掌
			R.drawable.common_mv_17,
			// ** 坏笑
			R.drawable.common_mv_18,
			// ** 哈欠
			R.drawable.common_mv_19,
			// ** 鄙视
			R.drawable.common_mv_20,
			// ** 委屈
			R.drawable.common_mv_21,
			// ** 阴险
			R.drawable.common_mv_22,
			// ** 黑线
			R.drawable.common_mv_23,
			// ** 可怜
			R.drawable.common_mv_24, };
	/**
	 * Each name becomes the text of the inserted token, and the length of this array must be at
	 * least that of emoticonResIds, or the lookup in the constructor goes out of bounds.
	 */
	public static String[] emoticonNames = { "微笑v", "色v", "酷v", "大哭v", "睡觉v",
			"愤怒v", "呲牙v", "抓狂v", "呕吐v", "惊恐v", "奋斗v", "流汗v", "憨笑v", "晕v",
			"衰v", "挖鼻孔v", "鼓掌v", "坏笑v", "哈欠v", "鄙视v", "委屈v", "阴险v", "黑线v",
			"可怜v", };

	private Context context;
	private ArrayList<View> pageViews;
	private EmoticonPanel.EmoticonClickListener listener;

	public EmoticonMemberViewPageAdapter(Context context, EmoticonPanel.EmoticonClickListener onEmoticonSelectListener) {
		this.context = context;
		this.listener = onEmoticonSelectListener;
		pageViews = new ArrayList<View>(getCount());
		// getCount depends only on the static array, so it can be called here before any page
		// exists.
		for (int i = 0; i < getCount(); i++) {
			View v = LayoutInflater.from(this.context).inflate(
					R.layout.fx_mobilelive_emoticon_gridview, null);
			GridView g = (GridView) v
					.findViewById(R.id.liveroom_emoticon_gridview);
			ArrayList<EmoticonEntity> subEmList = new ArrayList<EmoticonEntity>();
			for (int j = 0; j < 28; j++) {
				// Page i takes table entries i*28 to i*28+27; with 24 icons, page 0 takes indexes
				// 0 to 23 and the loop stops at 24.
				int index = i * 28 + j;
				if (index >= emoticonResIds.length) {
					break;
				}
				subEmList.add(new EmoticonEntity(emoticonResIds[index],
						emoticonNames[index]));
			}
			// Each page ends with a delete cell after its icons, so 24 icons give one grid of 25
			// cells.
			subEmList.add(new EmoticonEntity(
					R.drawable.common_delete,"删除"));
			g.setAdapter(new EmoticonGridAdapter(this.context, subEmList));
			g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					GridView emoticongridview = (GridView) parent;
					EmoticonEntity item = (EmoticonEntity) emoticongridview
							.getAdapter().getItem(position);
					// The delete cell is recognised by its name alone, so any entry named "删除"
					// would also be reported as a delete.
					if ("删除".equals(item.name)) {
						if (listener != null) {
							listener.onDelete();
						}
					} else {
						if (listener != null) {
							listener.onEmoticonSelected(item);
						}
					}
				}
			});
			pageViews.add(v);
		}
	}

	@Override
	public int getCount() {
		int emoticon = emoticonResIds.length;
		// Ceiling division: 24 icons give 24/28 = 0 with remainder 24, so one page; 56 icons would
		// give exactly two.
		int pagecount = emoticon / 28;
		if (emoticon % 28 != 0) {
			pagecount++;
		}
		return pagecount;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns the prebuilt view itself as the page key, which isViewFromObject compares by
		// identity.
		View view = pageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in pageViews and is re-added on the next
		// instantiateItem.
		container.removeView(pageViews.get(position));
	}
}
