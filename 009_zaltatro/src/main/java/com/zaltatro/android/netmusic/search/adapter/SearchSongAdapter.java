/*
 * Binds a mixed list of search results (section headers, local songs, online songs, album-style
 * entries and a "more" placeholder) into list rows, and drives an expandable quick-action grid
 * under one row at a time. getItemView picks each row's look from the song's item type and source
 * type. toggleQuickMenu and prepareQuickMenu choose which Menu feeds the single shared
 * MenuGridAdapter and record the open position; notifyDataSetChanged then makes getItemView expand
 * or collapse the grid at that position. Download taps queue row positions, play a click
 * animation, and then message refreshHandler, which adds the queued songs to the playback queue.
 * reportItemShown sends search-usage statistics once, gated by static flags in SearchStatus.
 */
package com.zaltatro.android.netmusic.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.android.common.adapter.MenuGridAdapter;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.PageSourceHelper;
import com.zaltatro.android.common.helper.SongActionHelper;
import com.zaltatro.android.common.widget.AsyncImageLoader.ImageLoadCallback;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.player.mv.config.MvSupport;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.framework.common.utils.AudioQualityUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.service.util.PlaybackQueueHelper;
import com.zaltatro.framework.service.util.MusicServiceHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.trace.task.SearchStatus;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;

public class SearchSongAdapter extends BaseListAdapter<KGSong> implements AdapterView.OnItemClickListener {
    /**
     * Menu currently handed to gridAdapter. It starts as localAudioMenu and is switched to the
     * local or cloud menu from the source type of the row being opened.
     */
    private Menu activeMenu;
    private Context context;
    private DelegateFragment fragment;
    public boolean multiSelect;
    private boolean selectable;
    public LayoutInflater inflater;
    private ListView listView = null;
    private int searchInputType;
    private View.OnClickListener editClickListener;
    private View.OnClickListener selectAllClickListener;
    private View.OnClickListener cancelClickListener;

    private MenuGridAdapter gridAdapter;
    /**
     * Starts at 0, which matches neither STATE_OPEN nor STATE_CLOSED. In this class only
     * toggleQuickMenu writes it, and only to STATE_OPEN.
     */
    private int menuState = 0;
    private static int STATE_OPEN = 1;
    private static int STATE_CLOSED = 2;
    private Menu localAudioMenu;
    private Menu cloudAudioMenu;
    /**
     * Parent width, cached on the first bind; -1 means it has not been read yet.
     */
    private int measuredWidth = -1;
    private CharSequence keyword = "";
    /**
     * Index of the song the player is on, found once in the constructor. It stays 0 when the
     * player is idle or no row matches.
     */
    private int firstPlayablePosition;
    private AsyncImageLoader imageLoader;
    private boolean loading = false;
    /**
     * When not -1, only the row at this position shows the playing icon, whatever the player
     * reports; clearHighlight restores player-driven icons.
     */
    private int highlightPosition = -1;
    private boolean quickMenuShowing = false;
    /**
     * Starts as "left"; toggleQuickMenu sets "right". After that, open rows size the grid to one
     * column per menu item, and a menu pick closes the grid.
     */
    private String menuAlignment = "left";
    private int lastBoundPosition = -1;
    /**
     * Row whose quick menu is open or was last opened. It is only meaningful together with
     * quickMenuShowing.
     */
    private int quickMenuPosition = -1;

