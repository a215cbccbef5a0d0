/*
 * Backs a list of downloaded songs in which at most one row at a time is expanded to show extra
 * actions. selectedPosition records that row, and bindView reads it to set the panel and arrow for
 * each row. The click handlers change it and either rebind the rows or hide the panel directly.
 * Rows can open a detail screen through buildSong, which turns a SongInfo into a Songs.Song, or
 * delete a song. A delete drops the download job and record, asks the background service to delete
 * the song, and only on success removes its files and its row.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.DownloadSongAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.android.common.util.ListScrollHelper;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.FilePaths;
import com.zaltatro.ktv.framework.common.util.FormatUtils;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.proto.sing.song.Songs;

public class DownloadedSongAdapter extends DownloadSongAdapter<SongInfo> {
    
	/**
	 * Index of the expanded row, or -1 when no row is expanded.
	 */
	private int selectedPosition = -1;
	private ListView listView;
	
    public DownloadedSongAdapter(KtvBaseFragment fragment, ListView listView) {
        super(fragment);
        this.listView = listView;
        // Passes the songInfos list held by the superclass to setItems, so the rows start from
        // that list.
        setItems(this.songInfos);
    }
    
    @Override
    public int[] getViewIds() {
        return new int[] {R.id.ktv_song_name, R.id.ktv_singer_name,
                        R.id.ktv_selected_song_more, 
                        R.id.ktv_downloaded_list_item_more,
                        R.id.ktv_download_song_layout,
                        R.id.ktv_download_song_detail,
                        R.id.ktv_file_size,
                        R.id.ktv_file_size_split
        };
    }
    
    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_downloaded_song_item, null);
    }
    
    public void resetItems() {
    	// Collapses any expanded row before reloading the items, so an old index does not expand
    	// an unrelated row.
    	selectedPosition = -1;
    	setItems(this.songInfos);
    	notifyDataSetChanged();
    }
    
    @Override
    public void bindView(final int position, View convertView, ViewHolder holder) {
        final SongInfo song = songInfos.get(position);
        
        final ImageView btnMore = (ImageView) holder.getView(R.id.ktv_selected_song_more);
        TextView tvSongName = (TextView) holder.getView(R.id.ktv_song_name);
        TextView tvSingerName = (TextView) holder.getView(R.id.ktv_singer_name);
        TextView tvFileSize = (TextView) holder.getView(R.id.ktv_file_size);
        View vFileSizeSplit = (View) holder.getView(R.id.ktv_file_size_split);
        
        // The split view beside the file size is only shown when there is a singer name on that
        // side.
        if (TextUtils.isEmpty(song.getSingerName())) {
        	vFileSizeSplit.setVisibility(View.GONE);
        } else {
        	vFileSizeSplit.setVisibility(View.VISIBLE);
        }
        
        int krcId = song.getKrcId();
        int fromType = song.getFromType();
        setSongNameDrawable(tvSongName, krcId, fromType);
        
        final View moreLayout = (View) holder.getView(R.id.ktv_downloaded_list_item_more);
        final View tvDelete = (View) holder.getView(R.id.ktv_downloaded_list_item_more);
        final View tvSongDetail = (View) holder.getView(R.id.ktv_download_song_detail);
        
        // Both branches always run because rows are recycled: a view that was expanded for an
        // earlier position must be collapsed again.
        if (selectedPosition == position) {
        	moreLayout.setVisibility(View.VISIBLE);
			btnMore.setImageResource(R.drawable.ktv_localsong_listitem_up_selector);
        } else {
        	moreLayout.setVisibility(View.GONE);
			btnMore.setImageResource(R.drawable.ktv_localsong_listitem_down_selector);
        }
        
        //网络来源的伴奏，暂无查看单曲排行功能
        tvSongDetail.setVisibility(song.getSongId() >= 1000000000 ? View.GONE : View.VISIBLE);

		tvSongName.setText(song.getSongName());
        tvSingerName.setText(song.getSingerName());
        tvFileSize.setText(FormatUtils.formatFileSize(song.getFileSize()));
        btnMore.setVisibility(View.VISIBLE);

        btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening a new row rebinds every row, so the previously expanded row collapses
				// and only one stays open; the list then scrolls to the chosen row.
				if (selectedPosition != position) {
		        	selectedPosition = position;
		        	notifyDataSetChanged();

					ListScrollHelper.scrollToPosition(context, listView, selectedPosition);
				} else {
					// Clicking the open row again collapses it in place, without a full rebind.
					selectedPosition = -1;
					moreLayout.setVisibility(View.GONE);
					btnMore.setImageResource(R.drawable.ktv_localsong_listitem_down_selector);
				}
			}
		});
        
        View vSongDetail = (View) holder.getView(R.id.ktv_download_song_layout);
        vSongDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                showSongDetail(position);
			}
		});
        
        tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The expansion is cleared before the delete because the row positions shift once
				// a row is removed.
				selectedPosition = -1;
				deleteSongAt(position);
			}
		});
        
        tvSongDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSongDetail(position);
			}
		});
    }
    
    /**
     * Four cases: krcId above 0 with fromType other than 3 gives no icon; krcId above 0 with
     * fromType 3 gives the silencing icon; krcId of 0 or below gives the no-lyric icon, or the
     * combined icon when fromType is 3. Passing 0 for every side clears the icon left over from a
     * recycled row.
     */
    private void setSongNameDrawable(TextView tvSongName, int krcId, int fromType) {
        if (krcId > 0) {
            if (fromType != 3) {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_from_silencing, 0);
            }
        } else {
            if (fromType != 3) {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_no_krc, 0);
            } else {
                tvSongName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_song_nokrcid_and_from_silencing, 0);
            }
        }

    }
    
    private void showSongDetail(int position) {
        //查看歌曲详情
        if (!fragment.paused) {
            SongInfo song = (SongInfo) getItem(position);
            if (song.getSongId() < 1000000000) {
                fragment.startFragment(SongDetailFragment.class, SongDetailFragment.newArguments(buildSong(song)));
            } else {
                ToastUtils.show(context, "网络来源的伴奏，暂无单曲排行");
            }
        }
    }
    
    private void deleteSongAt(int position) {
    	// A position outside the current list does nothing, which guards against a click captured
    	// before the list shrank.
    	if (position >= 0 && position < this.songInfos.size()) {
    		//同时要取消已经下载的歌曲, 如果有
    		SongInfo song = songInfos.get(position);
    		if (song.getDownloadProgress() > 0L) {
    			// 取消
    			KtvDownloadManager.getInstance(context).deleteJob(song.getDownloadProgress());
    		}
    		// 取消下载记录
			KtvDownloadManager.getInstance(context).deleteSong(song.getHashKey());
			
    		// The download record has already been removed at this point whatever the delete gives.
    		// Files and the list row go only when the song is deleted from the store.
    		int success = BackgroundServiceUtil.delete(song.getSongId());
    		if (success > 0) {
    			deleteSongFiles(song);
    			removeItemAt(position);
    			// Takes the list back from getItems so that songInfos, which bindView reads,
    			// matches the rows after the removal.
    			songInfos = getItems();

            	ToastUtils.show(context, "伴奏删除成功");
    		} else {
            	ToastUtils.show(context, "伴奏删除失败");
    		}
    	}
    }
    
    /**
     * Deletes the finished file, its partial ".download" file next to it (for "a.mp3" that is
     * "a.mp3.download") and the cached lyric named after the hash key.
     */
    private void deleteSongFiles(SongInfo song) {
    	//删除曲库
    	String songPath = FilePaths.getFilePath(song.getFileName());
        FileUtils.deleteFile(songPath);
        String songDownloadingPath = FilePaths.getFilePath(song.getFileName() + ".download");
        FileUtils.deleteFile(songDownloadingPath);
    	//删除歌词
        String krcPath = FilePaths.getCacheFilePath(song.getHashKey() + ".krc");
        FileUtils.deleteFile(krcPath);
    }
	
    @Override
    public SongInfo getSongInfo(int position) {
        return (SongInfo) getItem(position);
    }
    
    //将下载歌曲转为Song，便于跳转详情页面
    private Songs.Song buildSong(SongInfo songInfo) {
        // Copies eleven fields; any other Song field keeps its builder default.
        Songs.Song.Builder builder = Songs.Song.newBuilder();
        builder.setSongId(songInfo.getSongId());
        builder.setSongName(songInfo.getSongName());
        builder.setSingerId(songInfo.getSingerId());
        builder.setSingerName(songInfo.getSingerName());
        builder.setSingerImg(songInfo.getSingerImg());
        builder.setPlayTime(songInfo.getPlayTime());
        builder.setHashKey(songInfo.getHashKey());
        builder.setIsAccompany(songInfo.getIsAccompany());
        builder.setIsFavorite(songInfo.getIsFavorite());
        builder.setHasScore(songInfo.getHasScore());
        builder.setHasOriginal(songInfo.getHasOriginal());
        Songs.Song song = builder.build();
        return song;
    }
}
