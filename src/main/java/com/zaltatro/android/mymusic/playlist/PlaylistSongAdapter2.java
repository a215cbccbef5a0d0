/*
 * Renders playlist songs as list rows, each with a playing highlight, an add-to-queue button, an
 * MV button, an edit-mode checkbox and an expandable quick-menu grid. The grid items come from one
 * shared Menu, which toggleQuickMenu rebuilds for the tapped row while recording the open row in
 * quickMenuPosition and quickMenuShown. getView reads that state on each bind to size and show the
 * grid, and onItemClick and hideQuickMenu close it. Add clicks queue songs in pendingSongs, and
 * pendingHandler inserts them into playback once the add animation ends.
 */
package com.zaltatro.android.mymusic.playlist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.adapter.QuickMenuAdapter;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.SongAnimHelper.AnimEndCallback;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGFileForUI;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSongAdapter2 extends AbstractKGAdapter<KGFileForUI>
        implements AdapterView.OnItemClickListener  {
    
    /**
     * 歌曲列表的布局解析器
     */
    public LayoutInflater inflater;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 弹出菜单
     */
    private Menu menu;
    /**
     * 弹出菜单点击事件的响应
     */
    private MenuItemClickListener menuListener;
    /**
     * Feeds the grid in every row; all rows share it, so setMenu in toggleQuickMenu changes the
     * items any open grid shows.
     */
    private QuickMenuAdapter menuAdapter;
    /**
     * -1 until the first getView, which then takes the parent's measured width once; later width
     * changes are not picked up.
     */
    private int itemWidth = -1;
    /**
     * Height of one grid row from resources; the grid is this tall for up to five menu items and
     * twice as tall above that.
     */
    private float rowHeight;
    /**
     * quickMenuShown and quickMenuPosition together name the row whose grid is open; the position
     * keeps its last value after the menu closes, so both have to be checked.
     */
    private boolean quickMenuShown = false;
    /**
     * Holds the position of the most recently bound row.
     */
    private int lastPosition = -1;
    private int playingIndex;
    private int quickMenuPosition = -1;
    public boolean hideAction = false;
    private boolean showAction = true;
    private DelegateFragment fragment;
    /**
     * Song marked by setMarkedSong; getView hides the playing indicator on the row whose hash and
     * extension both equal these values.
     */
    private String hash = "";
    private String extension = "";

    public PlaylistSongAdapter2(DelegateFragment mFrag, List<KGFileForUI> mAudios,
            final View.OnClickListener mSelectClickListener,
            final View.OnClickListener mToggleMenuButtonClickListener,
            MenuItemClickListener menulistener, Menu leftMenu) {
        context = mFrag.getActivity();
        this.fragment = mFrag;
        
        setData(mAudios);
        
        // 计算“正在播放”标记
        if (mAudios != null && mAudios.size() > 0
                && !PlaybackServiceUtil.isNetPlay()) {
            int size = mAudios.size();
            for (int i = 0; i < size; i++) {
                boolean isPlaying = PlaybackServiceUtil.comparePlaySongAndInputSong(mAudios.get(i));
                if (isPlaying) {
                    playingIndex = i;
                    break;
                }
            }

        } else {
            // 如果正在播放的是网络歌曲，不显示正在播放标识
            playingIndex = 0;
        }
        
        inflater = mFrag.getLayoutInflater(null);

        menuAdapter = new QuickMenuAdapter(context);
        menuListener = menulistener;
        menu = leftMenu;
        rowHeight = context.getResources().getDimension(
                R.dimen.mymusic_local_music_quick_menu_height);
    }
    

    @Override
    public int getCount() {
        // Returns 0 for a null list, while getFileIds, getFileCount and getPositions need a
        // non-null list.
        return mDatas != null ? mDatas.size() : 0;
    }

    public KGFileForUI getFile(final int position) {
        // Returns null instead of throwing for positions outside the list, such as -1 or
        // getCount().
        return (position >= 0 && position < getCount()) ? mDatas.get(position) : null;
    }

    @Override
    public KGFileForUI getItem(final int position) {
        return getFile(position);
    }


    @Override
    public long getItemId(final int position) {
        // Uses -1 as the id for positions outside the list.
        return (position >= 0 && position < getCount()) ? mDatas.get(position)
                .getFileId() : -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(final int position) {
        return true;
    }

    static class ViewHolder {
        ImageView addPlayButton;
        ImageView playingIndicator;
        TextView titleView;
        ImageView menuButton;
        GridView menuGrid;
        ImageView loadingIndicator;
        ImageView mvButton;
        CheckBox checkBox;
    }
    
    private View.OnClickListener quickMenuClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The position comes from the tag that getView writes on the menu button at each bind,
            // so a recycled row reports its current position.
            Integer pos = (Integer) v.getTag();
            int tmpPos = pos;
            toggleQuickMenu(tmpPos);
            BackgroundServiceUtil.trace(new TraceTask(PlaylistSongAdapter2.this.context, EasyTraceEvent.QUICK_MENU_CLICK.withSourceType(9)));
        }
    };
    
    /**
     * Positions and songs from add clicks whose animation has not finished; both lists are filled
     * together and cleared together by pendingHandler.
     */
    private List<Integer> pendingPositions = new ArrayList<Integer>();
    private List<KGFileForUI> pendingSongs = new ArrayList<KGFileForUI>();
    
    private View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the position from the add button's R.id.tag, set in getView, and captures the
            // song object right away.
            Integer pos = (Integer)v.getTag(R.id.tag);
            pendingPositions.add(pos);
            pendingSongs.add(mDatas.get(pos));
            BackgroundServiceUtil.trace(new TraceTask(PlaylistSongAdapter2.this.context, EasyTraceEvent.ADD_TO_PLAY_CLICK.withSourceType(9)));
            SongAnimHelper.playAddAnimation(context, v, new AnimEndCallback() {

                @Override
                public void onAnimationEnd() {
                    // Message 1 asks the handler to flush every pending song, not only the song
                    // from this click.
                    pendingHandler.sendEmptyMessage(1);
                }
            });
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter. If several clicks are pending when the first animation ends, that message
     * inserts all of them in click order and clears the lists; later messages then find nothing to
     * insert.
     */
    private Handler pendingHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    for (KGFileForUI song : pendingSongs) {
                        // Songs were captured at click time, so later list changes do not affect
                        // which song is inserted.
                        PlaybackServiceUtil.insertPlay(context, song,
                                false, fragment.getPagePath());
                    }
                    pendingSongs.clear();
                    pendingPositions.clear();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Removing before adding keeps at most one play item in the menu however often a row is
     * toggled; isShow false only removes it.
     */
    private void toggleFirstMenuItem(boolean isShow) {
        if (isShow) {
            if (menu.findItem(R.id.play_gridmenu) != null) {
                menu.removeItem(R.id.play_gridmenu);
            }
            menu.add(0, R.id.play_gridmenu,
                        0, R.string.playlist_grid_menu_play)
                        .setIcon(R.drawable.playlist_grid_menu_play);
        } else {
            if (menu.findItem(R.id.play_gridmenu) != null) {
                menu.removeItem(R.id.play_gridmenu);
            }
        }
    }

    /**
     * Adds the comment item after removing any earlier copy, so it exists at most once; isShow
     * false only removes it.
     */
    private void toggleSecondMenuItem(boolean isShow) {
        if (isShow) {
            if (menu.findItem(R.id.comment_gridmenu) != null) {
                menu.removeItem(R.id.comment_gridmenu);
            }
            menu.add(0, R.id.comment_gridmenu,
                    0,
                    R.string.playlist_grid_menu_comment)
                    .setIcon(R.drawable.playlist_grid_menu_comment);
        } else {
            if (menu.findItem(R.id.comment_gridmenu) != null) {
                menu.removeItem(R.id.comment_gridmenu);
            }
        }
    }

    /**
     * Same remove-then-add pattern for the delete item, so repeated toggles never duplicate it.
     */
    private void toggleThirdMenuItem(boolean isShow) {
        if (isShow) {
            if (menu.findItem(R.id.delete_gridmenu) != null) {
                menu.removeItem(R.id.delete_gridmenu);
            }
            menu.add(0, R.id.delete_gridmenu,
                    0,
                    R.string.playlist_grid_menu_delete)
                    .setIcon(R.drawable.playlist_grid_menu_delete);
        } else {
            if (menu.findItem(R.id.delete_gridmenu) != null) {
                menu.removeItem(R.id.delete_gridmenu);
            }
        }
    }

    public long[] getFileIds() {
        // Ids follow list order; e.g. files with ids 11, 4 and 7 give [11, 4, 7].
        long[] ids = new long[mDatas.size()];
        for (int i = 0; i < mDatas.size(); i++) {
            ids[i] = mDatas.get(i).getFileId();
        }
        return ids;
    }

    public int getFileCount() {
        return mDatas.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder cache;

        if (convertView == null) {
            // Listeners are attached once per inflated view because they find their row through
            // view tags refreshed on every bind rather than by capturing a position.
            convertView = inflater.inflate(
                    R.layout.playlist_song_item_view2_global, null);
            cache = new ViewHolder();
            cache.playingIndicator = (ImageView) (convertView
                    .findViewById(R.id.bg_player_item));
            cache.addPlayButton = (ImageView) (convertView
                    .findViewById(R.id.playing_image));
            cache.addPlayButton.setOnClickListener(addClickListener);
            cache.titleView = (TextView) (convertView.findViewById(R.id.title));
            cache.menuButton = (ImageView) (convertView.findViewById(R.id.menu_button));
            cache.menuButton.setOnClickListener(quickMenuClickListener);

            cache.menuGrid = (GridView) (convertView.findViewById(R.id.gridview));
            cache.menuGrid.setOnItemClickListener(this);
            cache.menuGrid.setAdapter(menuAdapter);
            cache.loadingIndicator = (ImageView) (convertView.findViewById(R.id.motionloadInd));
            cache.mvButton = (ImageView) (convertView.findViewById(R.id.mv_image));
            cache.checkBox = (CheckBox) (convertView.findViewById(R.id.checkbox));
            convertView.findViewById(R.id.mv_image).setVisibility(View.GONE);
            convertView.setTag(cache);
        } else {
            cache = (ViewHolder) convertView.getTag();
        }
        // Reapplied on every bind so recycled rows follow the current skin.
        cache.menuGrid.setBackgroundResource(SkinManager.getInstance().getQuickMenuBackground());
        
        if (itemWidth == -1) {
            itemWidth = parent.getMeasuredWidth();
        }
        // Read straight from mDatas, so the position has to be inside the list.
        final KGFileForUI audio = mDatas
                .get(position);
        if (audio != null) {
            View v = convertView.findViewById(R.id.mymusic_list_item_relative);
            // The whole row background switches between the playing color and the normal color by
            // comparing the row's song with the current playback song.
            boolean b = PlaybackServiceUtil.comparePlaySongAndInputSong(audio);
            if (b) {
                v.setBackgroundColor(context.getResources().getColor(
                        R.color.playlist_color_item_playing_bg));
            } else {
                v.setBackgroundColor(context.getResources().getColor(
                        R.color.playlist_color_item_normal_bg));
            }
            // clearAnimation runs in both branches so a recycled indicator never keeps a running
            // animation; loading rows show a static drawable.
            if (audio.isLoading()) {
                cache.loadingIndicator.clearAnimation();
                cache.loadingIndicator.setBackgroundResource(R.drawable.listitem_loading_png_bg);
                cache.loadingIndicator.setVisibility(View.VISIBLE);
            } else {
                cache.loadingIndicator.clearAnimation();
                cache.loadingIndicator.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the button's space, so titles line up whether or
            // not a song has an MV.
            if (audio.getKgMusic() == null
                    || TextUtils.isEmpty(audio.getKgMusic().getMvHash())) {
                cache.mvButton.setVisibility(View.INVISIBLE);
            } else {
                cache.mvButton.setVisibility(View.VISIBLE);
            }
            // A new listener on each bind captures this row's audio, unlike the tag-based
            // listeners set at inflation.
            cache.mvButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        BackgroundServiceUtil.trace(new TraceTask(PlaylistSongAdapter2.this.context, EasyTraceEvent.MV_CLICK.withSourceType(9)));
                        MvPlaybackHelper mvOperator = new MvPlaybackHelper(fragment);
                        String mvSourceTitle = fragment.getIdentifier();
                        // An identifier equal to the literal unknown-source label is passed on as
                        // an empty title.
                        if (!TextUtils.isEmpty(mvSourceTitle)
                                && mvSourceTitle.equals("未知来源")) {
                            mvSourceTitle = "";
                        }
                        KGFileForUI file = audio;
                        if (file != null) {
                            // The MV hash is read again from the database by song hash; a missing
                            // record falls back to the row's own song data.
                            KGMusic kgMusic = KGMusicDao
                                    .getKGMusicByMusicHash(file.getHash());
                            if (kgMusic == null) {
                                kgMusic = file.getKgMusic();
                            }
                            // Plays a one-item MV list starting at index 0, with the thumbnail URL
                            // derived from the MV hash.
                            ArrayList<MV> mvlist = new ArrayList<MV>();
                            MV mv = new MV(fragment.getSourcePath());
                            mv.setTrackName(file.getTrackName());
                            mv.setSingerName(file.getSingerName());
                            mv.setMvHash(kgMusic.getMvHash());
                            String imgPath = MvPlaybackHelper.buildMvThumbUrl(mv.getMvHash());
                            mv.setImageUrl(imgPath);
                            mvlist.add(mv);
                            mvOperator.playMvListFromList(mvlist,
                                    fragment.getSourcePath(), 0, mvSourceTitle,
                                    2);
                        }
                    } catch (Exception e) {
                        // Any exception while building or starting MV playback is caught and
                        // printed, so the click handler returns normally.
                        e.printStackTrace();
                    }
                }
            });

            cache.titleView.setText(audio.getShowName());
            int defaultColor = SkinManager.getTextColor();
            cache.titleView.setTextColor(defaultColor);
            // This tag carries the position that quickMenuClickListener toggles.
            cache.menuButton.setTag(position);
            String name = audio.getDisplayNameWithExt() ;
            String ext = audio.getExtName();
            if (TextUtils.isEmpty(ext)) {
                if (!TextUtils.isEmpty(name) && name.indexOf(".") != -1) {
                    int extIndex = name.lastIndexOf(".") + 1;
                    ext = name.substring(extIndex);
                }
            }

            cache.menuButton.setVisibility(hideAction ? View.GONE : View.VISIBLE);
            cache.menuButton.setVisibility(showAction == true ? View.VISIBLE : View.GONE);
            // 扩展名和 Hash 都与标记的歌曲相同时，隐藏该项的播放标识
            if (extension.equals(audio.getExtName())
                    && hash.equals(audio.getHash())) {
                cache.playingIndicator.setVisibility(View.INVISIBLE);
                // Otherwise the indicator follows the song currently playing.
            } else if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio)) {
                cache.playingIndicator.setVisibility(View.VISIBLE);
            } else {
                cache.playingIndicator.setVisibility(View.INVISIBLE);
            }

            // The add button stores its position under the R.id.tag key, which addClickListener
            // reads.
            cache.addPlayButton.setTag(R.id.tag, position);
            // 显示快捷菜单
            if (quickMenuPosition == position && quickMenuShown) {
                // Only the open row resizes its grid. More than five items give five columns and
                // two row heights, so seven items make a 5-column, 2-row grid; three items give
                // three columns in one row.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) cache.menuGrid
                        .getLayoutParams();
                // 可以显示两行
                if (menu.size() > 5) {
                    cache.menuGrid.setNumColumns(5);
                    linearParams.height = (int) (2 * rowHeight);
                } else {
                    cache.menuGrid.setNumColumns(menu.size());
                    linearParams.height = (int) (rowHeight);
                }
                cache.menuGrid.setLayoutParams(linearParams);
                if (menuAdapter != null) {
                    menuAdapter.notifyDataSetChanged();
                }
                // While QuickMenuHelper animates this position, visibility and the arrow icon are
                // left alone so a rebind does not cut the animation short; the closing branch
                // below follows the same rule.
                if (!QuickMenuHelper.isAnimating(position)) {
                    cache.menuGrid.setVisibility(View.VISIBLE);
                    cache.menuButton.setImageResource(R.drawable.quick_menu_up);
                }

            } else if (!QuickMenuHelper.isAnimating(position)) {
                cache.menuGrid.setVisibility(View.GONE);
                cache.menuButton.setImageResource(R.drawable.quick_menu_down);
            }
            lastPosition = position;

            // Edit mode swaps the add and MV buttons for the checkbox, which takes its checked
            // state from the shared edit selection by position. Leaving edit mode restores the add
            // button and shows the MV button only when the song has an MV hash.
            if (fragment.getEditModeDelegate().isEditMode()) {
                cache.addPlayButton.setVisibility(View.GONE);
                cache.mvButton.setVisibility(View.INVISIBLE);
                ((View) cache.checkBox.getParent()).setVisibility(View.VISIBLE);
                cache.checkBox.setChecked(ForeAppWrapper.isEditItemSelected(position));
                cache.checkBox.setTag(position);
            } else {
                cache.addPlayButton.setVisibility(View.VISIBLE);
                if (audio.getKgMusic() != null
                        && !TextUtils.isEmpty(audio.getKgMusic().getMvHash())) {
                    cache.mvButton.setVisibility(View.VISIBLE);
                }
                ((View) cache.checkBox.getParent()).setVisibility(View.GONE);
            }
            
            // This last assignment sets the final menu button visibility: invisible in edit mode,
            // otherwise gone when hideAction is set or showAction is cleared.
            if (fragment.getEditModeDelegate().isInEditMode()) {
                cache.menuButton.setVisibility(View.INVISIBLE);
            } else {
                cache.menuButton.setVisibility(hideAction || !showAction ? View.GONE : View.VISIBLE);
            }
            
        }
        return convertView;
    }
    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position here is the item's index in the grid and is mapped to a MenuItem, while
        // quickMenuPosition tells the listener which song row the item belongs to.
        if (menuListener != null && menuAdapter != null) {
            
            MenuItem item = (MenuItem) menuAdapter.getItem(position);
            menuListener.onMenuItemClick(item, quickMenuPosition, view);
            
        }
        // Closes the grid without an animation call; the rebind then hides it unless that row is
        // still animating.
        quickMenuShown = false;
        notifyDataSetChanged();

    }

    public void toggleMenu(final int position) {
        toggleQuickMenu(position);
    }
    
    /**
     * Acts only on positions inside the list and only when the menu has at least one item;
     * otherwise the state stays unchanged.
     */
    public void toggleQuickMenu(int tmpPos) {
        boolean canPlay = true;
        if (tmpPos >= 0 && tmpPos < mDatas.size()) {
            // Remembers the row whose grid is open now, or -1, so the animation can close that
            // grid while opening another.
            int curShowingQuickMenuPos = -1;
            if (quickMenuShown) {
                curShowingQuickMenuPos = quickMenuPosition;
            }
            if (menu != null && menu.size() >= 1) {
                // The play item is always added; the comment item appears only when the song has a
                // positive comment id, and the delete item follows file.isLoading().
                toggleFirstMenuItem(canPlay);
                if (tmpPos != -1) {
                    KGFileForUI file = getFile(tmpPos);
                    if (file != null) {
                        KGMusic kgsong = file.getKgMusic();
                        if (kgsong != null) {
                            kgsong.setFromType(4);
                            toggleSecondMenuItem(kgsong.getCommentId() > 0);
                        } else {
                            toggleSecondMenuItem(false);
                        }
                        toggleThirdMenuItem(file.isLoading());
                    }
                }

                menuAdapter.setMenu(menu);

                // Tapping the open row closes it, and tapping any other row opens that row. E.g.
                // with row 3 open, tapping 3 sets shown to false, while tapping 5 opens 5 and
                // passes 3 as the row to close.
                if (quickMenuPosition == tmpPos) {
                    quickMenuShown = quickMenuShown ? false : true;
                } else {
                    quickMenuShown = true;
                }
                quickMenuPosition = tmpPos;
                
                
                // Animates inside the search results list while a search is active, otherwise
                // inside the main list.
                ListView listView = fragment.getListDelegate().getListView();
                if (fragment.getSearchDelegate() != null && fragment.getSearchDelegate().isSearching()) {
                    listView = fragment.getSearchDelegate().getSearchListView();
                }

                // For more than five items, the helper also gets the two-row height.
                if (menu.size() > 5) {
                    QuickMenuHelper.animateWithHeight(
                            quickMenuShown ? quickMenuPosition : -1,
                            curShowingQuickMenuPos, listView,
                            2 * rowHeight);
                }
                QuickMenuHelper.animate(quickMenuShown ? quickMenuPosition : -1,
                        curShowingQuickMenuPos, listView);
                // Rebinds so getView applies the new open row and grid size.
                notifyDataSetChanged();
            }
        }
    }

    public void hideQuickMenu(QuickMenuHelper.AnimationListener animationListener) {

        // Animates only when a grid is open; the state is reset and the list rebound every time,
        // so calling this with nothing open just rebinds.
        if (quickMenuShown && quickMenuPosition >= 0) {
            
            ListView listView = fragment.getListDelegate().getListView();
            if (fragment.getSearchDelegate() != null && fragment.getSearchDelegate().isSearching()) {
                listView = fragment.getSearchDelegate().getSearchListView();
            }
            
            QuickMenuHelper.animateWithListener(
                    -1, quickMenuPosition, listView, animationListener);
        }
        quickMenuShown = false;
        notifyDataSetChanged();
    }

    /**
     * Only stores the values; getView applies them at the next bind.
     */
    public void setMarkedSong(String Hash, String Ext) {
        hash = Hash;
        extension = Ext;
    }

    public void collapseQuickMenu(QuickMenuHelper.AnimationListener animationListener) {
        hideQuickMenu(animationListener);
    }
    
    public int[] getPositions() {
        // Returns 0 to n-1 in order, e.g. [0, 1, 2] for three songs.
        int[] idx = new int[mDatas.size()];
        for (int i = 0; i < mDatas.size(); i++) {
            idx[i] = i;
        }
        return idx;
    }
    
    public KGFileForUI[] getFiles() {
        // Copies the list into a new array and returns an empty array instead of null when there
        // is no list.
        KGFileForUI[] list = null;
        if (mDatas == null) {
            list = new KGFileForUI[0];
        } else {
            list = new KGFileForUI[mDatas.size()];
            for (int i = 0; i < mDatas.size(); i++) {
                list[i] = mDatas.get(i);
            }
        }
        return list;
    }

}
