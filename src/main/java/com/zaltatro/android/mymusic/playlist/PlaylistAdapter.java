/*
 * Binds a list of playlists, with section header rows, to row views that each carry an expandable
 * grid of quick actions. Tapping a row's more button records its position in selectedPosition,
 * rebuilds the one shared Menu for that playlist through updateMenu, starts the expand or collapse
 * through QuickMenuHelper and refreshes the list; getView then shows the grid only on the selected
 * row. A grid tap hides the menu and passes the chosen MenuItem with selectedPosition to the
 * MenuItemClickListener. Rows also show sync state, download progress and a cover loaded through
 * an ImageLoader that recycleImages releases.
 */
package com.zaltatro.android.mymusic.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.MenuItemClickListener;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.helper.QuickMenuHelper;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲列表的Adapter
 */
public class PlaylistAdapter extends BaseListAdapter<Playlist> implements AdapterView.OnItemClickListener {

    /**
     * 歌曲列表的显示样式
     *
     */
    public enum PlaylistType {
        /** 本地歌曲列表 */
        TYPE_LOCAL,
        /** 云存歌曲列表*/
        TYPE_CLOUD
    }

    /**
     * Receives taps on a row's setting button with the playlist bound to that row; set through
     * setOnMenuClickListener.
     */
    public interface PlaylistMenuListener {
        public void onMenuClick(View v, Playlist playlist);
    }

    /**
     * Cache directory handed to the ImageLoader when the constructor creates it.
     */
    private String imageCachePath = CommonConstants.PLAYLIST_IMAGE_CACHE_DIR;

    private Context context;
    /**
     * Used to reach the list view that QuickMenuHelper animates, and to create the quick menu.
     */
    private DelegateFragment fragment;
    private LayoutInflater layoutInflater;

    /**
     * Grid adapter over the shared menu; every row's grid is given this same instance, so one
     * updateMenu call changes the grid on whichever row is expanded.
     */
    private com.zaltatro.android.common.adapter.QuickMenuAdapter menuAdapter;
    private PlaylistType playlistType;

    /**
     * True while the grid at selectedPosition is meant to be open; hideQuickMenu clears it but
     * leaves selectedPosition in place.
     */
    private boolean quickMenuShowing = false;
    /**
     * Index of the row whose menu was last toggled, or -1 if none yet; it is read again when a
     * menu item is reported.
     */
    private int selectedPosition = -1;

    private ImageLoader imageLoader;
    private MenuItemClickListener menuSelectedListener;
    private Menu menu;

    private PlaylistMenuListener menuClickListener;

    /**
     * Passed through unchanged as the last argument of the trace event fired by the more button.
     */
    private String source;

    /**
     * The menu and menuAdapter must both exist before updateMenu runs, because updateMenu clears
     * the menu and notifies the adapter; with selectedPosition still -1 the menu starts empty.
     */
    public PlaylistAdapter(DelegateFragment fragment, ArrayList<Playlist> mDatas,
                           PlaylistType mType, MenuItemClickListener listener, String source) {
        super(mDatas);
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.layoutInflater = fragment.getLayoutInflater(null);
        this.menuSelectedListener = listener;
        this.playlistType = mType;
        this.menu = QuickMenuHelper.createQuickMenu(fragment);
        this.menuAdapter = new com.zaltatro.android.common.adapter.QuickMenuAdapter(context);
        this.menuAdapter.setMenu(menu);
        this.imageLoader = new ImageLoader(fragment.getContext(), imageCachePath);
        this.source = source;
        updateMenu();
    }

    /**
     * Routes through getPlaylist so an out-of-range position is clamped rather than passed on.
     */
    @Override
    public Playlist getItem(int position) {
        return getPlaylist(position);
    }

