/*
 * Shows a singer's albums in rows of two cells, left and right, so there are half as many rows as
 * albums, rounded up. getView maps row n to albums 2n and 2n+1. It fills each cell with the album
 * name, a trimmed publish date, a badge and flag icon for albums whose flag is 1, a charge icon
 * and a cover. It hides the right cell when no album is left for it. Each cell's root view carries
 * its SingerAlbum as a tag and shares one click listener, which checks connectivity, records a
 * trace event and opens AlbumDetailFragment; this works only after setSingerInfo has supplied the
 * singer.
 */
package com.zaltatro.android.netmusic.bills.adapter;

import com.zaltatro.common.volley.toolbox.ImageLoader;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.netmusic.bills.classfication.AlbumDetailFragment;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.CommonConstants;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.musicfees.MusicFeesUtils;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SingerAlbumAdapter extends AbstractKGAdapter<SingerAlbum> {
	private DelegateFragment fragment;
	private LayoutInflater inflater;
	private com.zaltatro.common.volley.toolbox.ImageLoader imageLoader;
	/**
	 * One drawable is shared by every cell and is drawn to the right of the album name when the
	 * album's flag is 1.
	 */
	private Drawable badgeDrawable;
	private static String imageCacheDir = CommonConstants.SINGER_ALBUM_IMAGE_DIR;
	/**
	 * Controls the date line in every cell. It starts true and nothing here changes it.
	 */
	private boolean showDate = true;
	/**
	 * The click listener reads the singer id from this field. While it is null, clicking an album
	 * cell opens nothing.
	 */
	private SingerInfo singerInfo;
	
	public SingerAlbumAdapter(DelegateFragment context) {
		fragment = context;
		inflater=LayoutInflater.from(fragment.getContext());
		imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader(fragment.getContext(),imageCacheDir);
		// setCompoundDrawables draws a drawable only when its bounds are set, so the badge is
		// sized once here to its minimum width and height.
		badgeDrawable = fragment.getResources().getDrawable(R.drawable.album_unreleased_badge);
		badgeDrawable.setBounds(0, 0, badgeDrawable.getMinimumWidth(), badgeDrawable.getMinimumHeight());
		
	}
	
	public View getView(int position,View convertView,ViewGroup parent) {
		// A row's tag holds an array of two holders: index 0 for the left cell and index 1 for the
		// right.
		AlbumHolder[] holder=null;
		if (convertView==null) {
			holder=new AlbumHolder[]{new AlbumHolder(),new AlbumHolder()};
			convertView=inflater.inflate(R.layout.album_list_item_row,null);
			holder[0].rootView = convertView.findViewById(R.id.album_container_left);
			holder[0].coverImage=(KGImageView)holder[0].rootView.findViewById(R.id.kg_list_itemview_img);
			holder[0].nameText=(TextView)holder[0].rootView.findViewById(R.id.kg_list_itemview_text1);
			holder[0].dateText=(TextView)holder[0].rootView.findViewById(R.id.kg_list_itemview_text2);
			holder[0].flagIcon = (ImageView) holder[0].rootView.findViewById(R.id.album_flag);
			// The default cover is set on the KGImageView once for each inflated cell, not on
			// every bind.
			holder[0].coverImage.setDefaultImageResource(R.drawable.default_cover_2);
			holder[0].chargeIcon=(ImageView)holder[0].rootView.findViewById(R.id.kg_list_itemview_charge);
			
			holder[1].rootView = convertView.findViewById(R.id.album_container_right);
			holder[1].coverImage=(KGImageView)holder[1].rootView.findViewById(R.id.kg_list_itemview_img);
			holder[1].nameText=(TextView)holder[1].rootView.findViewById(R.id.kg_list_itemview_text1);
			holder[1].dateText=(TextView)holder[1].rootView.findViewById(R.id.kg_list_itemview_text2);
			holder[1].flagIcon = (ImageView) holder[1].rootView.findViewById(R.id.album_flag);
			holder[1].coverImage.setDefaultImageResource(R.drawable.default_cover_2);
			holder[1].chargeIcon=(ImageView)holder[1].rootView.findViewById(R.id.kg_list_itemview_charge);
			
			convertView.setTag(holder);
		}else {
			holder=(AlbumHolder[])convertView.getTag();
		}
		
		// Row p shows album 2p on the left. For example, with 5 albums, rows 0, 1 and 2 start with
		// albums 0, 2 and 4.
		if (mDatas!=null&&position*2<mDatas.size()) {	
			SingerAlbum album=getItem(position*2);
			holder[0].nameText.setText(album.getAlbumName());
			holder[0].dateText.setText(formatPublishDate(album.getSingerName(), album.getPublishTime()));	
			holder[0].flagIcon.setVisibility(album.flag == 1?View.VISIBLE:View.GONE);
			if(album.flag == 1){
				// Both branches set the compound drawables, so a recycled cell drops a badge left
				// over from an earlier album.
				holder[0].nameText.setCompoundDrawables(null, null, badgeDrawable, null);
			}else{
				holder[0].nameText.setCompoundDrawables(null, null, null, null);
			}
			// An album with no image URL gets an empty string, so no load is started and the cover
			// is reset to the default image.
			String url=album.getImgUrl()==null?"":NetworkUtils.getSizedImageUrl(fragment.getContext(), album.getImgUrl(),2, false);
			holder[0].coverImage.setTag(url);
			if (!TextUtils.isEmpty(url)) {
				if(imageLoader != null){
					imageLoader.displayImage(url, holder[0].coverImage, fragment.getResources().getDrawable(R.drawable.default_cover_2));
				}
			}else {
				holder[0].coverImage.setImageResource(R.drawable.default_cover_2);
				LogUtil.debug("SingerAlbumAdapter", "imge null:"+album.getAlbumName());
			}
			
			// The album is stored on the cell's root view so the shared click listener can read it
			// back from whichever view was clicked.
			holder[0].rootView.setTag(album);
			holder[0].rootView.setOnClickListener(itemClickListener);
			holder[0].dateText.setVisibility(showDate ? View.VISIBLE : View.GONE);
			
			// Both cells show the charge icon only when fees are enabled.
			if(MusicFeesUtils.isChargeable(album.getCharge())&&MusicFeesUtils.isFeeEnabled()){
				holder[0].chargeIcon.setVisibility(View.VISIBLE);
			}else{
				holder[0].chargeIcon.setVisibility(View.GONE);	
			}
		}
		
		// With 5 albums, row 2 checks index 5, which fails, so its right cell is made invisible.
		if (mDatas!=null&&position*2+1<mDatas.size()) {
			holder[1].rootView.setVisibility(View.VISIBLE);
			SingerAlbum albumRight=getItem(position*2+1);
			holder[1].nameText.setText(albumRight.getAlbumName());
			holder[1].dateText.setText(formatPublishDate(albumRight.getSingerName(), albumRight.getPublishTime()));
			holder[1].flagIcon.setVisibility(albumRight.flag == 1?View.VISIBLE:View.GONE);
			if(albumRight.flag == 1){
				holder[1].nameText.setCompoundDrawables(null, null, badgeDrawable, null);
			}else{
				holder[1].nameText.setCompoundDrawables(null, null, null, null);
			}
			String url=albumRight.getImgUrl()==null?"":NetworkUtils.getSizedImageUrl(fragment.getContext(), albumRight.getImgUrl(),2, false);
			holder[1].coverImage.setTag(url);
			if (!TextUtils.isEmpty(url)) {
				if(imageLoader != null){
					imageLoader.displayImage(url, holder[1].coverImage, fragment.getResources().getDrawable(R.drawable.default_cover_2));
				}
			}else {
				holder[1].coverImage.setImageResource(R.drawable.default_cover_2);
			}
			holder[1].rootView.setTag(albumRight);
			holder[1].rootView.setOnClickListener(itemClickListener);
			holder[1].dateText.setVisibility(showDate ? View.VISIBLE : View.GONE);
			
			if(MusicFeesUtils.isChargeable(albumRight.getCharge())&&MusicFeesUtils.isFeeEnabled()){
				holder[1].chargeIcon.setVisibility(View.VISIBLE);
			}else{
				holder[1].chargeIcon.setVisibility(View.GONE);	
			}
		}else {
			// INVISIBLE, unlike GONE, keeps the empty right slot's space in the row layout.
			holder[1].rootView.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Parses a time in the form yyyy-MM-dd hh:mm:ss and returns only its year-month-day part in
	 * the form yyyy-MM-dd. An empty or null time, or one that does not parse, gives an empty
	 * string.
	 */
	@SuppressLint("SimpleDateFormat")
    private String formatPublishDate(String publisher, String publishTime) {
		String result = "";
		if(TextUtils.isEmpty(publishTime)){
			return result;
		}

		SimpleDateFormat oldFmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		 
		try {
			Date date = oldFmt.parse(publishTime);
			SimpleDateFormat newFmt = new SimpleDateFormat("yyyy-MM-dd");
			publishTime = newFmt.format(date);
			result = publishTime;
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
    }

	class AlbumHolder{
		View rootView;
		KGImageView coverImage;
		TextView nameText;
		TextView dateText;
		ImageView flagIcon;
		ImageView chargeIcon;
	}
	
	// two albums per row
	public int getCount() {
		// The count rounds up: 5 albums give 5/2 + 5%2 = 2 + 1 = 3 rows, and 4 albums give 2 rows.
		// Null or empty data gives 0.
		return mDatas != null && mDatas.size() > 0 ? mDatas.size()/2 + mDatas.size()%2 : 0;
	}
	
	public void recycle(){
		LogUtil.debug("Album", "recycle");
		if(imageLoader != null){
			imageLoader.pause();
			imageLoader.release();
		}
	}
	
	public void pauseLoading(){
		if(imageLoader!=null){
			imageLoader.pause();
		}
	}
	
	public void resumeLoading(){
		if(imageLoader!=null){
			imageLoader.resume();
		}
	}
	/**
	 * Counts albums, whereas getCount counts rows.
	 */
	public int getDataSize(){
		return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
	}
	
	/**
	 * One listener serves every album cell. The clicked view's tag carries the SingerAlbum set in
	 * getView.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// With no network, a toast is shown. With a network but an offline state, the offline
			// dialog is shown. In both cases nothing is traced or opened.
			if (!NetworkUtils.isNetworkAvailable(fragment.getApplicationContext())) {
				fragment.showToast(R.string.net_unable_try);
				return;
			} else if (!EnvManager.isOnline()) {
				NetworkUtils.showOfflineDialog(fragment.getApplicationContext());
				return;
			}
			// The click is traced before the album and singer checks, so a click that opens
			// nothing is still recorded.
			BackgroundServiceUtil.trace(new TraceTask(fragment.getContext(), 	EasyTraceEvent.CLICK_SINGER_ALBUM));
			SingerAlbum album = (SingerAlbum) v.getTag();
			if (album != null&&singerInfo!=null) {
				Bundle bundle=new Bundle();
				bundle.putInt("albumid", (int)album.getAlbumId());
				bundle.putString("time", album.getPublishTime());
				bundle.putString("singer", album.getSingerName());
				bundle.putString("description", album.getIntro());
				// The detail screen gets the cover URL sized with arguments 1 and true, unlike the
				// 2 and false used for the list cells.
				bundle.putString("imageurl", NetworkUtils.getSizedImageUrl(fragment.getContext(),album.getImgUrl(),1,true));
				bundle.putString("mTitle", album.getAlbumName());
				bundle.putString("mTitleClass", album.getAlbumName());
				bundle.putInt("singerid", (int)singerInfo.singerId);
				bundle.putInt("album_charge", album.getCharge());
				
				fragment.startFragment(AlbumDetailFragment.class, bundle);
			}
		}
	};

	/**
	 * Album clicks can open the detail screen only once this has been set, because the listener
	 * needs the singer id.
	 */
	public void setSingerInfo(SingerInfo info){
		singerInfo = info;
	}
	
	public com.zaltatro.common.volley.toolbox.ImageLoader getImageLoader() {
		return imageLoader;
	}
	
}
