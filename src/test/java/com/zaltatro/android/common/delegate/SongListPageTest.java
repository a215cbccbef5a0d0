package com.zaltatro.android.common.delegate;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** A song list page of the music core, opened from the main activity as the app opens its pages. */
@RunWith(RobolectricTestRunner.class)
public class SongListPageTest {

    public static class SongListPage extends DelegateFragment {
        final List<String> clicked = new ArrayList<String>();
        Button playAll;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout page = new LinearLayout(getActivity());
            page.setOrientation(LinearLayout.VERTICAL);
            playAll = new Button(getActivity());
            page.addView(playAll);
            ListView list = new ListView(getActivity());
            list.setId(android.R.id.list);
            page.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
            return page;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            enableTitleDelegate();
            enablePlayModeDelegate();
            enableListDelegate(new ListDelegate.ListCallback() {
                @Override
                public void onListItemClick(ListView l, View v, int position, long id) {
                    clicked.add(((KGSong) l.getItemAtPosition(position)).getSongName());
                }
            });
            initDelegates();
            getTitleDelegate().setTitle(getArguments().getString("title"));
            List<KGSong> songs = new ArrayList<KGSong>();
            for (String name : new String[]{"one", "two"}) {
                KGSong song = new KGSong(getSourcePath());
                song.setHash("HASH-" + name);
                song.setSongName(name);
                song.setSingerName("singer");
                songs.add(song);
            }
            getListDelegate().setAdapter(new ArrayAdapter<KGSong>(getActivity(), android.R.layout.simple_list_item_1, songs));
            getPlayModeDelegate().bindPlayAllView(playAll, getSourcePath());
        }
    }

    @Test
    public void aListPagePlaysAllItsSongsAndHandsRowClicksToItsCallback() {
        Robolectric.buildActivity(MediaActivity.class).setup();
        Bundle args = new Bundle();
        args.putString("title", "新歌");
        args.putString("key_custom_identifier", "乐库/新歌");
        FragmentLauncher.startFragment(SongListPage.class, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SongListPage page = (SongListPage) FragmentLauncher.getHost().getCurrentFragment();

        ListView list = page.getListDelegate().getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("two", page.clicked.get(0));

        page.playAll.performClick();
        KGMusicWrapper[] queue = PlaybackServiceUtil.getQueueWrapper();
        assertEquals(2, queue.length);
        assertEquals("HASH-one", queue[0].getHash());
        assertEquals("HASH-two", queue[1].getHash());
        assertEquals("新歌", page.getTitleDelegate().getTitle().toString());
    }
}
