/*
 * Bottom popup offering two ways to make a personal ringtone, shown as a horizontal row of
 * icon-and-label items. onCreate sets the title and builds the row through populateModes. Tapping
 * an item records its index, rebuilds the row, and passes the index as the position to the
 * listener set with setOnItemClickListener. The OK button is hidden, and the cancel button is
 * relabelled as a close button.
 */
package com.zaltatro.ringtone.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.resource.R;

public class DiyModeDialog extends PopupBottomDialog implements View.OnClickListener { 

	private LayoutInflater inflater;
	private AdapterView.OnItemClickListener itemClickListener;
	private int selectedPosition = 0;
	public DiyModeDialog(Context context, DialogStateListener l) {
		super(context, l);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflater must exist before populateModes runs, because populateModes uses it to
		// inflate each item.
		inflater = LayoutInflater.from(getContext());
		initViews();
	}
	private void initViews() {
		clearCenterView();
		setTitleText("制作个性铃声");
		populateModes(0);
	}

	public void populateModes(int defaultPoi){
		// Clearing the center area first means repeated calls replace the row instead of adding a
		// second one.
		this.clearCenterView();
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		String[] modes = new String[]{"剪辑本地歌曲","录制语音铃声"};
		TextView tv;
		ImageView iv;
		View item;
		
		for(int i = 0,len = 2;i < len;i++){
			// Inflating with the row as parent, but without attaching, gives the item the row's
			// layout params; the item is then added explicitly with layout.addView.
			item = inflater.inflate(R.layout.ring_diy_mode_item_layout, layout,false);
			tv = (TextView) item.findViewById(android.R.id.text1);
			iv = (ImageView) item.findViewById(R.id.ring_diy_mode_item_layout_iv);
			// Each icon is tinted with the current skin's icon color.
			iv.setColorFilter(SkinResources.getIconColor());
			switch (i) {
			case 0:
				iv.setImageResource(R.drawable.ic_diy_cut);
				break;
			case 1:
				iv.setImageResource(R.drawable.ic_diy_record);
				break;
			}
			tv.setText(modes[i]);
			item.setOnClickListener(this);
			// The tag holds the index 0 or 1, which onClick reads back as the position.
			item.setTag(i);
			layout.addView(item,i);
		}
		
		addCenterView(layout);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		 params.gravity = 83;
		 // The edited attributes are passed to onWindowAttributesChanged, so the window is updated
		 // with the new gravity.
		 onWindowAttributesChanged(params);
		 
		hideOkButton();
		setCancelText("关闭");
		getTitleLayout().setBackgroundColor(getContext().getResources().getColor(R.color.white));
	}

	private void refreshSelection(){
		populateModes(this.selectedPosition);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener l){
		this.itemClickListener = l;
	}
	@Override
	public void onClick(View v) {
		// Only the items built in populateModes use this listener, and each of them carries an
		// Integer tag, so the cast holds.
		int tagId = (Integer) v.getTag();
		selectedPosition = tagId;
		refreshSelection();
		// itemClickListener is called without a null check, so it must be set before any tap. The
		// adapter view argument is null, and the id is the clicked view's id.
		itemClickListener.onItemClick(null, v, tagId, v.getId());
	}

}
