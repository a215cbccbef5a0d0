/*
 * Shows the user's followed rooms or friends, lets the user unfollow through a confirm dialog, and
 * sends changed broadcast-notice subscriptions to the server. onCreateView inflates a
 * refresh/empty layout that createEmptyView hands to the base class. onViewCreated reads the
 * arguments, binds that layout and creates the RoomAboutMeHelper, which the data loader calls for
 * each page and refresh; results return through the base list handler. Extra message codes drive
 * the empty, error and alert states. refreshList compares the adapter's subscribe toggles with
 * each room's stored state and sends only the differences, and unfollowing removes the row,
 * reloads page 1 and posts an AboutMeEvent.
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
import com.zaltatro.fanxing.livehall.bean.AboutMeEvent;
import com.zaltatro.fanxing.livehall.bean.Room;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.livehall.logic.datahelper.RoomAboutMeHelper;
import com.zaltatro.fanxing.pro.imp.FollowProtocol;
import com.zaltatro.fanxing.pro.imp.notice.NoticeSetProtocol;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.zaltatro.fanxing.information.myfollower.MyFollowerAdapter.FollowType;

/**
 * 我的好友和我的关注公用页面。
 */
@SuppressLint("NewApi")
public class MyUserFragment extends MyUserBaseFragment {

    /**
     * type stays null until setType gets a non-empty value, and the empty suffix makes the
     * empty-state text just emptyText.
     */
    public MyUserFragment()
    {
        type = null;
        emptyText = "";
        emptySuffix = "";
		fromActivity = false;
		enterRoomEventId2 = "";
    }

    private static final String TAG = MyUserFragment.class.getSimpleName();

	private View refreshView;

    private TextView refreshText;
    private ImageViewCompat refreshImage;

    private View refreshTextContainer;
    private View loadingView;
    private ProgressBar progressBar;

    private TextView refreshButton;

    private BaseFragment parentFragment;

    private String type;

    private RoomAboutMeHelper dataHelper;

    private String emptyText;
    private String emptySuffix;
    private Drawable errorDrawable;

	private boolean fromActivity;
	private String enterRoomEventId2;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated before the base onCreateView runs, so createEmptyView returns this layout
        // rather than null from then on.
        refreshView = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setParentFragment(BaseFragment fragment) {
        parentFragment = fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// An empty EXTRA_TYPE leaves type unchanged because setType ignores it.
			this.setType(bundle.getString("EXTRA_TYPE"));
			fromActivity = bundle.getBoolean("EXTRA_FROM_ACTIVITY");
			// 进房间的入口id
			enterRoomEventId2 = getStringFromBundle(getArguments(), "EXTRA_ENTER_ROOM_EVENT_ID", "");
		}
        super.onViewCreated(view, savedInstanceState);

        bindRefreshView(view);

