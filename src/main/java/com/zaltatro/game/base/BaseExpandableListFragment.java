/*
 * Drives a paged, load-more expandable list: work requests posted with postEmptyMessage reach
 * onWorkerMessage, which advances pageIndex, calls the subclass's loadData and answers with UI
 * messages that onHandleMessage turns into tips, footer and adapter updates. The first page
 * reports its state through the full-area TipsLayout, and later pages report theirs through the
 * footer row. Loads start on view creation, from reload(), from the tips refresh button, from a
 * tap on the default footer and from scrolling to the list end. The last two act only while the
 * footer spinner is hidden and more data remains.
 */
package com.zaltatro.game.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.GiftExpandableAdapter;
import com.zaltatro.game.delegate.DelegateActivity;
import com.zaltatro.game.delegate.TitleBarDelegate;
import com.zaltatro.game.delegate.TitleBarDelegate.ClickCallback;
import com.zaltatro.game.widgets.AnimatedExpandableListView;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.game.widgets.TipsLayout;

import java.util.ArrayList;

/**
 * T is the item type produced by loadData and passed unchecked to the adapter's addDatas.
 */
public abstract class BaseExpandableListFragment<T> extends BaseWorkerFragment implements OnScrollListener {

    protected Context context;
    protected LayoutInflater inflater;
    protected AnimatedExpandableListView listView;
    protected GiftExpandableAdapter adapter;
    protected TipsLayout tipsLayout;

    /**
     * Codes handled by onHandleMessage; WORK_LOAD_DATA below is the only code handled by
     * onWorkerMessage.
     */
    private static final int MSG_LOAD_BEGIN = 4096;
    private static final int MSG_LOAD_SUCCESS = 4097;
    private static final int MSG_LOAD_FAILURE = 4098;
    private static final int MSG_NO_MORE_DATA = 4099;
    private static final int MSG_LOAD_EMPTY = 4100;

    private static final int WORK_LOAD_DATA = 8192;

    /**
     * Page being or last loaded: it is incremented before each load, so the first request sees 1,
     * and stepped back after a failed or empty load so the same page is requested again.
     */
    private int pageIndex = 0;
    /**
     * Set once setUserVisibleHint has run, so onViewCreated binds the title click itself only for
     * fragments that never receive a visibility hint.
     */
    private boolean visibleHintSet;
    private boolean initialLoaded = false;
    /**
     * When true, reaching the end of data removes the footer row instead of leaving the finished
     * text on it.
     */
    private boolean removeFooterOnFinish = false;
    /**
     * Set when a page comes back empty or shorter than ten items; it stops footer-tap and scroll
     * loads until reload() clears it.
     */
    private boolean noMoreData;
    private View footerView;

    /**
     * 获取当前数据的页号 默认从1开始
     */
    protected int getPageIndex(){
    	return pageIndex;
    }
    
    /**
     * Returns the layout resource inflated as this fragment's view; it must contain R.id.lv_list
     * and R.id.custom_tipslayout or onViewCreated throws.
     */
    protected abstract int onSwipeLeft();

    /**
     * Returning null selects the default footer built in onViewCreated; a custom footer is still
     * searched for tv_loading_tips and custom_loading_view by the scroll handler.
     */
    protected abstract View createFooterView();

    protected void onListViewReady(ListView listView) {

    }

    protected abstract GiftExpandableAdapter createAdapter();

