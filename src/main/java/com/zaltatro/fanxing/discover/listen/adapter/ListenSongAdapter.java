/*
 * Binds each song entry of a listen list to a row view and highlights the row whose room id equals
 * currentRoomId with an animated icon and an enter label. Rows are reused through a ViewHolder
 * stored as the view's tag, so every bind must reset each visibility and the icon background for
 * both the matching and the non-matching case. setCurrentRoomId only stores the id, and rows
 * change only when getView next runs. getPlayingPosition reports the position that a bind last
 * recorded.
 */
package com.zaltatro.fanxing.discover.listen.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.pro.imp.ListenSongList;

public class ListenSongAdapter extends ListDataAdapter {
	/**
	 * Compared with each song's room id in getView, so a change has no visible effect until rows
	 * are bound again.
	 */
	private int currentRoomId = 0;
	private Context context;
	/**
	 * Stays -1 until a row whose room matches currentRoomId is bound, then keeps the last such
	 * position until another matching row is bound.
	 */
	private int playingPosition = -1;

	public ListenSongAdapter(Context context) {
		super();
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.context = context;
	}

	public void setCurrentRoomId(int currentRoomId) {
		this.currentRoomId = currentRoomId;
	}

	public int getCurrentRoomId() {
		return currentRoomId;
	}
	
	public int getPlayingPosition() {
		return playingPosition;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		ViewHolder holder = null;
		if (view == null) {
			// Inflated with a null parent, so the layout_ attributes on the XML root are not
			// applied against a parent here.
			view = LayoutInflater.from(context).inflate(R.layout.fx_listen_live_layout_item, null);
			holder = new ViewHolder();
			holder.bottomView = view.findViewById(R.id.fx_listen_item_bottom);
			holder.icon = (ImageViewCompat) view.findViewById(R.id.fx_listen_icon);
			holder.songName = (TextView) view.findViewById(R.id.fx_listen_song_name);
			holder.recommendedLabel = (TextView) view.findViewById(R.id.fx_listen_recommended);
			holder.timeText = (TextView) view.findViewById(R.id.fx_listen_time);
			holder.viewerCountText = (TextView) view.findViewById(R.id.fx_listen_viewnum);
			holder.hintText = (TextView) view.findViewById(R.id.fx_listen_txt);
			holder.enterText = (TextView) view.findViewById(R.id.fx_listen_enter );
			// Storing the holder as the tag lets a recycled view skip the findViewById lookups in
			// the else branch.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// items comes from ListDataAdapter and is cast to ListenSong; a null entry returns the
		// recycled view unchanged, still showing whatever it last held.
		ListenSongList.ListenSong listenSong = (ListenSongList.ListenSong) items.get(position);
		if (listenSong != null) {
			// Both branches set every view they touch, because a recycled row may still show the
			// other state.
			if(currentRoomId == listenSong.getRoomId()) {
				holder.bottomView.setVisibility(View.VISIBLE);
				holder.enterText.setVisibility(View.VISIBLE);
				holder.hintText.setVisibility(View.GONE);
				holder.icon.setBackgroundResource(R.drawable.fx_listening_anim);
				playingPosition = position;
				// The cast assumes the fx_listening_anim background is an AnimationDrawable; any
				// failure is printed and the bind carries on without starting the animation.
				try {
					((AnimationDrawable)(holder.icon.getBackground())).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				holder.bottomView.setVisibility(View.INVISIBLE);
				holder.enterText.setVisibility(View.GONE);
				holder.hintText.setVisibility(View.VISIBLE);
				holder.icon.setBackgroundResource(R.drawable.fx_discover_ting_icon);
			}
			holder.recommendedLabel.setVisibility(listenSong.isRecommended() ? View.VISIBLE : View.GONE);
			// A null or empty song name falls back to the fixed unknown-song text.
			holder.songName.setText(TextUtils.isEmpty(listenSong.getSongName()) ? "一首不知名的歌" : listenSong.getSongName());
			holder.viewerCountText.setText("" + listenSong.getViewerNum());
			// The seconds text is written first and then replaced: 0 gives the just-now text and
			// 60 or more gives whole minutes. So 45 stays as 45 seconds, and 150 becomes 2
			// minutes.
			holder.timeText.setText(listenSong.getPlayTime() + "秒前");
			if(listenSong.getPlayTime() == 0) {
				holder.timeText.setText("刚刚");
			} else if (listenSong.getPlayTime() >= 60) {
				holder.timeText.setText(toMinutes(listenSong.getPlayTime()) + "分前");
			}
		}
		return view;
	}

	/**
	 * Integer division truncates, so 119 gives 1 and 59 gives 0.
	 */
	public int toMinutes(int seconds) {
		return seconds / 60;
	}

	public final class ViewHolder {
		public View bottomView = null;
		public ImageViewCompat icon = null;
		public TextView songName = null;
		public TextView recommendedLabel = null;
		public TextView timeText = null;
		public TextView viewerCountText = null;
		public TextView hintText = null;
		public TextView enterText = null;

		public ViewHolder() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
