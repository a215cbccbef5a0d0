/*
 * Renders classification labels as skin-coloured rows and adds a position icon to the area item.
 * Each getView call looks up the label, icon and content container inside the row, sets a
 * state-dependent text colour, and gives the container a new pressed/normal background built from
 * the current skin colours. Colours are read from SkinManager on every bind, so rows drawn after a
 * skin change pick up the new palette.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.content.Context;
import com.zaltatro.common.skinpro.widget.SkinCommonImageView;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;

import java.util.List;
import com.zaltatro.android.support.config.SupportConfig;

public class ClassifyDetailAdapter  extends BaseAdapter {
	private List<LiveClassifyItem.ItemName> items;
	private boolean skinEnabled;
	
	public ClassifyDetailAdapter(List<LiveClassifyItem.ItemName>  items) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.items = items;

		skinEnabled = SkinUtil.isSkinEnabled();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public LiveClassifyItem.ItemName getItemAt(int i) {
		return items.get(i);
	}


	@Override
	public Object getItem(int i) {
		return getItemAt(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			// Rows are reused when given, but no holder is kept, so the views are found with
			// findViewById on every bind.
			convertView = ((LayoutInflater) viewGroup.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.fx_live_classify_detail_item, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.fx_live_classify_detail_text);
		View content = convertView.findViewById(R.id.content_all);
		SkinCommonImageView imageView = (SkinCommonImageView) convertView.findViewById(R.id.fx_live_classify_detail_img);
		LiveClassifyItem.ItemName name = getItemAt(i);
		// A new ColorStateList is built for each bind rather than shared across rows.
		textView.setTextColor(createTextColors());
		textView.setText(name.label);
		// The image is shown for the area item type and hidden for others, so a recycled view
		// does not keep a stale icon.
		if(null != name.imgUrl && name.imgUrl.equals("TYPE_AREA_POSITION_IMG")){
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.fx_position_icon_image);
		}else{
			imageView.setVisibility(View.GONE);
		}
		applyBackground(content);
		
		return convertView;
	}
	
	
	/**
	 * Android uses the first state set that matches, so the empty set is placed last as the
	 * fallback. A pressed, checked or selected row shows white text, and any other row shows the
	 * primary skin text colour.
	 */
	private ColorStateList createTextColors() {
		int[][] states = new int[4][];
		states[0] = new int[] { android.R.attr.state_pressed};
		states[1] = new int[] { android.R.attr.state_checked };
		states[2] = new int[] { android.R.attr.state_selected };
		states[3] = new int[0];

		int[] colors = new int[4];

		colors[0] = Color.parseColor("#FFFFFF");
		colors[1] = Color.parseColor("#FFFFFF");
		colors[2] = Color.parseColor("#FFFFFF");
		colors[3] = SkinManager.getInstance().getColor(
				SkinColor.PRIMARY_TEXT);

		ColorStateList colorStateList = new ColorStateList(states, colors);

		return colorStateList;
	}
		
	/**
	 * Each call creates a new pair of GradientDrawables filled with the pressed and normal
	 * background skin colours and combines them with DrawableUtil.newSelector, so every row gets
	 * its own drawable objects.
	 */
	protected void applyBackground(View view) {

		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(SkinManager.getInstance().getColor(
                SkinColor.BACKGROUND));
		Drawable borderDrawable;
		GradientDrawable pressedDrawable = new GradientDrawable();
		pressedDrawable.setColor(SkinManager.getInstance().getColor(
				SkinColor.PRESSED_BACKGROUND));

		borderDrawable = DrawableUtil.newSelector(pressedDrawable, gradientDrawable);

		view.setBackgroundDrawable(borderDrawable);

	}
	
}