    /**
     * Returns the page for getPageIndex(): null counts as failure, an empty list as end of data,
     * and fewer than ten items as the last page.
     */
    protected abstract ArrayList<T> loadData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// Recorded before the visibility test so a later onViewCreated does not bind the title
    	// click again.
    	visibleHintSet = true;
    	if (isVisibleToUser) {
    		bindTitleScrollToTop();
    	}
    }
    
    /**
     * Makes a title-bar tap jump the list to its first row, using the host DelegateActivity's
     * title delegate, or else the parent BaseFragment's delegate2, and creating that delegate
     * first when it is not yet set.
     */
    private void bindTitleScrollToTop() {
    	TitleBarDelegate titleDelegate = null;
    	if (getActivity() != null && getActivity() instanceof DelegateActivity) {
    		DelegateActivity activity = (DelegateActivity)getActivity();
    		if (activity != null) {
    			if (activity.getTitleDelegate() == null) {
    				activity.initTitleDelegate();
    			}
    			titleDelegate = activity.getTitleDelegate();
    		}
    	} else if (getParentFragment() != null && getParentFragment() instanceof BaseFragment) {
    		BaseFragment fragment = (BaseFragment)getParentFragment();
    		if (fragment != null) {
    			if (fragment.getDelegate2() == null) {
    				fragment.initDelegate();
    			}
    			titleDelegate = fragment.getDelegate2();
    		}
    	}
    	
    	if (titleDelegate != null) {
    		titleDelegate.setClickCallback(new ClickCallback() {

    			@Override
    			public void onTitleClick(View v) {
    				if (listView != null) {
						listView.setSelection(0);
					}
    			}
    		});
    	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the layout's root element are not
        // applied.
        View view = inflater.inflate(onSwipeLeft(), null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inflater = LayoutInflater.from(context);

        // Both views are required; a layout missing either fails here instead of on first use.
        listView = (AnimatedExpandableListView) view.findViewById(R.id.lv_list);
        if (listView == null)
            throw new IllegalArgumentException("can not find R.id.lv_list.");

        tipsLayout = (TipsLayout) view.findViewById(R.id.custom_tipslayout);
        if (tipsLayout == null)
            throw new IllegalArgumentException("can not find R.id.custom_tipslayout.");

        listView.setOnScrollListener(this);
        onListViewReady(listView);

        // The default footer starts hidden, spinner included, and is shown once the first page
        // delivers items.
        footerView = createFooterView();
        if (footerView == null) {
            footerView = inflater.inflate(R.layout.game_view_footer_loading, null);
            footerView.setVisibility(View.GONE);
            footerView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);
            footerView.findViewById(R.id.tv_loading_tips).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The spinner's visibility serves as the in-flight flag: a tap while it shows,
                    // or after the last page, starts nothing.
                    if (BaseExpandableListFragment.this.getView().findViewById(R.id.custom_loading_view).getVisibility() != View.VISIBLE
                            && !noMoreData)
                        postEmptyMessage(WORK_LOAD_DATA);
                }

            });
        }

        // Added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);

        adapter = createAdapter();
        listView.setAdapter(adapter);

        tipsLayout.setOnRefreshButtonClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                postEmptyMessage(WORK_LOAD_DATA);
            }

        });

        if (!initialLoaded) {
            postEmptyMessage(WORK_LOAD_DATA);
        }
        if (!visibleHintSet) {
        	bindTitleScrollToTop();
        }
    }

    /**
     * Starts over from page one: clearing noMoreData, pageIndex and the adapter first means the
     * next load runs as the first page, with full-area tips.
     */
    public void reload() {
        noMoreData = false;
        pageIndex = 0;
        if (adapter != null) {
            adapter.clearDatas();
        }
        postEmptyMessage(WORK_LOAD_DATA);
    }

    /**
     * State 1 shows the loading text with the spinner, 2 the load-more prompt and 3 the all-loaded
     * text; other values, or a footer lacking either view, change nothing.
     */
    private void updateFooterState(int state) {
        TextView textView = (TextView) footerView.findViewById(R.id.tv_loading_tips);
        CommonLoadingView loadingView = (CommonLoadingView) footerView.findViewById(R.id.custom_loading_view);
        if (textView != null && loadingView != null) {
            if (state == 1) {
                textView.setText("正在加载...");
                loadingView.setVisibility(View.VISIBLE);
            } else if (state == 2) {
                textView.setText("加载更多");
                loadingView.setVisibility(View.GONE);
            } else if (state == 3) {
                textView.setText("全部加载完毕");
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case MSG_LOAD_BEGIN: {
                // The worker has already incremented pageIndex, so 1 means the first page: after
                // reload() it moves 0 to 1 and tips state 1 is shown instead of the footer.
                if (pageIndex == 1) {
                    tipsLayout.showTips(1);
                } else {
                    updateFooterState(1);
                    tipsLayout.hideTips();
                }
            }
                break;

            case MSG_LOAD_SUCCESS: {
                if (msg.obj instanceof ArrayList<?>) {
                    @SuppressWarnings("unchecked")
                    ArrayList<T> datas = (ArrayList<T>) msg.obj;
                    adapter.addDatas(datas);
                    adapter.notifyDataSetChanged();
                    // The footer stays hidden until the first page has items, so an empty first
                    // result never shows it.
                    if (getPageIndex() == 1) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
                updateFooterState(2);
                tipsLayout.hideTips();
            }
                break;

            case MSG_LOAD_FAILURE: {
                // Undoing the worker's increment makes the next attempt fetch the same page; a
                // first-page failure (1 back to 0) shows tips state 2, while later failures reset
                // the footer and show a toast.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                if (pageIndex == 0) {
                    tipsLayout.showTips(2);
                } else {
                    updateFooterState(2);
                    tipsLayout.hideTips();
                    showToast("数据加载失败");
                }
            }
                break;

            case MSG_NO_MORE_DATA: {
                noMoreData = true;
                updateFooterState(3);
                if (removeFooterOnFinish) {
                    listView.removeFooterView(footerView);
                }
            }
                break;

            case MSG_LOAD_EMPTY: {
                if (pageIndex > 0) {
                    pageIndex--;
                }

                // An empty first page only hides the tips and leaves the footer hidden; an empty
                // later page just marks the end.
                if (pageIndex == 0) {
                    tipsLayout.hideTips();
                }
                noMoreData = true;
                updateFooterState(3);
                if (removeFooterOnFinish) {
                    listView.removeFooterView(footerView);
                }
            }
                break;

        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
        super.onWorkerMessage(msg);
        switch (msg.what) {
            case WORK_LOAD_DATA:
                // Incremented before loading so that loadData reads the new page through
                // getPageIndex().
                pageIndex++;
                sendEmptyMessage(MSG_LOAD_BEGIN);
                ArrayList<T> datas = loadData();
                if (datas != null) {
                    if (datas.size() > 0) {
                        Message message = obtainMessage();
                        message.what = MSG_LOAD_SUCCESS;
                        message.obj = datas;
                        message.sendToTarget();

                        // Ten is the page size assumed here: 7 items are delivered and then mark
                        // the end, while exactly 10 leave paging open and a following empty page
                        // ends it through MSG_LOAD_EMPTY.
                        if (datas.size() < 10) {
                            sendEmptyMessage(MSG_NO_MORE_DATA);
                        }
                    } else {
                        sendEmptyMessage(MSG_LOAD_EMPTY);
                    }
                } else {
                    sendEmptyMessage(MSG_LOAD_FAILURE);
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts on idle or fling once the last position, the footer row, is visible, and only when
        // the list holds a view with R.id.loading_layout.
        if (listView != null && listView.findViewById(R.id.loading_layout) != null && (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING)
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            if (noMoreData) {
                ((TextView) footerView.findViewById(R.id.tv_loading_tips)).setText("全部加载完毕");
                footerView.findViewById(R.id.custom_loading_view).setVisibility(View.GONE);

            } else {
                // Showing the spinner before posting keeps repeated scroll events from queuing a
                // second load of the same page.
                if (footerView.findViewById(R.id.custom_loading_view).getVisibility() != View.VISIBLE) {
                    footerView.findViewById(R.id.custom_loading_view).setVisibility(View.VISIBLE);
                    postEmptyMessage(WORK_LOAD_DATA);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
