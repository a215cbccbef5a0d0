/*
 * Builds a city picker: a header with the located city and recent picks, a header of hot cities,
 * then an expandable list of provinces and their cities, with a side letter bar that tracks and
 * drives scrolling. On first start it reads saved history and then requests the city list. Each
 * resume starts a location request whose result fills the header and, through a second list
 * request, a city code. Every pick goes through the same steps: it adds a "code_name" entry to the
 * history preference, posts the city by EventBus and local broadcast, and finishes. Letter-bar
 * slots are handed out in call order: history, then provinces, then hot cities.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.LocationModels;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.common.widget.FlowLayout;
import com.zaltatro.ktv.android.common.widget.LetterListView2;
import com.zaltatro.ktv.android.city.CityInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.city.CityListProtocol;
import com.zaltatro.ktv.android.recommend.lbs.CityListAdapter;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.common.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LBSCityListFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private LocationHelper locationHelper;// 位置服务接口

    private View noCityMatchLayout;// 找不到城市的时候
    private View loadingErrorLayout; // 加载失败
    private View loadingLayout; // 加载布局
    private ExpandableListView cityListView;// 城市列表
    private LetterListView2 letterListView; // 字母列表
    private TextView locationCityTitle;// 定位城市标签
    private TextView locationCityName;// 定位城市名称
    private TextView locationInvalidTip;// 定位失败tip

    private TextView historyCityTitle;// 最近访问城市标签
    private FlowLayout recentVisitCityLayout;// 最近访问城市
    private TextView heatCityTitle;// 热门城市标签
    private FlowLayout heatCityLayout; // 热门城市

    private CityListAdapter cityAdapter; // 城市列表适配器
    private List<String> historyCities = new ArrayList<String>(); // 历史城市
    private List<LBSCity> heatCities = new ArrayList<LBSCity>(); // 热门城市
    /**
     * Letter-bar slot per label. The values must run 0..size-1 with no gaps, because
     * bindProvinceList uses them as array indexes. With history, hot cities and provinces lettered
     * A, A, B, the map is 最近→0, 热门→1, A→2, B→3.
     */
    private HashMap<String, Integer> letterIndexMap = new HashMap<String, Integer>(); // 头部分组时char(Str)和int的位置映射
    /**
     * First group index per letter, used to jump the list. For provinces lettered A, A, B it holds
     * A→0 and B→2, since groupIndex counts every province but only the first one per letter is
     * kept.
     */
    private HashMap<String, Integer> letterGroupMap = new HashMap<String, Integer>(); // char(Str)和group的位置映射
    private String[] letters = null; // 所有字母加入的数据
    /**
     * Compared before changeChosenLetter so scrolling inside one letter's groups does not
     * re-select the same letter.
     */
    private String currentLetter = ""; // 当前显示字母

    /**
     * Stays 0 until resolveCityCode finds an exact name match; onClick treats 0 as "no code yet".
     */
    private int currentCityCode; // 当前城市code
    private boolean locationFound;
    /**
     * Next free header slot. showHistoryCities takes it first and showHeatCities takes it later,
     * so the hot label gets 1 with history and 0 without.
     */
    private int headerCount = 0; // 记录header增加时记录位置
    private boolean hasHistoryCities = false; // 判断是否加最近历史纪录

    public LBSCityListFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the root's layout attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.ktv_lbs_city_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before listeners are bound, because bindListeners sets listeners on
        // those fields.
        initViews(view);
        bindListeners();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // History must run first: it claims slot 0 and sets hasHistoryCities, which
        // bindProvinceList reads to offset the province slots by one.
        initHistoryData();
        loadCityData();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Runs on every resume, so the located city is refreshed each time the page returns.
        startLocation();
    }

    // 初始化控件
    private void initViews(View view) {
        initTitleBar();
        getTitleBar().setTitle("选择城市");
        noCityMatchLayout = view.findViewById(R.id.ktv_no_city_match_layout);
        loadingErrorLayout = view.findViewById(R.id.ktv_city_loading_error);
        loadingLayout = view.findViewById(R.id.ktv_city_loading_layout);
        cityListView = (ExpandableListView) view.findViewById(R.id.ktv_city_listview);
        // Removes the default expand arrow drawn beside each group.
        cityListView.setGroupIndicator(null);
        letterListView = (LetterListView2) view.findViewById(R.id.ktv_city_letter_view);
        // Headers are added before setAdapter, the order older ListView versions require.
        initHeadViews();
        cityAdapter = new CityListAdapter(activity);
        cityListView.setAdapter(cityAdapter);
        // The loading view stays up until a city-list callback hides it.
        loadingErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    // 初始化ListView头部
    private void initHeadViews() {
        View headView = activity.getLayoutInflater().inflate(R.layout.ktv_lbs_city_list_head_layout, null);
        locationCityTitle = (TextView) headView.findViewById(R.id.ktv_location_city_title);
        locationCityName = (TextView) headView.findViewById(R.id.ktv_location_city_name);
        locationInvalidTip = (TextView) headView.findViewById(R.id.ktv_location_invalid_tip);
        historyCityTitle = (TextView) headView.findViewById(R.id.ktv_tv_history_city);
        recentVisitCityLayout = (FlowLayout) headView.findViewById(R.id.ktv_recent_visit_city_layout);
        View heatCityHeadView = activity.getLayoutInflater().inflate(R.layout.ktv_lbs_heat_city_head_layout, null);
        heatCityTitle = (TextView) heatCityHeadView.findViewById(R.id.ktv_tv_heat_city);
        heatCityLayout = (FlowLayout) heatCityHeadView.findViewById(R.id.ktv_heat_city_layout);
        // Header order fixes the list rows: the location/history header is row 0 and the hot
        // header is row 1. The scroll listener and the letter handler rely on these row numbers.
        cityListView.addHeaderView(headView);
        cityListView.addHeaderView(heatCityHeadView);
    }

    // 初始化历史记录数据:最近访问城市
    private void initHistoryData() {
        showHistoryCities();
    }

    // 加载所有城市信息数据
    private void loadCityData() {
        requestCityList();
    }

    private void bindListeners() {
        cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (cityAdapter != null) {
                    // Finds the flat position at the top edge and converts it to a packed
                    // position. Header rows have no group, so groupPos comes back negative and the
                    // else branch names them by row instead.
                    int ptp = absListView.pointToPosition(0, absListView.getTop());
                    long pos = cityListView.getExpandableListPosition(ptp);
                    int groupPos = ExpandableListView.getPackedPositionGroup(pos);
                    if (groupPos >= 0) {
                        LBSProvince groupItem = (LBSProvince) cityAdapter.getGroup(groupPos);
                        String firstLetter = null;
                        if (groupItem != null) {
                            // Uppercased so it matches the keys stored in the letter maps.
                            firstLetter = groupItem.getProvinceLetter().toUpperCase();
                            if (groupItem != null && !firstLetter.equals(currentLetter)) {
                                letterListView.changeChosenLetter(firstLetter);
                            }
                            currentLetter = firstLetter;
                        }
                    } else {
                        // Row 1 is the hot header and row 0 is the location/history header, as
                        // added in initHeadViews.
                        if (firstVisibleItem == 1) {
                            letterListView.changeChosenLetter("热门");
                            currentLetter = "热门";
                        } else if (firstVisibleItem == 0) {
                            letterListView.changeChosenLetter("最近");
                        }
                    }
                }
            }
        });

        letterListView.setOnTouchingLetterChangedListener(new LetterListView2.OnTouchingLetterChangedListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onTouchingLetterChanged(String s) {
                // Only labels the adapter knows a position for move the list; it was given
                // letterIndexMap in bindProvinceList.
                if (cityAdapter.getLetterPosition(s) != -1) {
                    if ("热门".equals(s)) {
                        // The hot header is always row 1, whether or not the recent row was
                        // counted.
                        cityListView.setSelection(1);
                    } else if ("最近".equals(s)) {
                        cityListView.setSelection(0);
                    } else {
                        // A province letter maps to the first group with that letter, so the list
                        // jumps to that group's header.
                        int gruopPosition = letterGroupMap.get(s);
                        if (gruopPosition >= 0) {
                            cityListView.setSelectedGroup(gruopPosition);
                        }
                    }
                }
            }

            @Override
            public void onScrolledAndHandUp() {

            }
        });

        cityListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                        int childPosition, long l) {
                // The group position picks the province and the child position indexes its city
                // list, matching the order the adapter was given.
                LBSProvince provinceItem = (LBSProvince) cityAdapter.getGroup(groupPosition);
                LBSCity cityItem = provinceItem.getCityinfo().get(childPosition);
                // The history list is refreshed in memory as well, with 6 passed as the list
                // limit.
                historyCities = PreferenceUtils.addToStringList("keySelectCityHistory",
                        cityItem.toString(), 6);
                postCitySelected(cityItem.getViewCityName(), cityItem.getCityCode());
                finish();
                return false;
            }
        });

        // The location name and the error view are both handled by this fragment's onClick, told
        // apart by view id.
        locationCityName.setOnClickListener(this);
        loadingErrorLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ktv_location_city_name) {
            // The name is only usable once a location has resolved and its code has been matched.
            // Before that the tap does nothing.
            if (locationFound && currentCityCode != 0) {
                String cityName = locationCityName.getText().toString();
                // Saved as "code_name", the form showHistoryCities splits apart.
                historyCities = PreferenceUtils.addToStringList("keySelectCityHistory", currentCityCode + "_" + cityName, 6);
                postCitySelected(cityName, currentCityCode);
                finish();

            }
        } else if (i == R.id.ktv_city_loading_error) {
            // Location is retried only if it has not succeeded; the city list is always reloaded.
            if (!locationFound) {
                startLocation();
            }
            loadingErrorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadCityData();
        }
    }

    /**
     * Each entry is split at its first underscore into a numeric code and a display name, e.g.
     * "110_北京" gives code 110 and name 北京. Entries therefore need an underscore with digits before
     * it. With no history, both history views are hidden and no "最近" slot is claimed.
     */
    public void showHistoryCities() {
        historyCities = PreferenceUtils.getStringList("keySelectCityHistory");
        if (historyCities == null || historyCities.size() == 0) {
            historyCityTitle.setVisibility(View.GONE);
            recentVisitCityLayout.setVisibility(View.GONE);
        } else {
            historyCityTitle.setVisibility(View.VISIBLE);
            recentVisitCityLayout.setVisibility(View.VISIBLE);
            // Cleared first so a repeat call does not append duplicate buttons.
            recentVisitCityLayout.removeAllViews();
            for (String cityStr : historyCities) {
                LBSCity city = new LBSCity();
                int indexOf = cityStr.indexOf("_");
                city.setCityCode(Integer.valueOf(cityStr.substring(0, indexOf)));
                city.setViewCityName(cityStr.substring(indexOf + 1, cityStr.length()));
                addCityButton(recentVisitCityLayout, city);
            }
            recentVisitCityLayout.invalidate();
            hasHistoryCities = true;
            // Claims the current slot for "最近" (0 on first start) and advances the counter for the
            // hot label.
            letterIndexMap.put("最近", headerCount);
            headerCount++;
        }
    }

    public void showHeatCities() {
        // With no hot cities, no "热门" slot is claimed; bindProvinceList checks for that
        // afterwards.
        if (heatCities == null || heatCities.size() == 0) {
            heatCityLayout.setVisibility(View.GONE);
        } else {
            heatCityLayout.setVisibility(View.VISIBLE);
            heatCityLayout.removeAllViews();
            for (LBSCity city : heatCities) {
                addCityButton(heatCityLayout, city);
            }
            heatCityLayout.invalidate();
            letterIndexMap.put("热门", headerCount);
            headerCount++;
        }
    }

    /**
     * Sizes each button to fit three per row. For a 1080px screen at density 3, margin is 39px and
     * 20dp is 60px, giving (1080 − 234 − 60) / 3 = 262px wide. The button's click posts the city,
     * saves it to history and closes the page.
     */
    private void addCityButton(FlowLayout flowLayout, final LBSCity city) {
        TextView textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.ktv_heat_city_name, null);
        textView.setText(city.getViewCityName());
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int margin = NetworkUtils.dp2px(activity, 13.0F);
        int marginTop = NetworkUtils.dp2px(activity, 7.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((screenWidth - margin * 6 - NetworkUtils.dp2px(activity, 20.0F)) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, marginTop, margin, marginTop);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                postCitySelected(city.getViewCityName(), city.getCityCode());
                historyCities = PreferenceUtils.addToStringList("keySelectCityHistory", city.toString(), 6);
                finish();
            }
        });
        flowLayout.addView(textView, lp);
    }

    // 开始定位
    private void startLocation() {
        locationHelper = LocationHelper.getInstance(activity);
        // Cleared so that a helper flagged destroyed by an earlier fragment is live again for this
        // one.
        locationHelper.destroyed = false;
        LocationModels.LocationListener mlistener = new LocationModels.LocationListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLocationSuccess(final LocationModels.LocationInfo info, int errorCode) {
                // Callbacks are dropped once the fragment is no longer alive. Otherwise the UI
                // work is posted through the fragment's handler.
                if (isAlive()) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty city name is handled like a failed location: the tip is
                            // shown and the name is hidden.
                            if (!TextUtils.isEmpty(info.city)) {
                                String viewCityName = info.city;
                                // Keeps the text before the first "市" only when it is not at the
                                // start. Otherwise the full name stays unless one of the region
                                // checks below matches.
                                if (info.city.indexOf("市") > 0) {
                                    // For example "深圳市" has 市 at index 2 and becomes "深圳". A name
                                    // that only contains 香港, 澳门 or 台湾 is replaced by that short
                                    // form afterwards.
                                    int indexOf = info.city.indexOf("市");
                                    viewCityName = info.city.substring(0, indexOf);
                                }
                                if (info.city.contains("香港")) {
                                    viewCityName = "香港";
                                } else if (info.city.contains("澳门")) {
                                    viewCityName = "澳门";
                                } else if (info.city.contains("台湾")) {
                                    viewCityName = "台湾";
                                }
                                locationCityName.setText(viewCityName);
                                locationCityTitle.setVisibility(View.VISIBLE);
                                locationCityName.setVisibility(View.VISIBLE);
                                locationInvalidTip.setVisibility(View.GONE);
                                // The located city's full name, not the trimmed one, is compared
                                // with city names from a second city-list request.
                                resolveCityCode(info.city);
                                // Set only after the views are updated, so the location name
                                // becomes clickable once it shows the new text and its code is matched.
                                locationFound = true;
                            } else {
                                locationCityTitle.setVisibility(View.GONE);
                                locationCityName.setVisibility(View.GONE);
                                locationInvalidTip.setVisibility(View.VISIBLE);
                                locationFound = false;
                            }
                        }
                    });
                }
            }

            @Override
            public void onLocationError(int errorCode) {
                if (isAlive()) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            locationCityTitle.setVisibility(View.GONE);
                            locationCityName.setVisibility(View.GONE);
                            locationInvalidTip.setVisibility(View.VISIBLE);
                            locationFound = false;
                            // The toast is shown only when the helper reports location is not
                            // open; other errors just show the tip.
                            if (!LocationHelper.getInstance(activity).isOpen()) {
                                ToastUtils.show(activity, getResources().getString(R.string.lbs_error_location_not_open));
                            }
                        }
                    });
                }
            }
        };
        // The listener is set before the request so the result reaches this fragment's callbacks.
        locationHelper.setListener(mlistener);
        locationHelper.requestLocation();
    }

    // 发送选定城市事件
    private void postCitySelected(String cityName, int cityCode) {
        // Subscribers on the default EventBus receive the pick as a CityInfo carrying the same
        // name and code as the broadcast.
        EventBus.getDefault().post(new CityInfo(cityName, cityCode));
        // the same-city page's works listen for the city under this local broadcast
        Intent intent = new Intent("com.zaltatro.ktv.action.update.city.opus");
        intent.putExtra("cityName", cityName);
        intent.putExtra("cityCode", cityCode);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    // 获取所有城市的信息
    private void requestCityList() {
        // Every call makes a new protocol instance; a retry from the error view goes through here
        // again.
        CityListProtocol getCityListProtocol = new CityListProtocol(activity);
        getCityListProtocol.request(new CityListProtocol.CityListCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(SLBSProvince object) {
                // An empty or missing province list hides the loading view and shows the error
                // view for a retry.
                if (object != null && ListUtils.isNotEmpty(object.getProvinceList())) {
                    bindProvinceList(object.getProvinceList());
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    loadingErrorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                // Failure shows the server's message and switches to the error view, whose tap
                // retries.
                ToastUtils.show(activity, msg);
                loadingLayout.setVisibility(View.GONE);
                loadingErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    // 遍历解析省市信息数据
    private void bindProvinceList(List<LBSProvince> allProvinceList) {
        // An empty list leaves the adapter, maps and letter bar as they were.
        if (!ListUtils.isEmpty(allProvinceList)) {
            int index = 0;
            int groupIndex = 0;
            for (LBSProvince province : allProvinceList) {
                List<LBSCity> cityInfo = province.getCityinfo();
                for (LBSCity city : cityInfo) {
                    // Hot cities are gathered from every province in list order before
                    // showHeatCities draws them.
                    if (city.getHotCity() == 1) {
                        heatCities.add(city);
                    }
                }
                String letter = province.getProvinceLetter().toUpperCase();
                if (!letterIndexMap.containsKey(letter)) {
                    // With history, slots 0 and 1 are the recent and hot labels, so provinces
                    // start at 2; without history they start at 1. index counts distinct letters
                    // only.
                    if (hasHistoryCities) {
                        letterIndexMap.put(letter, index + 2);
                    } else {
                        letterIndexMap.put(letter, index + 1);
                    }
                    index++;
                }

                if (!letterGroupMap.containsKey(letter)) {
                    letterGroupMap.put(letter, groupIndex);
                }
                groupIndex++;
            }
            // Runs after the province loop, so "热门" takes headerCount: 1 with history, 0 without.
            showHeatCities();
            // Province slots were counted with a hot slot; take it back when none was added.
            if (!letterIndexMap.containsKey("热门")) {
                // Iterating letterGroupMap covers exactly the province letters, leaving the "最近"
                // slot unshifted.
                for (String key : letterGroupMap.keySet()) {
                    letterIndexMap.put(key, letterIndexMap.get(key) - 1);
                }
            }
            cityAdapter.addProvinces(allProvinceList);
            cityAdapter.notifyDataSetChanged();
            int letterSize = letterIndexMap.size();
            // Each label is written at its slot, so the letter bar shows recent, hot, then
            // provinces in first-seen letter order, e.g. [最近, 热门, A, B].
            letters = new String[letterSize];
            for (String key : letterIndexMap.keySet()) {
                letters[letterIndexMap.get(key)] = key;
            }
            cityAdapter.setLetterIndex(letterIndexMap);
            letterListView.setLetters(letters);
            letterListView.requestLayout();

        }
    }

    // 根据城市名解析城市code
    private void resolveCityCode(final String cityName) {
        CityListProtocol getCityListProtocol = new CityListProtocol(activity);
        getCityListProtocol.request(new CityListProtocol.CityListCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(SLBSProvince object) {
                // Scans all provinces for a city whose name equals the full located name. If none
                // matches, currentCityCode keeps its earlier value.
                if (object != null && !ListUtils.isEmpty(object.getProvinceList())) {
                    List<LBSProvince> allProvinceList = object.getProvinceList();
                    for (LBSProvince province : allProvinceList) {
                        List<LBSCity> cityInfo = province.getCityinfo();
                        for (LBSCity city : cityInfo) {
                            if (TextUtils.equals(city.getCityName(), cityName)) {
                                currentCityCode = city.getCityCode();
                                // The break leaves only the inner loop, so later provinces are
                                // still scanned and a later equal name would replace the code.
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ErrorType type) {
                // A failed lookup only shows the message; the location name stays visible but
                // inert while the code is 0.
                ToastUtils.show(activity, msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the shared helper as destroyed; startLocation clears the flag again when a page
        // resumes.
        locationHelper.destroyed = true;
    }

}
