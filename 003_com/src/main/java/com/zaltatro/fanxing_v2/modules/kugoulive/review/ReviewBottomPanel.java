/*
 * Fills the header of a replay page's bottom list with a concert's start time, VIP rule, summary
 * and cover. setView must run before bind, because initListView, called from setView, inflates the
 * header and looks up the four views that bind writes to.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.review;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.ResourceIds;
import com.zaltatro.fanxing_v2.protocol.kugoulive.entity.KugouLiveConcert;
import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.util.ImageLoadController;
import com.zaltatro.fanxing.util.ImageUrlUtil;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.fanxing_v2.common.base.BasePresenter;
import com.zaltatro.fanxing_v2.common.base.FxBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import com.zaltatro.fanxing.R;

public class ReviewBottomPanel extends BasePresenter {

	private PullToRefreshListView listView;
	private View headerView = null;

	private TextView liveTimeText;
	private TextView vipText;
	private TextView detailText;
	private NetworkImageView coverImage;

	public ReviewBottomPanel(FxBaseActivity activity) {
		super(activity);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void setView(View view) {
		super.setView(view);
		initListView();
	}

	/**
	 * 初始化列表和头部视图
	 */
	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.bottom_listview);
		headerView = LayoutInflater.from(activity).inflate(R.layout.fx_kugoulive_review_bottom_head, null);
		listView.getRefreshableView().addHeaderView(headerView);
		// The list holds only the header; no adapter rows are set.
		listView.setAdapter(null);
		listView.setMode(PullToRefreshBase.Mode.a);
		liveTimeText = (TextView) headerView.findViewById(R.id.liveTimeTV);
		vipText = (TextView) headerView.findViewById(R.id.vipTV);
		detailText = (TextView) headerView.findViewById(R.id.detialTV);
		coverImage = (NetworkImageView) headerView.findViewById(R.id.iconNIV);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
		// Keeps the cover at a 16:9 ratio of the screen width; on a 1080-pixel-wide screen the
		// height is 1080 * 9 / 16 = 607 after integer division.
		lp.height = DensityUtil.getScreenWidth((Context) getActivity()) * 9 / 16;
		coverImage.setLayoutParams(lp);
	}

	/**
	 * 刷新页面bottomPanel
	 */
	public void bind(KugouLiveConcert concert) {
		// A null concert leaves the header showing whatever it held before.
		if (concert != null) {
			// startTime is read as epoch milliseconds and shown in the default time zone as
			// year-month-day hour:minute.
			liveTimeText.setText("直播时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(concert.startTime)));
			// Only vipSwitch 1 shows the VIP-free label; every other value shows the plain free
			// label.
			vipText.setText("限制：" + (concert.vipSwitch == 1 ? "星乐VIP免费" : "免费"));
			// The summary gets six leading spaces as an indent; a null or empty summary leaves
			// just the spaces.
			detailText.setText("      " + (TextUtils.isEmpty(concert.summaryContent) ? "" : concert.summaryContent));
			coverImage.setImageUrl(ImageUrlUtil.getImageUrl(concert.coverImg), ImageLoadController.getInstance());
		}

	}
}
