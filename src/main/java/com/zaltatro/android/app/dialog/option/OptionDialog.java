package com.zaltatro.android.app.dialog.option;

import android.content.Context;

/**
 * The options offered for a local song whose file is gone: download it again (0) or delete its
 * record (1).
 */
public class OptionDialog extends OptionPicker {

    public OptionDialog(Context context, OnOptionSelectedListener listener) {
        super(context, listener);
    }

    public void initOptions() {
        addOption("重新下载");
        addOption("删除记录");
    }
}
