/*
 * Lets the user write the text for a share post and submit it through ShareHelper. onViewClicked
 * reads the song name and the chosen share button id from the arguments, and uses them to set the
 * title and the input hint. The share button then picks the text, disables itself and hands the
 * fragment arguments to a new ShareHelper. On success with the default or "chang" button it
 * replaces itself with ShareFinishFragment, passing songInfo, the opus id and the file hash. On
 * failure it makes the button clickable again. The title back button and the back key both open
 * SongMainFragment.
 */
package com.zaltatro.ktv.android.share.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.EditFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.framework.common.util.DeviceUtils;

/**
 * 发表动态页面
 * 
 * */
public class ShareEditFragment extends EditFragment {
	/**
	 * Text built from the song name; it stays empty when no songName argument is given, and it is
	 * sent when the user leaves the box blank.
	 */
	private String defaultText = "";
	private ShareHelper shareManager;
	private int shareViewId = 0;// 获取用户选择了哪个分享按钮
	/**
	 * initArguments reads this to choose startShare over submitShare; only onShareSuccess sets it
	 * true, for the WeChat, friend, Qzone and QQ ids, and nothing here sets it back.
	 */
	private boolean usePlatformShare = false;//微信分享四形态用的是平台方的分享

	@Override
	protected void registerReceivers() {
	}

	@Override
	protected void onViewClicked(View view) {
		Bundle bundle = getArguments();
		// Reset on every call so that text from an earlier song does not carry over when the new
		// arguments have no songName.
		defaultText = "";
		if (bundle != null && bundle.getString("songName") != null) {
			String songName = bundle.getString("songName");
			defaultText = "来听听我唱的" + songName + "吧，求点赞，求评价，求关注，各种求啊~";
		}
		// An absent key reads as 0, which gives the generic title here and routes a successful
		// share to the finish page.
		shareViewId = bundle.getInt("share_view_id");//获取用户选择了哪个分享按钮
		if (shareViewId == R.id.ktv_share_logo_weixin) {
			titleText.setText(R.string.ktv_share_weixin_edit_title);
		} else if (shareViewId == R.id.ktv_share_logo_friend) {
			titleText.setText(R.string.ktv_share_weixin_friend_edit_title);
		} else if (shareViewId == R.id.ktv_share_logo_qzone) {
			titleText.setText(R.string.ktv_share_qqzone_edit_title);
		} else if (shareViewId == R.id.ktv_share_logo_qq) {
			titleText.setText(R.string.ktv_share_qq_edit_title);
		} else {
			titleText.setText(R.string.ktv_share_edit_title);
		}
		shareButton.setText(R.string.ktv_share);
		// With songName "A" the hint becomes the built sentence; with no song it falls back to the
		// string resource.
		if (!defaultText.equals("")) {
			shareEditText.setHint(defaultText);
		} else {
			shareEditText.setHint(R.string.ktv_share_edit_hint);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// initArguments disables the button on submit, and resuming makes it clickable again.
		shareButton.setClickable(true);
	}

	@Override
	public void onItemClicked(int viewId) {
		// The title back id opens song selection instead of popping this page, the same as the
		// back key.
		if (viewId == R.id.ktv_share_btn) {
			initArguments();
		} else if (viewId == R.id.ktv_share_title_back) {
			toggleEmoticon();
		}
	}

	/**
	 * 提交分享
	 * */
	private void initArguments() {
		// Whitespace-only input counts as empty and sends defaultText; other input is sent
		// untrimmed, so " hi " keeps its spaces.
		if (shareEditText.getText() != null && shareEditText.getText().toString().trim().length() != 0) {
			pendingText = shareEditText.getText().toString();
		} else {
			pendingText = defaultText;
		}
		String content = pendingText;
		// Blocks repeat submits until onShareFailed or onResume re-enables the button.
		shareButton.setClickable(false);
		DeviceUtils.hideSoftInput(getActivity(), shareEditText);// 隐藏键盘
		// A new helper is made per submit; its callback reads shareManager, so the field must be
		// assigned before any callback fires.
		shareManager = new ShareHelper(hostActivity, this, new ShareHelper.ShareCallback() {

			@Override
			public void onShareFailed() {
				shareButton.setClickable(true);
				disableCache();// 取消不销毁fragment的缓存
			}

			@Override
			public void onShareSuccess(long opusId) {
				Bundle bundle = new Bundle();
				// songInfo, opusid and fileHash are copied only when songInfo is present;
				// otherwise the finish page gets an empty bundle.
				if (shareManager.getShareBundle().getParcelable("songInfo") != null) {
					bundle.putParcelable("songInfo", shareManager.getShareBundle().getParcelable("songInfo"));
					bundle.putLong("opusid", opusId);
					bundle.putString("fileHash", arguments.getString("fileHash"));
				}
				disableCache();// 取消不销毁fragment的缓存
				// Only the "chang" id or no id (0) goes to the finish page; the four platform ids
				// just set the flag.
				if (shareViewId == R.id.ktv_share_logo_chang || shareViewId == 0) {
					replaceFragment(ShareFinishFragment.class, bundle);
				} else if (shareViewId == R.id.ktv_share_logo_weixin
						|| shareViewId == R.id.ktv_share_logo_friend || shareViewId == R.id.ktv_share_logo_qzone
						|| shareViewId == R.id.ktv_share_logo_qq) {
					usePlatformShare = true;
				}
			}

			@Override
			public void onProfileIncomplete() {
			}
		});
		// The bundle must be set before the share starts, because onShareSuccess reads songInfo
		// back through getShareBundle.
		shareManager.setShareBundle(arguments);
		// Paired with the disableCache calls in both the success and the failure callbacks.
		enableCache();// 设置不销毁fragment的缓存
		if (!usePlatformShare) {
			shareManager.submitShare(content, shareViewId);
		} else {
			shareManager.startShare(hostActivity, arguments.getString("songName"), arguments.getLong("opusid"), true,
					shareViewId, null);
		}
	}

	/**
	 * 跳转到 歌曲选择界面
	 * */
	private void toggleEmoticon() {
		DeviceUtils.hideSoftInput(hostActivity, shareEditText);// 隐藏键盘
		Bundle data = new Bundle();
		data.putInt(KtvIntent.IKTV_KEY_FRAGMENT_FROM, 2);
		replaceFragment(SongMainFragment.class, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is consumed; repeated key events go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			toggleEmoticon();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
