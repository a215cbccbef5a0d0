/*
 * Shows a grid of recommended playlist cover icons fetched over the network and saves the user's
 * pick when back is pressed. onActivityCreated shows the loading layout and sends message 1 to the
 * base class's request handler. loadNetData fetches the icon list, and onLoadSuccess or
 * onLoadFailed switch among the loading, error and grid layouts. Tapping a cell marks it selected
 * in the adapter. Back posts MSG_SAVE, which on a valid selection starts a thread that sends uid,
 * rid and the icon id, broadcasts the new icon URL, updates the stored playlist and then closes
 * the screen.
 */
package com.zaltatro.android.mymusic.playlist;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.TitleBackListener;
import com.zaltatro.android.mymusic.playlist.protocol.RecommendIcon;
import com.zaltatro.android.mymusic.playlist.protocol.RecommendIconListLoader;
import com.zaltatro.android.mymusic.playlist.protocol.RecommendIconListResult;
import com.zaltatro.android.mymusic.playlist.protocol.RecommendIconLoader;
import com.zaltatro.android.netmusic.bills.AbstractNetRequestFragment;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.database.KGPlayListDao;

import java.util.ArrayList;

public class MyCloudPlayListRecommendIconFragment extends AbstractNetRequestFragment {

    private GridView iconGrid;

    private LinearLayout loadingLayout;

    private LinearLayout errorLayout;

    private PlaylistIconAdapter iconAdapter;

    private AbstractNetRequestFragment.RequestHandler requestHandler;

    private RecommendIconListResult iconResult;

    private ArrayList<RecommendIcon> iconList;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_music_cloud_recommend_icon, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupTitleBar();
        getTitleDelegate().setTitleResource(R.string.my_music_cloud_set_recommend_icon);
        getTitleDelegate().setRightButtonVisible(true);
        getTitleDelegate().setRightText(getString(R.string.playlist_set_recommend_save));
        getTitleDelegate().setOnBackClickListener(new TitleBackListener.BackClickListener() {

            @Override
            public void onBackClick(View v) {
                // 发消息 保存所选的推荐图片
                messageHandler.removeMessages(MSG_SAVE);
                // Removing any pending save first means rapid back presses leave a single save,
                // which runs 100 ms later.
                messageHandler.sendEmptyMessageDelayed(MSG_SAVE, 100);
            }

        });

