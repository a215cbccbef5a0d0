/*
 * Shows one category's paged list of live rooms; the category comes from a type name and id in the
 * fragment arguments, or from saved state. onViewCreated reads the arguments and builds the footer
 * and the refresh layers. onActivityCreated then sets the title or the dropdown and asks for a
 * cached list under a URL built from the type. The PageListener's loadPage and reload pick the
 * matching HallRoomLoader call. handleExtraMessage caches non-empty replies under the same key and
 * shows an empty state for the other codes it handles; typeName, typeId, positionId, areaCode and
 * filterEnabled are shared by all of these paths.
 */
package com.zaltatro.fanxing.livehall.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.TitleBarDelegate;
import com.zaltatro.fanxing.livehall.BaseListFragment;
import com.zaltatro.fanxing.livehall.FxLiveMainFragment;
import com.zaltatro.fanxing.livehall.adapter.ClassifyDropAdapter;
import com.zaltatro.fanxing.livehall.bean.LiveClassifyItem;
import com.zaltatro.fanxing.livehall.callback.PageListener;
import com.zaltatro.fanxing.livehall.loader.HallRoomLoader;
import com.zaltatro.fanxing.url.ShowUrls;
import com.zaltatro.fanxing.util.Assert;
import com.zaltatro.fanxing.util.FxLog;
import com.zaltatro.fanxing.util.ToastUtil;
import com.zaltatro.proto.show.Farea;
import com.zaltatro.proto.show.Froom.SGroupRoomList;
import com.zaltatro.proto.show.Froom.SRoomAreaList;
import com.zaltatro.proto.show.Froom.SRoomLevelList;
import com.zaltatro.proto.show.Froom.SRoomStyleList;
import com.zaltatro.proto.show.Froom.SRoomTypeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses refreshListView, hasMorePage, getHandler, isRefreshing, getTitleBar, updateAdapter and
 * resetAndReload, none of which are declared here, so they come from BaseListFragment or its
 * parents.
 */
public class ClassifyDetailFragment extends BaseListFragment {

    private static final String TAG2 = ClassifyDetailFragment.class.getSimpleName();
    /**
     * Null until initTopView runs; it is the only object that loadPage and reload call, and it is
     * bound to this fragment's handler.
     */
    private HallRoomLoader roomRequester;
    /**
     * Inflated in onCreateView before the super call and returned by getEmptyView; the loading
     * view and text refresh layer are looked up inside it.
     */
    private View refreshLayout;// 刷新图层
    private View refreshTextLayout;// 文字刷新图层
    private View noLiveLayout;
    private TextView refreshText;// 文字刷新
    private ImageView refreshImage;// 图像刷新
    /**
     * Kept from onCreateView so initFooter, initDropdownList and getTopView can inflate later.
     */
    private LayoutInflater inflater;
    private View loadingView;
    /**
     * Stays -1 until restoreState reads the arguments; the dropdown changes it to an item id, and
     * the filter popup overwrites it with 1 or 2.
     */
    private int typeId = -1;
    /**
     * The default of 20 is replaced in onViewCreated by a dimension; both popups use it negated,
     * so they open that many pixels above the anchor's bottom edge.
     */
    private int dropdownYOffset = 20;
    /**
     * Used only for the 地区 type; both this and areaCode come from the arguments or from the
     * Province tag of a clicked dropdown item.
     */
    private int positionId = -1;
    private int areaCode = -1;
    /**
     * Picks the loader call, the cache URL and the message code; a name that matches no branch
     * sends no request and loads no page.
     */
    private String typeName = "";
    /**
     * Each caller sets this and emptyDrawable just before showEmptyState2, which shows this text
     * joined with emptyExtra.
     */
    private String emptyMessage = "";
    private String emptyExtra = "";
    private ListView dropdownListView;
    /**
     * Null when the arguments hold no list, which turns the dropdown off; the dropdown adapter and
     * getTypeName read this same list.
     */
    private List<LiveClassifyItem.ItemName> classifyItems;
    /**
     * Two fixed options with ids 1 and 2, added through double-brace initialisation;
     * filterItemClickListener compares the picked id against them.
     */
    private List<LiveClassifyItem.ItemName> filterItems = new ArrayList<LiveClassifyItem.ItemName>() {
        {
            add(new LiveClassifyItem.ItemName(1, "只看直播", null));
            add(new LiveClassifyItem.ItemName(2, "直播和非直播", null));
        }
    };
    private PopupWindow dropdownWindow;
    private PopupWindow filterWindow;
    private View dropdownView;
    private View footerContentLayout;
    private RelativeLayout footerLayout;
    private ClassifyDropAdapter dropdownAdapter;
    private ClassifyDropAdapter filterAdapter;
    /**
     * Returned by shouldLoadOnActivityCreated, and decides whether onLoadFinished may show the
     * no-live hint.
     */
    private boolean filterEnabled = true;
    /**
     * Set in initFilter during onViewCreated, before restoreState reads it in onActivityCreated.
     */
    private boolean hasClassifyData = false;
    private Drawable emptyDrawable;
    private boolean haveFilter = true;
    /**
     * When no more pages remain, true shows the footer content through initRefresh; false hides it
     * through initAdapter.
     */
    private boolean haveJumpButton = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // 刷新图层
        refreshLayout = inflater.inflate(R.layout.fx_livehall_refresh_layout, container, false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // readArguments must come first, because initFilter, reached through initTopView, reads
        // classifyItems and haveFilter. The footer is attached before the super call, and
        // getLiveUserIds binds its buttons afterwards.
        readArguments();
        initFooter();
        super.onViewCreated(view, savedInstanceState);
        initTopView(view);
        bindRefreshClick();
        // Read here because getResources needs the fragment attached.
        dropdownYOffset = getResources().getDimensionPixelSize(R.dimen.fx_classify_dropdown_y_offset);
        showLoading();
        getLiveUserIds();
    }

