/*
 * Shows a banner counting down to the next song and hides it when the count reaches zero or the
 * song's state moves on. attach must run first, since both public methods use the views it finds.
 */
package com.zaltatro.fanxing.liveroom.activity.songlist.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.liveroom.activity.songlist.controller.SongListController;
import com.zaltatro.fanxing.liveroom.activity.songlist.entity.CountdownInfo;

public class SongCountdownView {
    private View rootView;
    private TextView countdownText;
    private TextView songNameText;

    public void attach(View rootView) {
        this.rootView = rootView;
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        countdownText = (TextView) rootView.findViewById(R.id.fx_tv_count_down);
        songNameText = (TextView) rootView.findViewById(R.id.fx_tv_song_name);
    }

    /**
     * A null info is ignored. The song name is set only when the banner turns visible, but the
     * countdown text is updated on every call.
     */
    public void showCountdown(CountdownInfo countdownInfo) {
        if(countdownInfo != null) {
            if(rootView != null) {
                if(rootView.getVisibility() != View.VISIBLE) {
                    rootView.setVisibility(View.VISIBLE);
                    songNameText.setText(countdownInfo.getSongName());
                }
            }

            countdownText.setText(Html.fromHtml(rootView.getContext().getString(R.string.fx_live_room_song_ready_tip, countdownInfo.getRemainSeconds())));
            // For example, remaining 3 shows the text and keeps the banner visible. Remaining 0
            // still sets the text, then hides the banner.
            if(countdownInfo.getRemainSeconds() <= 0) {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    public void updateSongInfo(SongListController.CurrentSong newSongSheetInfo, byte playStatus) {
        if(newSongSheetInfo != null) {
            // A ready song shows the banner with its name, and a finished or playing song hides
            // it. A null song also hides it, and other states leave the visibility unchanged.
            if (newSongSheetInfo.isReady()) {
                songNameText.setText(newSongSheetInfo.getSongName());
                rootView.setVisibility(View.VISIBLE);
            } else if(newSongSheetInfo.isFinished() || newSongSheetInfo.isPlaying()) {
                rootView.setVisibility(View.GONE);
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
