/*
 * Pull-to-refresh list that loads data page by page through a caller-supplied OnLoadDataListener.
 * Pulling down sets reset and calls loadData; pulling up calls it without reset. loadData shows a
 * loading state, then asks the listener for loadNext. The caller then reports back with
 * finishLoadData(count) or error(...). On the first finish after a reset, the listener's reset()
 * is called before the flag is cleared, so the caller can drop old rows. EmptyLayout covers the
 * list with loading, empty or error views, and tapping its empty or error view retries.
 */
package com.zaltatro.ktv.android.common.widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

/**
 * 带分页的列表控件，下拉刷新、滑动到底分页加载更多
 */
public class KtvPageListView extends KtvPullToRefreshListView {
    /**
     * 每页加载的数量
     */
    private int pageSize = -1;

    /**
     * Full-screen loading, empty and error views shown over the list.
     */
    private EmptyLayout emptyLayout;

    /**
     * 是否是重新加载
     */
    private boolean reset = true;

    /**
     * 加载数据监听器
     */
    private OnLoadDataListener onLoadDataListener;

    private OnRefreshListener2<ListView> mListRefreshListener = new OnRefreshListener2<ListView>() {

        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            reset = true;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadData();
        }
    };


    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0 && position >= getAdapter().getCount()) {
                return;
            }
        }
    };

    public KtvPageListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }


    private void initView() {
        ListViewUtil.setup(getRefreshableView());
        emptyLayout = new EmptyLayout(getContext(), this);
        emptyLayout.hideAllView();


        emptyLayout.setEmptyViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry leaves the reset flag unchanged, so a failed first load is still treated
                // as a reset when it finally succeeds.
                loadData();
            }
        });

        emptyLayout.setErrorViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        setOnRefreshListener(mListRefreshListener);
    }

    public void loadData() {
        // An empty list shows the full-screen loader unless the empty layout reports type 1.
        // Otherwise only a paging load, when reset is false, shows the footer spinner.
        if (getAdapter().isEmpty() && emptyLayout.getEmptyType() != 1) {
            emptyLayout.showLoading();
        } else if (!reset) {
            showFootLoading();
        }

        if (onLoadDataListener != null)
            onLoadDataListener.loadNext();
    }

    public void error(int errorCode, String msg, ErrorType type) {
        // Both spinners stop before the error is shown. An empty list gets the full error view; a
        // list that already has rows keeps them and shows a toast instead.
        onRefreshComplete();
        hiddenFootLoading();
        if (getAdapter().isEmpty()) {
            emptyLayout.hideAllView();
            emptyLayout.setErrorMessage(msg);
            emptyLayout.showError();
        } else {
            ToastUtils.show(getContext(), msg);
        }
    }

    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    public EmptyLayout getEmptyLayout() {
        return emptyLayout;
    }

    public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
        this.onLoadDataListener = onLoadDataListener;
    }

    public void finishLoadData(final int returnSize) {
        // reset() is called at most once per reset cycle, and only when a listener is set. If no
        // listener is set, reset stays true.
        if (onLoadDataListener!=null&&reset) {
            onLoadDataListener.reset();
            reset = false;
        }

        onRefreshComplete();
        hiddenFootLoading();
        emptyLayout.hideAllView();

        // loadFinish receives false only when returnSize is a non-zero multiple of pageSize. With
        // pageSize 20, 20 or 40 gives false, while 13 or 0 gives true. With the default pageSize
        // of -1, the result is always true.
        if (pageSize > 1 && returnSize != 0 && returnSize % pageSize == 0) {
            loadFinish(false);
        } else {
            loadFinish(true);
        }

        if (returnSize == 0) {
            // A zero result shows the empty view; all other views were hidden just above.
            emptyLayout.showEmpty();
        }
    }

    public boolean isReset() {
        return reset;
    }

    public interface OnLoadDataListener {
        public void loadNext();
        public void reset();
    }
}
