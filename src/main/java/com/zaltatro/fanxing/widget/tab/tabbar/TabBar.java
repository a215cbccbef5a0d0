/*
 * Builds a row of text tabs inside an inflated container and tracks which one is selected. Styled
 * attributes supply the container background and size, the text size and color, and the layouts
 * for the first, middle and last items. updateItems replaces the item list and recreates one view
 * per item, each given its index as view id; a click selects that view, deselects the others and
 * reports its index and title to the listener.
 */
package com.zaltatro.fanxing.widget.tab.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.R;

import java.util.ArrayList;
import java.util.List;

public class TabBar extends LinearLayout
{
	public static final int centerLayoutId = R.layout.fx_tabbar_textview_center;
	public static final int leftLayoutId = R.layout.fx_tabbar_textview_left;
	public static final int rightLayoutId = R.layout.fx_tabbar_textview_right;
	private Drawable containerBackground;
	private int containerWidth;
	private int containerHeight;

	private int itemTextSize;
	private ColorStateList itemTextColor;
	private int currentItem;
	
	private int centerItemLayout;
	private int leftItemLayout;
	private int rightItemLayout;
	private LinearLayout itemContainer;
	private List<TabItem> items = new ArrayList<TabItem>();
	private TabBar.OnTabItemClickListener itemClickListener;
	
	private enum ItemPosition  { 
		Start, 
		End, 
		Other 
	}; 

