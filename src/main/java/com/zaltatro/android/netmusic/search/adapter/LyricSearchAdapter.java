/*
 * Binds lyric search results as list rows, each with a title, a highlighted lyric excerpt, add,
 * more and MV buttons, and a quick-action grid that can open under one row at a time. Tapping
 * "more" runs toggleQuickMenu, which picks the local or cloud menu for that row's source type,
 * filters it by fee info, records quickMenuPos and isQuickMenuShowing, starts a QuickMenuHelper
 * animation and rebinds; getView then reads that shared state to show or hide each row's grid. A
 * grid tap closes the menu with animation and reports the item and quickMenuPos to the
 * MenuItemClickListener once the animation ends. Tapping "add" queues the row position and plays a
 * fly-in animation, after which a handler message inserts every queued song into playback.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Song4LyricSearch;
import com.zaltatro.game.ui.widget.UnpressableRelativeLayout;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is also the click listener of every row's quick-menu GridView, so the position
 * onItemClick receives indexes the menu items, not the list rows.
 */
public class LyricSearchAdapter extends com.zaltatro.common.widget.AbstractKGAdapter<Song4LyricSearch> implements
        AdapterView.OnItemClickListener {

    private static final String TAG = LyricSearchAdapter.class.getSimpleName();
    private DelegateFragment fragment;
    private Context context;
    public LayoutInflater inflater;
    /**
     * True while the row at quickMenuPos has its grid open; getView shows a grid only when this is
     * set and the row's position equals quickMenuPos.
     */
    private boolean isQuickMenuShowing = false;

    /**
     * Built from the skin's selected color and set as the background of every row's quick-menu
     * grid on each binding.
     */
    private Drawable selectedBackground = null;
    /**
     * Taken from the parent's measured width the first time a valid position is bound; -1 means it
     * has not been read yet.
     */
    private int measuredWidth = -1;

    private MenuItemClickListener menuListener;
    private com.zaltatro.android.common.adapter.QuickMenuAdapter menuAdapter;
    /**
     * currentMenu starts as the local menu and is replaced per row by toggleQuickMenu and
     * showQuickMenu; its size sets the grid's column count in getView.
     */
    private Menu localAudioMenu, cloudAudioMenu, currentMenu;
    /**
     * -1 until a menu is first opened; it keeps the last opened row after the menu closes, so
     * dispatchMenuItem still reports that row.
     */
    private int quickMenuPos = -1;
    /**
     * Set to "right" by every toggle; with "right", onItemClick dispatches only after the close
     * animation ends, with "left" it dispatches at once.
     */
    private String menuDirection = "left";
    private int lastBoundPos = -1;// 上次绑定的位置

    private PositionListener positionListener;
    private ListView listView = null;

    private static int STATE_OPENED = 1, STATE_CLOSED = 2;

    /**
     * Starts at 0, which is neither state; toggleQuickMenu sets STATE_OPENED, and its STATE_CLOSED
     * check decides whether a repeat tap on the open row flips the flag.
     */
    private int menuState = 0;

    /**
     * The local menu also becomes the initial currentMenu, so toggleQuickMenu and showQuickMenu
     * only act when that menu exists and has at least one item.
     */
    public LyricSearchAdapter(DelegateFragment mFrag, ArrayList<Song4LyricSearch> mAudios, Menu rightLocalAudioMenu,
                              Menu rightCloudAudioMenu, ListView listView, android.view.View.OnClickListener editOnClickListener,
                              android.view.View.OnClickListener editModeSelectAllOnClickList, android.view.View.OnClickListener EditModeCancelOnClickListener,
                              MenuItemClickListener menuListener, PositionListener listener) {

        super(mAudios);

        this.fragment = mFrag;
        this.context = fragment.getContext();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.menuAdapter = new com.zaltatro.android.common.adapter.QuickMenuAdapter(context);
        this.localAudioMenu = rightLocalAudioMenu;
        this.cloudAudioMenu = rightCloudAudioMenu;
        this.currentMenu = rightLocalAudioMenu;
        this.listView = listView;
        this.menuListener = menuListener;

        initBackground();
        // Icon dimension in pixels less one, used as both target width and height when decoding
        // the label bitmap.
        int imgHight = (int) context.getResources().getDimension(R.dimen.lyric_item_icon_size) - 1;

        // Decoded once here and shared by the IconImageSpan that getView builds for every row with
        // an icon label.
        defaultBitmap = BitmapUtil.decodeBitmap(context.getResources(), R.drawable.lyric_item_hq_label, imgHight, imgHight);
        positionListener = listener;
    }

    /**
     * 初始化背景
     */
    private void initBackground() {
        // The color id comes from the skin manager, so the grid background follows the current
        // skin when the adapter is created.
        selectedBackground = new ColorDrawable(context.getResources().getColor(
                SkinManager.getInstance().getSelectedColorId()));
    }

    /**
     * 计算内容宽度：屏幕宽度减去左右留白及图标所占宽度
     */
    public int computeContentWidth() {
        int leftSpaceWidth = NetworkUtils.dip2px(context, 20f);
        int leftIconWidth = NetworkUtils.dip2px(context, 20f);
        int rightSpaceWidth = NetworkUtils.dip2px(context, 20f);
        int rightIconViewWidth = NetworkUtils.dip2px(context, 60f);

        int screenWidth = NetworkUtils.getScreenSize(context)[0];

        // Four insets totaling 120 dip are removed; for example, if 20 dip converts to 60 px and
        // 60 dip to 180 px, a 1080 px wide screen leaves 1080 - 60 - 60 - 60 - 180 = 720.
        return screenWidth - leftSpaceWidth - leftIconWidth
                - rightSpaceWidth - rightIconViewWidth;
    }

    /**
     * 音频列表中，被选中触发的动作事件
     */
    public void onFileChosen(String songName, int fileChosenIndex) {

    }

    /**
     * Reads the row position from the tag getView puts on the more button; a view with no tag is
     * ignored.
     */
    private View.OnClickListener onMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                int position = (Integer) v.getTag();
                toggleQuickMenu(position);
            }
        }
    };

    // 有入队动画的pending集合
    private List<Integer> pendingPositions = new ArrayList<Integer>();

    /**
     * Several taps can be queued before any animation ends; each finished animation posts message
     * 1, and the first one handled drains the whole queue, so later messages find it empty.
     */
    private View.OnClickListener onAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Integer pos = (Integer) v.getTag();
            // 启动入队动画
            pendingPositions.add(pos);
            SongAnimHelper.startAddAnim(context, v, new SongAnimHelper.AnimEndCallback() {

                @Override
                public void onAnimEnd() {
                    // Posting defers the insert until after the animation and runs it on the
                    // handler's thread, which for the no-argument Handler constructor is the
                    // thread that created the adapter.
                    handler.sendEmptyMessage(1);
                }
            });
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    for (Integer pos : pendingPositions) {
                        Song4LyricSearch kgsong = getItem(pos);
                        // Source type 1 rows are inserted directly as network songs; any other
                        // type is looked up by file id as a local KGFile and that file is inserted
                        // instead.
                        if (kgsong.getSourceType() == 1) {
                            PlaybackServiceUtil.insertPlay(context, kgsong, false, fragment.getPagePath());
                        } else {
                            KGFile localsong = FileServiceUtil.getFileById(kgsong.getFileId());
                            PlaybackServiceUtil.insertPlay(context, localsong, false, fragment.getPagePath());
                        }

                        // 点击回调
                        onFileChosen(kgsong.getDisplayName(), pos);
                    }
                    // Clearing after the loop makes each queued position play once, even if more
                    // animation-end messages arrive later.
                    pendingPositions.clear();
                    break;
            }
        }
    };

    private Bitmap defaultBitmap;

    /**
     * Recycled rows reuse the LyricViewHolder stored on their tag, so each binding below resets
     * visibility, text, color and menu icon rather than relying on the inflated defaults.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LyricViewHolder cache;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lyric_search_item, null);
            cache = new LyricViewHolder();
            cache.playingIcon = (ImageView) convertView.findViewById(R.id.item_img_playing);
            cache.netAddButton = (ImageView) convertView.findViewById(R.id.net_music_add);
            cache.addButton = (ImageView) convertView.findViewById(R.id.add);
            cache.buttonContainer = (RelativeLayout) convertView.findViewById(R.id.btn_container);
            cache.moreButton = (ImageView) convertView.findViewById(R.id.more);
            cache.itemContainer = (RelativeLayout) convertView.findViewById(R.id.common_list_item_container);
            cache.name = (TextView) convertView.findViewById(R.id.name);
            cache.audioName = (TextView) convertView.findViewById(R.id.audioname);
            cache.lyric = (TextView) convertView.findViewById(R.id.lyric);
            // These listeners are attached once per inflated row and read the position from tags
            // that every binding rewrites.
            cache.moreButton.setOnClickListener(onMoreClickListener);
            cache.addButton.setOnClickListener(onAddClickListener);
            cache.quickMenu = (GridView) convertView.findViewById(R.id.quickmenu);
            // All rows share the single menuAdapter, whose contents toggleQuickMenu replaces for
            // whichever row is opening.
            cache.quickMenu.setOnItemClickListener(this);
            cache.quickMenu.setAdapter(menuAdapter);
            cache.mvIcon = (ImageView) convertView.findViewById(R.id.switchlistitem);
            cache.editCheckBox = (CheckBox) convertView.findViewById(R.id.edit_mode_checkbox);
            cache.collectIcon = (ImageView) convertView.findViewById(R.id.collect);

            UnpressableRelativeLayout item = (UnpressableRelativeLayout) convertView
                    .findViewById(R.id.common_list_item_container);
            ViewGroup.LayoutParams params = item.getLayoutParams();
            // Fixes the row container at 66 dip tall regardless of the inflated layout height.
            params.height = NetworkUtils.dip2px(context, 66f);
            item.setLayoutParams(params);
            convertView.setTag(cache);
        } else {
            cache = (LyricViewHolder) convertView.getTag();
        }

        cache.editCheckBox.setVisibility(View.GONE);

        // Final copy so the MV click listener created below can capture the position.
        final int audioSelectedPos = position;
        cache.quickMenu.setBackgroundDrawable(selectedBackground);

        // A position at or past getCount() returns the row without binding any data.
        if (position < getCount()) {
            if (measuredWidth == -1) {
                measuredWidth = parent.getMeasuredWidth();
            }
            Song4LyricSearch audio = getItem(position);

            // The row matching the currently playing song gets the playing background and, below,
            // a visible playing icon; others use the default color and an invisible icon that
            // still holds its space.
            if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio)) {
                convertView.setBackgroundColor(context.getResources().getColor(
                        R.color.lyric_item_playing_bg));
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(
                        R.color.lyric_item_default_bg));
            }

            cache.itemContainer.setVisibility(View.VISIBLE);
            cache.buttonContainer.setVisibility(View.GONE);

            if (PlaybackServiceUtil.comparePlaySongAndInputSong(audio)) {
                cache.playingIcon.setVisibility(View.VISIBLE);
            } else {
                cache.playingIcon.setVisibility(View.INVISIBLE);
            }

            // The MV icon shows only when the song has a non-empty MV hash and MV playback is
            // supported; otherwise it stays invisible but keeps its space.
            if (!TextUtils.isEmpty(audio.getMvHash()) && com.zaltatro.common.player.mv.config.MvSupport.isSupported()) {
                cache.mvIcon.setVisibility(View.VISIBLE);
            } else {
                cache.mvIcon.setVisibility(View.INVISIBLE);
            }
            // A fresh listener is set on every binding so it reports this binding's position to
            // positionListener.
            cache.mvIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v != null) {
                        positionListener.onPositionSelected(audioSelectedPos);
                    }
                }
            });

            SpannableString spanString;
            // The span covers the four characters of "icon" and draws the label bitmap in their
            // place; the trailing space separates it from the display name appended next.
            if (audio.hasIconLabel()) {
                spanString = new SpannableString("icon ");
                IconImageSpan span = new IconImageSpan(this.context, defaultBitmap);
                spanString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanString = new SpannableString("");
            }

            cache.audioName.setText(spanString); // 显示歌曲名
            cache.audioName.append(audio.getDisplayName());

            // The first binding looks the lyric span up in LyricSpanCache by hash value and stores
            // it on the item, so later bindings use the stored span; the cast requires the cached
            // value to be a SpannableStringBuilder.
            if (audio.getLyricSpan() == null) {
                SpannableStringBuilder ssbLyric = (SpannableStringBuilder) com.zaltatro.android.netmusic.search.LyricSpanCache
                        .getInstance().getCache().get(audio.getHashValue());
                cache.lyric.setText(ssbLyric);
                audio.setLyricSpan(ssbLyric);
            } else {
                cache.lyric.setText(audio.getLyricSpan());// 显示歌词内容
            }
            cache.lyric.setVisibility(View.VISIBLE);

            // Tags carry the position to the add and more click listeners.
            cache.addButton.setTag(audioSelectedPos);
            cache.moreButton.setTag(audioSelectedPos);// 绑定事件

            cache.itemContainer.setTag(audioSelectedPos);

            cache.collectIcon.setVisibility(View.GONE);
            cache.audioName.setGravity(Gravity.LEFT);
            cache.audioName.setPadding(0, 0, 0, 0);
            cache.editCheckBox.setVisibility(View.INVISIBLE);
            cache.addButton.setVisibility(View.VISIBLE);
            cache.addButton.setImageResource(R.drawable.lyric_item_add);
            cache.netAddButton.setVisibility(View.GONE);
            cache.moreButton.setVisibility(View.VISIBLE);

            // The fee text color applies only to paid songs for which the user has privilege;
            // every other song takes the skin's primary text color.
            boolean isAlports = MusicFeesUtils
                    .isPaidSong(audio.getFeeInfo());
            if (isAlports && MusicFeesUtils.hasPrivilege(audio
                    .getFeeInfo())) {
                cache.audioName.setTextColor(context.getResources()
                        .getColor(R.color.lyric_item_fee_text));
            } else {
                cache.audioName.setTextColor(SkinManager.getPrimaryTextColor());

            }
            // The column count equals the menu size so all items sit in one row; while
            // QuickMenuHelper is animating this position, the grid's visibility and the more icon
            // are left to the animation.
            if (quickMenuPos == audioSelectedPos && isQuickMenuShowing) {
                cache.quickMenu.setNumColumns(currentMenu.size());
                if (menuAdapter != null)
                    menuAdapter.notifyDataSetChanged();

                if (!QuickMenuHelper.isAnimating(position)) {
                    cache.quickMenu.setVisibility(View.VISIBLE);
                    cache.moreButton.setImageResource(R.drawable.lyric_item_more_open);
                }
            } else {
                if (!QuickMenuHelper.isAnimating(position)) {
                    cache.quickMenu.setVisibility(View.GONE);
                    cache.moreButton.setImageResource(R.drawable.lyric_item_more_closed);
                }
            }

            lastBoundPos = position;
            cache.itemContainer.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.lyric_item_menu_bg));
        }

        return convertView;
    }

    /**
     * Opens the menu under a row, closes it on a repeat tap, or moves it from another row; for
     * example, with row 3 open, tapping row 3 flips the flag to false, while tapping row 5 opens
     * row 5 and passes 3 as the row to collapse.
     */
    public void toggleQuickMenu(int position) {

        // Remembers which row is open now so the animation can collapse it; -1 when no menu is
        // showing.
        int curShowingQuickMenuPos = -1;
        if (isQuickMenuShowing) {
            curShowingQuickMenuPos = quickMenuPos;
        }

        // Nothing happens for a negative position or when the current menu is missing or empty.
        if (currentMenu != null && currentMenu.size() >= 1 && position >= 0) {
        	KGSong song = (KGSong) getItem(position);
        	// Source type 0 picks the local menu and any other type the cloud one; currentMenu
        	// then holds filterMenu's result, so the next call's size check sees the filtered
        	// menu.
        	currentMenu = getItem(position).getSourceType() == 0 ? localAudioMenu : cloudAudioMenu;
            currentMenu = MusicFeesUtils.filterMenu(song.getFeeInfo(), currentMenu);
            menuAdapter.setMenu(currentMenu);
            
            // 该项的菜单展开了，当用户再次点击该项或其它项时，将菜单收起;未展开时，收起其它项的菜单，并展开该项的菜单
            if (quickMenuPos == position && menuState != STATE_CLOSED) {
                isQuickMenuShowing = !isQuickMenuShowing;
            } else {
                isQuickMenuShowing = true;
                menuState = STATE_OPENED;
            }

            quickMenuPos = position;
            menuDirection = "right";
            // The first argument is the row to expand, -1 for none; the second is the row to
            // collapse.
            QuickMenuHelper.animateQuickMenu(isQuickMenuShowing ? quickMenuPos : -1,
                    curShowingQuickMenuPos, listView, null);

            // Rebinding lets getView apply the new quickMenuPos and isQuickMenuShowing to every
            // visible row.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        // The clicked item is taken from the shared menu adapter by its grid position.
        final MenuItem item = (MenuItem) menuAdapter.getItem(position);

        if (menuDirection.equals("right")) {
            hideQuickMenuAnimated(new QuickMenuHelper.AnimListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    dispatchMenuItem(item, view);
                }

                @Override
                public int getMenuItemId() {
                    return item.getItemId();
                }
            });
        } else {
            dispatchMenuItem(item, view);
        }
    }

    /**
     * Reports quickMenuPos, the list row whose menu was open, together with the chosen menu item.
     */
    private void dispatchMenuItem(MenuItem item, View view) {
        if (menuListener != null && menuAdapter != null) {
            menuListener.onMenuItemClick(item, quickMenuPos, view);
        }
    }

    /**
     * The animation, and so the listener, runs only when a menu is open at a valid position; the
     * flag is cleared and rows rebound in every case.
     */
    public void hideQuickMenuAnimated(QuickMenuHelper.AnimListener animationListener) {
        if (isQuickMenuShowing && quickMenuPos >= 0) {
            QuickMenuHelper.animateQuickMenu(-1, quickMenuPos, listView,
                    animationListener);
        }

        isQuickMenuShowing = false;
        notifyDataSetChanged();
    }

    /**
     * Returns 0 to n-1 for the n items in the data, or an empty array when there are none.
     */
    public int[] getAllPositions() {
        int[] positions = new int[getData().size()];

        for (int i = 0; i < getData().size(); i++) {
            positions[i] = i;
        }

        return positions;
    }

    /**
     * Closes immediately through hideQuickMenuNow, which clears the flag and rebinds rows without
     * starting the slide animation.
     */
    public void hideQuickMenu(QuickMenuHelper.AnimListener animationListener) {
        hideQuickMenuNow(animationListener);
    }

    public void hideQuickMenuNow(QuickMenuHelper.AnimListener animationListener) {
        isQuickMenuShowing = false;
        notifyDataSetChanged();
    }

    /**
     * Rows whose file id is Long.MIN_VALUE get no menu. toggleQuickMenu picks and filters the menu
     * again, so calling this for a row whose menu is already open closes it.
     */
    public void showQuickMenu(int position) {
        if (currentMenu != null && currentMenu.size() >= 1 && position >= 0) {
            int tmpPos = position;
            if (getItem(tmpPos).getFileId() == Long.MIN_VALUE) return;

            if (getItem(tmpPos).getSourceType() == 0) {
                currentMenu = localAudioMenu;
            } else if (getItem(tmpPos).getSourceType() == 1) {
                currentMenu = cloudAudioMenu;
            }
            menuAdapter.setMenu(currentMenu);

            toggleQuickMenu(tmpPos);
        }
    }

    static class LyricViewHolder {
        ImageView playingIcon; // 正在播放的标志
        TextView audioName; // 音频名
        TextView lyric; // 歌词
        GridView quickMenu; // 快速菜单
        TextView name;
        ImageView moreButton; // "快速菜单"打开的标志
        ImageView netAddButton;
        ImageView addButton;
        RelativeLayout buttonContainer;
        RelativeLayout itemContainer; // 标准歌曲列表项布局
        ImageView mvIcon;
        CheckBox editCheckBox;
        ImageView collectIcon;
    }

    /**
     * Receives the list position of the row whose MV icon was tapped.
     */
    public interface PositionListener {
        /**
         * 该item的音频被操作后的事件触发动作
         */
        void onPositionSelected(int position);
    }

    /**
     * Null or empty input returns null rather than an empty list; null entries in the input are
     * skipped.
     */
    public ArrayList<KGSong> toKGSongs(ArrayList<Song4LyricSearch> inputs) {
        ArrayList<KGSong> res = null;

        if (inputs != null && inputs.size() > 0) {
            res = new ArrayList<KGSong>();
            for (Song4LyricSearch m : inputs) {
                KGSong kgSong = toKGSong(m);

                if (kgSong != null) {
                    res.add(kgSong);
                }
            }
        }

        return res;
    }

    /**
     * Later setters overwrite earlier ones: fee type ends as the album fee type and size as the HQ
     * size.
     */
    private KGSong toKGSong(Song4LyricSearch song) {
    	// A null song converts to null, which toKGSongs then leaves out.
    	KGSong res = null;
        if (song == null) {
            res = null;
        } else {
            res = new KGSong(song.getSource());
            res.setFromType(3);
            res.setMixId(song.getMixId());
            res.setDisplayName(song.getDisplayName());
            res.setSize(song.getSize());
            res.setDuration(song.getDuration());
            res.setHashValue(song.getHashValue());
            res.setBitrate(song.getBitrate());
            res.setSingerName(song.getSingerName());
            res.setSongName(song.getTrackName());
            res.setExtName(song.getExtName());
            res.setMvHash(song.getMvHash());
            res.setM4aHash(song.getM4aHash());
            res.setHQHash(song.getHQHash());
            res.setM4aSize(song.getM4aSize());
            res.setFeeType(song.getFeeType());
            res.setFeeType(song.getAlbumFeeType());
            res.setSize(song.getHQSize());
            res.setSourceType(song.getSourceType());
            res.setHQHash(song.getHQHash());
        }

        return res;
    }

    /**
     * Converts every current row; returns null when the adapter holds no data.
     */
    public ArrayList<KGSong> getKGSongs() {
        return toKGSongs(getData());
    }

    /** The width a row gives its lyric line: the list's width less the row's buttons. */
    public int getThumbWidth() {
        // Uses the full screen width rather than the list's measured width; for example, if 120
        // dip converts to 360 px, a 1080 px screen gives 720.
        return NetworkUtils.getScreenWidth(context) - NetworkUtils.dip2px(context, 120f);
    }
}
