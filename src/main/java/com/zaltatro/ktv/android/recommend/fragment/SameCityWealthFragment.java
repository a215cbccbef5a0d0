/*
 * Shows one city's wealth ranking as a pull-to-refresh list of three groups, typed 1 to 3. The
 * city comes from the fragment arguments, or else from the first saved city-history entry, or else
 * from the field defaults. A city event can replace it later. fetchRankingData tags the list with
 * the city code it requests, and its callbacks drop any response whose city no longer matches
 * cityCode. onSelectedChanged uses firstLoad, pendingLoad and that tag to choose between a first
 * load, a deferred load and a refetch. Clicks on a group type open a stage ranking for that type
 * and city, and clicks on an item show a tips popup.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.WealthRankingData;
import com.zaltatro.dto.sing.rank.WealthRankingInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.city.CityInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.wealth.WealthRankingProtocol;
import com.zaltatro.ktv.android.recommend.adapter.WealthRankingAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城财富榜
 */
public class SameCityWealthFragment extends KtvBaseLbsFragment implements View.OnClickListener {

    private final String logTag = SameCityWealthFragment.class.getSimpleName();

    private KtvPullToRefreshListView rankListView; // 排行榜数据列表 View

    private WealthRankingAdapter rankAdapter; // 排行榜列表适配器

    /**
     * Set to true by fetchRankingData and cleared when a successful response is bound. The
     * pull-down listener skips a new request while it is true.
     */
    private boolean requesting = false; // 是否正在加载数据

    private KtvEmptyView emptyView; // 空界面

    private ImageLoader imageLoader;

    /**
     * Fallback city, used when neither the arguments nor the history supply one. initViews and
     * city events overwrite it. The list tag and each request callback are compared against it.
     */
    private int cityCode = 110100;
    private String cityName = "北京";

    /**
     *  是否是第一次执行的onSelectedChanged，
     *  如果切换回来了，需要侦测选择的城市有没有变化，
     *  没变化就不做任何更新。
     *  变化了则更新数据
     */
    private boolean firstLoad = true;

    /** 是否等待视图初始化 */
    private boolean pendingLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_lbs_wealth_rank_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initImageLoader();

        initViews(view); // 绑定视图

