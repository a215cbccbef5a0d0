package com.zaltatro.ktv.android.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.main.AccompanyMatchResult;
import com.zaltatro.dto.sing.song.songs.Accompany;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;

import java.util.List;

/**
 * The rows of "猜你想唱" (no folder holds it; 001 SongRecentListenedFragment): each matched
 * accompaniment's song and singer, and a button that sings it.
 */
public class AccompanyMatchAdapter extends GenericListAdapter<AccompanyMatchResult> {

	private OnAccompanyClickListener onAccompanyClickListener;

	public AccompanyMatchAdapter(Context context) {
		super(context);
	}

	public void setData(List<AccompanyMatchResult> list) {
		setItems(list);
	}

	public void setOnAccompanyClickListener(OnAccompanyClickListener listener) {
		this.onAccompanyClickListener = listener;
	}

	@Override
	public int[] getViewIds(int position) {
		return new int[] { R.id.ktv_accompany_song_name, R.id.ktv_accompany_singer_name, R.id.ktv_accompany_sing_btn };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_accompany_match_item, null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache holder) {
		final Accompany accompany = getItemAt(position).getAccompany();
		TextView songName = holder.findView(R.id.ktv_accompany_song_name);
		TextView singerName = holder.findView(R.id.ktv_accompany_singer_name);
		View singButton = holder.findView(R.id.ktv_accompany_sing_btn);
		songName.setText(accompany.getSongname());
		singerName.setText(accompany.getSingername());
		singButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onAccompanyClickListener != null) {
					onAccompanyClickListener.onClick(accompany);
				}
			}
		});
	}

	public interface OnAccompanyClickListener {
		void onClick(Accompany accompanyEntity);
	}
}
