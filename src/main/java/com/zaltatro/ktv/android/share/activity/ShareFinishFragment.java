/*
 * Screen shown after a song's opus is shared, built from the "songInfo", "opusid" and "come_from"
 * arguments. A grid of share targets from ShareAdapter routes taps to shareToItem. Item 7 copies a
 * listen link to the clipboard; other items log a statistic and hand the arguments to
 * ShareController. On first start it fetches the user's own earlier recordings of the same song
 * into SongRecommendView. The back button and back key both return to SongMainFragment and finish
 * this fragment, while the finish button opens the opus player.
 */
package com.zaltatro.ktv.android.share.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.DirConstant;
import com.zaltatro.game.widgets.InnerGridView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.wealth.HostOpusProtocol;
import com.zaltatro.ktv.android.share.ShareController;
import com.zaltatro.ktv.android.share.SongRecommendView;
import com.zaltatro.ktv.android.share.widget.ShareItem;
import com.zaltatro.ktv.android.share.widget.ShareAdapter;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.List;

public class ShareFinishFragment extends KtvBaseTitleFragment implements
		ShareAdapter.ShareItemClickListener {
	private SongInfo songInfo;
	private Bundle args;

	private InnerGridView shareGrid;
	private TextView titleText;
	private ShareAdapter shareAdapter;
	private ShareController shareHelper;
	private SongRecommendView opusListView;

	public boolean hasMenu() {
		return false;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_share_finish_layout,
				container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Arguments must be present here. songInfo may still be null if the key is missing, which
		// loadHostOpus checks before using it.
		args = getArguments();
		songInfo = (SongInfo) args.getParcelable("songInfo");
		initViews(view);
		// Must run before bindListeners, which hands shareAdapter to the grid; createShareHelper
		// inside it also has to finish before any item can be tapped.
		initShareAdapter();
		bindListeners(view);
	}

	private void initViews(View view) {
		titleText = ((TextView) view
				.findViewById(R.id.ktv_ktv_title_text));

		int shareItemId = getArguments().getInt("share_item_id");

		// The view is built from this fragment, the root view and the song, and is released in
		// onDestroyView.
		opusListView = new SongRecommendView(this, view, songInfo);
		opusListView.setupImageLoader();
	}

	private void initShareAdapter() {
		shareAdapter = new ShareAdapter(activity);
		shareAdapter.setItemClickListener(this);
		shareAdapter.rebuildItems();
		createShareHelper();
	}

	private void bindListeners(View view) {
		view.findViewById(R.id.ktv_share_title_back)
				.setOnClickListener(this.clickListener);
		view.findViewById(R.id.ktv_share_finish_btn)
				.setOnClickListener(this.clickListener);

		this.shareGrid = ((InnerGridView) view
				.findViewById(R.id.ktv_share_girdview));
		this.shareGrid.setAdapter(this.shareAdapter);
	}

	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadHostOpus();
	}

	public void onDestroyView() {
		super.onDestroyView();
		opusListView.release();
	}

	private void createShareHelper() {
		// The share callbacks do nothing, so a share's result does not change this screen.
		shareHelper = new ShareController(getActivity(), this,
				new ShareController.ShareCallback() {

					@Override
					public void onShared(long opusId, int songType) {
					}

					@Override
					public void onShareFailed() {

					}

					@Override
					public void onShareFinished() {
					}
				});
	}

	private void openPlayOpus() {
		Bundle bundle = new Bundle();
		// Bundle.getLong returns 0 when "opusid" is missing, so the player then gets id 0.
		bundle.putLong("PLAY_OPUS_ID_KEY", args.getLong("opusid"));
		replaceFragment(PlayOpusFragment.class, bundle);
	}

	/**
	 * come_from 2 or 3 opens SongMainFragment through startFragmentFromRecent, any other value
	 * replaces the current fragment; both open tab 2. finish() runs even when args is null and
	 * nothing was opened.
	 */
	private void goBack() {
		if (args != null) {
			int comeFrom = args.getInt("come_from");
			Bundle bundle = new Bundle();
			bundle.putInt(KtvIntent.songMainTabKey, 2);
			if (comeFrom == 2 || comeFrom == 3) {
				startFragmentFromRecent(SongMainFragment.class,
						bundle);
			} else {
				replaceFragment(SongMainFragment.class, bundle);
			}
		}
		finish();
	}

	private void shareToItem(int shareItemId) {
		// 7：复制链接
		if (shareItemId == 7) {
			if (args != null) {
				String url = DirConstant.baseUrl
						+ "/web/cdn/opus/listen?opusId="
						+ args.getLong("opusid");
				ClipboardManager cmb = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(url);
				ToastUtils.show(activity, "复制链接成功");
				LogUtil.info("share item copy click url is:" + url);
				KtvStatistics.onEvent(activity, "ktv_copy_url");
			} else {
				LogUtil.info("share item copy click url is empty");
			}
		} else {
			reportShareClick(shareItemId);
			// The arguments are passed to the controller before share so it works with this opus's
			// bundle; songInfo must be non-null here.
			shareHelper.setShareArgs(args);
			shareHelper.share(activity, songInfo.getSongName(),
					args.getLong("opusid"), true, shareItemId, null);
		}

	}

	/**
	 * Ids 2 to 6 each map to their own event name, all with the extra "5"; any other id reports
	 * nothing.
	 */
	private void reportShareClick(int shareItemId) {
		if (shareItemId == 2) {
			KtvStatistics.onEvent(activity, "ktv_click_share_weixin", String.valueOf(5));
		} else if (shareItemId == 3) {
			KtvStatistics.onEvent(activity, "ktv_click_share_friend", String.valueOf(5));
		} else if (shareItemId == 6) {
			KtvStatistics.onEvent(activity, "ktv_click_share_sina", String.valueOf(5));
		} else if (shareItemId == 4) {
			KtvStatistics.onEvent(activity, "ktv_click_share_qq", String.valueOf(5));
		} else if (shareItemId == 5) {
			KtvStatistics.onEvent(activity, "ktv_click_share_qqspace",
					String.valueOf(5));
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.ktv_share_title_back) {
				goBack();
			} else if (viewId == R.id.ktv_share_finish_btn) {
				KtvStatistics.onEvent(activity, "ktv_click_sharefinished_gohomepage");
				openPlayOpus();
			}
		}
	};

	public void showMainFragment() {
		ViewPagerFrameworkDelegate delegate = getDelegate();
		if (delegate != null) {
			delegate.showMainFragment();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, goes back and is consumed; repeats from
		// a held key go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean canSlide() {
		return false;
	}

	@Override
	public void onItemClick(ShareItem item) {
		shareToItem(item.getType());
	}

	// 加载我唱过的歌
	private void loadHostOpus() {
		// Skips the request when there is no song, its id is 0, or its id is 1000000000 or more. A
		// failed fetch is ignored, so the recommend view stays unchanged.
		if (songInfo == null || songInfo.getSongId() == 0
				|| songInfo.getSongId() >= 1000000000) {
			return;
		}
		HostOpusProtocol protocol = new HostOpusProtocol(activity);
		protocol.fetchHostOpus(songInfo.getSongId(), songInfo.getHashKey(),
				new HostOpusProtocol.HostOpusCallback() {
					@Override
					public void onSuccess(
							List<HostOpus> opusList) {
						opusListView.showRecommend(opusList);
					}

					@Override
					public void onFail(int errorCode, String msg,
							ErrorType type) {
					}
				});
	}
}
