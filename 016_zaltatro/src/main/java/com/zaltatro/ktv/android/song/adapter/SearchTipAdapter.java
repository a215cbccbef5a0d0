/*
 * Shows search suggestion strings. Each suggestion is highlighted with every space-separated part
 * of the current keyword. setKeyword stores the raw input and its split parts. When a row is
 * bound, the parts are applied one after another to a SpannyText built from the hint. With no
 * keyword, the hint text is shown unchanged.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.SpannyText;

/**
 * 搜索提示列表 Adapter
 */
public class SearchTipAdapter extends BaseItemAdapter<SearchTipEntity> {

	private String keyword;
	private String[] keywords;
    /**
     * A field rather than a local, so each bind replaces the span built by the bind before it.
     */
    private SpannyText highlightedText;
    
	public SearchTipAdapter(Context context) {
		super(context);
	}

	public void setKeyword(String inputKey) {
		keyword = inputKey;
		// The parts are split once here, not on every bind.
		keywords = KeywordUtils.split(inputKey, " ");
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
	public void bindItemView(int position, View convertView, ViewHolder viewHolder) {
		SearchTipEntity entity = getItemAt(position);
		TextView searchResultTv = viewHolder.findView(R.id.ktv_search_tip_result);
		String hintInfo = entity.getHintInfo();
        if (!TextUtils.isEmpty(keyword)) {
            if (keywords != null && keywords.length > 0) {
                // Each part's highlight is applied to the result of the one before, so all parts
                // end up marked in the same text.
                highlightedText = new SpannyText(hintInfo);
                for (int i = 0; i < keywords.length; i++) {
                    // This local hides the keyword field. Each part is trimmed, and parts that are
                    // empty after trimming are skipped.
                    String keyword = keywords[i].trim();
                    if (!" ".equals(keyword) && !"".equals(keyword)) {
                        highlightedText = KeywordUtils.highlight(highlightedText, keyword);
                    }
                }
            }
            searchResultTv.setText(highlightedText);
        } else {
        	searchResultTv.setText(hintInfo);
        }
	}

}
