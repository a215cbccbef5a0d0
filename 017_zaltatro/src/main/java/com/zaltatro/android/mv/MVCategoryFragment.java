/*
 * Shows the MV category list in one of three states (loading, error with a retry button, or the
 * list) and loads the categories through a Handler bound to the looper from getWorkLooper.
 * DataLoadHandler fetches with MVCategoryProtocol, stores the result and two flags in the
 * fragment, then posts message 1 to ViewStateHandler, whose updateViewState picks the visible view
 * from those flags. Both handlers hold the fragment only through a weak reference and drop
 * messages once it is gone or not alive. onViewCreated must run before onActivityCreated, because
 * the latter uses the adapter and views the former creates.
 */
package com.zaltatro.android.mv;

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

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.module.deletate.TitleDelegate;
import com.zaltatro.android.mv.adapter.MVCategoryAdapter;
import com.zaltatro.android.mv.protocol.MVCategoryProtocol;
import com.zaltatro.android.mv.MVCategoryData;
import com.zaltatro.common.utils.LogUtil;

import java.lang.ref.WeakReference;

public class MVCategoryFragment extends DelegateFragment{

	/**
	 * Built with the no-argument constructor in onActivityCreated, so it runs on that thread's
	 * looper and updateViewState touches the views there; message 1 is the only one acted on.
	 */
	private static class ViewStateHandler extends Handler {

		private final WeakReference<MVCategoryFragment> fragmentRef ;

		public ViewStateHandler(MVCategoryFragment fragment) {
			fragmentRef = new WeakReference<MVCategoryFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MVCategoryFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				return;
			}
			switch (msg.what) {
				case 1:
					fragment.updateViewState();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Handles message 1 on the supplied looper. It writes categories, isEmpty and hasCategories
	 * before posting message 1 to uiHandler, so the UI reads the new values. A null result, null
	 * groups or zero groups all count as empty: a fetch returning 0 groups sets isEmpty true, and
	 * the error view is shown.
	 */
	private static class DataLoadHandler extends
			Handler {

		private final WeakReference<MVCategoryFragment> fragmentRef ;

		public DataLoadHandler(Looper looper, MVCategoryFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<MVCategoryFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MVCategoryFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAlive()) {
				return;
			}
			fragment.waitForFragmentFirstStart();
			switch (msg.what) {
				case 1:
					MVCategoryProtocol protocol = new MVCategoryProtocol(fragment.getActivity());
					fragment.categories = protocol.fetchCategories();
					if(fragment.categories == null || fragment.categories.groups == null || fragment.categories.groups.size()==0){
						fragment.isEmpty = true;
						fragment.hasCategories = false;
					}else{
						fragment.isEmpty = false;
						fragment.hasCategories = true;
					}
					fragment.uiHandler.sendEmptyMessage(1);
					break;
				default:
					break;
			}
		}
	}


	private DataLoadHandler workHandler;
	private ViewStateHandler uiHandler;
	
	private Button retryButton;

	private View errorView;
	private View loadingView;
	private ListView listView;
	private MVCategoryAdapter adapter;
	/**
	 * Holds the last fetch result; it is passed to the adapter only when hasCategories is true.
	 */
	private MVCategoryData categories;
	/**
	 * Together with hasCategories this sets the view state: hasCategories takes priority, isEmpty
	 * alone shows the error view, and both false means loading.
	 */
	private boolean isEmpty = false;
	private boolean hasCategories = false;
	private String defaultCategoryName;
	private String categoryId;
	private String enterCategoryFromId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// categoryId starts as the default name and is replaced in onActivityCreated when
		// arguments exist; a bundle without "category_key" sets it to null.
		defaultCategoryName = getResources().getString(R.string.mv_category_default_name);
		categoryId = defaultCategoryName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_mv_category_fragment, container,
				false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		errorView = view.findViewById(R.id.error_view);
		loadingView = view.findViewById(R.id.loading_layout);
        retryButton = (Button) errorView.findViewById(R.id.mv_error_refresh_button);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both flags makes updateViewState show the loading view before the new
				// fetch request is queued.
				hasCategories = false;
				isEmpty = false;
				updateViewState();
				workHandler.sendEmptyMessage(1);
			}
		});
		listView = (ListView) view.findViewById(R.id.lv_mv_category);
		int p_height = getContext().getResources().getDimensionPixelSize(R.dimen.playing_module_list_view_padding_bottom);
		View footerView = new View(getContext());
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, p_height));
		// Added here, before updateViewState first calls setAdapter, because older ListView
		// versions accept footers only before an adapter is set.
		listView.addFooterView(footerView);  //列表留出播放条的空位
		adapter = new MVCategoryAdapter(getActivity());
		adapter.setOnCategoryClickListener(new MVCategoryData.OnCategoryClickListener() {
			@Override
			public void onCategoryClick(MVCategoryData.MVNamedItem category, int index, String parentName) {
				// 分类点击不做处理
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			categoryId = bundle.getString("category_key");
			enterCategoryFromId = getArguments().getString("enter_category_from_id");
			LogUtil.debug("BLUE", "initial category id is "+categoryId);
		}
		adapter.setCategoryKey(categoryId);
		enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(getContext().getString(R.string.mv));
        getTitleDelegate().setBackButtonVisible(false);
        uiHandler = new ViewStateHandler(this);
        final Looper looper = getWorkLooper();
        workHandler =new DataLoadHandler(looper,this);
        // Both flags are still false, so this shows the loading view; the first fetch is queued
        // right after.
        updateViewState();
        workHandler.sendEmptyMessage(1);
        
        getTitleDelegate().setOnTitleClickListener(new TitleDelegate.OnTitleClickListener() {
          public void onTitleClick(View paramView) {
            if ((listView != null) && (listView.getCount() > 0)) {
              listView.setSelection(0);
            }
          }
        });
        
	}
	/**
	 * Each branch leaves exactly one of the list, loading and error views visible. A successful
	 * load sets the data and the adapter again every time it arrives.
	 */
	private void updateViewState() {
		if (this.hasCategories) {
			this.adapter.setData(this.categories);
			this.listView.setAdapter(this.adapter);
			this.adapter.notifyDataSetChanged();
			this.loadingView.setVisibility(View.GONE);
			this.errorView.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
		} else if (this.isEmpty) {
			this.loadingView.setVisibility(View.GONE);
			this.errorView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
		} else {
			this.loadingView.setVisibility(View.VISIBLE);
			this.errorView.setVisibility(View.GONE);
			this.listView.setVisibility(View.GONE);
		}
	}
	
	protected void onSkinColorChanged()
	{
		super.onSkinColorChanged();
		// Redraws the rows so they pick up the new skin colors; the adapter exists from
		// onViewCreated on.
		adapter.notifyDataSetChanged();
	}
}
