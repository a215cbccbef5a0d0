/*
 * Lists the songs and chorus works already downloaded to the device in one list, newest first, and
 * lets the user delete them. reload reads both lists from BackgroundServiceUtil,
 * rebuildMergedItems turns them into SongRecord entries that point back by index into songs or
 * chorusOpuses, and updateAdapter hands all three to the DownloadedSongAdapter. Deletions arrive
 * through the adapter's delete callbacks: they remove the database row and the files, clear the
 * download-manager entry where allowed, rebuild the merged list and post the new count on the
 * EventBus. A DataSetObserver switches between the list and the empty view whenever the adapter
 * reports a change.
 */
package com.zaltatro.ktv.android.song.activity;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chorus.ChorusDownloadHolder;
import com.zaltatro.ktv.android.common.adapter.KtvSongDownloadAdapter;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.song.SongListPage;
import com.zaltatro.ktv.android.song.adapter.DownloadedSongAdapter;
import com.zaltatro.ktv.android.song.count.CountBase;
import com.zaltatro.ktv.android.song.count.CountInfo;
import com.zaltatro.ktv.android.song.entity.SongRecord;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.FilePathUtil;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.DownloadSongHelperForTing;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadSongFragment extends KtvSwipeBaseFragment implements DownloadedSongAdapter.OnDeleteListener, SongListPage{
    private ListViewCompat listView;
    private EmptyLayout emptyLayout;
    private DownloadedSongAdapter adapter;
    private ImageLoader imageLoader;
    private View emptyView;
    private Button gotoSelectButton;
    /**
     * Display order of all rows. Each SongRecord holds a type (0 for songs, 1 for chorus works),
     * an index into songs or chorusOpuses, and a create time, so the list must be rebuilt whenever
     * either source list changes.
     */
    private List<SongRecord> mergedItems;
    protected List<SongInfo> songs;
    protected List<ChorusOpus> chorusOpuses;
    
    public DownloadSongFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ktv_selected_song_fragment, null);
        mergedItems = new ArrayList<SongRecord>();
        // Created before initViews because the adapter takes it in its constructor; released in
        // onDestroyView.
        imageLoader = new ImageLoader(getActivity(), "ktv_image");
        initViews(view);
        return view;
    }
    
    private void releaseImageLoader() {
        imageLoader.cancelAll();
        imageLoader.release();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseImageLoader();
    }
    
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // adapter is null until onCreateView has run, so a resume before then does nothing.
        if (adapter != null) {
            refreshData();
        }
    }
    
    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onSelectedChanged(boolean selected) {
        boolean isHidden = !selected;
        // When the tab becomes visible, a list that already has rows is scrolled to the top, while
        // an empty one is reloaded from storage.
        if (!isHidden && isAlive() && adapter != null) {
            if (adapter.getCount() > 0) {
                listView.setSelection(0);
            } else {
                refreshData();
            }
        }
    }
    
    private void refreshData() {
        reload();
        refreshListView(listView);
    }
 
    private void initViews(View view) {
        listView = (ListViewCompat) view.findViewById(R.id.ktv_lv_selected_song);
        adapter = new DownloadedSongAdapter(this, listView, imageLoader);
        gotoSelectButton = (Button) view.findViewById(R.id.ktv_goto_selectsong_tab);
        listView.setAdapter(adapter);
        
        emptyView = view.findViewById(R.id.empty_view);
        gotoSelectButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onClick(View v) {
                // Posts a new CountBase on the default EventBus; this fragment itself does nothing
                // further on the tap.
                EventBus.getDefault().post(new CountBase());
            }
        });
        adapter.registerDataSetObserver(new DataSetObserver() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onChanged() {
                super.onChanged();
                // Runs on every adapter data change, so the empty view and the list are never
                // shown together.
                if(adapter.getCount() > 0){
                    showListView();
                } else {
                    showEmptyView();
                }
            }
        });

        adapter.setDownloadListener(new KtvSongDownloadAdapter.DownloadStartListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onDownloadAction(View btn, SongInfo songInfo, DownloadState status) {
                // PAUSED or FAILED is logged as a resumed download, and DELETED or NONE as a new
                // download together with the song's statistics payload. Any other state logs
                // nothing.
                if(status == DownloadState.PAUSED || status == DownloadState.FAILED){
                    KtvStatistics.onEvent(activity, "ktv_sing_download_song_continue");
                } else if(status == DownloadState.DELETED || status == DownloadState.NONE){
                    KtvStatistics.onEvent(activity, "ktv_sing_download_song", songInfo.getStatistics());
                } else {
                    //do no thing
                }
            }
        });
        adapter.setDownloadListener(this);
        
        emptyLayout = new EmptyLayout(activity, listView);
        // The loading indicator stays until the first data change, when showListView or
        // showEmptyView hides it.
        emptyLayout.showLoading();
        
    }

    private void showEmptyView() {
        emptyLayout.hideAllView();
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showListView() {
        emptyLayout.hideAllView();
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onDownloadInfoUpdated(KtvDownloadInfo downloadInfo) {
        if (isAlive()) {
            adapter.refreshDownloadItem(listView, downloadInfo);
        }
    }
    
    @Override
    public void scrollToTop() {
        // Skipped before the view exists or while the list shows no rows.
        if(listView != null && listView.getChildCount() > 0){
            listView.setSelection(0);
        }
    }
    
    public void onEventMainThread(ChorusDownloadHolder downloadChorusEvent) {
        downloadChorusEvent.getDownloadInfo();
    }

    @Override
    public void refreshSkin() {
        onSkinAllChanged();
    }
    
    private void loadSongs() {
        this.songs = BackgroundServiceUtil.queryAllSong();
        this.chorusOpuses = BackgroundServiceUtil.queryDownloadedChorusOpusList();
        rebuildMergedItems();
    }

    public void reload() {
        loadSongs();
        // Order matters: loadSongs must rebuild mergedItems before updateAdapter passes it on, and
        // the adapter's quick menu is reset only after the new items are in place.
        updateAdapter();
        adapter.resetQuickMenu();
    }
    
    private void updateAdapter(){
        // Null query results are replaced by empty lists, so the adapter always receives non-null
        // lists; the fields themselves keep the null.
        adapter.chorusOpuses = chorusOpuses != null ? chorusOpuses : new ArrayList<ChorusOpus>();
        adapter.songInfos = songs != null ? songs : new ArrayList<SongInfo>();
        adapter.setItems(mergedItems);
    }
    
    private void rebuildMergedItems() {
        mergedItems.clear();
        if(!ListUtils.isEmpty(songs)){
            // Songs are added before chorus works. Because Collections.sort is stable, a song and
            // a chorus work with the same create time keep this order after sorting.
            for(int i = 0; i < songs.size(); i++){
                mergedItems.add(new SongRecord(0, i, songs.get(i).getCreateTime()));
            }
        }
        if(!ListUtils.isEmpty(chorusOpuses)){
            for(int i = 0; i < chorusOpuses.size(); i++){
                mergedItems.add(new SongRecord(1, i, chorusOpuses.get(i).getCreateTime()));
            }
        }
        Collections.sort(mergedItems, new Comparator<SongRecord>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public int compare(SongRecord lhs, SongRecord rhs) {
                // The long difference is reduced to its sign rather than cast to int, which could
                // overflow. Example: lhs 1000 and rhs 2000 give 1000, so the method returns 1 and
                // the newer rhs sorts first.
                long result = rhs.getCreateTime() - lhs.getCreateTime();
                if(result > 0){
                    return 1;
                } else if(result < 0){
                    return -1;
                } else {
                    return 0;
                }
            }    
        });
        
    }

    @Override
    public void onChorusDelete(int position) {
        // Out-of-range positions are ignored. The position indexes chorusOpuses, not the merged
        // list.
        if(position < 0 || position >= chorusOpuses.size()){
            return;
        }
        ChorusOpus chorus = chorusOpuses.get(position);
        //根据合唱的songId查询songInfo
        SongInfo songInfo = BackgroundServiceUtil.querySongById(chorus.getSongId());
        //根据SongId查询唱过的作品列表
        List<ChorusOpus> opuList = BackgroundServiceUtil.queryChorusOpusListBySongId(chorus.getSongId());
        // The shared song download is removed only when no standalone song with a positive id
        // exists for this songId and no other chorus work uses it; otherwise the file stays for
        // the others.
        boolean canCancelDownload = true;
        if(songInfo != null && songInfo.getSongId() > 0){//查询到songInfo就不能删除文件
            canCancelDownload = false;
        }
        if(opuList != null && opuList.size() > 1){
            //查询到的不是一个作品就不能删除文件
            canCancelDownload = false;
        } else if(opuList != null && chorus.getId() == opuList.get(0).getId()){
            canCancelDownload &= true;
        }
        if(canCancelDownload){
            DownloadManager.getInstance(getActivity()).deleteSong(chorus.getSongHash());
        }
        // The database delete decides success: file removal, the list update and the count event
        // happen only when it returns true.
        boolean succeed = BackgroundServiceUtil.deleteDownloadedChorusByOpusId(chorus.getOpusId());
        if(succeed){
            deleteSongFiles(chorus.getOpusName(), chorus.getSongHash());
            // Removing an entry shifts the later indices, so the merged records must be rebuilt
            // before the adapter is updated.
            chorusOpuses.remove(position);
            rebuildMergedItems();
            updateAdapter();
            int currentSize = mergedItems.size();
            ToastUtils.show(getActivity(), "伴奏删除成功");
            // currentSize counts songs plus chorus works after the removal; for example, 3 songs
            // and 2 chorus works leave 4 after one is deleted.
            EventBus.getDefault().post(new CountInfo(CountInfo.CountType.COUNT_SONG, currentSize));
        } else {
            ToastUtils.show(getActivity(), "伴奏删除失败");
        }
        // The quick menu is reset whether or not the delete succeeded.
        adapter.resetQuickMenu();
    }

    @Override
    public void onSongDelete(int position) {
        if(position < 0 || position >= songs.size()){
            return;
        }
        SongInfo songInfo = songs.get(position);
        // A positive download id marks a known job, which is cancelled before the song entry and,
        // when an accompaniment key exists, the accompaniment entry are deleted.
        if (songInfo.getDownloadId() > 0) {
            DownloadManager.getInstance(getActivity()).cancelJob(songInfo.getDownloadId());
        }
        DownloadManager.getInstance(getActivity()).deleteSong(songInfo.getBestHash());
        if(!TextUtils.isEmpty(songInfo.getAccKey())){
            DownloadManager.getInstance(getActivity()).deleteAccompany(songInfo.getAccKey());
        }
        // rows is the number of deleted database rows. Only a positive count triggers file removal
        // and the notifications that follow.
        int rows = BackgroundServiceUtil.delete(songInfo.getSongId());
        if(rows > 0){
            deleteSongFiles(songInfo);
            songs.remove(position);
            rebuildMergedItems();
            updateAdapter();
            int currentSize = mergedItems.size();
            ToastUtils.show(getActivity(), "伴奏删除成功");
            // Besides the count event, a successful delete informs DownloadSongHelperForTing by
            // hash key and clears cached scores for the song id.
            DownloadSongHelperForTing.getInstance(getActivity()).onSongDeleted(songInfo.getHashKey());
            ScoreHelper.clearScoreCache(activity, songInfo.getSongId());
            EventBus.getDefault().post(new CountInfo(CountInfo.CountType.COUNT_SONG, currentSize));
        } else {
            ToastUtils.show(getActivity(), "伴奏删除失败");
        }
        adapter.resetQuickMenu();
    }
    
    /**
     * Removes the finished file and its partial ".download" copy from the data directory, plus the
     * ".krc" file in the cache directory named after the best hash.
     */
    private void deleteSongFiles(SongInfo songInfo){
        String songPath = FilePathUtil.getDataFilePath(songInfo.getFileName());
        FileUtils.delete(songPath);
        String incompletePath = FilePathUtil.getDataFilePath(songInfo.getFileName() + ".download");
        FileUtils.delete(incompletePath);
        String krcPath = FilePathUtil.getCacheFilePath(songInfo.getBestHash() + ".krc");
        FileUtils.delete(krcPath);
    }

    /**
     * Makes the same three deletions for a chorus work, using its opus name for the data files and
     * the song hash for the cache file.
     */
    private void deleteSongFiles(String opusName, String songHash){
        String songPath = FilePathUtil.getDataFilePath(opusName);
        FileUtils.delete(songPath);
        String incompletePath = FilePathUtil.getDataFilePath(opusName + ".download");
        FileUtils.delete(incompletePath);
        String krcPath = FilePathUtil.getCacheFilePath(songHash + ".krc");
        FileUtils.delete(krcPath);
    }

}
