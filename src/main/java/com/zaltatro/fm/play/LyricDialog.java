/*
 * Shows a full-screen dialog with the lyrics of the song attached to a radio entry, switching
 * between four panels: loading, retry, lyrics and no-song. Construction inflates the layout and,
 * when the song has a lyric URL, at once starts a background thread. That thread looks for a
 * cached .krc or .lrc file, downloads one if none is found, parses it and flattens its words into
 * text. The worker never touches views; it posts message 513, 514 or 515 to lyricHandler, which
 * runs on the thread that created the dialog and picks the panel. Showing and dismissing the
 * dialog set and clear PlayItemFragment's animating flag.
 */
package com.zaltatro.fm.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.common.module.fm.model.SongEntry;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.fm.framework.component.base.BaseDialog;
import com.zaltatro.fm.play.adapter.PlayItemFragment;
import com.zaltatro.fm.play.lyric.LyricDownloader;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricLoader;
import com.zaltatro.framework.lyric.loader.LrcLyricLoader;
import com.zaltatro.res.R;

import java.util.Locale;

/**
 * 歌词Dialog
 */
public class LyricDialog extends BaseDialog implements View.OnClickListener{

	private View lrcBgView;
	private TextView lrcTextView;
	private View loadingLayout;
	private View refreshLayout;
	private View lrcLayout;
	private View noSongLayout;
	private ImageButton backButton;
	private TextView titleText;
	private View rootView;
	private View commonTitleBar;

	/**
	 * Set on the loader thread just before message 513 is sent; the handler copies it into
	 * lrcTextView when that message arrives.
	 */
	private String lyricText;
	/**
	 * Taken from the song in bindViews; only the download branch of loadLyric uses it.
	 */
	private String lyricUrl;
	private LyricDownloader lyricDownloader;
	private Activity activity;
	private RadioEntry radioEntry;
	private SongEntry song;

