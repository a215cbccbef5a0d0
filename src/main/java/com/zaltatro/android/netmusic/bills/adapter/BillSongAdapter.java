/*
 * Binds a list of songs to rows that show rank, name, MV, VIP, download-status and playing
 * indicators, and opens an inline grid of quick-menu actions under one row at a time. The row
 * showing the grid, and whether it holds the left or the right menu, is kept in quickMenuPos,
 * quickMenuShowing and quickMenuSide. The click listeners and toggleQuickMenu change these fields
 * and call notifyDataSetChanged, and getView reads them when it rebinds rows. A tap on a grid cell
 * hides the menu and reports the item to the menu listener once the close animation ends.
 * Download-button taps queue row positions, which the handler inserts into playback after the fly
 * animation finishes.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.ForeAppWrapper;
import com.zaltatro.android.common.adapter.BaseMenuAdapter;
import com.zaltatro.android.common.adapter.QuickMenuAdapter;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.QuickMenuHelper.AnimListener;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.widget.ImageTextView;
import com.zaltatro.android.mv.MvPlaybackHelper;
import com.zaltatro.android.netmusic.NetMusicMenuHelper;
import com.zaltatro.android.netmusic.search.adapter.IconImageSpan;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.player.mv.config.MvSupport;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Rows come from BaseMenuAdapter's item list through getItem. The adapter also serves as the
 * item-click listener of every row's quick-menu grid.
 */
public class BillSongAdapter extends BaseMenuAdapter implements OnItemClickListener {

    /**
     * Chooses which listener the menu button gets when a row is inflated: true gives
     * quickMenuClick, false gives quickMenuClickGuarded.
     */
    private boolean useTagClick = false;
    private boolean quickMenuDisabled = false;

    private boolean isMenuClickable = true;
    /**
     * Hash and extension set by setPlayInfo. A row matching both has its playing icon hidden, but
     * the playback comparison later in getView sets the final visibility.
     */
    private String playHash = "";
    private String playExt = "";
    /**
     * When true, insert-play traces use source type 5 instead of the fragment's source path.
     */
    private boolean useDefaultSource = false;
    private boolean showStatusIcon = true;
    /**
     * Starts as an empty Playlist and is replaced by loadPlaylist. Its status chooses how getView
     * draws the status icon.
     */
    private Playlist playlist = new Playlist();
    /**
     * Set from the constructor. When true, rows show rank numbers, with images for ranks 1 to 3.
     */
    private boolean isTopMenu = false;

    /**
     * Picks the row layout at inflation and gates the VIP icon and the MV source-title rule. The
     * layout choice only affects rows inflated after a change.
     */
    private boolean showRightIcon = true;

    public void setShowRightIcon(boolean isShowRightIcon) {
        this.showRightIcon = isShowRightIcon;
    }

