/*
 * Hosts a live-room gift panel with two switchable pages: a paged gift store grouped into category
 * tabs, and a paged warehouse of the user's stored gifts. On view creation it wires each view
 * pager to its tab and dot indicators, loads the store through GiftStoreLoader with up to four
 * retries, and loads the warehouse only for a logged-in user. currentSpecie (0 for the store, 1
 * for the warehouse) is the shared state that showGiftSpecie and showWarehouse flip, and each of
 * them posts a SpecieChangedEvent. Selections travel over EventBus: picking a gift on one page
 * posts an event whose handler here clears the selection on the other page.
 */
package com.zaltatro.fanxing.liveroom.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.base.PrefsManager;
import com.zaltatro.fanxing.base.entity.BaseEvent;
import com.zaltatro.fanxing.base.entity.SpecieChangedEvent;
import com.zaltatro.fanxing.base.global.GlobalUser;
import com.zaltatro.fanxing.liveroom.entity.GiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.entity.LiveRoomState;
import com.zaltatro.fanxing.liveroom.entity.StorageGiftSelectedEvent;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreFirstShowEvent;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreGridViewAdapter;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreInfo;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreLoader;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreSpecieListener;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreTabPageIndicator;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreType;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreViewPagerAdapter;
import com.zaltatro.fanxing.liveroom.helper.GiftDataManager;
import com.zaltatro.fanxing.liveroom.helper.GiftManager;
import com.zaltatro.fanxing.liveroom.helper.GiftSyncManager;
import com.zaltatro.fanxing.liveroom.helper.RequestQueueHolder;
import com.zaltatro.fanxing.liveroom.warehousee.GiftGridAdapter;
import com.zaltatro.fanxing.liveroom.warehousee.StorageGiftViewPageAdapter;
import com.zaltatro.fanxing.liveroom.widget.GiftViewPager;
import com.zaltatro.fanxing.pro.base.ProtocolError;
import com.zaltatro.fanxing.pro.imp.gift.AppGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.GetStorageGiftProtocol;
import com.zaltatro.fanxing.pro.imp.gift.SStorageGiftModel;
import com.zaltatro.fanxing.pro.imp.gift.StorageGiftItemModel;
import com.zaltatro.fanxing.ums.UmsReporter;
import com.zaltatro.fanxing.util.Logger;
import com.zaltatro.fanxing.util.ListUtils;
import com.zaltatro.fanxing.util.NumberUtils;
import com.zaltatro.fanxing.util.TextViewUtil;
import com.zaltatro.fanxing.liveroom.giftstore.GiftStoreCirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物商店和仓库页面
 */
public class GiftStoreFragment extends BaseFragment implements View.OnClickListener, GiftStoreSpecieListener {

    private static final String TAG = GiftStoreFragment.class.getName();
    /**
     * app生命周期是否初始化
     */
    public static boolean storeInitialized = false;
    private GiftViewPager giftViewPager;
    private GiftStoreCirclePageIndicator circleIndicator;
    private GiftStoreTabPageIndicator tabIndicator; //礼物tab
    private GiftStoreViewPagerAdapter giftAdapter;
    private View tabView; //礼物tab布局
    private View giftLayout; //礼物布局(包括circleIndicator, viewpager等)
    private TextView noDataText; //没礼物时文字
    private ImageView noDataImage; //没礼物时图片
    private View loadingText; //正在加载

    private GiftViewPager warehouseViewPager;
    private GiftStoreCirclePageIndicator warehouseIndicator;
    private StorageGiftViewPageAdapter warehouseAdapter;
    private TextView warehouseTabText; //仓库tab
    private View warehouseLayout; //仓库布局(包括Indicator, viewpager等)
    private View warehouseNoDataText; //仓库没数据
    private View warehouseLoadingText; //仓库正在加载

    private View giftPageLayout;
    private View giftView;

    private GiftStoreLoader storeLoader;

    /**
     * Counts failed store loads that were retried. It is never reset on success, so the fragment
     * allows four retries in total over its whole life, manual reloads included.
     */
    private int refreshCount = 0;
    /**
     * 0 means the gift store page is showing and 1 means the warehouse page; only showGiftSpecie
     * and showWarehouse assign it after initViews.
     */
    private int currentSpecie = 0;

