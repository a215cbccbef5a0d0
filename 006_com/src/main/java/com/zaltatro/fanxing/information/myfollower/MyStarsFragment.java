/*
 * Shows the followed-stars list, built on MyStarsBaseFragment, with an empty or error tip view, a
 * cancel-follow dialog flow and a batch commit for edit mode. onViewCreated reads type and flags
 * from the arguments, then creates a FollowDataHelper that is given getDataHandler(). The
 * ListDataLogic from createDataLoader uses this helper for each page request, and
 * handleExtraMessage reacts to several message codes. The empty view is refreshLayout, and its
 * image and text come from noDataDrawable and emptyMessage, which are set just before
 * refreshEmptyState. Edit-mode commits compare the adapter's subscribe map with each room's
 * subscribe flag and send every change in one NoticeProtocol call.
 */
package com.zaltatro.fanxing.information.myfollower;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.livehall.logic.ListDataLogic;
import com.zaltatro.fanxing.livehall.logic.datahelper.FollowDataHelper;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.pro.imp.notice.NoticeProtocol;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.zaltatro.fanxing.R;

@SuppressLint({"NewApi"})
public class MyStarsFragment extends MyStarsBaseFragment {
    private static final String TAG;
    // Text of the empty view. setNoFollowHint, setNetworkErrorHint, showErrorView or message 65538
    // sets it before refreshEmptyState displays it.
    private String emptyMessage;
    private Drawable noDataDrawable;
    private String emptySubMessage;
    private ProgressBar progressBar;
    // Created in requestNextPage during onViewCreated. loadPage, reload and cancelFollow all
    // depend on that having run.
    private FollowDataHelper roomListLoader;
    // Returned by getEmptyView. It is inflated before super.onCreateView, so it already exists if
    // the base asks for the empty view during that call.
    private View refreshLayout;
    private View refreshContainer;
    private ImageViewCompat refreshImage;
    private TextView retryButton;
    private View loadingView;
    private TextView refreshText;
    // Stays null until a non-empty value arrives, because setType ignores empty input. The parent
    // sets it, and the arguments may set it again.
    private String type;
    private boolean fromActivity;
    private String enterRoomEventId2;
    private BaseFragment parentFragment;

    static {
        TAG = MyStarsFragment.class.getSimpleName();
    }

    public MyStarsFragment() {
        this.type = null;
        this.emptyMessage = "";
        this.emptySubMessage = "";
        this.fromActivity = false;
        this.enterRoomEventId2 = "";
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.refreshLayout = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments are read before super.onViewCreated, so type and fromActivity are in place
        // before the base sets up the view.
        Bundle bundletoary = getArguments();
        if (bundletoary != null) {
            setType(bundletoary.getString("EXTRA_TYPE"));
            this.fromActivity = bundletoary.getBoolean("EXTRA_FROM_ACTIVITY");
            this.enterRoomEventId2 = getStringFromBundle(getArguments(), "EXTRA_ENTER_ROOM_EVENT_ID", "");
        }
        super.onViewCreated(view, savedInstanceState);
        bindRefreshTip(view);
        // Shows the loading view (0 is View.VISIBLE), hides the tip (8 is View.GONE) and builds
        // the loader with request code 65537. Page requests themselves go through the
        // ListDataLogic.
        requestNextPage();
    }