    /**
     * Only binds the two footer buttons and the no-live text to footerClickListener; it asserts
     * that initFooter has already built the footer.
     */
    private void getLiveUserIds() {
        Assert.assertNotNull(footerLayout);
        footerLayout.findViewById(R.id.fx_classify_footer_btn_all).setOnClickListener(
                footerClickListener);
        footerLayout.findViewById(R.id.fx_classify_footer_btn_more).setOnClickListener(
                footerClickListener);
        footerLayout.findViewById(R.id.fx_txt_nolive).setOnClickListener(footerClickListener);

    }

    private void initTopView(View view) {
        // The loader gets the fragment's handler, so its results come back as messages, not return
        // values.
        roomRequester = new HallRoomLoader(getActivity(), getHandler());
        markViewReady();
        initFilter();
        // 文字刷新图层
        refreshTextLayout = refreshLayout.findViewById(R.id.fx_livehall_refresh_text);
        refreshText = (TextView) refreshTextLayout.findViewById(R.id.fx_common_refresh_text);
        refreshImage = (ImageView) refreshTextLayout.findViewById(R.id.fx_common_refresh_img);
        loadingView = refreshLayout.findViewById(R.id.fx_livehall_loading_view);
    }

    private void readArguments() {
        // getArguments is assumed non-null; an absent list leaves classifyItems null.
        classifyItems = getArguments().getParcelableArrayList("EXTRA_LIST_DATA");
        haveFilter = getArguments().getBoolean("EXTRA_HAVE_FILTER", true);
        haveJumpButton = getArguments().getBoolean("EXTRA_HAVE_JUMP_BTN", false);
    }

    private void initFooter() {
        // With a null root, the layout_* attributes on the footer's root element are not applied.
        footerLayout = (RelativeLayout) inflater.inflate(R.layout.fx_classifydetail_footer_layout, null);
        footerContentLayout = footerLayout.findViewById(R.id.fx_classifydetail_llayout);
        noLiveLayout = footerLayout.findViewById(R.id.fx_nolive_llayout);

        // Hides the footer content, so it starts hidden until onLoadFinished decides.
        initAdapter();
        ((ListView) refreshListView.getRefreshableView()).addFooterView(footerLayout);
    }

    private void initFilter() {
        // Without a list, dropdownWindow stays null and restoreState sets a fixed title.
        hasClassifyData = classifyItems != null;
        if (hasClassifyData) {
            initDropdownList();
            initDropdownWindow();
        }
        // Amounts to filterEnabled = haveFilter.
        if (haveFilter) {
            filterEnabled = true;
        } else {
            filterEnabled = false;
        }
    }

