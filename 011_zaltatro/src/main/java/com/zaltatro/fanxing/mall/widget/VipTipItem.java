/*
 * A vertical card that shows a tier icon and label, then lists benefit title/content pairs in rows
 * of two, and lets the owner attach a handler to its join button. The layout is inflated once in
 * the constructor, and setData fills it from the model objects.
 */
package com.zaltatro.fanxing.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mall.model.IconItem;
import com.zaltatro.fanxing.mall.model.LabelPair;
import com.zaltatro.fanxing.util.Assert;

import java.util.List;

public class VipTipItem extends LinearLayout {

	/**
	 * Holds the row created for the latest even index. The next odd index writes into it, and i %
	 * 2 ordering makes sure it is set first.
	 */
	private LinearLayout lastLine;

	/**
	 * Only the attribute-set constructor is defined, so the card is expected to be created from
	 * XML. It inflates its content directly into itself.
	 */
	public VipTipItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.fx_mall_vip_tip_item_layout, this, true);
	}

	/**
	 * Both arguments must be non-null. Example: five pairs give three rows, 0/1, 2/3 and then 4 on
	 * the left, and the last row's right half keeps whatever the row layout holds.
	 */
	public void setData(IconItem iconData, List<LabelPair> itemContentList) {
		Assert.notNull(iconData);
		Assert.notNull(itemContentList);

		ImageView icon = (ImageView) findViewById(R.id.fx_mall_vip_gold_icon);
		// The icon resource is set as the view's background, not its image source.
		icon.setBackgroundResource(iconData.iconResId);
		TextView title = (TextView) findViewById(R.id.fx_mall_vip_gold_label);
		title.setText(iconData.title);

		LinearLayout listContainer = (LinearLayout) findViewById(R.id.fx_mall_vip_tip_container);
		for (int i = 0; i < itemContentList.size(); i++) {
			LabelPair itemContent = itemContentList.get(i);
			// 每行两项：偶数项新建一行并填左侧，奇数项填同一行的右侧
			if (i % 2 == 0) {
				lastLine = (LinearLayout) LayoutInflater.from(getContext()).inflate(
						R.layout.fx_mall_viptip_item_line, listContainer, false);
				((TextView) lastLine.findViewById(R.id.fx_mall_viptip_item_line_left_title))
						.setText(itemContent.title);
				((TextView) lastLine.findViewById(R.id.fx_mall_viptip_item_line_left_content))
						.setText(itemContent.content);
				listContainer.addView(lastLine);
			} else {
				((TextView) lastLine.findViewById(R.id.fx_mall_viptip_item_line_right_title))
						.setText(itemContent.title);
				((TextView) lastLine.findViewById(R.id.fx_mall_viptip_item_line_right_content))
						.setText(itemContent.content);
			}
		}
	}

	/**
	 * Replaces any listener previously set on the join button.
	 */
	public void setOnJoinClickListener(OnClickListener listener) {
		((Button) findViewById(R.id.fx_mall_vip_join)).setOnClickListener(listener);
	}

}
