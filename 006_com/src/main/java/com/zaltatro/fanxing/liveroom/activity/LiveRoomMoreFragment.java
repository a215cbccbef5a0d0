/*
 * Shows the live room's "more" menu as a grid of items fetched from MoreListProvider, and acts on
 * taps on those items. loadMoreList fetches the list and drops every fansChart entry. It also
 * drops the newerTask entry once that task is removed or completed, and the desktopEnter entry on
 * one device brand, then hands the result to MoreItemAdapter. A tap on an html5 item opens a web
 * page; a tap on an app item goes through handlePageAction, which mostly calls the host's
 * MoreActionListener; a handled tap records its time under the item's storage key and updates the
 * badges. EventBus events switch the adapter's name mode, set task notification flags, remove the
 * newer task and set the shake count, and most changes end with postShakeState recomputing the red
 * dot state.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.CacheManager;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.config.ConfigKeys;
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
import com.zaltatro.fanxing.liveroom.widget.BlueFilterImageView;
import com.zaltatro.fanxing.mv.MvBaseListFragment;
import com.zaltatro.fanxing.pro.imp.SEnterRoomInfo;
import com.zaltatro.fanxing.pro.imp.room.MoreItem;
import com.zaltatro.fanxing.pro.imp.room.MoreList;
import com.zaltatro.fanxing.pro.imp.room.MoreListProvider;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetConfigEvent;
import com.zaltatro.fanxing.pro.imp.shake.FxShakeGetShakeCntEvent;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.zaltatro.fanxing.R;

public class LiveRoomMoreFragment extends BaseFragment {

    private GridView gridView;
    private View emptyView;
    /**
     * Replaced, not refilled, after each successful load; the adapter gets this same list through
     * setData, and getRedDotState reads it.
     */
    private List<MoreItem> moreItems = new ArrayList<MoreItem>();
    private MoreItemAdapter adapter;
    /**
     * Copied into adapter.nameIndex. RoomEvent type 0 sets it, and type 1 with value 0 resets it
     * from 1 to 0.
     */
    private int mode = 0;
    private MoreActionListener actionListener;
    /**
     * Set by NewTaskRemoveEvent and never cleared here, so every later load also strips the
     * newerTask item.
     */
    private boolean newTaskRemoved = false;

    // 防止连续点击
    protected long lastClickTime = System.currentTimeMillis();

    public LiveRoomMoreFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating with a null parent means the root view's layout_* attributes from the XML are
        // not applied.
        return inflater.inflate(R.layout.fx_liveroom_more_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter only exists after this runs. updateAdapterMode and the shake-count handler
        // use it directly, so those events must arrive after the view is created.
        initViews(view);
    }

    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.fx_liveroom_more_gv);
        gridView.setOnItemClickListener(onItemClickListener);
        adapter = new MoreItemAdapter(getActivity());
        gridView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.nodata_text);
        // The empty view is shown when a load fails, so tapping it retries the request.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("LiveRoomMoreFragment", "initView->onClick-> json/v2/cdn/embed/list");
                loadMoreList();
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Taps within 2000 ms of the last accepted tap are dropped. lastClickTime starts at
            // construction, so taps in the first 2 s after the fragment is created are dropped
            // too.
            if (System.currentTimeMillis() - lastClickTime < 2000) {
                return;
            }

            lastClickTime = System.currentTimeMillis();

            MoreItem moreItem = (MoreItem) adapter.getItem(i);
            String type = moreItem.type;

            // Badges and stored click times are only touched when the tap actually opened
            // something.
            boolean consumesd = false;
            // Only the html5 and app types react; html5 passes the item link as the "URL" extra,
            // and any other type leaves the tap unconsumed.
            if ("html5".equals(type)) {
                Intent intent = new Intent(mActivity, LiveHallWebActivity.class);
                intent.putExtra("URL", moreItem.link);
                mActivity.startActivity(intent);

                consumesd = true;
            } else if ("app".equals(type)) {
                consumesd = handlePageAction(moreItem.link);
            }

            if (consumesd) {
                MoreItemAdapter.ViewHolder holder = (MoreItemAdapter.ViewHolder) view.getTag();
                // When the red dot is already visible, a daily task tap stores nothing. When the
                // "new" tag shows and the adapter's dailyTaskFlag is set, the tap stores the time,
                // swaps the tag for the red dot and returns, so that dot stays.
                if (holder != null && "dailyTask".equals(moreItem.link)) {
                    if (holder.redIcon.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    if (holder.tagImage.getVisibility() == View.VISIBLE && "new".equals(moreItem.tag)) {
                        if (adapter != null && adapter.dailyTaskFlag) {
                            CacheManager.getInstance().putLong(MoreItemAdapter.getStorageKey(moreItem), System.currentTimeMillis());
                            postShakeState();

                            holder.redIcon.setVisibility(View.VISIBLE);
                            holder.tagImage.setVisibility(View.GONE);

                            return;
                        }
                    }
                } else if (holder != null && "newerTask".equals(moreItem.link)) {
                    if (holder.redIcon.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    if (holder.tagImage.getVisibility() == View.VISIBLE && "new".equals(moreItem.tag)) {
                        if (adapter != null && adapter.newerTaskFlag) {
                            CacheManager.getInstance().putLong(MoreItemAdapter.getStorageKey(moreItem), System.currentTimeMillis());
                            postShakeState();

                            holder.redIcon.setVisibility(View.VISIBLE);
                            holder.tagImage.setVisibility(View.GONE);

                            return;
                        }
                    }
                }

                // Every other handled tap, including task items whose flag is off, stores the
                // current time in CacheManager under the item's storage key and then recomputes
                // the red dot state.
                CacheManager.getInstance().putLong(MoreItemAdapter.getStorageKey(moreItem), System.currentTimeMillis());
                postShakeState();

                // Items with period "once" or "every" lose both badges at once; other items keep
                // them until the adapter redraws.
                if (("once".equals(moreItem.period) || "every".equals(moreItem.period)) && holder != null) {
                    holder.redIcon.setVisibility(View.GONE);
                    holder.tagImage.setVisibility(View.GONE);
                }
            }

        }
    };

    /**
     * Returns whether the tap was handled. It returns false for an empty page, for no network, and
     * for starInfo with no star id. An unrecognised page still returns true because consumesd
     * starts true.
     */
    private boolean handlePageAction(String page) {
        if (TextUtils.isEmpty(page)) {
            return false;
        }

        // desktopEnter is the only page that works offline. The other pages show a dialog whose OK
        // button finishes the host activity.
        if (!page.equals("desktopEnter") && !NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetworkError("没有可用网络");
            return false;
        }

        boolean consumesd = true;
        if (page.equals("starInfo")) {
            long curId = GlobalUser.getFanxingId();
            long tagetId = RoomJumpHelper.getStarUserId();
            // With no star user id there is no profile to open, so the tap counts as not handled.
            if (tagetId <= 0) {
                return false;
            }

            String startName = RoomJumpHelper.getStarName();
            int roomId = RoomJumpHelper.getRoomId();

            Intent intent = new Intent(getActivity(), InformationMyInfoActivity.class);
            intent.putExtra("flag_has_menu", false);
            intent.putExtra("cur_user_id", curId);
            intent.putExtra("target_user_id", tagetId);
            intent.putExtra("star_name", startName);
            intent.putExtra("room_id", roomId);
            // The request code 100 result goes to the host activity, not to this fragment, because
            // the call is made on the activity.
            getActivity().startActivityForResult(intent, 100);

            UmsReporter.onEvent(getActivity(), ConfigKeys.LIVE_ROOM_STAR_INFO);
        } else if (page.equals("starPhotos")) {
            if (actionListener != null) {
                actionListener.onStarPhotos();
            }
            UmsReporter.onEvent(getActivity(), ConfigKeys.LIVE_ROOM_STAR_PHOTOS);
        } else if (page.equals("inviteFriends")) {
            if (actionListener != null) {
                actionListener.onInviteFriends();
            }
            UmsReporter.onEvent(getActivity(), ConfigKeys.LIVE_ROOM_INVITE_FRIENDS);
        } else if (page.equals("viewerList")) {
            if (actionListener != null) {
                actionListener.onViewerList();
            }
        } else if (page.equals("liveNotice")) {
            if (isAllLogin(true)) {
                // 1^mode flips 0 and 1: mode 0 passes 1 and mode 1 passes 0. The notice is only
                // shown when isAllLogin(true) passes, but the event is reported either way.
                RoomJumpHelper.showLiveNotice(mActivity, 1^mode, false);
            }

            UmsReporter.onEvent(getActivity(), ConfigKeys.LIVE_ROOM_LIVE_NOTICE);
        } else if (page.equals("giftDynamic")) {
            if (actionListener != null) {
                actionListener.onGiftDynamic();
            }
            UmsReporter.onEvent(getActivity(), ConfigKeys.LIVE_ROOM_GIFT_DYNAMIC);
        } else if (page.equals("newerTask")) {
            if (actionListener != null) {
                // When a listener is set, its boolean decides whether the tap is handled, and the
                // report below is skipped. The report only runs when there is no listener.
                return actionListener.onNewerTask(0);
            }
            Logger.debug("Brisko", "新手任务入口点击时上报 ");
            UmsReporter.onEvent(getActivity(),
                    "fx_click_liveroom_more_newertask");
        } else if (page.equals("dailyTask")) {
            if (actionListener != null) {
                // Same pattern as newerTask: the listener's result returns early and bypasses the
                // report.
                return actionListener.onDailyTask();
            }
            Logger.debug("Brisko", "新手任务入口点击时上报 ");
            UmsReporter.onEvent(getActivity(),
                    "fx_click_liveroom_more_dailytasks");
        } else if (page.equals("digGame")) {
            if (actionListener != null) {
                actionListener.onDigGame();
            }
            UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_digbox");
        } else if (page.equals("moreActions")) {
            if (actionListener != null) {
                actionListener.onMoreActions();
            }
            UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_interact");
        } else if (page.equals("desktopEnter")) {
            if (actionListener != null) {
                actionListener.onDesktopEnter();
            }
            UmsReporter.onEvent(getActivity(), ConfigKeys.LIVE_ROOM_DESKTOP_ENTER);

        } else if(page.equals("weekStar")){
            if (actionListener != null) {
                actionListener.onWeekStar();
            }
        } else if(page.equals("starReport")){
			if (actionListener != null) {
				actionListener.onStarReport();
			}
		} else if(page.equals("mvList")) {
			// Opens MvBaseListFragment inside LiveHallCommonSwipeActivity through the EXTRA_CLASS
			// extra. Nothing opens without live info, yet the tap still returns true.
			SEnterRoomInfo li = LiveRoomState.liveInfo;
			if(li!=null && li.mmInfo != null) {
				long uid = LiveRoomState.liveInfo.mmInfo.getUserId();
				Logger.info("LiveRoomMoreFragment", "--LiveRoomStaticData.liveInfo.mmInfo.getUserId--" + uid);
				String title = "作品";
				Bundle b = new Bundle();
				// The cast keeps only the low 32 bits of the user id.
				b.putInt("userId", (int)uid);
				b.putString("title", title);
				Intent intent = new Intent();
				intent.putExtra("EXTRA_CLASS", MvBaseListFragment.class.getName());
				intent.setClass(mActivity, LiveHallCommonSwipeActivity.class);
				intent.putExtras(b);
				mActivity.startActivity(intent);
			}

        } else if(page.equals("shake")){
        	if(actionListener != null){
        		actionListener.onShake();
        	}
    		UmsReporter.onEvent(mActivity, "fx_click_liveroom_more_shake");
        }
        return consumesd;
    }

	/**
	 * A getRedDotState result of 0 means no item wants the red dot, so shake config is requested
	 * instead. Any other value is posted as a type 5 RoomEvent carrying that value.
	 */
	public void postShakeState() {
		if (moreItems != null && adapter != null) {
			int tabTag = adapter.getRedDotState(moreItems);

			if (tabTag == 0) {
				EventBus.getDefault().post(new FxShakeGetConfigEvent());
			} else {
				EventBus.getDefault().post(new RoomEvent(5, tabTag));
			}

		}

	}

    /**
     * Each call builds a new provider. Success hides the empty view and failure shows it, and the
     * empty view's click handler retries the load.
     */
    public void loadMoreList() {
        MoreListProvider pro = new MoreListProvider(mActivity);
        pro.request(new ResultCallback<MoreList>() {
            @Override
            public void onSuccess(MoreList t1) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (t1 != null) {
                    List<MoreItem> clean = filterItems(t1);
                    // filterItems never returns null, so on success moreItems becomes the filtered
                    // list, which is MoreList's own list object.
                    if (moreItems != null && clean != null) {
                        moreItems.clear();
                        moreItems = clean;
                    }
                    NewTaskProtocol newTaskPro = new NewTaskProtocol(mActivity);
                    // The newerTask entry goes if a removal event was seen or NewTaskProtocol
                    // reports the task completed.
                    if (newTaskRemoved || newTaskPro.isCompleted()) {
                        for (MoreItem moreItem : moreItems) {
                            if (moreItem != null && "newerTask".equals(moreItem.link)) {
                                Logger.debug("LiveRoomMoreFragment", "starLoadData remove newerTask");
                                // Removing inside the for-each only works because break follows at
                                // once. Only the first matching item is removed.
                                moreItems.remove(moreItem);
                                break;
                            }
                        }
                    }

                    removeDesktopEnterOnVivo();

                    // The data is set and redrawn before postShakeState so the red dot state is
                    // computed from the final list.
                    adapter.setData(moreItems);
                    adapter.notifyDataSetChanged();
                    postShakeState();
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void removeDesktopEnterOnVivo()
    {
        Logger.debug("LiveRoomMoreFragment", "starLoadData Build.BRAND:" +
                Build.BRAND);
        // The match is a case-sensitive substring check on Build.BRAND, and only the first
        // desktopEnter item is removed.
        if(Build.BRAND.contains("vivo"))
        {
            Iterator iter = moreItems.iterator();
            while(iter.hasNext())
            {
                MoreItem item = (MoreItem)iter.next();
                Logger.debug("LiveRoomMoreFragment", "starLoadData link:" + item.link
                 + ";name:" + item.name +
                        "; remove desktopEnter");
                if (item != null && "desktopEnter".equals(item.link)) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    /**
     * Removes every fansChart item in place from MoreList's list. A null list yields a new empty
     * list.
     */
    public List<MoreItem> filterItems(MoreList mLlist) {
        List<MoreItem> lists= mLlist.list;
        if (lists != null) {
            Iterator<MoreItem> iter = lists.iterator();
            while (iter.hasNext ()) {
                MoreItem s = iter.next();
                if (s.link.equals( "fansChart")) {
                    iter.remove();
                }
            }
        } else {
            lists = new ArrayList<MoreItem>();
        }
        return lists;
    }

    /**
     * May be left null; handlePageAction checks for null before each callback.
     */
    public void setMoreActionListener(MoreActionListener moreAction) {
        this.actionListener = moreAction;
    }

    /**
     * Only types 0 and 1 change the mode, and every other type is ignored. The event value must be
     * an Integer for the cast to succeed.
     */
    public void onEventMainThread(RoomEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {

        case 0:
        	mode = (Integer)event.value;
            updateAdapterMode();
            break;
        case 1:
            if ((Integer)event.value == 0&&mode==1) {
                mode = 0;
                updateAdapterMode();
            }
         default:
            break;
        }
    }

    public void onEventMainThread(final DailyTaskNotifyMsgEvent event) {
        if (event == null) {
            return;
        }

        // The flag is true only when notify parses to 1; any other number clears it.
        boolean hasNotify = Integer.valueOf(event.notify) == 1 ? true : false;

        if (adapter != null) {
            adapter.dailyTaskFlag = hasNotify;
            adapter.notifyDataSetChanged();
        }

        postShakeState();
    }

    public void onEventMainThread(final NewTaskNotifyMsgEvent event) {
        if (event == null) {
            return;
        }

        boolean hasNotify = Integer.valueOf(event.notify) == 1 ? true : false;

        if (adapter != null) {
            adapter.newerTaskFlag = hasNotify;
            adapter.notifyDataSetChanged();
        }

        postShakeState();
    }

    /**
     * Besides removing the item from the current list, the flag makes later loads drop it as well.
     */
    public void onEventMainThread(final NewTaskRemoveEvent event) {
        if (event == null) {
            return;
        }

        newTaskRemoved = true;

        if (moreItems != null && adapter != null) {
            for (MoreItem moreItem : moreItems) {
                if (moreItem != null && "newerTask".equals(moreItem.link)) {
                    Logger.debug("LiveRoomMoreFragment", "onEventMainThread remove newerTask");
                    moreItems.remove(moreItem);
                    break;
                }
            }

            adapter.setData(moreItems);
            adapter.notifyDataSetChanged();
        }

        postShakeState();
    }

    private void updateAdapterMode() {
        adapter.nameIndex = mode;
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks the bitmap behind the icon of the second grid child; if that bitmap was recycled, the
     * grid is redrawn and reloaded. Any failure along the way, such as fewer than two children or
     * a drawable that is not a BitmapDrawable, is caught and only printed.
     */
    public void refreshIfRecycled() {
        try {
            if (gridView != null) {
                View view = gridView.getChildAt(1);
                BlueFilterImageView item_tg = (BlueFilterImageView) view.findViewById(R.id.icon);
                Drawable d = item_tg.getDrawable();
                Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                if (bitmap.isRecycled()) {
                    Logger.info("Orvel", "isRecycled()");
                    gridView.invalidateViews();
                    loadMoreList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Does nothing once the fragment is no longer alive. The dialog cannot be closed by touching
     * outside it, so the user must choose OK, which closes the host activity, or cancel, which
     * only closes the dialog.
     */
    private void showNetworkError(String err) {
        if(!isAlive()){
            return;
        }
        DialogUtils.showDialog(mActivity, err, "确定", null,
                new DialogUtils.DialogClickListener() {
                    public void onOKClick(Dialog dialog) {
                        try {
                        	dialog.dismiss();
                        	getActivity().finish();
                		} catch (Exception ignore) {
                		}
                    }

                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                }).setCanceledOnTouchOutside(false);
    }

	/**
	 * Implemented by the host screen. The two task callbacks return whether the tap counts as
	 * handled, and handlePageAction passes that result back to the click handler.
	 */
	public interface MoreActionListener
    {
        public void onInviteFriends();
        public void onViewerList();
        public void onStarPhotos();
        public void onGiftDynamic();
        public boolean onDailyTask();
        /**
         * handlePageAction always passes 0 as taskType.
         */
        public boolean onNewerTask(int taskType);
        public void onDigGame();
        public void onMoreActions();
        public void onDesktopEnter();

        public void onWeekStar();
        public void onStarReport(); //举报主播
        public void onShake();

    }

	/**
	 * A count of -1 is ignored. Any other count is stored on the adapter, and when no item wants
	 * the red dot, a type 5 RoomEvent carrying 3 and the count is posted.
	 */
	public void onEventMainThread(FxShakeGetShakeCntEvent fxShakeGetShakeCntEvent) {
		if (fxShakeGetShakeCntEvent == null) {
			return;
		}
		int cnt = fxShakeGetShakeCntEvent.shakeCnt;
		if (fxShakeGetShakeCntEvent != null && cnt != -1) {
			adapter.shakeCount = cnt;
			adapter.notifyDataSetChanged();
			int tabTag = adapter.getRedDotState(moreItems);
			if (tabTag == 0) {
				EventBus.getDefault().post(new RoomEvent(5, 3, cnt));
			}
		}
	}

}
