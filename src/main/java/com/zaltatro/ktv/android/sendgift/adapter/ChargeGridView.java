/*
 * Lays out one row per recharge option inside this LinearLayout, rebuilding every row whenever the
 * option list or the selection is set. Each row shows the coin count, the price and, when an award
 * applies, an award line. Taps go to an OnChargeClickListener along with the row's position and
 * option.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ChargeGridView extends LinearLayout {

	private List<RechargeConfigDto> configs;
	/**
	 * Callback for a tapped row; position is the index into the list passed to
	 * setRechargeConfigDtos.
	 */
	public interface OnChargeClickListener{
		public void onChargeSelected(int position, View view, RechargeConfigDto dto);
	}
	
	private int horizontalSpacing = 10;
	private int verticalSpacing = 10;
	private Context context;
	private LayoutInflater inflater;
	private int selected = -1;
	private OnChargeClickListener itemClickListener;
	public ChargeGridView(Context context) {
		super(context);
		init(context);
	}

	public ChargeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.horizontalSpacing = (int) context.getResources().getDimension(
				R.dimen.ktv_theme_grid_view_horizontalSpacing);
		this.verticalSpacing = (int) context.getResources().getDimension(
				R.dimen.ktv_theme_grid_view_verticalSpacing);
	}

	/**
	 * Removes all rows first, so repeated calls never duplicate them; a null or empty list leaves
	 * the view empty.
	 */
	public void refreshView() {
		removeAllViews();
		LogUtil.d("ChargeGridView refreshView");
		if(ListUtils.isEmpty(configs)) {
			return;
		}
		final int count = configs.size();
		for(int i=0;i<count;i++){
			RechargeConfigDto rechargeConfigDto =  configs.get(i);
			// Each row fills the width and wraps its height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(createItemView(rechargeConfigDto, i), params);
		}
		invalidate();
	}

	private View createItemView(final RechargeConfigDto config, final int position) {
		View view = inflater.inflate(R.layout.ktv_recharge_item_layout, null);
		
		TextView rechargeCount = (TextView) view.findViewById(R.id.ktv_gift_recharge_count);
        TextView rechargeMoney = (TextView) view.findViewById(R.id.ktv_gift_recharge_money);
        ViewGroup recharge_item_award_layout = (ViewGroup) view.findViewById(R.id.recharge_item_award_layout);
        TextView ktv_gift_recharge_comment = (TextView) view.findViewById(R.id.ktv_gift_recharge_comment);
		String rmb;
		// A whole amount is concatenated as it is; any other amount is formatted to one decimal.
		// For example, 6.5 gives 65 % 10 = 5, so "%.1f" yields "6.5".
		if (config.getRmb() * 10 % 10 == 0) {
			rmb = config.getRmb() + "";
		} else {
			rmb = String.format("%.1f", config.getRmb());
		}
		rechargeCount.setText(context.getResources().getString(R.string.ktv_recharge_item_kb_count, config.getKb()));
		rechargeMoney.setText(context.getResources().getString(R.string.ktv_recharge_item_kb_money, rmb));
		ktv_gift_recharge_comment.setText(context.getResources().getString(R.string.ktv_recharge_item_award, config.getAward()));

		// INVISIBLE rather than GONE keeps the award area's space, so every row has the same
		// height. The award area is hidden when the discount flag is 1 or the award is 0.
		if(config.getHasDiscount() == 1 || config.getAward() == 0){
            recharge_item_award_layout.setVisibility(View.INVISIBLE);
        }else{
            recharge_item_award_layout.setVisibility(View.VISIBLE);
        }
		
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so it may be set after the rows are built.
				if (itemClickListener != null) {
					itemClickListener.onChargeSelected(position, v, config);
				}
			}
		});
		// The price view's layout must give it a background, because the tint is applied without a
		// null check.
		Drawable bg = rechargeMoney.getBackground();
        bg.setColorFilter(SkinManager.getColorFilter());
		return view;
		
		
	}

	public List<RechargeConfigDto> getRechargeConfig(){
		return configs;
	}

	/**
	 * Copies the list, so later changes to the caller's list do not alter the rows; a null
	 * argument throws from the ArrayList constructor.
	 */
	public void setRechargeConfigDtos(List<RechargeConfigDto> rechargeConfigDtos) {
		this.configs = new ArrayList<RechargeConfigDto>(rechargeConfigDtos);
		refreshView();
	}
	
	/**
	 * Stores the index and rebuilds every row.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
		refreshView();
	}
	
	public int getSelected() {
		return this.selected;
	}

	public void setOnItemLickListener(OnChargeClickListener onItemLickListener) {
		this.itemClickListener = onItemLickListener;
	}
}
