/*
 * Binds a list of local recordings, one row per LocalSongInfo, for the random-song invite screen.
 * Each row shows the song name, its creation time as a relative date, its duration and an optional
 * score badge. The give button on a row passes that row's song to the listener set through
 * setOnSongSelectListener.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.BaseClickListener;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

public class InviteRandomSongAdapter extends GenericListAdapter<LocalSongInfo> {
    /**
     * May be null. Clicks on the give button are then ignored.
     */
    private OnLocalSongSelectListener songSelectListener;

    public InviteRandomSongAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getViewIds(int viewType) {
        return new int[]{
                R.id.ktv_song_name,
                R.id.ktv_localsong_create_time,
                R.id.ktv_localsong_song_time,
                R.id.ktv_give_btn,
                R.id.localsong_songlevel
        };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.ktv_invite_random_song_select_song_tiem, null);
    }

    @Override
    public void bindItemView(int position, View view, ViewHolderCache holder) {
        final LocalSongInfo song = getItemAt(position);
        // A null item leaves the recycled row showing whatever it was last bound to.
        if (song != null) {
            TextView songNameTv = (TextView) holder.findView(R.id.ktv_song_name);
            TextView songCreateTime = (TextView) holder.findView(R.id.ktv_localsong_create_time);
            TextView songDurationTv = (TextView) holder.findView(R.id.ktv_localsong_song_time);
            Button giveBtn = (Button) holder.findView(R.id.ktv_give_btn);
            ImageView localsongLevel = (ImageView) holder.findView(R.id.localsong_songlevel);
            songNameTv.setText(song.getSongName());
            songCreateTime.setText(TimeFormatter.formatRelativeDate(song.getCreateTime()));
            songDurationTv.setText(TimeFormatter.formatDurationChinese(song.getSongDuration()));
            // With no score info the badge is hidden. Otherwise the score string is parsed to pick
            // the icon.
            if (TextUtils.isEmpty(song.getScoreInfo())) {
                localsongLevel.setVisibility(View.GONE);
            } else {
                localsongLevel.setVisibility(View.VISIBLE);
                // A one-element array serves as an out-parameter: parseScoreInfo fills extInfo[0]
                // while returning the scores. The first score and that extra value then choose the
                // small level icon.
                String[] extInfo = new String[1];
                float[] scores = ScoreHelper.parseScoreInfo(song.getScoreInfo(), extInfo);
                int levelRes = ScoreHelper.getSmallScoreLevelRes(scores[0], extInfo[0]);
                localsongLevel.setImageResource(levelRes);
            }
            // A fresh listener is attached on every bind and captures this row's song. A recycled
            // row view therefore always reports the item it currently shows.
            giveBtn.setOnClickListener(new BaseClickListener() {

                @Override
                protected void onViewClick(View v) {
                    // The field is read at click time, so a listener set after the rows were bound
                    // still receives the clicks.
                    if (songSelectListener != null) {
                        songSelectListener.onSongSelected(song);
                    }
                }
            });

        }
    }

    public void setOnSongSelectListener(OnLocalSongSelectListener songSelectListener) {
        this.songSelectListener = songSelectListener;
    }


    public interface OnLocalSongSelectListener {
        void onSongSelected(LocalSongInfo song);
    }
}
