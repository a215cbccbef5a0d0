/*
 * Lets the user pick one lyric from a search on artist and track, then sends the choice out as a
 * broadcast. onCreate reads the extras, builds the keyword, shows the searching state and posts
 * message 1 to SearchHandler, whose looper comes from getWorkLooper. searchLyrics runs there,
 * stores the results, preselects the first hit and posts the outcome to StateHandler, which
 * switches the views. Both handlers hold the activity weakly and drop messages once it is gone or
 * finishing. viewState records which state is shown and decides what the OK button does.
 */
package com.zaltatro.android.lyric;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.lyric.search.LyricSearchResult;
import com.zaltatro.framework.lyric.search.LyricSearchTask;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.LyricSearchTraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 手动选择搜索歌词类
 */
public class LyricSearchResultDialog extends BaseDialogActivity implements AdapterView.OnItemClickListener {
	private View progressView; // 进度条布局
	private View hintView;
	private TextView statusText;
	private View footerView;
	private ListView resultList;
	private StateHandler stateHandler; // 状态变换Handler
	private String selectedTrack; // 选中后的歌曲名称
	private String selectedArtist; // 选中后的歌手名称
	private long selectedLyricId; // 选中的歌词ID，用来下载该歌词
	private LyricResultAdapter resultAdapter; // 显示搜索结果的Adapter
	private int selectedIndex = 0; // 选中歌词的position
	private StringBuffer searchKeyword; // 搜索的关键字，格式 "artist-track"
	private long trackDuration; // 歌曲持续时间， -1 代表未知
	private String hash;

	private SearchHandler searchHandler;

	/**
	 * Replaced by the list each search returns; the adapter receives it only when it is non-empty.
	 */
	private ArrayList<LyricSearchResult> searchResults = new ArrayList<LyricSearchResult>(0);

	/**
	 * Shown state: 1 searching, 2 result list, 3 failed, 4 empty. Only the four show methods set
	 * it, and onOKButtonClick reads it.
	 */
	private int viewState = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		searchKeyword = new StringBuffer();
		selectedArtist = intent.getStringExtra("artist_name");
		selectedTrack = intent.getStringExtra("track_name");
		searchKeyword.append(intent.getStringExtra("artist_name")).append("-")
				.append(intent.getStringExtra("track_name"));
		trackDuration = intent.getLongExtra("track_time", -1L);
		hash = intent.getStringExtra("hash");
		setContentView(R.layout.lyric_search_result);
		setCommonTitle(R.string.lyric_dialog_title_search_result);

		// Built without a looper, so it binds to the thread running onCreate, the main thread;
		// view changes posted from the search run there.
		stateHandler = new StateHandler(this);
		searchHandler = new SearchHandler(getWorkLooper(), this);
		progressView = findViewById(R.id.lyric_search_process);
		hintView = findViewById(R.id.lyric_loading_layout);
		statusText = (TextView) findViewById(R.id.lyric_loading_text);
		footerView = findViewById(R.id.dialog_bottom_bar);
		resultList = (ListView) findViewById(android.R.id.list);
		resultList.setOnItemClickListener(LyricSearchResultDialog.this);
		resultAdapter = new LyricResultAdapter();
		resultList.setAdapter(resultAdapter);
		showSearching();
		// The search is queued only after the searching state is shown; 1 is the only code
		// SearchHandler acts on.
		searchHandler.sendEmptyMessage(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the selection changes here and nothing is sent until OK; the refresh makes getView
		// move the radio check to the new row.
		selectedIndex = position;
		selectedArtist = resultAdapter.getItem(position).getArtist();
		selectedTrack = resultAdapter.getItem(position).getTrackName();
		selectedLyricId = resultAdapter.getItem(position).getId();
		resultAdapter.notifyDataSetChanged();
	}

	protected void onOKButtonClick(View v) {
		// Only states 2 and 3 act; in states 1 and 4 the OK button is hidden.
		switch (viewState) {
		case 2:
			Intent intent = new Intent("com.zaltatro.android.music.musicservicecommand.change_lyr");
			intent.putExtra("artist_name",
					selectedArtist);
			intent.putExtra("track_name", selectedTrack);
			// The id travels as a string, e.g. 4521 is sent as "4521".
			intent.putExtra("lyr_id", String.valueOf(selectedLyricId));
			sendBroadcast(intent);
			finish();
			break;
		case 3:
			// Retry after a failure: the view returns to searching and the same keyword, duration
			// and hash are searched again.
			showSearching();
			searchHandler.sendEmptyMessage(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示歌词列表
	 */
	private void showResultList() {
		viewState = 2;
		progressView.setVisibility(View.GONE);
		resultList.setVisibility(View.VISIBLE);
		// The refresh redraws the rows, so the row at selectedIndex shows as checked.
		resultAdapter.setData(searchResults);
		resultAdapter.notifyDataSetChanged();
		footerView.setVisibility(View.VISIBLE);
		setCancelBtnVisibility(true);
		setCancelText(R.string.cancel_button);
		setOKBtnVisibility(true);
		setOKBtnText(R.string.btn_ok);
	}

	/**
	 * 搜索歌词失败
	 */
	private void showSearchFailed() {
		viewState = 3;
		// The progress area is reused for the message: hintView is hidden so only the status text
		// shows, and OK is relabelled as the retry handled for state 3.
		progressView.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.GONE);
		statusText.setText(R.string.lyric_search_failded_tips);
		resultList.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
		setCancelBtnVisibility(true);
		setCancelText(R.string.cancel_button);
		setOKBtnVisibility(true);
		setOKBtnText(R.string.title_btn_error);
	}

	/**
	 * 搜索歌词结果为空
	 */
	private void showEmptyResult() {
		// Unlike the failed state, OK is hidden and cancel reads as close, so no retry is offered.
		viewState = 4;
		progressView.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.GONE);
		statusText.setText(R.string.lyric_search_no_result);
		resultList.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
		setCancelBtnVisibility(true);
		setCancelText(R.string.button_close);
		setOKBtnVisibility(false);
	}

	/**
	 * 显示搜索中
	 */
	private void showSearching() {
		viewState = 1;
		progressView.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.VISIBLE);
		statusText.setText(R.string.lyric_searching);
		resultList.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
		setCancelBtnVisibility(true);
		setCancelText(R.string.cancel_button);
		setOKBtnVisibility(false);
	}

