package com.zaltatro.fm.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.fm.prefs.MessagePrefs;
import com.zaltatro.fm.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ProvincePopupWindowTest {

    @Test
    public void aProvincePickedInThePopupBecomesTheUsersProvince() {
        Activity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        // two provinces in the station catalogue
        SQLiteDatabase catalogue = SQLiteDatabase.openOrCreateDatabase(DeviceUtils.getResourceDbPath(activity), null);
        catalogue.execSQL("CREATE TABLE IF NOT EXISTS location (_id INTEGER PRIMARY KEY, key INTEGER, name TEXT, \"index\" INTEGER)");
        catalogue.execSQL("INSERT INTO location (key, name, \"index\") VALUES (11, '北京', 0), (12, '天津', 1)");
        catalogue.close();
        ProvincePopupWindow.getInstance(activity).showAsDropDown(activity.findViewById(R.id.media_entries), 0, 0);
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.fm_location_province_change_list);
        View row = list.getAdapter().getView(0, null, list);
        TextView first = (TextView) row.findViewById(R.id.fm_textView1);
        TextView second = (TextView) row.findViewById(R.id.fm_textView2);
        // no province chosen yet counts as 北京
        assertFalse(first.isEnabled());
        assertEquals("天津", second.getText().toString());
        second.performClick();

        assertEquals("天津", MessagePrefs.getPreferences().getUserProvince());
        assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.fm_textView2).isEnabled());
    }
}
