/*
 * Binds FxMvEntity items to list rows, choosing between a full row and an empty placeholder row by
 * whether the item's id is zero. A full row shows the cover, director, title, play and comment
 * counts, and a duration built by formatDuration. In edit mode the comment count is replaced by a
 * delete area; clicking it asks for confirmation and then passes the MV id to the MvIdCallback.
 * setEditMode and setDatas both notify the list, so visible rows rebind with the new mode or data.
 * The image loader is either supplied or created on first use.
 */
package com.zaltatro.fanxing.mv.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.ListDataAdapter;
import com.zaltatro.fanxing.information.myfollower.MyFollowerFragment;
import com.zaltatro.fanxing.mv.MvIdCallback;
import com.zaltatro.fanxing.pro.imp.mv.FxMvEntity;
import com.zaltatro.fanxing.util.DialogUtils;
import com.zaltatro.fanxing.util.ImageUrlUtils;
import com.zaltatro.fanxing.util.ListUtils;

import java.util.List;

/**
 * MV列表Adapter
 */
public class MvListAdapter extends ListDataAdapter<FxMvEntity> {

	private ImageLoader imageLoader;
	private Context context;
	/**
	 * Edit模式标志位
	 */
	private MyFollowerFragment.EditMode editMode = MyFollowerFragment.EditMode.COMPLETE;
	/**
	 * Set only by the four-argument constructor; the delete confirmation hands ids to it.
	 */
	private MvIdCallback deleteListener;
	
	public MvListAdapter(Context mContext, List<FxMvEntity> datas, ImageLoader mImageLoader) {
		super(datas);
		this.context = mContext;
		this.imageLoader = mImageLoader;
	}

	public MvListAdapter(Context mContext, List<FxMvEntity> datas, ImageLoader mImageLoader, MvIdCallback fxMvDeleteMvListener) {
		super(datas);
		this.context = mContext;
		this.imageLoader = mImageLoader;
		this.deleteListener = fxMvDeleteMvListener;
	}
	
	/**
	 * 刷新数据
	 * @param datas 数据列表
	 */
	public void setDatas(List<FxMvEntity> datas) {
		// Clears and refills the inherited items list instead of replacing it, then notifies so
		// visible rows rebind.
		items.clear();
		items.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FxMvEntity mv = getItem(position);
		// An id of 0 marks a placeholder entry, which gets the empty layout instead of a bound
		// row.
		if(mv.getMvId() != 0)
		{
			ViewHolder holder;
			// A recycled placeholder row carries no holder, so a full row is inflated for it.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.fx_mvlist_item, null);
				holder = new ViewHolder();
				holder.coverImage = (NetworkImageView) convertView.findViewById(R.id.fx_mv_image);
				holder.commentCountText = (TextView) convertView.findViewById(R.id.fx_mv_commentcount_text);
				holder.directorText = (TextView) convertView.findViewById(R.id.fx_mv_director_text);
				holder.durationText = (TextView) convertView.findViewById(R.id.fx_mv_duration_text);
				holder.nameText = (TextView) convertView.findViewById(R.id.fx_mv_name_text);
				holder.playCountText = (TextView) convertView.findViewById(R.id.fx_mv_playcount_text);
				holder.deleteLayout = convertView.findViewById(R.id.fx_mv_delete_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Reset to visible on every bind because a recycled row may still have it hidden from
			// edit mode.
			holder.commentCountText.setVisibility(View.VISIBLE);
			
			holder.coverImage.setDefaultImageResId(R.drawable.fx_livehall_item_default_bg);
			holder.coverImage.setImageUrl(ImageUrlUtils.getImageUrl(mv.getCoverUrl()), getImageLoader());
			
			// An empty director or title gives blank text rather than a bare label, and a recycled
			// row never keeps the previous item's text.
			holder.directorText.setText(TextUtils.isEmpty(mv.getDirectorName()) ? "" : "导演：" + mv.getDirectorName());
			holder.nameText.setText(TextUtils.isEmpty(mv.getTitle()) ? "" : mv.getTitle());
			holder.commentCountText.setText("评论：" + ListUtils.formatCount(mv.getCommentCnt()));
			holder.playCountText.setText(ListUtils.formatCount(mv.getPlayCnt()));
			holder.durationText.setText(formatDuration(mv.getDuration()));
			
			// A new click listener is built on each bind so that it captures this row's mv.
			// Outside edit mode the delete area is only hidden, and any earlier listener stays on
			// it.
			if(editMode == MyFollowerFragment.EditMode.EDIT){
				holder.deleteLayout.setVisibility(View.VISIBLE);
				holder.commentCountText.setVisibility(View.GONE);
				holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.showConfirmDialog(context, "确定删除作品《"+mv.getTitle()+"》", "删除", "取消", new DialogUtils.DialogClickListener() {
							@Override
							public void onOKClick(Dialog dialog) {
								dialog.dismiss();
								// Dismisses first, then hands the id to the callback; the adapter
								// itself removes nothing from its list.
								deleteListener.onResult(mv.getMvId());
							}
							@Override
							public void onCancelClick(Dialog dialog) {
								dialog.dismiss();
							}
						});
					}
				});
			} else {
				holder.deleteLayout.setVisibility(View.GONE);
			}
			
		}
		else
		{
			// Inflated anew on every call, even when convertView is an existing placeholder that
			// could be reused.
			convertView=LayoutInflater.from(context).inflate(R.layout.fx_mvlist_item_empty, null);
		}
		
		return convertView;
	}
	
	/**
	 * Building a loader here casts the context to FragmentActivity, so an adapter created with a
	 * null loader needs an activity context.
	 */
	private ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader((FragmentActivity) context, "mv");
			imageLoader.setDefaultImage(R.drawable.fx_livehall_item_default_bg);
		}
		return imageLoader;
	}
	
	/**
	 * 将秒数格式化为 分:秒
	 */
	public String formatDuration(int duration) {
		// Minutes and seconds are each padded with a leading zero only when below 10. For example,
		// 125 gives 02:05, 605 gives 10:05, and 3725 gives 62:05 because hours are not split out.
		String result = duration / 60 + ":" + duration % 60;
		
		if(duration / 60 < 10){
			result = "0" + duration / 60 + ":" + duration % 60;
			
			if(duration % 60 < 10){
				result = "0" + duration / 60 + ":" + "0" + duration % 60;
			}
		} else if(duration % 60 < 10){
			result = duration / 60 + ":" + "0" + duration % 60;
		}
		
		return result;
	}

	static class ViewHolder {
		NetworkImageView coverImage;
		TextView directorText;
		TextView nameText;
		TextView durationText;
		TextView playCountText;
		TextView commentCountText;
		View deleteLayout;
		
	}
	
	public void setEditMode(final MyFollowerFragment.EditMode editMode) {
		this.editMode = editMode;
		// Redraws so every visible row shows or hides its delete area for the new mode.
		super.notifyDataSetChanged();
	}
}