	/**
	 * 搜索歌词列表
	 */
	private void searchLyrics() {
		LyricSearchTask lyricManualSearch = new LyricSearchTask(searchKeyword.toString(),
				trackDuration, hash);
		searchResults = lyricManualSearch.search(false);
		// Preselecting the first hit matches selectedIndex 0, so OK sends a valid choice even if
		// the user never taps a row.
		if (searchResults.size() > 0) {
			selectedLyricId = searchResults.get(0).getId();
			selectedArtist = searchResults.get(0).getArtist();
			selectedTrack = searchResults.get(0).getTrackName();
			stateHandler.sendEmptyMessage(1);
			BackgroundServiceUtil.trace(new LyricSearchTraceTask(getBaseContext(), -1, false));
		} else {
			// With no results, hasError separates a failed search (message 2, retry offered) from
			// one that found nothing (message 3). Each outcome also records a trace with its own
			// code.
			if (!lyricManualSearch.hasError()) {
				stateHandler.sendEmptyMessage(3);
				BackgroundServiceUtil.trace(new LyricSearchTraceTask(getBaseContext(), 18, false));
			} else {
				stateHandler.sendEmptyMessage(2);
				BackgroundServiceUtil.trace(new LyricSearchTraceTask(getBaseContext(), 0, false));
			}
		}
	}

	/**
	 * 歌词结果展示Adapter
	 */
	class LyricResultAdapter extends BaseListAdapter<LyricSearchResult> {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResultViewHolder viewHolder;
			// Rows are recycled: a view is inflated only when none is offered, and its child views
			// are cached in the tag for later reuse.
			if (convertView == null) {
				viewHolder = new ResultViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.lyric_search_result_list_item, null);
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.lyric_result_title);
				viewHolder.durationView = (TextView) convertView
						.findViewById(R.id.lyric_result_description);
				viewHolder.checkBox = (RadioButton) convertView
						.findViewById(R.id.lyric_result_checkbox2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ResultViewHolder) convertView.getTag();
			}
			LyricSearchResult data = getItem(position);
			if (data != null) {
				viewHolder.titleView.setText(data.getArtist() + " - " + data.getTrackName());
				// The duration is divided by 1000 before formatting, e.g. 215000 becomes 215.
				viewHolder.durationView.setText(DateUtil
						.formatDuration(LyricSearchResultDialog.this.mContext, data.getDuration() / 1000L));
				// Both branches set the box, because a recycled row may still carry an old check.
				if (position == selectedIndex) {
					viewHolder.checkBox.setChecked(true);
				} else {
					viewHolder.checkBox.setChecked(false);
				}
			}

			return convertView;
		}

		class ResultViewHolder {
			public TextView titleView;
			public TextView durationView;
			public RadioButton checkBox;
		}
	}

	/**
	 * 状态Handler
	 */
	static class StateHandler extends Handler {
		/**
		 * Weak, so a pending message does not keep a closed activity alive; a collected or
		 * finishing activity turns the message into a no-op.
		 */
		private final WeakReference<LyricSearchResultDialog> dialogRef;

		public StateHandler(LyricSearchResultDialog dialog) {
			dialogRef = new WeakReference<LyricSearchResultDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			LyricSearchResultDialog dialog = dialogRef.get();
			if (dialog != null && !dialog.isFinishing()) {
				// Message codes differ from viewState: 1 shows the list, 2 the failure, 3 the
				// empty result.
				switch (msg.what) {
				case 1:
					dialog.showResultList();
					break;
				case 2:
					dialog.showSearchFailed();
					break;
				case 3:
					dialog.showEmptyResult();
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Runs searchLyrics on the looper passed in, keeping the search apart from StateHandler, which
	 * updates the views. Like StateHandler, it holds the dialog weakly.
	 */
	static class SearchHandler extends Handler {
		private final WeakReference<LyricSearchResultDialog> dialogRef;

		public SearchHandler(Looper looper, LyricSearchResultDialog dialog) {
			super(looper);
			dialogRef = new WeakReference<LyricSearchResultDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			LyricSearchResultDialog dialog = dialogRef.get();
			if (dialog != null && !dialog.isFinishing()) {
				switch (msg.what) {
				case 1:
					dialog.searchLyrics();
					break;
				default:
					break;
				}
			}
		}
	}

}
