/*
 * Binds each listen-song entry from the inherited items list to a recycled row view. A row whose
 * room id equals playRoomId is shown as the one playing, with an animated icon and an enter
 * button; every other row gets a static icon and hint text. Callers set playRoomId and then let
 * the list redraw. getView stores the drawn position of the matching row in playingPosition and
 * shows the play time as just now, seconds or whole minutes.
 */
package com.zaltatro.fanxing.discover.listen.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.pro.imp.ListenSongList;

public class ListenAdapter extends ListDataAdapter<ListenSongList.ListenSong> {

	private Context context;
	/**
	 * Starts at 0, so until setPlayRoomId is called, a song whose room id is 0 counts as playing.
	 */
	private int playRoomId = 0;
	/**
	 * Stays -1 until a matching row is drawn. It is only written inside getView, so it holds the
	 * last matching position rendered.
	 */
	private int playingPosition = -1;

	public ListenAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Does not refresh any rows; the new id only shows once the rows are rebound through getView.
	 */
	public void setPlayRoomId(int roomId) {
		this.playRoomId = roomId;
	}

	public int getPlayRoomId() {
		return playRoomId;
	}

	public int getPlayingPosition() {
		return playingPosition;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			// The holder goes into the view's tag below so that recycled rows skip the
			// findViewById calls.
			convertView = LayoutInflater.from(context).inflate(R.layout.fx_listen_live_layout_item, null);
			holder = new ViewHolder();
			holder.bottomView = convertView.findViewById(R.id.fx_listen_item_bottom);
			holder.iconView = (ImageView) convertView.findViewById(R.id.fx_listen_icon);
			holder.songNameView = (TextView) convertView.findViewById(R.id.fx_listen_song_name);
			holder.recommendedView = (TextView) convertView.findViewById(R.id.fx_listen_recommended);
			holder.timeView = (TextView) convertView.findViewById(R.id.fx_listen_time);
			holder.viewNumView = (TextView) convertView.findViewById(R.id.fx_listen_viewnum);
			holder.hintView = (TextView) convertView.findViewById(R.id.fx_listen_txt);
			holder.enterView = (TextView) convertView.findViewById(R.id.fx_listen_enter);

			convertView.setTag(holder);

		} else {

			// Works because every convertView passed back was built above with a ViewHolder tag.
			holder = (ViewHolder) convertView.getTag();
		}

		ListenSongList.ListenSong item = items.get(position);
		if (item != null) {

			if (playRoomId == item.getRoomId()) {

				holder.bottomView.setVisibility(View.VISIBLE);
				holder.enterView.setVisibility(View.VISIBLE);
				holder.hintView.setVisibility(View.GONE);
				holder.iconView.setBackgroundResource(R.drawable.fx_listening_anim);

				playingPosition = position;

				AnimationDrawable anim;
				try {
					// If the background set above is not an AnimationDrawable, the
					// ClassCastException is caught and printed, and the row still binds without
					// animation.
					anim = (AnimationDrawable) holder.iconView.getBackground();
					anim.start();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				// INVISIBLE keeps the bottom area's layout space, while GONE removes the enter
				// view entirely.
				holder.bottomView.setVisibility(View.INVISIBLE);
				holder.enterView.setVisibility(View.GONE);
				holder.hintView.setVisibility(View.VISIBLE);
				holder.iconView.setBackgroundResource(R.drawable.fx_discover_ting_icon);
			}

			holder.recommendedView.setVisibility(item.isRecommended() ? View.VISIBLE : View.GONE);
			holder.songNameView.setText(TextUtils.isEmpty(item.getSongName()) ? "一首不知名的歌" : item.getSongName());
			holder.viewNumView.setText("" + item.getViewerNum());
			// This seconds text is overwritten below for 0 and for 60 and above. For example, 45
			// stays "45秒前" (45 seconds ago), 0 becomes "刚刚" (just now), and 150 becomes "2分前" (2
			// minutes ago).
			holder.timeView.setText(item.getPlayTime() + "秒前");

			if (item.getPlayTime() == 0) {
				holder.timeView.setText("刚刚");
			} else if (item.getPlayTime() >= 60) {
				holder.timeView.setText(secondsToMinutes(item.getPlayTime()) + "分前");
			}

		}

		return convertView;

	}

	/**
	 * Integer division drops the remainder, so 119 gives 1.
	 */
	public int secondsToMinutes(int seconds) {
		return seconds / 60;
	}

	public final class ViewHolder {

		public View bottomView = null;
		public ImageView iconView = null;
		public TextView songNameView = null;
		public TextView recommendedView = null;
		public TextView timeView = null;
		public TextView viewNumView = null;
		public TextView hintView = null;
		public TextView enterView = null;
	}
}
