/*
 * Shows a list of songs guessed from the user's favourite playlist, built on the shared net song
 * list fragment. Once the activity is created, it reads the local favourites through
 * GuessFavouriteSongs. With more than four favourites it asks for the next page; otherwise it
 * shows the no-network panel. requestSongPage first drains the static public favouriteQueue, which
 * this class only reads and clears, and otherwise sends a comma-separated list of favourite song
 * names and requests 20 songs. The load callbacks and the click handler switch between the
 * loading, list, error and no-network panels by setting their visibility.
 */
package com.zaltatro.android.netmusic.bills.guessfavourite;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.SongInfo2;
import com.zaltatro.android.netmusic.bills.AbsNetSongListFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.bills.request.SongListCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 描述：猜你喜欢界面
 */
public class GuessFavouriteFragment extends AbsNetSongListFragment{

    private static String favouriteQueueAction = "com.zaltatro.android.action.get_favourite_queue";
    /**
     * Static and public, so it outlives the fragment; requestSongPage copies its songs into one
     * page and then clears it, so each filled queue is served once.
     */
    public static ArrayList<KGSong> favouriteQueue = null;

    private TextView headerTextView = null;
    /**
     * Built in setupDelegates as the key_identifier argument, then "/", then the title, and handed
     * to GuessFavouriteSongs as the song source.
     */
    private String sourceIdentifier = null;

    private LinearLayout listLayout = null;
    /**
     * applySkinColors shows this header progress area and getSongAdapter hides it, so every panel
     * switch below also hides it.
     */
    private LinearLayout progressLayout = null;
    private LinearLayout errorLayout = null;
    private LinearLayout loadingLayout = null;
    private LinearLayout noNetLayout = null;
    private Button retryButton = null;

    /**
     * Created in onActivityCreated after sourceIdentifier is set; registerListReceiver and
     * requestSongPage both use it, so neither may run earlier.
     */
    private GuessFavouriteSongs songHelper = null;

    @Override
    protected boolean tryPlayFromPosition(KGSong[] songs, int position) {
        return false;
    }

    @Override
    protected boolean tryPlaySongs(KGSong[] songs) {
        return false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.guess_favourite_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle

            savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        listLayout = (LinearLayout)view.findViewById(R.id.bills_guess_favourite_list);
        progressLayout = (LinearLayout)view.findViewById(R.id.guess_favourite_header_view_layout);
        errorLayout = (LinearLayout)view.findViewById(R.id.bill_detail_bottom_error_layout);
        // The retry button sits inside the error panel, so that panel must be found first.
        retryButton = (Button)errorLayout.findViewById(R.id.retry);
        loadingLayout = (LinearLayout)view.findViewById(R.id.bill_detail_bottom_loading);
        noNetLayout = (LinearLayout)view.findViewById(R.id.bill_detail_bottom_error_layout_no_netwrok);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Order matters: setupDelegates sets title and sourceIdentifier, which
        // updateSongCountFooter and the GuessFavouriteSongs constructor read, and
        // registerListReceiver then needs songHelper.
        setupDelegates();
        updateSongCountFooter();

        retryButton.setOnClickListener(clickListener);
        songHelper = new GuessFavouriteSongs(getContext(), sourceIdentifier);

        hideHeaderViews();
        applySkinColors();

        // check songs from local favourite
        if(!registerListReceiver()){
            // With four or fewer favourites, nothing is requested: the progress header is hidden
            // and only the no-network panel stays visible.
            getSongAdapter();
            removeLoadingViews();
        }
        else{
            loadNextPageIfNeeded();
        }
    }

    /**
     * 更新标题
     */
    private void updateSongCountFooter(){
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(title);
    }

    /**
     * Registers nothing; it only reports whether the favourite playlist holds more than four
     * songs, so 5 songs gives true and 4 gives false. buildSongNames uses the same threshold.
     */
    private boolean registerListReceiver(){

        boolean isExistSufficientSongs = false;

        List<SongInfo2> kgSongs = songHelper.getLocalSongs();
        if(kgSongs != null && kgSongs.size() > 4)
            isExistSufficientSongs = true;

        return isExistSufficientSongs;
    }

    /**
     * 初始化
     */
    private void setupDelegates(){

        title = getContext().getString(R.string.guess_favourite);
        // getArguments must not be null here; a missing key_identifier puts the text "null" before
        // the slash.
        sourceIdentifier = (getArguments().getString("key_identifier") + "/" + title);
    }

    private View createHeaderView(){

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View headView=inflater.inflate(R.layout.guess_favourite_header_view ,null);

        headerTextView = (TextView)headView.findViewById(R.id.guess_favourite_header_view_text);

        // Tapping the header text reloads the list through clickListener.
        headerTextView.setOnClickListener(this.clickListener);

        return headView;
    }

    @Override
    protected boolean hasHeaderView(){
        return true;
    }

