/*
 * Binds the home feed list, which mixes three row kinds: app rows (type 0), ad or ranking rows
 * (type 1) and a banner menu row (type 2). setData hands the entries to the base class and then
 * arrangeItems reorders them. Apps go in runs of five with an ad after each run, the first ad
 * carries the ranked apps, and the banner menu goes in once when the sort type is 1. getView picks
 * and caches a holder by row type and fills it through bindAppItem, bindAdItem or bindBannerMenu.
 * Call setBannerMenu, setRankedApps and setSortType before setData, because arrangeItems reads
 * them only then. Set the circle and box listeners before any banner menu row is created.
 */
package com.zaltatro.game.adapter;

import android.annotation.SuppressLint;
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
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.DownloadChecker;
import com.zaltatro.game.download.DownloadManager;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AdInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.BannerInfo;
import com.zaltatro.game.entity.BoxRollAdInfo;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.HomeBannerMenuInfo;
import com.zaltatro.game.entity.SuperAppInfo;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.fragment.RankingListACFragment;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.util.AppUtils;
import com.zaltatro.game.util.ClickStatHelper;
import com.zaltatro.game.widgets.DownloadProgressBar;
import com.zaltatro.game.widgets.HomeItemTitleLayoutView;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.ProgressTextView;
import com.zaltatro.game.widgets.RankingMagicButton;
import com.zaltatro.common.widget.TopCropImageView;
import com.zaltatro.game.widgets.gif.GifView;

import java.util.ArrayList;

/**
 * 首页适配器
 */
public class HomeListAdapter extends BaseListAdapter implements View.OnClickListener {

    /**
     * Only read by addBannerMenu during arrangeItems. With the default of 1 the banner menu is
     * inserted; any other value leaves it out.
     */
    private int sortType = 1 ;//排序类型

    /**
     * Wrapper entry built by setBannerMenu. The same instance is inserted into dataList each time
     * arrangeItems places the menu, and it stays null until a non-null menu is supplied.
     */
    private SuperAppInfo bannerMenu ;//cms banner
    /**
     * Index of the app row placed just before the banner menu. It is reset to 0 by each
     * arrangeItems, and getView only acts on it when it is greater than 0.
     */
    private int bannerMenuPosition = 0 ;//cms banner上方item的位置
    /**
     * Set only by setRangedApps-style input of at least three apps, and attached to the first ad
     * entry (or a placeholder) on every arrangeItems.
     */
    private ArrayList<AppInfo> rankedApps;//排行榜

    private int screenWidth = 0 ;

    //圈子图片点击
    private View.OnClickListener circleClickListener;
    //宝箱banner图片点击
    private View.OnClickListener boxClickListener;

    /**
     * Holds each AppRecommendAdapter created in bindAppItem, so that releaseAdapters can release
     * all of them, including those whose rows have been recycled.
     */
    private ArrayList<AppRecommendAdapter> recommendAdapters ;//推荐列表适配器，统一释放

    /**
     * Screen width is taken as element 0 of AppUtils.getScreenSize once, at construction.
     */
    public HomeListAdapter(Context context , ViewGroup owner) {
        super(context , owner);
        screenWidth = AppUtils.getScreenSize(context)[0] ;
        recommendAdapters = new ArrayList<AppRecommendAdapter>() ;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for out-of-range positions instead of throwing, via getEntry.
        return getEntry(position);
    }

    /**
     * Bounds-checked lookup used by every bind method. Positions below 0 or at or beyond
     * dataList.size() give null.
     */
    public SuperAppInfo getEntry(int position) {
        SuperAppInfo baseInfo = null;
        if (position >= 0 && position < dataList.size())
            baseInfo = dataList.get(position);
        return baseInfo ;
    }

    @Override
    public long getItemId(int position) {
        // The app id is preferred over the ad id. An entry with neither, such as a ranking
        // placeholder or the banner menu entry, and any out-of-range position, report -1.
        long id = -1 ;
        if (position >= 0 && position < dataList.size()) {
            SuperAppInfo superInfo = dataList.get(position);
            if (superInfo.getAppInfo() != null) {
                id = superInfo.getAppInfo().getId();
            } else if (superInfo.getAdInfo() != null){
                id = superInfo.getAdInfo().getId();
            }
        }
        return id;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType can return (0, 1 and 2), so the list
        // recycles each row only into a row of the same layout.
        return 3;
    }

