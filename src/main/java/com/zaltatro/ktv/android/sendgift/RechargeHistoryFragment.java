/*
 * Shows a paged list of the user's recharge records with pull-to-refresh and load-more. The
 * presenter reports to messageHandler: what 1 carries a RechargeRecordPage that is appended to the
 * adapter, and what 2 carries an error text shown in the empty view. The initial load, the
 * empty-view click, pull-down and pull-up all share pageIndex. Each request pre-increments it, and
 * restarts reset it to 0 first so they ask for page 1. An empty result turns the empty view's
 * button into a recharge shortcut, and the title's right text opens a contact dialog.
 */
package com.zaltatro.ktv.android.sendgift;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DrawableUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.sendgift.adapter.RechargeHistoryAdapter;
import com.zaltatro.ktv.android.sendgift.presenter.RechargeRecordPresenter;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class RechargeHistoryFragment extends KtvBaseTitleFragment
		implements View.OnClickListener {

	private KtvPullToRefreshListView listView;
	private RechargeRecordPresenter recordRequester;
	private RechargeHistoryAdapter recordAdapter;
	private KtvEmptyView emptyView;
	/**
	 * Number of the last requested page, 0 before any request; requested pages start at 1.
	 */
	private int pageIndex = 0;
	/**
	 * Sent with each request and compared with the size of the returned list to decide whether
	 * load-more stays enabled.
	 */
	private int pageSize = 10;

	public RechargeHistoryFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.ktv_recharge_history_fragment, container, false);
		return mainView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	private void initViews(View view) {
		initTitleBar();
		getTitleBar().setBackVisible(true);
		getTitleBar().setMoreVisible(false);
		getTitleBar().applyDefaultStyle();
		getTitleBar().setRightText("联系客服");

		listView = (KtvPullToRefreshListView) view.findViewById(R.id.list_view);
		// The presenter gets messageHandler, so its results come back as the messages handled at
		// the end of this class.
		recordRequester = new RechargeRecordPresenter(messageHandler, activity);
		recordAdapter = new RechargeHistoryAdapter(getActivity());

        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		
		// Clicks on the right title text reach onClick, which filters by view id.
		getTitleBar().getRightTextView().setOnClickListener(this);
		
		// Hides the list and shows the loading state until the first result or error arrives.
		showLoading();
		
		listView.setAdapter(recordAdapter);
		listView.setLoadMoreEnable(true);
		listView.setOnRefreshListener(refreshListener);
		getTitleBar().setTitle("充值记录");
		// First request: pageIndex goes from 0 to 1, so the handler treats the result as a fresh
		// load.
		recordRequester.loadRecords(++pageIndex, pageSize);
		
		emptyView.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// Retry from the empty or error view restarts at page 1, which clears the old rows
				// when the result arrives.
				pageIndex = 0;
				recordRequester.loadRecords(++pageIndex, pageSize);
			}
		});
	}
	
	public AbsListView getListView(){
		return listView.getRefreshableView();
	}

	private void showLoading(){
		emptyView.hideAllView(); 
		emptyView.showLoading();
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the list, then falls back to the empty state when the adapter has no items, which
	 * hides the list again.
	 */
	private void showRecordList(){
        emptyView.hideAllView(); 
        listView.setVisibility(View.VISIBLE);
		if(recordAdapter.isEmpty()){
			showEmptyState();
		}
	}
	
	/**
	 * Builds a ColorStateList where pressed, focused or selected use pressedColor and any other
	 * state uses normalColor; the empty state set must stay last because Android picks the first
	 * matching set and an empty set matches every state.
	 */
	private ColorStateList createTextColors(int pressedColor, int normalColor) {
		int[] colorArray = new int[4];
		colorArray[0] = pressedColor;
		colorArray[1] = pressedColor;
		colorArray[2] = pressedColor;
		colorArray[3] = normalColor;
		int[][] stateArray = new int[4][1];
		stateArray[0] = new int[] { android.R.attr.state_pressed };
		stateArray[1] = new int[] { android.R.attr.state_focused };
		stateArray[2] = new int[] { android.R.attr.state_selected };
		stateArray[3] = new int[] {};
		ColorStateList colorStateList = new ColorStateList(stateArray, colorArray);
		return colorStateList;
	}
	
	/**
	 * Turns the empty view's button into a recharge shortcut. The first drawable has a transparent
	 * fill and a 2-pixel stroke in the skin button color, and the second is filled with that
	 * color. The text is white when pressed, focused or selected and the skin text color
	 * otherwise.
	 */
	private void showEmptyState() {
		SkinManager manager = SkinManager.getInstance();
        String textContent = "马上充值";
        int textSizeDp = 16;

        int emptyHeight = 40;
        int colorNormal1 = manager.getColor(SkinColor.textColor);
        
        int colorNormal = manager.getColor(SkinColor.btnColor);
        emptyView.setEmptyMessage(getString(R.string.ktv_recharge_record_empty_message));
        Button rechargeButton = emptyView.getEmptyButton();
        rechargeButton.setVisibility(View.VISIBLE);
        // This resource background is replaced further down by the drawable from
        // DrawableUtil.getPressedDrawable.
        rechargeButton.setBackgroundResource(R.drawable.ktv_recharge_record_btn);

        GradientDrawable gradientDrawableNormal = new GradientDrawable();
        gradientDrawableNormal.setCornerRadius(8);
        gradientDrawableNormal.setColor(Color.TRANSPARENT);
        gradientDrawableNormal.setStroke(2, colorNormal);

        GradientDrawable gradientDrawablePress = new GradientDrawable();
        gradientDrawablePress.setCornerRadius(8);
        gradientDrawablePress.setColor(colorNormal);

        Drawable bgNormal = DrawableUtil.getPressedDrawable(gradientDrawableNormal, gradientDrawablePress);
        ColorStateList colorStateList = createTextColors(Color.WHITE, colorNormal1);

        rechargeButton.setText(textContent);
        // TextView.setTextSize with a plain number uses scaled pixels, so 16 here is 16sp.
        rechargeButton.setTextSize(textSizeDp);
        // Width 185 and height 40 go through NetworkUtils.dipToPx with the activity before being
        // set.
        rechargeButton.setWidth(NetworkUtils.dipToPx(activity, 185));
        rechargeButton.setHeight(NetworkUtils.dipToPx(activity, emptyHeight));
        rechargeButton.setGravity(Gravity.CENTER);
        rechargeButton.setTextColor(colorStateList);
        rechargeButton.setBackgroundDrawable(bgNormal);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
            	KtvStatistics.onEvent(activity, "ktv_click_recharge_water_gorecharge");
            	RechargeUtil.gotoRecharge(getActivity(), "5", 1);
            }
        });
		
		// Shown only after the button is fully set up; hiding the list leaves the empty view as
		// the only visible content.
		emptyView.showEmpty();
        listView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the title's right text is handled; other views that use this listener are ignored.
		if (v.getId() == R.id.ktv_common_title_right_text) {
			KtvStatistics.onEvent(activity, "ktv_click_recharge_water_contact");
			showContactDialog();
		}
	}

	/**
	 * Inflates the dialog body without a parent and tints each non-null compound drawable of the
	 * customer text with the common skin color filter. The inflated layout is then handed to a
	 * KtvBaseDialog subclass as its content view.
	 */
	private void showContactDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.ktv_recharge_history_dialog, null);
		TextView title = (TextView) layout.findViewById(R.id.recharge_record_customer_text);
		// getCompoundDrawables returns the left, top, right and bottom slots, and any slot may be
		// null, hence the inner check.
		Drawable[] drawables = title.getCompoundDrawables();
		if (drawables != null) {
			for (Drawable drawable : drawables) {
				if (drawable != null) {
					ColorFilter colorFilter = SkinResources.getCommonColorFilter();
					drawable.setColorFilter(colorFilter);
				}
			}
		}

		KtvBaseDialog dialog = new KtvBaseDialog(getActivity()) {
			@Override
			protected View createContentView(LayoutInflater inflater) {
				return layout;
			}
		};
		dialog.setButtonText("我知道了");
		dialog.setButtonMode(1);
		dialog.setTitleVisible(false);
		dialog.show();
	}

	/**
	 * Pull-down restarts at page 1 so the handler clears the adapter; pull-up asks for the next
	 * page, e.g. pageIndex 2 becomes 3. The counter advances when the request is made, not when
	 * its result arrives.
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageIndex = 0;
			recordRequester.loadRecords(++pageIndex, pageSize);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			recordRequester.loadRecords(++pageIndex, pageSize);
		}
	};

	private Handler messageHandler = new Handler() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // a page of records loaded
				RechargeRecordPage resultPage = (RechargeRecordPage) msg.obj;
				// pageIndex 1 marks a fresh load, so earlier rows are dropped before the new page
				// is added.
				if(pageIndex == 1){
					recordAdapter.clearItems();
				}
				// Stops the pull indicator whether a pull-down or a pull-up started the request.
				listView.onRefreshComplete();
				// A null list is logged as a count of 0.
				LogUtil.log("RechargeHistoryFragment pageIndex " + pageIndex + " pageCount " + (resultPage.getList() == null ? 0 : resultPage.getList().size()));
				recordAdapter.addItems(resultPage.getList());
				showRecordList();
				// A full page, e.g. 10 rows for pageSize 10, passes false to loadFinish so more
				// pages can be requested; a shorter or null list passes true.
				if (resultPage.getList() != null && resultPage.getList().size() == pageSize) {
					listView.loadFinish(false);
					LogUtil.log("RechargeHistoryFragment继续加载");
				} else {
					listView.loadFinish(true);
					LogUtil.log("RechargeHistoryFragment停止加载");
				}
				break;
			// On error the list is hidden and the empty view shows the text from msg.obj; clicking
			// the empty view then retries from page 1.
			case 2: // loading failed, obj is the error message
				listView.onRefreshComplete();
				emptyView.hideAllView();
				emptyView.setErrorMessage((String)msg.obj);
				emptyView.showError();
                listView.setVisibility(View.GONE);
				break;
			}
		}
	};
}
