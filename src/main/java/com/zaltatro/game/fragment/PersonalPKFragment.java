/*
 * Shows a head-to-head score comparison between the current user and one opponent, above a ranking
 * list. fetchData runs the PK ranking request and returns the ranking rows. When both users' info
 * came back, it also sends that info in a message Bundle. onHandleMessage fills both header views
 * and sets the win, tie or lose images, then posts work that onWorkerMessage turns into a blurred
 * Drawable. That Drawable returns as MSG_UPDATE_BACKGROUND and is set on the header background.
 * The header view fields stay null until onListViewReady inflates the header.
 */
package com.zaltatro.game.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.RankingListAdapter;
import com.zaltatro.game.base.BaseTitleListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.UserRankingInfo;
import com.zaltatro.game.request.PkRankingApi;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.DrawableStyles;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.game.widgets.PrivateUserHeader;

import java.util.ArrayList;

/**
 * PK一下界面
 *
 */
public class PersonalPKFragment extends BaseTitleListFragment<UserRankingInfo> {

	/**
	 * Has the same value as MSG_UPDATE_PK_INFO, so the case testing this constant in
	 * onHandleMessage is the one that handles the info message from fetchData. The same code is
	 * then posted for the worker to build the background.
	 */
	private static final int MSG_FETCH_PK_FINISH = 4368;

	private static final int MSG_UPDATE_PK_INFO = 4368;

	/**
	 * Carries the blurred Drawable in obj from onWorkerMessage back to onHandleMessage.
	 */
	private static final int MSG_UPDATE_BACKGROUND = 4369;


	/**
	 * Assigned in onListViewReady from the inflated list header; null before that.
	 */
	private PrivateUserHeader hisHeader, myHeader;

	private ImageView backgroundIV, vsIV;

	/**
	 * Read in onReadArguments from key_his_kugou_id, the key launchPK writes; stays 0 when no
	 * arguments are given, since getInt defaults to 0.
	 */
	private int hisKugouId;// 对手的酷狗ID

	@Override
	protected void configureTitleBar() {
		setTitle("PK一下");
	}

	@Override
	protected void onReadArguments(Bundle arguments) {
		super.onReadArguments(arguments);
		if (arguments != null) {
			hisKugouId = arguments.getInt("key_his_kugou_id");
		}
	}

	@Override
	protected void onTitleBarInit() {
		super.onTitleBarInit();
	}

	@Override
	protected ListAdapterBase<UserRankingInfo> createAdapter() {
		return new RankingListAdapter(getActivity(), listView,
				79);
	}
  
	@Override
	protected ArrayList<UserRankingInfo> fetchData() {
		PkRankingApi task = new PkRankingApi();

		PkRankingApi.PkRankingResult request = task.fetchPkRanking(hisKugouId);

		// A null or not-ok response returns null and sends no header message.
		if (request == null || !request.isOk()) return null;
		// The message is sent only when both infos exist, so the handler can find both entries in
		// the Bundle.
		if (request.getMyInfo() != null && request.getHeInfo() != null) {
			Message msg = this.obtainMessage();
			msg.what = MSG_UPDATE_PK_INFO;
			Bundle bundle = new Bundle();
			// The keys hisInfo and myInfo must match the ones onHandleMessage reads back.
			bundle.putParcelable("hisInfo", request.getHeInfo());
			bundle.putParcelable("myInfo", request.getMyInfo());
			msg.setData(bundle);
			this.sendMessage(msg);
		}
		pageSize = 51;
		return request.getRankingList();
	}

	@Override
	public void onWorkerMessage(Message msg) {
		super.onWorkerMessage(msg);
		switch (msg.what) {
		case MSG_FETCH_PK_FINISH:
			// The blurred image is built here, away from the UI handler, and handed back through
			// obj.
			Drawable drawable = DrawableStyles.createBlurredBackground();
			Message message = obtainMessage();
			message.what = MSG_UPDATE_BACKGROUND;
			message.obj = drawable;
			sendMessage(message);
			break;
		}
	}

	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		// Reached by MSG_UPDATE_PK_INFO because the two constants are equal.
		case MSG_FETCH_PK_FINISH:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				UserRankingInfo myInfo = bundle.getParcelable("myInfo");
				UserRankingInfo hisInfo = bundle.getParcelable("hisInfo");
				// Each header is filled only when both its view and its info exist; the score
				// becomes text through string concatenation.
				if(hisHeader != null && hisInfo != null) {
					hisHeader.getNameTV().setText(hisInfo.getNikeName());
					hisHeader.getPointsTV().setText( hisInfo.getScore() + "");
					hisHeader.getmHeaderIV().setImageUrl(hisInfo.getAvator(),KGCommonApplication.getImageLoader());
				}
				if(myHeader != null && myInfo != null) {
					myHeader.getNameTV().setText(myInfo.getNikeName());
					myHeader.getPointsTV().setText( myInfo.getScore() + "");
					myHeader.getmHeaderIV().setImageUrl(myInfo.getAvator(),KGCommonApplication.getImageLoader());
				}
				// 在工作线程生成背景图
				postEmptyMessage(MSG_FETCH_PK_FINISH);

