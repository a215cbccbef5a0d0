package com.zaltatro.ringtone.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.module.deletate.ModuleDelegateFragment;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.activity.KGRecordAndDiyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The music picker of the DIY tab's cut: the phone's songs (the media store's music); a chosen song
 * opens the cutting screen with its file.
 */
public class KGSelectMusicFragment extends ModuleDelegateFragment {

    private final List<String> titles = new ArrayList<String>();
    private final List<String> paths = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ring_select_music_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.ring_select_music));
        loadSongs();
        ListView list = (ListView) findViewById(R.id.ring_select_music_list);
        TextView empty = (TextView) findViewById(R.id.ring_select_music_empty);
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), KGRecordAndDiyActivity.class);
                intent.setData(Uri.fromFile(new File(paths.get(position))));
                intent.putExtra("songName", titles.get(position));
                startActivity(intent);
            }
        });
    }

    private void loadSongs() {
        titles.clear();
        paths.clear();
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            while (cursor != null && cursor.moveToNext()) {
                titles.add(cursor.getString(0));
                paths.add(cursor.getString(1));
            }
        } catch (RuntimeException e) {
            // No readable media store: the list stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
