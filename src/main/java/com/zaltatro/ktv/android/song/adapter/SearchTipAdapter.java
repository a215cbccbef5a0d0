/*
 * Binds the search-box suggestion list: each SearchTipEntity row shows its hint text with every
 * word of the current search key highlighted. setSearchKey must be called before the rows are
 * bound, because it sets both the key and its space-split words that bindItemView uses.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;
import com.zaltatro.ktv.framework.common.util.HighlightText;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;

/**
 * 搜索框联想适配器
 */
public class SearchTipAdapter extends GenericListAdapter<SearchTipEntity> {

    /**
     * Shared by all rows and rebuilt for each bind, so it only holds the last row's text.
     */
    private HighlightText highlightedHint;
    private String searchKey;
    private String[] keywords;

    public SearchTipAdapter(Context context) {
        super(context);
    }

    public void setSearchKey(String inputKey){
        searchKey = inputKey;
        // Split on spaces once here, not on every bind.
        keywords = KeywordUtils.split(inputKey," ");
    }
    
    @Override
    public int[] getViewIds(int position) {
        return new int[] { R.id.ktv_search_tip_result };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_search_tip_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolderCache vh) {
        SearchTipEntity entity = getItemAt(position);
        TextView searchResultTv = (TextView) vh.findView(R.id.ktv_search_tip_result);
        String hintInfo = entity.getHintInfo();
        // With an empty or null key the plain hint is shown.
        if ((!TextUtils.isEmpty(searchKey))) {
        	if (keywords != null && keywords.length > 0) {        		
        		highlightedHint = new HighlightText(hintInfo);
        		int length = keywords.length;
        		String keywordsStr;
        		for (int i = 0; i < length; i++) {
        			// Tokens left blank after trimming are skipped. For the key "ab cd" the hint
        			// is highlighted for "ab" and then for "cd".
        			keywordsStr = keywords[i].trim();
        			if (!" ".equals(keywordsStr) && !"".equals(keywordsStr)) {
        				highlightedHint = KeywordUtils.highlight(
        						highlightedHint, keywordsStr);
        			}
        		}
        	}
            searchResultTv.setText(highlightedHint);
        } else {
            searchResultTv.setText(hintInfo);
        }

    }

}
