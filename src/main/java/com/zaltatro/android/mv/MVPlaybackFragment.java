package com.zaltatro.android.mv;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.helper.LocalFileHelper;
import com.zaltatro.android.mv.protocol.MvUrlProtocol;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The MV player page. It plays the MVs that {@link MvPlaybackHelper} hands over in its arguments
 * (mv_quick_play_array, from mv_play_pos), or those of an MV special that the base class loads
 * (v_special_detail_id). A downloaded MV plays from its file; another one from the address that
 * the MV file request gives. The platform's video view plays it while the music is paused, and the
 * next MV of the list follows when one ends.
 */
public class MVPlaybackFragment extends MVPlaybackBaseFragment {

    private VideoView videoView;
    private TextView titleView;
    private ArrayList<MV> playList;
    private int playPos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mv_playback_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        videoView = (VideoView) view.findViewById(R.id.mv_playback_video);
        titleView = (TextView) view.findViewById(R.id.mv_playback_title);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playList != null && playPos + 1 < playList.size()) {
                    playAt(playPos + 1);
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
        if (specialDetailId <= 0) {
            onPlayListReady();
        }
    }

    @Override
    protected void onPlayListReady() {
        Bundle args = getArguments();
        playList = args.getParcelableArrayList("mv_quick_play_array");
        if (playList != null && !playList.isEmpty()) {
            playAt(Math.min(Math.max(args.getInt("mv_play_pos", 0), 0), playList.size() - 1));
        }
    }

    /** The MV now on the page, or null. */
    public MV getPlayingMv() {
        return playList == null || playList.isEmpty() ? null : playList.get(playPos);
    }

    private void playAt(int pos) {
        playPos = pos;
        final MV mv = playList.get(pos);
        // the MV lists give the name with the singer ("singer - song"), a song's MV gives the song's name alone
        titleView.setText(mv.getSinger() == null || mv.getSinger().length() == 0
                || String.valueOf(mv.getName()).startsWith(mv.getSinger()) ? mv.getName() : mv.getSinger() + " - " + mv.getName());
        KGFile file = LocalFileHelper.findLocalFile(LocalFileHelper.buildFileInfo(mv), true, null, false);
        if (file != null) {
            startVideo(Uri.fromFile(new File(file.getFilePath())));
            return;
        }
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final MvUrlProtocol.MvUrlResponse response = new MvUrlProtocol().fetchUrl(getApplicationContext(), mv);
                runOnUITread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAlive() || mv != getPlayingMv()) {
                            return;
                        }
                        if (response == null || response.mv.getPlayUrl() == null) {
                            showToast(R.string.mv_playback_failed);
                        } else {
                            startVideo(Uri.parse(response.mv.getPlayUrl()));
                        }
                    }
                });
            }
        });
    }

    private void startVideo(Uri uri) {
        if (PlaybackServiceUtil.isPlaying()) {
            PlaybackServiceUtil.pause();
        }
        videoView.setVideoURI(uri);
        videoView.start();
        PlaybackServiceUtil.setPlayingMV(true);
    }

    @Override
    public void onDestroyView() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        PlaybackServiceUtil.setPlayingMV(false);
        super.onDestroyView();
    }
}
