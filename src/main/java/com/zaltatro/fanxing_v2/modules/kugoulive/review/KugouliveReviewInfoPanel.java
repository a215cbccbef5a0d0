/*
 * Presents a concert's details in a header view placed on a pull-to-refresh list that has no
 * adapter and pulling disabled. setRootView must run before fillConcertInfo, since it looks up the
 * header's text and image views that fillConcertInfo writes into.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.review;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.fanxing.R;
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

/**
 * Info Panel
 */
public class KugouliveReviewInfoPanel extends BasePresenter {

	private PullToRefreshListView listView;
	private View headerView = null;

	private NetworkImageView coverImage;
	private TextView timeText;
	private TextView vipText;
	private TextView summaryText;

	public KugouliveReviewInfoPanel(FxBaseActivity activity) {
		super(activity);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void setRootView(View mRootView) {
		super.setRootView(mRootView);
		initViews();
	}

	private void initViews() {
		listView = (PullToRefreshListView) findView(R.id.bottom_listview);
		headerView = LayoutInflater.from(activity).inflate(R.layout.fx_kugoulive_review_bottom_head, null);
		((ListView) listView.getRefreshableView()).addHeaderView(headerView);
		listView.setAdapter(null);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		timeText = (TextView) headerView.findViewById(R.id.liveTimeTV);
		vipText = (TextView) headerView.findViewById(R.id.vipTV);
		summaryText = (TextView) headerView.findViewById(R.id.detialTV);
		coverImage = (NetworkImageView) headerView.findViewById(R.id.iconNIV);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
		// Cover height is 9/16 of the screen width with integer division, e.g. a 1080 px wide
		// screen gives 1080 * 9 / 16 = 607 px.
		params.height = DensityUtil.getScreenWidth(getActivity3()) * 9 / 16;
		coverImage.setLayoutParams(params);
	}

	public void fillConcertInfo(KugouLiveConcert concert) {
		// A null concert leaves every view as it was.
		if (concert != null) {
			// startTime is read as epoch milliseconds and formatted in the device's default time
			// zone.
			timeText.setText("直播时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(concert.startTime)));
			// vipSwitch 1 shows the VIP-free label; any other value shows plain free.
			vipText.setText("限制：" + (concert.vipSwitch == 1 ? "酷狗VIP免费" : "免费"));
			// The six leading spaces indent the summary; a null or empty summary leaves only those
			// spaces.
			summaryText.setText("      " + (TextUtils.isEmpty(concert.summaryContent) ? "" : concert.summaryContent));
			coverImage.setImageUrl(ImageUrlUtil.getImageUrl(concert.coverImg), ImageLoadController.getImageLoader());
		}
	}
}