    public GiftStoreFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the container.
        return inflater.inflate(R.layout.fx_liveroom_gift_pageview_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before loading, because the load callbacks and
        // updateWarehouseVisibility write to them directly.
        initViews(view);
        storeLoader = new GiftStoreLoader(mActivity, mainHandler);
        loadGiftStore();
        // Run before the request so that, with an empty adapter, the loading text is hidden and
        // the warehouse no-data text shows; this is also what a logged-out user keeps seeing.
        updateWarehouseVisibility();
        refreshWarehouse();
    }

    /**
     * target >= 0 forces the gift store page, and target == 1 selects page type 1; any other
     * non-negative value selects type 0 (for example, target 2 gives index 0). A negative target
     * restores whichever page GiftManager last recorded.
     */
    public void show(int target) {
        giftPageLayout.setVisibility(View.VISIBLE);
        giftView.setVisibility(View.VISIBLE);
        Logger.debug(TAG,
                "showFragment--gift isFirstShow() type isAppLife specie " + isFirstShow2() + target + storeInitialized + currentSpecie);
        // The first-show flag is consumed only on a negative target, so an explicit target leaves
        // it set for a later default open.
        if (isFirstShow2() && target < 0) {
            //首次显示时发送事件并清除标记
            EventBus.getDefault().post(new GiftStoreFirstShowEvent());
            clearFirstShow();
        }

        if (!storeInitialized) { //首次显示时执行tab滚动动画
            tabIndicator.autoScroll(mainHandler);
            storeInitialized = true;
            if (target < 0 && giftAdapter != null) { //首次显示时选中第一页
                giftAdapter.selectPageByType(0);
            }
        }

        //若target小于0，则按礼物管理类中的当前类型显示：是仓库且已登录则显示仓库，否则显示礼物包
        if (target >= 0) { //直接显示礼物tab
            showGiftSpecie(0);
            if (giftAdapter != null) {
                int index = target == 1 ? 1 : 0;
                giftAdapter.selectPageByType(index);
            }
        } else {
            int type = GiftManager.getInstance().getCurrentType();
            // The warehouse is restored only for a logged-in user; type 1 while logged out falls
            // back to the gift store.
            if (type == 1 && GlobalUser.isLogin()) {
                showWarehouse();
                if (warehouseAdapter != null) {
                    warehouseAdapter.restorePrevSelected();
                }
            } else {
                showGiftSpecie(0);
                if (giftAdapter != null) {
                    giftAdapter.showInit();
                }
            }
            // Refreshed on every default open, so the warehouse reflects gifts received since the
            // last show; refreshWarehouse itself skips logged-out users.
            refreshWarehouse();
        }
    }

    public boolean isFirstShow2() {
        // Defaults to true, so a device with no stored value counts as a first show until
        // clearFirstShow writes false.
        return PrefsManager.getInstance().getBoolean(firstShowKey(), true);
    }

    private String firstShowKey() {
        // The device key is appended, so the flag is kept separately per device key and not once
        // for every user.
        return "fx_first_show_send_gift&"
                + NetworkUtils.getDeviceKey(mActivity);
    }

    public void clearFirstShow() {
        PrefsManager.getInstance().putBoolean(firstShowKey(), false);
    }

