package com.zaltatro.android.common.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;

import com.zaltatro.android.app.process.ForeAppWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditModeDelegateTest {

    @Test
    public void selectAllTogglesAndTheScreensOwnCallbackFormsAreReached() {
        final List<String> heard = new ArrayList<String>();
        EditModeDelegate delegate = new EditModeDelegate(new EditModeDelegate.Callback() {
            @Override
            public void onTitleTextChanged(String title) {
                heard.add("title " + title);
            }

            @Override
            public void onCheckedChanged(boolean all) {
                heard.add("all " + all);
            }

            @Override
            public void onEditModeExit() {
                heard.add("exit");
            }
        });
        ArrayAdapter<String> rows = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"});
        delegate.setTitle("edit");
        delegate.enterEditMode(rows, null);
        assertTrue(delegate.isEditMode());

        delegate.toggleSelectAll();
        assertTrue(delegate.isAllSelected());
        assertEquals(3, ForeAppWrapper.getSelectedSize());
        assertEquals("title 已选择3首", heard.get(heard.size() - 2));
        assertEquals("all true", heard.get(heard.size() - 1));

        ForeAppWrapper.removeFromSelectedList(1, rows.getItemId(1));
        assertFalse(delegate.isAllSelected());
        delegate.toggleSelectAll();
        assertTrue(delegate.isAllSelected());
        delegate.toggleSelectAll();
        assertEquals(0, ForeAppWrapper.getSelectedSize());
        assertEquals("title edit", heard.get(heard.size() - 2));

        delegate.exitEditMode();
        assertFalse(delegate.isEditMode());
        assertEquals("exit", heard.get(heard.size() - 1));
    }
}
