/*
 * Shows search suggestion strings, one per row, with each word the user typed highlighted inside
 * each suggestion. setSearchKey has to be called with the current input before rows render: it
 * stores the key and splits it on spaces. renderData then highlights each non-blank piece in the
 * row's hint text through FileSizeFormatter.highlight, and shows plain text when the key is empty.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ItemListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;
import com.zaltatro.ktv.framework.common.util.FileSizeFormatter;
import com.zaltatro.ktv.framework.common.utils.Spanny;

/**
 * 
 * 搜索提示词key适配器
 *
 */
public class SearchTipAdapter extends ItemListAdapter<SearchTipEntity>{

	private String searchKey;
	private String[] keywords;
	/**
	 * Rebuilt for every rendered row, so it only holds the latest row's highlighted text.
	 */
	private Spanny spannyText;
	
	public SearchTipAdapter(Context context) {
		super(context);
	}
	
	public void setSearchKey(String inputKey) {
		this.searchKey = inputKey;
		keywords = FileSizeFormatter.split(inputKey, " ");
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] {
				R.id.ktv_search_tip_result,// 0关键词
		};
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_search_tip_item, null);
	}

	@Override
	public void renderData(int position, View convertView,
			ViewHolder convertHolder) {
		SearchTipEntity entity = getItemT(position);
		final TextView result = convertHolder.getCachedView(R.id.ktv_search_tip_result);
		String hintInfo = entity.getHintInfo();
		if (!TextUtils.isEmpty(searchKey)) {
			if (keywords != null && keywords.length > 0) {// 设置spanny
				spannyText = new Spanny(hintInfo);
				for (int i = 0; i < keywords.length; i++) {
					String keywordString = keywords[i].trim();
					// Skips pieces that are empty after trimming, so extra spaces in the input add
					// no highlight.
					if (!" ".equals(keywordString) && !"".equals(keywordString)) {
						spannyText = FileSizeFormatter.highlight(spannyText, keywordString);
					}
				}
			}
			result.setText(spannyText);
		} else {
			result.setText(hintInfo);
		}
	}
	
}
