/*
 * Shows one song's detail page. The header holds the name, singer, size, a pitch marker and album
 * art over a blurred copy of that art; below it are two child tabs and a button that starts
 * recording. The song comes from the arguments built by newArguments: setupViews reads them, then
 * setupDownloadButton binds the header and the click handling. When the song has no album URL and
 * a nonzero id, SongSpecifyRequest fills in the missing details. These are copied into the held
 * song and written back into the arguments. Album images load through the fragment's own
 * ImageLoader, which is created in initTabs and released in onDestroyView.
 */
package com.zaltatro.ktv.android.song.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.song.SongSpecifyRequest;
import com.zaltatro.ktv.android.song.HashKeyReceiver;
import com.zaltatro.ktv.android.song.SongIdRequester;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KeywordUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

import java.util.List;

public class SongDetailFragment extends KtvSwipeFragmentContainer {
	
	
	 
	private View songLayout;
	private ImageViewCompat authorImage;
	private Button downloadButton;
	/**
	 * Stays null when the arguments carry no "SONG_FLAG" song, and then setupDownloadButton binds
	 * no header views or click handlers at all.
	 */
	private Song song = null;
    private View titleBar;
	private String portal;
	/**
	 * Read from the "themeId" argument, which newArguments never sets, so it stays 0 unless a
	 * caller adds it; only a positive value makes reportSongEnter log the theme event.
	 */
	private int themeId = 0;
	private int songId = 0;
	/**
	 * Copied from the song by newArguments; a nonzero value shows the from-P2P layout whatever the
	 * song id is.
	 */
	private int scid = 0;
	TextView songNameView;
	TextView singerNameView;
	TextView songSizeView;
	ImageView pitchIcon;

	/**
	 * Owned by this fragment: it is created in initTabs, handed to the tab container, and paused
	 * and released when the view is destroyed.
	 */
	private ImageLoader imageLoader = null;
	
	

	/**
	 * Returning false keeps this page without a menu.
	 */
	public boolean hasMenu() {
		return false;
	}

	private void initImageLoader() {
		imageLoader = new ImageLoader(getActivity(), "ktv_image");
		imageLoader.setDefaultImage(R.drawable.ktv_song_ablum_image_default);
		 
	}

