/*
 * Binds AppInfo entries to list rows for a ListAdapterBase. A row is inflated once, and its child
 * views are cached in an AppViewHolder stored under a view tag. Each getView call fills in the
 * name, summary, size, download count, icon and tag image, then refreshes the row's MagicButton.
 * The button's state, read back after that refresh, picks one of four layouts for the downloading
 * area. Progress, speed and remaining time come from DownloadCache and DownloadInfoConverter,
 * keyed by the app's file hash. Subclasses can swap the row layout through createItemView and add
 * their own binding through bindExtraView, which runs last.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.download.DownloadCache;
import com.zaltatro.game.download.DownloadInfoConverter;
import com.zaltatro.game.download.GameDownloadingInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.widgets.DownloadProgressBar;
import com.zaltatro.game.widgets.MagicButton;
import com.zaltatro.game.widgets.ProgressTextView;
import com.zaltatro.game.widgets.gif.GifView;

public class AppInfoAdapter extends ListAdapterBase<AppInfo>
{
	@Override
	public AppInfo getItem(int position) {
		return getAppInfo(position);
	}
	
	public AppInfoAdapter( Context context, ViewGroup viewGroup )
	{
		super(context, viewGroup);
	}
	
	/**
	 * Returns null for any position outside the list instead of throwing, so getItem and other
	 * callers must be ready for null.
	 */
	public AppInfo getAppInfo( int position )
	{
		return ( 0 <= position && position < dataList.size() )? dataList.get( position ) : null;
	}

	@Override
	public long getItemId( int position )
	{
		// Uses the app's own id as the row id, and -1 for any out-of-range position.
		return (0 <= position && position < dataList.size() )? dataList.get( position ).getAppId() : -1;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		AppViewHolder cache = null;
		// A new row is inflated and every child is looked up once. A recycled row gets its holder
		// back from the R.id.tag_item_cache tag, so findViewById runs only at inflation.
		if ( convertView == null )
		{
			convertView = createItemView( inflater );
			cache = new AppViewHolder();
			cache.itemLayout = convertView.findViewById( R.id.layout_item );
			cache.unpressableLayout = (RelativeLayout) convertView.findViewById( R.id.layout_unpressable );
			cache.downloadingLayout = convertView.findViewById( R.id.layout_downloading );
			cache.infoLayout = convertView.findViewById( R.id.layout_info );
			
			cache.dividerView = convertView.findViewById( R.id.view_divider );
			cache.appIconView = (GifView) convertView.findViewById( R.id.iv_app_icon );
			cache.iconDivider = convertView.findViewById( R.id.iv_divider1 );
			cache.tagTypeView = (ImageView) convertView.findViewById( R.id.tv_tag_type );
			cache.magicButton = (MagicButton) convertView.findViewById( R.id.btn_magic );
			cache.appNameView = (TextView) convertView.findViewById( R.id.tv_app_name );
			cache.appTypeView = (TextView) convertView.findViewById( R.id.tv_app_type );
			cache.fileSizeView = (TextView) convertView.findViewById( R.id.tv_app_filesize );
			cache.introView = (TextView) convertView.findViewById( R.id.tv_app_intro );
			cache.downloadNumView = (TextView) convertView.findViewById( R.id.tv_app_download_num );
			
			cache.percentView = (ProgressTextView) convertView.findViewById( R.id.tv_downloading_percent );
			cache.progressBar = (DownloadProgressBar) convertView.findViewById( R.id.pb_downloading );
			cache.remainTimeView = (TextView) convertView.findViewById( R.id.tv_downloading_remaintime );
			cache.speedDivider = convertView.findViewById( R.id.view_speed_divider );
			cache.speedView = (TextView) convertView.findViewById( R.id.tv_downloading_speed );
			convertView.setTag( R.id.tag_item_cache, cache );
		}
		else
		{
			cache = (AppViewHolder) convertView.getTag( R.id.tag_item_cache );
		}
		
		AppInfo appInfo = getAppInfo(position);
		String key = appInfo.getFileHash();
		// The holder lives under a keyed tag, which leaves the plain tag free to carry the file
		// hash of the app currently bound to this possibly recycled row.
		convertView.setTag(key);
		
		cache.appNameView.setText( appInfo.getAppName() );
		cache.introView.setText( appInfo.getSummary() );
		cache.appTypeView.setText( appInfo.getClassName() );

        // The type text is set above, but on every bind the view is hidden together with the icon
        // divider.
        cache.appTypeView.setVisibility(View.GONE);
		cache.iconDivider.setVisibility(View.GONE);
		
		cache.fileSizeView.setText( GameUtils.formatFileSize( appInfo.getFileSize() ) );
		// Only the strike-through flag is toggled, so the else branch clears the strike-through
		// left on a recycled row.
		if(GameUtils.isUnicomNetwork()){
			cache.fileSizeView.setPaintFlags(cache.fileSizeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			cache.fileSizeView.setPaintFlags(cache.fileSizeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		cache.downloadNumView.setText(GameUtils.formatDownloadCount((long)appInfo.getDownloadNum()) + "人下载");
		
		String icon = appInfo.getIconUrl();
		loadIcon( cache.appIconView, icon, R.drawable.game_img_default_icon );
		GameUtils.setTagImage( cache.tagTypeView, appInfo );
		// The app goes into the button's tag before refresh. The state read after refresh is what
		// decides the downloading-area layout below.
		cache.magicButton.setTag( appInfo );
		
		cache.magicButton.setShowUnionFreeImg(true);
		cache.magicButton.refresh();
		
		int magicBtnState = cache.magicButton.getState();
		// Padding and gravity are reset on every bind because the branches below change them, and
		// a recycled row would otherwise keep the previous row's values.
		cache.percentView.setPadding(0, 0, 0, 0);
		cache.percentView.setGravity(Gravity.CENTER_VERTICAL);
		switch ( magicBtnState )
		{
		case 33:
		case 34:
			// States 33 and 34 share the progress binding. State 34 keeps the downloading area
			// hidden and shows a fixed connecting label instead of a percentage.
			if ( 34 == magicBtnState )
			{
				cache.downloadingLayout.setVisibility( View.GONE );
				cache.dividerView.setVisibility( View.VISIBLE );
			}
			else
			{
				cache.downloadingLayout.setVisibility( View.VISIBLE );
				cache.dividerView.setVisibility( View.GONE );
			}
			
			GameDownloadingInfo gameDownloadingInfo = DownloadCache.get( key );
			int progress = DownloadInfoConverter.getProgress( gameDownloadingInfo );
			int virtualProgress = DownloadInfoConverter.getVirtualProgress( gameDownloadingInfo );
			String progressStr = DownloadInfoConverter.getProgressStr( gameDownloadingInfo );
			
			// Without a cache entry the bar is set to 0, and the secondary progress is left at
			// whatever the recycled bar last had.
			if ( gameDownloadingInfo == null )
			{
				cache.progressBar.setProgress( 0 );
			}
			else
			{
				cache.progressBar.setProgress( progress );
				cache.progressBar.setSecondaryProgress( virtualProgress );
			}
			cache.percentView.setTextColor( SkinManager.getInstance().getColor( SkinColor.downloadingText ) );
			
			// Dimmed text is used for the running states. The 35 branch sets alpha back to 1
			// because the same view is reused.
			cache.percentView.setAlpha(0.3f);
			cache.progressBar.start();
			if ( 34 == magicBtnState )
			{
				cache.percentView.setText("连接中…");
			}
			else
			{
				cache.percentView.setText(progressStr + "%");
				int textWidth = (int) Layout.getDesiredWidth(cache.percentView.getText(), cache.percentView.getPaint());
				int viewWidth = cache.percentView.getWidth();
				
				//百分比文字随进度位置移动
				int moveStart = (int) -(progress * viewWidth / 100 - 0.5 * textWidth);
				if(moveStart < -viewWidth + textWidth){
					moveStart =-viewWidth + textWidth;
				}
				if(moveStart < 0){
					cache.percentView.setPadding(-moveStart, 0,0,0);
				}
			}
			
			cache.speedDivider.setVisibility( View.VISIBLE );
			cache.speedView.setVisibility( View.VISIBLE );
			
			// Remaining time is taken from the cache entry, while speed is looked up again by key.
			cache.remainTimeView.setText( DownloadInfoConverter.getRemainTime( gameDownloadingInfo ) );
			cache.speedView.setText( DownloadInfoConverter.getSpeed( key ) );
			break;
		// Shows a fixed label in the orange colour, right-aligned. It pauses the bar, stops the
		// text scroll and hides the speed pair, and the remaining-time line shows a fixed message
		// instead.
		case 35:
			cache.downloadingLayout.setVisibility( View.VISIBLE );
			cache.dividerView.setVisibility( View.GONE );
			
			cache.percentView.setText("已暂停");
			cache.percentView.setTextColor( context.getResources().getColor( R.color.orange_ff5b5b ) );
			cache.percentView.setAlpha(1.0f);
			cache.progressBar.pause();
			cache.percentView.stopScroll();
			cache.percentView.setGravity(Gravity.RIGHT);
			
			cache.speedDivider.setVisibility( View.GONE );
			cache.speedView.setVisibility( View.GONE );
			
			cache.remainTimeView.setText( "继续吧，少年！");
			break;
		case 38:
			cache.downloadingLayout.setVisibility( View.GONE );
			cache.dividerView.setVisibility( View.VISIBLE );
			int paddingLeft = cache.percentView.getPaddingLeft();
			cache.percentView.setScroll(-paddingLeft);
			break;
		default:
			cache.downloadingLayout.setVisibility( View.GONE );
			cache.dividerView.setVisibility( View.VISIBLE );
		}
		// The subclass hook runs after all standard binding, so an override can change anything
		// set above.
		bindExtraView( position, convertView, appInfo );
		
		return convertView;
	}

	/**
	 * Override this to change the row layout. The replacement must contain every id looked up in
	 * getView, because those lookups are cast and used without null checks. Inflation uses a null
	 * parent.
	 */
	protected View createItemView( LayoutInflater inflater )
	{
		return this.inflater.inflate( R.layout.game_common_item_app_info, null );
	}
	
	protected void bindExtraView( int position, View itemView, AppInfo appInfo )
	{
	}
	
	/**
	 * Child views of one row, looked up once at inflation and reused for every later bind of that
	 * row.
	 */
	class AppViewHolder
	{
		View itemLayout;
		RelativeLayout unpressableLayout;
		View downloadingLayout;
		View infoLayout;
		View dividerView;
		
		GifView appIconView;
		View iconDivider;

		ImageView tagTypeView;
		MagicButton magicButton;
		TextView appNameView;
		TextView appTypeView;
		TextView fileSizeView;
		TextView introView;
		TextView downloadNumView;

		ProgressTextView percentView;
		DownloadProgressBar progressBar;
		TextView remainTimeView;
		View speedDivider;
		TextView speedView;
	}
}
