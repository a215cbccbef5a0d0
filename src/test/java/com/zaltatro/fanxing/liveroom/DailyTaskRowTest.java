package com.zaltatro.fanxing.liveroom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskAdapter;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A row of the live room's daily task list shows the task's description with its arguments. */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskRowTest {

    /** A description with fewer "%s" than arguments stopped the list. */
    @Test
    public void aDescriptionWithFewerPlaceholdersThanArgumentsIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DailyTaskModel task = new DailyTaskModel();
        task.taskId = 1;
        task.taskName = "观看直播";
        task.desc = "观看%s分钟";
        task.needColorTitle = true;
        task.descArgs = new ArrayList<String>(Arrays.asList("5", "10"));
        DailyTaskAdapter adapter = new DailyTaskAdapter(activity, Arrays.asList(task));
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("观看5分钟", ((TextView) row.findViewById(R.id.task_desc)).getText().toString());
    }
}
