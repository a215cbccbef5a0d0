package com.zaltatro.ktv.android.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.dto.sing.news.Message;
import com.zaltatro.dto.sing.news.body.BaseBody;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.resource.R;

import java.util.List;

/**
 * The rows of the say-hi page (SayHiMessageFragment): who said hello (head picture, nickname, sex),
 * the message text and its time. A tap on the head picture goes to the listener with TYPE_USER.
 */
public class SayHiMessageAdapter extends BaseItemAdapter<Message> {

    public static final int TYPE_USER = 1;

    private ImageLoader imageLoader;
    private OnItemButtonClickListener itemButtonListener;
    private double longitude;
    private double latitude;

    public interface OnItemButtonClickListener {
        void onItemButtonClick(int position, int type);
    }

    public SayHiMessageAdapter(Context context, List<Message> list) {
        super(context, list);
        imageLoader = new ImageLoader(context, "ktv_image");
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
        this.itemButtonListener = listener;
    }

    /** Where the user is (found by the page's location request), kept for the rows. */
    public void setUserLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        notifyDataSetChanged();
    }

    @Override
    public int[] getViewIds(int position) {
        return new int[] { R.id.ktv_message_user_img, R.id.ktv_message_user_name,
                R.id.ktv_message_user_sex, R.id.ktv_message_content, R.id.ktv_message_item_time };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_sayhi_message_item, null);
    }

    @Override
    public void bindItemView(final int position, View convertView, ViewHolder vh) {
        Message msg = getItemAt(position);
        ImageView head = vh.findView(R.id.ktv_message_user_img);
        TextView name = vh.findView(R.id.ktv_message_user_name);
        ImageView sex = vh.findView(R.id.ktv_message_user_sex);
        TextView content = vh.findView(R.id.ktv_message_content);
        TextView time = vh.findView(R.id.ktv_message_item_time);
        BaseBody body = (BaseBody) msg.getBody(MessageType.getClass(msg.getAction()));
        PlayerBase player = body == null ? null : body.getPlayerBase();
        head.setImageResource(R.drawable.ktv_message_head_icon);
        if (player != null) {
            imageLoader.displayImage(ImageUrlUtils.getImageUrl(player.getHeadImg()), head);
            name.setText(player.getNickname());
            sex.setImageResource(player.getSex() == 0 ? R.drawable.ktv_female_icon : R.drawable.ktv_male_icon);
        } else {
            name.setText(msg.getIdentTxt());
            sex.setImageDrawable(null);
        }
        content.setText(msg.getMessageTxt());
        time.setText(TimeUtil.formatDateTimeCustom(msg.getTime(), false, false));
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemButtonListener != null) {
                    itemButtonListener.onItemButtonClick(position, TYPE_USER);
                }
            }
        });
    }
}
