package com.zaltatro.fanxing.mobilelive.viewer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.fanxing.R;

/**
 * The line that flies up over the mobile room when a viewer asks the star for a song
 * ("name asked for song"), then fades out.
 */
public class PresetSongAnimDelegate extends ViewerOverlay {

    private static final long FLY_MS = 2500;

    public PresetSongAnimDelegate(Activity activity) {
        super(activity);
    }

    public void showPresetSong(String nickName, String songName, String userLogo) {
        if (!(contentView instanceof TextView) || isActivityFinished()) {
            return;
        }
        final TextView line = (TextView) contentView;
        line.animate().cancel();
        line.setText(activity.getString(R.string.fx3_song_asked_for, nickName == null ? "" : nickName,
                songName == null ? "" : songName));
        line.setTranslationY(0);
        line.setAlpha(1f);
        line.setVisibility(View.VISIBLE);
        line.animate().translationY(-line.getResources().getDisplayMetrics().density * 120).alpha(0f)
                .setDuration(FLY_MS).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        line.setVisibility(View.GONE);
                    }
                });
    }
}
