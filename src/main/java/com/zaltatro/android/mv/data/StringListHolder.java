package com.zaltatro.android.mv.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a string list and a flag. getItems returns the live list itself. No method here sets
 * enabled, so it stays false.
 */
public class StringListHolder
{
	private ArrayList<String> items = new ArrayList<String>();
	private boolean enabled;

	public List<String> getItems()
	{
		return items;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