    @Override
    protected View createHeadView(){
        return createHeaderView();
    }

    @Override
    protected SongListCache requestSongPage(int page) throws Exception{
        SongListCache netSongResponse = new SongListCache();

        if(favouriteQueue != null && favouriteQueue.size() > 0){
            // Collections.copy needs a destination at least as long as its source, so the list is
            // first filled with one null per queued song; for example, 7 queued songs give a
            // 7-slot list that is then overwritten in place.
            ArrayList<KGSong> mTempSongs = new  ArrayList<KGSong>(Arrays.asList(new KGSong[favouriteQueue.size()]));
            Collections.copy(mTempSongs, favouriteQueue);
            // Clearing after the copy sends the next page down the server path.
            favouriteQueue.clear();
            netSongResponse.setSongs(mTempSongs);
            netSongResponse.setRecordCount(mTempSongs.size());
        }
        else{
            ArrayList<KGSong> mTempSongs = new ArrayList<KGSong>(0);
            String fileNames=songHelper.buildSongNames();
            if (!TextUtils.isEmpty(fileNames)) {
                mTempSongs = songHelper.fetchSongs(fileNames, 20);
                if (mTempSongs != null && mTempSongs.size() >= 0) {
                    netSongResponse.setSongs(mTempSongs);
                    netSongResponse.setRecordCount(mTempSongs.size());
                } else {
                    // fetchSongs returns null on any failure, and that becomes a null response.
                    netSongResponse = null;
                }
            } else {
                // No names means four or fewer favourites, or every display name empty; an empty
                // page is returned with the record count left unset.
                netSongResponse.setSongs(mTempSongs);
            }
        }
        return netSongResponse;
    }

    /**
     * 刷新出数据完成显示页面
     */
    private void showFloatingButtons(){

        getSongAdapter();

        // 8 is View.GONE and 0 is View.VISIBLE; here only the list panel is shown.
        loadingLayout.setVisibility(8);
        listLayout.setVisibility(0);
        errorLayout.setVisibility(8);
        noNetLayout.setVisibility(8);
    }

    /**
     * 刷新失败显示页面
     */
    private void showFloatingBar(){

        getSongAdapter();

        loadingLayout.setVisibility(8);
        listLayout.setVisibility(8);
        errorLayout.setVisibility(0);
        noNetLayout.setVisibility(8);
    }

    /**
     * 刷新成功显示页面
     */
    private void hideFloatingViews(){
        getSongAdapter();

        loadingLayout.setVisibility(8);
        listLayout.setVisibility(8);
        errorLayout.setVisibility(8);
        noNetLayout.setVisibility(8);

        // Unlike the other panel methods, this also shows the delegate's list view, so the loaded
        // songs appear with every panel hidden.
        getListDelegate().getListView().setVisibility(0);
    }

    /**
     * 显示加载页面
     */
    private void createFooterView(){
        getSongAdapter();

        loadingLayout.setVisibility(0);
        listLayout.setVisibility(8);
        errorLayout.setVisibility(8);
        noNetLayout.setVisibility(8);

        // An empty result hides the list view and shows the loading panel.
        getListDelegate().getListView().setVisibility(8);
    }

    /**
     * 删除加载页面
     */
    private void removeLoadingViews(){
        getSongAdapter();

        loadingLayout.setVisibility(8);
        listLayout.setVisibility(8);
        errorLayout.setVisibility(8);
        noNetLayout.setVisibility(0);

        getListDelegate().getListView().setVisibility(8);
    }

    private void getSongAdapter(){
        progressLayout.setVisibility(8);
    }

    private void applySkinColors(){
        progressLayout.setVisibility(0);
    }

    @Override
    protected void onLoadFailed(){
        showFloatingBar();
    }

    @Override
    protected void onLoadSucceeded(){
        hideFloatingViews();
    }

    @Override
    protected void onEmptyResult(){
        createFooterView();
    }

    /**
     * Both clicks first require an available network and online mode; without either, the user
     * gets a toast or the online-mode dialog and nothing reloads.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 这个位置需要进行网络检查的逻辑
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showToast(R.string.no_network);
                return;
            }
            if (!EnvManager.isOnlineMode()) {
                NetworkUtils.showOnlineModeDialog(getContext());
                return;
            }

            switch (v.getId()) {
                case R.id.guess_favourite_header_view_text:
                    // Edit mode is closed and the list cleared before loading, so the reload
                    // starts from an empty list.
                    if (getEditModeDelegate().isEditMode())
                        getEditModeDelegate().exitEditMode();
                    clearSongList();
                    showFloatingButtons();
                    loadNextPageIfNeeded();
                    break;
                case R.id.retry:
                    // Retry reloads first and then switches to the list panel.
                    loadNextPageIfNeeded();
                    showFloatingButtons();
                default:
                    break;
            }
        }
    };


}
