/*
 * Pages emoticon grids for a chat input field, and the constructor builds every page up front with
 * 28 icons per page, taken from parallel static arrays of icon resource ids and codes. Tapping a
 * cell scales that icon to the field's text size and inserts it as an ImageSpan over the text
 * "[/code]" at the cursor. The field's text therefore holds the code while it shows the image. The
 * pager only attaches and detaches these pre-built views.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.EmoticonEntity;
import com.zaltatro.fanxing.util.EmoticonBitmaps;

import java.util.ArrayList;

public class EmoticonMemberViewPageAdapter extends PagerAdapter
{

	// constants
	public static int[] emoticonIcons = new int[] {
	};

	/**
	 * Kept in step with emoticonIcons by index: entry i is the code for icon i.
	 */
	public static String[] emoticonCodes = new String[] {
		"", "", "", "", "",
		"", "", "", "", "", "",
		"", "", "", "", "", "",
		"", "", "", "", "", "",
		""
	};
	private EditText inputField;
	private ArrayList<View> pageViews;
	private Context context;

	public EmoticonMemberViewPageAdapter(Context context, EditText inputfield) {
		this.inputField = inputfield;
		this.context = context;
		pageViews = new ArrayList<View>(this.getCount());

		// getCount reads only the static icon array, so it already gives its final value here in
		// the constructor.
		for (int i = 0; i < this.getCount(); i++) {
			View v = (View) LayoutInflater.from(this.context).inflate(
					R.layout.fx_liveroom_emoticon_gridview, null);
			GridView g = (GridView) v.findViewById(R.id.liveroom_emoticon_gridview);
			ArrayList<EmoticonEntity> subEmList = new ArrayList<EmoticonEntity>();

			// Page i takes icons i*28 through i*28+27, so page 1 starts at index 28; the last page
			// stops early at the end of the array.
			for (int j = 0; j < 28; j++) {
				int index = i * 28 + j;
				if (index >= emoticonIcons.length) {
					break;
				}

				subEmList.add(new EmoticonEntity(emoticonIcons[index], emoticonCodes[index]));
			}

			g.setAdapter(new EmoticonGridAdapter(this.context, subEmList));
			g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					GridView emoticongridview = (GridView) parent;
					EmoticonEntity item = (EmoticonEntity) emoticongridview.getAdapter().getItem(position);
					int rid = item.resId;
					//获取实际的大小
					float textSize = inputField.getTextSize();
					DisplayMetrics dm = context.getResources().getDisplayMetrics();  
					//低密度屏幕(<=160dpi)时放大两倍
					if(dm.densityDpi <= 160){
						textSize = textSize * 2;
					}else{
						textSize = textSize * 1;
					}
					// The icon is scaled to a square of the text size, which is doubled first on
					// screens of 160 dpi or less. For example, a 20 px text size on a 160 dpi
					// screen gives a 40 by 40 bitmap.
					Bitmap zoomBm = EmoticonBitmaps.getBitmap(context, rid,(int) textSize,(int) textSize);

					ImageSpan imageSpan = new ImageSpan(context, zoomBm); 

					// The span covers the whole code text, so the Editable's string carries the
					// code while the field shows the image.
					String spanString = "[/" + item.code + "]";
					SpannableString spannableString=new   SpannableString(spanString);
					spannableString.setSpan(imageSpan, 0, spanString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					// Inserted at the selection start; any selected text stays and is not
					// replaced.
					int select = inputField.getSelectionStart();
					inputField.getEditableText().insert(select, spannableString);
				}
			});

			pageViews.add(v);
		}
	}

	/**
	 * Ceiling of icon count over 28, e.g. 60 icons give 2 full pages plus a partial third, so 3.
	 */
	@Override public int getCount() {
		int emoticon = emoticonIcons.length;
		int pagecount = emoticon / 28;

		if (emoticon % 28 != 0) {
			pagecount += 1;
		}

		return (pagecount);
	}

	@Override public boolean isViewFromObject(View arg0, Object arg1) {
		return (arg0 == arg1);
	}

	/**
	 * Returns the view itself as the page key, which isViewFromObject compares by identity.
	 */
	@Override public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		container.addView(view);
		return (view);
	}

	@Override public void destroyItem(ViewGroup container, int position,
			Object object) {
		// The view stays in pageViews so instantiateItem can add it again later.
		container.removeView(pageViews.get(position));
	}
}
