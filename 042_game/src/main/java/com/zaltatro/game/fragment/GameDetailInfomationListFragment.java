/*
 * Shows an app's detail-page news as a list of groups, with one row for each non-empty news
 * category. newInstance stores the AppInfo as a Parcelable argument. onCreate reads it back,
 * rebuilds newsGroups in a fixed order (headlines, news, plays, materials) and calls loadData.
 * fetchData then hands that prebuilt list to the base class rather than fetching anything. When
 * message 4100 arrives and no items were loaded, a loading/no-data layout is put into the status
 * view.
 */
package com.zaltatro.game.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.InformationListAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.NewsInfo;

import java.util.ArrayList;

/**
 * 详情 资讯列表 fragment
 */
public class GameDetailInfomationListFragment extends BaseListFragment<ArrayList<NewsInfo>> {
    private AppInfo appInfo;
    /**
     * Each element is one category list; null or empty categories are skipped, so the size ranges
     * from zero to four.
     */
    private ArrayList<ArrayList<NewsInfo>> newsGroups = new ArrayList<ArrayList<NewsInfo>>();
    private ArrayList<NewsInfo> newsList;
    private View loadingView;

    public static GameDetailInfomationListFragment newInstance(AppInfo appInfo) {
        GameDetailInfomationListFragment f = new GameDetailInfomationListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("appInfo", appInfo);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appInfo = getArguments().getParcelable("appInfo");
            // Cleared before refilling so that running onCreate again does not add duplicate
            // groups.
            newsGroups.clear();
            if (appInfo != null) {

                newsList = appInfo.getHeadLines();
                if (newsList != null && newsList.size() > 0) {
                    newsGroups.add(newsList);
                }

                ArrayList<NewsInfo> list = appInfo.getNews();
                if (list != null && list.size() > 0) {
                    newsGroups.add(list);
                }

                ArrayList<NewsInfo> info = appInfo.getPlays();
                if (info != null && info.size() > 0) {
                    newsGroups.add(info);
                }

                ArrayList<NewsInfo> ar = appInfo.getMaterials();
                if (ar != null && ar.size() > 0) {
                    newsGroups.add(ar);
                }

            }

        }
        loadData(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field so onHandleMessage reuses this one inflated view each time message 4100
        // finds the list empty.
        loadingView = inflater.inflate(R.layout.game_view_loading_nodata, null);
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 4100:

                // Only an empty list gets the custom view; for example, an AppInfo whose four
                // categories are all null or empty leaves newsGroups with no items.
                if (getItemCount() == 0) {
                    statusView.setCustomView(loadingView);
                    statusView.showState(3);
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected int onSwipeLeft() {
        return R.layout.game_common_listview;

    }

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    protected ListAdapterBase<ArrayList<NewsInfo>> createAdapter() {
        return new InformationListAdapter(getActivity(), listView);
    }

    @Override
    protected ArrayList<ArrayList<NewsInfo>> fetchData() {
        // newsGroups is set at declaration and never reassigned, so this branch always sends state
        // 4099 and returns it, even when it is empty.
        if (newsGroups != null) {
            sendState(4099);
            return newsGroups;
        } else {
            return null;
        }
    }

}