    private Context context;
    /**
     * Positions tapped on the download button that are waiting for the fly animation to end.
     * getView fills this list and the handler drains it.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent at the end of each fly animation. The first message inserts every
            // queued position and clears the list, so a later message from an overlapping
            // animation finds it empty. A position queued twice is inserted twice.
            switch (msg.what) {
                case 1:
                    for (Integer pos : selectedPositions) {
                        KGSong kgsong = getItem(pos);
                        if (useDefaultSource) {
                            BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.INSERT_PLAY.withSourceType(5)));
                        } else {
                            BackgroundServiceUtil.trace(new TraceTask(context,
                                    EasyTraceEvent.INSERT_PLAY.withSource(fragment.getSourcePath())));
                        }
                        PlaybackServiceUtil.insertPlay(context, kgsong, false, fragment.getPagePath());
                    }

                    selectedPositions.clear();
                    break;
            }
        }
    };
    private boolean showSongExpire = false;
    private String sourceTitle = "";
    private GridView gridView;
    /**
     * Menu-button listener. It reads the row index tagged in getView, toggles the right-side menu
     * for that row, then traces the quick-menu event.
     */
    private View.OnClickListener quickMenuClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // 显示快捷菜单的项
            Object obj = v.getTag(R.id.list_item_index);
            if (obj != null && obj instanceof Integer) {
                Integer tmpPos = (Integer) obj;
                toggleQuickMenu(tmpPos.intValue());

                BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.QUICK_MENU.withSource(fragment.getSourcePath())));
            }
        }
    };
    private OnClickListener quickMenuClickGuarded = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // 显示快捷菜单的项
            Object obj = v.getTag(R.id.list_item_index);
            if (obj != null && obj instanceof Integer) {
                Integer tmpPos = (Integer) obj;
                // Negative indices are ignored here, so a button tagged -1 opens nothing.
                // quickMenuClick has no such check.
                if (tmpPos.intValue() <= -1) {
                    return;
                }
                toggleQuickMenu(tmpPos.intValue());

                BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.QUICK_MENU.withSource(fragment.getSourcePath())));
            }
        }
    };
    // 右侧菜单
    private Menu rightMenu;// 右侧菜单的menu
    /**
     * One adapter shared by every row's grid. setMenu swaps its contents between the left and
     * right menus, and quickMenuPos tracks a single row.
     */
    private QuickMenuAdapter menuAdapter;
    private MenuItemClickListener menuListener;// 弹出菜单对话框响应事件

    private boolean quickMenuShowing = false;
    private String quickMenuSide = "left"; // left 在左侧显示快捷菜单，right在右侧显示快速菜单
    private int quickMenuPos = -1; // 显示 快速菜单的行

    /**
     * Height of one grid row, taken from the quick_menu_grid_item_height dimension. The right menu
     * uses twice this height when it wraps to a second row.
     */
    private float itemHeight;
    private Menu leftMenu;

    /**
     * Decoded in the constructor, and decoded again lazily in getView if it is null. It is drawn
     * after the names of songs whose icon type is -1.
     */
    private Bitmap iconBitmap;

    private DelegateFragment fragment;

    /**
     * Title-text listener that opens the left menu under the tapped row, using the row position
     * tagged in getView. A tap on the same row toggles the menu, and a tap on another row opens it
     * there. Unlike toggleQuickMenu, it runs no animation and only refreshes the list.
     */
    private OnClickListener leftMenuClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no left menu, or an empty one, the tap does nothing.
            if (leftMenu == null || leftMenu.size() < 1) {
                return;
            }
            menuAdapter.setMenu(leftMenu);
            gridView.setNumColumns(leftMenu.size());
            gridView.setAdapter(menuAdapter);
            Integer pos = (Integer) v.getTag(R.id.list_item_position);
            int tmpPos = pos;
            if (quickMenuPos == tmpPos) {
                quickMenuShowing = quickMenuShowing ? false : true;
            } else {
                quickMenuShowing = true;
            }
            quickMenuPos = tmpPos;
            quickMenuSide = "left";
            notifyDataSetChanged();
        }
    };

    public BillSongAdapter(DelegateFragment fragment, boolean isTop, OnClickListener onClickListener,
            MenuItemClickListener menulistener, Menu lmenu, Menu rmenu) {
        // The fragment's activity must be an AbsFrameworkActivity, or this cast throws.
        super((AbsFrameworkActivity) fragment.getActivity(), onClickListener);

        menuAdapter = new QuickMenuAdapter(fragment.getActivity());
        this.menuListener = menulistener;
        this.leftMenu = lmenu;
        this.rightMenu = rmenu;

        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.isTopMenu = isTop;

        this.itemHeight = fragment.getActivity().getResources().getDimension(R.dimen.quick_menu_grid_item_height);

        iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_popup);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder cache;
        // Views are looked up once per inflated row and cached in a SongViewHolder set as the
        // row's tag. Recycled rows reuse that holder.
        if (convertView == null) {
            if (showRightIcon)
                convertView = getInflater().inflate(R.layout.music_library_item2, null);
            else
                convertView = getInflater().inflate(R.layout.music_library_item, null);
            cache = new SongViewHolder();
            // 正在播放图标
            cache.playingIcon = (ImageView) convertView.findViewById(R.id.playing_rank_music_img);
            cache.titleText = (ImageTextView) convertView.findViewById(R.id.header_padding_1bit);
            // The title listener is attached only when the current activity index is not 35 and
            // menus are clickable. It is set only at inflation, so later changes do not reach
            // recycled rows.
            if (ForeAppWrapper.sCurrentActivityIndex != 35 && isMenuClickable) {
                cache.titleText.setOnClickListener(leftMenuClickListener);
            }
            cache.nameText = (TextView) convertView.findViewById(R.id.tv_curr_viewpager_title);
            cache.menuButton = (ImageView) convertView.findViewById(R.id.menu_config_text);
            cache.mvButton = (ImageView) convertView.findViewById(R.id.btn_config2);
            cache.vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);
            cache.downloadButton = (ImageView) convertView.findViewById(R.id.btn_download);
            cache.statusIcon = (ImageView) convertView.findViewById(R.id.online_download_icon);

            if (useTagClick)
                cache.menuButton.setOnClickListener(quickMenuClick);
            else
                cache.menuButton.setOnClickListener(quickMenuClickGuarded);

            cache.quickMenuGrid = (GridView) convertView.findViewById(R.id.quick_menu_grid);
            cache.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            cache.expireText = (TextView) convertView.findViewById(R.id.expire_day);
            // The field keeps the grid of the most recently inflated row. toggleQuickMenu and the
            // left listener reconfigure this grid, while getView sets the columns on the row that
            // actually shows the menu.
            gridView = cache.quickMenuGrid;
            gridView.setOnItemClickListener(this);
            gridView.setAdapter(menuAdapter);
            convertView.setTag(cache);
        } else {
            cache = (SongViewHolder) convertView.getTag();
        }
        // A new listener is made on each bind. It reads the position from the button's tag, which
        // is also updated on every bind, so a recycled row queues its current position.
        cache.downloadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view != null) {
                    Integer integer = (Integer) view.getTag(R.id.list_item_position);
                    selectedPositions.add(integer);
                    /**
                     * 小球飞入效果
                     */
                    SongAnimHelper.startFlyAnimation(context, view, new SongAnimHelper.AnimEndCallback() {

                        @Override
                        public void onAnimEnd() {
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
            }
        });
        cache.downloadButton.setTag(R.id.list_item_position, position);
        cache.quickMenuGrid.setBackgroundResource(SkinManager.getInstance().getQuickMenuBgResId());
        cache.titleText.setTextColor(SkinManager.getPrimaryTextColor());
        cache.nameText.setTextColor(SkinManager.getPrimaryTextColor());
        final KGSong song = getItem(position);
        // A null song keeps the primary text color.
        if (song != null && MusicFeesUtils.hasFeeInfo(song.getFeeInfo()) && MusicFeesUtils.isOpsSong(song.getFeeInfo())) {
            cache.nameText.setTextColor(context.getResources().getColor(R.color.skin_ops_song));
        } else {
            cache.nameText.setTextColor(SkinManager.getPrimaryTextColor());
        }

        // Everything below is skipped for a null song, leaving the recycled row's earlier contents
        // in place.
        if (song != null) {
            if (showRightIcon) {
                if (song.isVipSong()) {
                    cache.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    cache.vipIcon.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(song.getMvHash()) && MvSupport.isSupported())
                cache.mvButton.setVisibility(View.VISIBLE);
            else
                cache.mvButton.setVisibility(View.INVISIBLE);

            cache.mvButton.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {

                    if (v != null) {
                        String source = fragment.getSourcePath();
                        String mvSourceTitle = "";
                        if (showRightIcon) {
                            if (!TextUtils.isEmpty(source)) {
                                // The last '/'-separated segment of the source path becomes the MV
                                // title. For 'home/rank/hot' the loop ends with 'hot', and an
                                // empty path leaves the title empty.
                                StringTokenizer token = new StringTokenizer(source, "/");
                                while (token.hasMoreTokens()) {
                                    mvSourceTitle = token.nextToken();
                                }
                            }
                        } else {
                            mvSourceTitle = sourceTitle;
                        }
                        BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.PLAY_MV.withSource(source)));
                        // 播MV
                        MvPlaybackHelper mvOperator = new MvPlaybackHelper(fragment);
                        // Plays the adapter's whole song list as MVs, starting at this row, with
                        // '/MV' appended to the source path.
                        mvOperator
                                .playSongsFromList(getSongList(), source + "/MV", position, mvSourceTitle, 2);
                    }
                }
            });
            if (isEditMode()) {
                cache.menuButton.setVisibility(View.INVISIBLE);
                // In edit mode the background overlay is shown only for songs that are not
                // purchased while fees are enabled.
                if (MusicFeesUtils.isPurchased(song.getFeeInfo())) {
                    convertView.findViewById(R.id.diy_bg).setVisibility(View.GONE);
                } else if (MusicFeesUtils.isFeeEnabled()) {
                    convertView.findViewById(R.id.diy_bg).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.diy_bg).setVisibility(View.GONE);
                }
            } else {
                cache.menuButton.setVisibility(View.VISIBLE);

                convertView.findViewById(R.id.diy_bg).setVisibility(View.GONE);
            }
            cache.playingIcon
                    .setVisibility(PlaybackServiceUtil.comparePlaySongAndInputSong(song) ? View.VISIBLE : View.INVISIBLE);
            if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                convertView.findViewById(R.id.layout_bg).setBackgroundColor(
                        context.getResources().getColor(R.color.skin_custom_list_item_bg_playing));
            } else {
                convertView.findViewById(R.id.layout_bg).setBackgroundColor(
                        context.getResources().getColor(R.color.skin_list_item_bg));
            }

            // The rank is the 1-based position. Position 0 shows the first-place image, positions
            // 1 and 2 show the second and third images, and from position 3 on the number is
            // shown; for example, position 9 shows '10'.
            if (isTopMenu) {
                if ("1".equals(formatPosition(position + 1))) {
                    cache.titleText.setText("");
                    cache.titleText.setImageResource(R.drawable.rank_frist);
                    cache.titleText.setShowImage(true);
                } else if ("2".equals(formatPosition(position + 1))) {
                    cache.titleText.setImageResource(R.drawable.rank_second);
                    cache.titleText.setShowImage(true);
                } else if ("3".equals(formatPosition(position + 1))) {
                    cache.titleText.setImageResource(R.drawable.rank_third);
                    cache.titleText.setShowImage(true);
                } else {
                    cache.titleText.setText(formatPosition(position + 1));
                    cache.titleText.setShowImage(false);
                }
                cache.titleText.setVisibility(View.VISIBLE);
                // On ranked lists using the right-icon layout the MV button is hidden here. In
                // normal mode it is made visible again further down when the song has an MV hash.
                if (showRightIcon)
                    cache.mvButton.setVisibility(View.INVISIBLE);
            } else {
                cache.titleText.setVisibility(View.GONE);
                cache.titleText.setText(formatPosition(position + 1));
            }
            // Read back by leftMenuClickListener to know which row was tapped.
            cache.titleText.setTag(R.id.list_item_position, position);

            String displayName = song.getDisplayName();
            if (TextUtils.isEmpty(displayName)) {
                displayName = song.getName();
            }
            cache.nameText.setText(displayName);

            if (song.getIconType() == -1) {
                if (iconBitmap == null) {
                    iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_popup);
                }
                cache.nameText.append(buildIconSpan(iconBitmap));
            }

            // Read by the quick-menu click listeners as the row to toggle.
            cache.menuButton.setTag(R.id.list_item_index, position);

            if (showSongExpire && song.getExpireStatus() == 1 && song.getExpireTime() != 0 && song.getExpireTime() < System.currentTimeMillis() / 1000) {
                cache.expireText.setVisibility(View.GONE);
            } else {
                cache.expireText.setVisibility(View.GONE);
            }

            // The playback comparison just below overwrites this, so the playing icon finally
            // follows comparePlaySongAndInputSong.
            if (playExt.equals(song.getExtName()) && playHash.equals(song.getHashValue())) {
                cache.playingIcon.setVisibility(View.INVISIBLE);
            }

            if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                cache.playingIcon.setVisibility(View.VISIBLE);
            } else {
                cache.playingIcon.setVisibility(View.INVISIBLE);
            }
            // Only the row at quickMenuPos shows the grid, and only while quickMenuShowing is set.
            if (quickMenuPos == position && quickMenuShowing) {
                if (quickMenuSide.equals("left")) {
                    cache.quickMenuGrid.setNumColumns(leftMenu.size());
                } else {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) cache.quickMenuGrid.getLayoutParams();
                    // Item visibility in the right menu depends on whether this song's menu type
                    // is 1, so the shared menu is adjusted per row before its items are counted.
                    NetMusicMenuHelper.setMenuItemVisible(song.getMenuType() == 1, rightMenu);
                    // More than five items wrap into a two-row grid of five columns. For example,
                    // seven items give five columns and a height of 2 × itemHeight, while four
                    // items give four columns and one row.
                    if (rightMenu.size() > 5) {
                        cache.quickMenuGrid.setNumColumns(5);
                        linearParams.height = (int) (itemHeight * 2);
                    } else {
                        cache.quickMenuGrid.setNumColumns(rightMenu.size());
                        linearParams.height = (int) itemHeight;
                    }
                    cache.quickMenuGrid.setLayoutParams(linearParams);
                }
                if (menuAdapter != null) {
                    menuAdapter.notifyDataSetChanged();
                }
                // While QuickMenuHelper is animating this row, the grid's visibility and the
                // button image are left to the animation.
                if (!QuickMenuHelper.isAnimating(position)) {
                    cache.quickMenuGrid.setVisibility(View.VISIBLE);
                    cache.menuButton.setImageResource(R.drawable.quick_menu_hightlight_selector);
                }
            } else {
                if (!QuickMenuHelper.isAnimating(position)) {
                    cache.quickMenuGrid.setVisibility(View.GONE);
                    cache.menuButton.setImageResource(R.drawable.list_btn_config_selector);
                    cache.menuButton.setImageResource(R.drawable.list_btn_config_normal_selector);
                }
            }

            // Edit mode swaps the MV and download buttons for the row's checkbox. Its checked
            // state comes from ForeAppWrapper's edit selection, and the checkbox is tagged with
            // the position.
            if (isEditMode()) {
                cache.mvButton.setVisibility(View.INVISIBLE);
                cache.downloadButton.setVisibility(View.GONE);
                ((View) cache.checkBox.getParent()).setVisibility(View.VISIBLE);
                cache.checkBox.setChecked(ForeAppWrapper.isEditItemSelected(position));

                cache.checkBox.setTag(position);
            } else {
                if (!TextUtils.isEmpty(song.getMvHash()) && MvSupport.isSupported())
                    cache.mvButton.setVisibility(View.VISIBLE);

                cache.downloadButton.setVisibility(View.VISIBLE);
                ((View) cache.checkBox.getParent()).setVisibility(View.GONE);
            }
            // Hidden first, so a row that matches none of the cases below, such as one with an
            // unrecognised playlist status, shows no status icon.
            cache.statusIcon.setVisibility(View.GONE);
            if (showStatusIcon) {
                // For status 0, only downloaded songs show the arrow.
                if (playlist.getStatus() == 0)
                {
                    if (song.isDownloaded()) {
                        cache.statusIcon.clearAnimation();
                        cache.statusIcon.setBackgroundResource(R.drawable.hq_view_arrow);
                        cache.statusIcon.setVisibility(View.VISIBLE);
                    } else {
                        cache.statusIcon.clearAnimation();
                        cache.statusIcon.setVisibility(View.GONE);
                    }
                } else if (playlist.getStatus() == 1)
                {
                    cache.statusIcon.setVisibility(View.VISIBLE);

                    // 按下载状态显示图标
                    switch (song.getDownloadStatus()) {
                        case -1:
                            LogUtil.d("BLUE", "offline opened but status was -1 " + song.getName());
                            cache.statusIcon.clearAnimation();
                            cache.statusIcon.setBackgroundResource(R.drawable.transmitted);
                            break;
                        case 0:
                            cache.statusIcon.clearAnimation();
                            cache.statusIcon.setBackgroundResource(R.drawable.transmitted);
                            break;
                        case 1:
                            cache.statusIcon.setBackgroundResource(R.drawable.waiting);
                            Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.downloading);
                            // A linear interpolator keeps the animation running at a constant
                            // rate.
                            LinearInterpolator lin = new LinearInterpolator();
                            operatingAnim.setInterpolator(lin);
                            cache.statusIcon.startAnimation(operatingAnim);
                            break;
                        case 2:
                            cache.statusIcon.clearAnimation();
                            cache.statusIcon.setBackgroundResource(R.drawable.hq_view_arrow);
                            break;
                        default:
                            cache.statusIcon.clearAnimation();
                            cache.statusIcon.setBackgroundResource(R.drawable.transmitted);
                            break;
                    }
                } else {
                    LogUtil.d("BLUE", "playlist.getstatus is " + playlist.getStatus());
                }
            } else {
                // With the status icon disabled, downloaded songs still show the arrow.
                if (song.isDownloaded()) {
                    cache.statusIcon.clearAnimation();
                    cache.statusIcon.setBackgroundResource(R.drawable.hq_view_arrow);
                    cache.statusIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    private String formatPosition(int position) {
        if (position > 0 && position < 10) {
            return String.valueOf(position);
        } else {
            return String.valueOf(position);
        }
    }

    /**
     * Per-row cache of looked-up views, stored as the row's tag.
     */
    class SongViewHolder {
        ImageView playingIcon;
        CheckBox checkBox;
        ImageTextView titleText;
        TextView nameText;
        ImageView menuButton;
        ImageView mvButton;
        ImageView vipIcon;
        ImageView downloadButton;
        ImageView statusIcon;
        GridView quickMenuGrid;
        TextView expireText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (menuListener == null || menuAdapter == null) {
            return;
        }
        // position is the grid cell index, so the item comes from whichever menu the shared
        // adapter holds at that moment.
        final MenuItem item = (MenuItem) menuAdapter.getItem(position);
        hideQuickMenu(new AnimListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // quickMenuPos still names the row here, because hideQuickMenu only clears
                // quickMenuShowing.
                menuListener.onMenuItemClick(item, quickMenuPos, view);
            }

            @Override
            public int getMenuItemId() {
                return item.getItemId();
            }
        });
    }

    /**
     * 显示快捷菜单
     * 
     * @param position
     */
    public void showQuickMenu(int position) {
        if (useTagClick) {

            toggleQuickMenu(position);
        } else {
            toggleQuickMenu(position);
        }
    }

    /**
     * Opens the right menu under a row, or closes it if that row's menu is already open, and
     * animates from the previously open row to the new one.
     */
    public void toggleQuickMenu(int tmpPos) {
        try {
            // The row whose menu is open now, or -1 if none; the animation closes it.
            int curShowingQuickMenuPos = -1;
            if (quickMenuShowing) {
                curShowingQuickMenuPos = quickMenuPos;
            }
            // With no right menu, an empty one, or no adapter, the state is left unchanged.
            if (rightMenu == null || rightMenu.size() < 1 || menuAdapter == null) {
                return;
            }
            KGSong kgsong = getItem(tmpPos);
            if (kgsong != null) {
                // The filtered menu replaces the field, so each later call filters the menu left
                // by the previous call.
                rightMenu = MusicFeesUtils.filterMenu(kgsong.getFeeInfo(), rightMenu);
            }
            menuAdapter.setMenu(rightMenu);
            gridView.setNumColumns(rightMenu.size());
            gridView.setAdapter(menuAdapter);
            if (quickMenuPos == tmpPos) {
                quickMenuShowing = quickMenuShowing ? false : true;
            } else {
                quickMenuShowing = true;
            }
            quickMenuPos = tmpPos;
            quickMenuSide = "right";
            // Passing -1 as the row to open closes the menu. Example: with the menu open on row 2,
            // a tap on row 5 gives animate(5, 2); a second tap on row 5 gives animate(-1, 5).
            QuickMenuHelper.animateQuickMenu(quickMenuShowing ? quickMenuPos : -1, curShowingQuickMenuPos, fragment
                    .getListDelegate().getListView(), null);
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public void hideQuickMenu(AnimListener animationListener) {
        // Animates only when a menu is open on a real row. The state is cleared and the list
        // refreshed in every case.
        if (quickMenuShowing && quickMenuPos >= 0) {
            QuickMenuHelper.animateQuickMenu(-1, quickMenuPos, fragment.getListDelegate().getListView(), animationListener);
        }
        quickMenuShowing = false;
        notifyDataSetChanged();
    }

    /** A new list: no row playing, no quick menu open. */
    public void init() {
        setPlayInfo("", "");
        quickMenuPos = -1;
        quickMenuShowing = false;
    }

    public void setPlayInfo(String Hash, String Ext) {
        playHash = Hash;
        playExt = Ext;
    }

    public void dismissQuickMenu(AnimListener animationListener) {
        hideQuickMenu(animationListener);

    }

    /**
     * An unknown id falls back to a new Playlist, so getView can read its status without a null
     * check.
     */
    public void loadPlaylist(int playListId) {
        playlist = KGPlayListDao.getPlaylistById(playListId);
        if (playlist == null) {
            playlist = new Playlist();
        }
    }

    /**
     * After this call, getView uses the simpler rule: the arrow for downloaded songs and no icon
     * otherwise.
     */
    public void disableStatusIcon() {
        showStatusIcon = false;
    }

    /** Shows the quick menu on that row at the next binding; -1 closes it. */
    public void setSelectedIndex(int position) {
        quickMenuPos = position;
        quickMenuShowing = position >= 0;
    }

    public void disableQuickMenu() {
        quickMenuDisabled = true;
    }

    public void setShowSongExpire(boolean isShowSongExpire) {
        this.showSongExpire = isShowSongExpire;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    /**
     * Returns ' icon' with the image span over indices 1 to 5, so the span covers the four letters
     * and the leading space leaves a gap after the name. A null or recycled bitmap yields the
     * plain text.
     */
    private SpannableString buildIconSpan(Bitmap bitmap) {
        String promotionTag = " icon";
        SpannableString spanForNewTag = new SpannableString(promotionTag);
        if (bitmap != null && !bitmap.isRecycled()) {
            IconImageSpan imgSpan = new IconImageSpan(context, bitmap);
            spanForNewTag.setSpan(imgSpan, 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanForNewTag;
    }

}
