/*
 * Builds the rows of a two-wide image list from CircleInfo items, recycling row views through a
 * ViewHolder kept in each view's tag. Each row's banner is requested from the inherited
 * imageLoader under a key made of the URL and position, and that key is also set as the
 * ImageView's tag so onImageLoaded can find the view in container. Image size comes from
 * getImageWidth, half the screen width left after paddings, with height scaled to the item's
 * aspect ratio. A single click listener serves every clickable area, and the CircleInfo is
 * attached as a tag so the listener can tell which item was tapped.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.core.GameDirs;
import com.zaltatro.game.db.dao.ZoneDao;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.util.GameUtils;
import com.zaltatro.game.util.ImageLoadCallback;

public class CircleAdapter extends ListAdapterBase<CircleInfo> implements ImageLoadCallback {

	protected ViewGroup container;
	/**
	 * Field initializers run after super(), so this depends on the superclass constructor having
	 * already set context.
	 */
	private int itemWidth = getImageWidth();
	private View.OnClickListener clickListener;

	public CircleAdapter(Context context, ViewGroup container, View.OnClickListener mOnClickListener){
		super(context, container);
		this.container = container;
		// The adapter registers itself as the loader's callback, so onImageLoaded receives
		// finished keys.
		imageLoader.registerCallback(this);
		clickListener = mOnClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item_porn, null);
			holder = new ViewHolder();
			holder.layoutCircle = convertView.findViewById(R.id.layout_cirle);
			holder.pornImage = (ImageView) convertView.findViewById(R.id.iv_porn);
			holder.zanIcon = (ImageView) convertView.findViewById(R.id.iv_zan_icon);
			holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_comment_icon);

			int colorImg = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
			holder.commentIcon.getDrawable().setColorFilter(SkinManager.getInstance().getColorFilter(colorImg));
			
			holder.pornText = (TextView) convertView.findViewById(R.id.tv_porn);
			holder.zanNum = (TextView) convertView.findViewById(R.id.tv_zan_num);
			holder.bannerBlank = convertView.findViewById(R.id.banner_blank);
			holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_layout);
			holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.ll_zan_layout);
			holder.commentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);

			holder.commentNum.setTextColor(SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches are needed because a recycled row may come from either case; positions 0
		// and 1 are the first two items.
		if(position == 0 || position == 1) {
			holder.bannerBlank.setVisibility(View.VISIBLE);
		} else {
			holder.bannerBlank.setVisibility(View.GONE);
		}

		CircleInfo info = getItem(position);
		if (info != null) {
			String url = info.getBannerUrl();
			// Including the position gives the same URL at two positions separate keys and tags.
			String key = url + "-" + position;
			String savePath = GameDirs.IMAGE_DIR + GameUtils.getFileNameFromUrl(url);
			// The tag is set before loadImage so that a later callback can find this view by its
			// key.
			holder.pornImage.setTag(key);
			// without a known width the requested image is square
			Bitmap pornImage = imageLoader.loadImage(context, key, url, savePath, this, itemWidth,
					info.getWidth() > 0 ? (itemWidth * info.getHeight() / info.getWidth()) : itemWidth);

			// A null bitmap gets the default image, which also replaces any bitmap left from a
			// recycled row.
			if (pornImage == null) {
				holder.pornImage.setImageResource(R.drawable.game_default_image);
			} else {
				holder.pornImage.setImageBitmap(pornImage);
			}

			// Example: finalWidth 500 and an item of 1000 by 800 give h = 800 * 500 / 1000 = 400
			// and w = 500. Multiplying before dividing keeps integer precision. Without a positive
			// width and height the image is laid out as a finalWidth square.
			int finalWidth = getImageWidth();
			int w = info.getWidth();
			int h = info.getHeight();
			ViewGroup.LayoutParams params = holder.pornImage.getLayoutParams();
			if (w > 0 && h > 0) {
				if (w != finalWidth) {
					h = h * finalWidth / w;
					w = finalWidth;
				}
				params.height = h;
				params.width = w;
			} else {
				params.height = finalWidth;
				params.width = finalWidth;
			}
			holder.pornImage.setLayoutParams(params);

			setupImageView((View) holder.pornImage);

			holder.pornText.setText(info.getContent());
			// -1 marks a like state not yet known; the stored state is looked up for the current
			// user and this circle id and handed to setZanState.
			if(info.getIsZan()==-1){
				info.setZanState(ZoneDao.getInstance().queryIsZan(UserEnvironment.getUserId(), info.getCircleId()));
			}
			if(info.getIsZan() == 1) {
				holder.zanIcon.setImageResource(R.drawable.game_icon_zan_full);
				int colorImg = SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT);
				holder.zanIcon.getDrawable().setColorFilter(SkinManager.getInstance().getColorFilter(colorImg));

				holder.zanNum.setTextColor(colorImg);
			} else if(info.getIsZan() == 0) {
				holder.zanIcon.setImageResource(R.drawable.game_icon_zan_empty);
				int colorImg = SkinManager.getInstance().getColor(SkinColor.SECONDARY_TEXT);
				holder.zanIcon.getDrawable().setColorFilter(SkinManager.getInstance().getColorFilter(colorImg));

				holder.zanNum.setTextColor(colorImg);
			}

			// Negative comment counts are displayed as "0".
			if (info.getCommentNum() >= 0) {
				holder.commentNum.setText(""+ info.getCommentNum());
			} else {
				holder.commentNum.setText("0");
			}
			// The same listener handles all three areas; the tagged CircleInfo identifies the
			// item, and the view ids tell the areas apart.
			holder.zanLayout.setTag(info);
			holder.zanLayout.setOnClickListener(clickListener);
			holder.commentLayout.setTag(info);
			holder.commentLayout.setOnClickListener(clickListener);
			holder.layoutCircle.setOnClickListener(clickListener);
			holder.layoutCircle.setTag(info);

			holder.zanNum.setText(""+info.getZanNum());
			
		}

		return convertView;
	}

	@Override
	public void onImageLoaded(String key) {
		// container is set from the constructor argument; nothing happens here while it is null.
		if (container != null) { 
			// Finds the row whose ImageView carries this key; rows scrolled off or rebound to
			// another key are not found.
			View view = container.findViewWithTag(key);
			if (view != null && view instanceof ImageView ) {
				ImageView scaleImage = (ImageView) view;
				scaleImage.setImageResource(R.color.transparent);
			}
		}
	}
	
	
	public void clearImageCache() {
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}
	
	/**
	 * Example: widthPixels 1080, item padding 10, left and right padding 20 each give left 30,
	 * right 30, center 20, and round((1080 - 80) / 2.0) = 500. A width of zero or less falls back
	 * to the fixed width_porn_image dimension.
	 */
	public int getImageWidth() {
		DisplayMetrics display = context.getResources().getDisplayMetrics();
		int screenWidth = display.widthPixels;
		int leftpadding = getDimensionOffset(R.dimen.game_item_porn_padding)
				+ getDimensionOffset(R.dimen.game_porn_paddingleft);
		int rightpadding = getDimensionOffset(R.dimen.game_item_porn_padding)
				+ getDimensionOffset(R.dimen.game_porn_paddingright);
		int centerDistance = getDimensionOffset(R.dimen.game_item_porn_padding) * 2;
		if (screenWidth > 0) {
			// 图片宽度需要根据外边距和双图间距进行调整
			screenWidth = Math.round((screenWidth - leftpadding - rightpadding - centerDistance) / 2.0f);
		} else {
			screenWidth = getDimensionOffset(R.dimen.width_porn_image);
		}
		return screenWidth;
	}

	private int getDimensionOffset(int dimension) {
		return context.getResources().getDimensionPixelOffset(dimension);
	}
	
	class ViewHolder {
		View layoutCircle;
		ImageView pornImage;
		ImageView zanIcon;
		ImageView commentIcon;
		TextView pornText;
		TextView zanNum;
		View bannerBlank;
		LinearLayout zanLayout;
		LinearLayout commentLayout;
		TextView commentNum;

		ViewHolder() {
			// keeps a reference to the hotfix Hack class
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
