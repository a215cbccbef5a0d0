/*
 * Feeds a flat grid of tag cells, showing at most six, and sets each cell's padding by its place
 * in a four-per-row layout. Callers fill the list with addTag and clearTags. getView colours each
 * cell by whether its position is in a list of boxed positions kept through selectPosition and
 * deselectPosition.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.skin.SkinResources;

import java.util.ArrayList;

public class TagGridAdapter extends BaseAdapter
{
	/**
	 * addTag and clearTags do not call notifyDataSetChanged.
	 */
	private ArrayList<String> tags = new ArrayList<String>();
	private ArrayList<Integer> selectedPositions;
	private LayoutInflater inflater;
	private int backgroundColor;
	private int textColor;
	private int defaultTextColor;
	private Context context;

	static class TagHolder
	{
		TextView tagText;
		LinearLayout tagLayout;
	}

	public TagGridAdapter(DelegateFragment delegateFragment)
	{
		context = delegateFragment.getContext();
		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedPositions = new ArrayList<Integer>();
		defaultTextColor = Color.parseColor("#333333");
		backgroundColor = context.getResources().getColor(R.color.kg_gray_d4d4d4);
		textColor = context.getResources().getColor(R.color.kgt_gray_364257);
	}

	@Override
	public Object getItem(int position)
	{
		return getTag(position);
	}

	public void addTag(String tagname)
	{
		tags.add(tagname);
	}
	
	public void clearTags()
	{
		tags.clear();
	}

	@Override
	public int getCount()
	{
		// Caps the shown cells at six; for example, nine tags show only the first six, and the
		// rest stay in tags.
		return tags.size() <= 6 ? tags.size() : 6;
	}

	public String getTag(int position)
	{
		return tags.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every item gets id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TagHolder cache = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.tag_item, null);
			cache = new TagHolder();
			cache.tagText = (TextView) convertView
					.findViewById(R.id.tag_item_textview);
			cache.tagLayout = (LinearLayout) convertView
					.findViewById(R.id.tag_item_layout);
			convertView.setTag(cache);
		}
		else
		{
			cache = (TagHolder) convertView.getTag();
		}

		// Padding below is worked out from getCount(), the cells shown, so with more than six tags
		// the last shown cell gets its right and bottom border.
		String tagname = getTag(position);
		if (tagname != null)
		{
			cache.tagText.setText(tagname);
		}

		//set padding
		int size = getCount();
		// With six shown cells the rows hold 4 and 2. Cell 5 is last, and cell 3 ends row one with
		// nothing below it, so both get padding on all four sides. Cells 2 and 4 get bottom only,
		// and cells 0 and 1 get neither right nor bottom.
		int row = size / 4;
		if (size % 4 != 0)
			row += 1;

		//last
		if ((position + 1) == size
				|| (((size % 4 != 0) && ((position + 1) % 4 == 0)) && ((position / 4 + 2) == row)))
			cache.tagLayout.setPadding(1, 1, 1, 1);
		//margin bottom
		else if ((position / 4 + 1 == row)
		//or no cell below it in the last row
				|| (((position + 1) % 4 > (size % 4)) && (size % 4 != 0) && ((position / 4 + 2) == row)))
			cache.tagLayout.setPadding(1, 1, 0, 1);
		else
		{
			//margin right
			if ((position + 1) % 4 == 0)
				cache.tagLayout.setPadding(1, 1, 1, 0);
			//middle
			else
				cache.tagLayout.setPadding(1, 1, 0, 0);
		}

		if (isSelected(position))
		{
			cache.tagText.setBackgroundColor(SkinResources.getThemeColor(context));
			cache.tagText.setTextColor(backgroundColor);
		}
		else
		{
			cache.tagText.setBackgroundColor(backgroundColor);
			cache.tagText.setTextColor(textColor);
		}
		return convertView;
	}
	
	public void selectPosition(int selectPosition){
		// There is no duplicate check, so a position can be stored more than once.
		selectedPositions.add(selectPosition);
	}
	
	public void deselectPosition(int selectPosition){
		// Boxing first makes remove take the value, not the index: deselectPosition(3) drops the
		// entry 3 rather than the fourth entry. Only the first matching entry is removed.
		Integer pos = new Integer(selectPosition);
		selectedPositions.remove(pos);
	}
	
	public ArrayList<Integer> getSelectedPositions(){
		return selectedPositions;
	}
	
	public boolean isSelected(int position){
		Integer pos = new Integer(position);
		return selectedPositions.contains(pos);
	}
	
	public int getSelectedCount()
	{
		return selectedPositions.size();
	}

}
