/*
 * Shared base for the MV list tabs. It inflates a pull-to-refresh list whose empty view holds a
 * loading spinner, a tip area, a retry button and a login button. Pull-down, pull-up and taps are
 * routed to the DataLoadListener that a subclass returns from createDataLogic. Subclasses update
 * page, hasMore and the tip fields from their results, then call showTip, showLoading or
 * hideLoading. onCreateView must run before initViews, which inflates the empty view with the
 * inflater saved there.
 */
package com.zaltatro.fanxing.mv;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.livehall.logic.DataLoadListener;
import com.zaltatro.fanxing.util.NetworkUtil;

public abstract class FxMvListBaseFragment extends BaseFragment {
	protected PullToRefreshListView listView;
	private View refreshView;
	protected TextView clickRefreshBtn;
	private View refreshTextLayout;
	private TextView refreshText;
	private ImageViewCompat refreshImg;
	private View loadingView;
	private DataLoadListener dataLogic;
	private View footerView;
	private LayoutInflater inflater;
	/**
	 * Gates pull-up loading: while false, pulling up only shows a toast and stops the refresh
	 * animation instead of calling loadMore.
	 */
	boolean hasMore=true;
	/**
	 * Next page to request; subclasses reset it to 1 on refresh and advance it after each full
	 * page.
	 */
	int page=1;
	/**
	 * Image and text that showTip puts into the empty view; callers assign them before calling
	 * showTip.
	 */
	Drawable tipDrawable;
	String tipText="";
	String retryText="";
	private TextView refreshText2;
	private SkinInverseBtn loginButton;
	/**
	 * When false, showTip also shows the login button.
	 */
	boolean loginHidden=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fx_mv_index_recomnd, container, false);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.fx_livehall_listview);
		this.inflater=inflater;
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view);
	}
	
	/**
	 * Does nothing until initViews has created dataLogic.
	 */
	protected void refreshData(){
		if(dataLogic!=null){
			dataLogic.refresh();
		}
	}

	public void initViews(View root) {
		dataLogic = createDataLogic();
		listView.setOnRefreshListener(refreshListener);
		// 、刷新view

		refreshView = inflater.inflate(R.layout.fx_livehall_refresh_layout,null);
		clickRefreshBtn = (TextView) refreshView
				.findViewById(R.id.fx_click_refresh_btn);
		refreshTextLayout = refreshView
				.findViewById(R.id.fx_livehall_refresh_text);
		refreshTextLayout.setVisibility(View.GONE);
		refreshText = (TextView) refreshTextLayout
				.findViewById(R.id.fx_common_refresh_text);
		refreshImg = (ImageViewCompat) refreshTextLayout
				.findViewById(R.id.fx_common_refresh_img);
		loadingView = refreshView.findViewById(R.id.fx_livehall_loading_view);
		
		refreshText2 = (TextView) refreshTextLayout.findViewById(R.id.fx_common_refresh_text2);
		loginButton = (SkinInverseBtn) refreshTextLayout.findViewById(R.id.login_bt);
		loginButton.setVisibility(View.GONE);
		loginButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, KgUserLoginAndRegActivity.class));
			}
		});
		
		
		// The list shows refreshView whenever its adapter has no rows, so the loading, error and
		// no-data states all appear in place of the list.
		listView.setEmptyView(refreshView);
		listView.setOnLastItemVisibleListener(lastItemListener);
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Once showError has made the retry button visible, taps elsewhere on the empty
				// view are ignored and only the button itself reloads.
				if (clickRefreshBtn.getVisibility() != View.VISIBLE) {
					refreshData();
				}
			}
		});

		clickRefreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshData();

			}
		});

	
	}


	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
			// With no network the pull is ended at once, so the spinner does not wait for a reply
			// that never comes.
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				listView.onRefreshComplete();
				return;
			}
			refreshData();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
			// The subclass listeners ignore this argument and read the page field themselves.
			if (hasMore)
				dataLogic.loadMore(page);
			else {
				Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT)
						.show();
				// Ends the pull-up animation here, since no request will call back to end it.
				listView.onRefreshComplete();
			}

		}

	};

	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			listView.footerRefreshView();

		}
	};

	public void hideFooter() {
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}
	}

	// 刷新

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		refreshTextLayout.setVisibility(View.GONE);

	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
		refreshTextLayout.setVisibility(View.GONE);
	}
	
	public void playMv(long mvId){
		Intent intent = new Intent();
		intent.putExtra("mv_id", mvId);
		intent.setClass(getActivity(), FxMvPlayActivity.class);
		
		startActivity(intent);
		
	}
	
	/**
	 * Reads tipDrawable and tipText as they stand, so callers set them first; it also hides any
	 * footer, the loading view and the second text line.
	 */
	protected void showTip(){
		hideFooter();
		loadingView.setVisibility(View.GONE);
		refreshTextLayout.setVisibility(View.VISIBLE);
		refreshImg.setImageDrawable(tipDrawable);
		refreshText.setText(tipText);
		refreshText2.setVisibility(View.GONE);
		if(!loginHidden){
			loginButton.setVisibility(View.VISIBLE);
		}else{
			loginButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Called once from initViews; the returned listener receives every refresh and load-more
	 * request from this class.
	 */
	public abstract DataLoadListener createDataLogic();

}
