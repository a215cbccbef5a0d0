/*
 * Binds a list of classify labels to rows, one row per entry of the list given to the constructor.
 * getView reuses or inflates the row layout, then sets the label, text colors, an optional
 * position icon and a pressed/normal background. Both the text colors and the background are
 * rebuilt from SkinManager colors on every bind, so rows drawn after a skin change show the
 * current colors.
 */
package com.zaltatro.fanxing.livehall.adapter;

import android.app.Service;
import com.zaltatro.common.skinpro.widget.SkinCommonImageView;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;

import java.util.List;
import com.zaltatro.fanxing.R;

public class LiveClassifyAdapter extends BaseAdapter {
	/**
	 * Kept as passed, not copied; getCount and getItemName read it directly on each call.
	 */
	private List<LiveClassifyItem.ItemName> itemList;
	private boolean isSkinMode;

	public LiveClassifyAdapter(List<LiveClassifyItem.ItemName> itemList) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.itemList = itemList;
		// Read once here; a later change of skin mode is not seen by this adapter.
		isSkinMode = SkinUtil.isSkinMode();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemName(position);
	}

	public LiveClassifyItem.ItemName getItemName(int p) {
		return itemList.get(p);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A layout is inflated only when no recycled view is handed in, and with no parent, so the
		// list attaches the returned view itself.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.fx_live_classify_detail_item, null);
		}

		TextView text =
		(TextView) convertView.findViewById(R.id.fx_live_classify_detail_text);

		View view = convertView.findViewById(R.id.content_all);
        SkinCommonImageView img = (SkinCommonImageView) convertView.findViewById(R.id.fx_live_classify_detail_img);

		LiveClassifyItem.ItemName item = getItemName(position);
        text.setTextColor(createTextColors());
		text.setText(item.label);
        // The position icon is shown only for the "TYPE_AREA_POSITION_IMG" type and hidden for
        // other types, so a recycled view does not keep a visible icon.
        if (item.imgUrl != null && item.imgUrl.equals("TYPE_AREA_POSITION_IMG")) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.fx_position_icon_image);
        } else {
            img.setVisibility(View.GONE);
        }
		applyBackground(view);
		return convertView;
	}
    /**
     * States are matched top to bottom and the first match wins, so the empty default set must
     * stay last. For example, a pressed and selected row gets white from the first entry, while an
     * idle row falls through to PRIMARY_TEXT.
     */
    private ColorStateList createTextColors() {
        int[][] states = new int[][] { 
        new int[]{ android.R.attr.state_pressed},
        new int[] { android.R.attr.state_checked },
        new int[] { android.R.attr.state_selected },
        new int[] {} }; // default 
        int[] colors = new int[] {  
        Color.parseColor("#FFFFFF"), 
        Color.parseColor("#FFFFFF"),
        Color.parseColor("#FFFFFF"),
        SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT) };
        ColorStateList list = new ColorStateList(states, colors); 
        return list;
    }

	/**
	 * Builds new drawables on each call, so the pressed and item background colors always come
	 * from the current skin.
	 */
	protected void applyBackground(View view) {
		GradientDrawable gdPress = new GradientDrawable();
		gdPress.setColor(SkinManager.getInstance().getColor(SkinColor.PRESSED_BACKGROUND));
		GradientDrawable gdNormal = new GradientDrawable();
		gdNormal.setColor(SkinManager.getInstance().getColor(SkinColor.ITEM_BACKGROUND));
		view.setBackgroundDrawable(DrawableUtil.createPressedSelector(gdNormal, gdPress));
	}

}
