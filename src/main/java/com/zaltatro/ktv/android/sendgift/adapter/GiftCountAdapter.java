/*
 * Supplies the rows of a picker for how many of a gift to send. Count type 0 gives the counts 1 to
 * 5 with flower icons. Any other type gives seven preset counts with icons, plus a last row where
 * the user enters their own amount. Call setCountType before setSelectedPosition, because only
 * setSelectedPosition rebuilds the labels, and getCount stays 0 until it runs. The selected row
 * shows a shared skin-tinted overlay, and getCountValue turns a row into the number to send.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;

import java.util.ArrayList;
import java.util.List;

public class GiftCountAdapter extends GenericListAdapter {
	/**
	 * Icon for each preset row of a non-zero count type, indexed by position 0-6 in step with the
	 * seven numeric labels.
	 */
	private int[] countIconRes = new int[] { R.drawable.ktv_gift_flower_cout_1,
			R.drawable.ktv_gift_cout_10, R.drawable.ktv_gift_cout_66, R.drawable.ktv_gift_cout_99,
			R.drawable.ktv_gift_cout_365, R.drawable.ktv_gift_cout_520, R.drawable.ktv_gift_cout_1314 };
	/**
	 * Icons for the five rows that count type 0 builds.
	 */
	private int[] flowerIconRes = new int[] { R.drawable.ktv_gift_flower_cout_1,
			R.drawable.ktv_gift_flower_cout_2, R.drawable.ktv_gift_flower_cout_3,
			R.drawable.ktv_gift_flower_cout_4, R.drawable.ktv_gift_flower_cout_5 };
	/**
	 * Highlighted row; 7 is the custom-amount row, which exists only for non-zero count types.
	 */
	private int selectedPosition;
	/**
	 * Custom amount, shown on row 7 and returned by getCountValue(7).
	 */
	private int filledCount = 0;
	private int countType = 0;
	private List<String> countLabels = new ArrayList<String>();
	private GradientDrawable itemBackground;
	
	/**
	 * Builds one drawable that every row's overlay shares: the skin color passed through
	 * applyAlpha with 0.1 as the fill, and a 1dp stroke, converted with dip2px, in the full skin
	 * color.
	 */
	public GiftCountAdapter(Context context) {
		super(context);
		int skinColor = SkinManager.getInstance().getColor("skin_common_widget", R.color.skin_common_widget);
		itemBackground = new GradientDrawable();
		itemBackground.setColor(ColorUtil.applyAlpha(skinColor, 0.1f));
		itemBackground.setStroke(NetworkUtils.dip2px(context, 1.0f), skinColor);
	}

	private void buildCountLabels(){
		// Clears the list first, so repeated calls replace the labels instead of appending to
		// them; the same list then goes to setItems.
		countLabels.clear();
		if(countType == 0){
			countLabels.add("1");
			countLabels.add("2");
			countLabels.add("3");
			countLabels.add("4");
			countLabels.add("5");
		}else{
			countLabels.add("1");
			countLabels.add("10");
			countLabels.add("66");
			countLabels.add("99");
			countLabels.add("365");
			countLabels.add("520");
			countLabels.add("1314");
			countLabels.add("其他数量");
		}
		setItems(countLabels);
	}

	@Override
	public int[] getViewIds(int position) {
		return new int[] { R.id.ktv_gift_cout_image, R.id.ktv_gift_cout_txt, R.id.ktv_gift_item_zhezhao ,R.id.ktv_gift_cout_txt_01};
	}

	@Override
	public int getCount() {
		return countLabels.size();
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_send_gift_cout_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache viewHolder) {
		ImageView img = (ImageView) viewHolder.findView(R.id.ktv_gift_cout_image);
		TextView txtCout = (TextView) viewHolder.findView(R.id.ktv_gift_cout_txt);
		TextView txtCount01 = (TextView) viewHolder.findView(R.id.ktv_gift_cout_txt_01);
		View giftbg = (View) viewHolder.findView(R.id.ktv_gift_item_zhezhao);
		giftbg.setBackgroundDrawable(itemBackground);
		txtCout.setText(countLabels.get(position));
		if(selectedPosition == 7){
			txtCount01.setVisibility(View.GONE);
		}else{
			txtCount01.setVisibility(View.VISIBLE);
			txtCount01.setText("(已填:" + filledCount + ")");
		}
		// Indices 0-6 have icons. Non-zero countTypes use the seven countIconRes entries. Type 0 uses
		// the five flowerIconRes entries, which match the five labels built for type 0.
		if(position != 7){
			//不为其他数量
			if(countType != 0){
				img.setImageResource(countIconRes[position]);
			}else{
				//花个数的图标显示
				img.setImageResource(flowerIconRes[position]);
			}
			img.setVisibility(View.VISIBLE);
			txtCount01.setVisibility(View.GONE);
		}else{
			img.setVisibility(View.GONE);
			giftbg.setVisibility(View.GONE);
			// Net effect: the filled-count text shows only on row 7 while that row is selected,
			// since rows 0-6 hide it just above.
			if(selectedPosition == 7){
				txtCount01.setVisibility(View.VISIBLE);
				txtCount01.setText("(已填:" + filledCount + ")");
			}else{
				txtCount01.setVisibility(View.GONE);
			}
		}
		// Runs last, so it alone decides the overlay of every row, including row 7, whose overlay
		// was hidden above.
		if(position != selectedPosition){
			giftbg.setVisibility(View.GONE);
		}else{
			giftbg.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Rows below 7 parse their label, so position 3 of a non-zero type gives 99, while row 7
	 * returns filledCount. Any exception, such as a label that is not a number or a position past
	 * the list, leaves 0.
	 */
	public int getCountValue(int position){
		int value = 0;
		try {
			if(position < 7){
				value = Integer.valueOf(countLabels.get(position));
			}else{
				value = filledCount;
			}
		} catch (Exception e) {
		}
		return value;
	}
	
	public void setFilledCount(int giftCount){
		this.filledCount = giftCount;
	}

	public void setSelectedPosition(int selectPostion) {
		this.selectedPosition = selectPostion;
		// Rebuilds the labels from the current countType, so setCountType must come first.
		buildCountLabels();
	}
	
	public void setCountType(int type){
		// Labels follow only at the next setSelectedPosition, while bindItemView reads the type
		// directly when choosing icons.
		this.countType = type;
	}
	
}
