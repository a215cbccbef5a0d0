/*
 * Binds songs to list rows through BaseListAdapter. Each row shows the song name, an optional rank
 * badge, a playing marker, MV, buy and fans controls, an edit-mode checkbox, and a download-status
 * icon chosen from the loaded playlist's status. One quick-menu grid can be open at a time, under
 * the row at quickMenuPos. showQuickMenu, sideMenuListener and hideQuickMenu change quickMenuPos,
 * menuShowing and menuSide, then call notifyDataSetChanged; getView reads that state back to size
 * and show the grid. The add-to-play button queues row positions, and a Handler message drains the
 * queue once the fly animation ends.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.adapter.MenuGridAdapter;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.utils.AnimationUtil;
import com.zaltatro.android.common.utils.QuickMenuAnimator;
import com.zaltatro.android.common.widget.ImageTextView;
import com.zaltatro.game.ui.widget.UnpressableRelativeLayout;
import com.zaltatro.android.mv.MVPlayOperator;
import com.zaltatro.android.netmusic.MenuHelper;
import com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend.FansListFragment;
import com.zaltatro.android.netmusic.search.adapter.IconImageSpan;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.player.mv.config.MvSupport;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.KGPlayListDao;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTasks;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SongListAdapter extends BaseListAdapter implements OnItemClickListener {
    /**
     * Holds the grid of the row inflated most recently; showQuickMenu and sideMenuListener
     * reconfigure only this reference, while every inflated grid shares menuAdapter.
     */
    private GridView gridView;
    private boolean useAltMenu = false;
    private boolean inEditMode = false;
    private boolean enableItemClick = true;
    /**
     * playingHash and playingExt are set through setPlayingSong and compared with each song's hash
     * and extension in getView.
     */
    private String playingHash = "";
    private String playingExt = "";
    private boolean fromHistory = false;
    private boolean showStatusIcon = true;

    /**
     * Starts as an empty Playlist so getStatus can be called before loadPlaylist; loadPlaylist
     * puts an empty one back when the DAO returns null.
     */
    private Playlist playlist = new Playlist();

    /**
     * The fragment's activity must be an AbsFrameworkActivity or the cast fails. iconSize becomes
     * the height of one row of menu icons, and defaultIcon is the bitmap appended after tagged
     * song names.
     */
    public SongListAdapter(DelegateFragment fragment, boolean isTop, OnClickListener clickListener, MenuItemClickListener menulistener, Menu leftMenu,
                           Menu rightMenu) {
        super((AbsFrameworkActivity) fragment.getActivity(), clickListener);
        menuAdapter = new MenuGridAdapter(fragment.getActivity());
        menuListener = menulistener;
        this.leftMenu = leftMenu;
        this.rightMenu = rightMenu;
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.isTop = isTop;
        iconSize = context.getResources().getDimension(2131297084);
        defaultIcon = BitmapFactory.decodeResource(context.getResources(), 2130840129);
    }

    private boolean isTop = false;
    private boolean showRightIcon = true;
    private Context context;
    private DelegateFragment fragment;
    /**
     * Positions queued by the add-to-play button; the handler's message 1 inserts them into
     * playback and clears the list.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    private boolean showSongExpire = false;
    private String sourceTitle = "";
    /**
     * Read on every bind, so changing it takes effect only after the list redraws.
     */
    public boolean showFansInfo = false;

    public void setShowRightIcon(boolean isShowRightIcon) {
        this.showRightIcon = isShowRightIcon;
    }

    class ViewHolder {
        ImageTextView trackNo;
        ImageView playingIcon;
        TextView songName;
        ImageView menuButton;
        GridView menuGrid;
        ImageView mvButton;
        ImageView buyIcon;
        ImageView addPlayButton;
        ImageView downloadStatus; // 下载状态标识
        CheckBox selectBox;
        TextView fansSummary;
        ImageView fansButton;
        UnpressableRelativeLayout topArea;
    }

    /**
     * Message 1 inserts every queued song, traces each insert with source id 5 when fromHistory is
     * set or with the fragment's source path otherwise, then clears the queue. Example: tapping
     * rows 2 and 4 quickly queues both, the first finished animation inserts both songs, and the
     * second message finds an empty list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    for (int pos : selectedPositions) {
                        KGSong kgsong = (KGSong) getItem(pos);
                        if (fromHistory) {
                            BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.INSERT_PLAY
                                    .withSourceId(5)));
                        } else {
                            BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.INSERT_PLAY
                                    .withSourcePath(fragment.getSourcePath())));
                        }
                        PlaybackServiceUtil.insertPlay(context, kgsong, false, fragment.getPagePath());
                    }
                    selectedPositions.clear();
                    break;
            }
        };
    };

    /**
     * Returns the plain decimal text of position, for example 4 gives "4" and 12 gives "12"; the
     * rank checks compare this text with "1", "2" and "3".
     */
    private String formatPosition(int position) {
        if (position > 0 && position < 10) {
            return String.valueOf(position);
        }

        return String.valueOf(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder cache;
        if (convertView == null) {
            if (showRightIcon) {
                // The layout is chosen by showRightIcon at inflation time only; a recycled row
                // keeps the layout it was first inflated with.
                convertView = getLayoutInflater().inflate(2130904485, null);
            } else {
                convertView = getLayoutInflater().inflate(2130904486, null);
            }
            cache = new ViewHolder();
            cache.playingIcon = (ImageView) convertView.findViewById(R.id.loading);
            cache.trackNo = (ImageTextView) convertView.findViewById(R.id.track_no);
            // Tapping the track number opens the left menu only when the current activity index is
            // not 35 and item clicks are enabled, both checked at inflation.
            if (EnvManager.getCurrentActivityIndex() != 35 && enableItemClick) {
                cache.trackNo.setOnClickListener(sideMenuListener);
            }
            cache.songName = (TextView) convertView.findViewById(R.id.song_name);
            cache.menuButton = (ImageView) convertView.findViewById(R.id.menu_left);
            cache.mvButton = (ImageView) convertView.findViewById(R.id.menu_right);
            cache.buyIcon = (ImageView) convertView.findViewById(R.id.iv_show_buy);

            cache.addPlayButton = (ImageView) convertView.findViewById(R.id.song_editable_listitem_del);
            cache.downloadStatus = (ImageView) convertView.findViewById(R.id.local_music_download_status_item);

            // useAltMenu only decides which listener is attached; both read the row position
            // stored in the menu button's tag.
            if (useAltMenu) {
                cache.menuButton.setOnClickListener(tagMenuClickListener);
            } else {
                cache.menuButton.setOnClickListener(menuClickListener);
            }
            cache.menuGrid = (GridView) convertView.findViewById(R.id.tag_gridview);
            cache.selectBox = (CheckBox) convertView.findViewById(R.id.be_selected);
            cache.fansSummary = (TextView) convertView.findViewById(R.id.iv_fans_summary);
            cache.fansButton = (ImageView) convertView.findViewById(R.id.iv_right_button);
            cache.topArea = (UnpressableRelativeLayout) convertView.findViewById(R.id.top_area);
            // Every new row's grid replaces gridView and gets this adapter as its item-click
            // listener and menuAdapter as its data.
            gridView = cache.menuGrid;
            gridView.setOnItemClickListener(this);
            gridView.setAdapter(menuAdapter);

            convertView.setTag(cache);
        } else {
            cache = (ViewHolder) convertView.getTag();
        }
        // 添加在歌单中播放
        cache.addPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    Integer pos = (Integer) v.getTag(R.id.delele_song_position);
                    selectedPositions.add(pos);
                    AnimationUtil.playFlyAnimation(context, v, new AnimationUtil.AnimationCallback() {
                        @Override
                        public void onFinish() {
                            // The insert waits for the fly animation to finish; the handler then
                            // inserts all positions queued so far.
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
            }
        });
        cache.addPlayButton.setTag(R.id.delele_song_position, position);

        gridView.setBackgroundResource(SkinUtil.getInstance().getQuickMenuBgResId());
        cache.trackNo.setTextColor(SkinUtil.getTextColor());
        cache.songName.setTextColor(SkinUtil.getTextColor());
        KGSong song = (KGSong) getItem(position);
        // Fee songs that were bought get their own name color, replacing the skin color set just
        // above.
        if (MusicFeesUtils.isFeeSong(song.getFeeInfo()) && MusicFeesUtils.isBoughtSong(song.getFeeInfo())) {
            cache.songName.setTextColor(this.context.getResources().getColor(2131231471));
        } else {
            cache.songName.setTextColor(SkinUtil.getTextColor());
        }

        if (song != null) {

            if (showRightIcon) {
                if (song.isShowBuyIcon()) {
                    cache.buyIcon.setVisibility(View.VISIBLE);
                } else {
                    cache.buyIcon.setVisibility(View.GONE);
                }
            }
            // INVISIBLE rather than GONE keeps the MV button's space, so names line up whether or
            // not the song has an MV.
            if (!TextUtils.isEmpty(song.getMvHash()) && MvSupport.isSupported()) {
                cache.mvButton.setVisibility(View.VISIBLE);
            } else {
                cache.mvButton.setVisibility(View.INVISIBLE);
            }

            cache.mvButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        String mvSourceTitle = "";
                        // With the right icon shown, the MV title is the last "/"-separated
                        // segment of the source path, so "a/b/c" gives "c"; otherwise the
                        // configured sourceTitle is used. The MV is then played from the whole
                        // list at this position, with "/MV" appended to the source path.
                        String source = fragment.getSourcePath();
                        if (showRightIcon) {
                            if (!TextUtils.isEmpty(source)) {
                                StringTokenizer token = new StringTokenizer(source,
                                        "/");
                                while (token.hasMoreTokens()) {
                                    mvSourceTitle = token.nextToken();
                                    if (!token.hasMoreTokens()) {
                                        break;
                                    }
                                }
                            }
                        } else {
                            mvSourceTitle = sourceTitle;
                        }

                        BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.PLAY_MV
                                .withSourcePath(source)));
                        MVPlayOperator mvOperator = new MVPlayOperator(fragment);
                        mvOperator.playMv(getPlayingList(), source + "/MV", position, mvSourceTitle, 2);
                    }
                }
            });

            // In edit mode the menu button is hidden, and the VIP marker appears only for a song
            // that is not free when the user is a VIP; outside edit mode the marker is always
            // hidden.
            if (isEditMode()) {
                cache.menuButton.setVisibility(View.INVISIBLE);
                if (MusicFeesUtils.isFreeSong(song.getFeeInfo())) {
                    convertView.findViewById(R.id.song_is_vip).setVisibility(View.GONE);
                } else if (MusicFeesUtils.isVipUser()) {
                    convertView.findViewById(R.id.song_is_vip).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.song_is_vip).setVisibility(View.GONE);
                }
            } else {
                cache.menuButton.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.song_is_vip).setVisibility(View.GONE);

            }

            cache.playingIcon.setVisibility(PlaybackServiceUtil.comparePlaySongAndInputSong(song) ? View.VISIBLE : View.INVISIBLE);
            // The row for the song now playing gets a different top-area background from every
            // other row.
            if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                convertView.findViewById(R.id.top_area).setBackgroundColor(
                        context.getResources().getColor(2131230826));
            } else {
                convertView.findViewById(R.id.top_area).setBackgroundColor(
                        context.getResources().getColor(2131230722));
            }
            // In top lists, ranks 1 to 3 show images and the rest show numbers; for example
            // position 0 is rank "1" with an image, and position 3 shows the text "4". Outside top
            // lists the number is still set but hidden.
            if (isTop) {
                if ("1".equals(formatPosition(position + 1))) {
                    cache.trackNo.setText("");
                    cache.trackNo.setImageResource(2130839903);
                    cache.trackNo.setShowImage(true);
                } else if ("2".equals(formatPosition(position + 1))) {
                    cache.trackNo.setImageResource(2130839904);
                    cache.trackNo.setShowImage(true);
                } else if ("3".equals(formatPosition(position + 1))) {
                    cache.trackNo.setImageResource(2130839905);
                    cache.trackNo.setShowImage(true);
                } else {
                    cache.trackNo.setText(formatPosition(position + 1));
                    cache.trackNo.setShowImage(false);
                }
                cache.trackNo.setVisibility(View.VISIBLE);
                if (showRightIcon) {
                    // A top list with right icons hides the MV button, overriding the visibility
                    // set above.
                    cache.mvButton.setVisibility(View.INVISIBLE);
                }
            } else {
                cache.trackNo.setVisibility(View.GONE);
                cache.trackNo.setText(formatPosition(position + 1));
            }
            // sideMenuListener reads this tag to know which row's track number was tapped.
            cache.trackNo.setTag(R.id.delele_song_position, position);
            String str = song.getDisplayName();
            // The display name is used when it is set; otherwise the name falls back to the song
            // name.
            String name = TextUtils.isEmpty(str) ? song.getSongName() : str;
            cache.songName.setText(name);
            // Songs with tag type -1 get the icon span appended; the bitmap is decoded again if it
            // is null.
            if (song.getTagType() == -1) {
                if (defaultIcon == null) {
                    defaultIcon = BitmapFactory.decodeResource(context.getResources(), 2130840129);
                }
                cache.songName.append(createIconSpan(defaultIcon));
            }

            // menuClickListener and tagMenuClickListener read this position to open the quick menu
            // for this row.
            cache.menuButton.setTag(2131362000, position);

            if (showSongExpire && song.getExpireType() == 1 && song.getExpireTime() != 0
                    && song.getExpireTime() < (System.currentTimeMillis() / 1000)) {
                cache.fansSummary.setVisibility(View.GONE);
            } else {
                cache.fansSummary.setVisibility(View.GONE);
            }
            final int selectPoistion = position;
            // The fans line shows the passerby votes and fan votes in HTML colors, and the button
            // opens FansListFragment with the hash of the song at the captured position.
            if (showFansInfo) {
                cache.fansButton.setVisibility(View.VISIBLE);
                cache.fansSummary.setVisibility(View.VISIBLE);
                cache.fansSummary.setText(Html.fromHtml("<font color=#999999>路人票</font><font color=#ff6363>" + song.getPasserbyVotes()
                        + "</font><font color=#999999>张  铁粉票</font><font color=#ff6363>"
                        + song.getFanVotes() + "</font><font color=#999999>张</font>"));
                cache.fansButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        if (getItem(selectPoistion) != null) {
                            bundle.putString("song_hash", ((KGSong) getItem(selectPoistion)).getHash());
                            fragment.startFragment(FansListFragment.class, bundle);
                        }
                    }

                });
            } else {
                // Null-checked here, unlike the summary, in case the inflated layout has no right
                // button.
                if (cache.fansButton != null) {
                    cache.fansButton.setVisibility(View.GONE);
                    cache.fansButton.setOnClickListener(null);
                }
                cache.fansSummary.setVisibility(View.GONE);
            }

            if (playingExt.equals(song.getExtName()) && playingHash.equals(song.getHash())) {
                cache.playingIcon.setVisibility(View.INVISIBLE);
            }
            // This playback comparison sets the marker's final visibility, after the hash and
            // extension check just above.
            if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                cache.playingIcon.setVisibility(View.VISIBLE);
            } else {
                cache.playingIcon.setVisibility(View.INVISIBLE);
            }

            // Left menus get one column per item. For right menus, MenuHelper first updates the
            // items by the song's menu type; more than five items use five columns and twice
            // iconSize in height (seven items give two rows), otherwise there is one row with one
            // column per item.
            if (quickMenuPos == position && menuShowing) {
                // 显示
                if (menuSide.equals("left")) {
                    cache.menuGrid.setNumColumns(leftMenu.size());
                } else {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) cache.menuGrid.getLayoutParams();
                    MenuHelper.updateMenuItem(song.getMenuType() == 1, rightMenu);
                    if (rightMenu.size() > 5) {
                        // menu个数多于5时，分两行显示
                        cache.menuGrid.setNumColumns(5);
                        // set height 2 line space
                        linearParams.height = (int) (iconSize * 2);
                    }
                    // menu个数不多余5时，分一行显示
                    else {
                        cache.menuGrid.setNumColumns(rightMenu.size());
                        // set height 1 line space
                        linearParams.height = (int) iconSize;
                    }
                    cache.menuGrid.setLayoutParams(linearParams);
                }
                if (menuAdapter != null) {
                    menuAdapter.notifyDataSetChanged();
                }

                // While QuickMenuAnimator is animating this row, visibility and the button image
                // are left to the animation.
                if (!QuickMenuAnimator.isAnimating(position)) {
                    cache.menuGrid.setVisibility(View.VISIBLE);
                    cache.menuButton.setImageResource(2130840163);
                }
            } else {
                if (!QuickMenuAnimator.isAnimating(position)) {
                    cache.menuGrid.setVisibility(View.GONE);
                    cache.menuButton.setImageResource(2130840161);
                    cache.menuButton.setImageResource(2130840162);
                }
            }
            if (isEditMode()) {
                cache.mvButton.setVisibility(View.INVISIBLE);
                cache.addPlayButton.setVisibility(View.GONE);
                ((View) cache.selectBox.getParent()).setVisibility(View.VISIBLE);
                // The checkbox state comes from ForeAppWrapper by position, not from the adapter, so
                // it survives row recycling.
                cache.selectBox.setChecked(com.zaltatro.android.app.process.ForeAppWrapper.isEditItemSelected(position));
                // The position tag lets a checkbox listener map the box back to its row.
                cache.selectBox.setTag(position);
            } else {
                // The MV button, hidden in edit mode, is shown again only when the song has an MV
                // hash and MV is supported.
                if (!TextUtils.isEmpty(song.getMvHash()) && MvSupport.isSupported()) {
                    cache.mvButton.setVisibility(View.VISIBLE);
                }
                cache.addPlayButton.setVisibility(View.VISIBLE);
                ((View) cache.selectBox.getParent()).setVisibility(View.GONE);
            }

            // 处理下载完成图标状态
            cache.downloadStatus.setVisibility(View.GONE);
            // With status icons enabled, a playlist with status 0 marks local songs only. Status 1
            // shows an icon for each song's download status: 1 is the downloading icon with a
            // linear looping animation, 2 is the finished icon, and -1, 0 or any other value share
            // the waiting icon. Any other playlist status is only logged. With status icons
            // disabled, local songs get the finished-style icon.
            if (showStatusIcon) {
                if (playlist.getStatus() == 0) {
                    if (song.isLocal()) {
                        // clearAnimation stops any rotation still running on a recycled row from
                        // an earlier bind.
                        cache.downloadStatus.clearAnimation();
                        cache.downloadStatus.setBackgroundResource(2130839722);
                        cache.downloadStatus.setVisibility(View.VISIBLE);
                    } else {
                        cache.downloadStatus.clearAnimation();
                        cache.downloadStatus.setVisibility(View.GONE);
                    }
                } else if (playlist.getStatus() == 1) {
                    cache.downloadStatus.setVisibility(View.VISIBLE);
                    switch (song.getDownloadStatus()) {
                        case -1:// 待开始缓冲
                            LogUtil.d("BLUE", "offline opened but status was -1 " + song.getSongName());
                            // 设置等待缓冲图标
                            cache.downloadStatus.clearAnimation();
                            cache.downloadStatus.setBackgroundResource(2130839723);
                            break;
                        case 1:
                            // 设置下载中图标
                            cache.downloadStatus.setBackgroundResource(2130839724);

                            // 加载下载中的动画
                            Animation operatingAnim = AnimationUtils.loadAnimation(this.context,
                                    2130968598);
                            LinearInterpolator lin = new LinearInterpolator();
                            operatingAnim.setInterpolator(lin);
                            cache.downloadStatus.startAnimation(operatingAnim);
                            break;
                        case 2:
                            // 设置下载完成图标
                            cache.downloadStatus.clearAnimation();
                            cache.downloadStatus.setBackgroundResource(2130839722);
                            break;
                        case 0:
                            // 设置等待下载的图标
                            cache.downloadStatus.clearAnimation();
                            cache.downloadStatus.setBackgroundResource(2130839723);
                            break;

                        default:
                            cache.downloadStatus.clearAnimation();
                            cache.downloadStatus.setBackgroundResource(2130839723);
                            break;
                    }
                } else {
                    LogUtil.d("BLUE", "playlist.getstatus is " + playlist.getStatus());
                }
            } else {
                // 判断是不是本地的
                if (song.isLocal()) {
                    cache.downloadStatus.clearAnimation();
                    cache.downloadStatus.setBackgroundResource(2130839722);
                    cache.downloadStatus.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    private boolean menuShowing = false;
    private String menuSide = "left";

    public void setMenuShowing(boolean isMenuShowing) {
        this.menuShowing = isMenuShowing;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (menuListener != null && menuAdapter != null) {
            final MenuItem item = (MenuItem) menuAdapter.getItem(position);
            hideQuickMenu(new QuickMenuAnimator.Callback() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    menuListener.onMenuItemClick(item, quickMenuPos, view);
                }
                @Override
                public int getMenuItemId() {
                    return item.getItemId();
                }
            });
        }
    }

    /**
     * Both branches open, or toggle, the right-side quick menu at this position.
     */
    public void onMenuClick(int position) {
        if (useAltMenu) {
            showQuickMenu(position);
        } else {
            showQuickMenu(position);
        }
    }

    private MenuGridAdapter menuAdapter;
    private MenuItemClickListener menuListener;
    private Menu leftMenu;
    private Menu rightMenu;
    private float iconSize;
    private Bitmap defaultIcon;
    /**
     * -1 means no row has had a menu opened yet; after a hide it keeps the last row.
     */
    private int quickMenuPos = -1;

    /**
     * Opens the right menu at tmpPos, or closes it when tmpPos is the row already showing it.
     * rightMenu is replaced by a version adjusted to the song's fee info. The animation opens the
     * new row and collapses the old one: with row 3 open, tapping 5 animates (5, 3), and tapping 3
     * again sets menuShowing false and animates (-1, 3). Any exception is swallowed, which leaves
     * the state as it was at that point.
     */
    public void showQuickMenu(int tmpPos) {
        int curShowingQuickMenuPos = -1;
        try {
            if (menuShowing) {
                curShowingQuickMenuPos = quickMenuPos;
            }

            // Nothing happens when there is no right menu, it is empty, or there is no adapter.
            if (rightMenu == null || rightMenu.size() < 1 || this.menuAdapter == null) return;

            KGSong kgsong = (KGSong) getItem(tmpPos);
            if (kgsong != null)
                rightMenu = MusicFeesUtils.adjustMenu(kgsong.getFeeInfo(), rightMenu);
            this.menuAdapter.setMenu(rightMenu);

            this.gridView.setNumColumns(rightMenu.size());
            this.gridView.setAdapter(this.menuAdapter);
            if (quickMenuPos == tmpPos) {
                menuShowing = (menuShowing) ? false : true;
            } else {
                menuShowing = true;
            }
            quickMenuPos = tmpPos;

            menuSide = "right";
            QuickMenuAnimator.animate(menuShowing ? (int) quickMenuPos : -1,
                    curShowingQuickMenuPos, fragment.getListDelegate().getListView(), null);
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Animates only when a menu is open at a valid row. The menu is marked hidden and the list
     * refreshed in every case, so getView collapses grids that are not animating.
     */
    public void hideQuickMenu(QuickMenuAnimator.Callback animationListener)
    {
        if (menuShowing && (quickMenuPos >= 0))
        {
            QuickMenuAnimator.animate(-1, (int)quickMenuPos, fragment.getListDelegate().getListView(), animationListener);
        }
        menuShowing = false;
        notifyDataSetChanged();
    }

    /**
     * Reads the row position from the tag and opens the quick menu; unlike menuClickListener it
     * accepts negative positions.
     */
    private OnClickListener tagMenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag(2131362000);
            if (obj != null && obj instanceof Integer) {
                Integer tmpPos = (Integer) obj;
                showQuickMenu(tmpPos);
                BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SHOW_QUICK_MENU
                        .withSourcePath(fragment.getSourcePath())));
            }
        }
    };

    private OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag(2131362000);
            if (obj != null && obj instanceof Integer) {
                Integer tmpPos = (Integer) obj;
                // A negative position is ignored, so showQuickMenu is not called.
                if (tmpPos > -1) {
                    showQuickMenu(tmpPos);
                    BackgroundServiceUtil.trace(new EasyTraceTasks(context, EasyTraceIds.SHOW_QUICK_MENU
                            .withSourcePath(fragment.getSourcePath())));
                }
            }
        }
    };

    /**
     * Opens or toggles the left menu under the tapped row's grid without calling
     * QuickMenuAnimator, so the grid appears or disappears on refresh; nothing happens when
     * leftMenu is missing or empty.
     */
    private OnClickListener sideMenuListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (leftMenu == null || leftMenu.size() < 1) return;

            menuAdapter.setMenu(leftMenu);
            gridView.setNumColumns(leftMenu.size());
            gridView.setAdapter(menuAdapter);

            // The tag holds the row position set during getView; it is unboxed here, so the tag
            // must be present.
            Integer pos = (Integer) v.getTag(R.id.delele_song_position);
            int tmpPos = pos;
            if (quickMenuPos == tmpPos) {
                menuShowing = (menuShowing) ? false : true;
            } else {
                menuShowing = true;
            }
            quickMenuPos = tmpPos;

            menuSide = "left";
            notifyDataSetChanged();
        }
    };

    /**
     * Marks which song is playing by hash and extension; getView compares both on the next redraw.
     */
    public void setPlayingSong(String Hash, String Ext) {
        this.playingHash = Hash;
        this.playingExt = Ext;
    }

    public void collapseQuickMenu(QuickMenuAnimator.Callback animationListener) {
        this.hideQuickMenu(animationListener);
    }

    /**
     * Loads the playlist whose status selects the download icons, falling back to an empty
     * Playlist when it is not found; the list must redraw to show the change.
     */
    public void loadPlaylist(int playListId) {
        playlist = KGPlayListDao.getPlaylist(playListId);

        if (playlist == null) {
            playlist = new Playlist();
        }
    }

    /**
     * 去除状态绘制
     */
    public void disableStatusIcons() {
        // After this, getView only marks local songs and no longer uses the playlist status.
        this.showStatusIcon = false;
    }

    public void enterEditMode() {
        this.inEditMode = true;
    }

    public void setShowSongExpire(boolean isShowSongExpire) {
        this.showSongExpire = isShowSongExpire;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    // 歌曲名后附加的图标
    private SpannableString createIconSpan(Bitmap bitmap) {
        // The text " icon" gets an image span over characters 1 to 5, so the image replaces "icon"
        // and the leading space separates it from the name. A null or recycled bitmap leaves the
        // plain text " icon".
        SpannableString spanForNewTag = new SpannableString(" icon");
        if (bitmap != null && !bitmap.isRecycled()) {
            IconImageSpan imgSpan = new IconImageSpan(context, bitmap);
            spanForNewTag.setSpan(imgSpan, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanForNewTag;
    }
}