    /**
     * The tag is the row position written by getItemView on every bind, so a recycled view always
     * toggles the row it currently shows.
     */
    private View.OnClickListener quickMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                Integer pos = (Integer) v.getTag();
                int position = pos.intValue();
                toggleQuickMenu(position);
            }
        }
    };

    /**
     * Positions collected by download taps and drained by refreshHandler. Taps made during earlier
     * animations pile up here and are all handled by the next message.
     */
    private List<Integer> pendingDeletePositions = new ArrayList<Integer>();
    /**
     * Order matters: the position is queued and statistics are sent at once, but the song is only
     * added to the queue when the click animation ends and posts message 1.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer pos = (Integer) v.getTag();
            pendingDeletePositions.add(pos);
            reportItemShown(pos.intValue(), 1);

            PlaybackQueueHelper.sendStatistics(new TraceTask(context, EasyTraceEvent.SEARCH_CLICK_DOWNLOAD.withType(2)));
            PlaybackQueueHelper.sendStatistics(new TraceTask(context, EasyTraceEvent.CLICK_DOWNLOAD.withType(2)));

            SongAnimHelper.playClickAnimation(context, v, new SongAnimHelper.AnimationEndCallback() {
                @Override
                public void onAnimationEnd() {
                    refreshHandler.sendEmptyMessage(1);
                }
            });
        }
    };
    private MenuItemClickListener menuListener;

    /**
     * Message 1 drains pendingDeletePositions. Online songs (source type 1) are queued as they
     * are; any other song is first resolved to a KGFile by its id. Positions whose item is null
     * are skipped. The list is cleared afterwards so the next message does not add the same songs
     * again.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    KGSong kgsong;
                    for (Integer pos : pendingDeletePositions) {
                        kgsong = (KGSong) getItem(pos);
                        if (kgsong != null) {
                            if (kgsong.getSourceType() == 1) {
                                MusicServiceHelper.addToQueue(context, kgsong, false);
                            } else {
                                KGFile localsong = FileServiceUtil.getFileById(kgsong.getId());
                                MusicServiceHelper.addToQueue(context, localsong, false);
                            }
                            onFileChanged(kgsong.getDisplayName(), pos.intValue());
                        }
                    }
                    pendingDeletePositions.clear();
                    // Runs once per message, after all pending songs have been handed to the
                    // queue.
                    if (!MusicServiceHelper.isQueueReady())
                        KGCommonApplication.showMsg(context.getString(2131430185));
                    break;
            }
        }
    };

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 空监听, 不响应
        }
    };

    /**
     * Skin background colour, built by initDefaultBackground and set on every row's grid at each
     * bind.
     */
    private Drawable defaultBackground = null;

    /**
     * 构造函数
     *
     * @param mAudios             歌曲列表
     * @param rightLocalAudioMenu 本地歌曲的快捷菜单
     * @param rightCloudAudioMenu 网络歌曲的快捷菜单
     * @param listView
     * @param EditOnClickListener
     */
    public SearchSongAdapter(DelegateFragment mFrag, ArrayList<KGSong> mAudios, Menu rightLocalAudioMenu,
                             Menu rightCloudAudioMenu, ListView listView, View.OnClickListener EditOnClickListener,
                             View.OnClickListener EditModeSelectAllOnClickListener, View.OnClickListener EditModeCancelOnClickListener,
                             MenuItemClickListener menulistener) {
        // The fragment must already have a Context here, because the inflater, grid adapter and
        // image loader are all built from it.
        super(mAudios);
        this.fragment = mFrag;
        this.context = fragment.getContext();

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.multiSelect = false;
        this.selectable = true;

        this.gridAdapter = new MenuGridAdapter(this.context);

        this.listView = listView;
        this.localAudioMenu = rightLocalAudioMenu;
        this.cloudAudioMenu = rightCloudAudioMenu;
        this.menuListener = menulistener;
        // Defaults to the local menu so toggleQuickMenu's size check passes before any row has
        // been opened. That check reads this field before it is reassigned, so the local menu
        // needs at least one item.
        this.activeMenu = this.localAudioMenu;
        this.editClickListener = EditOnClickListener;
        this.selectAllClickListener = EditModeSelectAllOnClickListener;
        this.cancelClickListener = EditModeCancelOnClickListener;

        imageLoader = new AsyncImageLoader(context);

        // 找出当前正在播放的歌曲位置
        if (mAudios != null && mAudios.size() > 0 && !MusicServiceHelper.isIdle()) {
            // Stops at the first match. Local songs are compared by file id wrapped in a KGFile,
            // and online songs by the song itself. Example: the player is on an online song at
            // index 3, so firstPlayablePosition becomes 3.
            final int size = mAudios.size();

            for (int i = 0; i < size; i++) {
                KGSong song = mAudios.get(i);
                if (song.getSourceType() == 0) {
                    if (MusicServiceHelper.isCurrentFile(new KGFile().setFileId(song.getId()))) {
                        firstPlayablePosition = i;
                        break;
                    }
                } else {
                    if (MusicServiceHelper.isCurrentSong(song)) {
                        firstPlayablePosition = i;
                        break;
                    }
                }
            }
        } else {
            firstPlayablePosition = 0;
        }
        initDefaultBackground();
    }

    /**
     * Removes one row and then drops any section header left with no songs. One item left means
     * only a header remains, so it goes too. A local header (type 2) directly followed by an
     * online header (type 3), at index 0 or at index 2, means the local section is empty. Example:
     * [local header, A, online header, X] minus position 1 gives [local header, online header, X],
     * and index 0 is removed. Lists too short for these index checks throw, and the exception is
     * ignored.
     */
    public void ensureHeaderVisible(int position) {
        removeData(position);
        ArrayList<KGSong> songs = getDatas();
        try {
            if (songs.size() == 1) {
                removeData(0);
            } else if (songs.get(0).getItemType() == 2
                    && songs.get(1).getItemType() == 3) {
                removeData(0);
            } else if (songs.get(2).getItemType() == 2
                    && songs.get(3).getItemType() == 3) {
                removeData(2);
            }
        } catch (Exception e1) {
            // 列表项不足时忽略
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    /**
     * Header rows also report as enabled, so list clicks on them are delivered as well.
     */
    public boolean areAllItemsEnabled() {
        return true;
    }

    public boolean isEnabled(int position) {
        return true;
    }

    @SuppressLint("NewApi")
    private View getItemView(int position, View convertView, final ViewGroup parent) {
        ViewHolder cache;
        if (convertView == null) {
            convertView = inflater.inflate(2130903926, null);
            cache = new ViewHolder();
            cache.playingIcon = (ImageView) convertView.findViewById(R.id.playing_state);
            cache.coverImage = (ImageView) convertView.findViewById(R.id.cover);
            cache.downloadButton = (ImageView) convertView.findViewById(R.id.right_button);
            cache.headerLayout = (RelativeLayout) convertView.findViewById(R.id.header_layout);
            cache.menuLayout = (RelativeLayout) convertView.findViewById(R.id.quick_menu_layout);
            cache.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottom_info);

            cache.categoryText = (TextView) convertView.findViewById(R.id.header_text);
            cache.titleText = (TextView) convertView.findViewById(R.id.song_name);

            // Listeners are attached only at inflation and read the position from the view's tag,
            // so they need no rebinding when a view is recycled.
            cache.menuLayout.setOnClickListener(quickMenuClickListener);
            cache.downloadButton.setOnClickListener(downloadClickListener);

            cache.gridView = (GridView) convertView.findViewById(R.id.menu_grid);
            // Every row's grid shares the one gridAdapter, so whichever row is open shows
            // activeMenu; grid item taps come back to onItemClick.
            cache.gridView.setOnItemClickListener(this);
            cache.gridView.setAdapter(gridAdapter);

            cache.flagIcon = (ImageView) convertView.findViewById(R.id.hq_flag);

            cache.qualityIcon = (ImageView) convertView.findViewById(R.id.vip_flag);
            cache.mvIcon = (ImageView) convertView.findViewById(R.id.mv_flag);

            cache.checkBox = (CheckBox) convertView.findViewById(R.id.playlist_item_editcheck);
            cache.tagIcon = (ImageView) convertView.findViewById(R.id.tag_flag);

            convertView.setTag(cache);
        } else {
            cache = (ViewHolder) convertView.getTag();
        }

        // Hidden on every bind; only online rows make it visible again.
        cache.checkBox.setVisibility(View.GONE);
        int audioSelectedPos = position;

        cache.gridView.setBackgroundDrawable(defaultBackground);

        // Positions at or past getCount leave the view as it is and return it unchanged.
        if (audioSelectedPos < getCount()) {
            if (measuredWidth == -1) {
                measuredWidth = parent.getMeasuredWidth();
            }

            KGSong audio = getItem(audioSelectedPos);
            LogUtil.debug("555", audio.getDisplayName() + " / " + audioSelectedPos);

            // 正在播放的歌曲使用不同背景色
            if (audio.getSourceType() == 0) {
                if (MusicServiceHelper.isCurrentFile(new KGFile().setFileId(audio.getId()))) {
                    convertView.setBackgroundColor(context.getResources().getColor(2131231326));
                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(2131230722));
                }
            } else {
                if (MusicServiceHelper.isCurrentSong(audio)) {
                    convertView.setBackgroundColor(context.getResources().getColor(2131231326));
                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(2131230722));
                }
            }

            // Item types 1 to 3 are section header rows (singer, local songs, online songs) and
            // hide the song info area. Every other type is a song row.
            if (audio.getItemType() == 1) {
                cache.categoryText.setText("歌手");
                cache.bottomLayout.setVisibility(View.GONE);
                cache.headerLayout.setVisibility(View.VISIBLE);
                cache.headerLayout.setBackgroundDrawable(SkinManager.getHeaderBackground());
            } else if (audio.getItemType() == 2) {
                cache.categoryText.setText("本地歌曲");
                cache.bottomLayout.setVisibility(View.GONE);
                cache.headerLayout.setVisibility(View.VISIBLE);
                cache.headerLayout.setBackgroundDrawable(SkinManager.getHeaderBackground());
            } else if (audio.getItemType() == 3) {
                cache.categoryText.setText("网络歌曲");
                cache.bottomLayout.setVisibility(View.GONE);
                cache.headerLayout.setVisibility(View.VISIBLE);
                cache.headerLayout.setBackgroundDrawable(SkinManager.getHeaderBackground());
                if (isEditMode()) {
                }
            } else {
                cache.bottomLayout.setVisibility(View.VISIBLE);
                cache.headerLayout.setVisibility(View.GONE);
                // A set highlightPosition overrides the player state. Otherwise a local row shows
                // the icon only when it is the current file and playing, while an online row shows
                // it whenever it is the current song, even if paused.
                if (highlightPosition != -1) {
                    if (highlightPosition == audioSelectedPos)
                        cache.playingIcon.setVisibility(View.VISIBLE);
                    else
                        cache.playingIcon.setVisibility(View.INVISIBLE);
                } else {
                    if (audio.getSourceType() == 0) {
                        if (MusicServiceHelper.isCurrentFile(new KGFile().setFileId(audio.getId()))
                                && MusicServiceHelper.isPlaying(audio)) {
                            cache.playingIcon.setVisibility(View.VISIBLE);
                        } else {
                            cache.playingIcon.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        if (MusicServiceHelper.isCurrentSong(audio)) {
                            cache.playingIcon.setVisibility(View.VISIBLE);
                        } else {
                            cache.playingIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            // Local songs ask AudioQualityUtil. Online songs show the super-quality icon if they
            // have a super hash or their quality equals SUPER, else the high-quality icon if they
            // have a high hash or HIGH, else nothing. Super is tested first, so a song with both
            // shows only super.
            if (audio.getSourceType() == 0) {
                if (AudioQualityUtil.isSuperQuality(audio)) {
                    cache.qualityIcon.setVisibility(View.VISIBLE);
                    cache.qualityIcon.setBackgroundResource(2130839154);
                } else if (AudioQualityUtil.isHighQuality(audio)) {
                    cache.qualityIcon.setVisibility(View.VISIBLE);
                    cache.qualityIcon.setBackgroundResource(2130839150);
                } else {
                    cache.qualityIcon.setVisibility(View.GONE);
                }
            } else { // 适配在线歌曲
                if (TextUtils.isEmpty(audio.getSuperQualityHash())
                        && audio.getQuality() != SongQuality.SUPER.getValue()) {
                    if (TextUtils.isEmpty(audio.getHighQualityHash())
                            && audio.getQuality() != SongQuality.HIGH.getValue()) {
                        cache.qualityIcon.setVisibility(View.GONE);
                    } else {
                        cache.qualityIcon.setVisibility(View.VISIBLE);
                        cache.qualityIcon.setBackgroundResource(2130839150);
                    }
                } else {
                    cache.qualityIcon.setVisibility(View.VISIBLE);
                    cache.qualityIcon.setBackgroundResource(2130839154);
                }
            }

            if (audio.getFlagStatus() == 1 && SongActionHelper.isFlagEnabled(context))
                cache.flagIcon.setVisibility(View.VISIBLE);
            else
                cache.flagIcon.setVisibility(View.GONE);

            // mv小图标
            if (TextUtils.isEmpty(audio.getMvHash()) || !MvSupport.isSupported() || audio.getSourceType() != 1) {
                cache.mvIcon.setVisibility(View.GONE);
            } else {
                cache.mvIcon.setVisibility(View.VISIBLE);
            }

            // "new" is always appended, but the spannable is only used when the flag is 1. The
            // three spans cover the last three characters. Example: "Song" becomes "Songnew", with
            // the spans over indices 4 to 7, so "new" shows small, red and raised.
            SpannableString msp = new SpannableString(audio.getDisplayName() + "new");

            if (audio.getNewSongFlag() == 1) {
                msp.setSpan(new RelativeSizeSpan(0.8f), msp.length() - 3, msp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new ForegroundColorSpan(Color.RED), msp.length() - 3, msp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new SuperscriptSpan(), msp.length() - 3, msp.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                cache.titleText.setText(msp);
            } else {
                cache.titleText.setText(audio.getDisplayName());
            }


            // Positions are rewritten on each bind so the shared click listeners act on the row
            // now shown.
            cache.downloadButton.setTag(Integer.valueOf(audioSelectedPos));
            cache.menuLayout.setTag(Integer.valueOf(audioSelectedPos));
            cache.bottomLayout.setTag(Integer.valueOf(audioSelectedPos));

            String displayNameWithExt = audio.getDisplayNameWithExt();
            String extName = audio.getExtName();

            if (TextUtils.isEmpty(extName) && !TextUtils.isEmpty(displayNameWithExt)
                    && displayNameWithExt.indexOf(".") != -1) {
                displayNameWithExt.substring(displayNameWithExt.lastIndexOf(".") + 1);
            }
            // Reset on each bind; only online rows with a tag set it visible again.
            cache.tagIcon.setVisibility(View.GONE);

            // Source type 2 rows show a cover image and have no download button or quick menu.
            if (audio.getSourceType() == 2) {// 辑
                cache.playingIcon.setVisibility(View.INVISIBLE);
                cache.titleText.setGravity(Gravity.LEFT);
                cache.titleText.setPadding(15, 0, 0, 0);

                cache.downloadButton.setVisibility(View.GONE);

                cache.coverImage.setVisibility(View.VISIBLE);
                // The image URL is set as the cover's tag. The callback then looks up its target by the
                // image URL tag, so a recycled view only gets a bitmap if its tag matches.
                cache.coverImage.setTag(audio.getDisplayName());
                // A bitmap returned at once is shown directly. A null return leaves the
                // placeholder, and the callback replaces it later if a view with a matching tag is
                // still in the list.
                Bitmap bitmap = imageLoader.loadImage(audio.getDisplayName(), cache.coverImage,
                        new ImageLoadCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, String imageurl) {
                                if (bitmap != null && !TextUtils.isEmpty(imageurl)) {
                                    ImageView imgView = (ImageView) parent.findViewWithTag(imageurl);
                                    if (imgView != null) {
                                        imgView.setImageBitmap(bitmap);
                                    }
                                }
                            }

                        });
                if (bitmap != null) {
                    cache.coverImage.setImageBitmap(bitmap);
                } else {
                    cache.coverImage.setImageResource(2130838022);
                }
                cache.menuLayout.setVisibility(View.GONE);
            } else if (audio.getSourceType() == 0) {// 本地
                // An id of Long.MIN_VALUE marks the "more" placeholder row, which replaceMoreItems
                // and prepareQuickMenu also look for. It is shown as a centred single-line title
                // with no buttons.
                if (audio.getId() == Long.MIN_VALUE) {
                    cache.downloadButton.setVisibility(View.GONE);
                    cache.downloadButton.setImageResource(2130838820);
                    cache.menuLayout.setVisibility(View.GONE);
                    cache.titleText.setSingleLine(true);
                    cache.titleText.setGravity(Gravity.CENTER);
                } else {
                    cache.titleText.setGravity(Gravity.LEFT);
                    cache.titleText.setPadding(0, 0, 0, 0);
                    cache.downloadButton.setVisibility(View.VISIBLE);
                    cache.downloadButton.setImageResource(2130838820);
                    cache.menuLayout.setVisibility(View.VISIBLE);

                }
                cache.coverImage.setVisibility(View.GONE);
            } else if (audio.getSourceType() == 1) { // 网络
                cache.titleText.setGravity(Gravity.LEFT);
                cache.titleText.setPadding(0, 0, 0, 0);
                cache.checkBox.setVisibility(View.VISIBLE);
                if (isEditMode()) {
                    cache.downloadButton.setVisibility(View.INVISIBLE);
                    boolean selected = AppConfig.isSelected(position);
                    cache.checkBox.setChecked(selected);
                    cache.checkBox.setTag(Integer.valueOf(position));
                } else {
                    cache.checkBox.setVisibility(View.INVISIBLE);
                    cache.downloadButton.setVisibility(View.VISIBLE);
                    cache.downloadButton.setImageResource(2130838821);
                }

                cache.coverImage.setVisibility(View.GONE);
                cache.menuLayout.setVisibility(View.VISIBLE);

                if (audio.hasTag()) {
                    cache.tagIcon.setVisibility(View.VISIBLE);
                } else {
                    cache.tagIcon.setVisibility(View.GONE);
                }
            }

            // Only the row at quickMenuPosition with quickMenuShowing set is expanded; every other
            // row is collapsed. While PageSourceHelper reports this position as animating, the
            // visibility and rotation are left alone so the running animation is not cut short.
            if ((quickMenuPosition == audioSelectedPos) && quickMenuShowing) {
                if (!menuAlignment.equals("left")) {
                    int menuSize = activeMenu.size();
                    // One column per menu item lays all actions out in a single row. Example: a
                    // cloud menu with 4 items after the MV item is added gives 4 columns.
                    cache.gridView.setNumColumns(menuSize);
                }
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
                if (!PageSourceHelper.isAnimating(position)) {// 展开快捷菜单
                    cache.gridView.setVisibility(View.VISIBLE);
                    BitmapUtil.rotate(cache.menuLayout, 180.0F);
                }
            } else {
                if (!PageSourceHelper.isAnimating(position)) {// 收起快捷菜单
                    cache.gridView.setVisibility(View.GONE);
                    BitmapUtil.rotate(cache.menuLayout, 0.0F);
                }
            }

            // Records the last bound position; the rest of the class does not read it.
            lastBoundPosition = position;
            cache.bottomLayout.setBackgroundDrawable(context.getResources().getDrawable(2130840417));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView categoryText;
        TextView titleText;

        ImageView playingIcon;
        ImageView flagIcon;
        ImageView coverImage;
        ImageView downloadButton;
        ImageView qualityIcon;
        ImageView mvIcon;
        CheckBox checkBox;
        RelativeLayout headerLayout;
        RelativeLayout bottomLayout;
        RelativeLayout menuLayout;
        GridView gridView;
        ImageView tagIcon;
    }

    /**
     * Finds the first placeholder (id Long.MIN_VALUE), removes it, and inserts the new page at its
     * index. Example: [s0, s1, more] plus [s2, s3] gives [s0, s1, s2, s3]. If no placeholder is
     * found, -1 is passed to addData.
     */
    public void replaceMoreItems(ArrayList<KGSong> data) {
        synchronized (this) {
            if (data != null) {
                int morePosition = -1;
                for (int i = 0; i < getDatas().size(); i++) {
                    if (getDatas().get(i).getId() == Long.MIN_VALUE) {
                        morePosition = i;
                        break;
                    }
                }

                if (morePosition != -1) {
                    removeData(morePosition);
                }

                addData(morePosition, data);
            }
        }
    }

    /**
     * The position to open must be in range, since getItem is dereferenced without a check. A
     * different position, or a closed state, always opens the menu; the same position flips it.
     * Example: open at 2, tap 4, gives animateQuickMenu(4, 2); tap 4 again gives
     * animateQuickMenu(-1, 4).
     */
    public void toggleQuickMenu(int position) {
        PlaybackQueueHelper.sendStatistics(new TraceTask(context, EasyTraceEvent.CLICK_QUICK_MENU.withType(2)));
        int curShowingQuickMenuPos = -1;
        if (quickMenuShowing) {
            curShowingQuickMenuPos = quickMenuPosition;
        }

        if (activeMenu != null && activeMenu.size() >= 1 && position >= 0) {
            KGSong kgsong = getItem(position);
            // Rows of source type 2 keep whatever menu was active before.
            if (kgsong.getSourceType() == 0) {
                activeMenu = localAudioMenu;
            } else if (kgsong.getSourceType() == 1) {
                activeMenu = cloudAudioMenu;
                // Adds or removes the MV item on the shared cloud menu, so the menu always matches
                // the song being opened. The item is added only if absent and removed only if
                // present.
                if (MvSupport.isSupported()) {
                    if (kgsong != null && !TextUtils.isEmpty(kgsong.getMvHash())) {
                        if (activeMenu.findItem(2131296449) == null) {
                            activeMenu.add(0,
                                    2131296449, 0,
                                    2131429584).setIcon(2130837551);
                        }

                    } else {
                        if (activeMenu.findItem(2131296449) != null) {
                            activeMenu.removeItem(2131296449);
                        }
                    }
                }
            }
            gridAdapter.setMenu(activeMenu);
            if (quickMenuPosition != position || menuState == STATE_CLOSED) {
                quickMenuShowing = true;
                menuState = STATE_OPEN;
            } else {
                quickMenuShowing = !quickMenuShowing;
            }
            quickMenuPosition = position;
            menuAlignment = "right";
            PageSourceHelper.animateQuickMenu(quickMenuShowing ? quickMenuPosition : -1, curShowingQuickMenuPos, listView);
            notifyDataSetChanged();
        }
    }

    /**
     * Runs the collapse animation only when a menu is actually open, but always clears the flag
     * and rebinds.
     */
    public void hideQuickMenu() {
        if (quickMenuShowing && quickMenuPosition >= 0) {
            PageSourceHelper.animateQuickMenu(-1, quickMenuPosition, listView);
        }
        quickMenuShowing = false;
        notifyDataSetChanged();
    }

    /**
     * The grid position selects the menu item. The listener is given quickMenuPosition, so it acts
     * on the song row, not on the grid cell.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (menuListener != null && gridAdapter != null) {
            MenuItem item = (MenuItem) gridAdapter.getItem(position);
            menuListener.onMenuItemClick(item, quickMenuPosition, view);
        }

        // Menus opened through toggleQuickMenu set the alignment to "right", so a pick also
        // collapses the grid.
        if (menuAlignment == "right") {
            hideQuickMenu();
        }
    }

    /**
     * Skips the "more" placeholder row. toggleQuickMenu then chooses the menu again and flips the
     * open state.
     */
    public void prepareQuickMenu(int position) {
        if (this.activeMenu != null && this.activeMenu.size() >= 1 && position >= 0) {
            int tmpPos = position;
            if (!(getItem(tmpPos).getId() == Long.MIN_VALUE)) {
                KGSong kgsong = getItem(tmpPos);
                if (kgsong.getSourceType() == 0) {
                    activeMenu = localAudioMenu;
                } else if (kgsong.getSourceType() == 1) {
                    activeMenu = cloudAudioMenu;
                }
                gridAdapter.setMenu(activeMenu);
                toggleQuickMenu(tmpPos);

            }
        }
    }

    /**
     * Unlike hideQuickMenu, this closes without animation.
     */
    public void clearQuickMenuState() {
        quickMenuShowing = false;
        notifyDataSetChanged();
    }

    /**
     * refreshHandler calls this once for each song it queues; it does nothing here.
     */
    public void onFileChanged(String filename, int fileIndex) {

    }

    /**
     * Finds the index of the first online-songs header (type 3), or 0 if there is none, and
     * returns the distance from it. Example: header at 5, position 7, gives 2. reportItemShown
     * treats a value of 1 or more as an online result.
     */
    public int getNetOffset(int position) {
        int netTitlePosition = 0;
        for (int i = 0; i < getDatas().size(); i++) {
            final KGSong song = getDatas().get(i);
            if (song.getItemType() != 2 && song.getItemType() == 3) {
                netTitlePosition = i;
                break;
            }
        }
        return position - netTitlePosition;
    }

    /**
     * Same as getNetOffset, but measured from the first local-songs header (type 2).
     */
    public int getLocalOffset(int position) {
        int localTitlePosition = 0;
        for (int i = 0; i < getDatas().size(); i++) {
            final KGSong song = getDatas().get(i);
            if (song.getItemType() == 2) {
                localTitlePosition = i;
                break;
            }
        }
        return position - localTitlePosition;
    }

    /**
     * 上报用户有效使用搜索结果的统计
     *
     * @param position 列表条目位置
     * @param type     1表示点击下载按钮
     */
    public void reportItemShown(int position, int type) {
        KGSong kgsong = getItem(position);

        if (kgsong != null && SearchStatus.reportResultUse) {
            if (getNetOffset(position) >= 1) {
                if (kgsong.getNewSongFlag() == 1) {
                    PlaybackQueueHelper.sendStatistics(new TraceTask(KGCommonApplication.getContext(), EasyTraceEvent.SEARCH_USE_NEW_SONG));
                }
                SearchStatus.reportResultUse = false;
                LogUtil.info("search_result", "用户有效使用网络搜索结果");
            } else {
                SearchStatus.reportResultUse = false;
                LogUtil.info("search_result", "用户有效使用本地搜索结果");
            }
        }

        // Independent of the check above: reports once for items whose result type is 2.
        if (SearchStatus.reportResultTypeUse && kgsong != null && kgsong.getResultType() == 2) {
            PlaybackQueueHelper.sendStatistics(new TraceTask(KGCommonApplication.getContext(), EasyTraceEvent.SEARCH_USE_RESULT_TYPE));
            SearchStatus.reportResultTypeUse = false;
        }

    }

    public void closeQuickMenu() {
        clearQuickMenuState();
    }

    /**
     * 取已显示在列表中的歌序号
     *
     * @return
     */
    public int[] getVisiblePositions() {
        int[] positions;
        if (!isEditMode()) {
            positions = new int[getDatas().size()];
            for (int i = 0; i < getDatas().size(); i++) {
                positions[i] = i;
            }
        } else {
            int count = 0;
            positions = new int[getDatas().size()];
            for (int i = 0; i < getDatas().size(); i++) {
                if (getDatas().get(i).getSourceType() == 1) {
                    positions[count] = i;
                    count++;
                }
            }
            int[] resultPositions = new int[count];
            for (int i = 0; i < count; i++) {
                resultPositions[i] = positions[i];
            }
            positions = resultPositions;
        }
        return positions;

    }

    /**
     * 取已显示在列表中的歌ID
     *
     * @return
     */
    public long[] getVisibleIds() {
        long[] ids;
        if (!isEditMode()) {
            ids = new long[getDatas().size()];
            for (int i = 0; i < getDatas().size(); i++) {
                ids[i] = getDatas().get(i).getId();
            }
        } else {
            int count = 0;
            ids = new long[getDatas().size()];
            for (int i = 0; i < getDatas().size(); i++) {
                if (getDatas().get(i).getSourceType() == 1) {
                    ids[count] = getDatas().get(i).getId();
                    count++;
                }
            }
            long[] resultids = new long[count];
            for (int i = 0; i < count; i++) {
                resultids[i] = ids[i];
            }
            ids = resultids;
        }
        return ids;

    }

    /**
     * In edit mode this counts online rows only, matching getVisiblePositions.
     */
    public int getVisibleCount() {
        int visibleCount;
        if (!isEditMode()) {
            visibleCount = getCount();
        } else {
            visibleCount = getVisiblePositions().length;
        }
        return visibleCount;
    }

    /**
     * Reads the skin's background colour at call time; the constructor calls it once.
     */
    public void initDefaultBackground() {
        defaultBackground = new ColorDrawable(context.getResources().getColor(
                SkinManager.getInstance().getBackgroundColorRes()));
    }

    public void setSearchKey(String queryKey) {
        this.searchKey = queryKey;
    }

    public void setInputType(int inputType) {
        searchInputType = inputType;
    }

    /**
     * Stays in effect until clearHighlight; it takes effect at the next bind.
     */
    public void setHighlightPosition(int pos) {
        highlightPosition = pos;
    }

    public void clearHighlight() {
        highlightPosition = -1;
    }

    private String searchKey;
}
