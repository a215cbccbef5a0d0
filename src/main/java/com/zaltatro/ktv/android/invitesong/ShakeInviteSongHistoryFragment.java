/*
 * Shows the current user's shake history as a list, with a clear action and taps that open either
 * a player zone or the gift storage screen. onViewCreated reads the user id, builds the image
 * loader, wires views and listeners, and shows a loading state. onFragmentFirstStart resets
 * pageIndex to 1 and calls requestHistory. Its callback either fills the adapter or switches
 * EmptyLayout to the empty or error state. pageIndex decides whether a response replaces or
 * appends the items, and canLoadMore blocks overlapping requests while one is in flight.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.invite.SShakeSongHistory;
import com.zaltatro.dto.sing.invite.ShakeSongHistoryList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.framework.common.util.DialogUtils;
import com.zaltatro.game.widgets.MarqueeTextView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.invitesong.adapter.SongHistoryAdapter;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.invite.InviteStatusProtocol;
import com.zaltatro.ktv.android.protocol.invite.ShakeSongHistoryProtocol;
import com.zaltatro.ktv.android.sendgift.MyGiftStorageFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.util.ListUtils;

public class ShakeInviteSongHistoryFragment extends KtvBaseTitleFragment {
    private EmptyLayout emptyLayout;
    private ImageView backButton;
    private TextView clearButton;
    private KtvPullToRefreshListView listView;
    private SongHistoryAdapter adapter;
    private MarqueeTextView titleText;
    private ImageLoader imageLoader;
    /**
     * Starts at 1 and is reset to 1 on first start. Only a pull-up increments it. The success
     * handler replaces the adapter items when it is 1 and appends them otherwise, so page 3 adds
     * rows below pages 1 and 2.
     */
    private int pageIndex=1;
    /**
     * In-flight guard: requestHistory sets it false and both callbacks set it back to true, so a
     * pull-up while a request is pending neither bumps pageIndex nor sends a second request.
     */
    private boolean canLoadMore=true;
    /**
     * Cached once in onViewCreated and sent with every history query and with the clear check.
     */
    private int userId;
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_shake_invite_song_history_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId=UserSession.getUserId();
        // Created before initViews because the adapter built there shares this loader;
        // onDestroyView pauses and releases it.
        imageLoader = new ImageLoader(activity, "ktv_image");
        initViews(view);
        bindListeners();
        // The loading placeholder stays until a history callback changes EmptyLayout to the empty
        // or error state.
        emptyLayout.showLoading();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }


    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Resetting to 1 makes the first response replace the adapter contents instead of
        // appending to them.
        pageIndex=1;
        requestHistory();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Passes the inner ListView returned by getRefreshableView, not the pull-to-refresh
        // wrapper, on every resume.
        refreshListView((AbsListView) listView.getRefreshableView());
    }
    
    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Rebinds the visible rows so they pick up the new skin.
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        titleText=(MarqueeTextView) view.findViewById(R.id.ktv_common_title_text);
        backButton = (ImageView) view.findViewById(R.id.ktv_common_title_back);
        clearButton = (TextView) view.findViewById(R.id.ktv_clear_history);
        titleText.setText("摇到的历史");
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
        // Both pull gestures and the load-more footer are turned off at setup.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(false);
        // EmptyLayout is attached to the list so that loading, empty and error states can be shown
        // in its place.
        emptyLayout = new EmptyLayout(activity, listView);
        adapter = new SongHistoryAdapter(activity, imageLoader);
        listView.setAdapter(adapter);
        ListViewUtil.setup(listView.getRefreshableView());
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showClearConfirm();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // When a request is still pending, the gesture is ignored and pageIndex is left
                // unchanged, so no page number is skipped.
                if(canLoadMore){
                    pageIndex++;
                    requestHistory();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if(position<0||position>adapter.getCount()){
                    return;
                }
                SShakeSongHistory obj = adapter.getItemAt(position);
                // Rows whose item is null do nothing on tap.
                if(obj!=null){
                    // Sources 1 and 2 both open the zone of the entry's player, and source 3 opens
                    // gift storage. Any other source value ignores the tap.
                    if(obj.getSource()==1){
                        openPlayerZone(obj.getPlayerBase().getPlayerId());
                    }else if(obj.getSource()==2){
                        openPlayerZone(obj.getPlayerBase().getPlayerId());
                    }else if(obj.getSource()==3){
                        openGiftStorage();
                    }
                }
                
            }
            
        });
        emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The retry tap only does something when a network is available; otherwise the
                // error view stays as it is.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    emptyLayout.showLoading();
                    requestHistory();
                }
            }
        });
    }
    
    private void openPlayerZone(int playerId){
        Bundle bundle=new Bundle();
        // The player id is passed under the key zone_player_id.
        bundle.putInt("zone_player_id", playerId);
        startFragment(ZoneFragment.class, bundle);
    }
    
    private void openGiftStorage(){
        Bundle bundle=new Bundle();
        bundle.putInt("zone_player_id", userId);
        startFragment(MyGiftStorageFragment.class, null);
    }
    
    private void showClearConfirm(){
        // With nothing listed, no confirmation dialog is shown.
        if(adapter.isEmpty()){
            return;
        }
        DialogUtils.showOkCancelDialog(getActivity(), "确定要清空摇到的历史？", "清空", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the asynchronous check starts, so it does not
                // stay open while waiting.
                dialog.dismiss();
                new InviteStatusProtocol(activity).checkInvite(userId, new InviteStatusProtocol.InviteStatusCallback() {
                    
                    @Override
                    public void onSuccess(Boolean result) {
                        // The list is cleared only on screen, and only when the callback reports
                        // true. A false result leaves the rows in place, and a failure shows the
                        // returned message as a toast.
                        if(result){
                            adapter.clearItems();
                            showEmpty();
                        }
                    }
                    
                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        ToastUtils.show(activity, msg);
                    }
                });
            }
        }, getString(R.string.ktv_cancel), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the view being destroyed before onViewCreated created the loader.
        if (imageLoader != null) {
            imageLoader.pause();
            imageLoader.release();
        }
    }

    private void showError(String msg) {
        // The server's message is shown only while a connection exists; offline, the generic
        // no-network string replaces it.
        if (NetworkUtils.isNetworkConnected(activity)) {
            emptyLayout.setErrorMessage(msg);
        } else {
            emptyLayout.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        emptyLayout.showError();
    }

    private void showEmpty() {
        emptyLayout.setEmptyMessage("暂时没有摇到的历史");
        emptyLayout.showEmpty();
    }

    private void requestHistory() {
        // Cleared before the request is sent so that pull-up cannot start another one until a
        // callback runs.
        canLoadMore=false;
        ShakeSongHistoryProtocol protocol = new ShakeSongHistoryProtocol(activity);
        protocol.queryShakeSongHistory(userId,
                new ShakeSongHistoryProtocol.ShakeSongHistoryCallback() {
                    
                    @Override
                    public void onSuccess(ShakeSongHistoryList history) {
                        canLoadMore=true;
                        // An empty list shows the empty state whatever the value of pageIndex.
                        if(ListUtils.isEmpty(history.getShakeOffPerInfo())){
                            listView.loadFinish(true);
                            showEmpty();
                        }
                        else{
                            // loadFinish(true) is called on both success branches, so the footer
                            // is finished whether or not rows arrived.
                            listView.loadFinish(true);
                            if(pageIndex==1){
                                adapter.setItems(history.getShakeOffPerInfo());
                            }else{
                                adapter.addItems(history.getShakeOffPerInfo());
                            }
                        }
                    }
                    
                    @Override
                    public void onFail(int errorCode, String msg, ErrorType type) {
                        // Restored on failure as well, so the retry button or a later pull-up can
                        // send a new request.
                        canLoadMore=true;
                        showError(msg);
                        LogUtil.log("ShakeInviteSongHistoryFragment", msg);
                    }
                });
    }

}
