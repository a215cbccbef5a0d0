/*
 * A LinearLayout that inflates competitor_list into itself and keeps a reference to its inner
 * competitor_list_layout container. The constructor leaves the name list and item view list empty
 * and expanded false.
 */
package com.zaltatro.android.scan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.android.R;

import java.util.ArrayList;
import java.util.List;

/**竞品列表视图 */
public class CompetitorList extends LinearLayout {
	private LinearLayout container;
	private LayoutInflater inflater;
	private List<CompetitorList.CompetitorNameNum> nameNumList = new ArrayList<CompetitorList.CompetitorNameNum>();
	private List<View> itemViews = new ArrayList<View>();
	private boolean expanded = false;

	public CompetitorList(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(this.getContext());
		// attachToRoot is true, so the inflated children become children of this view, and the
		// findViewById below searches them.
		inflater.inflate(R.layout.competitor_list, this, true);
		container = (LinearLayout) this.findViewById(R.id.competitor_list_layout);
	}
}