    /**
     * The ad check comes first, so an entry carrying both an ad and a banner menu is drawn as an
     * ad. A ranking placeholder without an app is also type 1. Other entries with neither,
     * including out-of-range positions, fall back to type 0.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = 0 ;
        SuperAppInfo superInfo = getEntry(position) ;
        if (superInfo != null) {
            if (superInfo.getAdInfo() != null
                    || (superInfo.getAppInfo() == null && superInfo.getRankedApps() != null)) {
                itemType = 1 ;
            } else if(superInfo.getHomeBannerMenuInfo() != null) {
                itemType = 2 ;
            }
        }
        return itemType;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is worked out again here rather than trusted from convertView. The list only
        // recycles within a view type, so the cast of the cached tag below matches the holder
        // created for that type.
        int itemType = getItemViewType(position) ;
        AppHolder cacheForApp = null;
        AdHolder cacheForAd = null;
        BannerMenuHolder cacheForBm = null ;
        // The holder is stored under the inflated root's own id as tag key. Both the create and
        // the reuse branch must use that same key for the cast below to find it.
        if (convertView == null) {
            if (itemType == 0) {
                convertView = inflater.inflate(R.layout.game_item_home_listview, null);
                cacheForApp = new AppHolder(convertView);
                convertView.setTag(convertView.getId(), cacheForApp);
            } else if (itemType == 2) {
                convertView = inflater.inflate(R.layout.game_item_home_banner_menu, null);
                cacheForBm = new BannerMenuHolder(convertView);
                convertView.setTag(convertView.getId(), cacheForBm);
            } else {
                convertView = inflater.inflate(R.layout.game_item_home_adinfo, null);
                cacheForAd = new AdHolder(convertView);
                convertView.setTag(convertView.getId(), cacheForAd);
            }
        } else {
            // Type 1 and any other value fall through to AdHolder, mirroring the inflate branch
            // above.
            if (itemType == 0) {
                cacheForApp = (AppHolder) convertView.getTag(convertView.getId());
            } else if (itemType == 2) {
                cacheForBm = (BannerMenuHolder) convertView.getTag(convertView.getId());
            } else {
                cacheForAd = (AdHolder) convertView.getTag(convertView.getId());
            }
        }

        // App rows need the next row's type to decide on the divider. The ad and banner rows have
        // no divider logic here.
        if (itemType == 0) {
            bindAppItem(position, cacheForApp);

            // Stays -1 for the last row, so the last app row shows its divider unless it sits
            // before the banner.
            int nextItemType = -1 ;
            if (position + 1 < dataList.size()) {//下个item是否存在
                nextItemType = getItemViewType(position + 1);
            }
            // Example: after arrangeItems places the menu at index 11, bannerMenuPosition is 10,
            // so row 10 hides its divider. A row followed by an ad or ranking row (type 1) also
            // hides it; all others show it. INVISIBLE keeps the divider's space, unlike GONE.
            if (bannerMenuPosition > 0 && position == bannerMenuPosition) {
                //banner上方不显示分割线
                cacheForApp.dividerView.setVisibility(View.INVISIBLE);
            } else if (nextItemType == 1) {
                //下个item为广告item，不显示分割线
                cacheForApp.dividerView.setVisibility(View.INVISIBLE);
            } else {
                //显示分割线
                cacheForApp.dividerView.setVisibility(View.VISIBLE);
            }

        } else if(itemType == 2){
            bindBannerMenu(position, cacheForBm);
        } else {
            bindAdItem(position, cacheForAd);
        }

        return convertView;
    }


    /**banner menu数据绑定**/
    private void bindBannerMenu(int position, BannerMenuHolder cacheForBm) {
        // Every step is skipped when the entry or its menu info is missing, so a recycled row then
        // keeps whatever the previous bind left.
        SuperAppInfo superAppInfo = getEntry(position);
        if (superAppInfo != null) {
            HomeBannerMenuInfo hbmInfo = superAppInfo.getHomeBannerMenuInfo() ;
            if (hbmInfo != null) {

                // Titles are only overwritten when the new value is non-empty. An empty title
                // leaves the text from layout or from an earlier bind.
                if (!TextUtils.isEmpty(hbmInfo.getBoxTitle())) {
                    cacheForBm.boxTitle.setText(hbmInfo.getBoxTitle());
                }
                if (!TextUtils.isEmpty(hbmInfo.getCircleTitle())) {
                    cacheForBm.circleTitle.setText(hbmInfo.getCircleTitle());
                }
                if (!TextUtils.isEmpty(hbmInfo.getHotClassTitle())) {
                    cacheForBm.hotClassTitle.setText(hbmInfo.getHotClassTitle());
                }
                // The whole box section depends on there being at least one banner. Only element 0
                // is used, and the roll ads are only drawn inside this branch.
                if (hbmInfo.getBanners() != null && hbmInfo.getBanners().size() > 0) {
                    cacheForBm.boxLayout.setVisibility(View.VISIBLE);
                    BannerInfo bannerInfo = (BannerInfo) hbmInfo.getBanners().get(0) ;
                    if (bannerInfo != null && !TextUtils.isEmpty(bannerInfo.getImageUrl())) {
                        loadImage(position, cacheForBm.boxBannerImage, bannerInfo.getImageUrl());
                        // The banner's target is kept on the image under the layout id as key, so
                        // that the box click listener passed to setBoxClickListener can read it
                        // from the clicked view.
                        cacheForBm.boxBannerImage.setTag(R.layout.game_item_home_banner_menu, bannerInfo.getTarget());
                    }

                    ArrayList<BoxRollAdInfo> boxRollAdInfos = hbmInfo.getBoxRollAds();
                    if (boxRollAdInfos != null && boxRollAdInfos.size() > 0) {
                        // The flipper is emptied before adding one single-line, ellipsized 12dp
                        // TextView per roll ad. This keeps rebinding a recycled row from stacking
                        // old titles. When there are no roll ads the old children are left as they
                        // were.
                        cacheForBm.bannerFlipper.removeAllViews();
                        for (BoxRollAdInfo info : boxRollAdInfos) {
                            TextView tv = new TextView(context);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            tv.setLayoutParams(params);
                            tv.setGravity(Gravity.CENTER_VERTICAL);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            tv.setTextColor(SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
                            tv.setSingleLine();
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                            tv.setText(info.getTitle());

                            cacheForBm.bannerFlipper.addView(tv);
                        }
                        // startFlipping cycles the children using the push-up animations set in
                        // the BannerMenuHolder constructor.
                        cacheForBm.bannerFlipper.startFlipping();
                    }
                } else {
                    cacheForBm.boxLayout.setVisibility(View.GONE);
                }

                // The circle section needs at least three circles. Indices 0, 1 and 2 map to the
                // left, right-top and right-bottom slots, and any extra circles are ignored.
                if (hbmInfo.getCircles() != null && hbmInfo.getCircles().size() >= 3) {
                    cacheForBm.circleLayout.setVisibility(View.VISIBLE);

                    CircleInfo leftInfo = (CircleInfo) hbmInfo.getCircles().get(0);
                    if (leftInfo != null) {
                        // The whole CircleInfo is stored on the image under the layout id as key,
                        // for the circle click listener to read. The like count is turned into
                        // text by appending to an empty string.
                        cacheForBm.leftCircleImage.setTag(R.layout.game_item_home_banner_menu, leftInfo);
                        cacheForBm.leftCircleLikes.setText(leftInfo.getLikeCount()+"");
                        loadImage(position, cacheForBm.leftCircleImage, leftInfo.getImageUrl());
                        if (!TextUtils.isEmpty(leftInfo.getName())) {
                            cacheForBm.leftCircleName.setVisibility(View.VISIBLE);
                            cacheForBm.leftCircleName.setText(leftInfo.getName());
                        } else {
                            cacheForBm.leftCircleName.setVisibility(View.GONE);
                        }
                    }

                    CircleInfo rightTopInfo = (CircleInfo) hbmInfo.getCircles().get(1);
                    if (rightTopInfo != null) {
                        cacheForBm.rightTopCircleImage.setTag(R.layout.game_item_home_banner_menu, rightTopInfo);
                        cacheForBm.rightTopCircleLikes.setText(rightTopInfo.getLikeCount()+"");
                        loadImage(position, cacheForBm.rightTopCircleImage, rightTopInfo.getImageUrl());
                        if (!TextUtils.isEmpty(rightTopInfo.getName())) {
                            cacheForBm.rightTopCircleName.setVisibility(View.VISIBLE);
                            cacheForBm.rightTopCircleName.setText(rightTopInfo.getName());
                        } else {
                            cacheForBm.rightTopCircleName.setVisibility(View.GONE);
                        }
                    }

                    CircleInfo rightBottomInfo = (CircleInfo) hbmInfo.getCircles().get(2);
                    if (rightBottomInfo != null) {
                        cacheForBm.rightBottomCircleImage.setTag(R.layout.game_item_home_banner_menu, rightBottomInfo);
                        cacheForBm.rightBottomCircleLikes.setText(rightBottomInfo.getLikeCount()+"");
                        loadImage(position, cacheForBm.rightBottomCircleImage, rightBottomInfo.getImageUrl());
                        if (!TextUtils.isEmpty(rightBottomInfo.getName())) {
                            cacheForBm.rightBottomCircleName.setVisibility(View.VISIBLE);
                            cacheForBm.rightBottomCircleName.setText(rightBottomInfo.getName());
                        } else {
                            cacheForBm.rightBottomCircleName.setVisibility(View.GONE);
                        }
                    }
                } else {
                    cacheForBm.circleLayout.setVisibility(View.GONE);
                }

                // A fresh grid adapter is built and attached on every bind. When there are no hot
                // classes it is set with no data and the section is hidden.
                BannerMenuGridAdapter adapter = new BannerMenuGridAdapter(context, cacheForBm.hotClassGrid);
                if (hbmInfo.getHotClasses() != null && hbmInfo.getHotClasses().size() > 0) {
                    cacheForBm.classLayout.setVisibility(View.VISIBLE);
                    adapter.setData(hbmInfo.getHotClasses());
                } else {
                    cacheForBm.classLayout.setVisibility(View.GONE);
                }
                cacheForBm.hotClassGrid.setAdapter(adapter);
            }
        }
    }


    private void loadImage(int position, NetworkImageView iv, String url) {
        // A null view or empty url does nothing, so a recycled NetworkImageView keeps its previous
        // image. Otherwise the default drawable shows until the image loader delivers.
        if (iv != null && !TextUtils.isEmpty(url)) {
            iv.setDefaultImageResId(R.drawable.game_default_image);
            iv.setImageUrl(url, imageLoader);
        }
    }

    /**
     * Fills an app row and then sets the download-state part from the magic button's state.
     * Nothing is bound unless the app has a non-empty name.
     */
    private void bindAppItem(int position, AppHolder cacheForApp) {
        SuperAppInfo superAppInfo = getEntry(position) ;
        if (superAppInfo != null) {
            AppInfo appInfo = superAppInfo.getAppInfo() ;
            if (appInfo != null && !TextUtils.isEmpty(appInfo.getName())) {
                // The root view's plain tag is set to "home-" plus the file hash, a per-app key
                // stored on the view.
                String viewKey = "home-" + appInfo.getFileHash() ;
                cacheForApp.rootView.setTag(viewKey);
                cacheForApp.appNameView.setText(appInfo.getName());
                cacheForApp.introView.setText(appInfo.getIntro());
                if (TextUtils.isEmpty(appInfo.getTypeName())) {
                    cacheForApp.divider1.setVisibility(View.GONE);
                    cacheForApp.appTypeView.setText("");
                } else {
                    cacheForApp.divider1.setVisibility(View.VISIBLE);
                    cacheForApp.appTypeView.setText(appInfo.getTypeName());
                }
                cacheForApp.downloadNumView.setText(AppUtils.formatCount(appInfo.getDownloadCount()) + "人下载");
                String iconUrl = appInfo.getIconUrl() ;
                iconLoader.display(cacheForApp.iconView, iconUrl, R.drawable.game_img_default_icon);
                AppUtils.setTagTypeIcon(cacheForApp.tagTypeIcon, appInfo);

                //推荐列表
                boolean hasRecommoned = false ;
                // The recommend grid is only filled when the entry has recommended apps.
                // hasRecommoned later decides whether the recommend layout shows in the
                // downloading states.
                if (superAppInfo.getRecommendApps() != null && superAppInfo.getRecommendApps().size() > 0) {
                    AppRecommendAdapter recommendAdapter ;

                    // The grid's existing AppRecommendAdapter is reused on recycled rows, so only
                    // one adapter is created per grid view and added to recommendAdapters.
                    ListAdapter obj = cacheForApp.innerGrid.getAdapter();
                    if (obj != null && obj instanceof AppRecommendAdapter) {
                        recommendAdapter = (AppRecommendAdapter) obj ;
                    } else {
                        recommendAdapter = new AppRecommendAdapter(context, cacheForApp.innerGrid) ;
                        cacheForApp.innerGrid.setAdapter(recommendAdapter);
                        recommendAdapters.add(recommendAdapter) ;
                    }

                    // The old data is cleared before the new list is set, so nothing from the
                    // previously bound entry remains.
                    recommendAdapter.clearData();
                    recommendAdapter.setData(superAppInfo.getRecommendApps());
                    recommendAdapter.notifyDataSetChanged();

                    hasRecommoned = true ;

                    //计算全部下载
                    long appTotalSize = 0 ;
                    // Each recommended app is classified with MagicButton.computeState(ai, true,
                    // 16). States 32, 35 and 36 go into the "all" list. Only 32 and 36 go into the
                    // "new" list and add to the total size, so 35, the state drawn as paused
                    // below, is counted in all but not in the size.
                    int size = superAppInfo.getRecommendApps().size();
                    ArrayList<AppInfo> appInfosAll = new ArrayList<AppInfo>();
                    ArrayList<AppInfo> appInfosNew = new ArrayList<AppInfo>();
                    for (int index = 0; index < size; index ++) {
                        AppInfo ai = (AppInfo) superAppInfo.getRecommendApps().get(index);
                        // The button state is computed directly from the AppInfo here, because
                        // these apps have no MagicButton of their own in this row.
                        int state = MagicButton.computeState(ai, true, 16) ;
                        if (state == 32 || state == 35 || state == 36) {
                            appInfosAll.add(ai);//所有可下载的app列表
                        }
                        if (state == 32 || state == 36) {
                            appInfosNew.add(ai);//可下载的app列表
                            appTotalSize += ai.getFileSize();
                        }
                    }
                    // The download-all bar shows only if at least one app is in state 32 or 36.
                    // Example: three such apps give "(3款/" then the formatted total size and ")".
                    if (appInfosNew.size() > 0) {
                        cacheForApp.downloadAllLayout.setVisibility(View.VISIBLE);
                        // The two lists are handed to the recommend adapter, and the adapter is
                        // stored as the bar's tag so onClick can fetch both back.
                        cacheForApp.downloadSizeView.setText("(" + appInfosNew.size() + "款/" +
                                AppUtils.formatFileSize(appTotalSize) + ")");
                        recommendAdapter.setNewApps(appInfosNew);
                        recommendAdapter.setAllApps(appInfosAll);
                        cacheForApp.downloadAllLayout.setTag(recommendAdapter);
                        cacheForApp.downloadAllLayout.setOnClickListener(this);
                    } else {
                        cacheForApp.downloadAllLayout.setVisibility(View.GONE);
                    }
                }

                // The AppInfo tag must be set before refresh, since the button's state is read
                // back right after for the layout switch below.
                cacheForApp.magicButton.setTag(appInfo);
                cacheForApp.magicButton.setShowUnionFreeImg(true);
                cacheForApp.magicButton.refresh();
                cacheForApp.fileSizeView.setText(AppUtils.formatFileSize(appInfo.getFileSize()));
                // Only the strike-through flag is toggled: the file size is struck through when
                // AppUtils.isFreeFlow() is true.
                if (AppUtils.isFreeFlow()) {
                    cacheForApp.fileSizeView.setPaintFlags(cacheForApp.fileSizeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    cacheForApp.fileSizeView.setPaintFlags(cacheForApp.fileSizeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // The state chooses one of the layouts below: 35 is paused, 33 is downloading with
                // a percent, 34 shows "connecting", and any other state hides the downloading
                // area.
                int state = cacheForApp.magicButton.getState();
                String fileHash = appInfo.getFileHash() ;

                cacheForApp.downloadingPercent.setGravity(Gravity.CENTER_VERTICAL) ;
                // Paused: the row gets the downloading background and the speed views are hidden.
                // The percent label is reset to right-aligned "已暂停" at full opacity.
                if (state == 35) {
                    cacheForApp.downloadingLayout.setVisibility(View.VISIBLE);
                    cacheForApp.rootView.setBackgroundResource(R.drawable.game_selector_item_downloading_bg);
                    cacheForApp.dividerView.setVisibility(View.GONE);
                    cacheForApp.recommendLayout.setVisibility(hasRecommoned ? View.VISIBLE : View.GONE);
                    cacheForApp.downloadingPercent.setText("已暂停");
                    cacheForApp.downloadingPercent.setTextColor(context.getResources().getColor(R.color.orange_ff5b5b));
                    cacheForApp.downloadingPercent.setAlpha(1);
                    cacheForApp.downloadProgressBar.showPaused();
                    cacheForApp.downloadingPercent.resetScroll();
                    cacheForApp.downloadingPercent.setGravity(Gravity.RIGHT) ;
                    cacheForApp.speedDivider.setVisibility(View.GONE);
                    cacheForApp.speedView.setVisibility(View.GONE);
                    cacheForApp.remainTimeView.setText("继续吧，少年！");
                } else if (state == 33 || state == 34) {
                    if (state == 34) {
                        cacheForApp.downloadingLayout.setVisibility(View.GONE);
                        cacheForApp.dividerView.setVisibility(View.VISIBLE);
                        cacheForApp.recommendLayout.setVisibility(View.GONE);
                    } else {
                        cacheForApp.downloadingLayout.setVisibility(View.VISIBLE);
                        cacheForApp.dividerView.setVisibility(View.GONE);
                        cacheForApp.recommendLayout.setVisibility(hasRecommoned ? View.VISIBLE : View.GONE);
                    }
                    // The DownloadChecker helpers are called even when no downloading info exists
                    // for the hash. The bar then only gets 0 as primary progress.
                    GameDownloadingInfo downloadingInfo = DownloadManager.getDownloadingInfo(fileHash);

                    int progress = DownloadChecker.getProgress(downloadingInfo);
                    int virtualProgress = DownloadChecker.getVirtualProgress(downloadingInfo);
                    String progressStr = DownloadChecker.getProgressText(downloadingInfo);
                    // The secondary progress is only set when info exists, so a recycled bar can
                    // keep an earlier secondary value when info is null.
                    if (downloadingInfo == null) {
                        cacheForApp.downloadProgressBar.setProgress(0);
                    } else {
                        cacheForApp.downloadProgressBar.setProgress(progress);
                        cacheForApp.downloadProgressBar.setSecondaryProgress(virtualProgress);
                    }
                    cacheForApp.downloadingPercent.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));
                    cacheForApp.downloadingPercent.setAlpha((float) 0.3);
                    cacheForApp.downloadProgressBar.showDownloading();
                    if (state == 34) {
                        cacheForApp.downloadingPercent.setText("连接中…");
                    } else {
                        cacheForApp.downloadingPercent.setText(progressStr+"%");
                        //文字宽度
                        int textwidth = (int)Layout.getDesiredWidth(cacheForApp.downloadingPercent.getText(), cacheForApp.downloadingPercent.getPaint());
                        //进度条总长度
                        int viewwidth = cacheForApp.downloadingPercent.getWidth() ;
                        // Offset that centres the label on the progress point. Example: width 200,
                        // text 40, progress 50 gives 50*200/100 = 100 (integer maths), and -(100 -
                        // 20.0) = -80.
                        int detalX = (int)-(progress*viewwidth/100 - textwidth*0.5);

                        // Clamp so the label's right edge stays inside the bar. Example: progress
                        // 95 gives -(190 - 20) = -170, which is below -200 + 40 = -160, so it
                        // becomes -160.
                        if(detalX < -viewwidth+textwidth) detalX = -viewwidth+textwidth ;// 距离右边的距离

                        // Only negative offsets scroll, so the label stays at its start until
                        // progress passes half the text width. Before layout getWidth() is 0; with
                        // text 40, detalX is clamped to 40 and no scroll is applied.
                        if(detalX < 0){
                            cacheForApp.downloadingPercent.setScroll(-detalX);
                        }
                    }
                    cacheForApp.speedDivider.setVisibility(View.VISIBLE);
                    cacheForApp.speedView.setVisibility(View.VISIBLE);
                    cacheForApp.remainTimeView.setText(DownloadChecker.getRemainTimeText(downloadingInfo));
                    cacheForApp.speedView.setText(DownloadChecker.getSpeedText(fileHash));
                } else {
                    // Every other state hides the downloading area, clears the background and
                    // restores the divider. getView then sets the divider's final visibility after
                    // this method returns.
                    cacheForApp.downloadingLayout.setVisibility(View.GONE);
                    cacheForApp.rootView.setBackgroundResource(android.R.color.transparent);
                    cacheForApp.dividerView.setVisibility(View.VISIBLE);
                    cacheForApp.recommendLayout.setVisibility(View.GONE);
                    // For state 38 the percent label's scroll is set to the negative of its left
                    // padding.
                    if (state == 38){
                        int paddingleft = cacheForApp.downloadingPercent.getPaddingLeft() ;
                        cacheForApp.downloadingPercent.setScroll(-paddingleft);
                    }
                }
            }
        }
    }

    private void bindAdItem(int position, AdHolder cacheForAd) {
        SuperAppInfo superAppInfo = getEntry(position);
        if (superAppInfo != null) {
            AdInfo adInfo = superAppInfo.getAdInfo() ;
            if (adInfo != null) {
                // Ad types 1, 2 and 3 each get their own badge. Any other type uses the same badge
                // as type 1.
                switch (adInfo.getType()) {
                    case 1:
                        cacheForAd.adTypeIcon.setImageResource(R.drawable.game_bg_ad_type_special);
                        break;
                    case 2:
                        cacheForAd.adTypeIcon.setImageResource(R.drawable.game_bg_ad_type_recommend);
                        break;
                    case 3:
                        cacheForAd.adTypeIcon.setImageResource(R.drawable.game_bg_ad_type_activity);
                        break;
                    default:
                        cacheForAd.adTypeIcon.setImageResource(R.drawable.game_bg_ad_type_special);
                        break;
                }
                // Appending an empty string turns a null title into the text "null" rather than
                // passing null to setText.
                cacheForAd.adTitle.setText(adInfo.getTitle()+"");
                String iconUrl = adInfo.getIconUrl() ;
                cacheForAd.adIcon.setDefaultImageResId(R.drawable.game_default_image) ;
                cacheForAd.adIcon.setImageUrl(iconUrl, imageLoader);
            }

            ArrayList<AppInfo> rankedApps = superAppInfo.getRankedApps() ;
            // Ranking placeholders reach this branch without an AdInfo. They get only the ranked
            // section, and their ad views keep whatever was last bound.
            if (rankedApps != null && rankedApps.size() > 0) {
                cacheForAd.rankedLayout.setVisibility(View.VISIBLE);
                cacheForAd.bindRanked(rankedApps);//排行榜数据
            } else {
                cacheForAd.rankedLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void setData(ArrayList data) {
        // The base class stores the list first, and arrangeItems then reorders dataList in place.
        // Everything the row binds reads comes from this reordered list.
        super.setData(data);
        arrangeItems();
    }

    /**
     * Rebuilds dataList as runs of five apps, each followed by one ad, with the banner menu
     * inserted once. Example with 12 apps and ads A1 and A2: 5 apps, A1, 5 apps, menu, 2 apps, A2.
     * With 3 apps and one ad: 3 apps, menu, the ad. With no app entries the list ends up empty.
     */
    private void arrangeItems() {
        if (dataList == null || dataList.size() == 0) {
            return ;
        }
        ArrayList<SuperAppInfo> dataApp = new ArrayList<SuperAppInfo>() ;
        ArrayList<SuperAppInfo> dataAd = new ArrayList<SuperAppInfo>() ;

        // Entries are kept only when their app id or ad id is above 0, and the app check wins.
        // Anything else, including a previous banner menu entry, is dropped.
        for (int i = 0 ; i < dataList.size() ; i ++) {
            SuperAppInfo superInfo = dataList.get(i) ;
            if (superInfo.getAppInfo() != null && superInfo.getAppInfo().getId() > 0) {
                dataApp.add(superInfo);
            } else if (superInfo.getAdInfo() != null && superInfo.getAdInfo().getId() > 0){
                dataAd.add(superInfo);
            }
        }

        SuperAppInfo superInfo ;
        // The ranked apps always ride on the first ad. Without ads, an empty SuperAppInfo is made
        // to carry them; with no app and a ranked list it is drawn as a type 1 row.
        if (dataAd.size() > 0) {
            superInfo = dataAd.get(0);
            superInfo.setRankedApps(rankedApps);
        } else {
            superInfo = new SuperAppInfo();
            superInfo.setRankedApps(rankedApps);
            dataAd.add(superInfo);
        }

        // The list is cleared only after both source lists are built. bannerMenuPosition resets so
        // that a run without a menu leaves it at 0.
        dataList.clear();
        bannerMenuPosition = 0;
        int count = 0 ;
        // count tracks how many ads have been placed. It drives when the menu goes in: after the
        // first full run when there are 5 or fewer apps, otherwise after the second run.
        while (dataApp.size() > 0) {
            if (dataApp.size() > 5) {
                //先添加5个应用 再加一个广告(排行榜)广告
                for (int j = 0; j < 5; j++) {
                    dataList.add(dataApp.remove(0));
                }
            } else {
                dataList.addAll(dataApp);
                dataApp.clear();

                if (count == 0) {
                    addBannerMenu();//是否添加banner menu
                }

                dataList.addAll(dataAd);
                dataAd.clear();
            }

            // On the second pass the menu replaces the ad slot for that run. count moves to 2 so
            // this happens only once.
            if (count == 1) {
                addBannerMenu();//是否添加banner menu
                count++ ;
                continue;
            }

           // One ad follows each run of five. When the apps run out first, the short-run branch
           // above has already appended all remaining ads.
           if (dataAd.size() > 0) {
               dataList.add(dataAd.remove(0));
               count++ ;
               continue;
           }

            // Places the menu before the final apps when no ad has been used yet and apps remain.
            if (count == 0 && dataApp.size() > 0) {
                addBannerMenu();//是否添加banner menu
            }

            //广告已用完，剩下的应用全部添加
            dataList.addAll(dataApp);
            // Everything left is appended in one go. This ends the loop, since dataApp is then
            // empty.
            dataApp.clear();
        }
    }

    /**
     * Null is ignored, keeping any earlier menu. Each call creates a new wrapper entry, which is
     * used from the next setData.
     */
    public void setBannerMenu(HomeBannerMenuInfo menuInfo) {
        if (menuInfo != null) {
            bannerMenu = new SuperAppInfo();
            bannerMenu.setHomeBannerMenuInfo(menuInfo);
        }
    }

    //推荐列表(排行榜) 对应广告item
    public void setRankedApps(ArrayList<AppInfo> rankedApps) {
        // A list that is null or has fewer than three apps is ignored and the previous list stays.
        // This guarantees that bindRanked can read indices 0 to 2 of lists attached by
        // arrangeItems.
        if (rankedApps != null && rankedApps.size() >= 3) {
            this.rankedApps = rankedApps ;
        }
    }

    //排序类型为1时在当前位置添加banner menu
    private void addBannerMenu() {
        // bannerMenuPosition is taken before the add, so it points at the row just above the menu.
        // Example: with 11 rows it becomes 10 and the menu lands at 11.
        if (sortType == 1 && bannerMenu != null) {
            // Uses the current size minus one, which is the index of the last row added so far.
            bannerMenuPosition = dataList.size() - 1;
            dataList.add(bannerMenu);
        }
    }

    /**
     * The new value takes effect only on the next setData, since only arrangeItems reads it.
     */
    public synchronized void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Read only in the BannerMenuHolder constructor, so banner rows created before this call get
     * no circle listener.
     */
    public void setCircleClickListener(View.OnClickListener l) {
        circleClickListener = l ;
    }

    /**
     * Read only in the BannerMenuHolder constructor, like the circle listener, so set it before
     * the list first shows a banner row.
     */
    public void setBoxClickListener(View.OnClickListener l) {
        boxClickListener = l ;
    }

    /**
     * Releases every recommend adapter created so far and empties the list. Grids still on screen
     * keep pointing at the released adapters.
     */
    public void releaseAdapters() {
        for (AppRecommendAdapter adapter : recommendAdapters) {
            adapter.release();
        }
        recommendAdapters.clear();
    }

    @Override
    public void onClick(final View view) {
        // Only the download-all bar registers this listener, with its AppRecommendAdapter as the
        // plain tag. Any other view is ignored.
        if (view.getTag() != null && view.getTag() instanceof AppRecommendAdapter) {
            final AppRecommendAdapter adapter =(AppRecommendAdapter)view.getTag() ;
            ArrayList<AppInfo> appInfosAll = adapter.getAllApps() ;
            final ArrayList<AppInfo> appInfosNew = adapter.getNewApps() ;
            if (appInfosAll != null) {
                // The confirm dialog gets the "all" list, which includes paused apps. On confirm
                // the bar is hidden and only the "new" list is marked as started.
                AppUtils.confirmDownloadAll(context, appInfosAll, new AppUtils.DownloadConfirmListener() {
                    @Override
                    public void onConfirm(boolean isDownload) {
                        // A declined dialog leaves the bar visible and the adapter unchanged.
                        if (isDownload) {
                            view.setVisibility(View.GONE);
                            adapter.markDownloadStarted(appInfosNew);
                        }
                    }
                });
            }
        }
    }

    /**
     * View cache for an app row. Created once per inflated view and kept as a tag keyed by the
     * root id.
     */
    class AppHolder {
        View rootView ;
        RelativeLayout unpressableLayout;
        View downloadingLayout ;//正在下载页
        View infoLayout ;//下载状态完成 显示信息
        View itemLayout ;//列表主页的项
        View dividerView ;//分割线

        GifView iconView;//app icon
        View divider1;
        ImageView tagTypeIcon;
        MagicButton magicButton;
        TextView fileSizeView;
        TextView appNameView;
        TextView appTypeView;
        TextView downloadSizeView;

        TextView introView;
        TextView downloadNumView;//下载人数

        ProgressTextView downloadingPercent;//下载进度文字
        DownloadProgressBar downloadProgressBar;//进度条

        View recommendLayout;
        View downloadAllLayout;
        GridView innerGrid;//推荐列表

        TextView remainTimeView;
        View speedDivider;
        TextView speedView;//下载速度

        /**
         * Every lookup targets game_item_home_listview. Using this holder on another layout would
         * leave fields null.
         */
        public AppHolder(View view) {
            this.rootView = view ;

            unpressableLayout = (RelativeLayout) view.findViewById(R.id.layout_unpressable);
            downloadingLayout = view.findViewById(R.id.layout_downloading);
            infoLayout = view.findViewById(R.id.layout_info);
            itemLayout = view.findViewById(R.id.layout_item);
            dividerView = view.findViewById(R.id.view_divider);

            iconView = (GifView) view.findViewById(R.id.iv_app_icon);
            divider1 = view.findViewById(R.id.iv_divider1);
            tagTypeIcon = (ImageView) view.findViewById(R.id.tv_tag_type);
            magicButton = (MagicButton) view.findViewById(R.id.btn_magic);
            appNameView = (TextView) view.findViewById(R.id.tv_app_name);
            appTypeView = (TextView) view.findViewById(R.id.tv_app_type);
            fileSizeView = (TextView) view.findViewById(R.id.tv_app_filesize);
            introView = (TextView) view.findViewById(R.id.tv_app_intro);
            downloadNumView = (TextView) view.findViewById(R.id.tv_app_download_num);
            downloadingPercent = (ProgressTextView) view.findViewById(R.id.tv_downloading_percent);
            downloadProgressBar = (DownloadProgressBar) view.findViewById(R.id.pb_downloading);

            recommendLayout = view.findViewById(R.id.layout_recommoned);
            downloadAllLayout = view.findViewById(R.id.layout_download_all);
            innerGrid = (GridView) view.findViewById(R.id.innergridview);

            downloadSizeView = (TextView) view.findViewById(R.id.tv_download_size);
            remainTimeView = (TextView) view.findViewById(R.id.tv_downloading_remaintime);
            speedDivider = view.findViewById(R.id.view_speed_divider);
            speedView = (TextView) view.findViewById(R.id.tv_downloading_speed);

            // The download-all background is tinted once, at creation, with the skin's common
            // widget colour. Skin changes after that do not reach existing rows.
            int downloadAllColor = SkinManager.getInstance().getColor(SkinColor.COMMON_WIDGET) ;
            downloadAllLayout.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(downloadAllColor));
        }
    }

    /**
     * View cache for ad and ranking rows. Its ranked item views are kept in a fixed middle, left,
     * right order.
     */
    class AdHolder {
        View rootView ;
        TextView adTitle ;
        ImageView adTypeIcon ;
        NetworkImageView adIcon ;
        View rankedLayout ;//排行榜layout
        HomeItemTitleLayoutView rankedTitleLayout ;
        TopCropImageView rankedBgHeader ;//排行榜背景
        ArrayList<View> rankedItemViews ;

        /**
         * Wires the ranking "more" button, loads the skinned header drawable and hides the line
         * view once per inflated row.
         */
        public AdHolder(View view) {
            this.rootView = view ;
            adTitle = (TextView) view.findViewById(R.id.tv_ad_title);
            adTypeIcon = (ImageView) view.findViewById(R.id.tv_ad_type);
            adIcon = (NetworkImageView) view.findViewById(R.id.iv_ad_icon);
            rankedLayout = view.findViewById(R.id.ll_ranked) ;
            rankedTitleLayout = (HomeItemTitleLayoutView) view.findViewById(R.id.hit_ranked) ;
            // The "more" button opens the ranking list fragment with no arguments and sends
            // statistic 1, 126.
            rankedTitleLayout.setBtnMoreOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    //跳转至排行榜界面
                    FragmentLauncher.startFragment(RankingListACFragment.class, null);
                    GcStatisManager.sendStatistics(1, 126);
                }
            });
            rankedBgHeader = (TopCropImageView) view.findViewById(R.id.view_bg_header) ;

            rankedBgHeader.setImageDrawable(SkinManager.getInstance().getDrawable("skin_kg_navigation_local_entry_bg", R.drawable.skin_kg_navigation_local_entry_bg));

            //排行榜项
            rankedItemViews = new ArrayList<View>() ;
            // The list order sets rank: index 0 is the middle slot, which bindRankItem enlarges
            // and gives the first-place badge. Left is second and right is third.
            View llItemMiddle = view.findViewById(R.id.layout_item_middle) ;
            View llItemLeft = view.findViewById(R.id.layout_item_left) ;
            View llItemRight = view.findViewById(R.id.layout_item_right) ;
            rankedItemViews.add(llItemMiddle);
            rankedItemViews.add(llItemLeft) ;
            rankedItemViews.add(llItemRight) ;

            View dividerview = view.findViewById(R.id.view_line) ;//隐藏分割线
            dividerview.setVisibility(View.GONE);
        }

        /** 处理排行榜条目**/
        public void bindRanked(ArrayList<AppInfo> appInfos) {
            // Exactly three items are bound, so the list must hold at least three apps.
            // setRankedApps only accepts lists of that size.
            if (rankedItemViews != null && rankedItemViews.size() >= 3 && appInfos != null) {
                for (int index = 0; index < 3; index++) {
                    View itemView = rankedItemViews.get(index);
                    // Each slot gets its AppInfo under tag_item_position for the click handler,
                    // and "homerank-" plus the file hash as its plain tag.
                    AppInfo appInfo = appInfos.get(index);
                    bindRankItem(index, itemView, appInfo);//绑定排行榜条目
                    itemView.setTag(R.id.tag_item_position, appInfo);
                    itemView.setTag("homerank-" + appInfo.getFileHash());//统计用关键字
                    // A new listener is attached on every bind. It reads the AppInfo from the
                    // clicked view instead of capturing it, so it always sees the latest bound
                    // app.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            AppInfo info = (AppInfo)v.getTag(R.id.tag_item_position);
                            // Only apps with an id above 0 open the detail page. The statistic and
                            // the detail arguments both use 138.
                            if (info != null && info.getId() > 0) {
                                GcStatisManager.sendStatistics(138, 9, info.getId() + "");
                                FragmentLauncher.startFragment(GameDetailFragment.class,
                                        GameDetailFragment.createArguments(info, 138, 0, 0L));
                            }
                        }
                    });
                }
            }
        }

        /** 处理排行榜具体条目**/
        private void bindRankItem(int position, View itemView, AppInfo appInfo) {
            // Looks up the child views on every bind rather than caching them. Skipped when the
            // slot or the app is null.
            if (itemView != null && appInfo != null) {
                TextView tvDownloadNum = (TextView) itemView.findViewById(R.id.tv_download_num);
                GifView ivIcon = (GifView) itemView.findViewById(R.id.iv_app_icon);
                ImageView ivRankNum = (ImageView) itemView.findViewById(R.id.iv_rank_num);
                TextView tvAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
                TextView tvAppType = (TextView) itemView.findViewById(R.id.tv_app_type);
                TextView tvFileSize = (TextView) itemView.findViewById(R.id.tv_app_filesize);
                RankingMagicButton btnMagic = (RankingMagicButton) itemView.findViewById(R.id.btn_magic);

                //中间的应用图标放大
                if(position == 0) {
                    // Only the middle slot (index 0) is resized, to 90dp square. The other slots
                    // keep their layout size.
                    ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
                    layoutParams.width = AppUtils.dip2px(context, 90);
                    layoutParams.height = AppUtils.dip2px(context, 90);
                    ivIcon.setLayoutParams(layoutParams);
                }

                tvDownloadNum.setText("日下载" + AppUtils.formatCount(appInfo.getDownloadCount()));
                tvAppName.setText(appInfo.getName());
                tvAppType.setText(appInfo.getTypeName());
                tvFileSize.setText(AppUtils.formatFileSize(appInfo.getFileSize()));
                if (AppUtils.isFreeFlow()) {
                    tvFileSize.setPaintFlags(tvFileSize.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tvFileSize.setPaintFlags(tvFileSize.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                btnMagic.setTag(appInfo);
                btnMagic.setShowUnionFreeImg(true);
                btnMagic.setShowProgress(true);//圆形按钮显示进度
                btnMagic.refresh();

                iconLoader.display(ivIcon, appInfo.getIconUrl(), R.drawable.game_img_default_icon);

                // Slot indices 0, 1 and 2 get the first, second and third rank badges. Any other
                // index leaves the badge unchanged.
                switch (position) {
                    case 0:
                        ivRankNum.setImageResource(R.drawable.game_ic_rank_first);
                        break;
                    case 1:
                        ivRankNum.setImageResource(R.drawable.game_ic_rank_second);
                        break;
                    case 2:
                        ivRankNum.setImageResource(R.drawable.game_ic_rank_third);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * View cache for the banner menu row, which has a box section, three circle slots and a hot
     * class grid.
     */
    class BannerMenuHolder {
        View rootView ;
        View boxLayout;
        TextView boxTitle;
        NetworkImageView boxBannerImage;
        ViewFlipper bannerFlipper;

        //圈子
        View circleLayout;
        TextView circleTitle;

        TextView leftCircleName;
        TextView rightTopCircleName;
        TextView rightBottomCircleName;
        NetworkImageView leftCircleImage;
        NetworkImageView rightTopCircleImage;
        NetworkImageView rightBottomCircleImage;
        TextView leftCircleLikes;
        TextView rightTopCircleLikes;
        TextView rightBottomCircleLikes;

        //分类
        View classLayout;
        TextView hotClassTitle;
        GridView hotClassGrid;

        /**
         * Click listeners are chosen here, once per inflated row. Later bind calls only change the
         * tags the listeners read, never the listeners.
         */
        public BannerMenuHolder(View view) {
            this.rootView = view ;
            boxLayout = view.findViewById(R.id.ll_box) ;
            circleLayout = view.findViewById(R.id.ll_circle) ;
            classLayout = view.findViewById(R.id.ll_class) ;

            HomeItemTitleLayoutView hitBox = (HomeItemTitleLayoutView) view.findViewById(R.id.hit_box) ;
            boxTitle = hitBox.getTvTitle() ;
            HomeItemTitleLayoutView hitCircle = (HomeItemTitleLayoutView) view.findViewById(R.id.hit_circle) ;
            circleTitle = hitCircle.getTvTitle() ;
            HomeItemTitleLayoutView hitHotClass = (HomeItemTitleLayoutView) view.findViewById(R.id.hit_hot_class) ;
            hotClassTitle = hitHotClass.getTvTitle() ;

            boxBannerImage = (NetworkImageView) view.findViewById(R.id.iv_box_bannner) ;
            bannerFlipper = (ViewFlipper) view.findViewById(R.id.vf_flipper) ;
            hotClassGrid = (GridView) view.findViewById(R.id.gv_hot_class) ;

            leftCircleImage = (NetworkImageView) view.findViewById(R.id.iv_left) ;
            rightTopCircleImage = (NetworkImageView) view.findViewById(R.id.iv_right_top) ;
            rightBottomCircleImage = (NetworkImageView) view.findViewById(R.id.iv_right_bottom) ;
            leftCircleName = (TextView) view.findViewById(R.id.tv_left) ;
            rightTopCircleName = (TextView) view.findViewById(R.id.tv_right_top) ;
            rightBottomCircleName = (TextView) view.findViewById(R.id.tv_right_bottom) ;
            leftCircleLikes = (TextView) view.findViewById(R.id.tv_left_zan) ;
            rightTopCircleLikes = (TextView) view.findViewById(R.id.tv_right_top_zan) ;
            rightBottomCircleLikes = (TextView) view.findViewById(R.id.tv_right_bottom_zan) ;

            //Box Title 查看更多
            hitBox.setBtnMoreOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                // The box "more" button only reports statistics (2, 106 and 106, 81). The circle
                // button likewise only reports 74, 81 and 1, 74.
                @Override
                public void onClick(View v) {
                    ClickStatHelper.report(2, 106);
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
                    ClickStatHelper.report(1, 74);
                }
            });

            // Uses the adapter's current listeners. If they are still null, these images get no
            // click handling for the life of this row.
            if (boxClickListener != null) {
                boxBannerImage.setOnClickListener(boxClickListener);
            }
            if (circleClickListener != null) {
                leftCircleImage.setOnClickListener(circleClickListener);
                rightTopCircleImage.setOnClickListener(circleClickListener);
                rightBottomCircleImage.setOnClickListener(circleClickListener);
            }

            // Animations are loaded once per holder and reused each time bindBannerMenu rebuilds
            // and restarts the flipper.
            Animation animIn = AnimationUtils.loadAnimation(context, R.anim.game_push_up_in);
            Animation animOut = AnimationUtils.loadAnimation(context, R.anim.game_push_up_out);
            bannerFlipper.setInAnimation(animIn);
            bannerFlipper.setOutAnimation(animOut);
        }
    }

}
