/*
 * Supplies rows for FxBottomSimpleSpinner from NamedCodeFlag items. Each item's name is its text,
 * and its enabled flag decides both whether it can be selected and its starting text color.
 * getView inflates a fresh row on each call, and setItemSelected later recolors a row to mark the
 * selection.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.entity.NamedCodeFlag;
import com.zaltatro.fanxing_v2.modules.kugoulive.core.widget.FxBottomSimpleSpinner;

public class SpinnerItemAdapter extends FxBottomSimpleSpinner.SpinnerAdapter<NamedCodeFlag> {
	  private Context context;
	  private LayoutInflater inflater;

	  public SpinnerItemAdapter(Context c){
		  if(SupportConfig.hackEnabled){
			  System.out.println(Hack.class);
		  }
		  context = c;
		  inflater = LayoutInflater.from(c);
	  }

	@Override
	public View getView(int index) {
		// A new view is inflated on every call with nothing reused; a null item leaves the
		// layout's default text.
		View view = inflater.inflate(R.layout.fx_video_spinner_item, null);
		TextView textView = (TextView)view.findViewById(R.id.spinner_item);
		NamedCodeFlag s = getItem(index);
		if(s != null){
			textView.setText(s.getName());
			if(s.isEnabled()){
				// Enabled rows get a color state list that can change with the view's state;
				// disabled rows get a fixed gray.
				textView.setTextColor(context.getResources().getColorStateList(R.color.fx_video_spinner_text_color_selector));
			} else {
				textView.setTextColor(context.getResources().getColor(R.color.fx_gray));
			}
		}
		return view;
	}

	@Override
	public String getItemText(int position) {
		NamedCodeFlag s = getItem(position);
		// Returns null when getItem has no item at that position.
		return s != null ? s.getName() : null;
	}

	@Override
	public boolean isItemSelectable(int position) {
		NamedCodeFlag s = getItem(position);
		// When there is no item, the superclass rule decides; otherwise disabled items can't be
		// selected.
		return s != null ? s.isEnabled() : super.isItemSelectable(position);
	}

	@Override
	public void setItemSelected(View view, boolean isSelected) {
		// Replaces the color set in getView with fixed colors: the spinner text color when
		// selected, white otherwise, whatever the item's enabled flag.
		if(view != null){
			TextView textView = (TextView)view.findViewById(R.id.spinner_item);
			if(isSelected){
				textView.setTextColor(context.getResources().getColor(R.color.fx_video_spinner_text_color));
			} else {
				textView.setTextColor(context.getResources().getColor(R.color.fx_white));
			}
		}
	}
}
