/*
 * Shows the games returned by GameUtils.getInstalledDownloadFiles in a titled list, rendered by a
 * DownloadingListAdapter. onTitleBarInit builds a tips view with an underlined link to the game
 * center, and message 4100 later places that view into tipsLayout. The footer is a hidden,
 * clickable link that also opens the game center. applyFooterStyle styles it when the footer is
 * created and again on every footer state change, so the footer always reads as a link and never
 * shows its loading spinner.
 */
package com.zaltatro.game.fragment;

import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.game.R;
import com.zaltatro.game.adapter.DownloadingListAdapter;
import com.zaltatro.game.base.BaseTitleListFragment;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.statictics.GcStatisManager;
import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;

public class MyGameListFragment extends BaseTitleListFragment implements OnClickListener {

    public MyGameListFragment () {
        if (SupportConfig.hackEnabled)
            System.out.println(Hack.class);
    }
    
    /**
     * Underlined link inside tipsView; this fragment is the click listener registered on it.
     */
    private TextView goGameCenterView;
    /**
     * Stays null until onTitleBarInit runs, which is why onHandleMessage checks it before use.
     */
    protected View tipsView;
    @Override
    protected void onTitleBarInit() {
        super.onTitleBarInit();
        tipsView = inflater.inflate(R.layout.game_view_my_game_tips, null);
        goGameCenterView = (TextView) tipsView.findViewById(R.id.tv_go_game_center);
        // setFlags replaces the paint's whole flag set with just the underline flag.
        goGameCenterView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        goGameCenterView.setOnClickListener(this);
    }
    
    @Override
    protected void configureTitleBar() {
        setTitle("在玩游戏");
    }
    
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // On message 4100 the tips view replaces tipsLayout's content and the layout switches to
        // state 3. If the title bar has not been initialised yet, the message is ignored.
        if (msg.what == 4100) {
            if (tipsView != null) {
                tipsLayout.setCustomView(tipsView);
                tipsLayout.setState(3);
            }
        }
    }
    
    @Override
    protected ListAdapterBase createAdapter() {
        DownloadingListAdapter downloadingAdapter = new DownloadingListAdapter(getActivity(), listView);
        // The position value 86 matches the source value that onClick passes to openGameCenter for
        // the tips link.
        downloadingAdapter.setPositionFrom(86);
        return downloadingAdapter;
    }

    @Override
    protected ArrayList<?> fetchData() {
        // The fragment's data is exactly this list of installed download entries.
        ArrayList<GameDownloadingInfo> downLoadList = GameUtils.getInstalledDownloadFiles(getActivity());
        return downLoadList;
    }

    @Override
    protected View createFooterView() {
        // Only one scroll listener is kept per list, so this empty one replaces any listener
        // already set on listView.
        listView.setOnScrollListener(new OnScrollListener() {
            {
                if (SupportConfig.hackEnabled)
                    System.out.println(Hack.class);
            }
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The footer starts out GONE; this method only builds and styles it.
        View mFooterView = inflater.inflate(R.layout.game_view_footer_loading, null);
        mFooterView.setClickable(true);
        mFooterView.setVisibility(View.GONE);
        
        TextView tips = (TextView) mFooterView.findViewById(R.id.tv_loading_tips);
        CommonLoadingView loadingView = (CommonLoadingView) mFooterView.findViewById(R.id.custom_loading_view);
        // The same helper runs from updateFooterState, so the link look set here is kept on every
        // later update.
        applyFooterStyle(tips, loadingView);
        
        mFooterView.setOnClickListener(new OnClickListener() {
            {
                if (SupportConfig.hackEnabled)
                    System.out.println(Hack.class);
            }
            
            @Override
            public void onClick(View v) {
                // Statistics are sent before the jump here, with 102 as the first value; the tips
                // link uses 86 and sends after the jump.
                GcStatisManager.sendStatistics(102, 78);
                JumpHelper.openGameCenter(0, 102);
            }
        });
        return mFooterView;
    }
    

    @Override
    protected void updateFooterState(int newState) {
        // newState is never read. Each state change looks the two views up again in footerView and
        // reapplies the fixed link style, overriding whatever text or spinner the state would have
        // shown.
        TextView textView = (TextView)footerView.findViewById(R.id.tv_loading_tips);
        CommonLoadingView loadingView = (CommonLoadingView)footerView.findViewById(R.id.custom_loading_view);
        // The style is applied only when both views exist in the current footer layout; otherwise
        // the update does nothing.
        if (textView != null && loadingView != null) {
            applyFooterStyle(textView, loadingView);
        }
    }
    
    private void applyFooterStyle(TextView textView, CommonLoadingView loadingView) {
        textView.setText("找更多游戏玩 >>");
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Turns anti-aliasing back on, because setFlags on the line above cleared every other
        // paint flag.
        textView.getPaint().setAntiAlias(true);
        textView.setTextColor(SkinManager.getInstance().getColor(SkinColor.LINK_TEXT));
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the tips link triggers a jump; clicks on any other view are ignored.
        if (v.getId() == R.id.tv_go_game_center) {
            JumpHelper.openGameCenter(0, 86);
            GcStatisManager.sendStatistics(86, 78);
        }
    }
    
}