	/**
	 * Maps worker results to panels: 513 fills the text view and shows lyrics, 514 shows the
	 * no-song panel, 515 shows the retry prompt, and any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler lyricHandler = new Handler(){
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 513: //显示歌词
				lrcTextView.setText(lyricText);
				showLyric();
				break;
			case 514: //显示没有歌曲界面
				showNoSong();
				break;
			case 515: //显示刷新页面
				showRefreshPrompt();
				break;
			default:
				break;
			}
		}
	};

	public LyricDialog(Activity context, RadioEntry radioEntry) {
		super(context, R.style.fm_program_dialog_style);
		this.activity = context;
		this.radioEntry = radioEntry;
		// radioEntry must be assigned before this call because bindViews reads
		// radioEntry.getSongEntry() and may already start loading; a null radioEntry fails here.
		initView(context);

		// Pins the window to the top-left corner and stretches it over the whole screen.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.x = 00;
		p.y = 0;
		p.gravity = Gravity.TOP | Gravity.LEFT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(p);

		// On API 19 and up the status and navigation bars become translucent; show() later hands
		// the title bar to NetworkUtils.fitTitleBar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setCanceledOnTouchOutside(true);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, then attached with MATCH_PARENT params by addContentView.
		rootView = inflater.inflate(R.layout.fm_fragment_song_lrc, null);
		bindViews(rootView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.MATCH_PARENT);
		addContentView(rootView, params);
	}
	
	private void bindViews(View v){
		lrcBgView = v.findViewById(R.id.fm_song_lrc_bg);
		lrcTextView = (TextView) v.findViewById(R.id.fm_song_lrc_text);
		loadingLayout = v.findViewById(R.id.fm_lrc_loading_layout);
		refreshLayout = v.findViewById(R.id.fm_lrc_refresh_layout);
		noSongLayout = v.findViewById(R.id.fm_lrc_no_song);

		//标题栏
		backButton = ((ImageButton) v.findViewById(R.id.fm_play_title_back_image));
		backButton.setImageResource(R.drawable.ic_common_title_bar_close);
		titleText = ((TextView) v.findViewById(R.id.fm_common_title_txt));
		// song is kept in a field because the loader thread later reads the singer, name and time
		// offset from it.
		song = radioEntry.getSongEntry();
		if (song != null)
			(titleText).setText(song.getSongName());
		else
			titleText.setText("查看歌词");

		lrcLayout = v.findViewById(R.id.fm_lrc_layout);
		commonTitleBar = v.findViewById(R.id.fm_song_lrc_common_title_bar);
		// Returning true consumes every touch on the background view.
		lrcBgView.setOnTouchListener(new View.OnTouchListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public boolean onTouch(View v, MotionEvent event){
				return true;
			}
		});
		refreshLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// A missing song or an empty lyric URL goes straight to the no-song panel and starts no
		// thread; otherwise loading begins during construction.
		if(song==null){
			showNoSong();
		}else{
			lyricUrl = song.getLyricUrl();
			if (StringUtils.isEmpty(lyricUrl)) {
				showNoSong();
			} else {
				showLoading();
				loadLyric();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
        // The retry panel repeats the whole load, cache lookup first.
        if(id==R.id.fm_lrc_refresh_layout){
			showLoading();
			loadLyric();
		}
		else if(id==R.id.fm_play_title_back_image){
			dismiss();
		}
	}

	/**
	 * 加载歌词
	 */
	private void loadLyric(){
		// Each call starts a new thread and nothing cancels an earlier one; removeMessages before
		// each send only drops a still-queued message with the same code.
		new Thread(){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				sb.append(song.getSingerName()).append("-");
				sb.append(song.getSongName()).append("-");
				sb.append(song.getTimeOffset());
				// Cache key example: singer A, song B and offset 3000 give A-B-3000, looked up as
				// <cacheDir>/lyric/A-B-3000.krc and then as .lrc.
				String fileName = sb.toString();
				String saveDir = activity.getCacheDir().getAbsolutePath() + "/lyric/";
				String matchLyricPath = saveDir + fileName;
				// When both files exist, .krc is used.
				boolean lyricExists = FileUtils.exists(matchLyricPath + ".krc");
				if (lyricExists) {
					matchLyricPath += ".krc";
				} else if (FileUtils.exists(matchLyricPath + ".lrc")) {
					matchLyricPath += ".lrc";
					lyricExists = true;
				}
				if (!lyricExists) {
					// The directory is created before the download; any exception from download
					// shows the retry panel and ends the thread.
					FileUtils.createDirs(saveDir);
					lyricDownloader = new LyricDownloader(lyricUrl, fileName, saveDir);
					try {
						matchLyricPath = lyricDownloader.download();
					} catch (Exception e) {
						lyricHandler.removeMessages(515);
						lyricHandler.sendEmptyMessage(515);
						e.printStackTrace();
						return;
					}
				}
				// An empty path from the downloader ends in the no-song panel.
				if (StringUtils.isEmpty(matchLyricPath)) {
					lyricHandler.removeMessages(514);
					lyricHandler.sendEmptyMessage(514);
				} else {
					// The extension is compared in lower case with Locale.US, so a name like X.LRC
					// still matches whatever the device locale is.
					String filePathTemp = matchLyricPath.toLowerCase(Locale.US);
					LyricInfo lData = null;
					if (filePathTemp.endsWith(".krc")) {
						LyricLoader mLyricLoader = new LyricLoader();
						lData = mLyricLoader.load(matchLyricPath);
					} else if (filePathTemp.endsWith(".lrc")) {
						LrcLyricLoader mLyricLoader = new LrcLyricLoader();
						lData = mLyricLoader.load(matchLyricPath);
					} else {
						// A file with any other extension is not parsed; it is deleted and the
						// no-song panel shown.
						FileUtils.deleteFile(matchLyricPath);
						lyricHandler.removeMessages(514);
						lyricHandler.sendEmptyMessage(514);
						return;
					}
					// getWords gives one array per line; words are joined with no separator and
					// each line ends with a newline, so [["Hel","lo"],["world"]] becomes
					// "Hello\nworld\n".
					if (lData != null && lData.lyricData != null) {
						String[][] lineList = lData.lyricData.getWords();
						StringBuilder lrcBuilder = new StringBuilder();
						for (int li = 0; li < lineList.length; li++) {
							for (int wi = 0; wi < lineList[li].length; wi++) {
								lrcBuilder.append(lineList[li][wi]);
							}
							lrcBuilder.append("\n");
						}
						lyricText = lrcBuilder.toString();
						if (!StringUtils.isEmpty(lyricText)) {
							lyricHandler.removeMessages(513);
							lyricHandler.sendEmptyMessage(513);
						} else {
							// A file that parses to empty text is deleted, so the next attempt
							// downloads again instead of reusing the cached copy.
							FileUtils.deleteFile(matchLyricPath);
							lyricHandler.removeMessages(514);
							lyricHandler.sendEmptyMessage(514);
						}
					} else {
						// The same happens when parsing yields no lyric data.
						FileUtils.deleteFile(matchLyricPath);
						lyricHandler.removeMessages(514);
						lyricHandler.sendEmptyMessage(514);
					}
				}
			}
		}.start();
	}

	/**
	 * Each of the four show methods makes one panel visible and hides the other three; they change
	 * views, so the worker reaches them only through lyricHandler.
	 */
	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
		lrcLayout.setVisibility(View.GONE);
		noSongLayout.setVisibility(View.GONE);
	}
	private void showRefreshPrompt() {
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		lrcLayout.setVisibility(View.GONE);
		noSongLayout.setVisibility(View.GONE);
	}
	private void showLyric() {
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		lrcLayout.setVisibility(View.VISIBLE);
		noSongLayout.setVisibility(View.GONE);
	}
	private void showNoSong() {
		loadingLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		lrcLayout.setVisibility(View.GONE);
		noSongLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismiss() {
		// Clears the flag set in show() and, when an activity is held, broadcasts a request for
		// the play page to start its animation before closing.
		PlayItemFragment.setAnimating(false);
		if(activity!=null){
			BroadcastHelper.sendBroadcast(new Intent("fm_play_page_start_animition_action"));
		}
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
		// PlayItemFragment stays marked as animating while the dialog is up; dismiss() clears it.
		NetworkUtils.fitTitleBar(commonTitleBar, activity);
		PlayItemFragment.setAnimating(true);
	}
}
