/*
 * Lists topics page by page from AdListRequest and opens the chosen one. Callers use open or
 * openFromPosition to pass position and page ids, which onReadArguments stores for the page-view
 * statistic in logResume. onAdClick sends type 1 topics to SpecialTopicDetailFragment with their
 * AdInfo and type 3 topics to GameWebFragment with their URL.
 */
package com.zaltatro.game.fragment;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.adapter.AdInfoAdapter;
import com.zaltatro.game.base.BaseTitleListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.entity.AdInfo;
import com.zaltatro.game.request.AdListRequest;
import com.zaltatro.game.statictics.GcStatisManager;

import java.util.ArrayList;

/**
 * 专题列表
 */
public class SpecialTopicListFragment extends BaseTitleListFragment<AdInfo> implements AdInfoAdapter.OnAdClickListener{
	private int positionId;
	//游戏中心的页面id
	private String pageId;
	@Override
	protected void onReadArguments(Bundle bundle) {
		super.onReadArguments(bundle);
		// Without a bundle positionId stays 0 and pageId stays null.
		if(bundle != null){
			positionId = bundle.getInt("key_position_Id",0);
			pageId=bundle.getString("key_game_page_Id", "0");
		}
	}

    @Override
    protected void configureTitleBar() {
        setTitle("专题");
    }

    @Override
	protected void logResume() {
		super.logResume();
		GcStatisManager.sendPVstaticsWithId(34, positionId, pageId);
	}

    @Override
    protected View createFooterView() {
        return null;
    }

    @Override
    protected ListAdapterBase<AdInfo> createAdapter() {
        return new AdInfoAdapter(getActivity(), listView, this);
    }

    @Override
    protected ArrayList<AdInfo> fetchData() {
        try {
            AdListRequest task = new AdListRequest();
            // Paging uses the base class page index and pageSize; a failed response or an
            // exception yields null.
            AdListRequest.AdListResponse response = task.requestAdList(getPageIndex(), pageSize);
            if(response != null && response.isOk()){
                return response.getAds();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

	@Override
	public void onAdClick(int position, AdInfo info) {
		if (info.getType() == 1) {
			
			// Marks the topic as opened from this list (34) before it goes into the bundle for the
			// detail fragment.
			info.setPositionFrom(34);
			Bundle data = new Bundle();
			data.putParcelable(SpecialTopicDetailFragment.ARG_AD_INFO, info);
			FragmentLauncher.launch(SpecialTopicDetailFragment.class, data);

		} else if(info.getType() == 3) {

			FragmentLauncher.launch(GameWebFragment.class,
					                 GameWebFragment.buildArguments(info.getUrl(), null, true));
		}

		// The click statistic is sent for every type, including types that open nothing.
		GcStatisManager.sendStatistics(34, 0, 9, "" + info.getId(), "0", "0", "0", 0);
	}

	public static void openFromPosition(int positionId) {
	    // Uses "0" as the page id.
	    open("0", positionId);
	}

    public static void open(String mPositionFormPageId, int positionId){
        Bundle bundle = new Bundle();
	    bundle.putInt("key_position_Id", positionId);
	    bundle.putString("key_game_page_Id", mPositionFormPageId);
	    FragmentLauncher.launch(SpecialTopicListFragment.class, bundle);
    }

}
