/*
 * Shows the MV category list: categories load on a work looper, and updateViewState then shows the
 * list, a retry panel or a waiting panel on the thread that built the refresh handler.
 * onActivityCreated must run after onViewCreated because it uses the adapter and views built
 * there. It creates the refresh handler before queuing the first load, since the load handler
 * posts its result through it. Both static handlers hold the fragment only weakly and skip
 * messages once isAlive is false. categories, hasData and isEmpty are written by the load handler
 * and read by updateViewState.
 */
package com.zaltatro.android.mv;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.mv.request.MvCategoryLoader;
import com.zaltatro.android.netmusic.discovery.entity.CategoryInfo;
import com.zaltatro.common.utils.LogUtil;

import java.lang.ref.WeakReference;

public class MVCategoryFragment extends DelegateFragment {

	private View loadingView;
	
	private View emptyView;
	
	private Button retryButton;
	
	private ListView listView;
	
	private com.zaltatro.android.mv.adapter.MVCategoryAdapter adapter;
	
	private RefreshHandler uiHandler;
	
	private LoadHandler workHandler;
	
	private CategoryInfo categories;
	
	/**
	 * Set when a finished load brought back no categories; with hasData false this selects the
	 * panel that holds the retry button.
	 */
	private boolean isEmpty = false;
	
	/**
	 * Set when the last load returned at least one category; updateViewState checks it first, so
	 * it wins over isEmpty.
	 */
	private boolean hasData = false;

	private String categoryKey;
	
	private String defaultCategoryName;
	
	private String enterCategoryFromId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defaultCategoryName = getResources().getString(R.string.mv_all);
		// Starts as the localized all label; onActivityCreated replaces it with the category_key
		// argument when arguments are present.
		categoryKey = defaultCategoryName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mv_category_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.mv_category_loading_view);
        emptyView = view.findViewById(R.id.mv_category_empty_view);
		retryButton = (Button) loadingView.findViewById(R.id.retry_holder);
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing both flags makes updateViewState take its last branch, which shows the
				// waiting panel while the queued reload runs.
				hasData = false;
				isEmpty = false;
				updateViewState();
				workHandler.sendEmptyMessage(1);
			}
		});
		
		listView = (ListView) view.findViewById(R.id.mv_category_listview);
		Context context = getContext();
		// A blank footer of this height adds space after the last row; the -1 width is
		// MATCH_PARENT, so it spans the list.
		final int listFrom = context.getResources().getDimensionPixelSize(R.dimen.female_bottom_title_height);
		View listTail = new View(context);
		listTail.setLayoutParams(new AbsListView.LayoutParams(-1, listFrom));
		listView.addFooterView(listTail);
        adapter = new com.zaltatro.android.mv.adapter.MVCategoryAdapter(getActivity());
		adapter.setOnCategoryClickListener(new CategoryInfo.OnCategoryClickListener() {

			@Override
			public void onCategoryClick(CategoryInfo.Category category, int categoryId, String categoryName) {
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			// Read without a fallback, so a bundle lacking this key leaves categoryKey null rather
			// than the default label.
			categoryKey = bundle.getString("category_key");
			enterCategoryFromId = getArguments().getString("enter_category_from_id");
			LogUtil.debug("BLUE","initial category id is "+categoryKey);
		}
		adapter.setSelectedCategory(categoryKey);
		enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(getContext().getString(R.string.mv_category));
        getTitleDelegate().setBackButtonVisible(false);
		// Created before the first load is queued, because LoadHandler posts its result through
		// fragment.uiHandler.
		uiHandler = new RefreshHandler(this);
		Looper looper = getWorkLooper();
		workHandler = new LoadHandler(looper,this);
		updateViewState();
		workHandler.sendEmptyMessage(1);
		
		getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
			
			@Override
			public void onTitleClick(View v) {
				if(listView!=null&&listView.getCount()>0){
					listView.setSelection(0);
				}
			}
		});
	
	}
	
	/**
	 * Picks one of three panels. hasData shows the list with fresh adapter data. isEmpty alone
	 * shows the panel holding the retry button. When neither is set, emptyView shows, which is the
	 * state used while a load is running.
	 */
	private void updateViewState(){
		if(hasData){
			adapter.setData(categories);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else if(isEmpty){
			emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
	}
	

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		// Rebinds the visible rows so they redraw with the new skin colors.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs on the looper of the thread that creates it, here the one running onActivityCreated;
	 * message 1 refreshes the panels.
	 */
	private static class RefreshHandler extends Handler{

		private final WeakReference<MVCategoryFragment> fragmentRef;

		public RefreshHandler(MVCategoryFragment fragment) {
			super();
			fragmentRef = new WeakReference<MVCategoryFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final MVCategoryFragment fragment = fragmentRef.get();
			if(fragment!=null&&fragment.isAlive()){
				switch(msg.what){
				case 1:
					fragment.updateViewState();
					break;
				}
			}
		}
	}
	
	/**
	 * Message 1 loads categories on the work looper, sets the flags and hands off to the refresh
	 * handler; the weak reference lets the fragment be collected while messages wait.
	 */
	private static class LoadHandler extends Handler{

		private final WeakReference<MVCategoryFragment> fragmentRef;

		public LoadHandler(Looper looper,MVCategoryFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<MVCategoryFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final MVCategoryFragment fragment = fragmentRef.get();
			if(fragment!=null&&fragment.isAlive()){
				// Waits for the fragment's first start before any loading.
				fragment.waitForFragmentFirstStart();
				switch(msg.what){
				case 1:
					MvCategoryLoader specialProtocol = new MvCategoryLoader(fragment.getActivity());
					fragment.categories = specialProtocol.loadCategories();
					// A null result, a null list and an empty list all count as empty; a list of 3
					// categories sets hasData and clears isEmpty.
					if (fragment.categories == null
							|| fragment.categories.categoryList == null
							|| fragment.categories.categoryList.size() == 0) {
						fragment.isEmpty = true;
						fragment.hasData = false;
					} else {
						fragment.isEmpty = false;
						fragment.hasData = true;
					}
					fragment.uiHandler.sendEmptyMessage(1);
					break;
				}
			}
		}
	}
}
