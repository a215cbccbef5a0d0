/*
 * Lists the apps of a single class, taking the ClassInfo from the fragment argument "classInfo".
 * onCreate throws if no arguments bundle was attached. fetchData then pages through
 * GameBannerListTask using the base pageSize plus the class id and type. Each item click runs the
 * base handling and then sends a statistics event carrying the app id and class id.
 */
package com.zaltatro.game.fragment;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.game.request.GameBannerListTask;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ClassInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

public class NativeGameClassListFragment extends CommonAppFragment {

    private ClassInfo classInfo;
    
    public NativeGameClassListFragment () {
        if (SupportConfig.hackEnabled)
            System.out.println(Hack.class);
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            classInfo = bundle.getParcelable("classInfo");
        }else {
            // Only a missing bundle throws. A bundle without classInfo leaves the field null, and
            // fetchData then returns null.
            throw new RuntimeException("获取的bundle为空");
        }
    }

    @Override
    protected ArrayList<AppInfo> fetchData() {
        if (classInfo != null) {
            try {
                GameBannerListTask task = new GameBannerListTask();
                // Fetches one page, chosen by getPageIndex and sized by pageSize, for this class's
                // id and type.
                GameBannerListTask.GameBannerListResult fetchGameList = task.fetchGameBanners(getPageIndex(), pageSize, classInfo.getClassId(), classInfo.getType());
                if (fetchGameList != null && fetchGameList.isOk()) {
                    return fetchGameList.getApps();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    @Override
    protected void onItemClicked(AppInfo appInfo) {
        super.onItemClicked(appInfo);
        // The event is sent after the base click handling and uses classInfo without a null check.
        GcStatisManager.sendStatistics(31, 0, 9, ""+appInfo.getAppId(), classInfo.getClassId()+"", "0", "0", 0);
    }
    
}
