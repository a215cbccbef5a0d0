/*
 * Binds CircleListInfo entries to cards, two per row. Each card shows the poster's head image and
 * name, a post image sized to the column width, a title, a like count and a comment count. getView
 * builds a ViewCache once per inflated row, kept as the row's plain tag, and rebinds it for each
 * position. Like state comes from the item, and CircleDao is queried once while the item still
 * holds -1. Clicks on the user area, the like area, the comment area and the whole card all go to
 * the single constructor listener. Each view carries item data as its tag, so the listener can
 * tell which was clicked.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.KGArcNetWorkImageview;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.db.download.CircleDao;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.CircleListInfo;
import com.zaltatro.game.util.GameUtils;

public class CircleListAdapter extends ListAdapterBase<CircleListInfo> {
	
	private View.OnClickListener clickListener;
	private int imageWidth = getImageWidth();
	
	public CircleListAdapter(Context context, ViewGroup parent, View.OnClickListener listener) {
		super(context, parent);
		clickListener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewCache vc = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_item_porn, null);
			
			vc = new ViewCache();
			vc.layoutCircle = convertView.findViewById(R.id.layout_cirle);
			//ImageView
			vc.ivPorn = (NetworkImageView) convertView.findViewById(R.id.iv_porn);
			vc.ivZanIcon = (ImageView) convertView.findViewById(R.id.iv_zan_icon);
			vc.ivCommentIcon = (ImageView) convertView.findViewById(R.id.iv_comment_icon);
			// The comment icon and count are tinted with the skin text color only when a row is
			// first created. Rows already inflated are not recolored here.
			int colorImg = SkinManager.getInstance().getColor(SkinColor.colorText);
			vc.ivCommentIcon.getDrawable().setColorFilter(SkinManager.getInstance().getTintColor(colorImg));
			//TextView
			vc.tvPorn = (TextView) convertView.findViewById(R.id.tv_porn);
			vc.tvZanNum = (TextView) convertView.findViewById(R.id.tv_zan_num);
			vc.bannerBlank = convertView.findViewById(R.id.banner_blank);
			vc.llCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_layout);
			vc.llZanLayout = (LinearLayout) convertView.findViewById(R.id.ll_zan_layout);
			vc.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
			vc.tvCommentNum.setTextColor(SkinManager.getInstance().getColor(SkinColor.colorText));
			// User info
			vc.ivUserHead = (KGArcNetWorkImageview) convertView.findViewById(R.id.iv_user_head);
			vc.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
			vc.llUserinfo = (LinearLayout) convertView.findViewById(R.id.ll_userinfo);
			
			convertView.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}
		// With two cards per row, positions 0 and 1 form the top row, so only they show the blank
		// spacer. It is set both ways because rows are recycled.
		if (position == 0 || position == 1) {
			vc.bannerBlank.setVisibility(View.VISIBLE);
		} else {
			vc.bannerBlank.setVisibility(View.GONE);
		}
		// A null item leaves the recycled row's previous content in place.
		CircleListInfo listInfo = getItem(position);
		if (listInfo != null) {
			CircleListInfo.CircleListCommonInfo commonInfo = listInfo.getUserInfo();
			// user info
			vc.ivUserHead.setDefaultImageResId(R.drawable.game_icon_user_head_default);
			// Without user info, the row's user name, image URL and click tag are cleared.
			if(commonInfo != null) {
				vc.ivUserHead.setImageUrl(commonInfo.getHeadUrl(), requestQueue);
				vc.tvUserName.setText(commonInfo.getUsername());
				// The sex value picks the icon drawn to the right of the name, spaced 3 dp from
				// it.
				vc.tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, AccountManager.getKtvIcon(commonInfo.getSex()), 0);
				vc.tvUserName.setCompoundDrawablePadding(GameUtils.dpToPx(3.0f));
				vc.llUserinfo.setTag(commonInfo);
				vc.llUserinfo.setOnClickListener(clickListener);
			} else {
				vc.ivUserHead.setImageUrl(null, requestQueue);
				vc.tvUserName.setText("");
				vc.tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				vc.llUserinfo.setTag(null);
				vc.llUserinfo.setOnClickListener(null);
			}
			
			CircleInfo pornInfo = listInfo.getCircleInfo();
			if (pornInfo != null) {
				// The banner URL is used as the card's image.
				String key = pornInfo.getBannerUrl();
				vc.ivPorn.setDefaultImageResId(R.drawable.game_default_image);
				vc.ivPorn.setImageUrl(key, requestQueue);
				
				//调整显示图片的大小
				int sampleWidth = getImageWidth();
				int Width = pornInfo.getWidth();
				int height = pornInfo.getHeight();
				
				ViewGroup.LayoutParams layoutParams = vc.ivPorn.getLayoutParams();

				// The width is pinned to the column width and the height is scaled to keep the
				// aspect ratio. For example, a column of 500 and an image of 1000x800 gives 800 *
				// 500 / 1000 = 400. Without a positive size, the image becomes a 500x500 square.
				if (Width > 0 && height > 0) {
					//宽不变，高度变
					if (Width != sampleWidth) {
						height = height * sampleWidth / Width;
						Width = sampleWidth;
					}
					layoutParams.height = height;
					layoutParams.width = Width;
				} else {
					//宽高都固定
					layoutParams.height = sampleWidth;
					layoutParams.width = sampleWidth;
				}
				vc.ivPorn.setLayoutParams(layoutParams);
				// add to list by image cache.
				registerImageView(vc.ivPorn);
				
				//TextView
				vc.tvPorn.setText(pornInfo.getTitle());
				
				// -1 means the like state is not yet known. It is looked up for the current user
				// and stored on the item, so later binds skip the query.
				if (pornInfo.getIsZan() == -1) {//未判断点赞状态
					pornInfo.setIsZan(CircleDao.getInstance().queryZanState(UserEnvironment.getUserId(), pornInfo.getCircleId()));
				}
				// Liked shows the full icon in the accent color, and not liked shows the empty
				// icon in the text color. Any other value keeps the icon and color of the recycled
				// row.
				if (pornInfo.getIsZan() == 1) {//点赞
					vc.ivZanIcon.setImageResource(R.drawable.game_icon_zan_full);
					int colorImg = SkinManager.getInstance().getColor(SkinColor.colorAccent);
					vc.ivZanIcon.getDrawable().setColorFilter(SkinManager.getInstance().getTintColor(colorImg));
					vc.tvZanNum.setTextColor(colorImg);
				} else if (pornInfo.getIsZan() == 0) {// 非点赞
					vc.ivZanIcon.setImageResource(R.drawable.game_icon_zan_empty);
					int colorImg = SkinManager.getInstance().getColor(SkinColor.colorText);
					vc.ivZanIcon.getDrawable().setColorFilter(SkinManager.getInstance().getTintColor(colorImg));
					vc.tvZanNum.setTextColor(colorImg);
				}
				// A negative comment count is shown as 0.
				if(pornInfo.getCommentNum() >= 0) {
					vc.tvCommentNum.setText(pornInfo.getCommentNum() + "");
				}else {
					vc.tvCommentNum.setText("0");
				}
				// The like, comment and card views all carry the whole CircleListInfo, while the
				// user area carries only the user info.
				vc.llZanLayout.setTag(listInfo);
				vc.llZanLayout.setOnClickListener(clickListener);
				vc.llCommentLayout.setTag(listInfo);
				vc.llCommentLayout.setOnClickListener(clickListener);
				vc.layoutCircle.setOnClickListener(clickListener);
				vc.layoutCircle.setTag(listInfo);
				vc.tvZanNum.setText(pornInfo.getZanNum() + "");
			}
		}

		return convertView;
	}
	
	/**
	 * 每行显示2张,动态计算每张图宽高
	 */
	public int getImageWidth() {
		// Splits the screen width into two columns after removing the outer paddings and a center
		// gap of twice the item padding. For example, a 1080 px screen with item padding 10, left
		// 20 and right 20 gives left 30, right 30 and center 20, so (1080 - 80) / 2 = 500. A
		// screen width of 0 or less falls back to the width_porn_image dimension.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int paddingLeft = getDimensionOffset(R.dimen.game_item_porn_padding) + getDimensionOffset(R.dimen.game_porn_paddingleft);
		int paddingRight = getDimensionOffset(R.dimen.game_item_porn_padding) + getDimensionOffset(R.dimen.game_porn_paddingright);
		int paddingCenter = getDimensionOffset(R.dimen.game_item_porn_padding) * 2;
		int imageWidth = screenWidth;
		if(imageWidth > 0) {
			imageWidth = Math.round((screenWidth - paddingLeft - paddingRight - paddingCenter) / 2.0f);
		}else {
			imageWidth = getDimensionOffset(R.dimen.width_porn_image);
		}
		return imageWidth;
	}
	
	/**
	 * 获取尺寸
	 */
	private int getDimensionOffset(int id) {
		// Converts a dimension resource to whole pixels.
		return context.getResources().getDimensionPixelOffset(id);
	}
	
	/**
	 * Holds the child views found once per inflated card so that rebinding skips findViewById.
	 */
	class ViewCache {
		View layoutCircle;
		NetworkImageView ivPorn;
		ImageView ivZanIcon;
		ImageView ivCommentIcon;
		TextView	tvPorn;
		TextView	tvZanNum;
		View bannerBlank;
		LinearLayout llZanLayout;
		LinearLayout llCommentLayout;
		TextView tvCommentNum;
		// User info
		KGArcNetWorkImageview ivUserHead;
		TextView tvUserName;
		LinearLayout llUserinfo;

		ViewCache() {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}
	}
}
