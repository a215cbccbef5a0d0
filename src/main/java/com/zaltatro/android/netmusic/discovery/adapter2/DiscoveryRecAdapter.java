/*
 * Feeds a list view with a sectioned discovery page: setData hands in a detail entity and a list
 * of recommended playlists, and buildItems flattens them into consecutive list positions. Each
 * position maps in combTypes to a packed code of row kind (header, content or divider), section
 * and custom-collection index, while the row's data sits in a position-keyed SparseArray for its
 * section. getView decodes that code, picks the matching create method and keeps the result in a
 * per-position weak cache that takes the place of the framework's recycled view. Grid sections are
 * cut into lines of a fixed column count, with cell widths derived from the screen width and
 * dp-based spacings. The inner holder classes bind each cell, and the static local-song check run
 * at construction helps decide how many recommended playlists are shown.
 */
package com.zaltatro.android.netmusic.discovery.adapter2;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.mymusic.LocalPlaylistHelper;
import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicEntity;
import com.zaltatro.android.netmusic.bills.selectedtopics.SelectedTopicsFragment;
import com.zaltatro.android.netmusic.discovery.DetailEntity;
import com.zaltatro.android.netmusic.discovery.adapter.DiscoveryRecHolder;
import com.zaltatro.android.netmusic.discovery.adapter.NewPublishHolder;
import com.zaltatro.android.netmusic.discovery.dailybills.DailyBillCache;
import com.zaltatro.android.netmusic.discovery.viewholder.HeaderData;
import com.zaltatro.android.netmusic.discovery.recommend.RecommendForYouFragment;
import com.zaltatro.android.netmusic.discovery.recommend.RecommendPlaylist;
import com.zaltatro.android.netmusic.discovery.ui.DiscoverySpecialFragment;
import com.zaltatro.android.netmusic.discovery.ui.DiscoverySubFragmentBase;
import com.zaltatro.android.netmusic.mv.MVListMainFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.framework.common.utils.CheckUtils;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.source.SourceConstants;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryRecAdapter extends BaseAdapter {
    private DiscoveryRecListener listener;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Read once at construction, in pixels; every grid cell width is computed from it, so a later
     * change of screen width is not picked up by this adapter.
     */
    private int screenWidth;
    private LayoutInflater inflater;
    /**
     * Copies of the detail entity's songs and albums; each list is bound as a whole to one content
     * row, not one row per entry.
     */
    private List<DetailEntity.NewSongModel> songs;
    private List<DetailEntity.NewAlbumModel> albums;
    // 数据类型的组合值
    private SparseIntArray combTypes = new SparseIntArray();
    // 存放需要渲染成SectionHeader视图的元素
    private SparseArray<HeaderData> headerDatas = new SparseArray<HeaderData>();
    // 存放需要渲染成一列的元素
    private SparseArray<SelectedTopicEntity> selectedTopics;
    // 热门推荐
    private SparseArray<GridLineData<DetailEntity.PlaylistItem>> hotLineDatas;
    // 自定义歌单
    private SparseArray<GridLineData<DetailEntity.PlaylistItem>> customSpecialLineDatas;
    // MV歌单
    private SparseArray<GridLineData<DetailEntity.MvListItem>> categoryLineDatas;
    // 存放推荐歌单
    private ArrayList<RecommendPlaylist> recommendPlayList;
    /**
     * Keyed by the list position of each recommended-playlist row, unlike recommendPlayList, which
     * is the input list and is set to null once buildItems finishes.
     */
    private SparseArray<RecommendPlaylist> recommendPlaylists;

    // 用于缓存最近使用的view
    private SparseArray<WeakReference<View>> viewCache = new SparseArray<WeakReference<View>>();
    /**
     * These spacings are static, so all adapter instances share them; each constructor overwrites
     * them with dp-converted pixel values, and the literal 10 only applies before the first
     * construction.
     */
    private static int columnSpacing = 10; // 列分隔线
    private static int rowSpacing = 10; // 行分隔线
    private static int startMargin = 10;
    private static int endMargin = 10;

    // 占位图标
    private int headerIconRes;
    private int hotIconRes;
    private int defaultIconRes;

    /**
     * Input for buildItems only; it is set to null once the rows are built, so a second buildItems
     * call without a fresh setData returns at once.
     */
    private DetailEntity recDetailData;

    /**
     * Used by the section-header click listeners to open the follow-up fragment; release sets it
     * to null.
     */
    private DiscoverySubFragmentBase.ParentCallback discoveryInterface;

    /**
     * Set by checkLocalSongs; buildItems reads it together with the daily-bill flag to size the
     * recommended section.
     */
    public static boolean hasEnoughLocalSongs;

    /**
     * Converts the 15 dp column and row spacing and the 11 dp side margins into pixels for this
     * context's density, and runs the local-song check so hasEnoughLocalSongs is current before
     * setData builds rows.
     */
    public DiscoveryRecAdapter(ImageLoader imageLoader, Context context, DiscoverySubFragmentBase.ParentCallback discoveryInterface,
                               DiscoveryRecListener listener) {
        this.imageLoader = imageLoader;
        this.context = context;
        this.discoveryInterface = discoveryInterface;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);

        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;

        headerIconRes = R.drawable.discovery_rec_adapter_drawable1;
        hotIconRes = R.drawable.discovery_rec_adapter_drawable2;
        defaultIconRes = R.drawable.discovery_rec_adapter_drawable2;

        columnSpacing = NetworkUtils.dip2px(context, 15f);
        rowSpacing = NetworkUtils.dip2px(context, 15f);
        startMargin = NetworkUtils.dip2px(context, 11f);
        endMargin = NetworkUtils.dip2px(context, 11f);
        checkLocalSongs();
    }

    /**
     * Rows are rebuilt right away; this method does not call notifyDataSetChanged, so the caller
     * has to tell the list view about the change.
     */
    public void setData(DetailEntity recDetailData, ArrayList<RecommendPlaylist> recommendPlayList) {
        this.recDetailData = recDetailData;
        this.recommendPlayList = recommendPlayList;
        buildItems();
    }

    private <T> int buildLines(int combIndex, int subType, int customIndex, int span, SparseArray<GridLineData<T>> mLineDatas,
                               List<T> sourceDatas, int maxSize) {
        if (span > 0) {
            final int dataSize = sourceDatas.size();
            // Ceiling division: 7 items with span 3 give 6 / 3 + 1 = 3 lines, and the last line
            // holds 7 - 2 * 3 = 1 item.
            final int lineCount = (dataSize - 1) / span + 1;
            for (int i = 0; i < lineCount; i++) {
                final GridLineData<T> gridLineData = new GridLineData<T>();
                gridLineData.columns = span;
                // 添加每行的元素
                final int itemCount = i == lineCount - 1 ? dataSize - i * span : span;
                for (int j = 0; j < itemCount; j++) {
                    gridLineData.items.add(sourceDatas.get(i * span + j));
                    --maxSize;
                    if (maxSize == 0) {
                        break;
                    }
                }
                // The line is stored even when the cap cut it short; keys grow with combIndex,
                // which keeps SparseArray.append on its ordered fast path.
                mLineDatas.append(combIndex, gridLineData);
                combTypes.put(combIndex++, combine(2, subType, customIndex));
                if (maxSize == 0) {
                    break;
                }
            }
        }
        return combIndex;
    }

    /**
     * Overload for sections outside the custom collections, whose codes carry custom index 0.
     */
    private <T> int buildLines(int combIndex, int subType, int span, SparseArray<GridLineData<T>> mLineDatas,
                               List<T> sourceDatas, int maxSize) {
        return buildLines(combIndex, subType, 0, span, mLineDatas, sourceDatas, maxSize);
    }

    /**
     * Assigns list positions in a fixed section order: personalized recommendations, latest music,
     * hot playlists, custom collections, MV lists and selected topics. Each section is a header
     * code, its content rows and sometimes a divider. typeStartIndex points at the next free
     * position throughout, so getCount ends up equal to the last value it reaches.
     */
    private void buildItems() {
        if (recDetailData == null) {
            return;
        }
        combTypes.clear();
        // The view cache is cleared because a position may now map to a different kind of row, and
        // a cached view of another kind would break the holder casts in the create methods.
        viewCache.clear();
        int typeStartIndex = 0;
        // The section only appears with more than three recommended playlists; otherwise an
        // empty-recommendation trace event is sent instead.
        if(CheckUtils.isNotEmpty(recommendPlayList) && recommendPlayList.size() > 3) { // 推荐歌单
            headerDatas.append(typeStartIndex,
                    new HeaderData("个性化推荐", null, R.drawable.discovery_rec_adapter_drawable3, false, false));
            combTypes.put(typeStartIndex++, combine(1, 2));
            recommendPlaylists = new SparseArray<RecommendPlaylist>();
            int mLength = 0;
            // The row count depends on two flags: both true allows up to 5 rows, both false up to
            // 3, and exactly one true up to 4. With 4 playlists and both flags true, min(5, 4)
            // gives 4 rows.
            if((DailyBillCache.hasDailyBill && hasEnoughLocalSongs)) {
                mLength = Math.min(5, recommendPlayList.size());
            } else if(!DailyBillCache.hasDailyBill && !hasEnoughLocalSongs) {
                mLength = Math.min(3, recommendPlayList.size());
            } else {
                mLength = Math.min(4, recommendPlayList.size());
            }
            for(int i = 0; i < mLength; i++) {
                recommendPlaylists.append(typeStartIndex, recommendPlayList.get(i));
                combTypes.put(typeStartIndex++, combine(2, 2));
            }
            // Divider closing the recommendation section.
            combTypes.put(typeStartIndex++, combine(3, 2));
        } else {
            BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.RECOMMEND_PLAYLIST_EMPTY));
        }

        // One header serves both songs and albums; the songs row, the albums row and the closing
        // divider are added only for the lists that are non-empty.
        if (CheckUtils.isNotEmpty(recDetailData.songs) || CheckUtils.isNotEmpty(recDetailData.albums)) { //最新音乐
            headerDatas.append(typeStartIndex,
                    new HeaderData("最新音乐", null, R.drawable.discovery_rec_adapter_drawable3, false, false));
            combTypes.put(typeStartIndex++, combine(1, 5));
        }
        if (CheckUtils.isNotEmpty(recDetailData.songs)) { // 最新新歌
            // Each list becomes a single row, and getView passes the whole list to the new-publish
            // holder.
            songs = new ArrayList<DetailEntity.NewSongModel>();
            for(DetailEntity.NewSongModel songModel : recDetailData.songs) {
                songs.add(songModel);
            }
            combTypes.put(typeStartIndex++, combine(2, 5));
        }
        if (CheckUtils.isNotEmpty(recDetailData.albums)) { // 最新专辑
            albums = new ArrayList<DetailEntity.NewAlbumModel>();
            for(DetailEntity.NewAlbumModel albumModel : recDetailData.albums) {
                albums.add(albumModel);
            }
            combTypes.put(typeStartIndex++, combine(2, 6));
        }
        if (CheckUtils.isNotEmpty(recDetailData.songs) || CheckUtils.isNotEmpty(recDetailData.albums)) {
            combTypes.put(typeStartIndex++, combine(3, 5));
        }
        // Hot playlists get two header rows in a row, the second built with a different HeaderData
        // constructor, then at most 6 playlists as lines of 3, which is at most two lines; no
        // divider follows this section.
        if (CheckUtils.isNotEmpty(recDetailData.playlists)) { // 热门推荐
            headerDatas.append(typeStartIndex,
                    new HeaderData("热门歌单", null, R.drawable.discovery_rec_adapter_drawable4, false, false));
            combTypes.put(typeStartIndex++, combine(1, 0));
            headerDatas.append(typeStartIndex, new HeaderData("编辑推荐", null, 0, true, true, true));
            combTypes.put(typeStartIndex++, combine(1, 1));
            hotLineDatas = new SparseArray<GridLineData<DetailEntity.PlaylistItem>>();
            typeStartIndex = buildLines(typeStartIndex, 0, 3, hotLineDatas, recDetailData.playlists, 6);
        }

        // Each custom collection gets a header coded with its index i and at most one line of 3
        // playlists; the index rides in the codes so grid cells can be labelled per collection. A
        // collection with an empty title gets empty header text, and one without playlists gets
        // only its header.
        if (CheckUtils.isNotEmpty(recDetailData.customSpecials)) { // 自定义合集
            final int size = recDetailData.customSpecials.size();
            customSpecialLineDatas = new SparseArray<GridLineData<DetailEntity.PlaylistItem>>();
            for (int i = 0; i < size; i++) {
                DetailEntity.CustomSpecial customSpecial = recDetailData.customSpecials.get(i);
                String hint = TextUtils.isEmpty(customSpecial.title) ? "" : customSpecial.title;
                headerDatas.append(typeStartIndex, new HeaderData(hint, null, 0, true));
                combTypes.put(typeStartIndex++, combine(1, 1, i));
                if (CheckUtils.isNotEmpty(customSpecial.playlists)) {
                    typeStartIndex = buildLines(typeStartIndex, 1, i, 3, customSpecialLineDatas, customSpecial.playlists, 3);
                    // Only the last collection closes with a divider, and only when it has
                    // playlists.
                    if (i == size - 1) {
                        combTypes.put(typeStartIndex++, combine(3, 1, i));
                    }
                }
            }
        }
        // MV lists are laid out two per line with at most 4 items, so at most two lines, followed
        // by a divider.
        if (CheckUtils.isNotEmpty(recDetailData.videoLists)) { // MV歌单
            headerDatas.append(typeStartIndex,
                    new HeaderData(context.getResources().getString(R.string.discovery_rec_adapter_string5), null, R.drawable.discovery_rec_adapter_drawable4, false));
            combTypes.put(typeStartIndex++, combine(1, 3));
            categoryLineDatas = new SparseArray<GridLineData<DetailEntity.MvListItem>>();
            typeStartIndex = buildLines(typeStartIndex, 3, 2, categoryLineDatas, recDetailData.videoLists, 4);
            combTypes.put(typeStartIndex++, combine(3, 3));
        }

        // 精选专题
        if (CheckUtils.isNotEmpty(recDetailData.topics)) {
            // Each selected topic becomes its own row after the header; this section has no
            // divider.
            headerDatas.append(typeStartIndex,
                    new HeaderData(context.getResources().getString(R.string.discovery_rec_adapter_string6), null, R.drawable.discovery_rec_adapter_drawable3, false, false));
            combTypes.put(typeStartIndex++, combine(1, 4));
            selectedTopics = new SparseArray<SelectedTopicEntity>();
            for(int i = 0; i < recDetailData.topics.size(); i++) {
                selectedTopics.append(typeStartIndex, recDetailData.topics.get(i));
                combTypes.put(typeStartIndex++, combine(2, 4));
            }
        }
        // Drops the input references after building; from here on the rows live only in the
        // position-keyed arrays.
        recDetailData = null;
        recommendPlayList = null;
    }

    private int combine(int type, int subType) {
        return combine(type, subType, 0);
    }

    /**
     * Packs row kind, section and custom-collection index into one int as customIndex * 100 +
     * subType * 10 + type, so combine(1, 1, 2) gives 211. type and subType must stay within 0..9,
     * or they spill into the next digit and the getters below decode the wrong values.
     */
    private int combine(int type, int subType, int customIndex) {
        return customIndex * 100 + subType * 10 + type;
    }

    /**
     * Units digit: 211 % 10 = 1. Kind 1 is a section header, 2 a content row and 3 a divider.
     */
    private int getType(int combine) {
        return combine % 10;
    }

    /**
     * Tens digit: 211 % 100 / 10 = 1.
     */
    private int getSubType(int combine) {
        return combine % 100 / 10;
    }

    /**
     * Everything above the tens: 211 / 100 = 2.
     */
    private int getCustomIndex(int combine) {
        return combine / 100;
    }

    @Override
    public int getCount() {
        // One list row per position recorded by buildItems; before any successful build the count
        // is 0.
        return combTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the packed row code for the position rather than the row's data.
        return combTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 点击监听器
     */
    private View.OnClickListener recommendForYouClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each header listener checks network and online mode first, then sends its trace
            // events, writes an identifier string under key_custom_identifier into the delegate
            // fragment's arguments and opens the target fragment.
            if (checkLoginAndNetwork()) {
                BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.CLICK_RECOMMEND_MORE));
                BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.CLICK_RECOMMEND_FOR_YOU));
                discoveryInterface.getDelegateFragment().getArguments().putString(
                        "key_custom_identifier", "\u63a8\u8350/\u4e2a\u6027\u5316\u63a8\u8350/\u66f4\u591a");
                discoveryInterface.startFragment(RecommendForYouFragment.class, new Bundle());
            }
        }
    };

    /**
     * Opens the MV list page with mv_page_entry_key set to 1 in its bundle.
     */
    private View.OnClickListener mvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkLoginAndNetwork()) {
                BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.CLICK_MV_PLAYLIST_MORE));
                discoveryInterface.getDelegateFragment().getArguments().putString(
                        "key_custom_identifier", "\u63a8\u8350/MV\u6b4c\u5355");
                Bundle bundle = new Bundle();
                bundle.putInt("mv_page_entry_key", 1);
                discoveryInterface.startFragment(MVListMainFragment.class, bundle);
            }
        }
    };

    /**
     * Opens the selected-topics page with a null bundle.
     */
    private View.OnClickListener selectedTopicsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkLoginAndNetwork()) {
                BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.CLICK_SELECTED_TOPICS_MORE));
                discoveryInterface.getDelegateFragment().getArguments().putString(
                        "key_custom_identifier", "\u63a8\u8350/\u7cbe\u9009\u4e13\u9898");
                discoveryInterface.startFragment(SelectedTopicsFragment.class, null);
            }
        }
    };

    /**
     * Opens the hot-playlist page from the hot section's header.
     */
    private View.OnClickListener hotSpecialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkLoginAndNetwork()) {
                BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.CLICK_HOT_RECOMMEND_MORE));
                discoveryInterface.getDelegateFragment().getArguments().putString(
                        "key_custom_identifier", "\u63a8\u8350/\u70ed\u95e8\u63a8\u8350");
                discoveryInterface.startFragment(DiscoverySpecialFragment.class, null);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // 有缓存的时候取缓存的,而不是直接new
        convertView = viewCache.get(position) != null ? viewCache.get(position).get() : null;
        int combine = combTypes.get(position);
        int type = getType(combine);
        int subType = getSubType(combine);
        int customIndex = getCustomIndex(combine);
        // Headers pick a listener by section: 0 hot, 2 recommendations, 3 MV and 4 topics; other
        // sections, such as 1 and 5, get null.
        if (type == 1) { // SectionHeader
            HeaderData headerData = headerDatas.get(position);
            View.OnClickListener clickListener = null;
            switch (subType) {
                case 0:
                    clickListener = hotSpecialClickListener;
                    break;
                case 2:
                    clickListener = recommendForYouClickListener;
                    break;
                case 3:
                    clickListener = mvClickListener;
                    break;
                case 4:
                    clickListener = selectedTopicsClickListener;
                    break;
            }
            // The listener only takes effect when the header view is first built; a cached header
            // keeps the one it was built with.
            view = createHeaderView(convertView, headerData, clickListener);
            cacheView(position, view);
        } else if (type == 3) { // Divider
            view = createDividerView(position, convertView);
            cacheView(position, view);
        } else {
            // Content rows look up their data by the same position in their section's array; the
            // songs and albums rows ignore the position and bind the whole stored list.
            switch (subType) {
                case 0: // 热门推荐
                    GridLineData<DetailEntity.PlaylistItem> hotLineData = hotLineDatas.get(position);
                    view = createGridLineView(convertView, hotLineData, subType, customIndex);
                    break;

                case 1: // 自定义精选合集
                    GridLineData<DetailEntity.PlaylistItem> customSpecialLineData = customSpecialLineDatas.get(position);
                    view = createGridLineView(convertView, customSpecialLineData, subType, customIndex);
                    break;

                case 2: // 推荐歌单
                    RecommendPlaylist playListItem = recommendPlaylists.get(position);
                    view = createPlaylistView(playListItem, convertView);
                    break;
                case 3: // MV歌单
                    GridLineData<DetailEntity.MvListItem> categoryLineData = categoryLineDatas.get(position);
                    view = createGridLineView(convertView, categoryLineData, subType, customIndex);
                    break;

                case 4: // 精选专题
                    SelectedTopicEntity selectedTopicEntity = selectedTopics.get(position);
                    view = createSelectedTopicView(selectedTopicEntity, convertView);
                    break;
                case 5: // 最新音乐
                    view =  createNewPublishView(songs, convertView);
                    break;

                case 6: // 最新专辑
                    view = createNewPublishView(albums, convertView);
                    break;
            }
            cacheView(position, view);
        }
        return view;
    }

    /**
     * 缓存view
     */
    private void cacheView(int position, View view) {
        // Stores a weak reference only when none is held or the old view was collected, so the
        // first live view for a position stays in the cache until garbage collection frees it.
        if (viewCache.get(position) == null || viewCache.get(position).get() == null) {
            viewCache.append(position, new WeakReference<View>(view));
        }
    }

    /**
     * 创建SectionHeader
     */
    private View createHeaderView(View convertView, HeaderData headerData,
                                  View.OnClickListener onClickListener) {
        HeaderHolder holder;
        // A new HeaderHolder gets the click listener; for a reused view the holder is read back
        // from the tag and only rebound with the header data.
        if (convertView == null) {
            holder = new HeaderHolder(inflater, onClickListener);
            convertView = holder.getView();
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        holder.bindHeader(imageLoader, headerData);
        return convertView;
    }

    /**
     * 创建分割线
     */
    private View createDividerView(int position, View convertView) {
        // A 1 px, full-width view with a fixed color; there is no data to bind, so a reused view
        // is returned as is.
        if (convertView == null) {
            convertView = new View(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.discovery_rec_adapter_color7));
        }
        return convertView;
    }

    /**
     * Builds a holder on a null buffer, otherwise takes it from the buffer's tag, binds the
     * playlist and returns the holder's item view rather than the buffer.
     */
    private ViewGroup createHotSpecialView(DetailEntity.PlaylistItem hotSpecial, View convertView) {
        HotSpecialItem holder;
        if (convertView == null) {
            holder = new HotSpecialItem(inflater, listener);
        } else {
            holder = (HotSpecialItem) convertView.getTag();
        }
        holder.bindData2(context, imageLoader, hotSpecial);
        return holder.getItemView();
    }

    /**
     * 创建自定义歌单的网格项视图
     */
    private ViewGroup createSourceSongView(DetailEntity.PlaylistItem sourceSong, View convertView, String listTitle) {
        // The list title passed at creation becomes the cell's source label; a reused cell keeps
        // the title it was built with.
        SourceSongItem holder;
        if (convertView == null) {
            holder = new SourceSongItem(listTitle, inflater, listener);
        } else {
            holder = (SourceSongItem) convertView.getTag();
        }
        holder.bindData2(context, imageLoader, sourceSong);
        return holder.getItemView();
    }

    /**
     * 最新音乐
     */
    private View createNewPublishView(List songsOrAlbums, View convertView) {
        // Unlike the other create methods, this one sets the holder as the root view's tag itself,
        // so the reuse branch can read it back.
        NewPublishHolder holder;
        if (convertView == null) {
            holder = new NewPublishHolder(context, imageLoader, inflater, discoveryInterface);
            convertView = holder.getRootView();
            convertView.setTag(holder);
        } else {
            holder = (NewPublishHolder) convertView.getTag();
        }
        holder.bindData(context, imageLoader, songsOrAlbums);
        return convertView;
    }

    /**
     * 推荐歌单
     */
    private View createPlaylistView(RecommendPlaylist playList, View convertView) {
        // Same reuse pattern as the header: a new holder for a null view, a tag lookup otherwise,
        // then bindData3 with the recommended playlist.
        PlaylistItem holder;
        if (convertView == null) {
            holder = new PlaylistItem(inflater, listener);
            convertView = holder.getItemView();
        } else {
            holder = (PlaylistItem) convertView.getTag();
        }
        holder.bindData3(context, imageLoader, playList);
        return convertView;
    }

    /**
     * Same pattern as the hot cells, for the MV grid.
     */
    private ViewGroup createMvView(DetailEntity.MvListItem mv, View convertView) {
        MvListItem holder;
        if (convertView == null) {
            holder = new MvListItem(inflater, listener);
        } else {
            holder = (MvListItem) convertView.getTag();
        }
        holder.bindData2(context, imageLoader, mv);
        return holder.getItemView();
    }

    private View createSelectedTopicView(SelectedTopicEntity entity, View convertView) {
        SelectedTopicsItem holder;
        if (convertView == null) {
            holder = new SelectedTopicsItem(inflater, listener);
            convertView = holder.getItemView();
        } else {
            holder = (SelectedTopicsItem) convertView.getTag();
        }
        holder.bindData3(context, imageLoader, entity);
        return convertView;
    }

    /**
     * 创建网格视图
     */
    private <T> View createGridLineView(View convertView, GridLineData<T> gridLineData, int subType, int customIndex) {
        // isBuf marks a container taken from the cache, whose cells were already added and laid
        // out; those cells are only rebound in place.
        boolean isBuf = false;
        GridLineHolder holder;
        if (convertView == null) {
            holder = new GridLineHolder(new LinearLayout(context));
        } else {
            holder = (GridLineHolder) convertView.getTag();
            isBuf = true;
        }
        // A null line or item list leaves the container empty.
        if (gridLineData != null && gridLineData.items != null) {
            int size = gridLineData.items.size();
            int columns = gridLineData.columns;
            ArrayList<ViewGroup> gridLineViews = new ArrayList<ViewGroup>();

            for (int i = 0; i < size; i++) {
                T sourceItem = gridLineData.items.get(i);
                // For a fresh container getChildAt(i) returns null, so each cell is built; for a
                // cached one it returns the existing cell, which is rebound.
                ViewGroup view = createGridItemView(sourceItem, holder.container.getChildAt(i),
                        holder.container, subType, customIndex);
                gridLineViews.add(view);
            }

            // Cached containers skip layout, because the line at a position keeps its item count
            // until buildItems clears the cache.
            if (isBuf) {
                return holder.container;
            } else {
                holder.container.removeAllViews();
                LinearLayout.LayoutParams lp;
                for (int i = 0; i < size; i++) {
                    // Cell width splits what is left after the gaps and side margins evenly:
                    // screenWidth 1080, columnSpacing 45, margins of 33 and 3 columns give (1080 -
                    // 90 - 33 - 33) / 3 = 308, and 33 + 3 * 308 + 2 * 45 + 33 adds back to 1080. A
                    // short last line keeps the full-line width, so its cells line up with the
                    // line above.
                    int itemWidth = (screenWidth - (columns - 1) * columnSpacing - startMargin - endMargin) / columns;
                    // Only the cell in the last column gets the end margin; the others get the
                    // column gap on the right, and the first cell also gets the start margin.
                    if (i == columns - 1) {
                        lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.rightMargin = endMargin;
                    } else {
                        lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.rightMargin = columnSpacing;
                    }
                    lp.bottomMargin = rowSpacing;
                    if (i == 0) {
                        lp.leftMargin = startMargin;
                    }
                    // Cells take focus and clicks themselves while blocking focus for their
                    // children.
                    gridLineViews.get(i).setFocusable(true);
                    gridLineViews.get(i).setClickable(true);
                    gridLineViews.get(i).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    holder.container.addView(gridLineViews.get(i), lp);
                }
            }
        }
        return holder.container;
    }

    /**
     * 创建网格项视图
     */

    @SuppressWarnings("unchecked")
    private <T> ViewGroup createGridItemView(T bean, View buf, View parent, int subType, int customIndex) {
        ViewGroup view = null;

        // Dispatches on section: 0 hot, 1 custom collection and 3 MV, and any other section
        // returns null. The custom label is the literal, which already ends in 1, with the
        // collection index appended, so index 2 yields a title ending in 12.
        switch (subType) {
            case 0: // 网格
                view = createHotSpecialView((DetailEntity.PlaylistItem) bean, buf);
                break;

            case 1: // 网格
                view = createSourceSongView((DetailEntity.PlaylistItem) bean, buf, "自定义歌单1" + customIndex);
                break;
            case 3: // 网格
                view = createMvView((DetailEntity.MvListItem) bean, buf);
                break;
        }
        return view;
    }

    /**
     * 判断网络及在线模式
     */
    private boolean checkLoginAndNetwork() {
        // Network availability is checked before online mode: no network shows a toast, offline
        // mode shows the offline-mode dialog, and both return false so the caller does nothing.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.no_network);
            return false;
        } else if (!EnvManager.isOnline()) {
            NetworkUtils.showOfflineModeDialog(context);
            return false;
        }
        return true;
    }

    /**
     * Drops the parent callback and item listener and empties the view cache; cells created after
     * this are handed the listener field, which is then null.
     */
    public void release() {
        if (discoveryInterface != null) {
            discoveryInterface = null;
        }
        if (listener != null) {
            listener = null;
        }
        viewCache.clear();
    }

    /**
     * Callbacks handed to the cell holders; both methods are generic, so each section can pass its
     * own bean type.
     */
    public interface DiscoveryRecListener {
        <Bean> void onMoreClick(String listTitle, View moreView, Bean categoryData);

        <Bean> void onItemClick(String t, View view, Bean bean);
    }

    // 热门推荐
    public class HotSpecialItem extends DiscoveryRecItemHolder<DetailEntity.PlaylistItem> {

        /**
         * Cells of the hot-playlist grid, built with a fixed source title.
         */
        public HotSpecialItem(LayoutInflater inflater, DiscoveryRecListener listener) {
            super("热门推荐", inflater, listener);
        }

        @Override
        protected ItemInfo toItemBean(DetailEntity.PlaylistItem bean) {
            return ItemInfo.from(bean);
        }

        @Override
        protected void bindData(Context context, ImageLoader imageLoader, DetailEntity.PlaylistItem bean) {
            // When the playlist carries a tag and text, the title becomes an icon, a space and the
            // text: the first space is covered by an ImageSpan over range 0..1, aligned to the
            // text baseline. The span uses the adapter's context, not the context argument.
            if (bean.tag != null && CheckUtils.isNotEmpty(bean.text)) {
                SpannableStringBuilder text = new SpannableStringBuilder(" ");
                text.setSpan(new ImageSpan(DiscoveryRecAdapter.this.context, R.drawable.discovery_rec_adapter_drawable8, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(" ");
                text.append(bean.text);
                setTextOrHide(titleView, text);
            }
            // A play count of zero or less removes the count view and makes the arrow invisible
            // while keeping its space; a null stats object leaves both as they are.
            if (bean.stats != null && bean.stats.count <= 0) {
                countView.setVisibility(View.GONE);
                arrowView.setVisibility(View.INVISIBLE);
            }

        }
    }

	// 自定义歌单
    public class SourceSongItem extends DiscoveryRecItemHolder<DetailEntity.PlaylistItem> {

        public SourceSongItem(String source, LayoutInflater inflater, DiscoveryRecListener listener) {
            super(source, inflater, listener);
        }

        @Override
        protected ItemInfo toItemBean(DetailEntity.PlaylistItem bean) {
            return ItemInfo.from(bean);
        }
    }

    public class MvListItem extends DiscoveryRecItemHolder<DetailEntity.MvListItem> {

        /**
         * MV cells use icon size 330 and their own placeholder drawable.
         */
        public MvListItem(LayoutInflater inflater, DiscoveryRecListener listener) {
            super("MV歌单", inflater, listener);
            setIconSize(330);
            setDefaultIconRes(R.drawable.discovery_rec_adapter_drawable9);
        }

        @Override
        protected ItemInfo toItemBean(DetailEntity.MvListItem bean) {
            return ItemInfo.from(bean);
        }

		@Override
		protected void bindData(Context context, ImageLoader imageLoader,
				DetailEntity.MvListItem bean) {
			// MV covers are shown at a 16:9 ratio, and the more button is hidden for MV cells.
			this.coverView.setAspectRatio(16.0f, 9.0f); // 16:9视图
			this.moreButton.setVisibility(View.GONE);
		}

    }

    /**
     * Topic rows use icon size 400 and hide the play icon; like PlaylistItem, they extend
     * DiscoveryRecHolder and convert beans through convertToItemBean instead of toItemBean.
     */
    public class SelectedTopicsItem extends DiscoveryRecHolder<SelectedTopicEntity> {
        public SelectedTopicsItem(LayoutInflater inflater, DiscoveryRecListener listener) {
            super("精选专题", inflater, listener);
            setIconSize(400);
            setShowPlayIcon(false);
        }

        @Override
        protected ItemInfo convertToItemBean(SelectedTopicEntity bean) {
            return ItemInfo.from(bean);
        }
    }

    public class PlaylistItem extends DiscoveryRecHolder<RecommendPlaylist> {
        public PlaylistItem(LayoutInflater inflater, DiscoveryRecListener listener) {
            super("个性化推荐", inflater, listener);
        }

        @Override
        protected ItemInfo convertToItemBean(RecommendPlaylist bean) {
            return ItemInfo.from(bean);
        }

        @Override
        protected void bindData(Context context, ImageLoader imageLoader, RecommendPlaylist bean) {
            findItemView(R.id.discovery_rec_adapter_id10).setVisibility(View.GONE);
            String name = bean.reasonSongName; // 推荐依据
            String collectName = bean.reasonPlaylistName; // 收藏的歌单名
            // The subtitle depends on reasonType: 1 is a liked song, 4 a collected song and 3 a
            // downloaded song, each named by reasonSongName, while 2 is a collected playlist named
            // by reasonPlaylistName; any other type uses the fixed hot-playlist text.
            int recType = bean.reasonType; // 1 -- 根据喜欢
            String suffic = "";
            boolean hot = false;
            if(recType == 1) {
                if(!TextUtils.isEmpty(name)) {
                    suffic = "根据喜欢的《" + name;
                }
            } else if(recType == 4) {
                if(!TextUtils.isEmpty(name)) {
                    suffic = "根据收藏的《" + name;
                }
            } else if(recType == 2) {
                if(!TextUtils.isEmpty(collectName)) {
                    suffic = "根据收藏的歌单《" + collectName;
                }
            } else if(recType == 3) {
                if(!TextUtils.isEmpty(name)) {
                    suffic = "根据下载的《" + name;
                }
            } else {
                suffic = "根据热门歌单推荐";
                hot = true;
            }
            // For the non-hot reasons the text above opens a title mark that the appended suffix
            // closes: reasonType 3 with song name X gives the downloaded-song phrase with X
            // between title marks, followed by the recommend word.
            if(hot) {
                subtitleView.setText(suffic);
            } else {
                subtitleView.setText(suffic + "》推荐");
            }
            subtitleView.setVisibility(View.VISIBLE);
            // These checks run after the reason subtitle, so a listId of -1 with either fixed
            // title overrides it, swaps the cover for a dedicated view and hides the play icon.
            if(bean.listId == -1 && bean.title.equals("每日歌曲推荐")) {
                findItemView(R.id.discovery_rec_adapter_id11).setVisibility(View.VISIBLE);
                cover.setVisibility(View.GONE);
                subtitleView.setText("根据你的口味，每天为你推荐");
                playIcon.setVisibility(View.INVISIBLE);
            }
            if(bean.listId == -1 && bean.title.equals("猜你喜欢电台")) {
                findItemView(R.id.discovery_rec_adapter_id12).setVisibility(View.VISIBLE);
                cover.setVisibility(View.GONE);
                subtitleView.setText("总能猜到你喜欢的");
                playIcon.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Static and synchronous: loads the local playlist, queries its local-source songs from the
     * database and sets hasEnoughLocalSongs when at least 5 are found, with a null result counting
     * as not enough. The constructor calls it, and any caller can refresh the flag before the next
     * setData.
     */
    public static void checkLocalSongs() {
        LocalPlaylistHelper helper = LocalPlaylistHelper.getInstance(KGCommonApplication.getContext());
        helper.loadPlaylist();
        List<PlaylistMusic> playListMusics = PlaylistMusicDao.queryPlaylistMusics((int) helper.getPlaylistId(), true, SourceConstants.LOCAL_MUSIC);
        if(playListMusics != null && playListMusics.size() >= 5) {
            hasEnoughLocalSongs = true;
        } else {
            hasEnoughLocalSongs = false;
        }
    }

}
