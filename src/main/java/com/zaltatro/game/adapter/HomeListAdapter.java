/*
 * Feeds a home-screen ListView from one list that mixes three row kinds: app rows, ad rows and at
 * most one banner-menu row. addItems appends data and then regroupItems rebuilds the whole list,
 * placing one ad after each block of five apps and inserting the banner item. getView inflates or
 * recycles a row and dispatches to bindAppItem, bindAdItem or bindBannerMenu. The banner and click
 * listeners must be set before rows are inflated or regrouped. Grid adapters created for
 * recommended apps are collected so that releaseAdapters can free them.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AdInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.BannerInfo;
import com.zaltatro.game.entity.BoxRollAdInfo;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.HomeBannerMenuInfo;
import com.zaltatro.game.entity.SuperAppInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.widgets.DownloadProgressBar;
import com.zaltatro.game.widgets.HomeItemTitleLayoutView;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.ProgressTextView;
import com.zaltatro.game.widgets.gif.GifView;

import java.util.ArrayList;

public class HomeListAdapter extends ListAdapterBase<SuperAppInfo> implements View.OnClickListener {
	/**
	 * Only read by addBannerMenuItem, where the value 1 allows the banner row; a change takes
	 * effect at the next regroup.
	 */
	private int sortType = 1;
	/**
	 * Created by setBannerMenuInfo and re-inserted on every regroup, because it carries neither
	 * app nor ad info and so is dropped when the list is split.
	 */
	private SuperAppInfo bannerMenuItem;
	/**
	 * Index of the row directly above the banner row, or 0 when no banner was placed; getView
	 * hides that row's divider.
	 */
	private int bannerMenuPosition = 0;
	private int screenWidth;
	private View.OnClickListener circleClickListener;
    /**
     * Only grows when bindAppItem has to create a new adapter for a recycled grid; releaseAdapters
     * empties it.
     */
    private ArrayList<RecommendGridAdapter> recommendAdapters;//方便释放
    private View.OnClickListener boxClickListener;

    /**
     * Delegates to the bounds-checked lookup, so an index outside the list yields null instead of
     * throwing.
     */
    @Override
    public SuperAppInfo getItem(int position) {
        return getItemInfo(position);
    }

	/**
	 * The layout inflater, request queue and dataList used below all come from ListAdapterBase.
	 */
	public HomeListAdapter(Context context, ViewGroup vg) {
		super(context, vg);
		screenWidth = GameUtils.getScreenPixels(context)[0];
        recommendAdapters = new ArrayList<RecommendGridAdapter>();
	}

	/**
	 * Returns null for any index outside 0..size-1, and every bind method checks for that null
	 * before using the result.
	 */
	public SuperAppInfo getItemInfo(int index) {
		return (index >= 0 && index < dataList.size()) ? dataList.get(index) : null;
	}

    /**
     * Uses the app id if the row has app info, otherwise the ad id, otherwise -1; banner rows and
     * out-of-range positions therefore all report -1.
     */
    @Override
    public long getItemId(int position) {
        long id = -1;
        if (position >= 0 && position < dataList.size()){
            SuperAppInfo info = dataList.get(position);
            if (info.getAppInfo() != null){
                id = info.getAppInfo().getAppId();
            } else if (info.getAdInfo() != null){
                id = info.getAdInfo().getId();
            }
        }
        return id;
    }

	/**
	 * Must equal the number of distinct values getItemViewType can return (0, 1 and 2), or
	 * ListView recycling can hand back a view of the wrong kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Ad info is checked before banner info, so a row that has both counts as an ad (1). A null
	 * row, or one with neither, falls back to the app type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		int itemType = 0;
		SuperAppInfo superAppInfo = getItemInfo(position);
		if (superAppInfo != null){
			if (superAppInfo.getAdInfo() != null){
				itemType = 1;
			}else if (superAppInfo.getHomeBannerMenuInfo() != null){
				itemType = 2;
			}
		}

		return itemType;
	}

	/**
	 * Uses the view-holder pattern. A holder is built once at inflation and stored under the
	 * tag_item_cache key, then read back on reuse. Binding runs after the holder is obtained.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		AppHolder appHolder = null;
		AdHolder adHolder = null;
        BannerMenuHolder bannerMenuHolder = null;
		// A convertView is only passed in for a row of the same view type, which is what makes the
		// holder casts in the reuse branch valid.
		if (convertView == null){
			if (itemType == 0){
				appHolder = new AppHolder();
				convertView = inflater.inflate(R.layout.game_item_home_listview, null);
				appHolder.itemView = convertView;
				appHolder.unpressableLayout = (RelativeLayout) convertView.findViewById(R.id.layout_unpressable);
				appHolder.downloadingLayout = convertView.findViewById(R.id.layout_downloading);
				appHolder.infoLayout = convertView.findViewById(R.id.layout_info);
				appHolder.itemLayout = convertView.findViewById(R.id.layout_item);
				appHolder.divider = convertView.findViewById(R.id.view_divider);
				appHolder.appIcon = (GifView) convertView.findViewById(R.id.iv_app_icon);
				appHolder.divider1 = convertView.findViewById(R.id.iv_divider1);
				appHolder.tagTypeImage = (ImageView) convertView.findViewById(R.id.tv_tag_type);
				appHolder.magicButton = (MagicButton) convertView.findViewById(R.id.btn_magic);
				appHolder.appNameText = (TextView) convertView.findViewById(R.id.tv_app_name);
				appHolder.appTypeText = (TextView) convertView.findViewById(R.id.tv_app_type);
				appHolder.appFileSizeText = (TextView) convertView.findViewById(R.id.tv_app_filesize);
				appHolder.appIntroText = (TextView) convertView.findViewById(R.id.tv_app_intro);
				appHolder.downloadNumText = (TextView) convertView.findViewById(R.id.tv_app_download_num);
				appHolder.downloadingPercentText = (ProgressTextView) convertView.findViewById(R.id.tv_downloading_percent);
				appHolder.downloadProgressBar = (DownloadProgressBar) convertView.findViewById(R.id.pb_downloading);
				appHolder.recommendedLayout = convertView.findViewById(R.id.layout_recommoned);
				appHolder.downloadAllLayout = convertView.findViewById(R.id.layout_download_all);
				appHolder.innerGridView = (GridView) convertView.findViewById(R.id.innergridview);
				appHolder.downloadSizeText = (TextView) convertView.findViewById(R.id.tv_download_size);
				appHolder.remainTimeText = (TextView) convertView.findViewById(R.id.tv_downloading_remaintime);
				appHolder.speedDivider = convertView.findViewById(R.id.view_speed_divider);
				appHolder.downloadSpeedText = (TextView) convertView.findViewById(R.id.tv_downloading_speed);
                // Tints the download-all background with the current skin's highlight colour once,
                // at inflation; rebinding does not repeat this.
                int resourceColor = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
                appHolder.downloadAllLayout.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(resourceColor));
                convertView.setTag(R.id.tag_item_cache, appHolder);
            } else if (itemType == 2) {
                bannerMenuHolder = new BannerMenuHolder();
                convertView = inflater.inflate(R.layout.game_item_home_banner_menu, null);
                bannerMenuHolder.itemView = convertView;
                bannerMenuHolder.boxLayout = convertView.findViewById(R.id.ll_box);
                bannerMenuHolder.circleLayout = convertView.findViewById(R.id.ll_circle);
                bannerMenuHolder.classLayout = convertView.findViewById(R.id.ll_class);
                HomeItemTitleLayoutView hitBox = (HomeItemTitleLayoutView) convertView.findViewById(R.id.hit_box);
                bannerMenuHolder.boxTitle = hitBox.getTvTitle();
                HomeItemTitleLayoutView hitCircle = (HomeItemTitleLayoutView) convertView.findViewById(R.id.hit_circle);
                bannerMenuHolder.circleTitle = hitCircle.getTvTitle();
                HomeItemTitleLayoutView hitHotClass = (HomeItemTitleLayoutView) convertView.findViewById(R.id.hit_hot_class);
                bannerMenuHolder.hotClassTitle = hitHotClass.getTvTitle();
                bannerMenuHolder.boxBannerImage = (NetworkImageView) convertView.findViewById(R.id.iv_box_bannner);
                bannerMenuHolder.bannerFlipper = (ViewFlipper) convertView.findViewById(R.id.vf_flipper);
                bannerMenuHolder.hotClassGrid = (GridView) convertView.findViewById(R.id.gv_hot_class);
                bannerMenuHolder.leftImage = (NetworkImageView) convertView.findViewById(R.id.iv_left);
                bannerMenuHolder.rightTopImage = (NetworkImageView) convertView.findViewById(R.id.iv_right_top);
                bannerMenuHolder.rightBottomImage = (NetworkImageView) convertView.findViewById(R.id.iv_right_bottom);
                bannerMenuHolder.leftText = (TextView) convertView.findViewById(R.id.tv_left);
                bannerMenuHolder.rightTopText = (TextView) convertView.findViewById(R.id.tv_right_top);
                bannerMenuHolder.rightBottomText = (TextView) convertView.findViewById(R.id.tv_right_bottom);
                bannerMenuHolder.leftZanText = (TextView) convertView.findViewById(R.id.tv_left_zan);
                bannerMenuHolder.rightTopZanText = (TextView) convertView.findViewById(R.id.tv_right_top_zan);
                bannerMenuHolder.rightBottomZanText = (TextView) convertView.findViewById(R.id.tv_right_bottom_zan);
                // Each "more" button handler calls JumpHelper.openGameCenter and
                // GcStatisManager.sendStatistics with fixed codes; they are wired once per
                // inflated banner row.
                hitBox.setBtnMoreOnClickListener(new View.OnClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        JumpHelper.openGameCenter(2, 106);
                        GcStatisManager.sendStatistics(106, 81);
                    }
                });
                hitCircle.setBtnMoreOnClickListener(new View.OnClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        GcStatisManager.sendStatistics(74, 81);
                        JumpHelper.openGameCenter(1, 74);
                    }
                });
                // Listeners are attached only when the banner row is inflated. If
                // setBoxClickListener or setCircleClickListener is called later, rows that already
                // exist keep their old handlers.
                if (boxClickListener != null){
                    bannerMenuHolder.boxBannerImage.setOnClickListener(boxClickListener);
                }
                if (circleClickListener != null){
                    bannerMenuHolder.leftImage.setOnClickListener(circleClickListener);
                    bannerMenuHolder.rightTopImage.setOnClickListener(circleClickListener);
                    bannerMenuHolder.rightBottomImage.setOnClickListener(circleClickListener);
                }

                // The in and out animations are set here once per view. Binding only replaces the
                // flipper's children and restarts flipping.
                Animation inAnimation =  AnimationUtils.loadAnimation(context, R.anim.game_push_up_in);
                Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.game_push_up_out);
                bannerMenuHolder.bannerFlipper.setInAnimation(inAnimation);
                bannerMenuHolder.bannerFlipper.setOutAnimation(outAnimation);
                convertView.setTag(R.id.tag_item_cache, bannerMenuHolder);
            }else{
				adHolder = new AdHolder();
				convertView = inflater.inflate(R.layout.game_item_home_adinfo, null);
				adHolder.itemView = convertView;
				adHolder.adTitle = (TextView) convertView.findViewById(R.id.tv_ad_title);
				adHolder.adTypeImage = (ImageView) convertView.findViewById(R.id.tv_ad_type);
				adHolder.adIcon = (NetworkImageView) convertView.findViewById(R.id.iv_ad_icon);
				convertView.setTag(R.id.tag_item_cache, adHolder);
			}
		}else{
			// A recycled view is rebound in place, reusing the child references found when it was
			// inflated.
			if (itemType == 0){
				appHolder = (AppHolder) convertView.getTag(R.id.tag_item_cache);
            } else if (itemType == 2){
                bannerMenuHolder = (BannerMenuHolder) convertView.getTag(R.id.tag_item_cache);
            } else {
				adHolder = (AdHolder) convertView.getTag(R.id.tag_item_cache);
			}
		}

		if (itemType == 0){
			bindAppItem(position, appHolder);
			// Stays -1 for the last row, so the last app row always falls into the visible-divider
			// branch unless it is at bannerMenuPosition.
			int nextItemType = -1;
			if (position + 1 < dataList.size()){
				nextItemType = getItemViewType(position + 1);
			}

            // This runs after bindAppItem, which also changes the divider for some download
            // states. The decision here therefore wins for app rows.
            if(bannerMenuPosition > 0 && position == bannerMenuPosition ) {
                appHolder.divider.setVisibility(View.INVISIBLE);//横幅菜单入口上方的一项
            } else if(nextItemType == 1) {
				appHolder.divider.setVisibility(View.INVISIBLE);
			} else {
				appHolder.divider.setVisibility(View.VISIBLE);
			}
		} else if (itemType == 2){
            bindBannerMenu(position, bannerMenuHolder);
        } else {
			bindAdItem(position, adHolder);
		}
		return convertView;
	}

	/**
	 * Fills the banner row's three sections: the box banner with rolling titles, three circle
	 * tiles and the hot-class grid. A section is hidden with GONE when its list is missing or too
	 * short.
	 */
	private void bindBannerMenu(int position, BannerMenuHolder bannerMenuHolder){
        SuperAppInfo superAppInfo = getItemInfo(position);
        if (superAppInfo != null){
            HomeBannerMenuInfo homeBannerMenuInfo = superAppInfo.getHomeBannerMenuInfo();
            if (homeBannerMenuInfo != null){
                // An empty title leaves the text already in the view, which on a recycled row is
                // whatever was last bound there.
                if (!TextUtils.isEmpty(homeBannerMenuInfo.getBoxTitle())){
                    bannerMenuHolder.boxTitle.setText(homeBannerMenuInfo.getBoxTitle());
                }

                if (!TextUtils.isEmpty(homeBannerMenuInfo.getCircleTitle())){
                    bannerMenuHolder.circleTitle.setText(homeBannerMenuInfo.getCircleTitle());
                }

                if (!TextUtils.isEmpty(homeBannerMenuInfo.getHotClassTitle())){
                    bannerMenuHolder.hotClassTitle.setText(homeBannerMenuInfo.getHotClassTitle());
                }

                // Only the first entry of the box banner list is shown; any further entries are
                // ignored.
                if (homeBannerMenuInfo.getBoxBannerList() != null && homeBannerMenuInfo.getBoxBannerList().size() > 0){
                    bannerMenuHolder.boxLayout.setVisibility(View.VISIBLE);
                    BannerInfo bannerInfo = homeBannerMenuInfo.getBoxBannerList().get(0);
                    if (bannerInfo != null && !TextUtils.isEmpty(bannerInfo.getImageUrl())){
                        loadImage(position, bannerMenuHolder.boxBannerImage, bannerInfo.getImageUrl());
                        // The banner's jump info is attached under the banner layout id as a keyed
                        // tag, so the clicked view carries its own target.
                        bannerMenuHolder.boxBannerImage.setTag(R.layout.game_item_home_banner_menu, bannerInfo.getJumpInfo());
                    }

                    ArrayList<BoxRollAdInfo> boxRollAdInfos = homeBannerMenuInfo.getBoxInfoList();
                    if (boxRollAdInfos != null && boxRollAdInfos.size() > 0){
                        // Clearing first matters because the row is recycled. Without it each
                        // rebind would append another set of title views to the flipper.
                        bannerMenuHolder.bannerFlipper.removeAllViews();
                        for (BoxRollAdInfo boxRollAdInfo : boxRollAdInfos){
                            TextView textView = new TextView(context);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            textView.setLayoutParams(params);
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            textView.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
                            textView.setSingleLine();
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setText(boxRollAdInfo.getTitle());
                            bannerMenuHolder.bannerFlipper.addView(textView);
                        }
                        // Flipping is started on every bind, even when the flipper holds just one
                        // title.
                        bannerMenuHolder.bannerFlipper.startFlipping();
                    }
                } else {
                    bannerMenuHolder.boxLayout.setVisibility(View.GONE);
                }

                // Needs at least three circle entries, because entries 0, 1 and 2 fill the left,
                // top-right and bottom-right tiles. With two entries the whole section is hidden;
                // a fourth entry is never shown.
                if (homeBannerMenuInfo.getCircleInfoList() != null && homeBannerMenuInfo.getCircleInfoList().size() >= 3){
                    bannerMenuHolder.circleLayout.setVisibility(View.VISIBLE);
                    CircleInfo circleInfo = homeBannerMenuInfo.getCircleInfoList().get(0);

                    if (circleInfo != null){
                        bannerMenuHolder.leftImage.setTag(R.layout.game_item_home_banner_menu, circleInfo);
                        // Concatenating with an empty string turns the numeric count into text,
                        // for example 12 becomes "12".
                        bannerMenuHolder.leftZanText.setText("" + circleInfo.getZanNum());
                        loadImage(position, bannerMenuHolder.leftImage, circleInfo.getBannerUrl());
                        if (!TextUtils.isEmpty(circleInfo.getTitle())){
                            bannerMenuHolder.leftText.setVisibility(View.VISIBLE);
                            bannerMenuHolder.leftText.setText(circleInfo.getTitle());
                        } else {
                            bannerMenuHolder.leftText.setVisibility(View.GONE);
                        }
                    }

                    // Each tile takes its CircleInfo as a keyed tag, the same way as the box
                    // banner, so a shared click listener can tell the tiles apart.
                    circleInfo = homeBannerMenuInfo.getCircleInfoList().get(1);

                    if (circleInfo != null){
                        bannerMenuHolder.rightTopImage.setTag(R.layout.game_item_home_banner_menu, circleInfo);
                        bannerMenuHolder.rightTopZanText.setText("" + circleInfo.getZanNum());
                        loadImage(position, bannerMenuHolder.rightTopImage, circleInfo.getBannerUrl());
                        if (!TextUtils.isEmpty(circleInfo.getTitle())){
                            bannerMenuHolder.rightTopText.setVisibility(View.VISIBLE);
                            bannerMenuHolder.rightTopText.setText(circleInfo.getTitle());
                        } else {
                            bannerMenuHolder.rightTopText.setVisibility(View.GONE);
                        }
                    }

                    circleInfo = homeBannerMenuInfo.getCircleInfoList().get(2);

                    if (circleInfo != null){
                        bannerMenuHolder.rightBottomImage.setTag(R.layout.game_item_home_banner_menu, circleInfo);
                        bannerMenuHolder.rightBottomZanText.setText("" + circleInfo.getZanNum());
                        loadImage(position, bannerMenuHolder.rightBottomImage, circleInfo.getBannerUrl());
                        if (!TextUtils.isEmpty(circleInfo.getTitle())){
                            bannerMenuHolder.rightBottomText.setVisibility(View.VISIBLE);
                            bannerMenuHolder.rightBottomText.setText(circleInfo.getTitle());
                        } else {
                            bannerMenuHolder.rightBottomText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    bannerMenuHolder.circleLayout.setVisibility(View.GONE);
                }

                // A fresh adapter is built on every bind and set even when the section is hidden,
                // so a recycled grid never keeps the previous row's classes.
                ColoredTagAdapter adapter = new ColoredTagAdapter(context, bannerMenuHolder.hotClassGrid);
                if (homeBannerMenuInfo.getClassInfoList() != null && homeBannerMenuInfo.getClassInfoList().size() > 0){
                    bannerMenuHolder.classLayout.setVisibility(View.VISIBLE);
                    adapter.addItems(homeBannerMenuInfo.getClassInfoList());
                } else {
                    bannerMenuHolder.classLayout.setVisibility(View.GONE);
                }

                bannerMenuHolder.hotClassGrid.setAdapter(adapter);
            }
        }
    }

	/**
	 * Does nothing when the view is null or the URL is empty, leaving the view's current image in
	 * place. Otherwise it sets the placeholder and loads through the shared request queue.
	 */
	private void loadImage(int position, NetworkImageView networkImageView, String url){
		if (networkImageView != null && !TextUtils.isEmpty(url)){
			networkImageView.setDefaultImageResId(R.drawable.game_default_image);
            networkImageView.setImageUrl(url, requestQueue);
		}
	}

	/**
	 * Binds one app row. It sets the text, icon and tag image, rebuilds the recommended-apps grid,
	 * then uses the magic button's state to pick one of three layouts: progress, paused or idle.
	 */
	private void bindAppItem(int position, AppHolder appHolder){
		SuperAppInfo superAppInfo = getItemInfo(position);
        if (superAppInfo == null) {
            return;
        }
		AppInfo appInfo = superAppInfo.getAppInfo();
		// A row without app info or without a name is skipped entirely, leaving the recycled
		// view's previous contents.
		if (appInfo == null || TextUtils.isEmpty(appInfo.getAppName())){
			return;
		}

        // The row view is tagged with "home-" plus the file hash, for example "home-abc" for hash
        // abc, which ties the row to its download.
        String text = "home-" + appInfo.getFileHash();
        appHolder.itemView.setTag(text);
		appHolder.appNameText.setText(appInfo.getAppName());
		appHolder.appIntroText.setText(appInfo.getSummary());

        // When the class name is empty, divider1 is set to GONE (8) and appTypeText is cleared;
        // otherwise divider1 is shown again with the class name.
        if (TextUtils.isEmpty(appInfo.getClassName())) {
            appHolder.divider1.setVisibility(View.GONE);
            appHolder.appTypeText.setText("");
        } else {
            appHolder.divider1.setVisibility(View.VISIBLE);
            appHolder.appTypeText.setText(appInfo.getClassName());
        }
		// The count is formatted by GameUtils.formatDownloadCount, and a fixed suffix is appended
		// before display.
		String downloadCount = GameUtils.formatDownloadCount((long) appInfo.getDownloadNum());
		appHolder.downloadNumText.setText(downloadCount + "人下载");
		String iconUrl = appInfo.getIconUrl();
		AppInfoAdapter.loadIcon(appHolder.appIcon, iconUrl, R.drawable.game_img_default_icon);
		GameUtils.setTagImage(appHolder.tagTypeImage, appInfo);

		boolean hasRecommend = false;
		if (superAppInfo.getRecommendApps() != null && superAppInfo.getRecommendApps().size() > 0){
			RecommendGridAdapter recommendGridAdapter = null;
			// The grid's current adapter is reused when it is a RecommendGridAdapter. Only a grid
			// without one gets a new adapter, and only that new adapter is registered for release.
			ListAdapter innnerAdapter = appHolder.innerGridView.getAdapter();
			if (innnerAdapter != null && innnerAdapter instanceof RecommendGridAdapter){
				recommendGridAdapter = (RecommendGridAdapter) innnerAdapter;
			}else{
				recommendGridAdapter = new RecommendGridAdapter(context, appHolder.innerGridView);
				appHolder.innerGridView.setAdapter(recommendGridAdapter);
                recommendAdapters.add(recommendGridAdapter);
			}

            // Clearing before adding stops a recycled grid from mixing in the previous row's
            // recommendations.
            recommendGridAdapter.clearItems();
            recommendGridAdapter.addItems(superAppInfo.getRecommendApps());
			recommendGridAdapter.notifyDataSetChanged();
			hasRecommend = true;

			long totalSize = 0;
			int listSize = superAppInfo.getRecommendApps().size();
			AppInfo tmpInfo = null;
			int state;
			ArrayList<AppInfo> tmpDownLoadAllList = new ArrayList<AppInfo>();
			ArrayList<AppInfo> tmpDownLoadNewList = new ArrayList<AppInfo>();
			// Each recommended app is classified by MagicButton.computeState. States 32, 35 and 36
			// go to the download-all list, while only 32 and 36 go to the download-new list and
			// count toward the size. For example, 32 with 10 MB, 35, and 36 with 5 MB give three
			// in all, two new and a 15 MB total.
			for (int i = 0; i < listSize; i++){
				tmpInfo = superAppInfo.getRecommendApps().get(i);
				state = MagicButton.computeState(tmpInfo, true, 16);
				if (state == 32
                        || state == 35
                        || state == 36) {
                    tmpDownLoadAllList.add(tmpInfo);
                }

				if (state == 32
                        || state == 36) {
					tmpDownLoadNewList.add(tmpInfo);
					totalSize += tmpInfo.getFileSize();
				}
			}
			// The download-all bar appears only when at least one app is new. The label shows the
			// new count and the formatted total size, and the adapter is stored as the tag that
			// onClick reads back.
			if (tmpDownLoadNewList.size() > 0){
				appHolder.downloadAllLayout.setVisibility(View.VISIBLE);
				appHolder.downloadSizeText.setText("(" + tmpDownLoadNewList.size() + "款/" + GameUtils.formatFileSize(totalSize) + ")");
                recommendGridAdapter.setListDownloadNew(tmpDownLoadNewList);
                recommendGridAdapter.setListDownloadAll(tmpDownLoadAllList);
                appHolder.downloadAllLayout.setTag(recommendGridAdapter);
                appHolder.downloadAllLayout.setOnClickListener(this);
            }else{
				appHolder.downloadAllLayout.setVisibility(View.GONE);
            }
		}

		// The button receives this row's AppInfo before refresh, and the state read further down
		// is taken after both calls.
		appHolder.magicButton.setTag(appInfo);
		appHolder.magicButton.setShowUnionFreeImg(true);
		appHolder.magicButton.refresh();
		appHolder.appFileSizeText.setText(GameUtils.formatFileSize(appInfo.getFileSize()));

		// The file-size text is struck through on a Unicom network and shown plain otherwise;
		// only the strike-through flag is toggled.
		if (GameUtils.isUnicomNetwork()){
			appHolder.appFileSizeText.setPaintFlags(appHolder.appFileSizeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			// The flag must also be cleared on the other branch, because a recycled row may still
			// carry it from an earlier bind.
			appHolder.appFileSizeText.setPaintFlags(appHolder.appFileSizeText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// State 33 or 34 selects the progress layout, 35 the paused layout, and any other value
		// the idle layout.
		int state = appHolder.magicButton.getState();
		String filehash = appInfo.getFileHash();
		appHolder.downloadingPercentText.setGravity(Gravity.CENTER_VERTICAL);
		// In state 34 the downloading area and recommendations are hidden. In state 33 they are
		// shown and the divider hidden, with recommendations visible only when this row has some.
		if (state == 33 || state == 34){
			if (state == 34){
                appHolder.downloadingLayout.setVisibility(View.GONE);
                appHolder.divider.setVisibility(View.VISIBLE);
                appHolder.recommendedLayout.setVisibility(View.GONE);
            } else {
                appHolder.downloadingLayout.setVisibility(View.VISIBLE);
                appHolder.divider.setVisibility(View.GONE);
                appHolder.recommendedLayout.setVisibility(hasRecommend ? View.VISIBLE : View.GONE);
            }
			// The progress numbers come from the cached download info for this file hash; a
			// missing cache entry resets the bar to 0.
			GameDownloadingInfo downloadInfo = DownloadCache.get(filehash);
			int globalCompletePect = DownloadInfoConverter.getProgress(downloadInfo);
			int currentCompletePect = DownloadInfoConverter.getVirtualProgress(downloadInfo);
			String globalCompletePectStr = DownloadInfoConverter.getProgressText(downloadInfo);

			if (downloadInfo == null){
				appHolder.downloadProgressBar.setProgress(0);
			}else{
                appHolder.downloadProgressBar.setProgress(globalCompletePect);
                appHolder.downloadProgressBar.setSecondaryProgress(currentCompletePect);
            }

            // The 0.3 alpha is undone only by the paused branch, which sets alpha back to 1.0.
            appHolder.downloadingPercentText.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
            appHolder.downloadingPercentText.setAlpha(0.3f);
			appHolder.downloadProgressBar.showDownloadingStyle();

			// State 34 shows a fixed connecting label. Other states show the percentage text and
			// move it toward the progress edge.
			if (state == 34){
				appHolder.downloadingPercentText.setText("连接中…");
			} else {
				appHolder.downloadingPercentText.setText(globalCompletePectStr + "%");
				// Measures the rendered label width with the view's own paint, so the offset below
				// can centre the text on the progress edge.
				int textWidth = (int) Layout.getDesiredWidth(appHolder.downloadingPercentText.getText(), appHolder.downloadingPercentText.getPaint());
				int progressBarWidth = appHolder.downloadingPercentText.getWidth();
				// The label should sit at progress x width / 100 minus half its text width. For
				// example, at 40 percent with a width of 300 and text width 40: 12000 / 100 = 120,
				// minus 20 gives 100, so calculateX is -100.
				int calculateX = (int) -((globalCompletePect * progressBarWidth / 100) - 0.5 * ((double) textWidth));
				// Clamps so the text never runs past the right end. At 100 percent, 300 - 20 = 280
				// would give -280, which is clamped to -300 + 40 = -260.
				if (calculateX < -progressBarWidth + textWidth){
					calculateX = -progressBarWidth + textWidth;
				}

				// Only a negative value is applied, so -100 leads to setScroll(100). Before layout
				// the width is 0 and calculateX comes out positive, so no scroll is set.
				if (calculateX < 0){
					appHolder.downloadingPercentText.setScroll(-calculateX);
				}

			}

			// The speed and divider may have been hidden by an earlier paused bind of this
			// recycled view, so they are shown again here.
			appHolder.speedDivider.setVisibility(View.VISIBLE);
			appHolder.downloadSpeedText.setVisibility(View.VISIBLE);

			appHolder.remainTimeText.setText(DownloadInfoConverter.getRemainTimeText(downloadInfo));
			appHolder.downloadSpeedText.setText(DownloadInfoConverter.getSpeedText(filehash));
        } else if (state == 35){
            appHolder.downloadingLayout.setVisibility(View.VISIBLE);
            appHolder.itemView.setBackgroundResource(R.drawable.game_selector_item_downloading_bg);
            appHolder.recommendedLayout.setVisibility(hasRecommend ? View.VISIBLE : View.GONE);
            appHolder.downloadingPercentText.setText("已暂停");
			appHolder.downloadingPercentText.setTextColor(context.getResources().getColor(R.color.orange_ff5b5b));
			appHolder.downloadingPercentText.setAlpha(1.0f);
			appHolder.downloadProgressBar.setProgress(DownloadInfoConverter.getProgress(filehash));
			appHolder.downloadProgressBar.showPausedStyle();
			appHolder.divider.setVisibility(View.GONE);
			appHolder.downloadingPercentText.resetScroll();
			appHolder.downloadingPercentText.setGravity(Gravity.RIGHT);
			appHolder.speedDivider.setVisibility(View.GONE);
			appHolder.downloadSpeedText.setVisibility(View.GONE);
			appHolder.remainTimeText.setText("继续吧，少年！");
        }else{
            appHolder.downloadingLayout.setVisibility(View.GONE);
            appHolder.recommendedLayout.setVisibility(View.GONE);
            appHolder.itemView.setBackgroundResource(android.R.color.transparent);
            appHolder.divider.setVisibility(View.VISIBLE);

			// In state 38 the label is scrolled by minus its left padding.
			if (state == 38){
				int paddingleft = appHolder.downloadingPercentText.getPaddingLeft();
				appHolder.downloadingPercentText.setScroll(-paddingleft);
			}
		}

	}

	/**
	 * Sets the ad's type badge, title and icon. Rows without ad info are left as they were.
	 */
	private void bindAdItem(int position, AdHolder adHolder){
		SuperAppInfo superAppInfo = getItemInfo(position);
        if (superAppInfo == null) {
            return;
        }
		AdInfo adInfo = superAppInfo.getAdInfo();
		if (adInfo != null){
			// Types 1, 2 and 3 each have their own badge; any other type reuses the type 1 badge.
			switch (adInfo.getType()){
				case 1:
					adHolder.adTypeImage.setImageResource(R.drawable.game_bg_ad_type_special);
					break;
				case 2:
					adHolder.adTypeImage.setImageResource(R.drawable.game_bg_ad_type_recommend);
					break;
				case 3:
					adHolder.adTypeImage.setImageResource(R.drawable.game_bg_ad_type_activity);
					break;
				default:
					adHolder.adTypeImage.setImageResource(R.drawable.game_bg_ad_type_special);
					break;
			}

			adHolder.adTitle.setText(adInfo.getTitle() + "");
			String iconUrl = adInfo.getIconUrl();
			adHolder.adIcon.setDefaultImageResId(R.drawable.game_default_image);
			adHolder.adIcon.setImageUrl(iconUrl, requestQueue);
		}
	}

	/**
	 * Every append regroups the whole list, not just the new items, so positions and
	 * bannerMenuPosition can change after each call.
	 */
	@Override
	public void addItems(ArrayList datas) {
		super.addItems(datas);
		regroupItems();
	}

	//每五个应用后插入一条广告，并插入横幅菜单
	private void regroupItems(){
		// Splits rows into apps with a positive id and ads with a positive id; every other row,
		// including an earlier banner row, is dropped. If no app rows remain, the loop never runs
		// and the list is left empty.
		if (dataList == null || dataList.size() == 0) {
            return;
        }
		// Example with 12 apps and 2 ads: first pass gives 5 apps then ad 1, second pass 5 apps
		// then the banner (bannerMenuPosition 10), third pass the last 2 apps then ad 2.
		ArrayList<SuperAppInfo> dataApp = new ArrayList<SuperAppInfo>();
		ArrayList<SuperAppInfo> dataAd = new ArrayList<SuperAppInfo>();
		SuperAppInfo superAppInfo = null;
		for (int i = 0; i < dataList.size(); i++){
			superAppInfo = dataList.get(i);
			if (superAppInfo.getAppInfo() != null && superAppInfo.getAppInfo().getAppId() > 0){
				dataApp.add(superAppInfo);
			}else if (superAppInfo.getAdInfo() != null && superAppInfo.getAdInfo().getId() > 0){
				dataAd.add(superAppInfo);
			}
		}
		// The list is rebuilt in place, so bannerMenuPosition is reset together with it.
		dataList.clear();
		bannerMenuPosition = 0;
		int adCount = 0;

		// Each pass moves up to five apps. When five or fewer remain they are all moved at once,
		// followed by every leftover ad.
		while(dataApp.size() > 0){
			if (dataApp.size() > 5){
				for (int j = 0; j < 5; j++){
					dataList.add(dataApp.remove(0));
				}
			}else{
				dataList.addAll(dataApp);
				dataApp.clear();
                // With five or fewer apps and no ad placed yet, the banner goes right after the
                // apps, before the ads. For 3 apps and 1 ad the result is app, app, app, banner,
                // ad.
                if (adCount == 0) {
                    addBannerMenuItem();
                }
				dataList.addAll(dataAd);
				dataAd.clear();
			}

			// The banner takes the slot after the second block of apps instead of an ad, so ads
			// resume only from the third block onward.
			if (adCount == 1){
                addBannerMenuItem();
                adCount++;
			}else{
				// When no ads are left before the first ad is placed, the banner goes after the
				// first five apps and the rest follow. For 7 apps and 0 ads that gives 5 apps, the
				// banner, then 2 apps.
				if (dataAd.size() > 0){
					dataList.add(dataAd.remove(0));
					adCount++;
				}else{
                    if (adCount == 0) {
                        addBannerMenuItem();
                    }
					dataList.addAll(dataApp);
					dataApp.clear();
				}
			}
		}
	}

	/**
	 * Only stores the item; it appears in the list after the next addItems regroup. A null
	 * argument keeps the previous item.
	 */
	public void setBannerMenuInfo(HomeBannerMenuInfo bannerMenuInfo){
		if (bannerMenuInfo != null){
			bannerMenuItem = new SuperAppInfo();
			bannerMenuItem.setHomeBannerMenuInfo(bannerMenuInfo);
		}
	}

	private void addBannerMenuItem(){
		// The banner item is only placed for sortType 1, and only once per rebuild.
		// bannerMenuPosition records the index of the row just above it, e.g. 5 when five apps and
		// one ad precede it. regroupItems resets it to 0 first, so it stays 0 when the banner is
		// not placed.
		if (sortType == 1 && bannerMenuItem != null && !dataList.contains(bannerMenuItem)){
			bannerMenuPosition = dataList.size() - 1;
			dataList.add(bannerMenuItem);
		}
	}

	/**
	 * Read only by addBannerMenuItem, so a new value takes effect at the next regroup.
	 */
	public synchronized void setSortType(int sortType){
		this.sortType = sortType;
	}

	/**
	 * Applied to circle tiles only when a banner row is inflated, so it should be set before the
	 * list first renders.
	 */
	public void setCircleClickListener(View.OnClickListener circleClickListener){
		this.circleClickListener = circleClickListener;
    }

    /**
     * Same rule as the circle listener: it is attached to the box banner image only at inflation
     * time.
     */
    public void setBoxClickListener(View.OnClickListener boxClickListener) {
        this.boxClickListener = boxClickListener;
    }

    /**
     * Releases each adapter bindAppItem registered, then forgets them all.
     */
    public void releaseAdapters(){
        for (RecommendGridAdapter recommendGridAdapter : recommendAdapters){
            recommendGridAdapter.release2();
        }
        recommendAdapters.clear();
    }

    /**
     * Responds only to views whose tag is a RecommendGridAdapter, which bindAppItem sets on the
     * download-all layout.
     */
    @Override
    public void onClick(final View view) {
        if (view.getTag() != null && view.getTag() instanceof RecommendGridAdapter) {
            final RecommendGridAdapter adapter = ((RecommendGridAdapter) view.getTag());
            final ArrayList<AppInfo> appInfosAll = adapter.getListDownloadAll();
            final ArrayList<AppInfo> appInfosNew = adapter.getListDownloadNew();
            // Starts downloads for the whole download-all list. Only a positive result hides the
            // bar and refreshes the buttons, and only for the apps in the new list.
            if (appInfosAll != null) {
                GameUtils.downloadApps(context, appInfosAll, new GameUtils.ResultListener() {
                    @Override
                    public void onResult(boolean isDownload) {
                        if (isDownload) {
                            view.setVisibility(View.GONE);
                            adapter.refreshButtonsState(appInfosNew);
                        }
                    }
                });
            }
        }
    }

    /**
     * Child views of an app row, found once at inflation and reused on every rebind of that
     * recycled view.
     */
    class AppHolder {
		View itemView;
		RelativeLayout unpressableLayout;
		View downloadingLayout;
		View infoLayout;
		View itemLayout;
		View divider;
		View divider1;
		GifView appIcon;
		ImageView tagTypeImage;
		TextView appNameText;
		TextView appTypeText;
		TextView appIntroText;
		MagicButton magicButton;
		TextView appFileSizeText;
		TextView downloadNumText;
		ProgressTextView downloadingPercentText;
		DownloadProgressBar downloadProgressBar;
		View recommendedLayout;
		View downloadAllLayout;
        GridView innerGridView;
		TextView downloadSizeText;
		TextView downloadSpeedText;
		TextView remainTimeText;
		View speedDivider;

		AppHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Child views of an ad row, cached the same way as the app-row holder.
	 */
	class AdHolder {
		View itemView;
		TextView adTitle;
		ImageView adTypeImage;
		NetworkImageView adIcon;

		AdHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 * Child views of the banner-menu row, including the three circle tiles and the title views
	 * taken from each section header.
	 */
	class BannerMenuHolder {
		View itemView;
		View boxLayout;
		View circleLayout;
		View classLayout;
		TextView boxTitle;
		TextView circleTitle;
		TextView hotClassTitle;
		NetworkImageView boxBannerImage;
		ViewFlipper bannerFlipper;
		NetworkImageView leftImage;
		NetworkImageView rightTopImage;
		NetworkImageView rightBottomImage;
		TextView leftText;
		TextView rightTopText;
		TextView rightBottomText;
		TextView leftZanText;
		TextView rightTopZanText;
		TextView rightBottomZanText;
		GridView hotClassGrid;

		BannerMenuHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}

}
