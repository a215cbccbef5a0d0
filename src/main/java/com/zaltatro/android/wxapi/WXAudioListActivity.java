package com.zaltatro.android.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.share.entity.ShareSong;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of one playlist (extra "id"), for WeChat's request for music: the song picked is sent
 * to WeChat with the request's extras, and the screen closes with RESULT_OK.
 */
public class WXAudioListActivity extends AbsFrameworkActivity {
    private final List<KGMusic> songs = new ArrayList<KGMusic>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<String>();
        for (PlaylistMusic row : PlaylistMusicDao.getPlaylistMusics(getIntent().getIntExtra("id", 0), "wechat")) {
            if (row.getMusic() != null) {
                songs.add(row.getMusic());
                names.add(row.getMusic().getDisplayName());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                send(songs.get(position));
            }
        });
        setContentView(list);
    }

    private void send(final KGMusic song) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShareSong shareSong = new ShareSong();
                shareSong.hash = song.getHashValue();
                shareSong.displayName = song.getDisplayName();
                shareSong.singerName = song.getSingerName();
                shareSong.duration = song.getDuration();
                shareSong.size = song.getFileSize();
                final int result = new WeChatShareHelper(WXAudioListActivity.this)
                        .share(getIntent().getExtras(), shareSong, null, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (result == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(result == 2 ? R.string.share_song_unsupported : R.string.share_network_error);
                        }
                    }
                });
            }
        }).start();
    }
}
