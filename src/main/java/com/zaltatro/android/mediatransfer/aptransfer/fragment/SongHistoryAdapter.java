package com.zaltatro.android.mediatransfer.aptransfer.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.module.mediatransfer.entity.PcMusic;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.res.R;

import java.util.List;

/**
 * The songs of the session, sent and received: name, how far each has gone and its state. A
 * received song plays (or pauses) on a tap of its play button and can be removed.
 */
public class SongHistoryAdapter extends BaseListAdapter<PcMusic> {

    static class ViewHolder {
        TextView title;
        TextView state;
        ProgressBar progressBar;
        ImageView play;
        ImageView delete;
    }

    private final LayoutInflater inflater;
    private final WifiTransferRecAndSendFragment.PlayCallback playCallback;
    private int playingPosition = -1;

    public SongHistoryAdapter(Context context, WifiTransferRecAndSendFragment.PlayCallback playCallback) {
        this.inflater = LayoutInflater.from(context);
        this.playCallback = playCallback;
    }

    public void setMusics(List<PcMusic> musics) {
        setData(musics);
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(int position) {
        playingPosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kg_wifi_transfer_history_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.file_title);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.file_progress);
            holder.play = (ImageView) convertView.findViewById(R.id.play);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PcMusic music = getItem(position);
        holder.title.setText(music.title);
        holder.progressBar.setProgress(music.fileSize > 0 ? (int) (music.transferredSize * 100 / music.fileSize) : 0);
        holder.state.setText(stateText(music.state));
        boolean received = music.state == 1;
        holder.play.setVisibility(received ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(received ? View.VISIBLE : View.GONE);
        holder.play.setImageResource(position == playingPosition && playCallback.isPlaying()
                ? R.drawable.kg_transfer_pause : R.drawable.kg_transfer_play);
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playCallback.onPlay(music, position);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == playingPosition) {
                    playCallback.onStop();
                }
                playCallback.onRemove(music);
            }
        });
        return convertView;
    }

    private static int stateText(int state) {
        switch (state) {
            case 1:
                return R.string.kg_transfer_state_received;
            case 6:
                return R.string.kg_transfer_state_sent;
            case 2:
            case 7:
                return R.string.kg_transfer_state_failed;
            case 3:
            case 8:
                return R.string.kg_transfer_state_cancelled;
            case 9:
                return R.string.kg_transfer_state_waiting;
            default:
                return R.string.kg_transfer_state_transferring;
        }
    }
}
