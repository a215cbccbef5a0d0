/*
 * Shows one circle class as a multi-column list that loads page by page. Worker code 16 fetches a
 * page, and UI-side codes append the items, show loading, empty or error tips, and add an
 * end-of-list footer. pageIndex changes only on the worker side and reaches the UI side in arg1.
 * hasReachedEnd, set on the UI side after a short or empty page, stops scroll-triggered loads.
 * Taps on a post open the author, the detail or the comments, or like the post locally and report
 * it through worker code 17; broadcasts about likes and comments patch the matching loaded item.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.CircleListAdapter;
import com.zaltatro.game.base.BaseWorkerFragment;
import com.zaltatro.game.db.download.CircleDao;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.CircleListInfo;
import com.zaltatro.game.request.CircleListRequest;
import com.zaltatro.game.request.ZoneQueryService;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.widgets.TipsLayout;
import com.zaltatro.game.widgets.staggeredgrid.MultiColumnListView;
import com.zaltatro.game.widgets.staggeredgrid.internal.PLA_AbsListView;

import java.util.ArrayList;

public class CirclePornFragment extends BaseWorkerFragment implements PLA_AbsListView.OnScrollListener{
	/**
	 * Set when a page comes back shorter than pageSize or empty; onScrollStateChanged then stops
	 * requesting more.
	 */
	public boolean hasReachedEnd;
	/**
	 * Items requested per page; any page shorter than this is taken as the last one.
	 */
	protected int pageSize = 10;
	private MultiColumnListView listView;
	/**
	 * Last page requested. It is raised before each request, so the first request is page 1, and
	 * lowered again when a page fails or page 1 is empty, so a retry asks for the same page.
	 */
	private int pageIndex = 0;
	private Animation zanAnimation;
	private View footerView;
	private CircleListAdapter listAdapter;
	/**
	 * Class of circle passed to the list request and to the statistics; newInstance replaces this
	 * default.
	 */
	private int classId = 2;
	private View emptyView;
	private TipsLayout tipsLayout;
    public static CirclePornFragment newInstance(int classID) {
    	CirclePornFragment mFragment = new CirclePornFragment();
    	mFragment.classId = classID;
        return mFragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(
                R.layout.game_activity_porn, container, false);
        // Views are built before the first request because the replies use tipsLayout and
        // listAdapter.
        initViews(layout, inflater);
        requestNextPage();
        onSwipeLeft();
        return layout;
    }
    
	private void onSwipeLeft() {
		
	}
	
    private void initViews(View layout, LayoutInflater inflater) {
        // Empty-state view that tipsLayout shows when the first page has no data.
        emptyView = inflater.inflate(
                R.layout.game_view_loading_nodata, null);
        footerView = createFooterView();
        zanAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.game_zan_anim);

        tipsLayout = (TipsLayout) layout
        		.findViewById(R.id.custom_tipslayout);
        tipsLayout
                .setOnRefreshButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After a failure pageIndex has already been lowered, so this retries the
                        // page that failed.
                        requestNextPage();
                    }
                });
        listView = (MultiColumnListView) layout
                .findViewById(R.id.porn_list);
        // A ColorDrawable with colour 0 is fully transparent, so pressed items show no selector.
        listView.setSelector(new ColorDrawable(0));
        listView.setOnScrollListener(this);
        listAdapter = new CircleListAdapter(getActivity(), listView,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.ll_userinfo) {
                            CircleListInfo.CircleListCommonInfo info = (CircleListInfo.CircleListCommonInfo) v
                                    .getTag();
                            if (info != null) {
                            	// The author's id is compared as a string with the current user's
                            	// id. The user's own posts jump to main tab 4; other users open
                            	// the friend page, with the id parsed back to an int.
                            	if (info.getUserId().equals(""+UserEnvironment.getUserId())) {
                            		FragmentLauncher.jumpToMainTab(4, true, true, false);
                            	} else {
                            		JumpHelper.openFriendInfo(
                                            Integer.parseInt(info.getUserId()),
                                            info.getUsername(), 61);
                            	}                                
                            }
                            GcStatisManager.sendStatisticsWithId(61, classId, 110,
                                    info.getUserId() + "");
                        } else if (v.getId() == R.id.ll_zan_layout) {
                            CircleListInfo circleListInfo = (CircleListInfo) v
                                    .getTag();
                            if (circleListInfo != null
                                    && circleListInfo.getCircleInfo() != null) {
                            	CircleInfo zoneInfo = circleListInfo
                                        .getCircleInfo();
                                int isZan = zoneInfo.getIsZan();
                                // A post already liked only shows a toast. Otherwise the like is
                                // applied to the in-memory item and to CircleDao, sent to the
                                // server by worker code 17, and announced by a task-done broadcast
                                // with taskType 4.
                                if (isZan == 1) {
                                    ToastUtils
                                            .showToastAsync("谢谢，赞一个就够啦");
                                } else {
                                    listAdapter.notifyDataSetChanged();
                                    v.startAnimation(zanAnimation);
                                    zoneInfo.setIsZan(1);
                                    zoneInfo.setZanNum(zoneInfo
                                            .getZanNum() + 1);
                                    CircleDao.getInstance().setZanState(
                                            UserEnvironment.getUserId(),
                                            zoneInfo.getCircleId());
                                    // The server call runs in onWorkerMessage; if it fails, the
                                    // local like count and the CircleDao state stay as set here.
                                    Message message = obtainWorkerMessage();
                                    message.what = 17;
                                    message.obj = zoneInfo;
                                    message.sendToTarget();
                                    Intent in = new Intent(
                                            "com.zaltatro.game.action_task_done");
                                    in.putExtra("taskType",
                                            4);
                                    BroadcastHelper.sendBroadcast(in);
                                    GcStatisManager.sendStatistics(61, classId, 42,
                                            zoneInfo.getCircleId() + "");
                                }
                            }

                        } else if (v.getId() == R.id.layout_cirle) {
                            CircleListInfo circleListInfo = (CircleListInfo) v
                                    .getTag();
                            if (circleListInfo != null
                                    && circleListInfo.getCircleInfo() != null) {
                                CircleInfo zoneInfo = circleListInfo
                                        .getCircleInfo();
                                // The detail page opens with the post's own show type and id.
                                JumpHelper.openCircleDetail(getActivity(), zoneInfo.getShowType(),
                                        zoneInfo.getCircleId(),
                                        61);
                                GcStatisManager.sendStatistics(61, classId, 9,
                                		zoneInfo.getCircleId() + "");
                            }

                        } else if (v.getId() == R.id.ll_comment_layout) {
                            CircleListInfo circleListInfo = (CircleListInfo) v
                                    .getTag();
                            if (circleListInfo != null
                                    && circleListInfo.getCircleInfo() != null) {
                                CircleInfo zoneInfo = circleListInfo
                                        .getCircleInfo();
                                CircleCommentFragment.launch(
										zoneInfo.getCircleId(),
										classId);
                                GcStatisManager.sendStatistics(61, classId, 68,
                                		zoneInfo.getCircleId() + "");
                            }
                        }
                    }
                });
        listView.setAdapter(listAdapter);
    }

    /**
     * Queues a load as worker code 16; the page number is chosen on the worker side, not here.
     */
    private void requestNextPage() {
        Message message = obtainWorkerMessage();
        message.what = 16;
        message.sendToTarget();
    }

    private void sendPageMessage(int what) {
        Message message = obtainMessage();
        message.what = what;
        message.arg1 = pageIndex;
        message.sendToTarget();
    }

    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);
        switch (msg.what) {
            case 3:
                showToast("数据加载失败");
                tipsLayout.showTips(2);
                break;
            case 16:
                pageIndex++;
                // Code 1 shows the full-page loading tips only for page 1. Later pages load
                // without covering the list. The page goes along in arg1; only this thread
                // changes pageIndex.
                sendPageMessage(1);
                try {
                    CircleListRequest task = new CircleListRequest();
                    CircleListRequest.CircleListResponse response = task
                            .requestCircleList(pageSize, pageIndex, 1, classId);
                    // The items go to the UI side first, even when the list is empty. An empty
                    // page 1 lowers pageIndex to 0 and sends 4100; an empty later page, or any
                    // page shorter than pageSize, sends 4099. Example: page 3 returning 4 of 10
                    // items appends them and marks the end, while a full page of 10 leaves loading
                    // open.
                    if (response != null && response.isOk()) {
                        Message message = obtainMessage();
                        message.what = 2;
                        ArrayList<CircleListInfo> datas = response.getCircles();
                        message.obj = datas;
                        message.sendToTarget();
                        if (datas.size() == 0) {
                            if (pageIndex == 1) {// 无数据
                                pageIndex--;
                                sendPageMessage(4100);
                            } else {
                                sendEmptyMessage(4099);
                            }
                        } else if (datas.size() < pageSize) {
                            sendEmptyMessage(4099);
                        }
                    } else {
                        // A non-ok response is handled like an exception: the page number is
                        // undone and code 3 carries the lowered value, so a failure on page 1
                        // arrives with arg1 set to 0.
                        pageIndex--;
                        sendPageMessage(3);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    pageIndex--;
                    sendPageMessage(3);
                }

                break;
            case 17:
                // Reports the like for the current user and circle; errors are only printed.
                CircleInfo zoneInfo = (CircleInfo) msg.obj;
                if (zoneInfo != null) {
                    try {
                        ZoneQueryService task = new ZoneQueryService();
                        task.queryZone(UserEnvironment.getUserId(),
                                zoneInfo.getCircleId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 2:
            	// Any delivered page hides the loading tips; items are appended to those already
            	// shown, not replaced.
            	tipsLayout.hideTips();
                if (msg.obj != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<CircleListInfo> info = (ArrayList<CircleListInfo>) msg.obj;
                    
                    listAdapter.addItems(info);
                    listAdapter.notifyDataSetChanged();
                }

                break;
            case 1:
            	if (msg.arg1 == 1) {
            		tipsLayout.showTips(1);
				} else {
	                tipsLayout.hideTips();
				}
                break;
            case 4099:

                // Adds the footer only while the list's count is below the adapter's count plus
                // one, so repeated end signals add it once.
                if (listView.getCount() < listAdapter.getCount() + 1) {
                   listView.addFooterView(footerView);
                }

                hasReachedEnd = true;

                break;
            case 4100:
                // The worker has undone the increment made for the empty page. On page 1 this
                // returns to 0, and only then is the empty view shown.
                if (msg.arg1 == 0) {
                	tipsLayout.hideTips();
                }
                
                if (msg.arg1 == 0) {
                	tipsLayout.setCustomView(emptyView);
                	tipsLayout.showTips(3);
                }

                hasReachedEnd = true;
                break;
            case 3:
                // The worker has undone the increment for the failed page. A failure after some
                // pages loaded keeps the list and shows a toast. A failure on the first page shows
                // the full-page error tips with the refresh button.
                if (msg.arg1 != 0) {
                	tipsLayout.hideTips();
                	 ToastUtils.showToastAsync("数据加载失败");
				} else {
					tipsLayout.showTips(2);
				}
               
                break;
            case 7:
                // Code 7 hides the footer if one was created.
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);

                }
                break;
            default:
                break;
        }
    }

	private View createFooterView() {
		// Inflated with a null root. The spinner is hidden and the text says everything has
		// loaded, so this footer marks the end of the list rather than a pending load.
		View footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.game_view_footer_loading,
				null);
		footerView.findViewById(R.id.custom_loading_view)
				.setVisibility(View.GONE);
		((TextView) footerView
				.findViewById(R.id.tv_loading_tips))
				.setText(getString(R.string.footer_tips_all_has_loaded));
		footerView.setBackgroundColor(getResources().getColor(R.color.transparent));
		return footerView;
	}
	
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		if (listView != null) {
			// A load is requested when the scroll state is 0 or 2 and the last item is visible,
			// unless hasReachedEnd is already set.
			if ((scrollState == 0 || scrollState == 2)
					&& view.getLastVisiblePosition() >= view.getCount() - 1) {
				if (hasReachedEnd) {
					return;
				}
				postEmptyMessage(16);
			}

			if (scrollState == 0
					&& listView != null) {
				listView.requestLayout();
			}
		}
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
    @Override
    protected void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        // 赞数量发生改变
        actions.add("com.zaltatro.game.action_circle_zan_or_comment_changed");
        // 评论成功
        actions.add("com.zaltatro.game.action_circle_comment_succeed");
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();
        // 赞数量发生改变
        if (TextUtils.equals(action,
                "com.zaltatro.game.action_circle_zan_or_comment_changed")) {
            long zoneId = intent.getLongExtra("zoneId", 0L);
            CircleListInfo info = findInfoByZoneId(zoneId);
            if (info != null && info.getCircleInfo() != null) {
                CircleInfo circleInfo = info.getCircleInfo();
                // The Zan and Comment extras are applied only when positive, so a missing or 0
                // value keeps the old count; the like flag is always read again from CircleDao for
                // the current user.
                int zan = intent.getIntExtra("Zan", 0);
                if (zan > 0) {
                    circleInfo.setZanNum(zan);
                }

                int comment = intent.getIntExtra("Comment", 0);
                if (comment > 0) {
                    circleInfo.setCommentNum(comment);
                }
                circleInfo.setIsZan(CircleDao.getInstance().getZanState(
                        UserEnvironment.getUserId(), zoneId));

                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }

            // 评论成功
        } else if (TextUtils.equals(action,
                "com.zaltatro.game.action_circle_comment_succeed")) {
            // Adds one comment locally rather than reading a count, so each broadcast for a loaded
            // post raises its count by one.
            long zoneId = intent.getLongExtra("zoneId", 0L);
            CircleListInfo info = findInfoByZoneId(zoneId);
            if (info != null && info.getCircleInfo() != null) {
                CircleInfo circleInfo = info.getCircleInfo();
                // 评论加一
                circleInfo.setCommentNum(circleInfo.getCommentNum() + 1);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Linear scan of the loaded items; returns the first whose circle id equals zoneId, or null
     * when the adapter is null or nothing matches.
     */
    private CircleListInfo findInfoByZoneId(long zoneId) {
        if (listAdapter != null) {
            ArrayList<CircleListInfo> items = listAdapter.getItems();
            for (CircleListInfo zoneInfo : items) {
                if (zoneInfo.getCircleInfo() != null) {
                    if (zoneInfo.getCircleInfo().getCircleId() == zoneId) {
                        return zoneInfo;
                    }
                }
            }
        }
        return null;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter when the view is destroyed; the field still refers to it
        // afterwards.
        if (listAdapter != null) {
            listAdapter.release();
        }
    }
}