	/**
	 * Pauses before releasing, so no queued request completes against a loader that is being torn
	 * down.
	 */
	private void releaseImageLoader() {
		imageLoader.pause();
		imageLoader.release();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_song_detail_activty, container, false);
	}

	
	@Override
	public void initTabs(Bundle savedInstanceState) {
		setTabContainer(R.id.ktv_song_detail_tab, R.id.ktv_song_detail_fragment);
		initImageLoader();
		
		// The same loader is passed again in setupViews; both calls hand over the field set by
		// initImageLoader.
		setImageLoader(imageLoader);
		addTab("最热作品", HotOpusFragment.class);
		addTab("最新作品", NewestOpusFragment.class);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupViews(view);
		
	}
	
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Logged once per fragment, tagged with the portal string that was read from the arguments
		// in setupViews.
		KtvStatistics.onEvent(activity, "ktv_singledetail_open", portal);
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		 
	}
	
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
	}

	@Override
	public void onTabSelected(int position) {
		super.onTabSelected(position);
		// Position 0 is HotOpusFragment and position 1 is NewestOpusFragment, matching the order
		// of the addTab calls.
		if (position == 0) {
			KtvStatistics.onEvent(activity, "ktv_click_singledetail_hotest_tab");
		} else if (position == 1) {
			KtvStatistics.onEvent(activity, "ktv_click_rank_chorus_tab");
		}
	}

	/**
	 * A null song still yields a bundle holding only "portal", and setupViews then leaves song
	 * null.
	 */
	public static Bundle newArguments(Song s, String portal) {
		Bundle args = new Bundle();
		if (s != null) {
			args.putParcelable("SONG_FLAG", s);
			args.putInt("scid", s.getScid());
		}
		args.putString("portal", portal);
		return args;
	}
	
	private void setupViews(View view) {
        getTitleBar().setTitle(activity.getString(R.string.ktv_single_song_title));
        getTitleBar().enableBack();
        
		
		setImageLoader(imageLoader);
		Bundle args = getArguments();
		// The song must be present before any field is read; otherwise portal, songId, themeId and
		// scid all keep their defaults.
		if (args != null && args.getParcelable("SONG_FLAG") != null) {
			song = args.getParcelable("SONG_FLAG");
			portal = args.getString("portal");
			songId = song.getSongId();
			themeId = args.getInt("themeId");
			scid = args.getInt("scid");
		}
		// Must run after the arguments are read, because it branches on song and initSongViews
		// reads scid.
		setupDownloadButton(view);
		
		 titleBar = view.findViewById(R.id.common_title_bar);
		 titleBar.setBackgroundResource(R.drawable.ktv_theme_text_bg_top);
	}

	private void setupDownloadButton(View view) {
		// Later code depends on songLayout, authorImage and downloadButton, and they are looked up
		// only inside this check.
		if (song != null) {
			songLayout = view.findViewById(R.id.ktv_song_layout);
			this.authorImage = (ImageViewCompat) view.findViewById(R.id.ktv_song_author_img);
			this.downloadButton = (Button) view.findViewById(R.id.ktv_download_progress_btn);
			initSongViews(songLayout);
		
			// Id -1 opens recording without passing any song info, and the singer name is hidden
			// for it in initSongViews.
			if (song.getSongId() == -1) {
				downloadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						reportSongEnter();

						KtvBaseFragment.startRecord(SongDetailFragment.this);

					}
				});
			} else {
				downloadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						reportSongEnter();
						if (song.getHasPitch() == 1) {
							KtvStatistics.onEvent(activity, "ktv_click_grade_record_enter");
						}
						// Runs before the id check so that the song passed to startRecord carries
						// the hashes of any matching download.
						fillHashesFromDownloads();
						// An id of 0 means no usable id yet: SongIdRequester fetches one, stores
						// it on both the field and the song, and only then starts recording. On
						// failure it shows the error message instead.
						if (song.getSongId() == 0) {
							SongIdRequester getP2PIdProtocol = new SongIdRequester(activity);
							getP2PIdProtocol.fetchSongId(song, new SongIdRequester.SongIdCallback() {

								@Override
								public void onSongIdReceived(Song song, int songId) {
									SongDetailFragment.this.songId = songId;
									SongDetailFragment.this.song.setSongId(songId);
									KtvBaseFragment.startRecord(SongDetailFragment.this, SongInfoConverter.toSongInfo(SongDetailFragment.this.song));

								}

								@Override
								public void onSongIdError(String errorMsg, ErrorType errorType) {
									ToastUtils.showToast(
											activity,
											errorMsg);

								}
							});
						} else {
							KtvBaseFragment.startRecord(SongDetailFragment.this, SongInfoConverter.toSongInfo(song));
						}

					}
				});
			}
		}
	}

	/**
	 * Scans every song reported by BackgroundServiceUtil. If several share the current id, the
	 * last one in the list supplies the hashes.
	 */
	private void fillHashesFromDownloads() {
		List<SongInfo> selectedInfos = BackgroundServiceUtil.queryAllSong();
		if (selectedInfos != null) {
			for (int i = 0; i < selectedInfos.size(); i++) {
				SongInfo info = selectedInfos.get(i);
				if (info.getSongId() == song.getSongId()) {
					// 用已下载歌曲的hash更新当前歌曲
					song.setHashKey(info.getHashKey());
					song.setSuitHash(info.getSuitHash());
					song.setComposeHash(info.getComposeHash());
				}
			}
		}
	}

	private void reportSongEnter() {
		// Builds the theme event as fields joined by '#'; for example songId 12 and themeId 5 give
		// "12#name#singer#bestHash#5".
		if (themeId > 0 && song != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(songId).append('#').append(song.getSongName()).append('#').append(song.getSingerName()).append('#').append(song.getBestHash())
					.append('#').append(themeId);
			KtvStatistics.onEvent(activity, "ktv_single_song_from_theme", buffer.toString());
		}
		// This generic entry event is logged on every click, whether or not a theme is set.
		KtvStatistics.onEvent(activity, "ktv_sing_singlerank");
	}

	public void initSongViews(View songLayout) {
		this.songNameView = (TextView) songLayout.findViewById(R.id.ktv_song_name);
		this.singerNameView = (TextView) songLayout.findViewById(R.id.ktv_singer_name);
		this.songSizeView = (TextView) songLayout.findViewById(R.id.ktv_song_size);
		this.pitchIcon = (ImageView) songLayout.findViewById(R.id.ktv_pitch_icon);

		if (song.getSongId() == -1) {
			singerNameView.setVisibility(View.GONE);
		} else {
			singerNameView.setVisibility(View.VISIBLE);
		}
		if (song.getHasPitch() == 1) {
			pitchIcon.setVisibility(View.VISIBLE);
		} else {
			pitchIcon.setVisibility(View.GONE);
		}

		View fromP2PLayout = songLayout.findViewById(R.id.ktv_from_p2p_layout);
		// An id above 1000000000 or a nonzero scid shows the from-P2P layout; for example id 42
		// with scid 0 hides it.
		if (song.getSongId() > 1000000000 || scid != 0) {
			fromP2PLayout.setVisibility(View.VISIBLE);
		} else {
			fromP2PLayout.setVisibility(View.GONE);
		}

		this.songNameView.setText(song.getSongName());
		this.singerNameView.setText(song.getSingerName());
		this.songSizeView.setText(KeywordUtils.formatFileSize(song.getFileSize()));
		
		// Three cases follow. With a URL the image loads at once. With no URL and id 0 a fixed
		// no-album image is shown. With no URL and any other id, details are requested from the
		// server.
		if (KeywordUtils.isEmpty(song.getAlbumURL())) {
			if (song.getSongId() == 0) {
				authorImage.setImageResource(R.drawable.ktv_song_no_ablum_url_image);
			} else {
				// 没有专辑图时向服务器补全歌曲信息
				SongSpecifyRequest protocol = new SongSpecifyRequest(getActivity());
				
				protocol.requestSongSpecify(song.getSongId(), new SongSpecifyRequest.SongSpecifyCallback() {

					@Override
					public void onSuccess(RespSongSpecify object) {
						Song newSong = object.getSong();
						if (newSong != null) {
							// The default image stays up until AlbumImageCallback replaces it.
							// Name, singer and size are overwritten only by non-empty or positive
							// values, so blank server fields keep what the arguments supplied.
							authorImage.setImageResource(R.drawable.ktv_song_ablum_image_default);
							if (!TextUtils.isEmpty(newSong.getAlbumURL())) {
								imageLoader.get(newSong.getAlbumURL(), new AlbumImageCallback());
							} else {
								authorImage.setImageResource(R.drawable.ktv_song_no_ablum_url_image);
							}
							if (!TextUtils.isEmpty(newSong.getSongName())) {
								songNameView.setText(newSong.getSongName());
							}
							if (!TextUtils.isEmpty(newSong.getSingerName())) {
								singerNameView.setText(newSong.getSingerName());
							}
							if (newSong.getFileSize() > 0) {
								songSizeView.setText(KeywordUtils.formatFileSize(newSong.getFileSize()));
							}
							String hashKey = newSong.getHashKey();
							// Only a non-null hash key triggers the hand-off to the current tab,
							// the copy into the held song and the write-back to the arguments.
							if (hashKey != null) {
								KtvBaseFragment mKtvBaseFragment = getCurrentFragment();
								if (mKtvBaseFragment instanceof HashKeyReceiver) {
									((HashKeyReceiver) mKtvBaseFragment).setSongHash(hashKey);
								}
								updateSongInfo(newSong);
								Bundle args = getArguments();
								// Writes the updated song back into the arguments, so a later
								// setupViews reads the filled-in details.
								args.putParcelable("SONG_FLAG", song);
							}

						}

					}

					@Override
					public void onFail(final int responseCode, final String errorMsg, ErrorType errorType) {
						// A failed request leaves the fallback image and a flat grey header, so
						// the page still shows a complete header.
						ToastUtils.showToast(
								getActivity(), errorMsg);
						authorImage.setImageResource(R.drawable.ktv_song_no_ablum_url_image);
						setDefaultBackground();
					}
				});
			}
		} else {
			authorImage.setImageResource(R.drawable.ktv_song_ablum_image_default);
			imageLoader.get(song.getAlbumURL(), new AlbumImageCallback());
		}
	}
	/**
	 * Copies the hashes, the media fields and the album URL from the server song. The song name
	 * and song id are not copied, so the held values stay.
	 */
	private void updateSongInfo(Song newSong) {
		if (song == null) {
			song = new Song();
		}
		song.setAccKey(newSong.getAccKey());

		song.setHashKey(newSong.getHashKey());

		song.setSuitHash(newSong.getSuitHash());

		song.setComposeHash(newSong.getComposeHash());

		song.setSingerName(newSong.getSingerName());

		song.setFileSize(newSong.getFileSize());
		song.setBitRate(newSong.getBitRate());
		song.setIsHQ(newSong.getIsHQ());
		song.setKrcId(newSong.getKrcId());
		song.setSingerId(newSong.getSingerId());
		song.setPlayTime(newSong.getPlayTime());
		song.setHasOriginal(newSong.getHasOriginal());
		song.setIsFavorite(newSong.getIsFavorite());

		song.setHasScore(newSong.getHasScore());
		song.setSingerImg(newSong.getSingerImg());
		song.setAlbumURL(newSong.getAlbumURL());
		song.setScid(newSong.getScid());
	}

	@Override
	protected void onDownloadUpdate(KtvDownloadInfo info) {
		super.onDownloadUpdate(info);
	}
	
	private void setDefaultBackground() {
		// The color is an opaque grey.
		songLayout.setBackgroundColor(0xFF666666);
	}
	
	private void applyBlurredBackground(Bitmap bitmap) {
		// The outer catch absorbs any failure in measuring, cropping or drawing. One example is an
		// unmeasured layout of width 0, which makes the integer division throw.
		try {
			Bitmap blurBitmap = null;
			int height = songLayout.getHeight();
			int width = songLayout.getWidth();
			if (bitmap != null) {
				try {
					// The blur call catches both exceptions and OutOfMemoryError, leaving
					// blurBitmap null so the unblurred bitmap is used below.
					blurBitmap = BitmapUtil.blur(activity, bitmap, 18);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				// 按布局宽高比裁剪背景图，模糊失败时使用原图
				if (blurBitmap != null) {
					// The crop height is the bitmap height times the layout's height-to-width
					// ratio; for example a 300×300 bitmap and a 1080×540 layout give 300×540/1080
					// = 150 rows.
					Bitmap backgroundBitmap = Bitmap.createBitmap(blurBitmap, 0, 0, blurBitmap.getWidth(), blurBitmap.getHeight() * height / width, null, false);
					BitmapDrawable drawableBg = new BitmapDrawable(activity.getResources(), backgroundBitmap);
					songLayout.setBackgroundDrawable(drawableBg);
				} else {
					Bitmap backgroundBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() * height / width, null, false);
					BitmapDrawable drawableBg = new BitmapDrawable(activity.getResources(), backgroundBitmap);
					songLayout.setBackgroundDrawable(drawableBg);
				}
				// The sharp, uncropped bitmap goes to the author image, and only the background
				// uses the blurred crop.
				Drawable drawable = new BitmapDrawable(authorImage.getResources(), bitmap);
				authorImage.setImageDrawable(drawable);
			} else {
				setDefaultBackground();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void postBackgroundUpdate(final Bitmap bitmap) {
		// Waits 1000 ms and then applies the bitmap without checking the layout size again. It
		// relies on the handler set up by the superclass.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				applyBlurredBackground(bitmap);
			}
		}, 1000);
	}
	
	/**
	 * Each successful load goes straight to applyBlurredBackground when the header has a positive
	 * height; otherwise it goes through the delayed post.
	 */
	private class AlbumImageCallback implements ImageListener {
    	@Override
		public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
			// 布局尚未测量时延迟设置背景
			if(songLayout!=null && songLayout.getHeight()>0) {
				applyBlurredBackground(response.getBitmap());
			}else{
				postBackgroundUpdate(response.getBitmap());
			}
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed load resets the art to the default image and sets the same grey as
			// setDefaultBackground.
			authorImage.setImageResource(R.drawable.ktv_song_ablum_image_default);
			songLayout.setBackgroundColor(0xFF666666);

		}
		
		
    }
}
