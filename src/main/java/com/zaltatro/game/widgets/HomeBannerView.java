/*
 * Home-page banner, hidden until setBanner receives a usable BannerInfo. It has two layouts. A
 * plain banner shows an image with an optional title and icon at ratio 3.6. A type-1 banner whose
 * ext field holds JSON is parsed into an AppInfo and shown as an app card at ratio 2.25. Taps on
 * the banner area, or on the app icon, either follow the banner's jump info or open the game
 * detail page. A banner with ext type 1 is one-shot: tapping it hides the view and stores its id,
 * and setBanner then refuses any banner with that stored id.
 */
package com.zaltatro.game.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.BannerInfo;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.AsyncGifLoader;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.widgets.gif.GifView;

import org.json.JSONObject;

/**
 * 游戏首页的banner条
 */
public class HomeBannerView extends FrameLayout implements View.OnClickListener {
	private GameFitGridRelativeLayout bannerLayout;
	private NetworkImageView bannerImage;
	private IconHolder iconHolder;
	private AppHolder appHolder;
	private BannerInfo banner;

	public HomeBannerView(Context context) {
		this(context, null);
	}

	public HomeBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.game_view_home_banner, this);
		initViews();
		bindListeners();
	}

	private void initViews() {
		// The view starts GONE; only setBanner makes it VISIBLE.
		this.setVisibility(View.GONE);
		bannerLayout = (GameFitGridRelativeLayout) this.findViewById(R.id.layout_banner);
		bannerImage = (NetworkImageView) this.findViewById(R.id.iv_banner);
		iconHolder = new IconHolder();
		iconHolder.layout = (RelativeLayout) this.findViewById(R.id.layout_icon_app);
		iconHolder.image = (NetworkImageView) this.findViewById(R.id.iv_banner_icon);
		iconHolder.title = (TextView) this.findViewById(R.id.tv_banner_title);
		iconHolder.shadow = this.findViewById(R.id.v_banner_shadow);
		appHolder = new AppHolder();
		appHolder.layout = (RelativeLayout) this.findViewById(R.id.layout_all_app);
		appHolder.icon = (GifView) this.findViewById(R.id.iv_app_icon);
		appHolder.tagType = (ImageView) this.findViewById(R.id.tv_tag_type);
		appHolder.button = (MagicButton) this.findViewById(R.id.btn_magic);
		appHolder.name = (TextView) this.findViewById(R.id.tv_app_name);
		appHolder.appType = (TextView) this.findViewById(R.id.tv_app_type);
		appHolder.fileSize = (TextView) this.findViewById(R.id.tv_app_filesize);
		appHolder.intro = (TextView) this.findViewById(R.id.tv_app_intro);
		appHolder.downloadCount = (TextView) this.findViewById(R.id.tv_app_download_num);
	}

	private void bindListeners() {
		bannerLayout.setOnClickListener(this);
		appHolder.icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == bannerLayout) {
			openBanner();
		} else if (v == appHolder.icon) {
			// With ext type 1 the app icon acts like the banner itself. Otherwise the AppInfo that
			// showApp stored as the icon's tag opens the detail page with source 127.
			if (banner.getExtType() == 1) {
				openBanner();
			} else {
				FragmentLauncher.startFragment(GameDetailFragment.class,
						GameDetailFragment.newArguments((AppInfo) appHolder.icon.getTag(), 127, 0, 0L));
				// The statistic carries the app id, or "0" when the icon has no AppInfo tag.
				GcStatisManager.sendStatisticsWithId(127, 103, appHolder.icon.getTag() != null
						? ((AppInfo) appHolder.icon.getTag()).getAppId() + "" : "0");
			}
		}
	}

	private void openBanner() {
		if (banner != null) {
			// This is the one-shot path: the view hides at once, and the saved id makes later
			// setBanner and refresh calls keep it hidden.
			if (banner.getExtType() == 1) {
				HomeBannerView.this.setVisibility(View.GONE);
				GameInfoPrefs.getInstance().setHomeStrongEchoBanner(banner.getBannerId());
			}
			// getContext is cast to Activity, so this view must be inflated with an Activity
			// context.
			JumpHelper.jumpExternal((Activity) getContext(), banner.getJumpInfo(), 92);
			GcStatisManager.sendBannerClickStatistics(92, banner.getBannerId(), banner.getJumpInfo());
		}
	}

	public void setBanner(BannerInfo banner) {
		// On a null or previously dismissed banner the view hides, and the earlier banner field is
		// left unchanged.
		if (banner == null || GameInfoPrefs.getInstance().getHomeStrongEchoBanner() == banner.getBannerId()) {
			this.setVisibility(View.GONE);
			return;
		}
		this.banner = banner;
		// The background image is loaded for both layouts, before choosing between them.
		if (!TextUtils.isEmpty(banner.getImageUrl()))
			loadImage(bannerImage, banner.getImageUrl());
		// Malformed ext JSON is only logged; the view is still shown below and the display
		// statistic is still sent.
		try {
			if (this.banner.getType() == 1 && !TextUtils.isEmpty(banner.getExt())) {
				AppInfo appInfo = new AppInfo(92);
				AppInfo.populateFromJson(appInfo, new JSONObject(banner.getExt()));
				showApp(appInfo);
			} else {
				showBanner(banner);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setVisibility(View.VISIBLE);
		GcStatisManager.sendBannerDisplayStatistics(92);
	}

	private void showBanner(BannerInfo bannerInfo) {
		if (bannerInfo != null) {
			// Plain banners use ratio 3.6. On a 1080 px short side this caps the height at 300 px.
			bannerLayout.setGridParams(3.6f, 1, 0);
			iconHolder.layout.setVisibility(View.VISIBLE);
			appHolder.layout.setVisibility(View.GONE);
			// Shadow, title and icon are hidden first, then switched on for what this banner has.
			iconHolder.shadow.setVisibility(View.GONE);
			iconHolder.title.setVisibility(View.GONE);
			iconHolder.image.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(bannerInfo.getTitle())) {
				iconHolder.shadow.setVisibility(View.VISIBLE);
				iconHolder.title.setVisibility(View.VISIBLE);
				iconHolder.title.setText(bannerInfo.getTitle());
			}
			if (!TextUtils.isEmpty(bannerInfo.getIconUrl())) {
				iconHolder.shadow.setVisibility(View.VISIBLE);
				iconHolder.image.setVisibility(View.VISIBLE);
				loadImage(iconHolder.image, bannerInfo.getIconUrl());
			}
		}
	}

	private void showApp(AppInfo appInfo) {
		if (appInfo != null) {
			// App cards use ratio 2.25. On a 1080 px short side this caps the height at 480 px.
			bannerLayout.setGridParams(2.25f, 1, 0);
			appHolder.layout.setVisibility(View.VISIBLE);
			iconHolder.layout.setVisibility(View.GONE);
			appHolder.name.setText(appInfo.getAppName());
			appHolder.intro.setText(appInfo.getSummary());
			appHolder.appType.setText(appInfo.getClassName());
			appHolder.fileSize.setText(GameUtils.formatFileSize(appInfo.getFileSize()));
			// On Unicom networks the file size is struck through; otherwise the strike-through
			// flag is cleared.
			if (GameUtils.isUnicomNetwork()) {
				appHolder.fileSize.setPaintFlags(appHolder.fileSize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				appHolder.fileSize.setPaintFlags(appHolder.fileSize.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			appHolder.downloadCount.setText(GameUtils.formatDownloadCount(appInfo.getDownloadNum()) + "人下载");
			String iconUrl = appInfo.getIconUrl();
			AsyncGifLoader loader = new AsyncGifLoader();
			// The tag is set before loading so that onClick can read the AppInfo from the icon.
			appHolder.icon.setTag(appInfo);
			loader.loadGifInto(appHolder.icon, iconUrl, R.drawable.game_img_default_icon);
			GameUtils.setTagImage(appHolder.tagType, appInfo);
			// The download button gets the same AppInfo as its tag before refresh is called.
			appHolder.button.setTag(appInfo);
			appHolder.button.setShowUnionFreeImg(true);
			appHolder.button.setShowProgress(true);
			appHolder.button.refresh();
		}
	}

	private void loadImage(NetworkImageView iv, String url) {
		if (iv != null && !TextUtils.isEmpty(url)) {
			iv.setDefaultImageResId(R.drawable.game_default_image);
			iv.setImageUrl(url, KGCommonApplication.getImageLoader());
		}
	}

	/**
	 * Re-runs setBanner with the last accepted banner, which rechecks the dismissed id.
	 */
	public void refresh() {
		setBanner(banner);
	}

	/**
	 * Updates only the download button, without rebinding the banner.
	 */
	public void refreshButton() {
		if (appHolder.button != null) {
			appHolder.button.refresh();
		}
	}

	/**
	 * View references for the plain-banner layout.
	 */
	class IconHolder {
		RelativeLayout layout;
		NetworkImageView image;
		TextView title;
		View shadow;
	}

	/**
	 * View references for the app-card layout.
	 */
	class AppHolder {
		RelativeLayout layout;
		GifView icon;
		MagicButton button;
		ImageView tagType;
		TextView appType;
		TextView name;
		TextView fileSize;
		TextView intro;
		TextView downloadCount;
	}
}
