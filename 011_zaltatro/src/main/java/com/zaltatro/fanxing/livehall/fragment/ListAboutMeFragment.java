/*
 * Lists rooms related to the current user, chosen by a type string taken from the arguments
 * ("follow", "history", "manager"), on top of BaseListFragment's paged list. AboutMeRoomLoader
 * fetches pages for that type, and refreshLayout serves as the empty view, showing a hint picked
 * from the type or the network state. For "follow", a title-bar button switches the adapter into
 * multi-choice mode and shows a bottom dialog. Saving compares the adapter's checked states with
 * each room's selected flag and sends up to two UserNoticeApi requests, one to subscribe and one
 * to unsubscribe. A pending counter hides the progress bar and a shared flag limits the result to
 * a single toast.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.livehall.BaseListFragment;
import com.zaltatro.fanxing.livehall.adapter.LiveHallAdapter.ViewMode;
import com.zaltatro.fanxing.livehall.callback.PageListener;
import com.zaltatro.fanxing.livehall.loader.AboutMeRoomLoader;
import com.zaltatro.fanxing.pro.imp.notice.UserNoticeApi;
import com.zaltatro.fanxing.pro.imp.notice.UserNoticeApi.NoticeCallback;
import com.zaltatro.fanxing.pro.net.ErrorType;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.proto.show.Fplayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListAboutMeFragment extends BaseListFragment {

    private static final String TAG3 = ListAboutMeFragment.class.getSimpleName();
    // 弹出信息层---listaboutme_save
    protected Dialog saveDialog;
    protected View closeView, saveView;

    private View refreshLayout;
    private TextView refreshText;
    private View refreshTextContainer;
    private ImageView refreshImage;
    private View loadingView;
    private ProgressBar progressBar;

    private AboutMeRoomLoader dataLoader;
    private LayoutInflater layoutInflater;

    /**
     * Any arguments bundle sets this to false, and getTopView then inflates the fragment's own
     * title layout.
     */
    private boolean showTitleBar = true;
    // 关注模块的标识
    private String type = null;

    private String emptyText = "";
    private String emptySubText = "";

    /** 空页面的图片资源 */
    private Drawable emptyDrawable;

    /**
     * Replaced on every enterEditMode call, even one that returns early, and notified again by the
     * dialog's dismiss listener.
     */
    private ModeListener modeListener;

    public void setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        // Inflated here, ahead of delegating to the base class, and later handed out by
        // getEmptyView.
        refreshLayout = inflater.inflate(R.layout.fx_livehall_refresh_layout, null);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle data = getArguments();
        if (data != null) {
            // Any arguments bundle turns off showTitleBar, even one without EXTRA_TYPE.
            showTitleBar = false;
            setType(data.getString("EXTRA_TYPE"));
        }

        super.onViewCreated(view, savedInstanceState);
        initTopView(view);
        initAdapter();
    }

    /**
     * 初始化页头
     */
    private void initTopView(View view) {
        markViewReady();
        refreshTextContainer = refreshLayout.findViewById(R.id.fx_livehall_refresh_text);
        refreshText = (TextView) refreshTextContainer.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageView) refreshTextContainer.findViewById(R.id.fx_common_refresh_img);
        loadingView = refreshLayout.findViewById(R.id.fx_livehall_loading_view);
        progressBar = (ProgressBar) view.findViewById(R.id.waitting_progress_bar);

        initRefresh();
    }

    private void initRefresh() {
        // 初始化提交dialog
        saveDialog = new Dialog(getActivity(), R.style.dialogTransparent);
        Window dialogWindow = saveDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A dim amount of 0 together with FLAG_DIM_BEHIND leaves the list uncovered.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the room list beneath, so
        // rooms can be checked while the dialog is open.
        lp.dimAmount = 0f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.fx_popwin_anim_style);
        saveDialog.setCancelable(true);
        // Back closes the dialog, but touches outside it do not, since those touches go to the
        // list.
        saveDialog.setCanceledOnTouchOutside(false);

        View dialogView = View.inflate(getActivity(), R.layout.fx_listabout_me_save_layout, null);
        closeView = dialogView.findViewById(R.id.fx_listabout_me_close_lly);
        saveView = dialogView.findViewById(R.id.fx_listabout_me_save_lly);
        saveDialog.setContentView(dialogView);
        saveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        saveDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // On Save, showEmptyState has already run applySelectionToItems before dismiss, so
                // the sync here reads the saved state.
                roomAdapter.setMode(ViewMode.SINGLE_CLICK);
                // 同步选中favorite
                roomAdapter.syncSelectionFromItems();
                modeListener.onModeChanged(roomAdapter.getMode());
                stopRefreshing();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清除选择的样式
                roomAdapter.clearSelection();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Despite its name, showEmptyState submits the subscription changes. Dismissing
                // afterwards runs the dismiss listener.
                showEmptyState();
                saveDialog.dismiss();
            }
        });

    }

    /**
     * 初始化适配器及UI
     */
    private void initAdapter() {
        loadingView.setVisibility(View.VISIBLE);
        refreshTextContainer.setVisibility(View.GONE);
        // 房间数据
        dataLoader = new AboutMeRoomLoader(getActivity(), getHandler());

        Bundle data = getArguments();
        if (data != null) {
            getTitleBar().setTitle(data.getString("EXTRA_TITLE"));
            // The notification button appears only when arguments are present and the type is
            // "follow".
            if ("follow".equals(type)) {
                getTitleBar().setRightButton(true, "开播通知", editClickListener);
            }
            getTitleBar().setBackVisible(false);
        }

    }

    public boolean hasMenu() {
        // Returns true when EXTRA_HAS_MENU is absent.
        if (getArguments().getBoolean("EXTRA_HAS_MENU", true)) {
            return true;
        }
        return false;
    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            enterEditMode(new ModeListener() {
                @Override
                public void onModeChanged(ViewMode mode) {
                    // The right button reads "unfollow" while in multi-choice mode and shows the
                    // notification label otherwise.
                    if (mode == ViewMode.CHOICE_MULTIPLE) {
                        getTitleBar().setRightButtonText(
                                ListAboutMeFragment.this.getActivity().getString(
                                        R.string.my_following_btn_unfollow));
                    } else {
                        getTitleBar().setRightButtonText(
                                ListAboutMeFragment.this.getActivity().getString(
                                        R.string.my_following_oplayer_notice));
                    }
                }
            });
        }
    };

    /**
     * 使适配器进入编辑模式
     * 
     * @param callable
     *            进入多选模式后的回调
     */
    public void enterEditMode(ModeListener callable) {
        modeListener = callable;
        // With no rooms, nothing changes except the stored listener.
        if (roomList.size() == 0) {
            ToastUtils.showMessage(getActivity(), "暂时没有数据");
            return;
        }

        if (roomAdapter.getMode() == ViewMode.SINGLE_CLICK) {
            // Entering edit mode is refused while either submit request is still in flight, so a
            // new save cannot overlap an unfinished one.
            if (selectSubmitting || unselectSubmitting) {
                ToastUtils.showToast(getActivity(), "正在提交数据");
                return;
            }

            // 设置为多选模式
            roomAdapter.setMode(ViewMode.CHOICE_MULTIPLE);
            if (callable != null) {
                callable.onModeChanged(roomAdapter.getMode());
            }

            // 弹出提交对话框
            requestMoreData();
        } else {
            // A second tap while in multi-choice mode closes the dialog, and its dismiss listener
            // restores single-click mode.
            saveDialog.dismiss();
        }
    }

    @Override
    public void onScreenStateChanged(int state) {
        super.onScreenStateChanged(state);
        // For state values 1 and 2, an open dialog is closed. stopRefreshing then runs a second
        // time after the dismiss listener's own call.
        if (state == 1 || state == 2) {
            if (null != saveDialog && saveDialog.isShowing()) {
                saveDialog.dismiss();
                stopRefreshing();
            }
        }
    }

    /**
     * 显示提交对话框
     */
    private void requestMoreData() {
        saveDialog.show();
    }

    /**
     * 提交订阅和取消订阅的变更
     */
    private void showEmptyState() {
        // 标志重置，用于被Toast控制
        toastShown = false;
        // Each checked-state key is compared with the selected flag stored on the room at that
        // position. For example, if room A is selected but now unchecked and room B is unselected
        // but now checked, B goes to the subscribe list and A to the unsubscribe list.
        Map<Integer, Boolean> selects = roomAdapter.getCheckedStates();
        List<Integer> mSelectedList = new ArrayList<Integer>();
        List<Integer> mUnSelecdList = new ArrayList<Integer>();
        Set<Integer> keys = selects.keySet();
        Iterator<Integer> it = keys.iterator();
        while (it.hasNext()) {
            Integer key = it.next();
            // Keys at or beyond the current list size are skipped, for example when a reload has
            // shortened the list.
            if (key < roomList.size()) {
                int userId = roomList.get(key).getUserId();
                // 是否选中,如果选中，且不在已经订阅集合中，则添加进去
                if (selects.get(key)) {
                    // 服务器没有进行该房间的订阅且该房间不再已选择订阅列表中的---做订阅提交
                    if (!isUserSelected(userId)) {
                        mSelectedList.add(userId);
                    }
                } else {
                    // 服务器没有对次房间进行订阅，且他还在订阅列表中----对其进行取消订阅----做取消订阅提交
                    if (isUserSelected(userId)) {
                        mUnSelecdList.add(userId);
                    }
                }
            }
        }

        // 重新将所选的设置到适配器中
        roomAdapter.applySelectionToItems();

        // Counts requests, not users: 0, 1 or 2. In the A/B example it becomes 2, and the progress
        // bar stays up until both callbacks have called onSubmitFinished.
        pendingSubmits += mSelectedList.size() > 0 ? 1 : 0;
        pendingSubmits += mUnSelecdList.size() > 0 ? 1 : 0;

        if (pendingSubmits == 0) {
            // With nothing to change, no progress bar is shown and no request is sent. The dialog
            // is still dismissed by the caller.
            return;
        }

        // 显示进度条
        getLiveUserIds();

        // 订阅提交---
        if (mSelectedList.size() > 0) {
            submitSelected(mSelectedList);
        }

        // 取消订阅提交---
        if (mUnSelecdList.size() > 0) {
            submitUnselected(mUnSelecdList);
        }
    }

    /**
     * 判断id是否被够订阅过了
     * 
     * @param userId
     *            艺人ID
     */
    private boolean isUserSelected(int userId) {
        // Uses the first room with a matching userId. A userId not in the list counts as not
        // selected.
        for (int i = 0, j = roomList.size(); i < j; i++) {
            if (roomList.get(i).getUserId() == userId) {
                return roomList.get(i).isSelected();
            }
        }
        return false;
    }

    // 标志是否正在发起订阅请求
    private boolean selectSubmitting = false;
    // 取消订阅请求
    private boolean unselectSubmitting = false;

    // 取消订阅提交---
    private void submitUnselected(List<Integer> mUnSelecdList) {
        unselectSubmitting = true;
        UserNoticeApi protocolUnSelecte = new UserNoticeApi(getActivity());
        FxLog.debug(TAG3, "postUnSelItems " + mUnSelecdList.toString());
        // Passes 0 here and 1 in submitSelected, with the same notice type.
        protocolUnSelecte.submitNotice(mUnSelecdList, 0, Fplayer.NoticeType.SHOW, new NoticeCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean t) {
                unselectSubmitting = false;
                onSubmitFinished();
                // Whichever of the two callbacks arrives first shows the only toast. For example,
                // if the subscribe request succeeds first and the unsubscribe request then fails,
                // only the success toast appears.
                if (!toastShown) {
                    ToastUtils.showMessage(getActivity(), "订阅提交成功");
                    toastShown = true;
                }
            }

            @Override
            public void onError(int code, String msg, ErrorType errType) {
                // 返回错误值
                unselectSubmitting = false;
                onSubmitFinished();
                if (!toastShown) {
                    ToastUtils.showMessage(getActivity(), "取消的订阅提交失败");
                    toastShown = true;
                }
            }
        });
    }

    // 订阅提交---
    private void submitSelected(List<Integer> mSelectedList) {
        selectSubmitting = true;
        UserNoticeApi protocolSelected = new UserNoticeApi(getActivity());

        FxLog.debug(TAG3, "postSelItems: " + mSelectedList.toString());
        protocolSelected.submitNotice(mSelectedList, 1, Fplayer.NoticeType.SHOW, new NoticeCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean t) {
                // 订阅提交成功后
                selectSubmitting = false;
                onSubmitFinished();
                if (!toastShown) {
                    ToastUtils.showMessage(getActivity(), "订阅提交成功");
                    toastShown = true;
                }
            }

            @Override
            public void onError(int code, String msg, ErrorType errType) {
                // 返回错误值
                selectSubmitting = false;
                onSubmitFinished();
                if (!toastShown) {
                    // For error code 13, the server's message is appended to the toast.
                    ToastUtils.showMessage(getActivity(), "订阅提交失败" + (code == 13 ? ", " + msg : ""));
                    toastShown = true;
                }
            }
        });
    }

    /**
     * 标志是否已经显示Toast。
     */
    private boolean toastShown = false;
    /**
     * 校验订阅提交完没。
     */
    private int pendingSubmits = 0;

    private void getLiveUserIds() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void onSubmitFinished() {
        // Called once per callback. The progress bar is hidden only when both outstanding requests
        // have reported back.
        pendingSubmits--;
        if (pendingSubmits == 0) {
            progressBar.setVisibility(View.GONE);
            // 避免未完成刷新就被停止了。
            if (!isRefreshing()) {
                stopRefreshing();
            }
        }
    }

    /**
     * 显示空页面
     */
    private void showEmptyState3() {
        // Shows the hint chosen most recently by chooseEmptyHint, handleExtraMessage or
        // loadFallbackData, with its text and image.
        loadingView.setVisibility(View.GONE);
        refreshTextContainer.setVisibility(View.VISIBLE);
        refreshImage.setImageDrawable(emptyDrawable);
        refreshText.setText(emptyText + emptySubText);
    }

    @Override
    public void onDestroyView() {
        // The listener is removed first so that dismissing during teardown does not reset the
        // adapter, call modeListener or stop refreshing.
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.setOnDismissListener(null);
            saveDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    protected View getEmptyView() {
        return refreshLayout;
    }

    @Override
    protected View getHeaderView() {
        // The notice header is used only for the "follow" type and is inflated anew on each call.
        return "follow".equals(type) ? layoutInflater.inflate(
                R.layout.fx_listaboutme_follow_notice, null) : null;
    }

    @Override
    protected View getTopView() {
        return !showTitleBar ? layoutInflater.inflate(R.layout.fx_common_title, null) : null;
    }

    @Override
    protected void onEmptyData() {
        chooseEmptyHint();
        showEmptyState3();
    }

    @Override
    protected void loadFallbackData() {
        // Replaces the hint with the service-unavailable text and image, leaving emptySubText as
        // it was.
        emptyText = getString(R.string.fx_no_service);
        emptyDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
        showEmptyState3();
    }

    @Override
    protected void handleExtraMessage(Message msg) {
        switch (msg.what) {
        // 网络状态
        case 65538:
            // On message 65538 the hint is rebuilt: the type-specific hint when a network is
            // available, or the no-network text and image when it is not.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                chooseEmptyHint();
            } else {
                emptyText = getString(R.string.no_network);
                emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
            }
            showEmptyState3();
            break;
        }
    }

    @Override
    protected PageListener createRoomListProvider() {
        return new PageListener() {

            @Override
            public void loadPage(int page) {
                // Pages are requested for the current type. reload shows the spinner, hides the
                // hint and starts again from page 1.
                dataLoader.loadAboutMe(type, page);
            }

            @Override
            public void reload() {
                loadingView.setVisibility(View.VISIBLE);
                refreshTextContainer.setVisibility(View.GONE);
                dataLoader.loadAboutMe(type, 1);
            }
        };
    }

    /**
     * 选择空数据界面提示
     */
    private void chooseEmptyHint() {
        // "history" and "manager" get their own hints. "follow", unknown types and a null type all
        // share the no-follow text, but "follow" uses its own image.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("history")) {
                emptyText = getString(R.string.no_history_hint);
                emptyDrawable = getResources().getDrawable(R.drawable.fx_live_aboutme_history);
            } else if (type.equals("follow")) {
                emptyText = getString(R.string.no_follow_hint);
                emptyDrawable = getResources().getDrawable(R.drawable.fx_no_data_cares);
            } else if (type.equals("manager")) {
                emptyText = getString(R.string.no_manage_hint);
                emptyDrawable = getResources().getDrawable(R.drawable.fx_live_aboutme_manager);
            } else {
                emptyText = getString(R.string.no_follow_hint);
                emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_data_attention);
            }
        } else {
            emptyText = getString(R.string.no_follow_hint);
            emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_data_attention);
        }
    }

    /** 模式切换通知 */
    public interface ModeListener {
        /**
         * Called with the adapter's new mode when edit mode is entered and again when the save
         * dialog is dismissed.
         */
        void onModeChanged(ViewMode mode);
    }
}
