package com.zaltatro.android.app.dialog.ringtone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.setting.RingtoneSystemSetter;

/**
 * Sets a song as the phone's ringtone, message tone or alarm: the user picks which, and the
 * ringtone module sets the song's file. A song without a file on the phone cannot be set.
 */
public class RingtoneSetDialog {

    private final Context context;
    private final String filePath;
    private final String title;

    public RingtoneSetDialog(Context context, KGSong song) {
        this(context, song.getFilePath(), song.getDisplayName());
    }

    public RingtoneSetDialog(Context context, KGFile file) {
        this(context, file == null ? null : file.getFilePath(), file == null ? null : file.getDisplayName());
    }

    private RingtoneSetDialog(Context context, String filePath, String title) {
        this.context = context;
        this.filePath = filePath;
        this.title = title;
    }

    public void show() {
        if (filePath == null || !new java.io.File(filePath).exists()) {
            KGCommonApplication.showMsg(context.getString(R.string.ringtone_need_local_file));
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.menu_set_ringtone)
                .setItems(R.array.ringtone_set_choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Ringtone ringtone = new Ringtone();
                        ringtone.setFilePath(filePath);
                        ringtone.setDisplayName(title);
                        boolean done = which == 0 ? RingtoneSystemSetter.setRingtone(context, ringtone)
                                : which == 1 ? RingtoneSystemSetter.setNotification(context, ringtone)
                                : RingtoneSystemSetter.setAlarm(context, ringtone);
                        KGCommonApplication.showMsg(context.getString(done ? R.string.ringtone_set_done
                                : R.string.ringtone_set_failed));
                    }
                }).show();
    }
}
