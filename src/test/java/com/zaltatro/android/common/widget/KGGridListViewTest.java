package com.zaltatro.android.common.widget;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KGGridListViewTest {

    @Test
    public void itemsFillRowsOfCellsAndATapGivesTheItemsPosition() {
        KGGridListView grid = new KGGridListView(RuntimeEnvironment.getApplication());
        final List<Integer> tapped = new ArrayList<Integer>();
        grid.setOnGridItemClickListener(new KGGridListView.OnGridItemClickListener() {
            @Override
            public void onGridItemClick(int position) {
                tapped.add(position);
            }
        });
        ArrayAdapter<String> items = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e", "f", "g")));
        grid.setGridAdapter(items, KGGridListView.DisplayMode.GRID);
        ListAdapter rows = grid.getAdapter();
        assertEquals(3, rows.getCount());

        ViewGroup second = (ViewGroup) rows.getView(1, null, grid);
        second.getChildAt(1).performClick();
        assertEquals(Arrays.asList(4), tapped);
        ViewGroup last = (ViewGroup) rows.getView(2, null, grid);
        assertEquals(3, last.getChildCount());
        last.getChildAt(1).performClick();
        assertEquals(1, tapped.size());

        items.add("h");
        items.add("i");
        items.add("j");
        assertEquals(4, grid.getAdapter().getCount());
        grid.setGridAdapter(items, KGGridListView.GridType.NORMAL);
        assertEquals(10, grid.getAdapter().getCount());
    }
}
