/*
 * Shows the rooms of followed artists together with empty and error tips, and turns the list's
 * edit choices into follow-notice requests. onCreateView inflates a separate refresh layout, which
 * getEmptyView hands to the base class. onViewCreated reads the arguments, wires the tip buttons
 * and creates the RoomAboutMeHelper that the loader from createRoomListLoader calls for each page.
 * handleExtraMessage and the base-class hooks set emptyText and emptyDrawable and then call
 * updateEmptyView to show them. Edits are settled by commitEdit, which compares the adapter's
 * checked states with each room's subscribed flag and sends one NoticeSetProtocol request. A
 * single unfollow goes through a confirm dialog and then FollowProtocol.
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
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.myfollower.MyFollowerAdapter.FollowType;
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.datahelper.RoomAboutMeHelper;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.pro.imp.FollowProtocol.FollowCallback;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol.NoticeSetCallback;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.DialogUtils.DialogClickListener;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Relies on the base class for adapter, listSource, the handler and the refreshing state, and adds
 * data loading, empty tips and edit commits on top.
 */
@SuppressLint("NewApi")
public class MyStarsFragment extends MyStarsBaseFragment {

    private final static String TAG = MyStarsFragment.class.getSimpleName();
    private ProgressBar progressBar;
    private ImageViewCompat refreshImage;
    private TextView clickRefreshButton;
    private TextView refreshText;
    private View refreshTextContainer;
    private View refreshLayout;
    private View loadingView;
    /**
     * These three fields are what updateEmptyView shows. setNoDataState and setNetworkErrorState
     * change them without showing anything.
     */
    private Drawable emptyDrawable;
    private String emptyText;
    private String subText;
    /**
     * List type sent with every page load. It stays null until setType receives a non-empty value.
     */
    private String type = null;
    private boolean fromActivity = false;
    private BaseFragment parentFragment;
    /**
     * Created in requestMoreData. The loader methods and the success path of cancelFollow use it,
     * so they must not run before onViewCreated.
     */
    private RoomAboutMeHelper dataHelper;
    private String enterRoomEventId;

    /**
     * The strings start empty so that the concatenation in updateEmptyView never shows the text
     * null before a state is set.
     */
    public MyStarsFragment() {
        emptyText = "";
        subText = "";
        enterRoomEventId = "";
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before calling super, because getEmptyView returns this view and bindRefreshTip
        // looks up the tip views inside it.
        refreshLayout = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setParentFragment(BaseFragment parent) {
        this.parentFragment = parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstancedState) {

        // A missing bundle leaves type as the parent set it through setType, and setType also
        // ignores an empty EXTRA_TYPE.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.setType(bundle.getString("EXTRA_TYPE"));
            this.fromActivity = bundle.getBoolean("EXTRA_FROM_ACTIVITY");
            enterRoomEventId = getStringFromBundle(getArguments(), "EXTRA_ENTER_ROOM_EVENT_ID", "");
        }

        super.onViewCreated(view, savedInstancedState);

        // bindRefreshTip needs both the fragment view, for the progress bar, and refreshLayout.
        // requestMoreData then shows the loading view and creates the helper.
        bindRefreshTip(view);
        requestMoreData();
    }

    private void bindRefreshTip(View view) {
        refreshTextContainer = refreshLayout.findViewById(R.id.fx_livehall_refresh_text);
        refreshText = (TextView) refreshTextContainer.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) refreshTextContainer.findViewById(R.id.fx_common_refresh_img);
        loadingView = refreshLayout.findViewById(R.id.fx_livehall_loading_view);

        progressBar = (ProgressBar) view.findViewById(R.id.waitting_progress_bar);
        clickRefreshButton = (TextView) refreshLayout.findViewById(R.id.fx_click_refresh_btn);

        refreshImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the tap-to-refresh button is showing in the network-error state, taps on
                // the image are ignored, so only that button triggers refreshData.
                if (clickRefreshButton.getVisibility() == View.VISIBLE) {
                    return;
                }
                refreshData();
            }
        });
        
        clickRefreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    private void requestMoreData() {
        loadingView.setVisibility(View.VISIBLE);
        refreshTextContainer.setVisibility(View.GONE);

        dataHelper = new RoomAboutMeHelper(getActivity(), getHandler(), 65537);
    }
    
    @Override
    public boolean hasMenu() {
        // Defaults to true when EXTRA_HAS_MENU is absent. getArguments must be non-null.
        return getArguments().getBoolean("EXTRA_HAS_MENU", true);
    }
    
    public void commitEdit(boolean applyDelayed) {
        // Does nothing without an adapter, with an empty list, or when the list shows
        // recommendations. applyDelayed becomes the request's silent flag, so true skips the UI
        // updates in its callbacks.
        if(this.adapter==null || this.adapter.getCount() == 0
                || this.adapter.getListType() == FollowType.RECOMMENED)
            return;
        
        submitFollowChanges(applyDelayed);
    }
    

    /**
     * Shows the progress bar while an unfollow request runs. The null check covers calls made
     * before bindRefreshTip.
     */
    private void showFallbackState() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the progress bar and ends a pull refresh. Runs after a notice request unless that
     * request was silent.
     */
    private void collectLiveUserIds() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (isRefreshing()) {
            stopRefreshing();
        }
    }

    /**
     * Hides the progress bar only and leaves any refresh running; used when an unfollow fails.
     */
    private void setupRefreshTip() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void submitFollowChanges(boolean applyDelayed){
        // Example: with states {5=true, 7=false, 9=true}, where room 5 was not subscribed and
        // rooms 7 and 9 were, the result is selected [5] and unselected [7]. Id 9 is unchanged and
        // goes in neither list. A null value in states would throw when unboxed.
        Map<Integer, Boolean> states = adapter.getSubscribeStates();
        List<Integer> mUnSelecdList = new ArrayList<Integer>();
        List<Integer> mSelectedList = new ArrayList<Integer>();
        for (int id : states.keySet()) {
            if (states.get(id)) {
                // 是否原先没有关注
                if (!isSubscribed(id)) {
                    mSelectedList.add(id);
                }
            } else {
                // 这个用户是否原先就是关注的
                if(isSubscribed(id)) {
                    mUnSelecdList.add(id);
                }
            }
        }

        // The adapter's choices are committed before the request is sent, whatever its outcome. No
        // request goes out when both lists are empty.
        adapter.commitSubscribes();
        
        if (mSelectedList.size() > 0 || mUnSelecdList.size() > 0) {
            sendMixNotice(mSelectedList, mUnSelecdList, applyDelayed);
        }
    }
    
    private boolean isSubscribed(int id) {
        // Linear search in which the first room with the id decides. An id with no room counts as
        // not subscribed, so it can only ever land in the selected list.
        boolean isFollowed = false;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i).getUserid() == id) {
                isFollowed = adapter.getItems().get(i).getHasSubscribe();
                break;
            }
        }
        return isFollowed;
    }

    private void sendMixNotice(final List<Integer> mSelectedList, final List<Integer> mUnSelecdList, final boolean silent) {
        Logger.info(TAG, "doMixNotice mUnSelecdList = " + mUnSelecdList.toString() + " mSelectedList = " + mSelectedList.toString());
        NoticeSetProtocol noticeProtocol = new NoticeSetProtocol(getActivity());
        // Success and failure are handled alike: unless silent, both end the progress and the
        // refresh. No error is shown.
        noticeProtocol.setNoticeIds(mSelectedList, mUnSelecdList, new NoticeSetCallback<Boolean>() {

            @Override
            public void onNoticeSetSuccess(Boolean data) {
                if(!silent) {
                    collectLiveUserIds();
                }
            }

            @Override
            public void onNoticeSetFailed(int errorType, String error, ProtocolError protocolError) {
                if(!silent) {
                    collectLiveUserIds();
                }
            }
        });
    }

    private void updateEmptyView() {
        // Switches from the loading view to the tip, then shows the current drawable and text.
        loadingView.setVisibility(View.GONE);
        refreshTextContainer.setVisibility(View.VISIBLE);
        refreshImage.setImageDrawable(emptyDrawable);
        refreshText.setText(emptyText + subText);
    }

    public void setType(String type) {
        // Null or empty values are ignored, so the bundle read in onViewCreated cannot clear a
        // type set earlier.
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }
    }

    @Override
    protected View getEmptyView() {
        return refreshLayout;
    }

    @Override
    protected View getTopHeaderView() {
        return null;
    }

    @Override
    protected void loadNextRecommend() {
        setNoDataState();
        updateEmptyView();
    }

    /**
     * Shows the network-error tip, which also makes the tap-to-refresh button visible; reached
     * through message 1111016.
     */
    protected void initListeners() {
        setNetworkErrorState();
        updateEmptyView();
    }

    @Override
    protected void onNoLiveRooms() {
        emptyText = getString(R.string.fx_no_service);
        emptyDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
        updateEmptyView();
    }

    @Override
    protected void handleExtraMessage(Message msg) {
        // Codes are matched as given. 1111016 shows the network-error tip. 65538 shows the no-data
        // tip when the network is available, otherwise the network-error tip with the refresh
        // button. 10010 shows msg.obj, which must be a String, in a dialog.
        switch (msg.what) {
        case 1111016:
            initListeners();
            break;

        case 65538:
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                setNoDataState();
            } else {
                emptyText = getString(R.string.fx_network_error_tips);
                emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
                clickRefreshButton.setVisibility(View.VISIBLE);
            }
            updateEmptyView();
            break;
            
        case 10010:
            if(msg!=null && msg.obj!=null) {
                String content = (String) msg.obj;
                showErrorDialog(content);
            }
            break;
        }

    }

    private void showErrorDialog(String error) {
        // No cancel label is passed. Pressing the button closes the host activity when the
        // fragment was opened with EXTRA_FROM_ACTIVITY, and closes this fragment otherwise.
        String know = mActivity.getString(R.string.know);
        String none = null;
        DialogUtils.showDialog(mActivity, error, know, none, new DialogClickListener() {

            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
                if (fromActivity)
                    mActivity.finish();
                else
                    finish();
            }

            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }
    
    @Override
    protected DataLoadListener createRoomListLoader() {
        // Both methods read dataHelper and type at call time, so a load before requestMoreData
        // would fail on a null helper. refresh also swaps the tip for the loading view and always
        // restarts at page 1.
        return new DataLoadListener() {

            @Override
            public void loadPage(int nextPage) {
                dataHelper.loadAboutMeList(type, nextPage);
            }

            @Override
            public void refresh() {
                loadingView.setVisibility(View.VISIBLE);
                refreshTextContainer.setVisibility(View.GONE);
                dataHelper.loadAboutMeList(type, 1);
            }
        };
    }

    private void setNoDataState() {
        // Only sets the fields; the caller shows them with updateEmptyView.
        emptyText = getString(R.string.no_follow_hint);
        emptyDrawable = getResources().getDrawable(R.drawable.fx_no_data);
    }

    private void setNetworkErrorState() {
        emptyText = getString(R.string.fx_network_error_tips);
        // Showing this button also turns off taps on the refresh image, as set up in
        // bindRefreshTip.
        clickRefreshButton.setVisibility(View.VISIBLE);
        emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
    }

    @Override
    public void onCancelFollow(final long userId, final String name) {
        // The list asks to unfollow, and a confirm dialog comes first.
        showCancelFollowDialog(userId, name);
    }

    private void showCancelFollowDialog(final long userId, final String name) {
        String cancelAttentionHint = "取消关注后\n将不能收到艺人的开播通知哦";
        String okDialog = "继续关注";
        String cancelDialog = "取消关注";
        // The OK button keeps the follow and only dismisses. The cancel button, labelled 取消关注,
        // performs the unfollow and reports the usage event.
        DialogUtils.showDialog(getActivity(), cancelAttentionHint, okDialog, cancelDialog, new DialogClickListener() {

            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
            }

            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                cancelFollow(userId, name);
                
                UmsReporter.reportEvent(getActivity(), "fx_myconcern_actortab_edit_cancelconcern");
            }
        });
    }
    
    private void cancelFollow(final long userId, final String name) {
        // 取消关注请求
        showFallbackState();
        FollowProtocol protocol = new FollowProtocol(this.mActivity);
        protocol.followUser(GlobalUser.getFanxingId(), userId, 0, new FollowCallback() {

            @Override
            public void onSuccess() {
                // On success the room is removed locally, page 1 is reloaded, the global user info
                // is updated and an AboutMeEvent is posted.
                removeRoomFromList(userId);
                dataHelper.loadAboutMeList(type, 1);
                ToastUtils.showToast(getActivity(),getResources().getString(R.string.liveroom_cancel_follow_success)+ name);
                
                GlobalUser.updateUserInfo(getActivity());
                
                // userId is cast to int, so an id outside int range would wrap. With send2MainFrag
                // set to true, this fragment's own onEventMainThread leaves the refresh alone.
                AboutMeEvent event = new AboutMeEvent(false, (int) userId);
                event.setSend2MainFrag(true);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(int errcode, String error, final ProtocolError protocolError) {
                setupRefreshTip();
                ToastUtils.showToast(mActivity, "取消关注失败！");
            }
        });
    }

    public FollowType initAdapter() {
        // Creates nothing. It returns the adapter's list type, or listSource from the base class
        // when there is no adapter yet; the parent uses the result to show or hide the edit
        // button.
        if(adapter!=null)
            return adapter.getListType();
        return listSource;
    }

    /**
     * EventBus delivers posted AboutMeEvents here on the main thread while this fragment is
     * registered. Only events not marked for the main fragment stop a refresh.
     */
    public void onEventMainThread(AboutMeEvent event) {
        Logger.debug(TAG, "onEventMainThread(AboutMeEvent event)");
        if (event != null) {
            if (!event.isSend2MainFrag()) {
                // Stops a refresh in progress, the same guard as collectLiveUserIds.
                if(isRefreshing())
                    stopRefreshing();
            }
        }
    }
    
    private void removeRoomFromList(long userId) {
        // Returns early without an adapter or before the progress bar is bound. Otherwise it hides
        // the progress bar even when no room matches.
        if(adapter == null || progressBar == null) {
            return;
        }
        
        progressBar.setVisibility(View.GONE);
        
        List<Room> rooms = adapter.getItems();
        // Only the first room with the id is removed, together with its subscribe state, before
        // updateData(null) is called and the loop stops.
        for (Room room : rooms) {
            if (room != null) {
                if (userId == room.getUserid()) {
                    adapter.removeItem(room);
                    adapter.removeSubscribe((int) userId);
                    adapter.updateData(null);
                    break;
                }
            }
        }
    }
    
    
}
