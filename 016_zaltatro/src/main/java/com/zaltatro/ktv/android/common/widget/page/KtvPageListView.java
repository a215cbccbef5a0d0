/*
 * Pages data into a pull-to-refresh list. Pulling down, pulling up and tapping the empty or error
 * view all run loadData, which shows an indicator and asks the registered OnLoadDataListener for
 * the next page. The caller answers with finishLoadData or error. The reset flag is set at
 * construction and on pull-down, and the first finishLoadData after that calls the listener's
 * reset() and clears the flag. An EmptyLayout built in initView shows the loading, empty or error
 * state while the adapter holds nothing.
 */
package com.zaltatro.ktv.android.common.widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.android.protocol.base.ErrorType;

public class KtvPageListView extends KtvPullToRefreshListView{

	private OnLoadDataListener onLoadDataListener;
	
	/**
	 * Stays -1 until setPageSize is called, so finishLoadData keeps load-more disabled by default.
	 */
	private int pageSize = -1;
	private EmptyLayout emptyLayout;
	/**
	 * Starts true so that the very first finishLoadData also calls the listener's reset().
	 */
	private boolean reset = true;
	
	private PullToRefreshBase.OnRefreshListener2<ListViewCompat> mListRefreshListener = 
			new PullToRefreshBase.OnRefreshListener2<ListViewCompat>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			reset = true;
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListViewCompat> refreshView) {
			loadData();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (position >= 0)
            {
                if (position >= KtvPageListView.this.getAdapter().getCount()) {
                }
            }
        }
    };
    
    public KtvPageListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }
    
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
    }
    
    private void initView() {
		ListViewUtil.setup(getRefreshableView());
		emptyLayout = new EmptyLayout(getContext(), this);
    	emptyLayout.hideAllView();
    	emptyLayout.setEmptyViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadData();
			}
		});
    	emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadData();
			}
		});
    	setOnRefreshListener(mListRefreshListener);
	}
    
    public void loadData() {
    	// getAdapter() must return an adapter here. An empty adapter gets the full loading view.
    	// Items with reset cleared (a pull-up) get the footer spinner. Items with reset set (a
    	// pull-down) get neither from this method.
    	if(getAdapter().isEmpty()) {
    		emptyLayout.showLoading();
    	} else if(!reset){
    		showFootLoading();
    	}
    	if(onLoadDataListener != null) {
    		onLoadDataListener.loadNext();
    	}
	}
    
	public void error(int errorCode, String msg, ErrorType errorType) {
		onRefreshComplete();
		hiddenFootLoading();
		// With nothing loaded, the message goes into the error view, and a tap on that view
		// retries through loadData. Otherwise the message is shown as a toast and the list keeps
		// its items.
		if(getAdapter().isEmpty()) {
			emptyLayout.hideAllView();
			emptyLayout.setErrorMessage(msg);
			emptyLayout.showError();
		} else {
			ToastUtils.show(getContext(), msg);
		}
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	
	public EmptyLayout getEmptyLayout() {
		return emptyLayout;
	}

	public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
		this.onLoadDataListener = onLoadDataListener;
	}


	public void finishLoadData(int returnSize) {
		// reset() runs once per cycle, when the reply to the first load or to a pull-down arrives,
		// so later pull-up pages do not trigger it.
		if(reset && onLoadDataListener != null) {
			onLoadDataListener.reset();
			reset = false;
		}
		onRefreshComplete();
		hiddenFootLoading();
		emptyLayout.hideAllView();
		// a full page suggests more data may follow
		if(pageSize > 1 && returnSize != 0 && returnSize %pageSize == 0) {
			setLoadMoreEnable(true);
		} else {
			setLoadMoreEnable(false);
		}
		if(returnSize == 0) {
			emptyLayout.showEmpty();
		}
	}

	public boolean isReset() {
		return reset;
	}


	public static interface OnLoadDataListener {
		public void reset();
		public void loadNext();
	}
}
