/*
 * Binds artist rows (FolderInfo2) to recycled views that show a circular cover, the artist name
 * and a song count, and turns a tap on the cover or play button into playback of that artist's
 * local songs. getView reuses an ArtistViewHolder through the row's tag and tags the cover with
 * the artist name, so a late image callback only reaches a cover still showing that artist. At tap
 * time the click handler reads the item again, queries its songs, drops those whose files are gone
 * and passes the rest to the playback service after a play animation. release clears the image
 * loader.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.helper.SongAnimHelper;
import com.zaltatro.android.common.helper.SongAnimHelper.AnimEndCallback;
import com.zaltatro.android.common.entity.FolderInfo2;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.widget.AsyncImageLoader.CircleShape;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.widget.BaseListAdapter;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.android.common.widget.AsyncImageLoader;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.util.ArrayList;
import java.util.List;

public class ArtistListAdapter extends BaseListAdapter<FolderInfo2>
{
	/**
	 * The row to draw once with no background; it goes back to -1 as soon as that row is bound, so
	 * the effect lasts for a single bind.
	 */
	private int highlightedPosition = -1;
	private int transparentColor;
	private LayoutInflater inflater;
	private AsyncImageLoader imageLoader;
	private Context context;
    private String pagePath;
    
    public ArtistListAdapter(Context context,
            ArrayList<FolderInfo2> list, String pagePath)
    {
		this.context = context;
		this.pagePath = pagePath;
		
		transparentColor = this.context.getResources().getColor(android.R.color.transparent);
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new AsyncImageLoader(this.context);
		
		if (list!=null)
			setData(list);
	}
	
	@Override
	public long getItemId(int position)
	{
		FolderInfo2 songArtist = getItem(position);
		// A null item falls back to the base class's id.
		return songArtist!=null ? songArtist.getId() : super.getItemId(position);
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{		
		ArtistViewHolder hodler;
		
		// Only a newly inflated row looks up its views and sizes the cover; width and height use
		// the same dimension, so the cover is square.
		if (convertView==null )
		{
			hodler = new ArtistViewHolder();
			
			convertView = inflater.inflate(R.layout.singer_song_item, null);	
			
			hodler.cover = (ImageView)convertView.findViewById(R.id.singer_item_img);
			ViewGroup.LayoutParams params = hodler.cover.getLayoutParams();
			params.width = context.getResources().getDimensionPixelSize(R.dimen.local_music_frg_artist_img_width);
			params.height = context.getResources().getDimensionPixelSize(R.dimen.local_music_frg_artist_img_width);
			hodler.cover.setLayoutParams(params);
			hodler.singerName = (TextView)convertView.findViewById(R.id.singer_item_name);
			hodler.songCount = (TextView)convertView.findViewById(R.id.singer_item_count);
			hodler.playButton = (ImageButton)convertView.findViewById(R.id.song_play_btn);
			
			
			convertView.setTag(hodler);
		}
		else
		{
			hodler = (ArtistViewHolder)convertView.getTag();
		}
	
		// Every bind first sets a transparent background, because a recycled row may still carry
		// an earlier one.
		convertView.setBackgroundColor(transparentColor);
		if (position==highlightedPosition)
		{
			convertView.setBackgroundDrawable(null);
			highlightedPosition = -1;
		}
		
		final FolderInfo2 songArtist = getItem(position);
		final String singerName = songArtist.getName();
		hodler.singerName.setText( singerName );
		hodler.songCount.setText(context.getString(R.string.artist_song_count, songArtist.getSongCount()));
		
		// The tag lets the callback find this view by artist name; if the row has since been
		// recycled for another artist, findViewWithTag finds no match and the late image is
		// dropped.
		hodler.cover.setTag(singerName);
		
		//读取本地封面
			Bitmap bitmap = imageLoader.loadImage(singerName, hodler.cover, new CircleShape()
			{
				public void imageLoaded(Bitmap imageBitmap, String imageUrl)
				{
					//关键在下面的两个判断,缺一不可
					if ( imageBitmap != null && !(TextUtils.isEmpty(imageUrl)) ) 
					{
						View iv = parent.findViewWithTag(singerName);
						if ( iv != null && (iv instanceof ImageView) )
						{
							ImageView imageView = (ImageView)iv;
							imageView.setImageBitmap(imageBitmap);
						}
					}
				}
			});	
			
			// A bitmap returned at once is shown now; otherwise the default picture stays until
			// the callback supplies one.
			if ( bitmap != null  ) 
			{
				hodler.cover.setImageBitmap(bitmap);
			}
			else
			{
				hodler.cover.setImageResource(R.drawable.pic_sml_sightinging_def); 
			}
	
			
		
		View.OnClickListener playClick = new View.OnClickListener () 
		{
			@Override
			public void onClick(final View v) 
			{
				//统计
				BackgroundServiceUtil.trace(new TraceTask(context, EasyTraceEvent.LOCAL_ARTIST_QUICK_PLAY.withSource("本地音乐-歌手点击快捷播放")));
				// The item is read again at click time, using the captured position.
				FolderInfo2 folderInfo = getItem(position);
                if (folderInfo!=null)
                {
                    ArrayList<LocalMusic> songList = LocalMusicDao.queryLocalAudiosFromKGSongByArtist(folderInfo.getName(), 1, true);
                    // For the literal "未知歌手" name, songs queried with a null artist are appended
                    // as well, or used alone when the first query returned null.
                    if("未知歌手".equals(folderInfo.getName())){
                    	ArrayList<LocalMusic> list = LocalMusicDao.queryLocalAudiosFromKGSongByArtist(null, 1, true);
                    	if (list != null) {
                    		if (songList == null) {
                    			songList = list;
                    		} else {
                    			songList.addAll(list);
                    		}
						}	
                    }
                    if (songList != null) {
                    	// Missing files are gathered first and removed afterwards. Removing inside
                    	// the index loop would skip entries: if a and b are both missing, removing
                    	// a at index 0 moves b to 0 while i moves on to 1, so b would stay.
                    	List<LocalMusic> needRemoveMusics = new ArrayList<LocalMusic>();
						for (int i = 0; i < songList.size(); i++) {
							if (!FileUtils.fileExists(songList.get(i).getFilePath())) {
								needRemoveMusics.add(songList.get(i));
							}
						}
						for (int i = 0; i < needRemoveMusics.size(); i++) {
							songList.remove(needRemoveMusics.get(i));
						}
						// The remaining rows become a KGFile array of the filtered size.
						final int len = songList.size();
                        final KGFile files[] = new KGFile[len];
                        for(int i =0;i< len;i++){
                        	files[i] = songList.get(i).getKGFile();
                        }
                        // With a view, the play animation runs first and playAll starts when it
                        // ends; otherwise playAll runs at once with the same arguments.
                        if (v != null) {
							 SongAnimHelper.startPlayAnimation(context,v,new AnimEndCallback() {					
								@Override
								public void onAnimEnd() {
									PlaybackServiceUtil.playAll(context, files, PlaybackServiceUtil.getPlayPosition(len),
				                            -1L, pagePath);
								}
							});
                        	}else{
                        		PlaybackServiceUtil.playAll(context, files, PlaybackServiceUtil.getPlayPosition(len),
    		                            -1L, pagePath);
                        	}
					}
                }
			}
		};
		hodler.playButton.setOnClickListener(playClick);
		hodler.cover.setOnClickListener(playClick);

		return convertView;
	}
	
	/**
	 * Call this once the adapter is no longer used, to clear the shared image loader.
	 */
	public void release()
	{
		imageLoader.clear();
	}
	
	/**
	 * Holds a row's views, so rebinding a recycled row skips findViewById.
	 */
	class ArtistViewHolder  
	{
		ImageView cover;
		TextView singerName;
		TextView songCount;
		ImageButton playButton;
	}

}
