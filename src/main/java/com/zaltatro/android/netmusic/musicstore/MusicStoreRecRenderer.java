package com.zaltatro.android.netmusic.musicstore;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.utils.ImageUrlBuilder;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.discovery.ui.DiscoverySubFragmentBase;
import com.zaltatro.android.netmusic.musicstore.adapter.AlbumGridAdapter;
import com.zaltatro.android.netmusic.musicstore.adapter.BannerPagerAdapter;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.AutoRunViewPager;
import com.zaltatro.framework.common.entity.SongNameInfo;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;

/**
 * Lays out the music store's recommend page in the fragment's container: the banners, turning by
 * themselves, the pays' titles, then the recommended albums, singers and songs, each under its
 * title. An album opens its page, a singer the singer's page, a song plays with the page's songs
 * as the queue; the albums' title opens the album list.
 */
public class MusicStoreRecRenderer {
    private final ImageLoader imageLoader;
    private final Context context;
    private final DiscoverySubFragmentBase.ParentCallback parent;
    private AutoRunViewPager bannerPager;

    public MusicStoreRecRenderer(ImageLoader imageLoader, Context context, DiscoverySubFragmentBase.ParentCallback parent) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.parent = parent;
    }

    public void bindData(LinearLayout container, MusicStoreData data) {
        stopAutoRun();
        container.removeAllViews();
        if (data.banners != null && !data.banners.isEmpty()) {
            bannerPager = new AutoRunViewPager(context);
            int height = (int) (150 * context.getResources().getDisplayMetrics().density);
            bannerPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            bannerPager.setAdapter(new BannerPagerAdapter(context, imageLoader, data.banners));
            container.addView(bannerPager);
        }
        if (data.pays != null) {
            for (MusicStoreData.MusicStorePay pay : data.pays) {
                addRow(container, pay.title, null, null);
            }
        }
        if (data.albums != null && !data.albums.isEmpty()) {
            // the albums' title opens the store's whole album list
            addTitle(container, R.string.musicstore_albums).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.startFragment(AlbumListFragment.class, new android.os.Bundle());
                }
            });
            // the store's own album cells, each opening its album's page
            AlbumGridAdapter albums = new AlbumGridAdapter(context, null, imageLoader);
            albums.setData(data.albums);
            for (int i = 0; i < albums.getCount(); i++) {
                container.addView(albums.getView(i, null, container));
            }
        }
        if (data.singers != null && !data.singers.isEmpty()) {
            addTitle(container, R.string.musicstore_singers);
            for (final MusicStoreData.MusicStoreSinger singer : data.singers) {
                addRow(container, singer.singerName, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title_key", singer.singerName);
                        bundle.putString("singer_search", singer.singerName);
                        bundle.putInt("singer_id_search", singer.singerId);
                        parent.startFragment(SingerDetailFragment.class, bundle);
                    }
                });
            }
        }
        if (data.songs != null && !data.songs.isEmpty()) {
            addTitle(container, R.string.musicstore_songs);
            final KGSong[] songs = toSongs(data.songs);
            for (int i = 0; i < songs.length; i++) {
                final int position = i;
                addRow(container, songs[i].getDisplayName(), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaybackServiceUtil.playAll(context, songs, position, -1, songs[position].getSource());
                    }
                });
            }
        }
    }

    public void stopAutoRun() {
        if (bannerPager != null) {
            bannerPager.stopRunning();
        }
    }

    private KGSong[] toSongs(ArrayList<MusicStoreData.SongItem> items) {
        KGSong[] songs = new KGSong[items.size()];
        for (int i = 0; i < songs.length; i++) {
            MusicStoreData.SongItem item = items.get(i);
            KGSong song = new KGSong(context.getString(R.string.musicstore_recommond) + "/" + context.getString(R.string.musicstore_songs));
            SongNameInfo name = ImageUrlBuilder.parseFileName(item.fileName);
            song.setDisplayName(name.getDisplayName());
            song.setSingerName(name.getSingerName());
            song.setHash(item.hash128);
            song.setFileSize(item.filesize128);
            song.setExtName(item.extName);
            song.setDuration(item.timelength128 * 1000L);
            song.setSongId(item.songId);
            song.setImageUrl(item.img);
            song.setPrivileges(item.privilege, item.privilege320, item.sqprivilege);
            songs[i] = song;
        }
        return songs;
    }

    private TextView addTitle(LinearLayout container, int textId) {
        TextView title = new TextView(context);
        title.setText(textId);
        title.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        container.addView(title);
        return title;
    }

    private void addRow(LinearLayout container, String text, String subtitle, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(TextUtils.isEmpty(subtitle) ? text : text + " - " + subtitle);
        row.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        container.addView(row);
    }
}