	public TabBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (SupportConfig.hackEnabled)
			System.out.println(Hack.class);
		// Attributes are read before inflating, and setupContainer runs after, because it needs
		// both the inflated group view and the values just read.
		readAttributes(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.fx_custom_tabbar, this, true);
		setupContainer();
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabBar, 0, 0);
		containerBackground = a.getDrawable(R.styleable.TabBar_container_background);
		// Defaults to wrap-content height and fill-parent width; setupContainer writes these into
		// the container's layout params.
		containerHeight = a.getLayoutDimension(R.styleable.TabBar_container_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT);
		containerWidth = a.getLayoutDimension(R.styleable.TabBar_container_layout_width, ViewGroup.LayoutParams.FILL_PARENT);

		itemTextColor = a.getColorStateList(R.styleable.TabBar_item_textColor);
		// A missing text size falls back to 15 pixels, and the value is later applied in pixel
		// units.
		itemTextSize = a.getDimensionPixelSize(R.styleable.TabBar_item_textSize, 15);

		centerItemLayout = a.getResourceId(R.styleable.TabBar_item_layout_center, centerLayoutId);
		// With no attribute, the left slot falls back to the left layout id and the right slot to
		// the right one.
		leftItemLayout = a.getResourceId(R.styleable.TabBar_item_layout_left, leftLayoutId);
		rightItemLayout = a.getResourceId(R.styleable.TabBar_item_layout_right, rightLayoutId);

		a.recycle();
	}
	
	private void setupContainer()
	{
		itemContainer = (LinearLayout) findViewById(R.id.fx_custom_tabbar_group);
		if (containerBackground!=null)
			itemContainer.setBackgroundDrawable(containerBackground);
		else
			itemContainer.setBackgroundResource(R.drawable.fx_tab_viewgroup);
		
		// The size is applied only when the container already has layout params from its inflated
		// layout.
		ViewGroup.LayoutParams p = itemContainer.getLayoutParams();
		if (p!=null)
		{
			p.width = containerWidth;
			p.height = containerHeight;
			itemContainer.setLayoutParams(p);
		}
	}

	/**
	 * Views are rebuilt before the index is stored; an index outside the list leaves no item
	 * selected.
	 */
	public void updateItems(List<TabItem> newItems, int currentItem)
	{
		this.items.clear();
		this.items.addAll(newItems);
		addItemViews(currentItem);
		this.currentItem = currentItem;
	}
	
	private void addItemViews(int selectedIndex)
	{
		itemContainer.removeAllViews();
		
		for(int i=0;i<items.size();i++)
		{
			TabItem item = items.get(i);
			TextView textView = createItemView(itemContainer, item.title, i);
			if (i==selectedIndex)
				textView.setSelected(true);
			// Each item keeps its view, which setCurrentItem and getCurrentItem read later.
			item.view = textView;
			itemContainer.addView(textView);
		}	
	}

	private TextView createItemView(ViewGroup parent, String text, int itemIndex)
	{
		// Index 0 is tested first, so a single item gets the left layout; with three items they
		// get left, center and right.
		ItemPosition position = resolvePosition(itemIndex,items.size());
	    int addLayoutResourceId = centerItemLayout;
	    switch(position) {
	    case Start:
	    	addLayoutResourceId = leftItemLayout;
	    	break;
	    case Other:
	 	    addLayoutResourceId = centerItemLayout;
	 	    break;
	    case End:
	    	addLayoutResourceId = rightItemLayout;
	        break;
	    }
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View v = inflater.inflate(addLayoutResourceId, parent, false);
		// Only the found text view is added to the container, so fx_tabbar_txt must be the
		// layout's root; a nested view already has a parent and addView would throw.
		TextView text_view = (TextView) v.findViewById(R.id.fx_tabbar_txt);
		LayoutParams layoutParams = createLayoutParams(position);
		text_view.setLayoutParams(layoutParams);
		text_view.setText(text);
		text_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
		if (itemTextColor!=null)
			text_view.setTextColor(itemTextColor);
		text_view.setGravity(Gravity.CENTER);
		// The view id is the item's index, which the click handler uses to find the item.
		text_view.setId(itemIndex);
		text_view.setOnClickListener(itemClickHandler);
		return text_view;
	}
	
	private ItemPosition resolvePosition(int index, int count)
	{
		return (index==0) ? ItemPosition.Start : (index==count-1) ? ItemPosition.End : ItemPosition.Other;
	}
	
	private RadioGroup.LayoutParams createLayoutParams(ItemPosition pos)
	{
		// Weight 1 makes every item share the row width equally.
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
		layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		layoutParams.topMargin = 2;
		layoutParams.bottomMargin = 2;
		// Margins are 2 pixels: the first item also gets a left margin, so the outer edges and
		// every gap between items each measure 2.
		switch(pos) {
		  case Start:
			  layoutParams.leftMargin = 2;
			  layoutParams.rightMargin = 2;
			  break;
		  case Other:
			  layoutParams.rightMargin = 2;
			  break;
		  case End:
			  layoutParams.rightMargin = 2;
		      break;
		}
		return layoutParams;
	}

	public int getItemTextSize()
	{
		return itemTextSize;
	}

	public void setItemTextSize(int itemTextSize)
	{
		this.itemTextSize = itemTextSize;
	}

	public ColorStateList getItemTextColor()
	{
		return itemTextColor;
	}

	public void setItemTextColor(ColorStateList itemTextColor)
	{
		this.itemTextColor = itemTextColor;
	}

	public void setCurrentItem(int selectedIndex)
	{
		// Selects only the matching view without calling the listener; it assumes updateItems has
		// created every view.
		for (int i = 0; i < items.size(); i++)
			items.get(i).view.setSelected( (i==selectedIndex));
		currentItem = selectedIndex;
	}

	public int getCurrentItem()
	{
		// The result comes from the views' selection state rather than the stored field, so clicks
		// are reflected; 0 is returned when nothing is selected.
		for(int i=0;i<items.size();i++)
		{
			TabItem item = items.get(i);
			if (item.view.isSelected())
				return i;
		}
		return 0;
	}

	public void setItems(List<TabItem> newItems)
	{
		updateItems(newItems, 0);
	}
	
	private View.OnClickListener itemClickHandler = new View.OnClickListener()
	{
		{
			if (SupportConfig.hackEnabled)
				System.out.println(Hack.class);
		}

		@Override
		public void onClick(View v)
		{
			updateSelection(v);
			// The id check guards against an index beyond the current list before the title is
			// looked up.
			if (itemClickListener != null && v.getId() < items.size())
				itemClickListener.onItemClick(v.getId(), items.get(v.getId()).title);
		}

		private void updateSelection(View v)
		{
			int childCount = itemContainer.getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				View c = itemContainer.getChildAt(i);
				if (c == v)
					c.setSelected(true);
				else
					c.setSelected(false);
			}
		}
	};

	public void setOnTabBarItemClickListener(OnTabItemClickListener listener)
	{
		itemClickListener = listener;
	}

	/**
	 * Holds a tab title and, once the bar builds it, the view showing it.
	 */
	public static final class TabItem
	{
		public final String title;
		public View view;

		public TabItem(String title)
		{
			if (SupportConfig.hackEnabled)
				System.out.println(Hack.class);
			this.title = title;
		}
	}

	public interface OnTabItemClickListener
	{
		public void onItemClick(int index, String title);
	}
}
