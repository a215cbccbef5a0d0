/*
 * Shows a paged feed of zones for one class id in a multi-column list, and lets the user like,
 * open or comment on each zone. Loading runs through worker message 16: the worker advances
 * pageIndex, requests pageSize zones and posts UI messages for loading started (1), data (2),
 * failure (3), end of data (4099) and an empty first page (4100). arg1 carries pageIndex as it was
 * when each message was sent. A like is applied to the item at once, stored through LikeDao and
 * sent to the server by worker message 17. Scrolling to the bottom requests the next page until
 * reachedEnd is set, and broadcasts about like or comment changes update matching loaded items in
 * place.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.activity.CircleCommentActivity;
import com.zaltatro.game.adapter.ZoneListAdapter;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.db.dao.LikeDao;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.request.ZanTask;
import com.zaltatro.game.request.ZoneListRequest;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.CommonUtils;
import com.zaltatro.game.util.ToastHandler;
import com.zaltatro.game.widgets.TipsLayout;
import com.zaltatro.game.widgets.staggeredgrid.MultiColumnListView;
import com.zaltatro.game.widgets.staggeredgrid.internal.PLA_AbsListView;

import java.util.ArrayList;

public class CirclePornFragment extends BaseWorkerFragment implements PLA_AbsListView.OnScrollListener {
    /**
     * Number of zones requested per page; a page with fewer items marks the end of data.
     */
    protected int pageSize = 10;
    /**
     * Number of pages loaded so far. 0 means none, so the first request asks for page 1.
     */
    private int pageIndex = 0;
    ZoneListAdapter adapter;
    private View loadingView;
    private View footerView;
    /**
     * Set by 4099 or 4100; stops onScrollStateChanged from requesting more pages.
     */
    public boolean reachedEnd;
    private TipsLayout tipsLayout;
    private MultiColumnListView listView;

    /**
     * Class id sent with every list request and statistic; it is 2 unless newInstance sets
     * another.
     */
    private int classId = 2;

    public CirclePornFragment() {
    }
    
    public static CirclePornFragment newInstance(int classId) {
    	CirclePornFragment mFragment = new CirclePornFragment();
    	// Assigned directly to the field, not passed through fragment arguments.
    	mFragment.classId = classId;
    	return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.game_activity_porn, container, false);
        initViews(layout, inflater);
        // loadNextPage and bindAnimationListener both depend on initViews having run first,
        // because it creates tipsLayout, the adapter and zanAnimation.
        loadNextPage();
        bindAnimationListener();
        return layout;
    }

    /**
     * The list is rebound only when the like animation ends, so the new like state and count
     * appear after the animation has played.
     */
    private void bindAnimationListener() {
        zanAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private Animation zanAnimation;

    private void initViews(View layout, LayoutInflater inflater) {
        // No-data view used by the 4100 handler; the footer is added by the 4099 handler.
        loadingView = inflater.inflate(R.layout.game_view_loading_nodata, null);
        footerView = createFooterView();
        zanAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.game_zan_anim);
        tipsLayout = (TipsLayout) layout.findViewById(R.id.custom_tipslayout);

        tipsLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retries after a failure. pageIndex was rolled back, so the failed page is
                // requested again.
                loadNextPage();
            }
        });

        listView = (MultiColumnListView) layout.findViewById(R.id.porn_list);

        listView.setOnScrollListener(this);
        // One listener serves three parts of a row: the like button, the zone card and the comment
        // button. Each carries its CircleInfo as the view tag.
        adapter = new ZoneListAdapter(getActivity(), listView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_zan_layout) {
                    CircleInfo info = (CircleInfo) v.getTag();
                    if (info != null) {
                        // A zone that is already liked only gets a toast, so a second like is not
                        // sent from here.
                        if (info.getLikeState() == 1) {
                            ToastHandler.showToast("谢谢，赞一个就够啦");
                            return;
                        }
                        // The like is applied only when CommonUtils.a(getActivity()) returns true.
                        // The item is updated before the server call so the list reflects the like
                        // at once, and the LikeDao record is what onReceive reads back later.
                        if (CommonUtils.a(getActivity())) {
                        	v.startAnimation(zanAnimation);

                        	info.setLikeState(1);
                        	info.setZanCount(info.getZanCount() + 1);

                        	LikeDao.getInstance().addLike(UserEnvironment.getUserId(), info.getZoneId());

                        	// Worker message 17 carries the item; the server request is made in
                        	// onWorkerMessage.
                        	Message msg = obtainWorkerMessage();
                        	msg.what = 17;
                        	msg.obj = info;
                        	msg.sendToTarget();

                        	Intent in = new Intent("com.zaltatro.game.action_task_done");
                        	in.putExtra("taskType", 4);
                        	getActivity().sendBroadcast(in);
                        	
                        	GcStatisManager.sendStatistics(61,classId, 42, "" + info.getZoneId());
                        }
                    }
                } else if (v.getId() == R.id.layout_cirle) {
                    CircleInfo info = (CircleInfo) v.getTag();
                    // The statistics call after this is skipped for null;
                    // openZoneDetail itself does nothing for null.
                    CircleFragment.openZoneDetail(getActivity(), info);
                    if (info != null) {
                        GcStatisManager.sendStatistics(61, classId, 9, "" + info.getZoneId());
                    }
                } else if (v.getId() == R.id.ll_comment_layout) {
                    CircleInfo info = (CircleInfo) v.getTag();
                    if (info != null) {
                    	// The comment screen receives the zone id and this feed's class id.
                    	CircleCommentActivity.start(getActivity(), info.getZoneId(), classId);
                        GcStatisManager.sendStatistics(61,classId, 68, "" + info.getZoneId());
                    }
                }

            }
        });
        
        listView.setAdapter(adapter);
    }

    private void loadNextPage() {
        // Sends nothing when CommonUtils.a(getActivity()) returns false. The scroll handler sends
        // message 16 without this check.
        if (CommonUtils.a(getActivity())) {
            Message msg = obtainWorkerMessage();
            msg.what = 16;
            msg.sendToTarget();
        }
    }

    /**
     * arg1 is a snapshot of pageIndex at the time of sending, so the UI handler sees that value
     * even if the worker changes pageIndex afterwards.
     */
    private void sendPageUiMessage(int what) {
        Message message = obtainUiMessage();
        message.what = what;
        message.arg1 = pageIndex;
        message.sendToTarget();
    }

    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);
        switch (msg.what) {
            case 3: {
                showToast("数据加载失败");
                tipsLayout.showTips(2);
                break;
            }
            // load the next page of zones
            case 16: {
                // Incremented on the worker before the request; on failure, the worker undoes it
                // before sending message 3.
                pageIndex++;
                // arg1 is 1 on the first load, which shows the loading tip; later pages leave the
                // list visible.
                sendPageUiMessage(1);
                try {
                    ZoneListRequest task = new ZoneListRequest();
                    // pageIndex is the 1-based page number requested.
                    ZoneListRequest.Result response = task.requestZoneList(pageSize, pageIndex, classId);
                    if (response != null && response.isSuccess()) {
                        Message message = obtainUiMessage();
                        message.what = 2;
                        ArrayList<CircleInfo> datas = response.getZoneInfos();
                        message.obj = datas;
                        // The data message goes out before the size checks, so message 2 always
                        // precedes 4099 or 4100 for the same page. If getZoneInfos returns null,
                        // message 2 carries null, which the UI handler ignores. The size() call
                        // below then throws into the catch, which rolls the page back as a
                        // failure.
                        message.sendToTarget();

                        // Example with pageSize 10: page 1 with 0 items rolls back to 0 and sends
                        // 4100 with arg1 0. Page 3 with 0 items, or any page with 4 items, sends
                        // 4099 and ends loading.
                        if (datas.size() == 0) {
                            if (pageIndex == 1) {
                                pageIndex--;
                                sendPageUiMessage(4100);
                            } else {
                                sendEmptyUiMessage(4099);
                            }
                        } else if (datas.size() < pageSize) {
                            sendEmptyUiMessage(4099);
                        }
                    } else {
                        // Rolled back so the next request asks for the same page. arg1 then tells
                        // the UI whether any page is already loaded.
                        pageIndex--;
                        sendPageUiMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pageIndex--;
                    sendPageUiMessage(3);
                }
                break;
            }
            // send the zan to the server
            case 17: {
                // Errors are only printed; the local like state and the LikeDao record stay as
                // they were set on click.
                CircleInfo info = (CircleInfo) msg.obj;
                if (info != null) {
                    try {
                        ZanTask task = new ZanTask();
                        task.requestZan(UserEnvironment.getUserId(), info.getZoneId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
        }
    }

    @Override
    protected void onUiMessage(Message msg) {
        switch (msg.what) {
            // page loaded
            case 2: {
                // Hides any tip before the new rows are added, including the loading tip shown for
                // the first page.
                tipsLayout.hideTips();
                if (msg.obj != null) {
                    ArrayList<CircleInfo> info = (ArrayList<CircleInfo>) msg.obj;
                    adapter.addDatas(info);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            // loading started
            case 1: {
                // arg1 equal to 1 means this is the first page, so the loading tip covers the
                // still-empty list.
                if (msg.arg1 == 1) {
                    tipsLayout.showTips(1);
                } else {
                    tipsLayout.hideTips();
                }
                break;
            }
            // loading failed
            case 3: {
                // The worker has rolled back the page that failed, so the next request retries the
                // same page. Back at 0, the error tip replaces the list; otherwise the list stays
                // and a toast appears.
                if (msg.arg1 == 0) {
                    tipsLayout.showTips(2);
                } else {
                    tipsLayout.hideTips();
                    ToastHandler.showToast("数据加载失败");
                }
                break;
            }
            // all pages loaded
            case 4099: {
                // Adds the footer only once: with no header views, the list count exceeds the
                // adapter count only after a footer is present. Example: 14 rows and no footer
                // give a list count of 14, so the footer is added; a second 4099 then sees 15 and
                // skips it.
                if (listView.getCount() < adapter.getCount() + 1) {
                    listView.addFooterView(footerView);
                }
                reachedEnd = true;
                break;
            }
            // nothing to show
            case 4100: {
                // The worker has rolled back the empty first page; this shows the no-data view in
                // place of the list.
                if (msg.arg1 == 0) {
                    tipsLayout.hideTips();
                }
                if (msg.arg1 == 0) {
                    tipsLayout.setCustomView(loadingView);
                    tipsLayout.showTips(3);
                }
                reachedEnd = true;
                break;
            }
            case 7: {
                if (footerView != null) {
                    // Hides the end-of-list footer.
                    footerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        // 0: idle, 2: fling
        if (listView != null && (scrollState == 0 || scrollState == 2)

                && view.getLastVisiblePosition() >= view.getCount() - 1) {

            // reachedEnd blocks requests once the end, or an empty first page, has been seen.
            // Otherwise each qualifying scroll event sends message 16.
            if (reachedEnd)
                return;

                sendEmptyWorkerMessage(16);

        }
        // Requests a relayout of the list whenever scrolling settles.
        if (scrollState == 0 && listView != null) {
            listView.requestLayout();
        }
    }

    /**
     * The footer shows only the all-loaded text: the spinner is hidden and the background is made
     * transparent.
     */
    private View createFooterView() {
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.game_view_footer_loading, null);
        footerView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
        TextView loadingTips = (TextView) footerView.findViewById(R.id.tv_loading_tips);
        loadingTips.setText(getString(R.string.footer_tips_all_has_loaded));
        footerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        return footerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    protected void registerActions(ArrayList<String> filter) {
        super.registerActions(filter);
        filter.add("com.zaltatro.game.action_circle_zan_or_comment_changed");
        filter.add("com.zaltatro.game.action_circle_comment_succeed");
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.zaltatro.game.action_circle_zan_or_comment_changed")) {
            // zoneId defaults to 0 when the extra is missing, and then matches only a loaded zone
            // with id 0.
            long zoneId = intent.getLongExtra("zoneId", 0);
            CircleInfo toUpdate = findZoneById(zoneId);
            if (toUpdate != null) {
                // Counts are replaced only when the extra is above 0, so a missing or zero extra
                // keeps the current count. The like state is reread from LikeDao for the current
                // user every time.
                int zan = intent.getIntExtra("Zan", 0);
                if (zan > 0) {
                    toUpdate.setZanCount(zan);
                }
                int comment = intent.getIntExtra("Comment", 0);
                if (comment > 0) {
                    toUpdate.setCommentCount(comment);
                }
                toUpdate.setLikeState(LikeDao.getInstance().getLikeState(UserEnvironment.getUserId(), zoneId));
                adapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(action, "com.zaltatro.game.action_circle_comment_succeed")) {
            long zoneId = intent.getLongExtra("zoneId", 0);
            CircleInfo toUpdate = findZoneById(zoneId);
            if (toUpdate != null) {
                // A successful comment adds one to the local count without asking the server.
                toUpdate.setCommentCount(toUpdate.getCommentCount() + 1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear scan of the loaded items; returns the first match, or null when none matches.
     */
    private CircleInfo findZoneById(long zoneId) {
        CircleInfo toUpdate = null;
        ArrayList<CircleInfo> list = adapter.getDatas();
        for (CircleInfo info : list) {
            if (info.getZoneId() == zoneId) {
                toUpdate = info;
                break;
            }
        }
        return toUpdate;
    }
}
