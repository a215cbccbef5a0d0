/*
 * Builds the pages of an emoticon picker and inserts the chosen emoticons into an EditText. The
 * constructor splits the static emoticonIds array into pages of up to 27 items and adds a delete
 * item to each page. Every page gets its own grid and click listener. All pages are built up front
 * and kept in pageViews, which instantiateItem and destroyItem add and remove. A tap inserts a
 * "[/name]" token at the cursor, drawn as an ImageSpan sized to the text; a tap on delete sends a
 * delete key to the field.
 */
package com.zaltatro.fanxing.liveroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.entity.EmoticonItem;
import com.zaltatro.fanxing.information.BitmapUtils;

import java.util.ArrayList;

/**
 * 颜文字的viewpage的设置
 * 
 */
public class EmoticonMemberViewPageAdapter extends PagerAdapter {
	/**
	 * Indexed in parallel with emoticonNames, so names must have at least as many entries. With
	 * zero ids, getCount returns 0 and no pages are built.
	 */
	public static int[] emoticonIds = new int[] {};

	public static String[] emoticonNames = new String[] { "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "" };

	private EditText inputField;
	private ArrayList<View> pageViews;
	private Context context;
	/**
	 * One key event with action 0 (ACTION_DOWN) for the delete key, reused on every delete tap.
	 */
	KeyEvent deleteKeyEvent = new KeyEvent(0, KeyEvent.KEYCODE_DEL);

	public EmoticonMemberViewPageAdapter(Context context, EditText inputField) {
		this.inputField = inputField;
		this.context = context;
		// Pages are added in loop order, so list index i matches pager position i.
		this.pageViews = new ArrayList<View>(this.getCount());
		for (int i = 0; i < this.getCount(); i++) {
			View pageview = LayoutInflater.from(this.context).inflate(
					R.layout.fx_liveroom_emoticon_gridview, null);
			GridView gridView = (GridView) pageview
					.findViewById(R.id.liveroom_emoticon_gridview);
			ArrayList<EmoticonItem> subEmList = new ArrayList<EmoticonItem>();
			for (int j = 0; j < 27; j++) {
				// For example, page 1 and j = 3 give index 30; the loop stops past the last id, so
				// the final page may be short.
				int index = i * 27 + j;
				if (index >= emoticonIds.length)
					break;
				else
					subEmList.add(new EmoticonItem(emoticonIds[index],
							emoticonNames[index]));

			}
			// Each page ends with this delete cell, so a full page has 28 cells; the click handler
			// spots it by its resource id.
			subEmList.add(new EmoticonItem(R.drawable.common_delete, ""));
			gridView.setAdapter(new EmoticonGridAdapter(
					EmoticonMemberViewPageAdapter.this.context, subEmList));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The item is read from the tapped grid's own adapter, so positions resolve
					// within that page.
					GridView emoticongridview = (GridView) parent;
					EmoticonItem item = (EmoticonItem) emoticongridview
							.getAdapter().getItem(position);
					int rid = item.resId;
					if (rid == R.drawable.common_delete) {
						// Sending the key through onKeyDown makes the field delete as if backspace
						// were pressed.
						EmoticonMemberViewPageAdapter.this.inputField
								.onKeyDown(KeyEvent.KEYCODE_DEL,
										deleteKeyEvent);
					} else {
						float textSize = EmoticonMemberViewPageAdapter.this.inputField
								.getTextSize();
						DisplayMetrics dm = EmoticonMemberViewPageAdapter.this.context.getResources()
								.getDisplayMetrics();
						// At 160 dpi or lower the bitmap is twice the text size, for example 20 px
						// text gives a 40 px emoticon; above that it matches the text size.
						if(dm.densityDpi <= 160){
							textSize = textSize*2;
						}else {
							textSize = textSize*1;
						}
						Bitmap zoomBm = BitmapUtils.zoomBitmap(
								EmoticonMemberViewPageAdapter.this.context,
								rid, (int) textSize, (int) textSize);// 转为指定大小的bitmap
						ImageSpan imageSpan = new ImageSpan(
								EmoticonMemberViewPageAdapter.this.context,
								zoomBm);

						// The span covers the whole token, for example "[/x]" over all 4
						// characters, so the text keeps the token while the image is drawn.
						String spanString = "[/"+item.name+"]";
						SpannableString spannableString = new SpannableString(
								spanString);
						spannableString.setSpan(imageSpan, 0,
								spanString.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						// Inserting at the selection start does not replace a selected range; the
						// token goes in front of it.
						int select = EmoticonMemberViewPageAdapter.this.inputField
								.getSelectionStart();
						EmoticonMemberViewPageAdapter.this.inputField.getEditableText().insert(select, spannableString);
					}
				}
			});
			pageViews.add(pageview);
		}
	}

	@Override
	public int getCount() {
		int size = emoticonIds.length;
		// Rounds up: 60 ids give 60 / 27 = 2 with remainder 6, so 3 pages.
		int pagecount = size / 27;
		if (size % 27 != 0)
			pagecount++;

		return pagecount;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page view is also its own key object.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup arg0, int arg1) {
		// Adds the prebuilt view; destroyItem removes that same view, so it can be added again
		// later.
		View pageview = pageViews.get(arg1);
		arg0.addView(pageview);
		return pageview;
	}

	@Override
	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		arg0.removeView(pageViews.get(arg1));
	}

}