    private void bindRefreshClick() {
        refreshTextLayout.setOnClickListener(retryClickListener);
    }

    private OnClickListener retryClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Retries only when checkNetwork passes; the false argument is passed through to the
            // base refresh.
            if (ToastUtil.checkNetwork(getActivity())) {
                onRefreshRequested(false);
            }
        }
    };

    /**
     * Callers must set emptyMessage and emptyDrawable first; this switches from the loading view
     * to the text layer.
     */
    private void showEmptyState2() {
        showRefreshText();
        refreshImage.setImageDrawable(emptyDrawable);
        refreshText.setText(emptyMessage + emptyExtra);
    }

    private OnClickListener footerClickListener = new OnClickListener() {

        @Override
        public void onClick(View clicked) {
            // Button ids map to tab index 0 or 1 of FxLiveMainFragment. The no-live text turns the
            // filter off, hides itself, refreshes the adapter and, while more pages remain, hides
            // the footer content.
            int id = clicked.getId();
            Bundle bundle = new Bundle();
            if (id == R.id.fx_classify_footer_btn_all) {
                bundle.putInt("EXTRA_LIVE_MAIN_TAB_INDEX", 0);
                startFragment(FxLiveMainFragment.class, bundle);
            } else if (id == R.id.fx_classify_footer_btn_more) {
                bundle.putInt("EXTRA_LIVE_MAIN_TAB_INDEX", 1);
                startFragment(FxLiveMainFragment.class, bundle);
            } else if (id == R.id.fx_txt_nolive) {
                filterEnabled = false;
                noLiveLayout.setVisibility(View.GONE);
                updateAdapter();
                if (hasMorePage) {
                    initAdapter();
                }
            }
        }
    };

    private void initDropdownList() {
        dropdownView = inflater.inflate(R.layout.fx_classify_dropdown_layout, null);
        dropdownListView = (ListView) dropdownView
                .findViewById(R.id.fx_classify_dropdown_listview);
        // The adapter is given the same classifyItems list that getTypeName later searches.
        dropdownAdapter = new ClassifyDropAdapter(classifyItems);
        dropdownListView.setAdapter(dropdownAdapter);

        dropdownListView.setOnItemClickListener(dropdownItemClickListener);
    }

    /**
     * 下拉框点击事件
     */
    private OnItemClickListener dropdownItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // While a request runs, the click only shows a toast, so typeId cannot change under an
            // active load.
            if (isRefreshing()) {
                Toast.makeText(getActivity(), "正在请求数据，请稍后再试...", Toast.LENGTH_SHORT).show();
            } else {
                dropdownWindow.dismiss();
                LiveClassifyItem.ItemName item = dropdownAdapter.getItemAt(position);
                // typeId is set before requestMoreData, which retitles from it: picking the item
                // with id 5 sets the title to that item's label, then the list resets and reloads.
                typeId = item.itemId;
                // An area item carries its province, whose position and code the area list loads.
                if (typeName.equals("地区")) {
                    Farea.Province province = (Farea.Province) item.getTag();
                    positionId = province.getAreaPosition();
                    areaCode = province.getAreaCode();
                }
                dropdownAdapter.setSelectedId(typeId);
                requestMoreData();
                resetAndReload();
                showLoading();
                // Id 3 turns the filter off and hides the no-live hint; any other id turns it on
                // and shows the hint.
                if (typeId == 3) {
                    filterEnabled = false;
                    noLiveLayout.setVisibility(View.GONE);
                } else {
                    filterEnabled = true;
                    noLiveLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void initDropdownWindow() {
        int popWindowWidth = getResources().getDimensionPixelSize(R.dimen.fx_classify_dropdown_width);
        // getDropdownContent returns the view built by initDropdownList, so initFilter calls that
        // method first; width is fixed and height wraps the list.
        dropdownWindow = new PopupWindow(getDropdownContent(), popWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropdownWindow.setOnDismissListener(dismissListener);
        // A background drawable is set so that outside touches can dismiss the popup; older
        // platform versions need one for that.
        dropdownWindow.setBackgroundDrawable(new BitmapDrawable());
        dropdownWindow.setOutsideTouchable(true);
        dropdownWindow.setFocusable(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the branches below, because it sets typeName and typeId.
        restoreState(savedInstanceState);
        FxLog.info(TAG2, "type id = " + typeId + "; typeName = " + typeName);
        // Each name asks for a cached list keyed by its URL plus the id, tagged with a code. For
        // 星级 with id 4, the key is the liveListByLevel URL plus "4" and the code is 262;
        // handleExtraMessage saves fresh replies under that key. For 地区, positionId 2 and areaCode
        // 310 append "2310".
        if (typeName.equals("精选")) {
            sendCachedMessage(ConfigManager.getInstance().getUrl(ShowUrls.liveListByType) + typeId,
                    SGroupRoomList.class, 260);
        } else if (typeName.equals("星级")) {
            sendCachedMessage(ConfigManager.getInstance().getUrl(ShowUrls.liveListByLevel) + typeId,
                    SRoomLevelList.class, 262);
        } else if (typeName.equals("表演风格")) {
            sendCachedMessage(ConfigManager.getInstance().getUrl(ShowUrls.liveListByStyle) + typeId,
                    SRoomStyleList.class, 264);
        } else if (typeName.equals("地区")) {
            sendCachedMessage(ConfigManager.getInstance().getUrl(ShowUrls.liveListByArea) + positionId + areaCode,
                    SRoomAreaList.class, 272);
        } else if (typeName.equals("全部")) {
            sendCachedMessage(ConfigManager.getInstance().getUrl(ShowUrls.liveListByRegion) + typeId,
                    SRoomTypeList.class, 276);
        }
    }

    private void restoreState(Bundle saved) {
        // Argument values win; the saved bundle is read only when the arguments give an empty
        // name.
        Bundle bundle = getArguments();
        typeName = bundle.getString("EXTRA_TYPE_NAME");
        typeId = bundle.getInt("EXTRA_TYPE_ID");
        if (TextUtils.isEmpty(typeName)) {
            if (saved != null) {
                typeName = saved.getString("EXTRA_TYPE_NAME");
                typeId = saved.getInt("EXTRA_TYPE_ID");
            }
        }
        // Mode 4 for 精选, 表演风格 and 地区 and mode 2 for 星级; 全部 leaves the mode unchanged.
        if (hasClassifyData) {
            if (typeName.equals("精选")) {
                dropdownAdapter.setMode(4);
            } else if (typeName.equals("星级")) {
                dropdownAdapter.setMode(2);
            } else if (typeName.equals("表演风格")) {
                dropdownAdapter.setMode(4);
            } else if (typeName.equals("地区")) {
                dropdownAdapter.setMode(4);
            }
            // Highlights the current id, refreshes the list, sets the title from that id, and
            // makes title clicks open the dropdown.
            dropdownAdapter.setSelectedId(typeId);
            dropdownAdapter.notifyDataSetChanged();
            requestMoreData();
            getTitleBar().setCenterClickListener(downClickListener);
        } else {
            // Without a dropdown, the area values come only from the arguments; Bundle.getInt
            // gives 0 for an absent key.
            if (typeName.equals("地区")) {
                positionId = bundle.getInt("EXTRA_POSITIONID");
                areaCode = bundle.getInt("EXTRA_AREACODE");
                // In the non-dropdown area case, both values are asserted to be set (not -1) after reading.
                Assert.assertFalse(positionId == -1);
                Assert.assertFalse(areaCode == -1);
            }
            // A missing title becomes an empty string.
            String title = bundle.getString("EXTRA_TITLE");
            FxLog.debug(TAG2, title);
            getTitleBar().setTitle(title == null ? "" : title);
        }
    }

    private TitleBarDelegate.TitleClickListener downClickListener = new TitleBarDelegate.TitleClickListener() {

        @Override
        public void onTitleClick(View titleWidget) {
            FxLog.debug(TAG2, "down");
            showDropdown(titleWidget);
        }
    };

    private TitleBarDelegate.TitleClickListener showDropdownListener = new TitleBarDelegate.TitleClickListener() {

        @Override
        public void onTitleClick(View titleWidget) {
            filterWindow.showAsDropDown(titleWidget, 0, -dropdownYOffset);
        }
    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // The arrow is found only on the first showDropdown, so a dismiss before that has
            // nothing to reset.
            if (dropdownArrow != null)
                dropdownArrow.setImageResource(R.drawable.fx_live_classify_down_icon);
        }

    };

    private OnItemClickListener filterItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            filterWindow.dismiss();
            LiveClassifyItem.ItemName item = filterAdapter.getItemAt(position);
            // Replaces the category id with the filter option's id: 1 turns the filter on, 2 turns
            // it off, and then the adapter is refreshed.
            typeId = item.itemId;
            filterAdapter.setSelectedId(typeId);
            if (typeId == filterItems.get(0).itemId) {
                filterEnabled = true;
            } else if (typeId == filterItems.get(1).itemId) {
                filterEnabled = false;
            }
            updateAdapter();
        }
    };

    @Override
    protected void onLoadFinished(boolean hasMore) {
        if (hasMore) {
            initAdapter();
        } else {
            if (haveJumpButton) {
                initRefresh();
            } else {
                initAdapter();
            }

        }
        if (typeId == 3) {
            filterEnabled = false;
            noLiveLayout.setVisibility(View.GONE);
        } else if (filterEnabled) {
            noLiveLayout.setVisibility(View.VISIBLE);
            if (hasMore) {
                noLiveLayout.setVisibility(View.GONE);
            }
        } else {
            noLiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 无更多加载提示
     */
    public void initRefresh() {
        // Shows the footer content and does nothing if it is already visible; initFooter must have
        // built it.
        Assert.assertNotNull(footerContentLayout);
        if (footerContentLayout.getVisibility() != View.VISIBLE) {
            footerContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查刷新提示
     */
    public void initAdapter() {
        // Despite its name, it only hides the footer content, without touching any adapter.
        Assert.assertNotNull(footerContentLayout);
        if (footerContentLayout.getVisibility() != View.GONE) {
            footerContentLayout.setVisibility(View.GONE);
        }

    }

    public void requestMoreData() {
        // Sets the title to the label of the classifyItems entry whose id equals typeId, or to ""
        // when none matches.
        getTitleBar().setTitle(getTypeName(typeId));
    }

    private String getTypeName(int typeId) {
        // A linear scan where the first match wins; classifyItems must be non-null here.
        for (LiveClassifyItem.ItemName item : classifyItems) {
            if (item.itemId == typeId)
                return item.label;
        }
        return "";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View getEmptyView() {
        return refreshLayout;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void handleExtraMessage(Message msg) {
        // Codes 260, 262, 264, 272 and 276 pair with the codes sent in onActivityCreated; a reply
        // is saved under the same key only if it is non-null with a non-empty room list, so an
        // empty reply never replaces the cache.
        switch (msg.what) {
        case 260:
            SGroupRoomList choiceTypeList = (SGroupRoomList) msg.obj;
            if (choiceTypeList != null && choiceTypeList.getRoomInfoList() != null
                    && !choiceTypeList.getRoomInfoList().isEmpty()) {
                saveCache(ConfigManager.getInstance().getUrl(ShowUrls.liveListByType) + typeId, choiceTypeList);
            }
            break;
        case 262:
            SRoomLevelList levelTypeList = (SRoomLevelList) msg.obj;
            if (levelTypeList != null && levelTypeList.getRoomInfoList() != null
                    && !levelTypeList.getRoomInfoList().isEmpty()) {
                saveCache(ConfigManager.getInstance().getUrl(ShowUrls.liveListByLevel) + typeId, levelTypeList);
            }
            break;
        case 264:
            SRoomStyleList styleList = (SRoomStyleList) msg.obj;
            if (styleList != null && styleList.getRoomInfoList() != null && !styleList.getRoomInfoList().isEmpty()) {
                saveCache(ConfigManager.getInstance().getUrl(ShowUrls.liveListByStyle) + typeId, styleList);
            }
            break;
        case 272:
            SRoomAreaList areaList = (SRoomAreaList) msg.obj;
            if (areaList != null && areaList.getRoomInfoList() != null && !areaList.getRoomInfoList().isEmpty()) {
                saveCache(ConfigManager.getInstance().getUrl(ShowUrls.liveListByArea) + positionId + areaCode,
                        areaList);
            }
            break;
        case 276:
            // Only this code checks the type of msg.obj before the cast; any other object is
            // ignored, not cast.
            if (msg.obj instanceof SRoomTypeList) {
                SRoomTypeList areaTypeAll = (SRoomTypeList) msg.obj;
                if (areaTypeAll != null && areaTypeAll.getRoomInfoList() != null
                        && !areaTypeAll.getRoomInfoList().isEmpty()) {
                    saveCache(ConfigManager.getInstance().getUrl(ShowUrls.liveListByRegion) + typeId, areaTypeAll);
                }
            }
            break;
        case 261:
        case 263:
        case 265:
        case 273:
        case 277:
            // Picks the message and image by whether a network is available now, then shows the
            // empty state.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                emptyMessage = getString(R.string.no_data_classify);
                emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_data_demonstration);
            } else {
                emptyMessage = getString(R.string.network_error_tips);
                emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_network);
            }
            showEmptyState2();
            break;

        default:
            break;
        }
    }

    @Override
    protected PageListener createRoomListProvider() {
        // loadPage passes the page number on for the current typeName, while reload shows the
        // loading view and requests page 1; an unmatched name does nothing in either method.
        return new PageListener() {

            @Override
            public void loadPage(int pageNumber) {
                if (typeName.equals("精选")) {
                    roomRequester.loadChoice(pageNumber, typeId);
                } else if (typeName.equals("星级")) {
                    roomRequester.loadLevel(pageNumber, typeId);
                } else if (typeName.equals("表演风格")) {
                    roomRequester.loadShowStyle(pageNumber, typeId);
                } else if (typeName.equals("地区")) {
                    roomRequester.loadArea(pageNumber, positionId, areaCode);
                } else if (typeName.equals("全部")) {
                    roomRequester.loadAreaType(pageNumber, typeId);
                }
            }

            @Override
            public void reload() {
                // 展示加载图
                showLoading();
                if (typeName.equals("精选")) {
                    roomRequester.loadChoice(1, typeId);
                } else if (typeName.equals("星级")) {
                    roomRequester.loadLevel(1, typeId);
                } else if (typeName.equals("表演风格")) {
                    roomRequester.loadShowStyle(1, typeId);
                } else if (typeName.equals("地区")) {
                    roomRequester.loadArea(1, positionId, areaCode);
                } else if (typeName.equals("全部")) {
                    roomRequester.loadAreaType(1, typeId);
                }

            }

        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the name and id that restoreState falls back to when the arguments carry an empty
        // name.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("EXTRA_TYPE_NAME", typeName);
            outState.putInt("EXTRA_TYPE_ID", typeId);
        }
    }

    @Override
    protected View getTopView() {
        // Inflated with a null root each time it is called, so every call returns a new title
        // view.
        return inflater.inflate(R.layout.fx_common_title, null);
    }

    /**
     * Looked up lazily inside the clicked title widget on the first showDropdown, then reused.
     */
    private ImageView dropdownArrow = null;

    private void showDropdown(View clicked) {
        if (dropdownArrow == null)
            dropdownArrow = (ImageView) clicked
                    .findViewById(R.id.fx_common_title_down_icon);
        // The arrow points up while the popup is open; dismissListener turns it back down.
        dropdownArrow.setImageResource(R.drawable.fx_live_classify_up_icon);
        dropdownWindow.showAsDropDown(clicked, 0, -dropdownYOffset);
    }

    private View getDropdownContent() {
        // The adapter is refreshed before the view is handed to the popup, so the selection it
        // shows is current.
        dropdownAdapter.notifyDataSetChanged();
        return dropdownView;
    }

    @Override
    protected boolean shouldLoadOnActivityCreated() {
        // False when EXTRA_HAVE_FILTER was false, or after any path that turned the filter off.
        return filterEnabled;
    }

    @Override
    protected void onEmptyData() {
        // 显示请求问题提示信息
        emptyMessage = getString(R.string.no_data_classify);
        emptyDrawable = getResources().getDrawable(R.drawable.fx_live_no_data_demonstration);
        showEmptyState2();
    }

    @Override
    protected void loadFallbackData() {
        // Shown on the fallback path with the service message and image.
        emptyMessage = getString(R.string.fx_no_service);
        emptyDrawable = getResources().getDrawable(R.drawable.fx_service_maintain);
        showEmptyState2();
    }

    /**
     * showLoading and showRefreshText each show one of the two layers and hide the other.
     */
    private void showLoading() {
        refreshTextLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

    }

    private void showRefreshText() {
        loadingView.setVisibility(View.GONE);
        refreshTextLayout.setVisibility(View.VISIBLE);
    }
}