    /**
     * Rebuilds the shared menu for the playlist at selectedPosition; with no selection or a
     * position past the end of the data the menu is left empty.
     */
    private void updateMenu() {
        // 初始化歌单快捷操作菜单
        menu.clear();
        if (selectedPosition != -1 && selectedPosition < mDatas.size()) {
            Playlist playList = mDatas.get(selectedPosition);
            // 增加播放menu
            menu.add(0, R.id.playlist_menu_play, 0, R.string.kg_song_context_menu_play_quick).setIcon(
                    R.drawable.kg_menu_play_icon);
            // Delete is offered when the source type is 1, or else when the name is neither of the
            // two fixed default list names.
            if (playList.getSourceType() == 1
                    || ! ("我喜欢".equals(playList.getName())
                    || "默认收藏".equals(playList.getName()))) {
                // 增加删除menu
                menu.add(0, R.id.popup_delete_fanxing, 0, R.string.kg_song_context_menu_delete).setIcon(
                        R.drawable.kg_menu_delete_icon);
            }
            // Same test as for delete: rename (unless edit type is 2) and profile are left out for
            // the fixed default lists unless the source type is 1.
            if (playList.getSourceType() == 1
                    || ! ("我喜欢".equals(playList.getName())
                    || "默认收藏".equals(playList.getName()))) {
                if (playList.getEditType() != 2) {
                    // 增加重命名menu
                    menu.add(0, R.id.playlist_menu_rename, 0, com.zaltatro.common.environment.UserEnvironment.getAppMode() == 0 ? R.string.kg_song_rename
                            : R.string.kg_song_rename_chuyin).setIcon(R.drawable.kg_menu_rename_icon);
                }
                // 增加查看资料menu
                menu.add(0, R.id.playlist_menu_reload, 0, R.string.kg_song_context_menu_profile)
                        .setIcon(R.drawable.kg_menu_profile_icon);
            }
        }
        // The grid's column count in getView follows menu.size(), so this must run before the list
        // is refreshed.
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Clamps the index into the data range: with 5 items, position -3 gives item 0 and position 7
     * gives item 4.
     */
    public Playlist getPlaylist(int position) {
        if (position < 0)
            position = 0;
        else if (position >= getDatas().size())
            position = getDatas().size() - 1;
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Falls back to -1 when no playlist is found at the clamped position.
        return getPlaylist(position) != null ? getPlaylist(position).getId() : -1;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaylistViewHolder cache;
        LogUtil.e("TIMON", "mDatas.size() == " + mDatas.size());
        final Playlist playlist = getPlaylist(position);

        // Ids -1 and -2 mark section header rows; their count text comes from getSongCount, and
        // the header view is inflated fresh without a tag.
        if (playlist.getId() == -1 || playlist.getId() == -2) {
            convertView = layoutInflater.inflate(R.layout.list_item_header, null);
            TextView textView = (TextView) convertView.findViewById(R.id.kg_playlist_header_textview);
            if (playlist.getId() == -1) {
                textView.setText("自建的歌单" + "(" + playlist.getSongCount() + ")");
            } else {
                textView.setText("收藏的歌单" + "(" + playlist.getSongCount() + ")");
            }
        } else {
            // A header view has no tag, so when it is recycled into a playlist row this check
            // inflates a new row view instead of casting a missing holder.
            if (null == convertView || null == convertView.getTag()) {
                cache = new PlaylistViewHolder();
                convertView = layoutInflater.inflate(R.layout.playlist_grid_in_list, null);

                cache.statusIcon = (ImageView) convertView.findViewById(R.id.playlist_status_icon);
                cache.coverImage = (ImageView) convertView.findViewById(R.id.playlist_cover);
                cache.titleText = (TextView) convertView.findViewById(R.id.playlist_title);
                cache.countText = (TextView) convertView.findViewById(R.id.playlist_count);
                cache.subtitleText = (TextView) convertView.findViewById(R.id.remark_view);
                cache.moreButton = (ImageView) convertView.findViewById(R.id.btn_more);
                // Every row shares one listener; the row's position is read back from the tag set
                // further down.
                cache.moreButton.setOnClickListener(menuButtonClickListener);
                cache.songGrid = (GridView) convertView.findViewById(R.id.kg_playlist_grid_in_quickmenu);
                cache.menuButton = (ImageButton) convertView.findViewById(R.id.playlist_btn_setting);

                if (menu.size() == 1) {
                    // 只有一个菜单时，设置为1列
                    cache.songGrid.setNumColumns(1);
                }

                cache.songGrid.setAdapter(menuAdapter);
                // The adapter itself handles grid taps, so positions arriving in onItemClick index
                // the menu, not the playlist list.
                cache.songGrid.setOnItemClickListener(this);
                // 设置列数
                cache.songGrid.setNumColumns(menu.size());

                convertView.setTag(cache);
            } else {
                cache = (PlaylistViewHolder) convertView.getTag();
                // The menu may have been rebuilt since this view was made, so the column count is
                // refreshed on every bind.
                cache.songGrid.setNumColumns(menu.size());
            }

            cache.songGrid.setBackgroundResource(SkinManager.getInstance().getMenuBackgroundResId());
            // 隐藏同步状态标记
            cache.statusIcon.clearAnimation();
            cache.statusIcon.setVisibility(View.GONE);
            // Visibility is hidden at the start of each bind and set visible only in the sync
            // branches, so a recycled row never keeps the visibility it had before.
            if(playlist.getDownloadedCount()<=0){
                cache.statusIcon.setVisibility(View.GONE);
            }
            // Only playlists with sync flag 1 show a status: status 2 shows a spinning icon,
            // status 3 a failure icon.
            if (playlist.getSyncFlag() == 1) {
                if (playlist.getSyncStatus() == 1) {
                    if (playlistType == PlaylistType.TYPE_CLOUD
                            && playlist.getDownloadedCount()<=0 ) {
                        cache.statusIcon.setVisibility(View.GONE);
                    }
                } else if (playlist.getSyncStatus() == 2) {
                    cache.statusIcon.setVisibility(View.VISIBLE);
                    cache.statusIcon.setBackgroundResource(R.drawable.notify_icon);
                    Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_asyn);
                    LinearInterpolator lin = new LinearInterpolator();
                    // A linear interpolator keeps the rotation at a constant speed, with no easing
                    // at the start or end of each turn.
                    operatingAnim.setInterpolator(lin);
                    cache.statusIcon.startAnimation(operatingAnim);
                } else if (playlist.getSyncStatus() == 3) {
                    cache.statusIcon.setVisibility(View.VISIBLE);
                    cache.statusIcon.setBackgroundResource(R.drawable.fail_icon);
                }
            }

            cache.titleText.setText(playlist.getName());
            // 10 of 10 downloaded gives the all-downloaded wording; 3 of 10 gives the remark text
            // with the song count followed by the downloaded count; a count of 0 never takes the
            // first branch.
            if(playlist.getDownloadedCount()==playlist.getSongCount()&&playlist.getDownloadedCount()!=0){
                cache.subtitleText.setText(playlist.getDownloadedCount()+"首，全部已下载");
            }else if(playlist.getDownloadedCount()>0&&playlist.getDownloadedCount()<=playlist.getSongCount()){
                cache.subtitleText.setText(context.getResources().getString(R.string.kg_cloud_remark, playlist.getSongCount())+"，"+
                playlist.getDownloadedCount()+"首已下载");
            }else{
                cache.subtitleText.setText(context.getResources().getString(R.string.kg_cloud_remark, playlist.getSongCount())+"，"+
                playlist.getDownloadedCount()+"首已下载");
            }

            // 记录更多按钮对应的位置
            cache.moreButton.setTag(R.id.kg_quickmenu_tag_playlist_id, Integer.valueOf(position));
            // List type 1 loads its cover with size argument -1; other types ask for size 76 and
            // also tag the image view with that URL.
            if (playlist.getListType() == 1) {
                // A playlist named like the default liked-list string resource always gets the
                // fixed cover, whatever its cover URL.
                if (context.getString(R.string.kg_default_love_list_name).equals(playlist.getName())) {
                    cache.coverImage.setImageResource(R.drawable.kg_default_playlistphoto_bg);
                } else if (!TextUtils.isEmpty(playlist.getCoverUrl(-1))) {
                    if (imageLoader != null) {
                        imageLoader.loadImage(playlist.getCoverUrl(-1), cache.coverImage, context
                                .getResources().getDrawable(R.drawable.kg_cover_default));
                    }
                } else {
                    cache.coverImage.setImageResource(R.drawable.kg_cover_default);
                }
            } else {
                if (context.getString(R.string.kg_default_love_list_name).equals(playlist.getName())) {
                    cache.coverImage.setImageResource(R.drawable.kg_default_playlistphoto_bg);
                } else if (!TextUtils.isEmpty(playlist.getCoverUrl(76))) {
                    cache.coverImage.setTag(playlist.getCoverUrl(76));
                    if (imageLoader != null) {
                        imageLoader.loadImage(playlist.getCoverUrl(76),
                                cache.coverImage, context.getResources()
                                        .getDrawable(R.drawable.kg_cover_default));
                    }
                } else {
                    cache.coverImage.setImageResource(R.drawable.kg_cover_default);
                }
            }


            cache.countText.setVisibility(View.GONE);

            // 设置快捷菜单是否显示
            if (selectedPosition == position && quickMenuShowing) {
                if (!QuickMenuHelper.isAnimating(position)) {
                    cache.moreButton.setImageResource(R.drawable.similar_arrow_up_btn);
                    cache.songGrid.setVisibility(View.VISIBLE);
                }
            } else {
                if (!QuickMenuHelper.isAnimating(position)) {
                    cache.moreButton.setImageResource(R.drawable.similar_arrow_down_btn);
                    cache.songGrid.setVisibility(View.GONE);
                }
            }

            // A new listener is made on each bind so it captures the playlist of the current
            // position, not the one a recycled view held before.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playlist == null || menuClickListener == null) {
                        return;
                    } else {
                        menuClickListener.onMenuClick(v, playlist);
                    }
                }
            };
            cache.menuButton.setOnClickListener(onClickListener);

        }


        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position picks the menu item; hideQuickMenu does not reset selectedPosition, so
        // the listener still learns which playlist the item applies to.
        MenuItem item = (MenuItem) menuAdapter.getItem(position);
        hideQuickMenu();
        onMenuItemSelected(item, view);
    }

    private void onMenuItemSelected(MenuItem item, View view) {
        if (menuSelectedListener != null)
            menuSelectedListener.onMenuItemClick(item, selectedPosition, view);
    }

    /**
     * Holds a row's child views so a recycled row is rebound without repeating findViewById.
     */
    static class PlaylistViewHolder {
        ImageView statusIcon;
        ImageView coverImage;
        TextView titleText;
        TextView countText;
        TextView subtitleText;
        GridView songGrid;
        ImageView moreButton;
        ImageButton menuButton;
    }

    private View.OnClickListener menuButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Position stored on the more button by getView when the row was last bound.
            Integer pos = (Integer) v.getTag(R.id.kg_quickmenu_tag_playlist_id);
            if (getDatas().size() > pos) {
                Playlist list = getDatas().get(pos);
                if (list != null) {
                    String listType;
                    // Source type 0 is traced as a self-made list, any other value as a collected
                    // list.
                    if(list.getSourceType()== 0){
                        listType = "自建歌单";
                    }else{
                        listType = "收藏歌单";
                    }
                    EasyTraceHelper.trace(EasyTraceEvent.mv, listType, source);
                }
            }
            toggleQuickMenu(pos.intValue());
        }
    };

    // 切换快捷菜单状态
    public void toggleQuickMenu(int position) {
        // 记录下当前显示的快捷菜单位置
        int curShowingQuickMenuPos = -1;
        if (quickMenuShowing) {
            curShowingQuickMenuPos = selectedPosition;
        }

        if (selectedPosition == position) {
            quickMenuShowing = !quickMenuShowing;
        } else {
            quickMenuShowing = true;
        }
        selectedPosition = position;

        // 更新菜单内容
        updateMenu();
        // 展开快捷菜单
        QuickMenuHelper.expand(quickMenuShowing ? selectedPosition : -1, curShowingQuickMenuPos,
                fragment.getListDelegate().getListView(), null);
        // 刷新显示
        notifyDataSetChanged();
    }

    // 隐藏显示的快捷菜单
    public void hideQuickMenu() {
        // 收起快捷菜单
        if (quickMenuShowing && selectedPosition >= 0)
            QuickMenuHelper.collapse(-1, selectedPosition, fragment.getListDelegate().getListView());
        quickMenuShowing = false;
        // 刷新显示
        notifyDataSetChanged();
    }

    /**
     * 设置Adapter显示内容
     *
     */
    @Override
    public void setDatas(List<Playlist> datas) {
        super.setDatas(datas);
    }

    /**
     * 设置歌单列表的显示样式
     * @param mType
     *      歌单列表的显示样式
     */
    public void setPlaylistType(PlaylistType mType) {
        this.playlistType = mType;
    }

    /**
     * Empties and releases the loader; the field keeps the same instance, so getImageLoader still
     * returns it afterwards.
     */
    public void recycleImages() {
        if (imageLoader != null) {
            imageLoader.clear();
            imageLoader.release();
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setOnMenuClickListener(PlaylistMenuListener clickListener) {
        menuClickListener = clickListener;
    }


}
