/*
 * Loads data page by page: each message with what 1 sent to the pagination handler runs loadPage
 * for the next page on the work looper and reports 2 or 3 to the status handler. The counter
 * advances before the load and steps back on empty or failed loads. Handlers exist only after
 * onActivityCreated.
 */
package com.zaltatro.android.netmusic.bills;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.kpi.KpiStatisticsTask;

/**
 * 实现分页加载的Fragment
 */
public abstract class AbstractNetPaginationRequestFragment extends
		AbstractNetRequestFragment {

	private int pageIndex = 0;// 第几页

	private int pageSize = 20;// 每页的数目

	private PaginationHandler paginationHandler;

	private Handler statusHandler;

	public class PaginationHandler extends Handler {
		public PaginationHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 加载更多
				try {
					pageIndex++;
					boolean isloadedData = loadPage(pageIndex, pageSize);
					waitForFragmentFirstStart();
					if (isloadedData) {
						statusHandler.sendEmptyMessage(2);// 加载成功
					} else {
						// Undoing the increment lets the next request retry the same page; e.g.
						// index 1 plus a failed page 2 stays 1, so the next try asks for 2 again.
						pageIndex--;
						statusHandler.sendEmptyMessage(3);// 没有数据
					}
				} catch (Exception e) {
					// A thrown load is handled like an empty one, after sending a statistics
					// report.
					pageIndex--;
					// 上报错误统计
					StatisticsManager.send(new KpiStatisticsTask(getApplicationContext(),2));
					statusHandler.sendEmptyMessage(3);
				}
				break;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		statusHandler = getStatusHandler();
		// Built on the work looper, so loadPage runs on that looper's thread.
		paginationHandler = new PaginationHandler(getWorkLooper());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		pageIndex = 0;// 回到初始值
	}

	protected PaginationHandler getPaginationHandler() {
		return paginationHandler;
	}

	protected int getPageIndex() {
		return pageIndex;
	}

	protected int getPageSize() {
		return pageSize;
	}

	/**
	 * 设置每页数量大小
	 * 
	 * @param pagesize
	 */
	protected int setPageSize(int pagesize) {
		return pageSize = pagesize;
	}

	@Override
	protected boolean shouldAutoLoad() {
		return false;// 分页加载不自动加载
	}

	/**
	 * 加载指对应页上的数据
	 * 
	 * @param pageindex
	 *            页数
	 * @param pagesize
	 *            页大小
	 * @return 是否加载到了数据
	 */
	protected abstract boolean loadPage(int pageindex, int pagesize);
}
