/*
 * Shows the list of recently visited rooms. The room logic's reload takes the ids from
 * RoomHistory, asks RoomListProtocol for their room info, and reports results and errors to the
 * fragment's handler as Message codes. The empty view is a refresh layout that switches between a
 * loading view and a hint made of an image and text. Each empty state (no history, network error,
 * service unavailable) first sets the hint and drawable, then reveals the hint. An error message
 * opens a dialog, and every way of closing it finishes the page, either the host activity or the
 * fragment depending on fromActivity.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.BaseListFragment;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.livehall.logic.RoomHistory;
import com.zaltatro.fanxing.pro.protocol.ErrorCodes;
import com.zaltatro.fanxing.pro.imp.SRoomAboutMeList;
import com.zaltatro.fanxing.pro.imp.classify.RoomInfo;
import com.zaltatro.fanxing.pro.imp.RoomListProtocol;
import com.zaltatro.fanxing.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalRoomListFragment extends BaseListFragment {

    /**
     * Read from the arguments in onEmptyList during onViewCreated. It decides whether a title bar
     * is shown and how finishPage closes the page.
     */
    private boolean fromActivity = false;
    private LayoutInflater inflater;

    public LocalRoomListFragment() {
        // hotfix class-verification workaround
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public ListView getRefreshableListView() {
        // Returns null until the base class has created listView.
        return listView == null ? null : (ListView) listView.getRefreshableView();
    }

    public boolean isFromActivity() {
        return fromActivity;
    }

    public void setFromActivity(boolean fromActivity) {
        this.fromActivity = fromActivity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog still showing when the view is destroyed is dismissed here, so it does not
        // outlive the fragment's view.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        // refreshLayout and inflater are assigned before super.onCreateView, so getEmptyView and
        // getTopView already have them if they are called from there.
        refreshLayout = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments to be set, because onEmptyList calls getBoolean on getArguments()
        // without a null check.
        onEmptyList();
        loadingView = refreshLayout.findViewById(R.id.fx_livehall_loading_view);
        refreshTextLayout = refreshLayout.findViewById(R.id.fx_livehall_refresh_text);
        refreshText = (TextView) refreshTextLayout.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) refreshTextLayout.findViewById(R.id.fx_common_refresh_img);
        emptyHint = getString(R.string.no_history_hint);
        noDataDrawable = getResources().getDrawable(R.drawable.fx_no_data);
        // Initial state is the loading view shown with the hint hidden, until a load result
        // switches it.
        loadingView.setVisibility(View.VISIBLE);
        refreshTextLayout.setVisibility(View.GONE);
        // Pull-to-refresh is turned off, so the list reloads only through the room logic's reload.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private View refreshLayout;
    private View loadingView;
    private View refreshTextLayout;
    private TextView refreshText;
    private ImageViewCompat refreshImage;
    private String emptyHint = "";
    private Drawable noDataDrawable;

    @Override
    protected View getEmptyView() {
        return refreshLayout;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected View getTopView() {
        // A title bar is added only when not opened from an activity. In that case the host
        // activity is left to supply its own.
        if (!fromActivity) {
            return inflater.inflate(R.layout.fx_common_title, null);
        }
        return null;
    }

    @Override
    protected void onNoData() {
        // No history: the no-history hint and no-data image are shown.
        emptyHint = getString(R.string.no_history_hint);
        noDataDrawable = getResources().getDrawable(R.drawable.fx_no_data);
        getLiveUserIds();
    }

    protected void loadNextPage() {
        // Shows the network-error image and text. onHandleMessage calls it when message 1111016
        // arrives.
        noDataDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
        emptyHint = getString(R.string.fx_network_error_tips);
        getLiveUserIds();
    }

    @Override
    protected void onEmptyRefresh() {
        // Service unavailable: the maintenance image and no-service text are shown.
        emptyHint = getString(R.string.fx_no_service);
        noDataDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
        getLiveUserIds();
    }

    /**
     * Swaps the loading view for the hint, applying whatever emptyHint and noDataDrawable were set
     * last. Callers must set those two fields before calling it.
     */
    private void getLiveUserIds() {
        loadingView.setVisibility(View.GONE);
        refreshTextLayout.setVisibility(View.VISIBLE);
        refreshImage.setImageDrawable(noDataDrawable);
        refreshText.setText(emptyHint);
    }

    /**
     * The reverse of getLiveUserIds: it shows the loading view and hides the hint.
     */
    private void setupRefreshTip() {
        loadingView.setVisibility(View.VISIBLE);
        refreshTextLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // 1111016 shows the network-error state. Other codes that ErrorCodes.isMessageError
        // accepts show msg.obj as the dialog text. Any other code is ignored here.
        if (msg.what == 1111016) {
            loadNextPage();
        } else if (msg != null && ErrorCodes.isMessageError(msg.what)) {
            showMessageDialog((String) msg.obj);
        }
    }

    private void onEmptyList() {
        // Defaults to false when the key is absent, so a title bar is shown.
        fromActivity = getArguments().getBoolean("EXTRA_FROM_ACTIVITY",
                false);
        if (!fromActivity) {
            String text = getString(R.string.navigation_i_looked);
            enableTitleDelegate();
            getTitleDelegate().setTitle(text);
            getTitleDelegate().setMoreVisible(false);
        }
    }

    /**
     * Kept so that onDestroyView can dismiss it. Each showMessageDialog call replaces the
     * reference with the newest dialog.
     */
    private Dialog dialog;
    private void showMessageDialog(String message) {
        String posString = mActivity.getString(R.string.know);
        // Both buttons dismiss the dialog and finish the page, so the user cannot stay on a page
        // that reported the error.
        dialog = DialogUtils.showDialog(mActivity, message, posString, null, new DialogUtils.DialogClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                finishPage();
            }

            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                finishPage();
            }
        });
        // Cancelling with back or an outside tap also finishes the page, matching the buttons.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                finishPage();
            }
        });
    }

    /**
     * Opened from an activity, the whole activity closes; otherwise only this fragment's page is
     * finished.
     */
    private void finishPage() {
        if (isFromActivity()) {
            mActivity.finish();
        } else {
            finish();
        }
    }

    @Override
    protected DataLoadListener createRoomLogic() {
        // onLoadError is empty, so errors reach the UI only through the handler messages posted in
        // reload.
        return new DataLoadListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLoadError(int errorCode) {
            }

            @Override
            public void reload() {
                loadingView.setVisibility(View.VISIBLE);
                refreshTextLayout.setVisibility(View.GONE);
                // The recent room ids are passed to queryRoomsByIds as the keys to look up.
                ArrayList<Integer> userIds = RoomHistory.getRecentRoomIds();
                setupRefreshTip();
                RoomListProtocol protocol = new RoomListProtocol(mActivity);
                protocol.queryRoomsByIds(userIds, new ResultCallback<List<RoomInfo>>() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(List<RoomInfo> roomInfo) {
                        // The list is wrapped in SRoomAboutMeList and posted as message 65537 with
                        // the wrapper as obj.
                        SRoomAboutMeList result = new SRoomAboutMeList();
                        result.roomInfo = roomInfo;
                        Message msg = getHandler().obtainMessage();
                        msg.what = 65537;
                        msg.obj = result;
                        getHandler().sendMessage(msg);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // 1111016 posts only that code, which shows the network error. Otherwise
                        // 1100008 posts 26 and any other code posts 65538. A code that
                        // isMessageError also gets a second message carrying the code and text,
                        // which opens the dialog. For example, a message-error 1100008 posts 26
                        // and then 1100008 with its text.
                        if (errorCode == 1111016) {
                            getHandler().sendEmptyMessage(1111016);
                        } else {
                            if (errorCode != 1100008) {
                                getHandler().sendEmptyMessage(65538);
                            } else {
                                getHandler().sendEmptyMessage(26);
                            }
                            if (ErrorCodes.isMessageError(errorCode)) {
                                Message msg = getHandler().obtainMessage();
                                msg.what = errorCode;
                                msg.obj = errorMessage;
                                getHandler().sendMessage(msg);
                            }
                        }
                    }
                });
            }
        };
    }
}