				// Starting badge state: own badge shown, opponent's hidden. The branches below
				// change only the own badge and the vs image.
				myHeader.getPkWinIV().setVisibility(View.VISIBLE);
				hisHeader.getPkWinIV().setVisibility(View.GONE);
				// Example: a score of 120 against 100 shows the win image with the normal vs
				// image. 100 against 100 hides the own badge and shows the same-score image in the
				// vs slot. 80 against 100 shows the fail image.
				if (myInfo.getScore() > hisInfo.getScore()) {
	
					myHeader.getPkWinIV().setVisibility(View.VISIBLE);
					myHeader.getPkWinIV().setImageResource(
							R.drawable.game_img_pk_head_win);
	
					vsIV.setImageResource(R.drawable.game_img_vs);
				} else if (myInfo.getScore() == hisInfo.getScore()) {
	
					myHeader.getPkWinIV().setVisibility(View.INVISIBLE);
					myHeader.getPkWinIV().setImageResource(
							R.drawable.game_img_pk_head_same);
	
					vsIV.setImageResource(R.drawable.game_img_pk_head_same);
				} else {
	
					myHeader.getPkWinIV().setVisibility(View.VISIBLE);
					myHeader.getPkWinIV().setImageResource(
							R.drawable.game_img_pk_head_fail);
	
					vsIV.setImageResource(R.drawable.game_img_vs);
				}
			}
			break;
		case MSG_UPDATE_BACKGROUND:
			Drawable drawable = (Drawable) msg.obj;
			setBackground(drawable);
			break;
		}
	}
	
	@Override
	protected void onListViewReady(ListView listView) {
		super.onListViewReady(listView);
		// Inflated with no parent; it is attached only by addHeaderView at the end of this method.
		View headView = LayoutInflater.from(this.getActivity()).inflate(R.layout.game_view_pk_header, null);
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// These lookups set the fields that onHandleMessage and setBackground use later.
		myHeader = (PrivateUserHeader) headView.findViewById(R.id.header_my);
		hisHeader = (PrivateUserHeader) headView.findViewById(R.id.header_his);
		backgroundIV = (ImageView) headView.findViewById(R.id.iv_background);
		vsIV = (ImageView) headView.findViewById(R.id.iv_vs);
		// The task link opens ScoreTaskFragment with an empty Bundle and sends a statistics event.
		headView.findViewById(R.id.tv_task).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentLauncher.startFragment(ScoreTaskFragment.class,new Bundle());
				GcStatisManager.sendStatistics(79,0,77,"0","0","0","0",0);
			}
		});
		listView.addHeaderView(headView);
	}
	
	@Override
	protected View createFooterView() {
		// No footer view is supplied here.
		return null;
	}
	
	/**
	 * 设置背景
	 */
	private void setBackground(Drawable drawable) {
		if(backgroundIV != null) {
			backgroundIV.setImageDrawable(drawable);
		}
	}
	
	@Override
	protected void updateFooterState(int state) {
		// State 1 shows the loading text with the spinner, 2 shows the load-more text without it,
		// and 3 shows the top-50 notice. Any other state, or a missing footer or child view,
		// leaves the footer unchanged.
		if(footerView != null) {
			TextView tipsTV = (TextView)footerView.findViewById(R.id.tv_loading_tips);
			CommonLoadingView loadingView = (CommonLoadingView) footerView.findViewById(R.id.custom_loading_view);
			if(tipsTV != null && loadingView != null) {
				if(state == 1) {
					tipsTV.setText("正在加载...");
					loadingView.setVisibility(android.view.View.VISIBLE);
				}else if(state == 2) {
					tipsTV.setText("加载更多");
					loadingView.setVisibility(android.view.View.GONE);
				}else if(state == 3) {
					tipsTV.setText("榜单只显示前50名");
					loadingView.setVisibility(android.view.View.GONE);
				}
			}
		}
	}
	@Override
	protected void logResume() {
		super.logResume();
		// Sends a page-view statistic with code 79 on every resume.
		GcStatisManager.sendPVstatics(79);
	}

	/**
	 * 启动PK界面
	 */
	public static void launchPK(int hisKougouId) {
		// Writes the opponent id under the key onReadArguments reads.
		Bundle bundle = new Bundle();
		bundle.putInt("key_his_kugou_id", hisKougouId);
		FragmentLauncher.startFragment(PersonalPKFragment.class, bundle);
	}
}
