package com.zaltatro.android.common.helper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.mymusic.FavAudioListFragment;
import com.zaltatro.android.mymusic.localmusic.AllBaseLocalMusicFragment;
import com.zaltatro.android.mymusic.localmusic.BaseLocalMusicListFragment;
import com.zaltatro.android.mymusic.playlist.HistoryListFragment;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbsNetSongListFragment;
import com.zaltatro.android.netmusic.bills.AbsRanklistNetSongListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetSongPullListFragment;
import com.zaltatro.android.netmusic.bills.SingerDetailFragment;
import com.zaltatro.android.netmusic.bills.TagDetailFragment;
import com.zaltatro.android.netmusic.discovery.dailybills.DailyBillFragment;
import com.zaltatro.android.netmusic.search.SearchMainFragment;

import java.util.HashSet;
import java.util.Set;

/**
 * The quick menu under a song row: one row's menu opens while another's closes. While the rows
 * move, {@link #isAnimating(int)} says so (a row then takes no taps); when they are done the
 * listener hears it. The adapter shows which row's menu is open.
 */
public class QuickMenuHelper {

    private static final long DURATION_MS = 200;

    private static final Set<Integer> animating = new HashSet<Integer>();

    /** Hears that the rows have finished moving. */
    public interface AnimationListener {
        default void onAnimationEnd(Animation animation) {
        }

        /** The menu item whose choice the animation ends in. */
        default int getMenuItemId() {
            return 0;
        }
    }

    public interface AnimListener extends AnimationListener {
        /** The menu item whose choice the animation ends in. */
        default int getMenuItemId() {
            return 0;
        }
    }

    private QuickMenuHelper() {
    }

    /** An empty quick menu for the page, which a list fills with the actions of the row it opens under. */
    public static Menu createQuickMenu(Fragment fragment) {
        return new PopupMenu(fragment.getActivity(), new View(fragment.getActivity())).getMenu();
    }

    /**
     * The quick menu of a song row of the page: play next, add to a playlist, details, share, ringtone, transfer,
     * and K歌 on the pages whose menu handler sings the song, under the id that page reads; the local pages' menu
     * (their rows' 更多) also sends the file.
     */
    public static Menu create(Fragment fragment) {
        Menu menu = new PopupMenu(fragment.getActivity(), new View(fragment.getActivity())).getMenu();
        fragment.getActivity().getMenuInflater().inflate(R.menu.song_quick_menu, menu);
        // the library's pages and 我喜欢 switch on their own ids (插播 添加到歌单 歌曲信息 分享 设为铃声 传歌; 0: the page has no
        // such case, or, for 我喜欢, the list's adapter adds its own)
        int[] own = fragment instanceof SingerDetailFragment ? new int[] {R.id.btn_adpter_play_next, R.id.btn_addto_fav, 0, R.id.btn_share, R.id.btn_download_ring, 0}
                : fragment instanceof TagDetailFragment ? new int[] {R.id.list_item_add_playlist, R.id.list_item_add_download, 0, R.id.list_item_share, 0, 0}
                : fragment instanceof AbstractNetSongPullListFragment ? new int[] {R.id.bottombar_curlist_p_menu_instant_play, R.id.bottombar_curlist_p_menu_add, 0, R.id.share, R.id.set_ringtone, 0}
                : fragment instanceof AbsNetSongListFragment ? new int[] {R.id.netmusic_play_song_now, R.id.netmusic_view_artist_album, 0, R.id.netmusic_song_share, 0, 0}
                : fragment instanceof AbsRanklistNetSongListFragment ? new int[] {R.id.inserttoplaylist_single, R.id.addtoplaylist, 0, R.id.shareforme2, 0, 0}
                : fragment instanceof DailyBillFragment ? new int[] {R.id.net_song_menu_play_next, R.id.net_song_menu_favorite, 0, R.id.net_song_menu_share, R.id.net_song_menu_add_to_list, 0}
                : fragment instanceof FavAudioListFragment ? new int[] {R.id.my_music_song_menu_play, 0, R.id.my_music_song_menu_detail, 0, R.id.my_music_song_menu_to_tone, R.id.my_music_song_menu_transform} : null;
        for (int i = own == null ? 0 : own.length - 1; own != null && i >= 0; i--) {
            MenuItem op = menu.getItem(i);
            menu.removeItem(op.getItemId());
            if (own[i] != 0) {
                menu.add(Menu.NONE, own[i], i, op.getTitle());
            }
        }
        int sing = fragment instanceof SingerDetailFragment ? R.id.btn_download_accompany
                : fragment instanceof TagDetailFragment ? R.id.popmenu_go_record
                : fragment instanceof AbstractNetSongPullListFragment ? R.id.accompany_to_play
                : fragment instanceof AbsNetSongListFragment ? R.id.netmusic_list_chickenpapaya
                : fragment instanceof AbsRanklistNetSongListFragment ? R.id.accompaniment
                : fragment instanceof HistoryListFragment ? R.id.requestAccompany
                : fragment instanceof FavAudioListFragment ? R.id.my_music_song_menu_record_ringtones_st
                : fragment instanceof AllBaseLocalMusicFragment || fragment instanceof BaseLocalMusicListFragment ? R.id.single_ringtone_set : 0;
        if (sing != 0) {
            menu.add(Menu.NONE, sing, menu.size() + 1, R.string.ktv_entry);
        }
        if (fragment instanceof AllBaseLocalMusicFragment || fragment instanceof BaseLocalMusicListFragment) {
            menu.add(Menu.NONE, R.id.local_menu_send, menu.size() + 1, R.string.menu_send); // the local pages' 发送
        }
        return menu;
    }

