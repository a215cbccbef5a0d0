package com.zaltatro.android.app.dialog.option;

import android.content.Context;

import com.zaltatro.android.R;

/**
 * Where a picture comes from: option 0 takes a photo with the camera, option 1 picks one from
 * the gallery.
 */
public class AvatarSourceDialog extends OptionPicker {

    public AvatarSourceDialog(Context context, OnOptionSelectedListener listener) {
        super(context, listener);
        addOption(context.getString(R.string.avatar_source_camera));
        addOption(context.getString(R.string.avatar_source_gallery));
    }
}
