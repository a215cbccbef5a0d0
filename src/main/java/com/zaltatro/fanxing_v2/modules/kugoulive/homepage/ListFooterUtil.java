package com.zaltatro.fanxing_v2.modules.kugoulive.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.fanxing.R;

/**
 * 添加 播放条 listView footer
 */
public class ListFooterUtil {

	/**
	 * 在 listView 底部添加播放条占位 footer，已添加过时先移除再重新添加
	 * @param context
	 * @param lv
	 * @param isBottomPostion 为 false 时不做处理
	 */
	public static void addPlayingBarFooter(Context context,ListView lv,boolean isBottomPostion) {
		LayoutInflater inflater = LayoutInflater.from(context);
        //直接添加底部占位
        if(isBottomPostion && lv != null){
            // With an adapter set, any existing footer is removed and re-added so it ends up last.
            if(lv.getAdapter() != null){
                View footer = null;
                //已经添加过了footer view
                if(lv.getFooterViewsCount() > 0){
                    footer = (View) lv.getTag(R.id.playing_bar_list_footer);
                    //移除list footer
                    if(footer != null){
                        // A NullPointerException during removal drops the old footer, so a fresh
                        // one is inflated below.
                        try{
                            lv.removeFooterView(footer);
                        }catch(NullPointerException e){
                            footer = null;
                            e.printStackTrace();
                        }
                    }
                }
                if(footer == null){
                    footer = inflater.inflate(R.layout.fx_playing_bar_list_footer, null);
                }
                
                //添加一个footer到listView
                lv.addFooterView(footer,null,false);
                lv.setTag(R.id.playing_bar_list_footer, footer);
            }else{
                // Without an adapter only one footer is added; the footer kept in the list's tag stops duplicates.
                if(lv.getTag(R.id.playing_bar_list_footer) == null){
                    View footer = inflater.inflate(R.layout.fx_playing_bar_list_footer, null);
                    //添加一个footer到listView
                    lv.addFooterView(footer,null,false);
                    lv.setTag(R.id.playing_bar_list_footer, footer);
                }
            }
        }
	}
}