    public static synchronized boolean isAnimating(int position) {
        return animating.contains(position);
    }

    /** Opens the menu of the row at showPosition and closes the one at hidePosition (-1: none). */
    public static void animate(final int showPosition, final int hidePosition, final ListView listView,
            final AnimationListener listener) {
        synchronized (QuickMenuHelper.class) {
            animating.add(showPosition);
            animating.add(hidePosition);
        }
        Runnable end = new Runnable() {
            @Override
            public void run() {
                synchronized (QuickMenuHelper.class) {
                    animating.remove(showPosition);
                    animating.remove(hidePosition);
                }
                if (listView != null) {
                    listView.invalidateViews(); // the rows bound while moving show their menu state now
                }
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
            }
        };
        if (listView != null) {
            listView.postDelayed(end, DURATION_MS);
        } else {
            end.run();
        }
    }

    public static void animate(int showPosition, int hidePosition, ListView listView) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void animateHideMenu(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void animateMenu(int showPosition, int hidePosition, ListView listView, boolean flag0, boolean flag1, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void animateMenuHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void animateQuickMenu(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void animateQuickMenu(int showPosition, int hidePosition, ListView listView, boolean flag0, boolean flag1, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void animateQuickMenuWithHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void animateWithHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void animateWithListener(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void collapse(int showPosition, int hidePosition, ListView listView) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void collapseQuickMenu(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void expand(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void prepareMenuHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void setExpandHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void setQuickMenuHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void startMenuAnimation(int showPosition, int hidePosition, ListView listView) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void switchQuickMenu(int showPosition, int hidePosition, ListView listView) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void switchQuickMenuWithHeight(int showPosition, int hidePosition, ListView listView, float height) {
        animate(showPosition, hidePosition, listView, null);
    }

    public static void switchQuickMenuWithListener(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void toggleMenu(int showPosition, int hidePosition, ListView listView, boolean flag0, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    public static void toggleQuickMenu(int showPosition, int hidePosition, ListView listView, AnimationListener listener) {
        animate(showPosition, hidePosition, listView, listener);
    }

    /**
     * The quick menu of a song of the user's own playlist, by the ids that the playlist pages
     * switch on: play next, favourite, add to a list, share, download, delete, K歌. The search's local
     * rows add their own items to it.
     */
    public static Menu createLocalMenu(DelegateFragment fragment) {
        Menu menu = newMenu(fragment.getContext());
        // the search page's handler (NetSearchListDelegate) switches on its own ids; 收藏 is its local-song collect case
        int[] ids = fragment instanceof SearchMainFragment ? new int[] {R.id.track_list_menu_play_next,
                R.id.single_ringtone_set_download, R.id.track_list_menu_add_to_playlist, R.id.track_list_menu_share,
                R.id.track_list_menu_download, R.id.track_list_menu_delete_song}
                : new int[] {R.id.net_song_menu_play_next, R.id.net_song_menu_favorite, R.id.net_song_menu_add_to_list, R.id.net_song_menu_share, R.id.net_song_menu_download, R.id.popup_delete_fanxing};
        menu.add(Menu.NONE, ids[0], 1, R.string.menu_play_next);
        menu.add(Menu.NONE, ids[1], 2, R.string.menu_collect);
        menu.add(Menu.NONE, ids[2], 3, R.string.menu_add_to_playlist);
        menu.add(Menu.NONE, ids[3], 4, R.string.menu_share);
        menu.add(Menu.NONE, ids[4], 5, R.string.menu_download);
        menu.add(Menu.NONE, ids[5], 6, R.string.menu_delete);
        menu.add(Menu.NONE, R.id.single_ringtone_set, 7, R.string.ktv_entry);
        return menu;
    }

    /** The quick menu of a song from the net: play next, add to a list, download, share, MV, ringtone, K歌. */
    public static Menu getSongMenu(DelegateFragment fragment) {
        Menu menu = newMenu(fragment.getContext());
        menu.add(Menu.NONE, R.id.track_list_menu_play_next, 1, R.string.menu_play_next);
        menu.add(Menu.NONE, R.id.track_list_menu_add_to_playlist, 2, R.string.menu_add_to_playlist);
        menu.add(Menu.NONE, R.id.track_list_menu_download, 3, R.string.menu_download);
        menu.add(Menu.NONE, R.id.track_list_menu_share, 4, R.string.menu_share);
        menu.add(Menu.NONE, R.id.go_to_mv_action, 5, R.string.menu_mv);
        menu.add(Menu.NONE, R.id.single_ringtone_set, 6, R.string.menu_set_ringtone);
        menu.add(Menu.NONE, R.id.download_to_mycacc_action, 7, R.string.ktv_entry);
        return menu;
    }

    /**
     * The quick menu of a song of a net playlist, by the ids that the playlist pages switch on:
     * play next, favourite, add to a list, share, download, ringtone, transfer, MV, comments (on the page that
     * handles them), K歌.
     */
    public static Menu createNetMenu(DelegateFragment fragment) {
        Menu menu = newMenu(fragment.getContext());
        menu.add(Menu.NONE, R.id.net_song_menu_play_next, 1, R.string.menu_play_next);
        menu.add(Menu.NONE, R.id.net_song_menu_favorite, 2, R.string.menu_collect);
        menu.add(Menu.NONE, R.id.net_song_menu_add_to_list, 3, R.string.menu_add_to_playlist);
        menu.add(Menu.NONE, R.id.net_song_menu_share, 4, R.string.menu_share);
        menu.add(Menu.NONE, R.id.net_song_menu_download, 5, R.string.menu_download);
        menu.add(Menu.NONE, R.id.net_song_menu_ringtone, 6, R.string.menu_set_ringtone);
        menu.add(Menu.NONE, R.id.search_menu_info, 7, R.string.menu_undertake);
        menu.add(Menu.NONE, R.id.net_song_menu_mv, 8, R.string.menu_mv);
        if (fragment instanceof MyCloudMusicListFragment) { // the one page of this menu with a case for 评论
            menu.add(Menu.NONE, R.id.search_menu_singer, 9, R.string.playlist_grid_menu_comment);
        }
        menu.add(Menu.NONE, R.id.single_ringtone_set, 10, R.string.ktv_entry);
        return menu;
    }

    /** The quick menu of a song on the phone: play next, add to a list, share, send, delete. */
    public static Menu getLocalSongMenu(DelegateFragment fragment) {
        Menu menu = newMenu(fragment.getContext());
        menu.add(Menu.NONE, R.id.track_list_menu_play_next, 1, R.string.menu_play_next);
        menu.add(Menu.NONE, R.id.track_list_menu_add_to_playlist, 2, R.string.menu_add_to_playlist);
        menu.add(Menu.NONE, R.id.track_list_menu_share, 3, R.string.menu_share);
        menu.add(Menu.NONE, R.id.track_list_menu_send, 4, R.string.menu_send);
        menu.add(Menu.NONE, R.id.track_list_menu_delete_song, 5, R.string.menu_delete);
        return menu;
    }

    private static Menu newMenu(Context context) {
        return new PopupMenu(context, new View(context)).getMenu();
    }

    /** The quick menu of a song found by its lyrics: play next, add to a list, share, collect, download. */
    public static Menu createSongMenu(DelegateFragment fragment) {
        Menu menu = newMenu(fragment.getContext());
        menu.add(Menu.NONE, R.id.song_menu_play_next, 1, R.string.menu_play_next);
        menu.add(Menu.NONE, R.id.song_menu_add_list, 2, R.string.menu_add_to_playlist);
        menu.add(Menu.NONE, R.id.song_menu_share, 3, R.string.menu_share);
        menu.add(Menu.NONE, R.id.song_menu_collect_song, 4, R.string.menu_collect);
        menu.add(Menu.NONE, R.id.song_menu_cloud_download, 5, R.string.menu_download);
        return menu;
    }

    /** The menu of a long press on such a song: the same choices. */
    public static Menu createMoreMenu(DelegateFragment fragment) {
        return createSongMenu(fragment);
    }
}
