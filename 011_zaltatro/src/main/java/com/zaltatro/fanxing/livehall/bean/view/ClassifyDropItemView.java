/*
 * Row view for a category drop-down: it inflates its own layout and finds the label and check-mark
 * views once. Its setters then show the text, toggle the check mark, switch the text color between
 * the skin's highlight color and the default drop-down color, and set the label width in ems.
 */
package com.zaltatro.fanxing.livehall.bean.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.fanxing.R;

/**
 * 分类下拉列表项
 */
public class ClassifyDropItemView extends RelativeLayout {

	private TextView labelView;
	private ImageView selView;

	public ClassifyDropItemView(Context context) {
		super(context);

		LayoutInflater.from(getContext()).inflate(
				R.layout.fx_classify_dropdown_item, this, true);
		setBackgroundResource(R.drawable.fx_classify_detail_item_selector);

		labelView = (TextView) findViewById(R.id.fx_classify_dropdown_item_text);
		selView = (ImageView) findViewById(R.id.fx_classify_dropdown_item_sel);
	}

	public void setLabel(String text) {
		labelView.setText(text);
	}

	public void setSelVisibility(boolean isSel) {
		// INVISIBLE rather than GONE keeps the mark's space, so labels stay aligned whether or not
		// a row is selected.
		selView.setVisibility(isSel ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTextStatus(boolean isSel) {
		labelView.setTextColor(isSel ? SkinResources.getHighlightColor(getContext())
				: getResources().getColor(
						R.color.fx_dropdown_dft_textcolor));
	}

	/**
	 * Width is given in ems, so it scales with the label's text size rather than being a fixed
	 * pixel width.
	 */
	public void setTextEms(int ems) {
		labelView.setEms(ems);
	}

}
