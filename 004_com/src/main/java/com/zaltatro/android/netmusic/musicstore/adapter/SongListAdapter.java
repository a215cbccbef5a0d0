/*
 * Binds song rows for a ListView, each with a cover, a title and a quick-menu button that opens an
 * inline grid of menu actions under at most one row at a time. A tap on the menu button goes
 * through a debounced listener to toggleMenu. toggleMenu updates expandedPosition, starts
 * QuickMenuHelper's row animation and ListExpandHelper's list-height animation, then calls
 * notifyDataSetChanged so getSongView shows or hides each grid. Every row shares one Menu and one
 * MenuGridAdapter, and the expanded row refills that menu from its song's fee info when it is
 * bound. Choosing a menu action first collapses the row, and the action reaches MenuActionListener
 * only after the collapse animation ends.
 */
package com.zaltatro.android.netmusic.musicstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.netmusic.musicstore.ListExpandHelper;
import com.zaltatro.android.netmusic.musicstore.MusicStoreData;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.framework.musicfees.MusicFeesUtils;

import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<MusicStoreData.SongItem> songs;
    private ListView listView;

    private ImageLoader imageLoader;

    private Menu menu;
    private com.zaltatro.android.common.adapter.MenuGridAdapter menuAdapter;
    private MenuActionListener listener;
    /**
     * Index of the row whose menu grid is open, or -1 when none is; toggleMenu and collapseMenu
     * keep it to one row at most.
     */
    private int expandedPosition = -1;
    /**
     * Time of the last accepted menu-button click; itemClickListener uses it to ignore clicks
     * within 500 ms.
     */
    private long lastClickTime;

    private class SongViewHolder {
        public NetworkImageView cover;
        public TextView title;
        public TextView subtitle;
        public GridView menuGrid;
        public ImageView moreIcon;
        public ImageView playIcon;
        public ImageView menuButton;
        public View menuContainer;
        public ImageView downloadIcon;

        /**
         * Hides the subtitle and the play, more and download icons on every row, wires the menu
         * button, and points the grid at the adapter's single shared menuAdapter. Storing the
         * holder as the view's tag is what lets getSongView recognise a recycled row.
         */
        public SongViewHolder(View parentView) {
            cover = (NetworkImageView) parentView.findViewById(R.id.search_item_icon);
            title = (TextView) parentView.findViewById(R.id.search_item_title);
            title.setGravity(Gravity.CENTER_VERTICAL);
            subtitle = (TextView) parentView.findViewById(R.id.search_item_subtitle);
            subtitle.setVisibility(View.GONE);

            playIcon = (ImageView) parentView.findViewById(R.id.search_item_is_playing_icon);
            playIcon.setVisibility(View.GONE);
            moreIcon = (ImageView) parentView.findViewById(R.id.search_more_icon);
            moreIcon.setVisibility(View.GONE);
            downloadIcon = (ImageView) parentView.findViewById(R.id.dl_more_icon);
            downloadIcon.setVisibility(View.GONE);

            menuButton = (ImageView) parentView.findViewById(R.id.up_menu_button);
            menuButton.setOnClickListener(itemClickListener);
            menuContainer = parentView.findViewById(R.id.menu_container);
            menuGrid = (GridView) parentView.findViewById(R.id.menu_grid);
            menuGrid.setAdapter(menuAdapter);
            parentView.setTag(this);
        }
    }

    public interface MenuActionListener {
        public void onMenuAction(MenuItem item, int position, View popAnchor);
    }

    /**
     * The menu starts as QuickMenuHelper's full menu and is replaced per song only when a row is
     * bound expanded.
     */
    public SongListAdapter(Context context, ArrayList<MusicStoreData.SongItem> songs, ListView listView, ImageLoader imager, MenuActionListener listener) {
        this.songs = songs;
        this.context = context;
        this.listView = listView;
        this.imageLoader = imager;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.menu = QuickMenuHelper.createMenu(context);
        this.menuAdapter = new com.zaltatro.android.common.adapter.MenuGridAdapter(context, menu);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSongView(position, convertView, parent);
    }

    /**
     * A convertView is reused only when its tag is a SongViewHolder; any other view, or none, gets
     * a newly inflated row and holder. The menu button's tag holds the position so the shared
     * click listener knows which row to toggle.
     */
    private View getSongView(final int position, View convertView, ViewGroup parent) {
        SongViewHolder songHolder = null;
        if (convertView != null) {
            Object tagObject = convertView.getTag();
            if (tagObject instanceof SongViewHolder) {
                songHolder = (SongViewHolder) convertView.getTag();
            }
        }
        if (songHolder == null) {
            convertView = inflater.inflate(2130904452, null);
            songHolder = new SongViewHolder(convertView);
        }
        final MusicStoreData.SongItem song = (MusicStoreData.SongItem) getItem(position);
        if (song != null) {
            String url = null;
            // A non-empty URL is rewritten by NetworkUtils.getSizedImageUrl before loading; an
            // empty one becomes null, so a recycled row does not keep its earlier URL.
            if (TextUtils.isEmpty(song.imageUrl)) {
                url = null;
            } else {
                url = NetworkUtils.getSizedImageUrl(context, song.imageUrl, 1, false);
            }
            // If loading the cover throws OutOfMemoryError, the error is swallowed and the row is
            // still bound with its title and menu state.
            try {
                songHolder.cover.setDefaultImageResId(2130840322);
                songHolder.cover.setImageUrl(url, imageLoader);
            } catch (OutOfMemoryError e) {
                // no op
            }
            songHolder.title.setText(song.songName);
            songHolder.menuButton.setOnClickListener(itemClickListener);
            songHolder.menuButton.setTag(Integer.valueOf(position));

            // Only the expanded row gets the skinned grid background, an item-click handler and a
            // refilled menu; every other row just hides its grid.
            if (expandedPosition == position) {
                songHolder.menuGrid.setBackgroundResource(SkinManager.getInstance().getQuickMenuBackgroundResId());
                songHolder.menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int menuPosition, long id) {
                        if (SongListAdapter.this.listener != null && SongListAdapter.this.menuAdapter != null) {
                            final MenuItem item = (MenuItem) SongListAdapter.this.menuAdapter.getItem(menuPosition);
                            QuickMenuHelper.MenuAnimationListener mQuickMenuAnimationListener = new QuickMenuHelper.MenuAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    SongListAdapter.this.listener.onMenuAction(item, position, view);
                                }

                                @Override
                                public int getItemId() {
                                    return item.getItemId();
                                }
                            };
                            collapseMenu(position, listView, mQuickMenuAnimationListener);
                        }
                    }
                });

                // A fresh menu is filtered for this song's fee info and the result replaces the
                // shared menu, so every filter starts from the full menu.
                menu = MusicFeesUtils.filterMenu(song.feeInfo, QuickMenuHelper.createMenu(context));
                menuAdapter.setMenu(menu);
                // One column per filtered item keeps every action on a single line.
                songHolder.menuGrid.setNumColumns(menu.size());
                menuAdapter.notifyDataSetChanged();

                // While QuickMenuHelper reports this position as animating, the grid's visibility
                // and the button icon are left unchanged.
                if (!QuickMenuHelper.isAnimating(position)) {
                    songHolder.menuGrid.setVisibility(View.VISIBLE);
                    songHolder.menuButton.setImageResource(2130840297);
                }
            } else {
                if (!QuickMenuHelper.isAnimating(position)) {
                    songHolder.menuGrid.setVisibility(View.GONE);
                    songHolder.menuButton.setImageResource(2130840295);
                }
            }
        } else {
            LogUtil.d("BLUE", "in DiscoveryRecAdapter getSongView got null song item");
        }

        return convertView;
    }

    /**
     * Works out from expandedPosition which row to open and which to close. Example: with row 2
     * open, a click on row 5 gives collapsePos 2, expandPos 5 and expandedPosition 5; a second
     * click on row 5 gives collapsePos 5, expandPos -1 and expandedPosition -1. The list-height
     * animation opens only when expandPos is set, and notifyDataSetChanged rebinds rows so
     * getSongView applies the new state.
     */
    private void toggleMenu(int position, ListView listView) {
        if (position < 0 || position > getCount()) {
            return;
        }

        int expandPos = -1;
        int collapsePos = -1;

        if (position != expandedPosition) {
            if (expandedPosition >= 0) {
                collapsePos = expandedPosition;
            }
            expandPos = position;
            expandedPosition = position;
        } else {
            collapsePos = position;
            expandedPosition = -1;
        }

        QuickMenuHelper.startMenuAnimation(expandPos, collapsePos, listView);
        if (expandPos == -1) {
            animateMenu(listView, false, collapsePos, expandPos);
        } else {
            animateMenu(listView, true, collapsePos, expandPos);
        }
        notifyDataSetChanged();
    }

    /**
     * Collapses only the row that is currently expanded, with the caller's listener attached to
     * the animation; for any other position the list is only refreshed.
     */
    private void collapseMenu(int position, ListView listView, QuickMenuHelper.MenuAnimationListener animationListener) {
        if (position == expandedPosition && position >= 0) {
            QuickMenuHelper.startMenuAnimationWithListener(-1, position, listView, animationListener);
            animateMenu(listView, false, position, -1);
            expandedPosition = -1;
        }
        notifyDataSetChanged();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks within 500 ms of the last accepted one are dropped, and only accepted clicks
            // reset lastClickTime, so rapid taps cannot start overlapping toggles.
            if (System.currentTimeMillis() - lastClickTime > 500) {
                // The tag is the Integer set in getSongView; a view with no tag is ignored.
                Integer pos = (Integer) v.getTag();
                if (pos != null) {
                    toggleMenu(pos.intValue(), listView);
                }
                lastClickTime = System.currentTimeMillis();
            }
        }
    };

    /**
     * The item height comes from a dimension resource and is the amount ListExpandHelper adds to
     * or removes from the list's height; the animation runs on the adapter's own listView.
     */
    private void animateMenu(ListView listView, boolean isOpenMenu, int collapsePos, int expandPos) {
        int itemHeight = context.getResources().getDimensionPixelSize(2131297298);
        ListExpandHelper.startExpandAnimation(this.listView, itemHeight, isOpenMenu, collapsePos, expandPos);
    }
}
