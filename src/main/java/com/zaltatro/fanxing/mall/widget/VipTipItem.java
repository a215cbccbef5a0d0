/*
 * Shows a VIP card. The constructor inflates the card layout into this vertical LinearLayout and
 * maps item titles to icon drawables. bindData then fills the gold icon and label and appends one
 * inflated row per item to the tip container. Rows are only appended, so each bindData call adds
 * to any rows already there. The join button's listener is attached separately through
 * setOnJoinClickListener.
 */
package com.zaltatro.fanxing.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.mall.vip.IdNamePair;
import com.zaltatro.fanxing.mall.vip.StringPair;
import com.zaltatro.fanxing.util.Assertions;
import com.zaltatro.fanxing.util.DensityUtil;

import java.util.HashMap;
import java.util.List;

public class VipTipItem extends LinearLayout{

	/**
	 * Holds the most recently inflated row; each pass of the bindData loop replaces it.
	 */
	private LinearLayout currentLine ;
	
	/**
	 * Keys must equal an item's key exactly; titles without an entry get no icon.
	 */
	private HashMap<String,Integer> iconMap;
	
	private Context context;

	public VipTipItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.fx_mall_vip_tip_item_layout, this,true);
		
		iconMap  = new HashMap<String, Integer>();
		
		iconMap.put("尊贵身份",  R.drawable.fx_vip_noble_identity);
		iconMap.put("炫彩特权",  R.drawable.fx_vip_coloring_ring);
		iconMap.put("满员可进",  R.drawable.fx_vip_filled_in);
		iconMap.put("专属座驾",  R.drawable.fx_vip_exclusive_drive);
		iconMap.put("大瓶子",  R.drawable.fx_vip_big_bottle);
		iconMap.put("隐身",  R.drawable.fx_vip_stealth);
	}

	/**
	 * 绑定数据
	 */
	public void bindData(IdNamePair gold , List<StringPair> items){
		
		Assertions.assertNotNull(gold);
		Assertions.assertNotNull(items);
		
		
		ImageViewCompat vipGoldIcon = (ImageViewCompat)this.findViewById(R.id.fx_mall_vip_gold_icon);
		// gold.id is used directly as a drawable resource id for the background.
		vipGoldIcon.setBackgroundResource(gold.id);
		TextView vipGoldLabel = (TextView)this.findViewById(R.id.fx_mall_vip_gold_label);
		vipGoldLabel.setText(gold.name);
		
		LinearLayout currentContainer =  (LinearLayout)this.findViewById(R.id.fx_mall_vip_tip_container);
		
		for(int i=0;i<items.size();i++){
			StringPair item = items.get(i);
			// Inflated with attachToRoot false so the container's layout params are used; the row
			// is then added to the container.
			currentLine  = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.fx_mall_viptip_item_line, currentContainer, false);
			
			ImageView iv = (ImageView)currentLine.findViewById(R.id.fx_mall_viptip_item_line_iv);
			// Without a mapped icon, the ImageView gets no image, only a fixed width of 45 dp
			// converted to pixels, so the row still reserves the icon slot.
			Integer resId = iconMap.get(item.key);
			if(resId != null)
				iv.setImageResource(resId);
			else{
				ViewGroup.LayoutParams params = iv.getLayoutParams();
				params.width = DensityUtil.dip2px(context, 45);
				iv.setLayoutParams(params);
			}
			TextView lh = (TextView)currentLine.findViewById(R.id.fx_mall_viptip_item_line_left_title);
			lh.setText(item.key);
			TextView lc = (TextView)currentLine.findViewById(R.id.fx_mall_viptip_item_line_left_content);
			lc.setText(item.value);
			currentContainer.addView(currentLine);
		}
		
	}
	
	public void setOnJoinClickListener(OnClickListener listener){
		// The button is looked up on each call; it exists once the constructor has inflated the
		// layout.
		Button join = (Button)this.findViewById(R.id.fx_mall_vip_join);
		join.setOnClickListener(listener);
	}
}
