package com.zaltatro.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.CoveredFragments;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaltatro.android.mediatransfer.aptransfer.fragment.WifiTransferSelectFragment;
import com.zaltatro.android.R;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.networktest.NetworkTestActivity;

/**
 * The main activity: its first screen offers the entry of each area, and it hosts the fragments
 * that are started through {@link FragmentLauncher} in one container with a back stack.
 */
public class MediaActivity extends AbsFrameworkActivity implements ViewPagerFrameworkDelegate {

    private LinearLayout entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        entries = (LinearLayout) findViewById(R.id.media_entries);
        FragmentLauncher.setHost(this);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                boolean empty = getSupportFragmentManager().getBackStackEntryCount() == 0;
                findViewById(R.id.media_fragment_container).setVisibility(empty ? View.GONE : View.VISIBLE);
                // back on the page under: its view is put back, and it starts and resumes again, as it was left
                Fragment top = getTopFragment();
                if (top != null && top.getView() != null && top.getView().getParent() == null) {
                    ((ViewGroup) findViewById(R.id.media_fragment_container)).addView(top.getView());
                    layOutAgain(top.getView());
                }
                cover(top, false);
            }
        });

        addEntry(R.string.entry_networktest, NetworkTestActivity.class);
        addEntry(R.string.transfer_entry, WifiTransferSelectFragment.class);
        // PC transfer
        addEntry(R.string.scan_and_wifi_activity_pc_transfer,
                com.zaltatro.android.mediatransfer.pctransfer.activity.PcSongTransferActivity.class);
        // Wi-Fi web upload (no client on the PC: its browser)
        addEntry(R.string.kg_web_transfer_entry,
                com.zaltatro.android.mediatransfer.webtransfer.fragment.WifiWebServerFragment.class);
        // DLNA, the device list that the host's player page (its DLNA button) opens for the playing song
        addEntry(R.string.dlna_entry, com.zaltatro.common.module.dlna.tools.DLNADeviceActivity.class);
        // FM radio
        addEntry(R.string.fm_entry, com.zaltatro.fm.main.FMMainFragment.class);
        // Skins
        addEntry(R.string.skin_color_title, com.zaltatro.android.skin.SkinColorFragment.class);
        // The skin centre
        addEntry(R.string.skin_activity_title, com.zaltatro.android.skin.SkinBackgroundActivity.class);
        // My music's local songs, under the title that the lists show
        Button localMusic = new Button(this);
        localMusic.setText(R.string.local_music_title);
        localMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocalMusic();
            }
        });
        entries.addView(localMusic);
        // 无客户端传歌's 去本地音乐 (its broadcast): 本地音乐 opens when the main screen shows again, unless it is on top
        BroadcastHelper.registerReceiver(gotoLocal, new IntentFilter("com.zaltatro.android.action.wifi.transfer.goto.local"));
        // The local-file scan (the local list's menu and empty state open the same screen)
        addEntry(R.string.manual_add, com.zaltatro.android.scan.activity.ScanTypeFragment.class);
        // The playing song's lyric search, which the host's player page (its menu 搜索歌词) opens with the
        // song's singer, name, length and hash; the lyric picked there becomes the player's
        Button lyricSearch = new Button(this);
        lyricSearch.setText(R.string.lyric_dialog_title_search_result);
        lyricSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.zaltatro.android.common.entity.KGSong song = PlaybackServiceUtil.getCurKGSong();
                if (song != null) {
                    startActivity(new Intent(MediaActivity.this, com.zaltatro.android.lyric.LyricSearchResultDialog.class)
                            .putExtra("artist_name", song.getSingerName()).putExtra("track_name", song.getTrackName())
                            .putExtra("track_time", PlaybackServiceUtil.getDuration())
                            .putExtra("hash", PlaybackServiceUtil.getCurrentHashvalue()));
                }
            }
        });
        entries.addView(lyricSearch);
        // My music's recently played
        addEntry(R.string.my_music_history, com.zaltatro.android.mymusic.playlist.HistoryListFragment.class);
        // Ringtones
        addEntry(R.string.ringtone_entry, com.zaltatro.ringtone.fragment.KGRingtoneMainFragment.class);
        // The MV specials of the online library (the hub's MV tile opens the same page)
        addEntry(R.string.mv_list_main_title, com.zaltatro.android.netmusic.mv.MVListMainFragment.class);
        // Search (songs, MVs, playlists, lyrics, albums of a word)
        addEntry(R.string.search_header_text, com.zaltatro.android.netmusic.search.SearchMainFragment.class);
        // My music's favourites (landed with the library web)
        addEntry(R.string.fav_main_title, com.zaltatro.android.mymusic.FavMainFragment.class);
        // My music's playlists
        addEntry(R.string.playlists_title, com.zaltatro.android.mymusic.playlist.MyCloudPlayListFragment.class);
        // The music store (the hub's store tile opens the same page)
        addEntry(R.string.musicstore_recommond, com.zaltatro.android.netmusic.musicstore.MusicStoreRecFragment.class);
        // Karaoke, the song home (choose a song: pick, downloaded, local recordings)
        addEntry(R.string.ktv_entry, com.zaltatro.ktv.android.song.activity.SongMainFragment.class);
        // Karaoke friends, the friends' feed page (the karaoke home menu's feed entry opens it)
        addEntry(R.string.ktv_friend_dynamic, com.zaltatro.ktv.android.dynamic.FriendDynamicFragment.class);
        // karaoke, the older home (019; the host's karaoke tab): tiles to songs, singers, nearby works, feed, my space, messages
        addEntry(R.string.ktv_home_entry, com.zaltatro.ktv.android.main.activity.KtvMainFragment.class);
        // karaoke, the same-city page (located city's works and wealth ranks; its title opens the city list)
        addEntry(R.string.ktv_lbs_same_city_entry, com.zaltatro.ktv.android.recommend.v.LBSSameCityFragment.class);
        // karaoke, the singing contest (014's PK赛: the current PK songs, judges, results)
        addEntry(R.string.ktv_match_pk_title, com.zaltatro.ktv.android.match.activity.MatchMainFragment.class);
        // The online library (recommend, charts, singers, playlists, tags)
        addEntry(R.string.discovery_main, com.zaltatro.android.netmusic.discovery.ui.DiscoveryMainFragment.class);
        // The running radio (steps counted, songs matched to the pace)
        addEntry(R.string.kg_run_title, com.zaltatro.android.netmusic.radio.RunningRadioMainFragment.class);
        // The game centre, opened through its module object
        Button game = new Button(this);
        game.setText(R.string.entry_game);
        game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.zaltatro.common.app.KGCommonApplication.getGameModule().startGameHomePage(MediaActivity.this);
            }
        });
        entries.addView(game);
        // the game centre's profile (my games, gifts, wallet), the page the module names for the host's "mine" tab
        Button gameProfile = new Button(this);
        gameProfile.setText(R.string.entry_game_profile);
        gameProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FragmentLauncher.startFragment(Class.forName(com.zaltatro.common.app.KGCommonApplication
                            .getGameModule().getReflectClassName(1)).asSubclass(Fragment.class), null);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        entries.addView(gameProfile);
        // The live shows' hall, through the live module's launch entrances (LiveMainJump, id 1001)
        Button liveHall = new Button(this);
        liveHall.setText(R.string.fx_entry_live_hall);
        liveHall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                java.util.Map<String, String> params = new java.util.HashMap<String, String>();
                params.put("kanchangid", "1001");
                com.zaltatro.fanxing.entrance.handler.DefaultEntranceDispatcher.getInstance().dispatch(MediaActivity.this, params);
            }
        });
        entries.addView(liveHall);
        // The live shows' discover page (ranks, classes, the listen-only songs, a random room, the mall)
        addEntry(R.string.fx_entry_live_discover, com.zaltatro.fanxing.discover.DiscoverFragment.class);
        // The concerts' home (its columns open the concert hall, star interviews and star-emcee lists)
        addEntry(R.string.fx3_entry_kugou_live,
                com.zaltatro.fanxing_v2.modules.kugoulive.homepage.KugouLiveHomePageFragment.class);
        // the host's message centre (MessageCenter.enter(), which the game title bar's message button calls): the modules' message kinds
        addEntry(R.string.msgcenter_entry, com.zaltatro.common.msgcenter.activity.MsgCenterFragment.class);
        // A karaoke link (kugou://start.ktv?type=...) that starts the app opens its page
        openLink(getIntent());
    }

    private boolean gotoLocalMusic;

    private final BroadcastReceiver gotoLocal = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gotoLocalMusic = true;
        }
    };

    private void openLocalMusic() {
        Bundle args = new Bundle();
        args.putString("title_key", getString(R.string.local_music_title));
        FragmentLauncher.startFragment(com.zaltatro.android.mymusic.localmusic.MyLocalMusicListFragment.class, args);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FragmentLauncher.setHost(this);
        if (gotoLocalMusic) {
            gotoLocalMusic = false;
            if (!(getCurrentFragment() instanceof com.zaltatro.android.mymusic.localmusic.MyLocalMusicListFragment)) {
                openLocalMusic();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openLink(intent);
    }

    /** Hands the link that started the app on to the karaoke share entrance (it ignores others). */
    private void openLink(Intent intent) {
        if (intent != null && intent.getData() != null) {
            com.zaltatro.ktv.android.app.KtvShareEntrance.handleEnterUrl(intent.getDataString());
        }
    }

    @Override
    protected void onDestroy() {
        BroadcastHelper.unregisterReceiver(gotoLocal);
        if (FragmentLauncher.getHost() == this) {
            FragmentLauncher.setHost(null);
        }
        super.onDestroy();
    }

    private void addEntry(int textResId, final Class<?> entryClass) {
        Button button = new Button(this);
        button.setText(textResId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Fragment.class.isAssignableFrom(entryClass)) {
                    FragmentLauncher.startFragment(entryClass.asSubclass(Fragment.class), null);
                } else {
                    startActivity(new Intent(MediaActivity.this, entryClass));
                }
            }
        });
        entries.addView(button);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public AbsFrameworkFragment getCurrentFragment() {
        Fragment top = getTopFragment();
        return top instanceof AbsFrameworkFragment ? (AbsFrameworkFragment) top : null;
    }

    @Override
    protected Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.media_fragment_container);
    }

    /** The main screen has no tabs of its own: every tab jump shows its entries. */
    @Override
    public void showMainTab(int tabIndex) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void replaceFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        }
        showFragment(fragmentClass, args);
    }

    /** Lays the view and all in it out again: a list put back in the window takes no tap until it is laid out. */
    private static void layOutAgain(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                layOutAgain(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Holds the page and the pages shown in its views stopped while it is covered, or lets them start again. */
    private static void cover(Fragment page, boolean covered) {
        if (page == null) {
            return;
        }
        if (covered) {
            CoveredFragments.hold(page);
        } else {
            CoveredFragments.release(page);
        }
        if (page instanceof AbsFrameworkFragment) {
            for (Fragment child : ((AbsFrameworkFragment) page).getChildFragmentManager().getFragments()) {
                cover(child, covered);
            }
        }
    }

    @Override
    public void showFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        // Every page gets arguments, empty when the opener gave none: pages keep their state in them.
        final Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args != null ? args : new Bundle());
        FragmentManager manager = getSupportFragmentManager();
        // The page under keeps its view (its state, rows and place), paused and stopped, out of the window: a hidden
        // fragment is told so (onHiddenChanged), which the pages take for their main tab left, and a view left in the
        // window goes on running what it posts (a banner's scroll)
        Fragment under = getTopFragment();
        FragmentTransaction transaction = manager.beginTransaction().add(R.id.media_fragment_container, fragment);
        if (under != null) {
            cover(under, true);
            if (under.getView() != null && under.getView().getParent() != null) {
                ((ViewGroup) under.getView().getParent()).removeView(under.getView());
            }
        }
        transaction.addToBackStack(fragmentClass.getName()).commit();
        // Once it is shown, the page is told that the user sees it (pages load then).
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (fragment.isAdded()) {
                    fragment.setUserVisibleHint(true);
                }
            }
        });
    }
}
