/*
 * Shows the page after a share post succeeds. The title comes from the share_view_id argument, and
 * buttons return to the user's zone, open the shared song's detail page or share the opus again to
 * an external platform. onViewCreated runs initTitle, then initData, then bindClickListeners, so
 * titleText is found first and the click listener can read the arguments, songInfo and
 * shareManager that initData fills in. Shares go through a ShareHelper whose callbacks are empty,
 * so this page shows no share result itself. The back key, the title back button and the finish
 * button all go to the zone page.
 */
package com.zaltatro.ktv.android.share.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.session.GlobalUser2;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.proto.sing.song.Songs;

/**
 * 发表动态成功页面
 * 
 * */
public class ShareFinishFragment extends KtvBaseTitleFragment {

	/**
	 * Kept so the click listener can hand the bundle to ShareHelper and read opusid from it.
	 */
	private Bundle arguments;
	private SongInfo songInfo;
	private ShareHelper shareManager;
	private TextView titleText;

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		// The title is updated only once the view exists; before that titleText is null and
		// initTitle sets the title from getArguments.
		if (titleText != null && arguments != null) {
			int viewId = arguments.getInt("share_view_id");
			setTitleByShareId(viewId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_share_finish_layout, container, false);
	}

	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		initTitle(contentView);
		initData();
		bindClickListeners(contentView);
	}

	private void initTitle(View contentView) {
		titleText = (TextView) contentView.findViewById(R.id.ktv_ktv_title_text);
		// A missing key reads as 0 and gives the generic title.
		int viewId = getArguments().getInt("share_view_id");
		setTitleByShareId(viewId);
	}

	/**
	 * Uses the same mapping as the edit page: ktv_share_logo_qq gives the QQ title, while weibo or
	 * 0 give ktv_share_edit_title.
	 */
	private void setTitleByShareId(int viewId) {
		if (viewId == R.id.ktv_share_logo_weixin) {
			titleText.setText(R.string.ktv_share_weixin_edit_title);
		} else if (viewId == R.id.ktv_share_logo_friend) {
			titleText.setText(R.string.ktv_share_weixin_friend_edit_title);
		} else if (viewId == R.id.ktv_share_logo_qzone) {
			titleText.setText(R.string.ktv_share_qqzone_edit_title);
		} else if (viewId == R.id.ktv_share_logo_qq) {
			titleText.setText(R.string.ktv_share_qq_edit_title);
		} else {
			titleText.setText(R.string.ktv_share_edit_title);
		}
	}

	private void initData() {
		arguments = getArguments();
		// songInfo may be null when the edit page's share result carried no "songInfo"; the
		// go-to-song and platform-share clicks then do nothing.
		songInfo = arguments.getParcelable("songInfo");
		initShareManager();
	}

	/**
	 * 设置点击监听器
	 * 
	 * @param contentView
	 */
	private void bindClickListeners(View contentView) {
		// All bound ids share one listener; the five logo ids fall through to its share branch.
		contentView.findViewById(R.id.ktv_share_title_back).setOnClickListener(clickListener);
		contentView.findViewById(R.id.ktv_share_finish_btn).setOnClickListener(clickListener);
		contentView.findViewById(R.id.ktv_share_goto_btn).setOnClickListener(clickListener);

		contentView.findViewById(R.id.ktv_share_logo_weixin).setOnClickListener(clickListener);
		contentView.findViewById(R.id.ktv_share_logo_friend).setOnClickListener(clickListener);
		contentView.findViewById(R.id.ktv_share_logo_qq).setOnClickListener(clickListener);
		contentView.findViewById(R.id.ktv_share_logo_qzone).setOnClickListener(clickListener);
		contentView.findViewById(R.id.ktv_share_logo_weibo).setOnClickListener(clickListener);
	}

	private void initShareManager() {
		// The callbacks are empty, so success, failure and incomplete profile cause no change on
		// this page.
		shareManager = new ShareHelper(getActivity(), this, new ShareHelper.ShareCallback() {

			@Override
			public void onShareSuccess(long opusId) {
			}

			@Override
			public void onShareFailed() {
			}

			@Override
			public void onProfileIncomplete() {
			}
		});
	}


	/**
	 * 跳转到个人空间
	 * */
	private void goToZone() {
		Bundle bundle = new Bundle();
		// Opens the current user's zone; the two flags are passed to ZoneFragment as they are.
		bundle.putInt("zone_player_id", GlobalUser2.getKtvUserId());
		bundle.putBoolean("flag_new_instance", true);
		bundle.putBoolean("replace_open_fragment", true);
		replaceFragment(ZoneFragment.class, bundle);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The title back and finish buttons behave the same way, like the back key.
			if (view.getId() == R.id.ktv_share_title_back
					|| view.getId() == R.id.ktv_share_finish_btn) {
				goToZone();
			} else if (view.getId() == R.id.ktv_share_goto_btn) {
				if (songInfo != null) {
					replaceFragment(SongDetailFragment.class, SongDetailFragment.newArguments(toSongProto(songInfo)));
				}
			} else if (songInfo != null) {
				// Re-set on each click before startShare, so the helper always holds this page's
				// arguments.
				shareManager.setShareBundle(arguments);
				// opusid comes from the arguments and reads as 0 when absent.
				shareManager.startShare(hostActivity, songInfo.getSongName(), arguments.getLong("opusid"), true,
						view.getId(), null);
			}
		}
	};

	/**
	 * The string fields are null-checked because protobuf builder setters reject null; the numeric
	 * and boolean fields are copied directly.
	 */
	private Songs.Song toSongProto(SongInfo songInfo) {
		Songs.Song.Builder song = Songs.Song.newBuilder();
		song.setSongId(songInfo.getSongId());
		song.setSongName(songInfo.getSongName());
		song.setSingerId(songInfo.getSingerId());
		if (songInfo.getSingerName() != null) {
			song.setSingerName(songInfo.getSingerName());
		}
		if (songInfo.getSingerImg() != null) {
			song.setSingerImg(songInfo.getSingerImg());
		}
		song.setPlayTime(songInfo.getPlayTime());
		if (songInfo.getHashKey() != null) {
			song.setHashKey(songInfo.getHashKey());
		}
		song.setIsAccompany(songInfo.getIsAccompany());
		song.setIsFavorite(songInfo.getIsFavorite());
		song.setHasScore(songInfo.getHasScore());
		song.setHasOriginal(songInfo.getHasOriginal());

		return song.build();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Only the first back event is consumed and goes to the zone; repeated key events go
			// to the superclass.
			goToZone();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean canSlide() {
		return false;
	}
}