        initViews();
        showLoading();
        requestHandler = getRequestHandler();
        // Clearing a queued request first avoids starting two loads.
        requestHandler.removeMessages(1);
        requestHandler.sendEmptyMessage(1);
    }

    private void initViews() {
        iconGrid = (GridView) findViewById(R.id.playlist_grid);
        // A transparent selector hides the default highlight; the adapter's selected position is
        // what marks the pick.
        iconGrid.setSelector(new ColorDrawable(0));
        iconGrid.setOnItemClickListener(itemClickListener);

        loadingLayout = (LinearLayout) getView().findViewById(R.id.layoutloading);
        errorLayout = (LinearLayout) getView().findViewById(R.id.layouterror);

        errorLayout.findViewById(R.id.btn_reactive).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Retry checks for a network, then for online mode, and reloads only when both
                // pass.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showToast(R.string.no_network);
                } else if (!EnvManager.isOnline()) {
                    NetworkUtils.showGoOnlineDialog(getContext());
                } else {
                    showLoading();
                    requestHandler.removeMessages(1);
                    requestHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    private void setupTitleBar() {
        enableTitleDelegate();
        getTitleDelegate().setMenuVisible(false);
        initDelegates();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The selection lives in the adapter; notifyDataSetChanged redraws the cells to show
            // it.
            iconAdapter.setSelectedPosition(position);
            iconAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public boolean hasPlayingBar() {
        return false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Redraws the existing cells on resume, but only when the grid has items.
        if (iconGrid != null && iconGrid.getCount() > 0) {
            iconGrid.invalidateViews();
        }
    }

    @Override
    protected boolean loadNetData() {

        // Succeeds whenever the loader returns a result, even one with no icons; onLoadSuccess
        // then handles the empty case.
        boolean result = false;

        RecommendIconListLoader iconListLoader = new RecommendIconListLoader(getContext());
        iconResult = iconListLoader.fetchRecommendIcons();

        if (iconResult != null) {
            iconList = iconResult.getIcons();
            result = true;
        }

        return result;
    }

    @Override
    protected void onLoadSuccess() {
        // An empty icon list shows the error layout, since showGrid is only called when there are
        // icons.
        String currentIconName = getArguments().getString("currenticonName");
        if (iconList != null && iconList.size() > 0) {
            iconAdapter = new PlaylistIconAdapter(MyCloudPlayListRecommendIconFragment.this, iconList);
            // Hands the adapter the currenticonName argument, which may be null when absent.
            iconAdapter.setFilterName(currentIconName);
            iconGrid.setAdapter(iconAdapter);
            showGrid();
        } else {
            onLoadFailed();
        }
    }

    @Override
    protected void onLoadFailed() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        iconGrid.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        iconGrid.setVisibility(View.GONE);
    }

    private void showGrid() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        iconGrid.setVisibility(View.VISIBLE);
        refreshAdapter();
    }

    private void refreshAdapter() {
        iconAdapter.notifyDataSetChanged();
    }

    /**
     * Codes for messageHandler only; they are separate from message 1 on the request handler.
     */
    private final int MSG_SUCCESS = 1;
    private final int MSG_FAILURE = 2;
    private final int MSG_SAVE = 3;

    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    showToast("设置推荐封面成功");
                    break;
                case MSG_SAVE:
                    // A save happens only when a valid position is selected. When the adapter is
                    // null, the screen closes.
                    if (iconAdapter != null && iconAdapter.getSelectedPosition() != -1
                            && iconAdapter.getSelectedPosition() < iconAdapter.getCount()) {
                        RecommendIcon recommendicon = iconAdapter.getItem(iconAdapter
                                .getSelectedPosition());
                        if (recommendicon != null) {
                            int recommid = recommendicon.getId();
                            Bundle arg = getArguments();
                            // uid and rid come from the arguments and are 0 when absent.
                            int uid = arg.getInt("uid");
                            int rid = arg.getInt("rid");
                            saveRecommendIcon(uid, rid, recommid);
                        }
                    } else if (iconAdapter != null && iconAdapter.getSelectedPosition() == -1) {
                        // With nothing selected, a toast asks for a pick and the screen stays
                        // open.
                        Toast.makeText(getContext(), "请先选择推荐封面", Toast.LENGTH_LONG).show();
                    } else if (iconAdapter == null) {
                        finish();
                    }
                    break;
                case MSG_FAILURE:
                    showToast("设置推荐封面失败");
                    break;
                default:
                    break;
            }

        }
    };

    // 选择的推荐图接口
    private void saveRecommendIcon(final int uid, final int rid, final int recommid) {
        // The save runs off the main thread; the outcome is posted to messageHandler, and finish
        // is called from this thread whether or not the save succeeded.
        new Thread(new Runnable() {

            @Override
            public void run() {
                RecommendIconLoader recommendIconLoader = new RecommendIconLoader(getContext());
                // The ids are sent as decimal strings.
                RecommendIconLoader.RecommendIconResult saveResult = recommendIconLoader.fetchRecommendIcon("" + uid,
                        "" + rid, "" + recommid);

                if (saveResult != null && saveResult.isSuccess()) {
                    messageHandler.sendEmptyMessage(MSG_SUCCESS);

                    // The saved icon URL is broadcast before the local playlist record for rid is
                    // updated with the same URL.
                    Intent intent = new Intent("com.zaltatro.android.action.action_playlist_recommend_icon_save_success");
                    intent.putExtra("iconurl", saveResult.getIconUrl());
                    int rid = getArguments().getInt("rid");
                    sendBroadcast(intent);

                    KGPlayListDao.updateIconUrl(rid, saveResult.getIconUrl());

                    // 并且发送广播
                    sendBroadcast(new Intent("com.zaltatro.android.action.update_list_success_refresh"));
                    sendBroadcast(new Intent("com.zaltatro.android.add_net_fav_success"));
                } else {
                    messageHandler.sendEmptyMessage(MSG_FAILURE);
                }
                finish();
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        // Adapter images are released before the view is torn down, and only if the adapter was
        // ever created.
        if (iconAdapter != null) {
            iconAdapter.releaseImages();
        }
        super.onDestroyView();
    }
}
