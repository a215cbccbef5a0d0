/*
 * Custom LinearLayout that inflates the competitors_list layout into itself and keeps its inner
 * container view, with empty lists for competitor entries and their views and an expanded flag
 * that starts false.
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

public class CompetitorList extends LinearLayout {
    private LinearLayout container;
	private boolean expanded = false;
    
    private List<CompetitorNameNum> competitorNames = new ArrayList<CompetitorNameNum>();
    private List<View> competitorViews = new ArrayList<View>();

    /**
     * Field initialisers run after super() returns, so getContext() is already set here.
     */
    private LayoutInflater inflater = LayoutInflater.from(getContext());

    public CompetitorList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this view and
        // findViewById can find the container.
        inflater.inflate(R.layout.competitors_list, this, true);
        container = (LinearLayout) findViewById(R.id.container);
    }

}
