/*
 * Shows the current user's apps and their gifts in an expandable list, loaded page by page from
 * AppListApi with 10 items per page. onViewCreated prepares an empty-state view and makes group
 * headers consume clicks. Message 4100 shows that empty view, but only on the first page. A
 * registered refresh broadcast action triggers reload. Child rows share copyCodeListener, which
 * copies a gift's card number to the clipboard and shows a confirmation toast.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.GiftExpandableAdapter;
import com.zaltatro.game.base.BaseExpandableListFragment;
import com.zaltatro.game.request.AppListApi;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ToastUtils;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.GiftInfo;
import com.zaltatro.game.statictics.PageDurationStaticsParams;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

public class MyGiftFragment extends BaseExpandableListFragment<AppInfo> {
    /**
     * Inflated in onViewCreated and shown through tipsLayout when message 4100 arrives on page 0.
     */
    private View emptyView;

    public MyGiftFragment () {
        if (SupportConfig.hackEnabled)
            System.out.println(Hack.class);
    }
    
    /**
     * Returns a plain new instance with no arguments attached.
     */
    public static MyGiftFragment bindTitleScrollToTop() {
        MyGiftFragment mFragment = new MyGiftFragment();
        return mFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both helpers use inflater and listView from the base class, so they run after
        // super.onViewCreated.
        initEmptyView();
        disableGroupClick();
    }
    
    private void initEmptyView() {
        emptyView = inflater.inflate(R.layout.game_view_loading_nodata, null);
        ((TextView) emptyView.findViewById(R.id.tv_loading_wrong)).setText("暂无已领礼包");
    }
    
    private void disableGroupClick() {
        // Any previously set group click listener on listView is replaced.
        listView.setOnGroupClickListener(new OnGroupClickListener() {
            {
                if (SupportConfig.hackEnabled)
                    System.out.println(Hack.class);
            }

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consume the click so groups are never collapsed
                return true;
            }
        });
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 4100 : {
                // Limiting this to page 0 keeps an empty later page from replacing a list that
                // already holds items.
                if (getPageIndex() == 0) {
                    tipsLayout.setCustomView(emptyView);
                    tipsLayout.setState(3);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    

    @Override
    protected int onSwipeLeft() {
        // Supplies the gift-list layout resource id to the base class.
        return R.layout.game_fragment_gift_list_all;
    }
    
    @Override
    protected View createFooterView() {
        // Returning null means this list has no footer view.
        return null;
    }
    
    @Override
    public void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        // Adds the refresh action to the base class's list; onReceiveBroadcast matches the same
        // string.
        actions.add("com.zaltatro.game.action_notify_mygift_refresh");
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.zaltatro.game.action_notify_mygift_refresh".equals(action)) {
            // The list is reloaded only for the refresh action; other actions are left to the base
            // implementation.
            reload();
        }
    }

    @Override
    protected ArrayList<AppInfo> loadData() {
        try {
            AppListApi task = new AppListApi();
            // Requests the page given by getPageIndex, with 10 entries, for the current user id.
            // An exception, a null response or a non-OK response all end in the null return below.
            AppListApi.AppListResponse response = task.fetchAppList(UserEnvironment.getUserId(), getPageIndex(), 10);
            if (response != null && response.isOk()) {
                return response.getAppList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected GiftExpandableAdapter createAdapter() {
        // copyCodeListener is a field initialised during construction, so it is already non-null
        // when the adapter receives it.
        return new GiftExpandableAdapter(context, listView, copyCodeListener);
    }
    
    OnClickListener copyCodeListener = new OnClickListener() {
        {
            if (SupportConfig.hackEnabled)
                System.out.println(Hack.class);
        }

        @Override
        public void onClick(View v) {
            // Expects every clicked view's tag to be a Bundle holding a giftInfo parcelable; the
            // card number copied is read from that entry.
            Bundle bundle = (Bundle) v.getTag();
            AppInfo parcelable = bundle.getParcelable("appInfo");
            GiftInfo giftInfo = bundle.getParcelable("giftInfo");
            GameUtils.copyToClipboard(giftInfo.getCardNum());
            ToastUtils.showToastWithIcon(context, "兑换码复制成功");
        }
    }; 
    
    @Override
    protected void onStaticsParams(PageDurationStaticsParams params) {
        // Tags this page's duration statistics with page id 9.
        params.setPageId(9);
    }

}