        bindListeners(); 
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // pendingLoad is set when onSelectedChanged runs before the activity or list exists. The
        // first load then happens here instead.
        if (pendingLoad && isAlive()) {
            loadInitialData();
        }
    }

    private void initImageLoader() {
        imageLoader = new ImageLoader(getActivity(), "ktv_image");
    }

    /**
     * Called from onDestroyView. The loader always exists by then because onViewCreated creates it
     * before anything else.
     */
    private void releaseImageLoader() {
        imageLoader.clearCache();
        imageLoader.closeCache();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseImageLoader();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }


    @Override
    public void onSelectedChanged(boolean hasShow) {
        super.onSelectedChanged(hasShow);
        if (hasShow) {
            // Loading needs both the activity and the list view. Without them the load is
            // remembered in pendingLoad.
            if (activity != null && rankListView != null) {
                // The first show does a full load. Later shows refetch only when the city changed
                // since the last fetch. For example, if the tag is 110100 and cityCode is now
                // 310100, the items are cleared and refetched. If both are 110100, nothing
                // happens.
                if (firstLoad) {
                    loadInitialData();
                } else {
                    Object tag = rankListView.getTag();
                    // Only fetchRankingData sets this tag, so before any fetch the tag is null and
                    // no refetch happens.
                    if (tag instanceof Integer) {
                        int _cityCode = (int) tag;
                        if (cityCode != _cityCode) {
                            rankAdapter.clearItems();
                            emptyView.showLoading();
                            fetchRankingData();
                        }
                    }
                }
            } else {
                pendingLoad = true;
            }
        }
    }

    /**
     * Clearing firstLoad after the fetch starts sends every later onSelectedChanged down the
     * tag-comparison path.
     */
    private void loadInitialData() {
        emptyView.showLoading();
        reloadData();
        firstLoad = false;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }


    @Override
    public void onNewBundle(Bundle savedInstanceState) {
        super.onNewBundle(savedInstanceState);

    }


    /**
     * initAdapter passes imageLoader to the adapter, so onViewCreated must call initImageLoader
     * before this method.
     */
    private void initViews(View parentView) {

        rankListView = (KtvPullToRefreshListView) parentView.findViewById(R.id.ktv_rank_wealth_list);
        emptyView = (KtvEmptyView) parentView.findViewById(R.id.ktv_empty_view);
        emptyView.hideAllView();


        initAdapter();
        rankListView.setAdapter(rankAdapter);

        // A non-empty city name in the arguments wins: the early return skips the history lookup.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String argCityName = bundle.getString("TAG_CITY_NAME");
            // A missing TAG_CITY_CODE gives 0. If the name is empty, the current city stays unless a
            // history entry overwrites it.
            int argCityCode = bundle.getInt("TAG_CITY_CODE", 0);
            if(!TextUtils.isEmpty(argCityName)){
                cityName = argCityName;
                cityCode = argCityCode;
                // The chosen code is also pushed into LocationHelper so it matches this fragment.
                LocationHelper.getInstance(activity).setCityCode(cityCode);
                return;
            }
        }

        // 历史记录格式：城市编码_城市名
        List<String> cityList = PreferenceUtils.getStringList("keySelectCityHistory");
        // Only the newest entry is read. For "110100_北京", indexOf gives 6, so the name is "北京" and
        // the code is 110100. An entry without "_" or with a non-numeric prefix throws here.
        if (ListUtils.isNotEmpty(cityList)) {
            String temp = cityList.get(0);
            int i = temp.indexOf("_");
            cityName = temp.substring(i + 1, temp.length());
            cityCode = Integer.valueOf(temp.substring(0, i));
            // cityCode is taken from history even when the name part is empty, but LocationHelper
            // is updated only when a name exists.
            if(!TextUtils.isEmpty(cityName)){
                LocationHelper.getInstance(activity).setCityCode(Integer.valueOf(temp.substring(0, i)));
            }
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    public void onPageHidden() {
        ((ListView) rankListView.getRefreshableView()).setSelection(0);
    }

    private void bindListeners() {

        // 点击错误页面，重新加载数据
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击错误视图
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    emptyView.showLoading();
                    fetchRankingData();
                }
            }
        });

        // 设置 下拉刷新事件
        rankListView.setOnRefreshListener(new PullRefreshListener());
    }


    /**
     * 列表下拉刷新监听器
     */
    private class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // 下拉刷新
            if (requesting == false) {
                fetchRankingData();
            }

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Built from the current imageLoader, so this must run after initImageLoader.
        rankAdapter = new WealthRankingAdapter(activity , imageLoader);
        rankAdapter.setItemClickListener(new WealthRankingAdapter.OnRankItemClickListener() {
            @Override
            public void onRankTypeClick(int type){
                String dayFlag = "ktv_click_lbscity_millionare_daily";
                String weekFlag = "ktv_click_lbscity_millionare_weekly";
                String mouthFlag = "ktv_click_lbscity_millionare_monthly";
                if (type == 1) {
                    KtvStatistics.onEvent(activity, dayFlag);
                } else if (type == 2) {
                    KtvStatistics.onEvent(activity, weekFlag);
                } else if (type == 3) {
                    KtvStatistics.onEvent(activity, mouthFlag);
                }

                Bundle bundle = new Bundle();
                bundle.putInt("TAG_STAGE_TYPE" , type);
                bundle.putInt("TAG_CITY_CODE" , cityCode);
                bundle.putString("TAG_CITY_NAME" , cityName);
                startFragment(LBSWealthStageRankFragment.class , bundle);
            }

            @Override
            public void onRankItemClick(View view , int type) {
                showTipsPopup(view , type);
            }
        });
    }


    // 重新获取数据
    private void reloadData() {
        fetchRankingData();
    }


    /**
     * 接受城市选择事件
     */
    public void onEventMainThread(final CityInfo mCitySelectedEvent){
        int currentCityCode = mCitySelectedEvent.getCityCode();
        if(currentCityCode != cityCode){
            cityCode = currentCityCode;
            cityName = mCitySelectedEvent.getCityName();
            if (isAlive()) {
                emptyView.showLoading();
                rankAdapter.clearItems();
                reloadData();
            }
        }
    }

    /**
     * 获取网络数据
     */
    private void fetchRankingData() {
        // 标记当前的城市，在onSelectedChange()中需要使用
        rankListView.setTag(cityCode);

        requesting = true;
        WealthRankingProtocol protocol = new WealthRankingProtocol(activity);
        // Captured so the callbacks can detect a stale response. If the city switches from A to B
        // while A's request is pending, A's callback sees requestCityCode != cityCode and returns
        // without touching the views.
        final int requestCityCode = cityCode;
        protocol.requestCityRanking(requestCityCode, new WealthRankingProtocol.Callback() {

            @Override
            public void onSuccess(WealthRankingData object) {
                if (requestCityCode != cityCode) {
                    return;
                }
                // Clearing first makes a refresh replace the three groups instead of appending to
                // them.
                rankAdapter.clearItems();;
                bindRankingData(object);
                requesting = false;
                emptyView.hideAllView();
                // Success re-enables pull-down, which onFail disables. After a failure, retry goes
                // only through the error view.
                rankListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                rankListView.onRefreshComplete();
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                if (requestCityCode != cityCode) {
                    return;
                }
                emptyView.showError();
                rankListView.setMode(PullToRefreshBase.Mode.DISABLED);
                rankAdapter.clearItems();
            }
        });
    }

    /**
     * 页面绑定数据
     */
    private void bindRankingData(WealthRankingData object) {
        // Always builds exactly three groups: index i becomes type i + 1 with the users from
        // getInfosBy(i). This yields types 1, 2 and 3 for indices 0, 1 and 2.
        ArrayList<WealthRankingInfo> rankDataList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            WealthRankingInfo groupItem = new WealthRankingInfo();
            groupItem.setType(i + 1);
            groupItem.setUserList(object.getInfosBy(i));
            rankDataList.add(groupItem);
        }
        rankAdapter.addItems(rankDataList);
    }

    /**
     * 显示Tips
     */
    private void showTipsPopup(View targetView , int type) {

        // Type 1 picks the daily tips and type 2 the weekly tips. Any other value, not just 3,
        // gets the monthly tips.
        String tips = "";
        if(type == 1){
            tips = getString(R.string.ktv_lbs_ranking_tips_day);
        }else if(type == 2){
            tips = getString(R.string.ktv_lbs_ranking_tips_week);
        }else{
            tips = getString(R.string.ktv_lbs_ranking_tips_month);
        }

        View view = activity.getLayoutInflater().inflate(R.layout.ktv_wealth_rank_tooltips, null);
        TextView txtTips = (TextView) view.findViewById(R.id.ktv_tooltips);

        // Under a custom skin the shadow background is tinted with the skin's popup color.
        // Otherwise the plain resource is used.
        if (SkinUtil.isCustomSkin()) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ktv_popup_showdow_bg_1);
            int color = SkinManager.getInstance().getColor(SkinColor.POPUP_BACKGROUND);
            ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(color);
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
                view.setBackgroundDrawable(drawable);
            }
        }else{
            view.setBackgroundResource(R.drawable.ktv_popup_showdow_bg_1);
        }

        txtTips.setText(tips);
        PopupWindow popupWindow = new PopupWindow(view , ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(targetView);
    }

}
