/*
 * Binds a list of ChorusOpusInfo rows, each pairing that row's singer with the single opus owner
 * given through setOpusOwner, and turns taps on a row's owner-only buttons into EventBus posts.
 * bindItemView fills counts, names, avatars, badges and pin state from the item and the adapter
 * fields, and tags each button with its row position. onClick reads that tag back to find the row.
 * operatePosition records the one row whose more panel is open, and isOwner gates both the operate
 * button and all click handling.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinBasicIconText;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.HeadImageLoader;
import com.zaltatro.ktv.android.common.util.FeatureFlags;
import com.zaltatro.ktv.android.playopus.event.CancelTopEvent;
import com.zaltatro.ktv.android.playopus.event.ChorusTopEvent;
import com.zaltatro.ktv.android.playopus.event.DeleteOpusEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 合唱作品列表适配器
 */
public class ChorusOpusAdapter extends GenericListAdapter<ChorusOpusInfo> implements View.OnClickListener{

	protected KtvBaseFragment fragment;
	private ImageLoader imageLoader;
	/**
	 * Row whose more panel is open, or -1 for none; the constructor and setItems reset it to -1,
	 * and onClick toggles it.
	 */
	private int operatePosition;
	/**
	 * When false, rows hide the operate button and onClick ignores every tap.
	 */
	private boolean isOwner;
	/**
	 * Shown as the owner half of every row, so the same PlayerBase is used at all positions.
	 */
	private PlayerBase opusOwner;

	/**
	 * 构造函数
	 * @param fragment
	 * @param ctx
	 * @param imageLoader
	 */
	public ChorusOpusAdapter(KtvBaseFragment fragment, Context ctx, ImageLoader imageLoader) {
		super(ctx);
		this.fragment = fragment;
		this.imageLoader = imageLoader;
		operatePosition = -1;
	}

	/**
	 * No range check: a value that matches no position leaves every more panel closed.
	 */
	public void setOperatePosition(int operatePosition) {
		this.operatePosition = operatePosition;
	}

	@Override
	public void setItems(List<ChorusOpusInfo> mList) {
		super.setItems(mList);
		// Reset after the list is replaced, so an index from the old list does not open a row in
		// the new one.
		operatePosition = -1;
	}

	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	public void setOpusOwner(PlayerBase opusOwner) {
		this.opusOwner = opusOwner;
	}

