/*
 * Drives a bottom ad slot. setAdList loads the ads and picks a random start. Each show() moves
 * round-robin to the next ad, pushes it to the view according to its subtype, and reports the
 * impression on a background thread. handleClick and getLinkUrl act on the ad chosen by the latest
 * show(), so show() must run before them. onAdShown keeps a display counter in CommonSettings and
 * tells the view once the counter reaches the limit.
 */
package com.zaltatro.android.netmusic.discovery.advertise.presenter;

import android.content.Context;
import android.content.Intent;

import cn.com.pridevel.mobile.tracking.api.Countly;

import com.zaltatro.android.R;
import com.zaltatro.android.app.NavigationMoreUtils;
import com.zaltatro.android.app.flexowebview.KugouWebUtils;
import com.zaltatro.android.netmusic.discovery.advertise.entity.DiscoveryBottomAdInfo;
import com.zaltatro.android.netmusic.discovery.advertise.widget.DiscoveryBottomAdLayout.DiscoveryDisplayType;
import com.zaltatro.android.netmusic.discovery.report.AdReportEntity;
import com.zaltatro.android.netmusic.discovery.report.RecAdReportTask;
import com.zaltatro.android.netmusic.discovery.report.SongListAdReportTask;
import com.zaltatro.android.useraccount.VIPInfoFragment;
import com.zaltatro.common.player.core.util.CpuInfo;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.settings.CommonSettings;

import java.util.ArrayList;
import java.util.Random;

public class DiscoveryBottomAdPresenter {

	public enum SourceType {
		REC, SONGLIST
	}

	/**
	 * Number of onAdShown calls after which the view is notified and the stored counter goes back
	 * to 0.
	 */
	private static final int SHOW_TIMES_LIMIT = 2;
	private ArrayList<DiscoveryBottomAdInfo> adList;
	private Context context;
	private DiscoveryBottomAdView adView;
	/**
	 * Index of the ad last shown; show() advances it before reading, so the index set by setAdList
	 * itself is skipped on the first show().
	 */
	private int currentIndex;
	private DiscoveryBottomAdInfo currentAd;
	private SourceType sourceType;

	public void setSourceType(SourceType type) {
		sourceType = type;
	}

	public DiscoveryBottomAdPresenter(Context context) {
		this.context = context;
		adList = new ArrayList<DiscoveryBottomAdInfo>();
	}

	public void setAdView(DiscoveryBottomAdView discoveryBottomAdSetView) {
		adView = discoveryBottomAdSetView;
	}

	public void show() {
		nextIndex();
		// The list must hold at least one ad when show() is called.
		currentAd = adList.get(currentIndex);
		// A null entry is neither displayed nor reported.
		if (currentAd == null) {
			return;
		}
		// Subtype selects the layout: 1 shows the title with the logo, 2 the title alone, and 3
		// the banner image alone. Any other value logs an error and returns before the report.
		switch (currentAd.getSubtype()) {
		case 1:
			adView.setDisplayType(DiscoveryDisplayType.IMAGE_TEXT);
			adView.setTitleText(currentAd.getBannerText());
			adView.loadImage(currentAd.getLogo(),
					R.drawable.ic_discovery_activity_logo_default);
			break;
		case 2:
			adView.setDisplayType(DiscoveryDisplayType.TEXT);
			adView.setTitleText(currentAd.getBannerText());
			break;
		case 3:
			adView.setDisplayType(DiscoveryDisplayType.IMAGE);
			adView.loadImage(currentAd.getBanner(),
					R.drawable.ic_discovery_activity_image_default);
			break;
		default:
			LogUtil.e("discovery-ad", "is wrong type!");
			return;
		}
		// Reached only for subtypes 1, 2 and 3.
		reportAdShow();
	}

	/**
	 * Captures currentAd and sourceType before the worker thread starts, so a later show() does
	 * not change which ad is reported.
	 */
	private void reportAdShow() {
		// Copied into finals because the anonymous thread needs them, and so a later show() cannot
		// change what this thread reports.
		final DiscoveryBottomAdInfo ad = currentAd;
		final SourceType type = sourceType;
		new Thread() {
			@Override
			public void run() {
				super.run();
				AdReportEntity entity = new AdReportEntity();
				entity.rowid = (ad.getRowid());
				entity.title = (ad.getTitle());
				int cpuType = CpuInfo.getCpuType();
				// For CPU types 1, 2 or 3 the tracking library is initialised before the report is
				// sent.
				if (cpuType == 1 || cpuType == 2 || cpuType == 3) {
					Countly.sharedInstance().init(context,
							"http://tracking.example/sdkconfig1.xml");
				}
				// The captured source type picks the report task; if setSourceType was never
				// called the type is null and nothing is reported.
				if (type == SourceType.REC) {
					RecAdReportTask tool = new RecAdReportTask();
					tool.setEntity(entity);
					tool.report(ad.getVadmaster());
				} else if (type == SourceType.SONGLIST) {
					SongListAdReportTask tool = new SongListAdReportTask();
					tool.setEntity(entity);
					tool.report(ad.getVadmaster());
				}
			}
		}.start();

	}

	/**
	 * 获取指到将要播放的广告ID
	 */
	private void nextIndex() {
		// Wraps to 0 past the end: with 3 ads and currentIndex 2, the increment gives 3, which
		// resets to 0.
		currentIndex++;
		if (currentIndex < 0 || currentIndex >= adList.size()) {
			currentIndex = 0;
		}
	}

	public void setAdList(ArrayList<DiscoveryBottomAdInfo> data) {
		adList.clear();
		adList.addAll(data);
		// Random.nextInt needs a positive bound, so data must not be empty; the first show() then
		// displays the ad after this random index.
		currentIndex = randomIndex(adList.size());
	}

	/**
	 * 随机获取一个值，用来播放唯一广告
	 */
	private int randomIndex(int num) {
		Random random = new Random();
		return random.nextInt(num);
	}

	public String getLinkUrl() {
		// Returns the url only for srctype 2, 3 or 4; srctype 5, for example, yields an empty
		// string.
		return (currentAd.getSrctype() > 1 && currentAd.getSrctype() < 5) ? currentAd
				.getUrl() : "";
	}

	public void handleClick() {
		// Srctype 2 opens the url in a web activity and 4 hands it to the view. 5 starts the VIP
		// screen with from_type 1, and 6 starts the monthly traffic screen. 3 and any other value
		// do nothing.
		switch (currentAd.getSrctype()) {
		case 2: {
			KugouWebUtils.startWebActivity(context, null, currentAd.getUrl());
			break;
		}
		case 3: {
			break;
		}
		case 4: {
			adView.openLink(this.getLinkUrl());
			break;
		}
		case 5: {
			Intent vipIntent = new Intent(context, VIPInfoFragment.class);
			vipIntent.putExtra("from_type", 1);
			context.startActivity(vipIntent);
			break;
		}
		case 6:
			NavigationMoreUtils.startMonthlyTrafficActivity(context);
			break;
		}
	}

	public void onAdShown() {
		incrementShowCount();
		// The count persists in settings: starting from 0, the first call stores 1; the second
		// stores 2, notifies the view and stores 0 again.
		if (CommonSettings.getInstance().getDiscoveryAdShowTimes() >= SHOW_TIMES_LIMIT) {
			adView.onShowLimitReached();
			CommonSettings.getInstance().setDiscoveryAdShowTimes(0);
		}
	}

	private void incrementShowCount() {
		int times = CommonSettings.getInstance().getDiscoveryAdShowTimes();
		times++;
		CommonSettings.getInstance().setDiscoveryAdShowTimes(times);
	}
}
