/*
 * Binds each MessageBase in a list adapter to one row: it parses the message's JSON for a numeric
 * msgtype, casts the decoded body to the class for that type, and fills avatar, nickname, sex
 * icon, opus title, comment text, relative time and a new marker. A set of reply timestamps,
 * loaded from preferences in the constructor and extended by markReplied, decides whether a row's
 * reply button shows as already answered. The new marker compares each message's addtime against a
 * per-type timestamp read from preferences during the bind. Taps on avatar, name, message body and
 * reply button go to the registered OnItemButtonClickListener with codes 1, 2 and 4.
 */
package com.zaltatro.ktv.android.message;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.module.preference.PreferenceUtils;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.news.MessageBase;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.OpusCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardMsg;
import com.zaltatro.dto.sing.news.body.OpusPraiseMsg;
import com.zaltatro.dto.sing.news.body.PraiseForwardMsg;
import com.zaltatro.dto.sing.news.body.ReplyCommentMsg;
import com.zaltatro.dto.sing.news.body.UnsupportMsg;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.message.widget.SkinCommonIconText;
import com.zaltatro.ktv.android.zone.adapter.EmoticonHelper;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends GenericListAdapter<MessageBase> {
    /**
     * Shared with every row's NetworkImageView in setHeadImage, so all avatars load through one
     * loader.
     */
    private ImageLoader imageLoader;
    // 上次查看时间，晚于该时间的消息显示新标记
    private long lastCheckTime = 0;

    // 已回复消息的添加时间
    private Set<String> replyMessageIds = null;

    /**
     * Reads the saved reply timestamps once; if the preference is absent the set starts empty, so
     * no row begins as replied.
     */
    public MessageListAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
        replyMessageIds = PreferenceUtils.getStringSet("replyMessageIds");
        if (replyMessageIds == null) {
            replyMessageIds = new HashSet<String>();
        }

    }

    /**
     * Pass the message's addtime, because updateReplyButton matches rows by
     * String.valueOf(addtime); a repeated time leaves the set unchanged, and notifyDataSetChanged
     * makes bound rows rebind so the button turns disabled at once.
     */
    public void markReplied(long time) {
        // Adds the time to the stored set of reply times, which the constructor reads back.
        PreferenceUtils.addToStringSet("replyMessageIds", String.valueOf(time));
        if (replyMessageIds == null) {
            replyMessageIds = new HashSet<String>();
        }
        replyMessageIds.add(String.valueOf(time));
        notifyDataSetChanged();
    }

    @Override
    public int[] getViewIds(int position) {
        // Lists the child ids of the row layout; every id that bindItemView fetches through
        // viewCache.findView appears here.
        int[] viewIds = {R.id.ktv_message_user_img, R.id.ktv_private_chat_message_layout_1,
                R.id.ktv_message_user_name, R.id.ktv_message_user_sex, R.id.ktv_message_type_text,
                R.id.ktv_message_content, R.id.ktv_message_item_time,
                R.id.ktv_message_content_comment, R.id.ktv_message_content_forward_comment,
                R.id.ktv_message_reply_btn, R.id.ktv_message_content_bg, R.id.ktv_message_new_icon,
                R.id.ktv_message_content_bg_reply, R.id.ktv_message_content_replay,
                R.id.ktv_message_unsupport_layout};
        return viewIds;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // Inflates with a null parent, so the layout root's own layout parameters are not applied
        // against a parent.
        return inflater.inflate(R.layout.ktv_t2_message_item_1, null);
    }

    /**
     * Resets visibility, decodes the body, runs one branch per msgtype to fill the views and pick
     * lastCheckTime, then sets the shared avatar, sex and name and decides the new marker.
     */
    @Override
    public void bindItemView(final int position, View view, final ViewHolderCache viewCache) {
        NetworkImageView headImage = (NetworkImageView) viewCache.findView(R.id.ktv_message_user_img);
        TextView userName = (TextView) viewCache.findView(R.id.ktv_message_user_name);
        ImageView sexLogo = (ImageView) viewCache.findView(R.id.ktv_message_user_sex);
        View messageLayout = (View) viewCache.findView(R.id.ktv_message_content_bg);
        TextView messageTypeText = (TextView) viewCache.findView(R.id.ktv_message_type_text);
        SkinCommonIconText content = (SkinCommonIconText) viewCache.findView(R.id.ktv_message_content);
        TextView timeText = (TextView) viewCache.findView(R.id.ktv_message_item_time);
        Button replyBtn = (Button) viewCache.findView(R.id.ktv_message_reply_btn);
        TextView comment = (TextView) viewCache.findView(R.id.ktv_message_content_comment);
        View unsupportLayout = (View) viewCache.findView(R.id.ktv_message_unsupport_layout);
        TextView forwardComment = (TextView) viewCache.findView(R.id.ktv_message_content_forward_comment);

        View replyLayout = (View) viewCache.findView(R.id.ktv_message_content_bg_reply);
        SkinCommonIconText replyContent = (SkinCommonIconText) viewCache.findView(R.id.ktv_message_content_replay);
        ImageView newIcon = (ImageView) viewCache.findView(R.id.ktv_message_new_icon);

        // 初始化
        userName.setVisibility(View.VISIBLE);
        sexLogo.setVisibility(View.VISIBLE);
        unsupportLayout.setVisibility(View.GONE);

        MessageBase msg = getItemAt(position);
        // Starts as an empty object so a parse failure still leaves something to read; optInt then
        // yields 0, which matches no branch and falls to the final else.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(msg.message);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        int msgtype = jsonObj.optInt("msgtype");
        // The class handed to getMessage comes from msgtype, and each branch below casts baseBody
        // to the class it expects for its number.
        Object baseBody = (Object) msg.getMessage(MessageType.getClass(msgtype));

        // 设置基本数据
        this.setTimeText(timeText, msg.addtime);

        int sex = 0;
        String headImg = "";
        String nickName = "";
        // These are restored on every bind because several branches hide them; a view bound
        // earlier for a praise or unsupported message would otherwise keep its comment, body or
        // reply button hidden.
        comment.setVisibility(View.VISIBLE);
        replyLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
        messageTypeText.setVisibility(View.VISIBLE);
        replyBtn.setVisibility(View.VISIBLE);

        // Handled like 601 except for the body class: comment text, opus title in the main body,
        // and the type label hidden.
        if (msgtype == 604) {
            OpusForwardCommentMsg hisMsg = (OpusForwardCommentMsg) baseBody;
            // If setting the spanned text throws, the plain string is shown instead, keeping the
            // words but dropping the emoticon spans.
            SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, comment, hisMsg.getContent());
            try {
                comment.setText(emotionString);
            } catch (Exception e) {
                e.printStackTrace();
                comment.setText(emotionString.toString());
            }
            // The title is the opus name alone when no singer is given, else name and singer
            // joined by a dash, e.g. "Song" and "Singer" give "Song-Singer".
            if (TextUtils.isEmpty(hisMsg.getOpusSinger())) {
                setOpusContent(messageLayout, content, hisMsg.getOpusName());
            } else {
                setOpusContent(messageLayout, content, hisMsg.getOpusName() + "-" + hisMsg.getOpusSinger());
            }
            messageTypeText.setVisibility(View.GONE);
            updateReplyButton(replyBtn, msg);
            bindClickListeners(position, messageLayout, replyBtn);
            sex = hisMsg.getPlayerBase().getSex();
            headImg = hisMsg.getPlayerBase().getHeadImg();
            nickName = hisMsg.getPlayerBase().getNickname();
            // Each branch overwrites the shared field with the timestamp for its own type, so the
            // new-marker test below uses the value just read for this row.
            lastCheckTime = PreferenceUtils.getLong("k_review", 0L);
        } else if (msgtype == 607) {
            // 回复对方
            replyLayout.setVisibility(View.VISIBLE);
            // For replies the alternative body layout is shown and the normal one hidden, so the
            // title and click target move to replyLayout.
            messageLayout.setVisibility(View.GONE);
            ReplyCommentMsg hisMsg = (ReplyCommentMsg) baseBody;
            // The other party's content goes into forwardComment and the reply text into comment,
            // so both pieces appear in one row.
            SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, forwardComment, hisMsg.getContent());
            try {
                forwardComment.setText(emotionString);
            } catch (Exception e) {
                e.printStackTrace();
                forwardComment.setText(emotionString.toString());
            }
            SpannableString emotionComment = EmoticonHelper.buildEmoticonText(context, comment, hisMsg.getReplycontent());
            try {
                comment.setText(emotionComment);
            } catch (Exception e) {
                e.printStackTrace();
                comment.setText(emotionComment.toString());
            }
            if (TextUtils.isEmpty(hisMsg.getOpusSinger())) {
                setOpusContent(replyLayout, replyContent, hisMsg.getOpusName());
            } else {
                setOpusContent(replyLayout, replyContent, hisMsg.getOpusName() + "-" + hisMsg.getOpusSinger());
            }
            messageTypeText.setVisibility(View.GONE);
            updateReplyButton(replyBtn, msg);
            // Clicks go to replyLayout because messageLayout is hidden in this branch.
            bindClickListeners(position, replyLayout, replyBtn);

            sex = hisMsg.getPlayerBase().getSex();
            headImg = hisMsg.getPlayerBase().getHeadImg();
            nickName = hisMsg.getPlayerBase().getNickname();
            lastCheckTime = PreferenceUtils.getLong("k_review", 0L);
        } else if (msgtype == 601) {
            OpusCommentMsg hisMsg = (OpusCommentMsg) baseBody;
            SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, comment, hisMsg.getContent());
            try {
                comment.setText(emotionString);
            } catch (Exception e) {
                e.printStackTrace();
                comment.setText(emotionString.toString());
            }
            if (TextUtils.isEmpty(hisMsg.getOpusSinger())) {
                setOpusContent(messageLayout, content, hisMsg.getOpusName());
            } else {
                setOpusContent(messageLayout, content, hisMsg.getOpusName() + "-" + hisMsg.getOpusSinger());
            }
            messageTypeText.setVisibility(View.GONE);
            updateReplyButton(replyBtn, msg);
            bindClickListeners(position, messageLayout, replyBtn);

            sex = hisMsg.getPlayerBase().getSex();
            headImg = hisMsg.getPlayerBase().getHeadImg();
            nickName = hisMsg.getPlayerBase().getNickname();
            lastCheckTime = PreferenceUtils.getLong("k_review", 0L);
        } else if (msgtype == 602) {
            OpusForwardMsg hisMsg = (OpusForwardMsg) baseBody;
            SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, comment, hisMsg.getContent());
            try {
                comment.setText(emotionString);
            } catch (Exception e) {
                e.printStackTrace();
                comment.setText(emotionString.toString());
            }
            if (TextUtils.isEmpty(hisMsg.getOpusSinger())) {
                setOpusContent(messageLayout, content, hisMsg.getOpusName());
            } else {
                setOpusContent(messageLayout, content, hisMsg.getOpusName() + "-" + hisMsg.getOpusSinger());
            }
            // Shows a fixed label; View.NO_ID leaves the text color as it is.
            setTextWithColor(messageTypeText, "转发了你的作品", View.NO_ID);
            updateReplyButton(replyBtn, msg);
            bindClickListeners(position, messageLayout, replyBtn);

            sex = hisMsg.getPlayerBase().getSex();
            headImg = hisMsg.getPlayerBase().getHeadImg();
            nickName = hisMsg.getPlayerBase().getNickname();
            // Forwards use their own timestamp key, unlike comments and praises.
            lastCheckTime = PreferenceUtils.getLong("k_for", 0L);
        } else if (msgtype == 603) {
            OpusPraiseMsg hisMsg = (OpusPraiseMsg) baseBody;
            // Praise rows carry no comment text, so that view is hidden and only the opus title
            // shows.
            comment.setVisibility(View.GONE);
            if (TextUtils.isEmpty(hisMsg.getOpusSinger())) {
                setOpusContent(messageLayout, content, hisMsg.getOpusName());
            } else {
                setOpusContent(messageLayout, content, hisMsg.getOpusName() + "-" + hisMsg.getOpusSinger());
            }
            setTextWithColor(messageTypeText, context.getString(R.string.ktv_message_type_2), View.NO_ID);
            updateReplyButton(replyBtn, msg);
            bindClickListeners(position, messageLayout, replyBtn);

            sex = hisMsg.getPlayerBase().getSex();
            headImg = hisMsg.getPlayerBase().getHeadImg();
            nickName = hisMsg.getPlayerBase().getNickname();
            lastCheckTime = PreferenceUtils.getLong("k_star", 0L);
        } else if (msgtype == 605) {
            comment.setVisibility(View.GONE);
            PraiseForwardMsg hisMsg = (PraiseForwardMsg) baseBody;
            if (TextUtils.isEmpty(hisMsg.getOpusSinger())) {
                setOpusContent(messageLayout, content, hisMsg.getOpusName());
            } else {
                setOpusContent(messageLayout, content, hisMsg.getOpusName() + "-" + hisMsg.getOpusSinger());
            }
            setTextWithColor(messageTypeText, context.getString(R.string.ktv_message_type_3), View.NO_ID);
            updateReplyButton(replyBtn, msg);
            bindClickListeners(position, messageLayout, replyBtn);

            sex = hisMsg.getPlayerBase().getSex();
            headImg = hisMsg.getPlayerBase().getHeadImg();
            nickName = hisMsg.getPlayerBase().getNickname();
            lastCheckTime = PreferenceUtils.getLong("k_star", 0L);
        } else {
            // Any msgtype not listed above, including 0 from unparsable JSON, ends here and shows
            // only the unsupported layout with the avatar.
            UnsupportMsg hisMsg = (UnsupportMsg) baseBody;
            unsupportLayout.setVisibility(View.VISIBLE);
            comment.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            messageTypeText.setVisibility(View.GONE);
            userName.setVisibility(View.GONE);
            sexLogo.setVisibility(View.GONE);
            replyBtn.setVisibility(View.GONE);

            // The player may be missing here; then sex stays 0 and the name stays empty.
            if (hisMsg.getPlayerBase() != null) {
                sex = hisMsg.getPlayerBase().getSex();
                nickName = hisMsg.getPlayerBase().getNickname();

            }
            // The avatar URL is nulled even when a player is present, so no player picture is
            // requested for these rows.
            headImg = null;
            lastCheckTime = PreferenceUtils.getLong("k_star", 0L);
        }

        // When sex was never set, the default 0 selects the female icon.
        setSexIcon(sexLogo, sex);
        setHeadImage(headImage, headImg);
        setNickName(userName, nickName);
        // The test is strict: with a stored time of 400, addtime 500 shows the marker and 400
        // hides it; a missing key reads as 0, so any positive addtime counts as new.
        if (msg.addtime > lastCheckTime) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }

        // position is captured at bind time, so the listener gets the index of the message this
        // view showed when it was last bound.
        headImage.setOnClickListener(new View.OnClickListener() {
            // 引用 Hack 类，供热修复使用
            {
                // The instance initializer only prints the class object when
                // SupportConfig.hackEnabled is set; the click behaviour does not depend on it.
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (MessageListAdapter.this.listener != null) {
                    MessageListAdapter.this.listener.onButtonClick(position, 1);
                }
            }
        });

        userName.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (MessageListAdapter.this.listener != null) {
                    MessageListAdapter.this.listener.onButtonClick(position, 1);
                }
            }
        });
    }

    /**
     * Wires the body and reply taps for whichever layout the branch showed, sending codes 2 and 4
     * with the bound position.
     */
    private void bindClickListeners(final int position, View messageLayout, Button replyBtn) {
        messageLayout.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (MessageListAdapter.this.listener != null) {
                    MessageListAdapter.this.listener.onButtonClick(position, 2);
                }
            }
        });
        replyBtn.setOnClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (MessageListAdapter.this.listener != null) {
                    MessageListAdapter.this.listener.onButtonClick(position, 4);
                }
            }
        });
    }

    /**
     * A row counts as replied only when its addtime string is in the set, e.g. addtime 12345
     * matches the entry "12345"; otherwise the button is enabled with the normal label.
     */
    private void updateReplyButton(Button replyBtn, MessageBase info) {
        if (replyMessageIds != null && replyMessageIds.contains(String.valueOf(info.addtime))) {
            replyBtn.setText("已回复");
            replyBtn.setEnabled(false);
        } else {
            replyBtn.setText("回复");
            replyBtn.setEnabled(true);
        }
    }

    private void setTextWithColor(TextView messageTypeText, String text, int color) {
        messageTypeText.setText(text);
        // View.NO_ID is -1, which as an ARGB int is opaque white, so white cannot be requested
        // through this method; it always means keep the current color.
        if (color != View.NO_ID) {
            messageTypeText.setTextColor(color);
        }
    }

    /**
     * Same emoticon fallback as the branches: spanned text first, plain string if setText throws.
     */
    private void setOpusContent(View messageLayout, TextView content, String contentStr) {
        SpannableString emotionString = EmoticonHelper.buildEmoticonText(context, content, contentStr);
        try {
            content.setText(emotionString);
        } catch (Exception e) {
            e.printStackTrace();
            content.setText(emotionString.toString());
        }
    }

    private void setTimeText(TextView timeText, long time) {
        timeText.setText(TimeFormatter.formatRelativeTime(time));
    }

    private void setHeadImage(NetworkImageView headImage, String url) {
        // Default and error images are the same drawable, so a pending load and a failed load look
        // alike.
        headImage.setErrorImageResId(R.drawable.icon_singer_image_default_square);
        headImage.setDefaultImageResId(R.drawable.icon_singer_image_default_square);
        headImage.setImageRoundRect(8.0F, 8.0F);
        headImage.setImageUrl(ImageUrlUtils.getImageUrl(url), imageLoader);
    }

    private void setSexIcon(ImageView sexLogo, int sex) {
        // Only 0 maps to the female icon; every other value, including unexpected ones, shows the
        // male icon.
        if (sex == 0) {
            sexLogo.setImageResource(R.drawable.ktv_female_icon);
        } else {
            sexLogo.setImageResource(R.drawable.ktv_male_icon);
        }
    }

    private void setNickName(TextView userName, String name) {
        userName.setText(name);
    }

    /**
     * Stays null until setOnItemButtonClickListener is called; until then every tap handler checks
     * it and does nothing.
     */
    private OnItemButtonClickListener listener;

    public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the list position and one of the codes noted below; codes 1 and 2 and 4 are the
     * only values the adapter sends.
     */
    public interface OnItemButtonClickListener {
        /*
         * 1 头像 2 消息体 4 回复
         */
        public void onButtonClick(int position, int view);
    }

}
