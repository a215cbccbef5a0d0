package com.zaltatro.fanxing.mobilelive.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The room's emoticon panel, bound to the chat input as the room binds it. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonPanelTest {

    private static GridView firstGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = firstGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An emoticon picked with the cursor inside the typed words leaves the cursor just after it. */
    @Test
    public void anEmoticonPickedInsideTheWordsLeavesTheCursorAfterIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(activity);
        EmoticonPanel panel = new EmoticonPanel(activity, null);
        root.addView(input);
        root.addView(panel, new LinearLayout.LayoutParams(720, 600));
        activity.setContentView(root);
        panel.bindEditText(input, false);
        shadowOf(Looper.getMainLooper()).idle();

        input.setText("你好");
        input.setSelection(1);
        GridView grid = firstGrid(panel);
        assertNotNull("the emoticons show", grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        String text = input.getText().toString();
        assertTrue(text, text.startsWith("你[/") && text.endsWith("]好"));
        assertEquals(text.length() - 1, input.getSelectionStart());
    }
}
