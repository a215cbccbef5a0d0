package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinColors;
import com.zaltatro.fanxing.AppResources;

/**
 * 分类下拉列表项
 */
public class ClassifyDropItemView extends RelativeLayout {

	private TextView labelView;
	private ImageView selView;

	public ClassifyDropItemView(Context context) {
		super(context);

		LayoutInflater.from(getContext()).inflate(
				AppResources.Layouts.fx_classify_dropdown_item, this, true);
		setBackgroundResource(AppResources.Drawables.fx_classify_detail_item_selector);

		labelView = (TextView) findViewById(AppResources.ResourceIds.fx_classify_dropdown_item_text);
		selView = (ImageView) findViewById(AppResources.ResourceIds.fx_classify_dropdown_item_sel);
	}

	public void setLabel(String text) {
		labelView.setText(text);
	}

	public void setSelVisibility(boolean isSel) {
		selView.setVisibility(isSel ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTextStatus(boolean isSel) {
		labelView.setTextColor(isSel ? SkinColors.getHighlightColor(getContext())
				: getResources().getColor(
						AppResources.Colors.fx_dropdown_dft_textcolor));
	}

	public void setTextEms(int ems) {
		labelView.setEms(ems);
	}

}
