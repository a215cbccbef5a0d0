/*
 * Feeds an expandable list whose group headers are tag categories and whose children are tags,
 * drawn as cells four to a row. setData swaps in the group names and a name-to-tags map, and every
 * count or lookup goes through the group name, so each group name needs an entry in the map. Each
 * child's padding follows its place in that four-per-row layout. Its colours follow whether its
 * {group, child} pair is in the selection list, which callers change through selectChild and
 * deselectChild.
 */
package com.zaltatro.android.musiczone.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.skin.SkinResources;

import java.util.ArrayList;
import java.util.HashMap;

public class TagExpandableAdapter extends BaseExpandableListAdapter
{
	private ArrayList<String> groups;
	private HashMap<String, ArrayList<String>> childrenMap;
	private LayoutInflater inflater;
	private int backgroundColor;
	private int textColor;
	private Context context;
	/**
	 * Each entry is a two-element array: group position, then child position.
	 */
	private ArrayList<int[]> selectedPairs;

	static class GroupHolder
	{
		TextView titleText;
	}

	static class ChildHolder
	{
		TextView tagText;
		LinearLayout tagLayout;
	}

	public TagExpandableAdapter(DelegateFragment delegateFragment)
	{
		groups = new ArrayList<String>();
		childrenMap = new HashMap<String, ArrayList<String>>();
		selectedPairs = new ArrayList<int[]>();
		context = delegateFragment.getContext();
		inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		backgroundColor = context.getResources().getColor(R.color.kg_gray_d4d4d4);
		textColor = context.getResources().getColor(R.color.kgt_gray_364257);
	}

	public void setData(ArrayList<String> groupdatas,
			HashMap<String, ArrayList<String>> datas)
	{
		// The lists are held, not copied. Selections are stored by position and are not cleared
		// here.
		groups = groupdatas;
		childrenMap = datas;
		notifyDataSetInvalidated();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return getChildName(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// The product of the two positions, so children share ids; for example, every child of
		// group 0 gets 0. hasStableIds returns false.
		return groupPosition * childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		String key = groups.get(groupPosition);
		// A group name missing from the map gives null here, and the size() call throws.
		return (childrenMap.get(key)).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return getGroupName(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, final ViewGroup parent)
	{
		GroupHolder cache = null;
		if (convertView == null)
		{
			// The holder is stored in the view's tag so a recycled view skips the findViewById
			// calls.
			convertView = inflater.inflate(R.layout.tag_group_item, null);
			cache = new GroupHolder();
			cache.titleText = (TextView) convertView
					.findViewById(R.id.tag_group_item_title);
			convertView.setTag(cache);
		}
		else
		{
			cache = (GroupHolder) convertView.getTag();
		}

		cache.titleText.setText(groups.get(groupPosition));
		// Group titles take the current theme colour each time a header is bound.
		cache.titleText.setTextColor(SkinResources.getThemeColor(context));
		// consumes clicks so the group header does not collapse
		convertView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildHolder cache = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.tag_item, null);
			cache = new ChildHolder();
			cache.tagText = (TextView) convertView
					.findViewById(R.id.tag_item_textview);
			cache.tagLayout = (LinearLayout) convertView
					.findViewById(R.id.tag_item_layout);
			convertView.setTag(cache);
		}
		else
		{
			cache = (ChildHolder) convertView.getTag();
		}

		String tagname = getChildName(groupPosition, childPosition);
		if (tagname != null)
		{
			cache.tagText.setText(tagname);
		}

		//set padding
		String group = groups.get(groupPosition);
		int size = childrenMap.get(group).size();
		// Rows are size divided by four, rounded up. With 10 tags the rows hold 4, 4 and 2. Child
		// 9 is last and gets padding on all four sides. Child 7 ends row two with nothing below
		// it, so it also gets right and bottom. Children 6 and 8 get bottom only, child 3 gets
		// right only, and child 5 gets neither.
		int row = size / 4;
		if (size % 4 != 0)
			row += 1;

		//last
		if ((childPosition + 1) == size
				|| (((size % 4 != 0) && ((childPosition + 1) % 4 == 0)) && ((childPosition / 4 + 2) == row)))
			cache.tagLayout.setPadding(1, 1, 1, 1);
		//margin bottom
		else if ((childPosition / 4 + 1 == row)
		//or no cell below it in the last row
				|| (((childPosition + 1) % 4 > (size % 4)) && (size % 4 != 0) && ((childPosition / 4 + 2) == row)))
			cache.tagLayout.setPadding(1, 1, 0, 1);
		else
		{
			//margin right
			if ((childPosition + 1) % 4 == 0)
				cache.tagLayout.setPadding(1, 1, 1, 0);
			//middle
			else
				cache.tagLayout.setPadding(1, 1, 0, 0);
		}

		if (isChildSelected(groupPosition, childPosition))
		{
			// Selected cells swap colours: the theme colour goes behind, and the gray background
			// colour becomes the text colour.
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

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	public String getGroupName(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	public String getChildName(int groupPosition, int childPosition)
	{
		String key = groups.get(groupPosition);
		return childrenMap.get(key).get(childPosition);
	}
	
	public void selectChild(int groupPosition, int childPosition){
		int[] selectedpos = {groupPosition,childPosition};
		// There is no duplicate check: selecting a pair twice stores it twice, and isChildSelected
		// stays true while any copy remains.
		selectedPairs.add(selectedpos);
	}
	
	public void deselectChild(int groupPosition, int childPosition){
		for(int i = 0; i < selectedPairs.size(); i++)
		{
			if((selectedPairs.get(i)[0] == groupPosition) && (selectedPairs.get(i)[1] == childPosition)){
				selectedPairs.remove(i);
			}
		}
	}
	
	public ArrayList<int[]> getSelectedChildren(){
		// Returns the live list, so changes made by callers alter the selection.
		return selectedPairs;
	}
	
	public boolean isChildSelected(int groupPosition, int childPosition){
		for(int i = 0; i < selectedPairs.size(); i++)
		{
			if((selectedPairs.get(i)[0] == groupPosition) && (selectedPairs.get(i)[1] == childPosition)){
				return true;
			}
		}
		return false;
	}
	public int getSelectedCount(){
		return selectedPairs.size();
	}
}
