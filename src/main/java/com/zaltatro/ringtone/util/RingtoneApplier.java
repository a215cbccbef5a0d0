package com.zaltatro.ringtone.util;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.ringtone.setting.RingtoneSettingHelper;

/** Sets a downloaded ringtone as the tones it was chosen for, telling the user on the handler's thread. */
public class RingtoneApplier {

    public static void apply(Handler handler, Context context, Ringtone ringtone) {
        RingtoneSettingHelper.applySettingsAsync(handler, context, ringtone);
    }
}
