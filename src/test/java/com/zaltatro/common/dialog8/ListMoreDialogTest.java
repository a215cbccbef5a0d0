package com.zaltatro.common.dialog8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zaltatro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListMoreDialogTest {

    @Test
    public void pressingARowCallsBackItsMenuItemAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
        menu.add(0, 11, 0, "收藏");
        menu.add(0, 12, 1, "分享");
        final List<MenuItem> chosen = new ArrayList<MenuItem>();
        ListMoreDialog.ListMoreDialogAdapter adapter = new ListMoreDialog.ListMoreDialogAdapter(
                new ListMoreDialog.ListMoreDialogListener() {
                    @Override
                    public void onItemClick(MenuItem item, View view) {
                        chosen.add(item);
                    }
                });
        adapter.setMenu(menu);
        ListMoreDialog dialog = new ListMoreDialog(activity, adapter);
        dialog.setHeaderTitle("电台");
        dialog.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.comm_list_more_list);
        View shareRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("分享", ((TextView) shareRow.findViewById(R.id.title)).getText().toString());
        shareRow.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, chosen.size());
        assertEquals(12, chosen.get(0).getItemId());
        assertFalse(dialog.isShowing());
    }
}
