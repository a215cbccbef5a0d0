package com.zaltatro.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.dialog.DeleteRingtoneDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Deleting a ringtone from the user's list is confirmed first; a tone in use is warned about. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneDeleteDialogTest {

    @Test
    public void confirmingHandsOnTheRingtoneAndItsRowAndCancellingDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ringtone ringtone = new Ringtone();
        ringtone.setSongName("Morning");
        final List<String> deleted = new ArrayList<String>();
        DeleteRingtoneDialog.OnDeleteConfirmListener listener = new DeleteRingtoneDialog.OnDeleteConfirmListener() {
            public void onConfirm(int position, Ringtone data) {
                deleted.add(position + " " + data.getName());
            }
        };

        DeleteRingtoneDialog dialog = new DeleteRingtoneDialog(activity, ringtone, 3, false);
        dialog.setConfirmListener(listener);
        dialog.show();
        assertEquals("删除铃声：Morning", ((TextView) dialog.findViewById(R.id.mess)).getText().toString());
        dialog.findViewById(R.id.ringtone_common_dialog_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(deleted.isEmpty());

        DeleteRingtoneDialog inUse = new DeleteRingtoneDialog(activity, ringtone, 0, true);
        inUse.setConfirmListener(listener);
        inUse.show();
        assertEquals("删除当前正在使用的铃声，会导致系统铃音无效",
                ((TextView) inUse.findViewById(R.id.mess)).getText().toString());
        inUse.findViewById(R.id.ringtone_common_dialog_btn_ok).performClick();
        assertEquals("[0 Morning]", deleted.toString());
        assertFalse(inUse.isShowing());
    }
}
