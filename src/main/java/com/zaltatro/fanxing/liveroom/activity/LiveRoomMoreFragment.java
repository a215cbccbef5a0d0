/*
 * Shows the live room's "more" grid of server-supplied entries, runs each entry's page or action
 * when tapped, and keeps the entries' badges in step with EventBus events. loadMoreItems fetches
 * the list through MoreListProtocol, filters it and hands it to MoreItemAdapter. On failure the
 * empty view is shown, and tapping it retries. A tap either opens a web page or goes through
 * handleMoreAction, which passes most actions to the MoreActionListener set by the host. A counted
 * tap stamps the item's stat key in PrefsManager. The click path and the event handlers share the
 * items list, the adapter flags and liveStatus, and each change ends in postShakeStatus, which
 * posts the current badge state.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.analytics.EventIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.information.InformationMyInfoActivity;
import com.zaltatro.fanxing.livehall.activity.LiveHallCommonSwipeActivity;
import com.zaltatro.fanxing.livehall.activity.LiveHallWebActivity;
import com.zaltatro.fanxing.livehall.logic.ResultCallback;
import com.zaltatro.fanxing.liveroom.adapter.MoreItemAdapter;
import com.zaltatro.fanxing.liveroom.dailytask.DailyTaskNotifyMsgEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskNotifyMsgEvent;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskProtocol;
import com.zaltatro.fanxing.liveroom.newtask.NewTaskRemoveEvent;
import com.zaltatro.fanxing.mv.MvBaseListFragment;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.room.MoreItem;
import com.zaltatro.fanxing.pro.imp.room.MoreList;
import com.zaltatro.fanxing.pro.imp.room.MoreListProtocol;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetConfigEvent;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetShakeCntEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveRoomMoreFragment extends BaseFragment {
    private GridView gridView;
    private MoreActionListener listener;
    private MoreItemAdapter adapter;
    private View emptyView;
    /**
     * Current entries. The field starts empty and each successful load replaces it, only ever with
     * a non-null list.
     */
    private List<MoreItem> items = new ArrayList<>();
    /**
     * Set by TaggedValue events of type 0 and 1 and copied into adapter.nameIndex. The liveNotice
     * action sends its lowest bit flipped.
     */
    private int liveStatus = 0;
    /**
     * Once an event sets this, it stays true for the fragment's life, and every later load drops
     * the newerTask entry.
     */
    private boolean newTaskRemoved = false;
    /**
     * Starts at construction time, so taps in the first two seconds after the fragment is created
     * are also ignored.
     */
    protected long lastClickTime = System.currentTimeMillis();
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Debounce: a tap less than 2000 ms after the last accepted tap is dropped. For
            // example, with the last accepted tap at 10000 ms, a tap at 11500 gives 1500 and is
            // ignored, and a tap at 12000 is accepted. Only accepted taps move the timestamp.
            if ((System.currentTimeMillis() - lastClickTime) < 2000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // Only true when a page was opened or handleMoreAction returned true. Other item
            // types, or a refused action, record no stat and leave the badges as they are.
            boolean allowRequest = false;
            MoreItem item = adapter.getItem(position);
            String type = item.type;
            if ("html5".equals(type)) {
                Intent intent = new Intent(mActivity, LiveHallWebActivity.class);
                intent.putExtra("URL", item.link);
                mActivity.startActivity(intent);
                allowRequest = true;
            } else if ("app".equals(type)) {
                allowRequest = handleMoreAction(item.link);
            }
            if (allowRequest) {
                MoreItemAdapter.MoreItemHolder holder = (MoreItemAdapter.MoreItemHolder) view.getTag();
                // Task entries: if the red dot already shows, nothing is recorded. The first tap
                // while the "new" tag shows and the adapter flag is set stamps the stat key, swaps
                // the tag for the red dot and returns early. Returning early keeps the period rule
                // below from hiding that red dot.
                if (holder != null && "dailyTask".equals(item.link)) {
                    if (holder.redIcon.getVisibility() == View.VISIBLE) return;
                    if (holder.tagImage.getVisibility() == View.VISIBLE && "new".equals(item.tag) && adapter != null && adapter.dailyFlag) {
                        PrefsManager.getInstance().putLong(MoreItemAdapter.getStatKey(item), System.currentTimeMillis());
                        postShakeStatus();
                        holder.redIcon.setVisibility(View.VISIBLE);
                        holder.tagImage.setVisibility(View.GONE);
                        return;
                    }
                } else if (holder != null && "newerTask".equals(item.link)) {
                    if (holder.redIcon.getVisibility() == View.VISIBLE) return;
                    if (holder.tagImage.getVisibility() == View.VISIBLE && "new".equals(item.tag) && adapter != null && adapter.newerTaskFlag) {
                        PrefsManager.getInstance().putLong(MoreItemAdapter.getStatKey(item), System.currentTimeMillis());
                        postShakeStatus();
                        holder.redIcon.setVisibility(View.VISIBLE);
                        holder.tagImage.setVisibility(View.GONE);
                        return;
                    }
                }
                // General path: stamp the tap time under the item's stat key and repost the badge
                // state. Items whose period is "once" or "every" lose both badge views right away,
                // while other periods keep them until the adapter redraws.
                PrefsManager.getInstance().putLong(MoreItemAdapter.getStatKey(item), System.currentTimeMillis());
                postShakeStatus();
                if (("once".equals(item.period) || "every".equals(item.period)) && holder != null) {
                    holder.redIcon.setVisibility(View.GONE);
                    holder.tagImage.setVisibility(View.GONE);
                }
            }
        }
    };

    public LiveRoomMoreFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        return inflater.inflate(R.layout.fx_liveroom_more_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The adapter and grid exist only after this runs from onViewCreated. Until then adapter is
     * null, which the adapter checks in the handlers below guard against.
     */
    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.fx_liveroom_more_gv);
        gridView.setOnItemClickListener(itemClickListener);
        adapter = new MoreItemAdapter(getActivity());
        gridView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.nodata_text);
        emptyView.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                Logger.debug("LiveRoomMoreFragment", "initView->onClick-> json/v2/cdn/embed/list");
                loadMoreItems();
            }
        });
    }

    /**
     * Returns whether the tap should be counted. An empty action returns false. Any action other
     * than desktopEnter needs a network, and without one an error dialog is shown and false is
     * returned. Every other non-empty action returns true, including unrecognised ones, except
     * starInfo with no valid target.
     */
    private boolean handleMoreAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            if (!action.equals("desktopEnter")) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showErrorDialog("没有可用网络");
                    return false;
                }
            }

            // The target user id must be positive. Request code 100 is started on the host
            // activity, so the result reaches the activity's onActivityResult, not this fragment.
            if (action.equals("starInfo")) {
                long curUserId = GlobalUser.getFanxingId();
                long targetId = LiveRoomHelper.getCurrentUserId();
                if (targetId <= 0) return false;
                String name = LiveRoomHelper.getCurrentNickName();
                int starId = LiveRoomHelper.getCurrentRoomId();
                Intent intent = new Intent(getActivity(), InformationMyInfoActivity.class);
                intent.putExtra("flag_has_menu", false);
                intent.putExtra("cur_user_id", curUserId);
                intent.putExtra("target_user_id", targetId);
                intent.putExtra("star_name", name);
                intent.putExtra("room_id", starId);
                getActivity().startActivityForResult(intent, 100);
                UmsReporter.report(getActivity(), EventIds.CLICK_MORE_STAR_INFO);
                UmsReporter.report(getActivity(), "fx_click_liveroom_more_starspace");
            } else if (action.equals("starPhotos")) {
                // With no listener set, the action does nothing, but the report is still sent and
                // the tap still counts.
                if (listener != null)
                    listener.onStarPhotos();
                UmsReporter.report(getActivity(), EventIds.CLICK_MORE_STAR_PHOTOS);
            } else if (action.equals("inviteFriends")) {
                if (listener != null) {
                    listener.onInviteFriends();
                }
                UmsReporter.report(getActivity(), EventIds.CLICK_MORE_INVITE_FRIENDS);
            } else if (action.equals("viewerList")) {
                if (listener != null) {
                    listener.onViewerList();
                }
                UmsReporter.report(mActivity, "fx_click_liveroom_more_viewer");
            } else if (action.equals("liveNotice")) {
                // The notify state only changes when isAllLogin(true) passes. liveStatus ^ 1 sends
                // 1 when the status is 0 and 0 when it is 1.
                if (isAllLogin(true)) {
                    LiveRoomHelper.setLiveNotifyState(mActivity, liveStatus ^ 1, false);
                }
                UmsReporter.report(getActivity(), EventIds.CLICK_MORE_LIVE_NOTICE);
            } else if (action.equals("giftDynamic")) {
                if (listener != null) {
                    listener.onGiftDynamic();
                }
                UmsReporter.report(getActivity(), EventIds.CLICK_MORE_GIFT_DYNAMIC);
            } else if (action.equals("newerTask") || action.equals("dailyTask") || action.equals("digGame")) {
                // nothing to do for these actions here
            } else if (action.equals("moreActions")) {
                if (listener != null)
                    listener.onMoreActions();
                UmsReporter.report(mActivity, "fx_click_liveroom_more_interact");
            } else if (action.equals("desktopEnter")) {
                if (listener != null)
                    listener.onDesktopEnter();
                UmsReporter.report(getActivity(), EventIds.CLICK_MORE_DESKTOP_ENTER);
            } else if (action.equals("weekStar")) {
                if (listener != null) {
                    listener.onWeekStar();
                }
                UmsReporter.report(getActivity(), "fx_liveroom_more_weekactivity");
            } else if (action.equals("starReport")) {
                if (listener != null)
                    listener.onStarReport();
                UmsReporter.report(mActivity, "fx_click_liveroom_more_report");
            } else if (action.equals("shake")) {
                // nothing to do for this action here
            } else if (action.equals("mvList")) {
                // Needs the entered room's info and its mmInfo. The anchor's long user id is
                // narrowed to an int extra, and the activity is told via EXTRA_CLASS to show
                // MvBaseListFragment. The report is sent even when the info is missing.
                SEnterRoomInfo enterRoomInfo = LiveRoomState.enterRoomInfo;
                if (enterRoomInfo != null && enterRoomInfo.mmInfo != null) {
                    long userId = LiveRoomState.enterRoomInfo.mmInfo.getUserId();
                    Logger.debug("LiveRoomMoreFragment", "--LiveRoomStaticData.liveInfo.mmInfo.getUserId--" + userId);
                    Bundle extras = new Bundle();
                    extras.putInt("userId", (int) userId);
                    extras.putString("title", "作品");
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_CLASS", MvBaseListFragment.class.getName());
                    intent.setClass(mActivity, LiveHallCommonSwipeActivity.class);
                    intent.putExtras(extras);
                    mActivity.startActivity(intent);
                }
                UmsReporter.report(mActivity, "fx_click_liveroom_more_mvopus");
            }
            return true;
        }
        return false;
    }

    /**
     * The adapter turns the items into a badge state. A state of 0 posts FxShakeGetConfigEvent,
     * and any other value posts a TaggedValue of type 5 carrying that state.
     */
    public void postShakeStatus() {
        if (items == null || adapter == null)
            return;

        int badgeState = adapter.computeBadgeState(items);
        if (badgeState == 0) {
            EventBus.getDefault().post(new FxShakeGetConfigEvent());
        } else {
            EventBus.getDefault().post(new TaggedValue(5, Integer.valueOf(badgeState)));
        }
    }

    public void setMoreActionListener(MoreActionListener moreAction) {
        this.listener = moreAction;
    }

    /**
     * Each call builds a new protocol. A success hides the empty view and a failure shows it, so a
     * failed load leaves the previous entries in the grid.
     */
    public void loadMoreItems() {
        MoreListProtocol protocol = new MoreListProtocol(mActivity);
        protocol.loadMoreList(new ResultCallback<MoreList>() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(MoreList data) {
                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);
                if (data != null) {
                    // The order is: drop fansChart entries, then drop newerTask once it was
                    // removed or all new tasks are complete, then drop desktopEnter on vivo
                    // devices. Only then is the list pushed to the adapter and the badge state
                    // reposted.
                    List<MoreItem> list = filterFansChart(data);
                    if (items != null && list != null) {
                        // The old list object is emptied before the field switches to the list
                        // from the response.
                        items.clear();
                        items = list;
                    }
                    NewTaskProtocol taskProtocol = new NewTaskProtocol(mActivity);
                    if (newTaskRemoved || taskProtocol.isAllCompleted()) {
                        // Breaking after the first match keeps the for-each from continuing over
                        // the list it just changed, so only one newerTask entry is removed.
                        for (MoreItem it : items) {
                            if (it != null && "newerTask".equals(it.link)) {
                                Logger.info("LiveRoomMoreFragment", "starLoadData remove newerTask");
                                items.remove(it);
                                break;
                            }
                        }
                    }
                    removeVivoDesktopEnter();
                    adapter.replaceItems(items);
                    adapter.notifyDataSetChanged();
                    postShakeStatus();
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {
                if (emptyView != null)
                    emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Matches Build.BRAND case-sensitively and edits items in place. The caller must push the list
     * to the adapter afterwards, as onSuccess does.
     */
    public void removeVivoDesktopEnter() {
        Logger.info("LiveRoomMoreFragment", "starLoadData Build.BRAND:" + Build.BRAND);
        if (Build.BRAND.contains("vivo")) {
            // Stops at the first desktopEnter match so the loop never continues after the removal.
            for (MoreItem item : items) {
                Logger.info("LiveRoomMoreFragment", "starLoadData link:" + item.link + ";name:" + item.name + "; remove desktopEnter");
                if (item != null && "desktopEnter".equals(item.link)) {
                    items.remove(item);
                    break;
                }
            }
        }
    }

    /**
     * Removes fansChart entries from data.list in place with Iterator.remove and returns that same
     * list. When data.list is null it returns a new empty list instead, so the result is never
     * null.
     */
    public List<MoreItem> filterFansChart(MoreList data) {
        List<MoreItem> list = data.list;
        if (list != null) {
            Iterator<MoreItem> iter = list.iterator();
            while (iter.hasNext()) {
                MoreItem item = iter.next();
                if (item.link.equals("fansChart")) {
                    iter.remove();
                }
            }
        } else {
            list = new ArrayList<MoreItem>();
        }
        return list;
    }

    /**
     * Type 0 sets liveStatus from the Integer payload. Type 1 with payload 0 resets it only when
     * it was 1. Any other type, including the type 5 values postShakeStatus posts, changes
     * nothing.
     */
    public void onEventMainThread(TaggedValue tagged) {
        if (tagged == null)
            return;
        switch (tagged.type) {
            case 0:
                liveStatus = (Integer) tagged.data;
                syncAdapterStatus();
                break;

            case 1:
                if (((Integer) tagged.data) == 0) {
                    if (liveStatus == 1) {
                        liveStatus = 0;
                        syncAdapterStatus();
                    }
                }
                break;
        }
    }

    /**
     * A notify value of 1 sets dailyFlag and any other value clears it. That flag decides whether
     * the click handler turns the "new" tag into a red dot.
     */
    public void onEventMainThread(DailyTaskNotifyMsgEvent event) {
        if (event != null) {
            boolean result = false;
            int num = Integer.valueOf(event.notify).intValue();
            if (num == 1) result = true;
            if (adapter != null) {
                adapter.dailyFlag = result;
                adapter.notifyDataSetChanged();
            }
            postShakeStatus();
        }
    }

    /**
     * Same as the daily-task handler, but it drives newerTaskFlag.
     */
    public void onEventMainThread(NewTaskNotifyMsgEvent event) {
        if (event != null) {
            boolean result = false;
            int num = Integer.valueOf(event.notify).intValue();
            if (num == 1) result = true;
            if (adapter != null) {
                adapter.newerTaskFlag = result;
                adapter.notifyDataSetChanged();
            }
            postShakeStatus();
        }
    }

    /**
     * Marks newerTask as removed so future loads drop it too, then removes the current entry if
     * present. The badge state is reposted even when no entry matched.
     */
    public void onEventMainThread(NewTaskRemoveEvent event) {
        if (event != null) {
            newTaskRemoved = true;
            if (items != null && adapter != null) {
                for (MoreItem it : items) {
                    if (it != null && "newerTask".equals(it.link)) {
                        Logger.info("LiveRoomMoreFragment", "onEventMainThread remove newerTask");
                        items.remove(it);
                        adapter.replaceItems(items);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            postShakeStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the adapter and pushes the current list, so a list replaced while the
        // fragment was paused shows on return.
        if (adapter != null && gridView != null && items != null) {
            gridView.setAdapter(adapter);
            adapter.replaceItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 同步列表项的状态
     */
    private void syncAdapterStatus() {
        adapter.nameIndex = liveStatus;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void showErrorDialog(String msg) {
        if (isAlive()) {
            // The dialog cannot be dismissed by touching outside it. OK closes it and finishes the
            // host activity, and Cancel only closes it.
            DialogUtils.show(mActivity, msg, "确定", null, new DialogUtils.DialogClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onOKClick(Dialog dialog) {
                    // Any exception from dismissing or finishing, such as getActivity() being null
                    // after detach, is swallowed.
                    try {
                        dialog.dismiss();
                        getActivity().finish();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }).setCanceledOnTouchOutside(false);
        }
    }

    /**
     * A count of -1 is ignored. Otherwise the count is stored in the adapter and redrawn. When no
     * other badge is pending (state 0), a TaggedValue of type 5 with 3 and the count is posted.
     */
    public void onEventMainThread(FxShakeGetShakeCntEvent event) {
        if (event == null)
            return;

        int shakeCnt = event.shakeCnt;
        if (event == null || shakeCnt == -1)
            return;

        adapter.shakeCount = shakeCnt;
        adapter.notifyDataSetChanged();

        if (adapter.computeBadgeState(items) == 0) {
            EventBus.getDefault().post(new TaggedValue(5, Integer.valueOf(3), shakeCnt));
        }
    }

    /**
     * Implemented by the host. handleMoreAction calls each method for its matching action, and
     * only when a listener has been set.
     */
    public interface MoreActionListener {
        void onInviteFriends();

        void onStarPhotos();

        void onGiftDynamic();

        void onDesktopEnter();

        void onMoreActions();

        void onViewerList();

        void onStarReport();

        void onWeekStar();
    }
}