    private void bindRefreshTip(View view) {
        this.refreshContainer = this.refreshLayout.findViewById(R.id.fx_livehall_refresh_text);
        this.refreshText = (TextView) this.refreshContainer.findViewById(R.id.fx_common_refresh_text);
        this.refreshImage = (ImageViewCompat) this.refreshContainer.findViewById(R.id.fx_common_refresh_img);
        this.loadingView = this.refreshLayout.findViewById(R.id.fx_livehall_loading_view);
        this.progressBar = (ProgressBar) view.findViewById(R.id.waitting_progress_bar);
        this.retryButton = (TextView) this.refreshLayout.findViewById(R.id.fx_click_refresh_btn);
        this.refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image refreshes only while the retry button is not visible. When
                // retry is shown, only that button triggers refreshData.
                if (MyStarsFragment.this.retryButton.getVisibility() != 0) {
                    MyStarsFragment.this.refreshData();
                }
            }
        });
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyStarsFragment.this.refreshData();
            }
        });
    }

    private void requestNextPage() {
        this.loadingView.setVisibility(0);
        this.refreshContainer.setVisibility(8);
        this.roomListLoader = new FollowDataHelper(getActivity(), getDataHandler(), 65537);
    }

    @Override
    public boolean hasMenu() {
        // Defaults to true when EXTRA_HAS_MENU is absent. The arguments bundle itself must be
        // non-null.
        return getArguments().getBoolean("EXTRA_HAS_MENU", true);
    }

    public void commitPendingChanges(boolean destroy) {
        // Sends changes only when an adapter exists, it holds at least one item and its data is
        // not RECOMMENED. An empty list sends nothing.
        if (this.roomAdapter != null && this.roomAdapter.getCount() != 0 && this.roomAdapter.getDataType() != FollowList.DataType.RECOMMENED) {
            submitPendingChanges(destroy);
        }
    }

    // Shows the progress bar. cancelFollow calls it before the follow request starts.
    private void handleEmptyResult() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    // Hides progress, then calls stopRefreshing when the list reports it is not refreshing. It
    // runs after a commit request succeeds or fails.
    private void collectLiveUserIds() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        if (!isListRefreshing()) {
            stopRefreshing();
        }
    }

    private void setupRefreshTip() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    private void submitPendingChanges(boolean destroy) {
        // Each map entry is compared with the room's current flag. A true entry for an unfollowed
        // user goes to the follow list, and a false entry for a followed user goes to the unfollow
        // list. Example: the map {5:true, 7:false, 9:true}, with 5 unfollowed and 7 and 9
        // followed, gives follow [5] and unfollow [7].
        Map<Integer, Boolean> selectMap = this.roomAdapter.getSubscribeMap();
        List<Integer> mSelectedList = new ArrayList();
        List<Integer> mUnSelecdList = new ArrayList();
        Iterator iterator = selectMap.keySet().iterator();
        while (iterator.hasNext()) {
            int userId = ((Integer) iterator.next()).intValue();
            if (((Boolean) selectMap.get(Integer.valueOf(userId))).booleanValue()) {
                if (!isFollowed(userId)) {
                    mSelectedList.add(Integer.valueOf(userId));
                }
            } else if (isFollowed(userId)) {
                mUnSelecdList.add(Integer.valueOf(userId));
            }
        }
        // Runs before any request and even when nothing changed.
        this.roomAdapter.syncSubscribeState();
        if (mSelectedList.size() > 0 || mUnSelecdList.size() > 0) {
            submitFollowChanges(mSelectedList, mUnSelecdList, destroy);
        }
    }

    private boolean isFollowed(int userId) {
        boolean hasSubscribe = false;
        // Linear scan that stops at the first room with this user id. An id with no room returns
        // false, so a true entry for it is treated as a new follow.
        for (int i = 0; i < this.roomAdapter.getRoomList().size(); i++) {
            if (((Room) this.roomAdapter.getRoomList().get(i)).getUserid() == userId) {
                hasSubscribe = ((Room) this.roomAdapter.getRoomList().get(i)).getHasSubscribe();
                break;
            }
        }
        return hasSubscribe;
    }

    private void submitFollowChanges(List<Integer> mSelectedList, List<Integer> mUnSelecdList, final boolean destroy) {
        Logger.verbose(TAG, "doMixNotice mUnSelecdList = " + mUnSelecdList.toString() + " mSelectedList = " + mSelectedList);
        NoticeProtocol protocolUnSelecte = new NoticeProtocol(getActivity());
        // Both lists travel in one call. Success and error run the same UI cleanup, and both skip
        // it when destroy is true.
        protocolUnSelecte.updateNoticeList(mSelectedList, mUnSelecdList, new NoticeProtocol.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean t) {
                if (!destroy) {
                    MyStarsFragment.this.collectLiveUserIds();
                }
            }

            @Override
            public void onError(int code, String msg, ProtocolError errType) {
                if (!destroy) {
                    MyStarsFragment.this.collectLiveUserIds();
                }
            }
        });
    }

    private void refreshEmptyState() {
        this.loadingView.setVisibility(8);
        // The tip's image and text come from the current noDataDrawable and the concatenated empty
        // messages.
        this.refreshContainer.setVisibility(0);
        this.refreshImage.setImageDrawable(this.noDataDrawable);
        this.refreshText.setText(this.emptyMessage + this.emptySubMessage);
    }

    public void setType(String type) {
        // Null or empty input keeps the previous type.
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }
    }

    @Override
    protected View getEmptyView() {
        return this.refreshLayout;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onNoDataLoaded() {
        setNoFollowHint();
        refreshEmptyState();
    }

    protected void initListeners() {
        setNetworkErrorHint();
        refreshEmptyState();
    }

    @Override
    protected void showErrorView() {
        this.emptyMessage = getString(ResourceIds.StringIds.fx_no_service);
        this.noDataDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
        refreshEmptyState();
    }

    @Override
    protected void handleExtraMessage(Message msg) {
        // For 65538, a connected device gets the no-follow hint; otherwise it gets the
        // network-error hint and a visible retry button. 1111016 shows the network-error hint
        // through initListeners. 10010 shows msg.obj as a string in a dialog.
        switch (msg.what) {
            case 65538:
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    setNoFollowHint();
                } else {
                    this.emptyMessage = getString(ResourceIds.StringIds.fx_network_error_tips);
                    this.noDataDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
                    this.retryButton.setVisibility(View.VISIBLE);
                }
                refreshEmptyState();
                break;
            case 1111016:
                initListeners();
                break;
            case 10010:
                if (msg != null && msg.obj != null) {
                    showErrorDialog((String) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    private void showErrorDialog(String msg) {
        String okTxt = this.mActivity.getString(ResourceIds.StringIds.know);
        DialogUtils.showDialog(this.mActivity, msg, okTxt, null, new DialogUtils.DialogClickListener() {
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                // Confirming the dialog closes the host activity or only this fragment, following
                // EXTRA_FROM_ACTIVITY.
                if (MyStarsFragment.this.fromActivity) {
                    MyStarsFragment.this.mActivity.finish();
                } else {
                    MyStarsFragment.this.finish();
                }
            }

            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected ListDataLogic createDataLoader() {
        return new ListDataLogic() {
            @Override
            public void loadPage(int page) {
                // Requests the given page for the current type. reload also switches back to the
                // loading view and always asks for page 1.
                MyStarsFragment.this.roomListLoader.requestData(MyStarsFragment.this.type, page);
            }

            @Override
            public void reload() {
                MyStarsFragment.this.loadingView.setVisibility(0);
                MyStarsFragment.this.refreshContainer.setVisibility(8);
                MyStarsFragment.this.roomListLoader.requestData(MyStarsFragment.this.type, 1);
            }
        };
    }

    private void setNoFollowHint() {
        this.emptyMessage = getString(ResourceIds.StringIds.no_follow_hint);
        this.noDataDrawable = getResources().getDrawable(R.drawable.fx_no_data);
    }

    private void setNetworkErrorHint() {
        this.emptyMessage = getString(ResourceIds.StringIds.fx_network_error_tips);
        this.retryButton.setVisibility(View.VISIBLE);
        this.noDataDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
    }

    @Override
    public void onCancelFollowRequested(long followUserId, String nickName) {
        showCancelFollowDialog(followUserId, nickName);
    }

    private void showCancelFollowDialog(final long followUserId, final String nickName) {
        String okTxt = "继续关注";
        String cancelText = "取消关注";
        String msg = "取消关注后\n将不能收到艺人的开播通知哦";
        // The OK button, "继续关注" (Keep following), only dismisses. The cancel button, "取消关注"
        // (Unfollow), runs cancelFollow and reports the event.
        DialogUtils.showDialog(getActivity(), msg, okTxt, cancelText, new DialogUtils.DialogClickListener() {
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
            }

            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                MyStarsFragment.this.cancelFollow(followUserId, nickName);
                UmsReporter.onEvent(MyStarsFragment.this.getActivity(), "fx_myconcern_actortab_edit_cancelconcern");
            }
        });
    }

    private void cancelFollow(final long followUserId, final String nickName) {
        handleEmptyResult();
        FollowProtocol protocol = new FollowProtocol(this.mActivity);
        // On success, the row is removed locally and page 1 is requested again. The posted
        // AboutMeEvent is flagged send2MainFrag, so this fragment's own onEventMainThread ignores
        // it. On failure, progress is hidden and a failure toast is shown.
        protocol.setFollow(GlobalUser.getFanxingId(), followUserId, 0, new FollowProtocol.FollowCallback() {
            @Override
            public void onSuccess() {
                MyStarsFragment.this.removeRoomFromList(followUserId);
                MyStarsFragment.this.roomListLoader.requestData(MyStarsFragment.this.type, 1);
                ToastUtils.showToast(MyStarsFragment.this.getActivity(), MyStarsFragment.this.getResources().getString(ResourceIds.StringIds.liveroom_cancel_follow_success) + nickName);
                GlobalUser.updateUserInfo(MyStarsFragment.this.getActivity());
                AboutMeEvent event = new AboutMeEvent(false, (int) followUserId);
                event.setSend2MainFrag(true);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int code, String msg, ProtocolError errType) {
                MyStarsFragment.this.setupRefreshTip();
                ToastUtils.showToast(MyStarsFragment.this.mActivity, "取消关注失败！");
            }
        });
    }

    public FollowList.DataType initAdapter() {
        // Falls back to listType until the adapter has been created.
        if (this.roomAdapter != null) {
            return this.roomAdapter.getDataType();
        }
        return this.listType;
    }

    public void onEventMainThread(AboutMeEvent event) {
        Logger.info(TAG, "onEventMainThread(AboutMeEvent event)");
        // Only events not flagged send2MainFrag can stop refreshing, and only while the list is
        // not refreshing.
        if (event != null && !event.isSend2MainFrag() && !isListRefreshing()) {
            stopRefreshing();
        }
    }

    private void removeRoomFromList(long followUserId) {
        // Nothing happens unless both the adapter and the progress bar exist. The loop returns
        // after the first match, so at most one room is removed and iteration ends right after the
        // change.
        if (this.roomAdapter != null && this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
            for (Room room : this.roomAdapter.getRoomList()) {
                if (room != null && followUserId == room.getUserid()) {
                    this.roomAdapter.removeRoom(room);
                    // The long id is cast to int to match the subscribe map's Integer keys.
                    this.roomAdapter.removeSubscribe((int) followUserId);
                    this.roomAdapter.refreshData(null);
                    return;
                }
            }
        }
    }
}
