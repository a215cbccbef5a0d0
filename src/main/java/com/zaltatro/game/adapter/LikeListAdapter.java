/*
 * Shows the likes left on the user's comments, reusing the comment-reply row layout with its reply
 * text and reply button hidden. Each row shows the liker's avatar, nickname with a sex icon, the
 * liked content parsed for emotions, and a time. Tapping the avatar or nickname opens either the
 * user's own page or a friend page. Tapping the row runs this adapter's own onClick, which opens
 * the circle the entry belongs to. Entries travel in view tags: keyed tags on the avatar and
 * nickname, and the plain tag of the row.
 */
package com.zaltatro.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.game.R;
import com.zaltatro.game.base.ListAdapterBase;
import com.zaltatro.game.core.AccountManager;
import com.zaltatro.game.entity.CircleInfo;
import com.zaltatro.game.entity.ZanListInfo;
import com.zaltatro.game.util.JumpHelper;
import com.zaltatro.game.widgets.emotion_input.EmotionParser;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LikeListAdapter extends ListAdapterBase<ZanListInfo> implements View.OnClickListener{

	public LikeListAdapter(Context context, ViewGroup container) {
		super(context, container);
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.game_fragment_comment_reply_item, null);
			holder = new ReplyViewHolder();
			// Everything set up here that does not depend on the entry is done once per inflated
			// view.
			holder.replyLayout = convertView.findViewById(R.id.ll_replay);
			holder.headIcon = (NetworkImageView) convertView.findViewById(R.id.user_head_icon);
			holder.nickname = (TextView) convertView.findViewById(R.id.user_nickname);
			holder.hint = (TextView) convertView.findViewById(R.id.user_nickname_hint);
			holder.hint.setText("\u8d5e\u4e86\u4f60\u7684\u8bc4\u8bba");
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);

            // Skin colors for the content background and text are applied once at inflation.
            // Recycled rows keep them.
            int contentBackgroundColor = SkinManager.getInstance().getColor(SkinColor.CONTENT_BACKGROUND);
            holder.content.getBackground().setColorFilter(SkinManager.getInstance().getColorFilter(contentBackgroundColor));
            holder.content.setTextColor(SkinManager.getInstance().getColor(SkinColor.CONTENT_TEXT));

			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.replyText = (TextView) convertView.findViewById(R.id.comment_reply);
			holder.replyText.setVisibility(View.GONE);
			holder.divider = convertView.findViewById(R.id.comment_divider);
			holder.replyButton = (Button) convertView.findViewById(R.id.btn_comment_reply);
			holder.replyButton.setVisibility(View.INVISIBLE);
			// Set once here, these listeners read the entry from a keyed tag that is rewritten on
			// each bind, so they always follow the row's current entry.
			holder.headIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    ZanListInfo item = (ZanListInfo) v.getTag(R.id.user_head_icon);
					openUserProfile(item);
				}
			});
			holder.nickname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    ZanListInfo item = (ZanListInfo) v.getTag(R.id.user_nickname);
					openUserProfile(item);
				}
			});
			convertView.setTag(R.id.tag_item_cache, holder);
		}else {
			holder = (ReplyViewHolder) convertView.getTag(R.id.tag_item_cache);
		}
		ZanListInfo info = getItem(position);
		if(info != null){
            String iconUrl = info.getHeadUrl();
            // Tags are keyed by each view's own id, so the entry stored on the avatar and on the
            // nickname can be read back under that key.
            holder.headIcon.setTag(R.id.user_head_icon, info);
            holder.nickname.setTag(R.id.user_nickname, info);
			holder.headIcon.setDefaultImageResId(R.drawable.game_img_header_comment_replay);
			holder.headIcon.setImageUrl(iconUrl, requestQueue);
            setHeadStyle(holder.headIcon);
			String  comment = info.getToContent();
			// Concatenating with an empty string makes a null content parse as the text "null"
			// rather than passing null.
			holder.content.setText(EmotionParser.parse(context, holder.content, "" + comment));
			String nickName = info.getNickname();
			holder.nickname.setText(nickName);
			holder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					AccountManager.getKtvIcon(info.getSex()), 0);
			// The create time is in seconds. Multiplying by 1000L in long arithmetic gives
			// milliseconds for Date: 1 becomes 1000.
			holder.time.setText(new SimpleDateFormat("") .format(new Date(info.getCreateTime() * 1000L)));
		}
		// This runs even when the entry is null. The plain tag is then null, and onClick does
		// nothing for that row.
		convertView.setOnClickListener(this);
		convertView.setTag(info);
		return convertView;
	}

    /**
     * A null item is ignored. When the entry's user id equals the current user's id, a fixed page
     * is launched through FragmentLauncher; otherwise the friend page opens with that user's id
     * and nickname.
     */
    private void openUserProfile(ZanListInfo item) {
        if (item != null) {
            if (item.getUserId() == UserEnvironment.getUserId()) {
                FragmentLauncher.launch(4, true, true, false);
            } else {
                JumpHelper.openFriendInfo(item.getUserId(), item.getNickname(), 101);
            }
        }
    }

    @Override
	public void onClick(View v) {
        ZanListInfo info = null;
		// The row's plain tag, set in getView, holds its ZanListInfo or is null.
		if(v.getTag() != null) {
            info = (ZanListInfo) v.getTag();
            info = info ;
		}
		if(info != null) {
			// Only an entry that has circle info opens anything. Its show type and circle id
			// choose the circle detail to open.
			CircleInfo circleInfo = info.getCoterieInfo() ;
			if(circleInfo != null){
			int showType = circleInfo.getShowType();
			long zoneId = circleInfo.getCircleId();
            JumpHelper.openCircleDetail(context, showType, zoneId, 108);
			}
		}
	} 

	
	
	class ReplyViewHolder {
		View replyLayout;
		NetworkImageView headIcon;
		TextView nickname, hint, time, content;
		TextView replyText; 
		View	divider;
		Button 	replyButton;
	}

}
