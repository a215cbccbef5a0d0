/*
 * Loads the MV list of a special, named by the v_special_detail_id argument, on a worker looper
 * and hands it to subclasses as a play queue. When the id is positive, onViewCreated binds the
 * loading, empty and play-button views and posts LOAD_LIST to a handler on getWorkLooper(). That
 * handler calls MvDetailProtocol and posts the resulting MvDetail to a second handler on the
 * thread that ran startLoad, which calls onDetailLoaded. A non-empty list is turned into MVs by
 * MvPlaybackHelper and stored in the arguments before onPlayListReady is called. Both handlers
 * hold the fragment weakly and ignore messages once it is gone or not alive.
 */
package com.zaltatro.android.mv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.netmusic.mv.entity.MvDetail;
import com.zaltatro.android.netmusic.mv.entity.MvDetailItem;
import com.zaltatro.android.netmusic.mv.protocol.MvDetailProtocol;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * MV播放Fragment基类，提供对专题的处理
 */
public abstract class MVPlaybackBaseFragment extends DelegateFragment{

    private MVDetailLoadHandler workHandler;
    private MVDetailResultHandler resultHandler;
    /**
     * Id of the special. A value of 0 or less means no views, handlers or load are set up.
     */
    protected int specialDetailId;
    private String specialSource;
    private Button playButton;
    private String playQueueName;
    protected View emptyView;
    protected View loadingView;



    private MvPlaybackHelper playListBuilder;

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // Reads the arguments without a null check, so this fragment must be started with an
        // arguments bundle.
        specialSource = getArguments().getString("v_special_source");
        playQueueName = getArguments().getString("mv_play_queue_name");
        specialDetailId = getArguments().getInt("v_special_detail_id",0);
        if(specialDetailId > 0){
            initViews(view);
            startLoad();
        }
    }

    private void initViews(View view){
        emptyView = view.findViewById(R.id.listen_main_bottom);
        loadingView = view.findViewById(R.id.listen_list_loading);
        playButton = (Button)view.findViewById(R.id.listen_mv_bottom_button);
        // The play button requests the detail again. Removing any queued LOAD_LIST first leaves at
        // most one load waiting.
        playButton.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View v){
               workHandler.removeMessages(MVDetailLoadHandler.LOAD_LIST);
               workHandler.obtainMessage(MVDetailLoadHandler.LOAD_LIST).sendToTarget();
            }
        });
    }

    private void startLoad(){
        // The handlers and the helper exist only once a load starts. The result handler is tied to
        // the looper of the calling thread.
        workHandler = new MVDetailLoadHandler(getWorkLooper(),this);
        resultHandler = new MVDetailResultHandler(this);
        showLoading();
        playListBuilder = new MvPlaybackHelper(this);
        workHandler.removeMessages(MVDetailLoadHandler.LOAD_LIST);
        workHandler.obtainMessage(MVDetailLoadHandler.LOAD_LIST).sendToTarget();
    }

    /**
     * A non-empty list is converted from index 0 with the special source and stored under
     * mv_quick_play_array, with mv_is_update_data set. The placeholders are then hidden and the
     * subclass is told. For a null or empty list, the empty view is shown only when the status is
     * 0; any other status leaves the loading view up.
     */
    private void onDetailLoaded(MvDetail detail){
        ArrayList<MvDetailItem> detailList = detail.getMvList();
        if(detailList != null && detailList.size() > 0){
            Pair<ArrayList<MV>,Integer> playListPair = playListBuilder.convertDetailItems(detailList,specialSource, 0);
            // 播放列表信息保存在arguments中
            getArguments().putParcelableArrayList("mv_quick_play_array", playListPair.first);
            getArguments().putBoolean("mv_is_update_data", true);
            hideAll();
            onPlayListReady();
        }
        else if(detail.getStatus() == 0){
            showEmpty();
        }
    }

    private void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty(){
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void hideAll(){
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Hook for subclasses, called after the play list is in the arguments. It does nothing by
     * default.
     */
    protected void onPlayListReady(){

    }

    /**
     * Runs on the work looper. It fetches the detail for the fragment's id and posts it to
     * resultHandler under the same what code, dropping any result not yet delivered.
     */
    private static class MVDetailLoadHandler extends Handler{
        WeakReference<MVPlaybackBaseFragment> fragementRef;
        private static final int LOAD_LIST = 1;

        public MVDetailLoadHandler(Looper looper, MVPlaybackBaseFragment fragment){
            super(looper);
            fragementRef = new WeakReference<MVPlaybackBaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg){
            MVPlaybackBaseFragment fragent = fragementRef.get();
            if(fragent != null && fragent.isAlive()){
                switch(msg.what){
                case LOAD_LIST:
                    MvDetailProtocol proctol = new MvDetailProtocol();
                    MvDetail detail = proctol.requestMvDetail(fragent.specialDetailId);
                    fragent.resultHandler.removeMessages(MVDetailLoadHandler.LOAD_LIST);
                    fragent.resultHandler.obtainMessage(MVDetailLoadHandler.LOAD_LIST,detail).sendToTarget();
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Has no looper argument, so it runs on the thread that created it. It passes the MvDetail to
     * onDetailLoaded only while the fragment is alive.
     */
    private static class MVDetailResultHandler extends Handler{
        WeakReference<MVPlaybackBaseFragment> fragementRef;

        public MVDetailResultHandler(MVPlaybackBaseFragment fragment){
            fragementRef = new WeakReference<MVPlaybackBaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg){
            MVPlaybackBaseFragment fragent =  fragementRef.get();
            if(fragent != null && fragent.isAlive()){
                MvDetail detail = (MvDetail)msg.obj;
                fragent.onDetailLoaded(detail);
            }
        }
    }

}
