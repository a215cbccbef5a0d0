/*
 * Lists the user's followed games page by page and keeps rows in step with install, download and
 * follow broadcasts. onViewCreated swaps loadingView for an empty-state layout whose tips text
 * gets inline icons from buildImageText, which turns ":img1" and ":img2" placeholders into tinted
 * ImageSpans. fetchData pulls pages through AppListRequest. An unfollow broadcast removes the
 * matching row and sends message 4100 once the list is empty, while a follow broadcast reloads the
 * list. Tapping a game opens its details only for new or published games.
 */
package com.zaltatro.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.adapter.FocusGameListAdapter;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.request.GameBannerListTask;
import com.zaltatro.game.request.AppListRequest;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.game.statictics.PageDurationStaticsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFocusGameFragment extends CommonAppFragment {
    
    private FocusGameListAdapter gameAdapter;
    
    public MyFocusGameFragment() {
        if (SupportConfig.hackEnabled) {  
            System.out.println(Hack.class);  
        }  
    }
    
    public static MyFocusGameFragment newInstance(){
        MyFocusGameFragment mFragment = new MyFocusGameFragment();
        return mFragment;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the inherited loadingView with the empty-state layout before any text is set on
        // it.
        loadingView = View.inflate(getActivity(), R.layout.game_view_my_focus_icon_empty,null);
        TextView mTvTitle = (TextView) loadingView.findViewById(R.id.tv_title);
        TextView mTvTips = (TextView) loadingView.findViewById(R.id.tv_tips);
        mTvTitle.setText("暂无收藏游戏");
        HashMap<String, Integer> images = new HashMap<String, Integer>();
        images.put(":img1", R.drawable.game_img_heart_white);
        images.put(":img2", R.drawable.game_icon_focus_btn);
        // The placeholders stand alone between spaces, so each one is replaced by exactly one
        // icon.
        mTvTips.setText(buildImageText(images, "游戏详情页点“ :img1 ”收藏，新游页点“ :img2 ”，即可了解最新游戏动态"));
    }
    
    /**
     * 把文本中的占位符替换成对应的图片
     */
    private Spannable buildImageText(HashMap<String, Integer> imageKeys, String fullText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);
        int length = imageKeys.size();
        // An empty map returns the text with no spans at all.
        if (length > 0) {
            for (int loop0 = 0; loop0 < ssb.length(); loop0++) {
                String tempStr = Character.toString(ssb.charAt(loop0));
                // Candidate keys are tested only where a colon starts.
                if (tempStr.equals(":")) {

                    for (Map.Entry<String, Integer> entry : imageKeys.entrySet()) {
                        int key_length = entry.getKey().length();
                        // The bounds check keeps subSequence from reading past the end when a
                        // colon sits near the end of the text.
                        if ((loop0 + key_length <= ssb.length())
                                && ssb.subSequence(loop0, (loop0 + key_length)).toString()
                                        .equals(entry.getKey())) {
                            Drawable d = getResources().getDrawable(entry.getValue());
                            // Multiplying by 10 and then dividing by 10 in integer math leaves the
                            // intrinsic size unchanged.
                            d.setBounds(0, 0, 10 * d.getIntrinsicWidth() / 10,
                                    10 * d.getIntrinsicHeight() / 10);
                            // Mutating before tinting gives this drawable its own state, so the
                            // colour filter does not reach other drawables loaded from the same
                            // resource.
                            d.mutate();
                            d.setColorFilter(SkinManager.getInstance().getColorFilter(SkinManager.getInstance().getColor(SkinColor.ICON_TINT)));
                            ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                            ssb.setSpan(span, loop0, loop0 + key_length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Example: ":img1" at index 4 has length 5; the span covers indices 4
                            // to 8, loop0 becomes 8, and the loop increment resumes the scan at 9,
                            // just after the placeholder.
                            loop0 += key_length - 1;
                            // The first key that matches wins; neither key is a prefix of the
                            // other, so HashMap order does not change the result.
                            break;
                        }
                    }
                }
            }
        }
        return ssb;
    }
    
    @Override
    protected ListAdapterBase<AppInfo> createAdapter() {
        gameAdapter = new FocusGameListAdapter(getActivity(), listView);
        return gameAdapter;
    }

    @Override
    protected ArrayList<AppInfo> fetchData() {
        try {
            AppListRequest task = new AppListRequest();
            GameBannerListTask.GameBannerListResult response = task.fetchAppList(getPageIndex(), pageSize);
            if (response != null && response.isOk()) {
               return response.getApps();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the response is missing or not ok, or when the request throws.
        return null;

    }
    
    @Override
    public void addActions(ArrayList<String> actions) {
        super.addActions(actions);
        actions.add("com.zaltatro.game.action_install_state_changed");
        actions.add("com.zaltatro.game.action_app_install");
        actions.add("com.zaltatro.game.action_app_remove");
        actions.add("com.zaltatro.game.action_download_state_changed");
        actions.add("com.zaltatro.game.action_care_game");
    }
    
    @Override
    public void onReceiveBroadcast(Context context, Intent data) {
        super.onReceiveBroadcast(context, data);

        String action = data.getAction();

        if ("com.zaltatro.game.action_app_install".equals(action)
                || "com.zaltatro.game.action_app_remove".equals(action)
                || "com.zaltatro.game.action_install_state_changed".equals(action)
                || "com.zaltatro.game.action_download_state_changed".equals(action)) {
            // Install and download changes only redraw the rows, using the inherited adapter
            // field.
            adapter.notifyDataSetChanged();
        }
        
        if ("com.zaltatro.game.action_care_game".equals(action)) {
            // The game id comes in under "appId"; isFocus defaults to 1, so a broadcast without it
            // reloads the list.
            long appId = data.getLongExtra("appId", 0);
            int isCare = data.getIntExtra("isFocus", 1);
            if (isCare == 0) {
                // A false return from removeApp means nothing was removed and nothing else
                // happens.
                if (gameAdapter != null && gameAdapter.removeApp(appId)) {
                    gameAdapter.notifyDataSetChanged();
                    if (gameAdapter.getCount() == 0) {
                        this.sendEmptyMessage(4100);
                    }
                }
            } else {
                this.refresh();
            }
        }
    }
    
    @Override
    protected void onItemClicked(AppInfo appInfo) {
        // Only new or published games open details and send the click statistic; taps on other
        // games do nothing.
        if(appInfo.getIsNewGame()==1 || appInfo.getIsPublish() == 1){
            FragmentLauncher.startFragment(GameDetailFragment.class, GameDetailFragment.newArguments(appInfo , 42,0,0L));
            GcStatisManager.sendStatistics(42,9, appInfo.getAppId() + "");
        }
    }
    
    @Override
    protected void onStaticsParams(PageDurationStaticsParams params) {
        params.setPageId(42);
    }
}
