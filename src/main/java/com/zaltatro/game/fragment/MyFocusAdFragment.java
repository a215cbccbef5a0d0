/*
 * Shows the user's favourited topic ads as a paged list and tracks which favourite ids have
 * already been seen, so the host tab can mark new ones. fetchData loads pages through
 * AdListRequest2, and for page index 1 recordNewAds compares the focused ids against the set
 * stored in GameInfoPrefs. If something is unseen while the page is hidden, message 1 makes
 * onHandleMessage raise the flag through the callback. When the page becomes visible,
 * handleVisibility clears the flag and saves recordIds as the new seen set. Unfollow broadcasts
 * remove the row locally and show an empty view when nothing remains, while follow broadcasts
 * reload the list.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.AdInfoAdapter;
import com.zaltatro.game.base.BaseListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.prefs.GameInfoPrefs;
import com.zaltatro.game.request.AdListRequest2;
import com.zaltatro.game.entity.AdInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;

import java.util.ArrayList;

public class MyFocusAdFragment extends BaseListFragment<AdInfo> implements AdInfoAdapter.OnAdClickListener {
    
    /**
     * Kept with its concrete type so broadcast handling can call removeAd on the same instance
     * that createAdapter handed to the base class.
     */
    private AdInfoAdapter adAdapter;
    /**
     * Comma-joined ids of focused items from the latest recordNewAds pass; stays null until the
     * first pass and is written to prefs only when the page is shown.
     */
    private String recordIds;
    /**
     * Last value given to setUserVisibleHint; checkNewAds reads it to decide whether the
     * new-content flag is needed.
     */
    private boolean userVisible;
    private View emptyView;
    private TextView jumpView;
    
    public MyFocusAdFragment() {
        if (SupportConfig.hackEnabled) {  
            System.out.println(Hack.class);  
        }  
    }
    
    /**
     * May stay null, and every use checks it first.
     */
    public FocusAdCallback callback;
    
    public interface FocusAdCallback {
        /**
         * 通知收藏页tab更新状态
         * @param flag 来源页（1 专题，2 抢购奖品）
         * @param hasNew 有新的内容
         */
        public void onStateChanged(int flag, boolean hasNew);
    }
    

    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before bindJumpClick, because it is what assigns jumpView.
        initEmptyView();
        bindJumpClick();

    }
    

    
    public void bindTitleScrollToTop() {
        // Replays the last known visibility, so a call while visible clears the flag again and
        // re-saves recordIds, and a call while hidden does nothing.
        handleVisibility(userVisible);
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        handleVisibility(isVisibleToUser);
    }
    
    private void handleVisibility(boolean isVisibleToUser) {
        // Acts only on becoming visible: it clears the flag for source 1 and stores recordIds, so
        // the next recordNewAds pass counts these ids as already seen.
        if (isVisibleToUser && callback != null) {
            callback.onStateChanged(1, false);
            if (recordIds != null) {
                GameInfoPrefs.getInstance().setMyFocusAdNewRecord(recordIds);
            }
        }
    }
    
    
    
    private void initEmptyView() {
        // Inflated without a parent; it is attached later through tipsLayout when message 4100
        // arrives.
        emptyView = inflater.inflate(R.layout.game_view_my_focus_text_empty,null);
        TextView mTvTips = (TextView) emptyView.findViewById(R.id.tv_tips);
        mTvTips.setText("暂无收藏专题，");
        jumpView = (TextView) emptyView.findViewById(R.id.tv_jump_ad_list);
        jumpView.setText(Html.fromHtml("<u>去逛逛>></u>"));
    }
    
    private void bindJumpClick(){
        jumpView.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }
            
            @Override
            public void onClick(View v) {
                // Uses the same value 43 that this page reports as its page id.
                SpecialTopicListFragment.openFromPosition(43);
            }
        });
        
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
    public void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        actions.add("com.zaltatro.game.action_care_special");
    }
    

    
    @Override
    public void onReceiveBroadcast(Context context, Intent data) {
        super.onReceiveBroadcast(context, data);
        String action = data.getAction();
        if ("com.zaltatro.game.action_care_special".equals(action)) {
            // isFocus defaults to 1, so a broadcast without that extra reloads the list instead of
            // removing a row.
            long appId = data.getLongExtra("adId", 0);
            int isCare = data.getIntExtra("isFocus", 1);
            if (isCare == 0) {
                // If removeAd returns false, the id was not removed and nothing else happens.
                if (adAdapter != null && adAdapter.removeAd(appId)) {
                    adAdapter.notifyDataSetChanged();
                    // Recomputes recordIds from the remaining rows, so a removed id is not saved
                    // as seen later; the returned flag is ignored here.
                    this.recordNewAds(adAdapter.getItems());
                    if (adAdapter.getCount() == 0) {
                        this.sendEmptyMessage(4100);
                    }
                }
            } else {
               this.refresh();
            }
        }
    }
    

    
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
        case 1: // new favourites found while the page is hidden
            if (this.callback != null) {
                this.callback.onStateChanged(1, true);
            }
            break;
        case 4100: // list became empty
            // The empty view replaces the list only when the page index is 0.
            if(getPageIndex()==0){
                tipsLayout.setCustomView(emptyView, 10);
                tipsLayout.showState(3);
            }
        default:
            break;
        }
    }
    


    @Override
    protected ListAdapterBase<AdInfo> createAdapter() {
        adAdapter = new AdInfoAdapter(getActivity(), listView, this);
        return adAdapter;
    }

    @Override
    protected ArrayList<AdInfo> fetchData() {
        try {
            AdListRequest2 task = new AdListRequest2();
            AdListRequest2.AdListResult response = task.fetchAdList(getPageIndex(), pageSize);
            if (response != null && response.isOk()) {
                ArrayList<AdInfo> list = response.getAdInfos();
                // Only the page with index 1 is checked for new favourites; later pages are
                // returned unchanged.
                if (getPageIndex() == 1) {
                    checkNewAds(list);
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the response is missing or not ok, or when the request throws.
        return null;

    }

    private void checkNewAds(ArrayList<AdInfo> datas) {
        // Flags only while hidden, because a visible page already shows the list to the user.
        if (recordNewAds(datas) && !userVisible) {
            sendEmptyMessage(1);
        }
    }
    
    /**
     * 记录新收藏的id，返回是否有未记录过的新内容
     */
    private boolean recordNewAds(ArrayList<AdInfo> datas) {
        boolean flag;
        int newNum = 0;
        String[] newArr = null;
        int euqalNum = 0;
        // Example: stored "5,7" and focused ids 5, 7, 9 give newNum 3 and euqalNum 2, so the
        // result is true and recordIds becomes "5,7,9". Stored "5,7,9" and focused 5, 7 give 2 and
        // 2, so the result is false and removals never raise the flag.
        String resordStr = GameInfoPrefs.getInstance().getMyFocusAdNewRecord();
        if (!TextUtils.isEmpty(resordStr)){
            newArr = resordStr.split(",");
        }
        StringBuffer sb = new StringBuffer();
        for (AdInfo adInfo : datas) {
            // Only items with isFocus() == 1 are counted or recorded.
            if (adInfo.isFocus() == 1) {
                if(sb.length()>0){
                  sb.append(",");
                }
                sb.append(String.valueOf(adInfo.getId()));
                newNum++;
                if (newArr != null && newArr.length > 0) {
                    for (String recAd : newArr) {
                        if (String.valueOf(adInfo.getId()).equals(recAd)) {
                            euqalNum++;
                        }
                    }
                }
                

            }
        }
        recordIds = sb.toString();
        flag = euqalNum < newNum ? true : false;
        return flag;
    }

    
    @Override
    public void onAdClick(int position, AdInfo info) {
        // Type 1 opens topic details with source page 43 and type 3 opens its url in a web page.
        // Any other type opens nothing, but the statistic below is still sent.
        if(info.getType()==1){
            info.setSourcePage(43);
            Bundle bundle = new Bundle();
            bundle.putParcelable("ad_info_extra", info);
            FragmentLauncher.startFragment(SpecialTopicDetailFragment.class, bundle);
        }else if(info.getType()==3){
            FragmentLauncher.startFragment(GameWebFragment.class, GameWebFragment.buildArguments(info.getUrl(), null , true));
        }
        sendAdStatistics(info.getId());
        
    }
    private void sendAdStatistics(long id) {
        GcStatisManager.sendStatistics(43, 0, 9, id+"", "0", "0", "0", 0);
    }

    @Override
    protected void onStaticsParams(PageDurationStaticsParams params) {
        params.setPageId(43);

    }

    public void setCallBack(FocusAdCallback callBack) {
        this.callback = callBack;
    }
}
