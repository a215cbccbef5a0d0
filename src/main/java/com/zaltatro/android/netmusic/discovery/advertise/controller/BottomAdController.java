/*
 * Rotates bottom advertisements through one AdView and routes clicks on them. setAds copies the
 * given list and picks a random start index; each showCurrentAd first advances the index with
 * wrap-around, renders the ad by its subtype and reports an exposure to the statistics class
 * chosen by sourceType. currentAd is the state shared by showing, getClickUrl and handleClick, so
 * showCurrentAd has to run before the click methods. setAdView must be called before showing, and
 * if no source type is set no exposure is reported.
 */
package com.zaltatro.android.netmusic.discovery.advertise.controller;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.app.NavigationMoreUtils;
import com.zaltatro.android.app.flexowebview.KugouWebUtils;
import com.zaltatro.android.netmusic.discovery.advertise.model.DiscoveryBottomAdInfo;
import com.zaltatro.android.netmusic.discovery.advertise.widget.DiscoveryBottomAdLayout;
import com.zaltatro.android.netmusic.discovery.stats.ExposureItem;
import com.zaltatro.android.netmusic.discovery.stats.RecBottomAdStatistics;
import com.zaltatro.android.netmusic.discovery.stats.SonglistBottomAdStatistics;
import com.zaltatro.android.useraccount.VIPInfoFragment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.settings.CommonSettings;

import java.util.ArrayList;
import java.util.Random;

public class BottomAdController {

	public enum AdSourceType {
		REC,
		SONGLIST
	}

	private AdSourceType sourceType;

	public void setSourceType(AdSourceType sourceType) {
		this.sourceType = sourceType;
	}

	private Context context;
    private ArrayList<DiscoveryBottomAdInfo> ads;
    private int index;
    private DiscoveryBottomAdInfo currentAd;
	private AdView adView;
    
    public BottomAdController(Context context) {
        this.context = context;
        ads = new ArrayList<DiscoveryBottomAdInfo>();
    }
    
    public void setAdView(AdView adView) {
    	this.adView = adView;
    }

    public void showCurrentAd() {
        // Advancing before reading means the first ad shown after setAds is the one after the
        // random pick: with 3 ads and a pick of 2, the index becomes 3 and wraps to 0.
        advanceIndex();
        currentAd = ads.get(index);
        if (currentAd == null) {
            return;
        }
        // Subtype 1 shows logo and text, 2 text only, and 3 the banner image; any other subtype
        // logs and returns before the exposure report.
        switch (currentAd.getSubtype()) {
        case 1:
			adView.setDisplayType(DiscoveryBottomAdLayout.DisplayType.IMAGE_TEXT);
			adView.setTitleText(currentAd.getBannerText());
            adView.loadImage(currentAd.getLogo(), com.zaltatro.framework.statistics.easytrace.R.drawable.c9w);
            break;

        case 2:
			adView.setDisplayType(DiscoveryBottomAdLayout.DisplayType.TEXT);
			adView.setTitleText(currentAd.getBannerText());
            break;

        case 3:
			adView.setDisplayType(DiscoveryBottomAdLayout.DisplayType.IMAGE);
			adView.loadImage(currentAd.getBanner(), com.zaltatro.framework.statistics.easytrace.R.drawable.c6);
            break;

        default:
            LogUtil.e("addebug", "is wrong type!");
            return;
        }

		reportShow();
    }
    
    private void reportShow() {
        ExposureItem entity = new ExposureItem();
		entity.exposureId = currentAd.getRowid();
		entity.title = currentAd.getTitle();
        if(sourceType == AdSourceType.REC) {
			new RecBottomAdStatistics().report(entity);
        } else if(sourceType == AdSourceType.SONGLIST) {
			new SonglistBottomAdStatistics().report(entity);
        }
    }

    private void advanceIndex() {
        index++;
        if (index < 0 || index >= ads.size()) {
            index = 0;
        }
    }

    public void setAds(ArrayList<DiscoveryBottomAdInfo> ads) {
        // The ads are copied into the controller's own list, so later changes to the caller's list
        // do not affect the rotation.
        this.ads.clear();
        this.ads.addAll(ads);

        index = randomIndex(this.ads.size());
    }
    
    private int randomIndex(int size) {
        Random rand = new Random();
        // nextInt(size) returns a value from 0 to size - 1, a valid index into the copied list.
        return rand.nextInt(size);
    }
    
    public String getClickUrl() {
        // Only srctypes 2, 3 and 4 expose a URL; every other srctype yields an empty string.
        return (currentAd.getSrctype() > 1 && currentAd.getSrctype() < 5) ? currentAd.getUrl() : "";
    }

	public void handleClick() {
        int type = currentAd.getSrctype();
        // Srctype 2 opens the URL in a web page, 4 asks the view for a download dialog, and 5 and
        // 6 start their own screens; 3 and all other types do nothing here.
        switch (type) {
        case 2:
			KugouWebUtils.startWebActivity(context, null, currentAd.getUrl());
            break;

        case 4:
			adView.showDownloadDialog(getClickUrl());
            break;

        case 5:
			Intent intent = new Intent(context, VIPInfoFragment.class);
			intent.putExtra("from_type", 1);
			context.startActivity(intent);
            break;

        case 6:
			NavigationMoreUtils.startMonthlyTrafficActivity(context);
            break;

        default:
            break;
        }
    }

	// Every second call asks for confirmation and resets the counter
	public void onPageShown() {
		incrementShowCount();
		// The count is stored in CommonSettings rather than in a field, so every controller shares
		// it; the >= test also fires when a stored value is already above 2.
		if (CommonSettings.getInstance().getBottomAdShowCount() >= 2) {
			adView.showConfirmDialog();
			CommonSettings.getInstance().setBottomAdShowCount(0);
		}
	}

	private void incrementShowCount() {
		int showCount = CommonSettings.getInstance().getBottomAdShowCount();
		showCount++;
		CommonSettings.getInstance().setBottomAdShowCount(showCount);
	}

}
