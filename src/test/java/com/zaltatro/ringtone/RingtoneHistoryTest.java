package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.StartRunner;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.module.ringtone.RingtoneModule;
import com.zaltatro.common.module.ringtone.model.PackRingtone;
import com.zaltatro.ringtone.fragment.RingtoneHistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The history of set tones lists each change of the phone / SMS / alarm tones the module kept; its 编辑 deletes them. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneHistoryTest {

    private static Uri file(Context context, String name) throws Exception {
        File f = new File(context.getFilesDir(), name);
        new FileOutputStream(f).close();
        return Uri.fromFile(f);
    }

    @Test
    public void theKeptChangeIsListedWithItsTones() throws Exception {
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class).setup().get();
        Context context = RuntimeEnvironment.getApplication();
        RingtoneModule.getMethods().dealChangeData(context, file(context, "morning.mp3"), file(context, "ping.ogg"),
                file(context, "wake.mp3"), RingtoneModule.getRingHistory());

        Bundle args = new Bundle();
        args.putBoolean("isFromRingtoneClassify", false);
        FragmentLauncher.startFragment(RingtoneHistoryFragment.class, args);
        ListView list = null;
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) activity.findViewById(R.id.besthot_listview);
            if (list != null && list.getAdapter() != null) {
                break;
            }
            Thread.sleep(50);
        }
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, list);
        assertEquals("morning", ((TextView) row.findViewById(R.id.ring_history_phone)).getText().toString());
    }

    /**
     * 铃声 > 我的 > 铃声记录 > 编辑 > 全选 > 删除 asks 确定删除选中的铃声记录？: 取消 keeps the entries, 确定 deletes them, and
     * either closes the question (it stayed on screen after both).
     */
    @Test
    public void theDeleteQuestionClosesOnCancelAndOnOk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        java.util.List<PackRingtone> kept = RingtoneModule.getRingHistory();
        RingtoneModule.getMethods().dealChangeData(context, file(context, "morning.mp3"), null, null, kept);
        // made eleven minutes ago: a change now is kept as a second entry
        kept.get(0).setLastSetTime(kept.get(0).getLastSetTime() - 11 * 60000L);
        RingtoneModule.getMethods().dealChangeData(context, file(context, "evening.mp3"), null, null, kept);
        Activity main = StartRunner.open(new Intent(context, MediaActivity.class));
        for (String step : new String[] {"铃声", "我的", "铃声记录", "编辑", "全选", "删除", "取消"}) {
            main = StartRunner.press(main, step);
        }
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, RingtoneModule.getRingHistory().size());

        for (String step : new String[] {"编辑", "全选", "删除", "确定"}) {
            main = StartRunner.press(main, step);
        }
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, RingtoneModule.getRingHistory().size());
    }

    /** Deleting one of three entries leaves 编辑 with the two others: 全选 / 删除 close with it (they stayed). */
    @Test
    public void deletingOneOfThreeEntriesClosesTheEditBar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        java.util.List<PackRingtone> kept = RingtoneModule.getRingHistory();
        for (String name : new String[] {"morning.mp3", "noon.mp3", "evening.mp3"}) {
            // each made eleven minutes before the next: each change is kept as an entry of its own
            for (PackRingtone entry : kept) {
                entry.setLastSetTime(entry.getLastSetTime() - 11 * 60000L);
            }
            RingtoneModule.getMethods().dealChangeData(context, file(context, name), null, null, kept);
        }
        Activity main = StartRunner.open(new Intent(context, MediaActivity.class));
        for (String step : new String[] {"铃声", "我的", "铃声记录", "编辑", "#ring_history_check", "删除", "确定"}) {
            main = StartRunner.press(main, step);
        }
        assertEquals(2, RingtoneModule.getRingHistory().size());
        View page = FragmentLauncher.getHost().getCurrentFragment().getView();
        assertFalse(page.findViewById(R.id.sel_all_ringtone_layout).isShown()
                || page.findViewById(R.id.del_ring_history_layout).isShown());
    }
}
