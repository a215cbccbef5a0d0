/*
 * Adds paged loading on top of the request fragment. A handler on the work looper treats message 1
 * as "load the next page": it advances the page counter, calls the subclass's loadPage, waits for
 * the fragment's first start, then posts 2 (success) or 3 (failure) to the main handler. When a
 * page yields nothing or throws, the counter is rolled back so the next request retries the same
 * page. Both handlers are set in onActivityCreated, so getPaginationHandler returns null before
 * then.
 */
package com.zaltatro.android.netmusic.bills;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.statistics.StatisticsManager;
import com.zaltatro.framework.statistics.kpi.NetErrorTask;

public abstract class AbstractNetPaginationRequestFragment extends AbstractNetRequestFragment
{
	private PaginationHandler   paginationHandler;
	private int                 currentPage = 0;
	private int                 pageSize    = 20;
	private Handler				uiHandler;

	public class PaginationHandler extends Handler
	{

		public PaginationHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
				case 1:
					try
					{
						// Incremented before the load, so from 0 the first message loads page 1,
						// as loadPage(1, 20) with the default size.
						currentPage ++;
						boolean isloadedData = loadPage(currentPage, pageSize);
						waitForFragmentFirstStart();
						if(isloadedData)
						{
							uiHandler.sendEmptyMessage(2);
						}
						else
						{
							// nothing loaded: stay on the previous page
							currentPage --;
							uiHandler.sendEmptyMessage(3);
						}
					}
					catch (Exception e1) {
						// An exception from loadPage also undoes the increment, records a network
						// error through StatisticsManager and reports failure as message 3.
						currentPage --;
						StatisticsManager.send(new NetErrorTask(getApplicationContext(), 2));
						uiHandler.sendEmptyMessage(3);
					}
					break;
			}
		}
	}


	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // This is the base class's mainHandler, so messages 2 and 3 reach onLoadSuccess and
		 // onLoadFailed.
		 uiHandler = getMainHandler();
		 paginationHandler = new PaginationHandler(getWorkLooper());
	 }

	
	 @Override
	 public void onDestroyView(){
	     super.onDestroyView();
		 // Resets paging so a recreated view starts again from page 1.
		 currentPage = 0;
	 }
	

	protected PaginationHandler getPaginationHandler(){
		return paginationHandler;
	}

	
	protected int getCurrentPage(){
		return currentPage;
	}

	
	protected int getPageSize(){
		return pageSize;
	}

	
	/**
	 * No range check: zero or negative sizes go straight to loadPage.
	 */
	protected int setPageSize(int pagesize){
		this.pageSize = pagesize;
		return this.pageSize;
		
	}


	
	/**
	 * Paged subclasses load through loadPage, so with caching off, message 1 sent to the base
	 * request handler ends in message 3.
	 */
	@Override
	protected boolean loadNetData(){
		return false;
	}


	
	/**
	 * Runs on the work looper; return false when the page produced nothing, so the page counter
	 * stays where it was.
	 */
	protected abstract boolean loadPage(int currentPage, int pageSize);
}