        // Only shows the loading view and creates the helper; pages are requested through the
        // DataLoadListener from createDataLoader.
        loadNextPage();
        adapter.showExtras = false;
    }

    private void bindRefreshView(View view) {
        refreshTextContainer = refreshView.findViewById(R.id.fx_livehall_refresh_text);
        refreshText = (TextView) refreshTextContainer.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageViewCompat) refreshTextContainer.findViewById(R.id.fx_common_refresh_img);
        loadingView = refreshView.findViewById(R.id.fx_livehall_loading_view);
        // Unlike the other views, the progress bar is looked up in the fragment's own view, not in
        // refreshView.
        progressBar = (ProgressBar)view.findViewById(R.id.waitting_progress_bar);

        refreshButton = (TextView) refreshView.findViewById(R.id.fx_click_refresh_btn);

        refreshImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image triggers a refresh only while the refresh button is hidden; once
                // setNetworkErrorState shows the button, only the button refreshes.
                if (refreshButton.getVisibility() != View.VISIBLE) {
                    refreshData();
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    private void loadNextPage() {
        loadingView.setVisibility(View.VISIBLE);
        refreshTextContainer.setVisibility(View.GONE);
        // dataHelper stays null until this runs, while loadPage, refresh and cancelFollow all call
        // it; results go to the base list handler.
        dataHelper = new RoomAboutMeHelper(getActivity(), getListHandler(), 0x10004);
    }

    @Override
    public boolean hasMenu() {
        // The menu is shown when the argument is absent.
        return getArguments().getBoolean("EXTRA_HAS_MENU", true);
    }

    /**
     * 检测是否feed
     */
    public void refreshList(boolean isFromDestory) {
        // Nothing is submitted for an empty adapter or a RECOMMENED list. isFromDestory true makes
        // the response callbacks leave the views alone.
        if (adapter != null && adapter.getCount() != 0) {
            if(adapter.getListType() == FollowType.RECOMMENED)
            {
                return;
            }

            submitSelection(isFromDestory);
        }
    }

    private void handleEmptyResult() {
        // Shows the progress bar while an unfollow request is pending; removeFromRoomList hides it
        // on success, initNewLiveTips on error.
        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    private void getOnlineUserIds(){
        if(progressBar != null)
            progressBar.setVisibility(View.GONE);

        if(!isListRefreshing())
            stopListRefreshing();
    }

    private void initNewLiveTips() {
        if(progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * 提交设置的订阅列表
     */
    private void submitSelection(final boolean isFromDestory) {
        // Example: with toggles {101:true, 102:false}, where 101 is not subscribed yet and 102 is,
        // 101 goes to the selected list and 102 to the unselected one; a key whose toggle equals
        // the stored state is skipped.
        Map<Integer, Boolean> subscribeMap = adapter.getSubscribeStates();
        final List<Integer> mSelectedList = new ArrayList<Integer>();
        final List<Integer> mUnSelecdList = new ArrayList<Integer>();
        for (Integer roomId : subscribeMap.keySet()) {
            if (subscribeMap.get(roomId)) {// 新增推单的节目
                if (!isRoomSubscribed(roomId)) {
                    mSelectedList.add(roomId);
                }
            } else {// 取消推单的节目
                if (isRoomSubscribed(roomId)) {
                    mUnSelecdList.add(roomId);
                }
            }
        }
        // Toggles are committed before the request is sent, whatever its result.
        adapter.commitSubscribes();
        if (mSelectedList.size() > 0 || mUnSelecdList.size() > 0) {
            sendMixNotice(mSelectedList, mUnSelecdList, isFromDestory);
        }
    }

    /**
     * 判断那次房间直播时是否已经被订阅过了
     */
    private boolean isRoomSubscribed(int roomId) {
        boolean hasSubscribe = false;

        // Keys are matched against each item's getUserid(); the first match wins, and a key with
        // no matching item counts as not subscribed, so a true toggle for it is sent as new.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i).getUserid() == roomId) {
                hasSubscribe = adapter.getItems().get(i).getHasSubscribe();
                break;
            }
        }
        return hasSubscribe;
    }

    /**
     * 通知服务器开播消息订阅数据
     */
    private void sendMixNotice(final List<Integer> mSelectedList,
            final List<Integer> mUnSelecdList, final boolean isFromDestory) {
        Logger.debug(TAG, "doMixNotice mUnSelecdList = " + mUnSelecdList.toString()
                + " mSelectedList = " + mSelectedList);
        new NoticeSetProtocol(getActivity()).setNoticeIds(mSelectedList, mUnSelecdList,
        		new NoticeSetProtocol.NoticeSetCallback<Boolean>() {

					@Override
					public void onNoticeSetSuccess(Boolean result) {
						// Either outcome hides the progress bar and may stop list refreshing,
						// unless isFromDestory is set.
						if (!isFromDestory) {
                            getOnlineUserIds();
                        }
					}

					@Override
					public void onNoticeSetFailed(int errorCode, String errorMsg, ProtocolError error) {
						if (!isFromDestory) {
                            getOnlineUserIds();
                        }
					}
				});
    }

    public void setType(String type) {
        // Null or empty values are ignored, keeping the previous type.
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }
    }

    @Override
    protected View createEmptyView() {
        return refreshView ;
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected void onLoadEmpty() {
        showNoFollowHint();
        showEmptyView();
    }

    protected void initListView() {
        setNetworkErrorState();
        showEmptyView();
    }

    @Override
    protected void showErrorView() {
        // Service-unavailable text and image; the refresh button's visibility is left as it was.
        emptyText = getString(R.string.fx_no_service);
        errorDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
        showEmptyView();

    }

    @Override
    protected void handleExtraMessage(Message msg) {
        switch(msg.what) {

            // Connectivity is checked when the message is handled, choosing between the network
            // error state and the no-follow hint.
            case 65538:
                if (!NetworkUtils.isConnected(getActivity()))
                {
                	setNetworkErrorState();
                }
                else
                {
                    showNoFollowHint();
                }

                showEmptyView();
                break;
            case 10010:
                // Only a non-null payload opens the dialog; it is cast to String, so any other
                // payload type throws ClassCastException.
                if(msg != null && msg.obj != null){
                    showAlertDialog((String) msg.obj);
                }
                break;
            case 1111016:
                initListView();
                break;
            default:
                break;
        }
    }

    private void showAlertDialog(String text){

        String btnText = mActivity.getString(R.string.know);

        DialogUtils.showDialog(mActivity, text, btnText, null,
                new DialogUtils.DialogClickListener() {
                    public void onOKClick(Dialog dialog) {
                        dialog.dismiss();
                        // Closes the host activity when the fragment was opened with
                        // EXTRA_FROM_ACTIVITY, otherwise calls the fragment's own finish.
                        if(fromActivity){
                            mActivity.finish();
                        } else {
                            finish();
                        }
                    }

                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected DataLoadListener createDataLoader() {
        return new DataLoadListener() {

            @Override
            public void loadPage(int page) {
                dataHelper.loadMyFollowers(type, page);
            }

            @Override
            public void refresh() {
                // A refresh always restarts from page 1 with the loading view shown; loadPage
                // passes the page and type through, type possibly still null.
                loadingView.setVisibility(View.VISIBLE);
                refreshTextContainer.setVisibility(View.GONE);
                dataHelper.loadMyFollowers(type, 1);

            }
        };
    }

    private void showNoFollowHint() {
        emptyText = getString(R.string.no_follow_hint);
        errorDrawable = getResources().getDrawable(R.drawable.fx_no_data);

    }

    private void showEmptyView() {
        loadingView.setVisibility(View.GONE);
        refreshTextContainer.setVisibility(View.VISIBLE);
        refreshImage.setImageDrawable(errorDrawable);
        // Shows whatever text and drawable the last state method set; before any of them runs, the
        // text is empty and the drawable null.
        refreshText.setText(emptyText + emptySuffix);
    }


    private void setNetworkErrorState() {
        emptyText = getString(R.string.fx_network_error_tips);
        // Showing the button also stops the refresh image from triggering a refresh.
        refreshButton.setVisibility(View.VISIBLE);
        errorDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
    }

    @Override
    public void onCancelFollow(long userId, String nickName) {


        showCancelFollowDialog(userId,nickName);

    }

    private void showCancelFollowDialog(final long userId, final String nickName){
        String content = "取消关注后\n将不能收到艺人的开播通知哦";
        String btnNegative = "继续关注";
        String btnPositive = "取消关注";
        DialogUtils.DialogClickListener dialogClickListener = new DialogUtils.DialogClickListener() {

            // onOKClick only dismisses; the unfollow and its report run only from onCancelClick.
            public void onOKClick(Dialog dialog) {
                dialog.dismiss();
            }

            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                cancelFollow(userId,nickName);
                UmsReporter.report(getActivity(), "fx_myconcern_actortab_edit_cancelconcern");
            }
        };

        DialogUtils
                .showDialog(getActivity(), content,btnNegative,btnPositive,dialogClickListener);
    }

    private void cancelFollow(final long userId, final String nikeName){
        handleEmptyResult();
        new FollowProtocol(mActivity).followUser(GlobalUser.getFanxingId(), userId,
                0, new FollowProtocol.FollowCallback() {

                    @Override
                    public void onSuccess() {
                        // The row is removed locally at once, then page 1 is reloaded from the
                        // server.
                        removeFromRoomList(userId);
                        dataHelper.loadMyFollowers(type, 1);
                        ToastUtils.showToast(getActivity(),
                                getResources().getString(R.string.liveroom_cancel_follow_success) + nikeName);
                        GlobalUser.updateUserInfo(getActivity());
                        // The long user id is cast to int; send2MainFrag is set, so this
                        // fragment's own onEventMainThread skips the event.
                        AboutMeEvent event = new AboutMeEvent(false,(int)userId);
                        event.setSend2MainFrag(true);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg,
                                        ProtocolError error) {
                        // Failure only hides the progress bar and shows a toast; the row stays.
                        initNewLiveTips();
                        ToastUtils
                                .showToast(mActivity, "取消关注失败！");
                    }
                });
    }

    public FollowType getListType(){
        if(adapter != null){
            return adapter.getListType();
        }else{
            // Before an adapter exists, adapterMode from the base class answers instead.
            return adapterMode;
        }

    }

    public void onEventMainThread(AboutMeEvent event) {

        Logger.info(TAG, "onEventMainThread(AboutMeEvent event)");
        // Acts only on events not flagged send2MainFrag, and calls stopListRefreshing only when
        // the list is not refreshing.
        if(event != null && !event.isSend2MainFrag() && !isListRefreshing()){
            stopListRefreshing();
        }
    }

    private void removeFromRoomList(long userId){
    	// Does nothing, not even hiding the progress bar, when the adapter or progress bar is
    	// null.
    	if(adapter != null && progressBar != null)
		{
    		progressBar.setVisibility(View.GONE);
			for(Room room : adapter.getItems())
			{
				if(room != null && userId == room.getUserid())
				{
					adapter.removeItem(room);
					adapter.removeSubscribe((int) userId);
					adapter.updateData(null);
					// Leaving right after removeItem keeps the for-each from continuing over the
					// list it just changed; only the first matching room is removed.
					break;
				}
			}
		}
    }
}