    public void updateGiftModel(AppGiftModel gift) {
        // The selection is remembered only while the gift store type is current, so warehouse
        // picks never overwrite the store's previous selection.
        if (GiftManager.getInstance().getCurrentType() == 0 && giftAdapter != null) {
            giftAdapter.savePrevSelected(gift);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initViews(View rootView) {
        ImageLoader imageLoader = RequestQueueHolder.getQueue();
        giftPageLayout = rootView.findViewById(R.id.gift_pageview_layout);
        // Both outer containers start invisible and become visible only when show is called.
        giftPageLayout.setVisibility(View.INVISIBLE);
        giftView = rootView.findViewById(R.id.gift_view);
        giftView.setVisibility(View.INVISIBLE);

        giftViewPager = (GiftViewPager) rootView.findViewById(R.id.giftstore_viewpager);
        giftViewPager.setOnSingleTouchListener(giftTouchListener);
        giftAdapter = new GiftStoreViewPagerAdapter(mActivity, giftViewPager, imageLoader);
        giftViewPager.setAdapter(giftAdapter);

        tabIndicator = (GiftStoreTabPageIndicator) rootView.findViewById(R.id.giftstore_tab_indicator);
        tabIndicator.setViewPager(giftViewPager);
        tabIndicator.setAdapter(giftAdapter);
        tabIndicator.setGiftStoreTabSelectListener(this);

        circleIndicator = (GiftStoreCirclePageIndicator) rootView.findViewById(R.id.giftstore_indicator);
        circleIndicator.setFillColor(getResources().getColor(R.color.fx_room_tab_line));
        // The inactive dots use the same tab line color as the filled dot, at 30% alpha.
        circleIndicator.setPageColor(ColorUtil.withAlpha(getResources().getColor(R.color.fx_room_tab_line),
                0.3f));
        circleIndicator.setViewPager(giftViewPager);
        circleIndicator.setAdapter(giftAdapter);
        // The circle indicator receives page changes through the tab indicator, so the tabs and
        // dots stay in step as the pager scrolls.
        tabIndicator.setOnPageChangeListener(circleIndicator);

        tabView = rootView.findViewById(R.id.giftstore_tab_view);
        tabView.setOnClickListener(this);
        giftLayout = rootView.findViewById(R.id.giftstore_layout);
        giftLayout.setVisibility(View.INVISIBLE);
        noDataText = (TextView) rootView.findViewById(R.id.giftstore_nodata_text);
        noDataText.setOnClickListener(this);

        noDataImage = (ImageView) rootView.findViewById(R.id.no_data_image);
        noDataImage.setOnClickListener(this);

        loadingText = rootView.findViewById(R.id.giftstore_loading_text);

        warehouseViewPager = (GiftViewPager) rootView.findViewById(R.id.warehousee_viewpager);
        warehouseViewPager.setOnSingleTouchListener(warehouseTouchListener);
        warehouseAdapter = new StorageGiftViewPageAdapter(mActivity, imageLoader, warehouseViewPager);
        warehouseViewPager.setAdapter(warehouseAdapter);

        warehouseIndicator = (GiftStoreCirclePageIndicator) rootView.findViewById(R.id.warehousee_indicator);
        warehouseIndicator.setFillColor(getResources().getColor(R.color.fx_room_tab_line));
        warehouseIndicator.setPageColor(ColorUtil.withAlpha(getResources().getColor(R.color.fx_room_tab_line),
                0.3f));
        warehouseIndicator.setViewPager(warehouseViewPager);

        warehouseTabText = (TextView) rootView.findViewById(R.id.warehourse_tab_view);
        warehouseTabText.setOnClickListener(this);
        warehouseLayout = rootView.findViewById(R.id.warehousee_layout);
        warehouseLayout.setVisibility(View.INVISIBLE);
        warehouseNoDataText = rootView.findViewById(R.id.warehousee_nodata_text);
        warehouseNoDataText.setOnClickListener(this);
        warehouseLoadingText = rootView.findViewById(R.id.warehousee_loading_text);

        // Restores the last page type from GiftManager; the warehouse tab style is set here
        // directly because showGiftSpecie and showWarehouse restyle it only when currentSpecie
        // actually changes.
        currentSpecie = GiftManager.getInstance().getCurrentType();
        if (currentSpecie == 0) {
            warehouseTabText.setTextColor(Color.parseColor("#000000"));
            // 0.7777778 is 14/18, so the unselected 14-size tab text is scaled relative to the
            // selected 18-size style at scale 1.
            TextViewUtil.setTextScaleCompat(warehouseTabText, 14, 0.7777778f);
            showGiftSpecie(0);
        } else {
            warehouseTabText.setTextColor(getResources().getColor(R.color.fx_room_tab_text_checked));
            TextViewUtil.setTextScaleCompat(warehouseTabText, 18, 1f);
            showWarehouse();
        }
    }

    @Override
    public void onClick(View view) {
        // The store tab view is registered as a listener but has no branch here, so clicks on it
        // do nothing in this method.
        if (view.getId() == R.id.warehourse_tab_view) {
            UmsReporter.onEvent(mActivity, "fx_click_liveroom_gift_storage");
            showWarehouse();
            LogUtil.info("Orvin", "分类中滑动翻页时上报统计");
            UmsReporter.onEvent(mActivity, "fx_click_liveroom_gifttype_storage");
        } else if (view.getId() == R.id.giftstore_nodata_text
                || view.getId() == R.id.no_data_image) {
            loadGiftStore();
        } else if (view.getId() == R.id.warehousee_nodata_text) {
            refreshWarehouse();
        }
    }

    private GiftViewPager.OnSingleTouchListener giftTouchListener = new GiftViewPager.OnSingleTouchListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClicked(int position) {
            // The position indexes into the adapter's flat giftList; any exception, such as a
            // position outside that list, is caught and the tap does nothing.
            try {
                Logger.debug(TAG, "view page singleTouchListener = " + position);
                EventBus.getDefault().post(new GiftSelectedEvent(giftAdapter.giftList.get(position)));
                // Every grid page gets the same selected gift and redraws, so the highlight moves
                // even on pages that are not showing.
                for (GiftStoreGridViewAdapter gridAdapter : giftAdapter.gridAdapters) {
                    gridAdapter.setSelectedGift(giftAdapter.giftList.get(position));
                    gridAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    };

    private GiftViewPager.OnSingleTouchListener warehouseTouchListener = new GiftViewPager.OnSingleTouchListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClicked(int position) {
            try {
                // Posting StorageGiftSelectedEvent makes this fragment's own handler clear the
                // gift store's selections.
                EventBus.getDefault().post(new StorageGiftSelectedEvent(warehouseAdapter.giftList.get(position)));
                for (GiftGridAdapter gridAdapter : warehouseAdapter.gridAdapters) {
                    gridAdapter.setSelectedItem(warehouseAdapter.giftList.get(position));
                    gridAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 刷新仓库
     */
    public void refreshWarehouse() {
        // Logged-out users get no request, so the warehouse stays in whatever state
        // updateWarehouseVisibility last set.
        if (GlobalUser.isLogin()) {
            loadWarehouse();
        }
    }

    /**
     * 记录到最近使用
     */
    public void addRecentGift(AppGiftModel gift) {
        // Gifts with isActive == 1 are never recorded as recent.
        if (gift == null || gift.isActive == 1)
            return;
        storeLoader.addRecentGift(gift);
        //原先的最近
        List<GiftStoreType> gftypes = giftAdapter.getGiftTypes();

        // Drops the existing recent category at index 0 so that addRecentType can insert a freshly
        // built one; without this, each send would stack another recent tab.
        if (ListUtils.size(gftypes) > 0 && gftypes.get(0).giftType.equals(GiftStoreLoader.defaultGiftType)) {
            LogUtil.debug("Agift", "recent Type exit ,removing ....");
            gftypes.remove(0);
        }
        addRecentType(gftypes);
        // Removing the old page views before resetting the data stops stale pages from staying
        // attached to the pager.
        giftViewPager.removeAllViews();
        giftAdapter.setGifts2(gftypes);
        giftAdapter.notifyDataSetChanged();
    }

    /**
     * 新增最近使用分类
     */
    private void addRecentType(List<GiftStoreType> gifttypes) {
        if (gifttypes != null) {
            // The loader may return null (for example, with nothing recorded yet), in which case
            // no recent category is added.
            GiftStoreType storeType = storeLoader.loadRecentGifts(mActivity);
            if (storeType != null) {
                gifttypes.add(0, storeType);
            }
        }
    }

    /**
     * 同步库存礼物
     */
    private void mergeInventoryGifts(List<GiftStoreType> gifttypes) {
        List<AppGiftModel> cacheGifts = GiftDataManager.getInstance(mActivity).getActivityGiftModels();
        // Each cached gift starts its own sync worker for the current room, but only for a
        // logged-in user.
        if (GlobalUser.isLogin() && ListUtils.size(cacheGifts) > 0) {
            for (AppGiftModel gift : cacheGifts) {
                GiftSyncManager.getInstance().getWorker(gift.id)
                        .start(mActivity, NumberUtils.toInt(LiveRoomState.roomCode));
            }
        }
        if (ListUtils.size(cacheGifts) > 0 && ListUtils.size(gifttypes) > 0) {
            for (int i = 0; i < gifttypes.size(); i++) {
                // Only the first category whose type id is 0 is merged; the break skips any later
                // ones.
                if (gifttypes.get(i).giftType.id == 0) {
                    List<AppGiftModel> gifts = gifttypes.get(i).giftList;
                    List<AppGiftModel> tmpGifts = new ArrayList<AppGiftModel>();
                    // For example, gifts [A, B(inventory), C] with cache [X, Y] become [A, C]
                    // after removal and [A, X, Y, C] after insertion at index 1, so the first gift
                    // keeps its slot.
                    if (gifts.size() >= 1) {
                        for (AppGiftModel gift : gifts) {
                            if (gift.isInventory == 1) {
                                tmpGifts.add(gift);
                            }
                        }
                    }
                    if (tmpGifts.size() > 0) {
                        gifts.removeAll(tmpGifts);
                    }
                    // If every gift in the category was an inventory gift, the list is now empty
                    // and the cached gifts are not inserted.
                    if (gifts != null && gifts.size() >= 1) {
                        gifts.addAll(1, cacheGifts);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 加载礼物商店
     */
    private void loadGiftStore() {
        loadingText.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.INVISIBLE);
        noDataImage.setVisibility(View.INVISIBLE);
        // A new loader is created on every call, so each retry uses a fresh instance in place of
        // the one built in onViewCreated.
        storeLoader = new GiftStoreLoader(mActivity, mainHandler);
        // Opens the bg timing record that either onLoaded or onFailure closes with end(bg, -2).
        ApmManager.getInstance().start(ApmDataEnum.bg, -2);
        storeLoader.loadGifts(new GiftStoreLoader.GiftStoreLoadCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLoaded(GiftStoreInfo storeInfo) {
                loadingText.setVisibility(View.INVISIBLE);
                noDataImage.setVisibility(View.INVISIBLE);
                // A null info, null list or empty list is treated the same way: the no-data views
                // show and the tab data is left untouched.
                if (storeInfo == null || storeInfo.getGifts() == null
                        || storeInfo.getGifts().size() == 0) {
                    //没有礼物
                    ApmManager.getInstance().put(ApmDataEnum.bg, "sf", "0");
                    noDataText.setVisibility(View.VISIBLE);
                    noDataImage.setVisibility(View.VISIBLE);
                } else {
                    final List typeList = storeInfo.getGifts();
                    final List<GiftStoreType> giftTypes = storeInfo.pages;
                    LogUtil.debug("MyGift", "type size =" + ListUtils.size(giftTypes));
                    // The flat gift list is shared through GiftDataManager, which
                    // mergeInventoryGifts later reads back as cached gifts.
                    GiftDataManager.getInstance(mActivity).setGifts(typeList);
                    ApmManager.getInstance().put(ApmDataEnum.bg, "sf", "" + typeList.size());
                    // Order matters: the recent category is inserted at index 0 before merging,
                    // and both run before setGifts2, so the adapter receives the final category
                    // list.
                    addRecentType(giftTypes);
                    mergeInventoryGifts(giftTypes);
                    giftAdapter.setGifts2(giftTypes);
                    giftAdapter.notifyDataSetChanged();
                    // The first grid adapter holds the per-category page counts and offsets that
                    // both indicators need to map pager pages to dots and tabs.
                    GiftStoreGridViewAdapter giftGridAdapter = giftAdapter.getGridAdapter(0);
                    //设置滑动的圆点对应关系
                    circleIndicator.setTypePageSize(giftGridAdapter.typePageCount);
                    circleIndicator.setAllCurrPagePos(giftGridAdapter.pageOffset);
                    circleIndicator.setTypeCurrPagePos(giftGridAdapter.pageIndex);
                    //设置礼物商店tab对应的页数列表，和每种分类返回圆点显示位置
                    tabIndicator.setTypePageSize(giftGridAdapter.typePageCount);
                    tabIndicator.setAllCurrPagePos(giftGridAdapter.pageOffset);
                    tabIndicator.setTypes(giftAdapter.getGiftTypeList());
                    giftAdapter.notifyPrevSelected();
                    noDataText.setVisibility(View.INVISIBLE);
                    noDataImage.setVisibility(View.INVISIBLE);
                }
                // 发出上报数据
                ApmManager.getInstance().put(ApmDataEnum.bg, "tab", "1");
                ApmManager.getInstance().setSuccess(ApmDataEnum.bg, true);
                ApmManager.getInstance().end(ApmDataEnum.bg, -2);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
                // SERVER_ERROR is recorded as E3 and every other protocol error as E2.
                if (error == ProtocolError.SERVER_ERROR) {
                    ApmManager.getInstance().put(ApmDataEnum.bg, "te", "E3");
                } else {
                    ApmManager.getInstance().put(ApmDataEnum.bg, "te", "E2");
                }
                ApmManager.getInstance().put(ApmDataEnum.bg, "position", "01");
                ApmManager.getInstance().put(ApmDataEnum.bg, "fs", errorCode + "");
                ApmManager.getInstance().put(ApmDataEnum.bg, "sf", "0");
                ApmManager.getInstance().put(ApmDataEnum.bg, "tab", "1");
                ApmManager.getInstance().setSuccess(ApmDataEnum.bg, false);
                ApmManager.getInstance().end(ApmDataEnum.bg, -2);
                // Retries while refreshCount is 0 to 3, so four retries follow the first failure;
                // the fifth failure in total shows the no-data views.
                if (refreshCount < 4) {
                    loadGiftStore();
                    refreshCount++;
                    Logger.info(TAG, "getStoreGiftList fail refreshCount = " + refreshCount);
                } else {
                    loadingText.setVisibility(View.INVISIBLE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 加载仓库
     */
    private void loadWarehouse() {
        try {
            warehouseLoadingText.setVisibility(View.VISIBLE);
            // The room code is parsed as a long here, while mergeInventoryGifts parses the same
            // value as an int.
            new GetStorageGiftProtocol(getActivity()).requestStorageGift(NumberUtils.toLong(LiveRoomState.roomCode),
                    new GetStorageGiftProtocol.StorageGiftCallback() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message, ProtocolError error) {
                            // The warehouse data is left unchanged on failure; only the toast and
                            // the visibility refresh happen.
                            ToastUtils.show(mActivity, message);
                            updateWarehouseVisibility();
                        }

                        @Override
                        public void onSuccess(SStorageGiftModel vo2) {
                            // A null model is passed to the adapter as a null list.
                            List<StorageGiftItemModel> gifts = vo2 != null ? vo2.giftItems : null;
                            warehouseAdapter.setGifts(gifts);
                            warehouseAdapter.notifyDataSetChanged();
                            warehouseAdapter.restorePrevSelected();
                            updateWarehouseVisibility();
                        }

                    });
        } catch (Exception e) {
            Logger.error(e.getMessage());
            updateWarehouseVisibility();
        }
    }

    private void updateWarehouseVisibility() {
        // Guarded because it runs from onViewCreated and network callbacks; the loading text is
        // hidden in every branch.
        if (warehouseAdapter != null) {
            warehouseLoadingText.setVisibility(View.INVISIBLE);
            if (warehouseAdapter.getCount() > 0) {
                // The dot indicator is shown only for more than one page; with exactly one page
                // its visibility is left as it was.
                if (warehouseAdapter.getCount() > 1) {
                    warehouseIndicator.setVisibility(View.VISIBLE);
                }
                warehouseNoDataText.setVisibility(View.INVISIBLE);
            } else {
                warehouseIndicator.setVisibility(View.INVISIBLE);
                warehouseNoDataText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Initialized with the instance, so it exists before onViewCreated passes it to the loader and
     * show passes it to the tab auto-scroll.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void showGiftSpecie(int specie) {
        // The warehouse tab is restyled and the tab selection restored only when switching away
        // from the warehouse, so repeated calls keep the current style.
        if (currentSpecie == 1) {
            warehouseTabText.setTextColor(Color.parseColor("#000000"));
            TextViewUtil.setTextScaleCompat(warehouseTabText, 14, 0.7777778f);
            if (tabIndicator != null) {
                tabIndicator.restoreSelectedTabStatus();
            }
        }
        giftLayout.setVisibility(View.VISIBLE);
        warehouseLayout.setVisibility(View.INVISIBLE);
        // Set to 0 whatever specie is passed in.
        currentSpecie = 0;
        if (tabIndicator != null) {
            tabIndicator.setSpecie(currentSpecie);
        }
        SpecieChangedEvent specieChangedEvent = new SpecieChangedEvent();
        specieChangedEvent.setSpecie(currentSpecie);
        // Posted on every call, even when the page was already the gift store.
        EventBus.getDefault().post(specieChangedEvent);
    }

    public void showWarehouse() {
        if (currentSpecie == 0) {
            warehouseTabText.setTextColor(getResources().getColor(R.color.fx_room_tab_text_checked));
            TextViewUtil.setTextScaleCompat(warehouseTabText, 18, 1f);
            if (tabIndicator != null) {
                // The store tab highlight is cleared while the warehouse shows, and
                // restoreSelectedTabStatus brings it back in showGiftSpecie.
                tabIndicator.clearSelectedTabStatus();
            }
        }
        giftLayout.setVisibility(View.INVISIBLE);
        warehouseLayout.setVisibility(View.VISIBLE);
        currentSpecie = 1;
        if (tabIndicator != null) {
            tabIndicator.setSpecie(currentSpecie);
        }
        SpecieChangedEvent specieChangedEvent = new SpecieChangedEvent();
        specieChangedEvent.setSpecie(currentSpecie);
        EventBus.getDefault().post(specieChangedEvent);
    }

    /**
     * When invoked, it moves the pager to the chosen gift's page and posts
     * GiftSelectedEvent(null); the null gift means the warehouse-clearing handler below ignores
     * it.
     */
    private GiftStoreTabPageIndicator.OnTabChangedListener tabSelectListener = new GiftStoreTabPageIndicator.OnTabChangedListener() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onTabChanged(AppGiftModel storeGiftModel) {
            if (storeGiftModel != null && giftAdapter != null) {
                giftAdapter.updatePageSelection(storeGiftModel);
            }
            EventBus.getDefault().post(new GiftSelectedEvent(null));
        }
    };

    /**
     * 库存更新
     */
    public void onEventMainThread(HackGuard event) {
        // Re-merges inventory gifts into the adapter's current categories and rebuilds the pages
        // from them, clearing old page views first as addRecentGift does.
        List<GiftStoreType> gifttypes = giftAdapter.getGiftTypes();
        mergeInventoryGifts(gifttypes);
        giftViewPager.removeAllViews();
        giftAdapter.setGifts2(gifttypes);
        giftAdapter.notifyDataSetChanged();
    }

    /**
     * 同步基础事件
     */
    public void dispatchBaseEvent(BaseEvent event) {
        if (giftAdapter != null) {
            giftAdapter.onSyncEvent(event);
        }
    }

    /**
     * 同步转发事件
     */
    public void forwardBaseEvent(BaseEvent event) {
        // Does the same as dispatchBaseEvent: both pass the event to the gift adapter when it
        // exists.
        if (giftAdapter != null) {
            giftAdapter.onSyncEvent(event);
        }
    }

    /**
     * 礼包选中，清除库存中选中的状态
     */
    public void onEventMainThread(GiftSelectedEvent event) {
        // Null-gift events, such as the one the tab listener posts, leave the warehouse selection
        // as it is.
        if (event.gift != null && warehouseAdapter != null) {
            warehouseAdapter.clearSelections();
        }
    }

    /**
     * 库存选中，清除礼包中选中
     */
    public void onEventMainThread(StorageGiftSelectedEvent event) {
        // Together with the handler above, this keeps at most one selection across the store and
        // the warehouse.
        if (event.gift != null && giftAdapter != null) {
            giftAdapter.clearAllSelections();
        }
    }
}