	/**
	 * Every id that bindItemView looks up through vh.findView appears in this list.
	 */
	@Override
	public int[] getViewIds(int position) {
		return new int[]{
				R.id.ktv_chorus_opus_item_img_owner,
				R.id.ktv_chorus_opus_item_img_player,
				R.id.ktv_chorus_opus_item_txt_owner_name,
				R.id.ktv_chorus_opus_item_txt_player_name,
				R.id.ktv_chorus_opus_item_txt_gift_count,
				R.id.ktv_chorus_opus_item_txt_comment_count,
				R.id.ktv_chorus_opus_item_txt_play_count,
				R.id.ktv_chorus_opus_item_txt_parise_count,
				R.id.ktv_chorus_opus_item_btn_operate,
				R.id.ktv_chorus_opus_item_layout_more,
				R.id.ktv_chorus_opus_item_txt_top,
				R.id.ktv_chorus_opus_item_txt_delete,
				R.id.ktv_chorus_opus_item_img_top,
				R.id.ktv_auth_icon_fx,
				R.id.ktv_auth_icon_star,
				R.id.ktv_auth_icon_fx_player,
				R.id.ktv_auth_icon_star_player,
                R.id.ktv_relevant_opus_number_tv,
				R.id.ktv_chorus_opus_item_txt_cancel_top
		};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		// Inflates with a null root, so no parent is attached at inflation time.
		return inflater.inflate(R.layout.ktv_playopus_chorus_opus_item, null);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position rather than the opus id, so ids follow rows and shift when items
		// move.
		return position;
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolderCache vh) {
		ChorusOpusInfo revelantOpusInfo = getItemAt(position);

		TextView numberTv = (TextView)vh.findView(R.id.ktv_relevant_opus_number_tv);
		TextView ownerName =(TextView)vh.findView(R.id.ktv_chorus_opus_item_txt_owner_name);
		TextView playerName = (TextView)vh.findView(R.id.ktv_chorus_opus_item_txt_player_name);
		TextView giftCount = (TextView)vh.findView(R.id.ktv_chorus_opus_item_txt_gift_count);
		TextView commentCount = (TextView)vh.findView(R.id.ktv_chorus_opus_item_txt_comment_count);
		TextView pariseCount = (TextView)vh.findView(R.id.ktv_chorus_opus_item_txt_parise_count);
		TextView playCount = (TextView)vh.findView(R.id.ktv_chorus_opus_item_txt_play_count);
		View moreLayout = vh.findView(R.id.ktv_chorus_opus_item_layout_more);
		TextView topBtn = (TextView)vh.findView(R.id.ktv_chorus_opus_item_txt_top);
		TextView deleteBtn = (TextView)vh.findView(R.id.ktv_chorus_opus_item_txt_delete);
		TextView cancelTopBtn = (TextView)vh.findView(R.id.ktv_chorus_opus_item_txt_cancel_top);
		NetworkImageView imgOwner = (NetworkImageView)vh.findView(R.id.ktv_chorus_opus_item_img_owner);
		NetworkImageView imgPlayer = (NetworkImageView)vh.findView(R.id.ktv_chorus_opus_item_img_player);
		View fxIcon = vh.findView(R.id.ktv_auth_icon_fx);
		View starIcon = vh.findView(R.id.ktv_auth_icon_star);
		View playerFxIcon = vh.findView(R.id.ktv_auth_icon_fx_player);
		View playerStarIcon = vh.findView(R.id.ktv_auth_icon_star_player);
		SkinBasicIconText operateBtn = (SkinBasicIconText)vh.findView(R.id.ktv_chorus_opus_item_btn_operate);
		View topView = vh.findView(R.id.ktv_chorus_opus_item_img_top);
		// getTop() == 1 marks a pinned opus: show the pin image and the cancel button and hide the
		// pin button; any other value does the reverse.
		if (revelantOpusInfo.getTop() == 1) {
			topView.setVisibility(View.VISIBLE);
			cancelTopBtn.setVisibility(View.VISIBLE);
			topBtn.setVisibility(View.GONE);
		} else {
			topView.setVisibility(View.GONE);
			cancelTopBtn.setVisibility(View.GONE);
			topBtn.setVisibility(View.VISIBLE);
		}

		// The adapter handles all four buttons; onClick tells them apart by view id and finds the
		// row from the tags set below.
		topBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		operateBtn.setOnClickListener(this);
		cancelTopBtn.setOnClickListener(this);

		if (isOwner) {
			operateBtn.setVisibility(View.VISIBLE);
		} else {
			operateBtn.setVisibility(View.GONE);
		}

		// Tags are rewritten on every bind so they always hold the row just bound; onClick unboxes
		// them as Integer.
		operateBtn.setTag(position);
		topBtn.setTag(position);
		deleteBtn.setTag(position);
		cancelTopBtn.setTag(position);

		// String.valueOf is needed because setText with a bare int would look up a string resource
		// instead of showing the number.
		giftCount.setText(String.valueOf(revelantOpusInfo.getGiftNum()));
		commentCount.setText(String.valueOf(revelantOpusInfo.getCommentNum()));
		pariseCount.setText(String.valueOf(revelantOpusInfo.getPraiseNum()));
		playCount.setText(String.valueOf(revelantOpusInfo.getListenNum()));
		PlayerBase player = revelantOpusInfo.getPlayer();
		// Names, avatars, sex icons and badges are bound only when both the row's player and
		// opusOwner are non-null; otherwise the whole block is skipped.
		if (player != null && opusOwner != null) {
			String playerNickName = player.getNickname();
			String ownerNickName = opusOwner.getNickname();

			HeadImageLoader.load(imgPlayer, imageLoader, player.getHeadImg(), R.drawable.icon_user_image_default);
            // Sex 0 selects the female icon and any other value selects the male icon, drawn at
            // the end of the name.
            playerName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(player.getSex() == 0 ? R.drawable.ktv_female_icon : R.drawable.ktv_male_icon), null);
			playerName.setText(playerNickName);
			// The star badge takes priority over the fx badge. Each branch hides the other
			// badge, so a recycled row does not keep one set earlier.
			if (FeatureFlags.isStarSong(player.getIsStar())) {
				playerStarIcon.setVisibility(View.VISIBLE);
				playerFxIcon.setVisibility(View.GONE);
			} else if (FeatureFlags.isFxWithIcon(player.getIsFx(), player.getShowFxIcon())) {
				playerFxIcon.setVisibility(View.VISIBLE);
				playerStarIcon.setVisibility(View.GONE);
			} else {
				playerStarIcon.setVisibility(View.GONE);
				playerFxIcon.setVisibility(View.GONE);
			}

			HeadImageLoader.load(imgOwner, imageLoader, opusOwner.getHeadImg(), R.drawable.icon_user_image_default);
            ownerName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(opusOwner.getSex() == 0 ? R.drawable.ktv_female_icon : R.drawable.ktv_male_icon), null);
			ownerName.setText(ownerNickName);
			// The owner's badges follow the same star-before-fx rule as the player's above.
			if (FeatureFlags.isStarSong(opusOwner.getIsStar())) {
				starIcon.setVisibility(View.VISIBLE);
				fxIcon.setVisibility(View.GONE);
			} else if (FeatureFlags.isFxWithIcon(opusOwner.getIsFx(), opusOwner.getShowFxIcon())) {
				fxIcon.setVisibility(View.VISIBLE);
				starIcon.setVisibility(View.GONE);
			} else {
				starIcon.setVisibility(View.GONE);
				fxIcon.setVisibility(View.GONE);
			}
		}

		// Only the row equal to operatePosition shows its panel; with -1 no row matches.
		if (operatePosition != position) {
			moreLayout.setVisibility(View.GONE);
		} else {
			moreLayout.setVisibility(View.VISIBLE);
		}

		// The rank shown starts at 1, so position 0 reads "1".
		numberTv.setText("" + (position + 1));
	}

	@Override
	public void onClick(View v) {
		// Taps are dropped unless isOwner is set, including the operate toggle.
		if (isOwner) {
			// Row index stored as the tag in bindItemView.
			int position = (Integer)v.getTag();

			if(v.getId() == R.id.ktv_chorus_opus_item_btn_operate){
				// Tapping the open row's button closes it, and tapping another row's button moves
				// the panel there: with operatePosition 2, tapping row 2 gives -1 and tapping row
				// 4 gives 4.
				if (operatePosition == position) {
					operatePosition = -1;
				} else {
					operatePosition = position;
				}
				// Rebinds the rows so that the row whose panel was open before is hidden as well.
				notifyDataSetChanged();
			} else if (v.getId() == R.id.ktv_chorus_opus_item_txt_top) {
				// An already pinned opus only gets a toast; otherwise the event carries this opus
				// id and, as the second id, the opus at index 0.
				if (getItemAt(position).getTop() == 1) {
					ToastUtils.showToast(context, "这个作品已经置顶啦");
				} else {
					KtvStatistics.onEvent(context, "ktv_click_chorus_btt");
					EventBus.getDefault().post(new ChorusTopEvent(getItemAt(position).getOpusId(), this.getItemAt(0).getOpusId()));
				}
			} else if (v.getId() == R.id.ktv_chorus_opus_item_txt_delete) {
				KtvStatistics.onEvent(context, "ktv_click_chorus_delete");
				// Carries the row position along with the opus id.
				EventBus.getDefault().post(new DeleteOpusEvent(getItemAt(position).getOpusId(), position));
			} else if (v.getId() == R.id.ktv_chorus_opus_item_txt_cancel_top) {
				// Unlike pinning and deleting, cancelling a pin posts its event without a
				// statistics call.
				EventBus.getDefault().post(new CancelTopEvent(getItemAt(position).getOpusId()));
			}
		}
	}

}
