/*
 * Read-only list adapter showing each lyric sentence with a flag icon and text color chosen by its
 * part type. I_SING gets the "me" icon and red text, HE_SING, SHE_SING and IT_SING get their own
 * icons with gray text, and CHORUS_SING gets the chorus icon with green text. A type outside these
 * five leaves whatever icon and color the recycled row had before. getViewIds lists the views that
 * bindItemView later fetches through ViewHolderCache.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

/**
 * 歌词分角适配器
 */

public class ChorusDepartAdapter extends GenericListAdapter<ChorusRecordDepartEntity>{

    private Context mContext;

    public ChorusDepartAdapter(Context context) {
        super(context);
        this.mContext=context;
    }

    @Override
    public int[] getViewIds(int position) {
        // bindItemView can fetch through vh.findView only the ids listed here.
        return new int[]{
                R.id.ktv_flag_icon,
                R.id.ktv_chorus_lyric_pickup_txt
        };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_chorus_lyric_depart_item, null);
    }

    @Override
    public void bindItemView(int position, View convertView, ViewHolderCache vh) {

        final ImageView ktv_flag_icon=(ImageView)vh.findView(R.id.ktv_flag_icon);
        final TextView  txt=(TextView)vh.findView(R.id.ktv_chorus_lyric_pickup_txt);

        final ChorusRecordDepartEntity entity=getItems().get(position);
        // All three colors are resolved on every bind, though each row uses one.
        int redTextColor= mContext.getResources().getColor(R.color.ktv_chorus_button_red);
        int grayTextColor=mContext.getResources().getColor(R.color.ktv_chorus_gray);
        int greenTextColor=mContext.getResources().getColor(R.color.ktv_chorus_button_green);

        txt.setText(entity.getSentence());

        if(entity.getDepartType()== ChorusRecordDepartEntity.ChorusDepartType.I_SING){
            ktv_flag_icon.setImageResource(R.drawable.ktv_me_flag_icon);
            txt.setTextColor(redTextColor);
        }else if(entity.getDepartType()== ChorusRecordDepartEntity.ChorusDepartType.HE_SING){
            ktv_flag_icon.setImageResource(R.drawable.ktv_other_he_flag_icon);
            txt.setTextColor(grayTextColor);
        }else if(entity.getDepartType()== ChorusRecordDepartEntity.ChorusDepartType.SHE_SING){
            ktv_flag_icon.setImageResource(R.drawable.ktv_other_she_flag_icon);
            txt.setTextColor(grayTextColor);
        }else if(entity.getDepartType()== ChorusRecordDepartEntity.ChorusDepartType.IT_SING){
            ktv_flag_icon.setImageResource(R.drawable.ktv_other_it_flag_icon);
            txt.setTextColor(grayTextColor);
        }else if(entity.getDepartType()== ChorusRecordDepartEntity.ChorusDepartType.CHORUS_SING){
            ktv_flag_icon.setImageResource(R.drawable.ktv_chorus_flag_icon);
            txt.setTextColor(greenTextColor);
        }

        // INVISIBLE, unlike GONE, keeps the icon's space, so rows without an icon still reserve
        // that width.
        if(entity.getIconFlag()){
            ktv_flag_icon.setVisibility(View.VISIBLE);
        }else{
            ktv_flag_icon.setVisibility(View.INVISIBLE);
        }
    }

}
