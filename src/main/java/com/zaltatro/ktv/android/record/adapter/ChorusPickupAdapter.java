package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.GenericListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolderCache;
import com.zaltatro.ktv.android.record.activity.ChorusRecordPickupFragment;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

/**
 * 歌词划分--我唱/合唱 选择适配器
 */

public class ChorusPickupAdapter extends GenericListAdapter<ChorusRecordDepartEntity>{

    /**
     * Called on every checkbox click without a null check, so setOnCheckChangedListener must run
     * before the user can tap.
     */
    private CheckChangedListener listener;

    private Context mContext;

    /**
     * Receives unchecked sentences through assignSinger, which decides their part type.
     */
    private ChorusRecordPickupFragment fragment;

    public void setOnCheckChangedListener(CheckChangedListener listener){
        this.listener=listener;
    }

    public interface CheckChangedListener{

        public void onCheckChanged(boolean flag);
    }

    public ChorusPickupAdapter(Context context, ChorusRecordPickupFragment mFragment) {
        super(context);
        this.mContext=context;
        this.fragment=mFragment;

    }

    @Override
    public int[] getViewIds(int position) {
        // The order has no effect, but every id that bindItemView fetches must be in this list.
        return new int[]{
          R.id.ktv_flag_icon,
                R.id.ktv_chorus_lyric_pickup_txt,
                R.id.i_sing_checkbox,
                R.id.chors_sing_checkbox
        };
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_chorus_lyric_pickup_item, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
	@Override
    public void bindItemView(int position, View convertView, ViewHolderCache vh) {
        final ImageView ktv_flag_icon=(ImageView)vh.findView(R.id.ktv_flag_icon);
        final TextView  txt=(TextView)vh.findView(R.id.ktv_chorus_lyric_pickup_txt);
        final CheckBox  i_sing_checkbox=(CheckBox)vh.findView(R.id.i_sing_checkbox);
        final CheckBox  chors_sing_checkbox=(CheckBox)vh.findView(R.id.chors_sing_checkbox);

        final ChorusRecordDepartEntity entity=getItems().get(position);
        int redTextColor= mContext.getResources().getColor(R.color.ktv_chorus_button_red);
        int grayTextColor=mContext.getResources().getColor(R.color.ktv_chorus_gray);
        int greenTextColor=mContext.getResources().getColor(R.color.ktv_chorus_button_green);

        txt.setText(entity.getSentence());

        // Each branch sets both boxes, so a recycled row never keeps the previous sentence's
        // checks. HE_SING, SHE_SING and IT_SING leave both unchecked.
        if(entity.getDepartType()== ChorusRecordDepartEntity.ChorusDepartType.I_SING){
            ktv_flag_icon.setImageResource(R.drawable.ktv_me_flag_icon);
            txt.setTextColor(redTextColor);
            i_sing_checkbox.setChecked(true);
            chors_sing_checkbox.setChecked(false);
        }else if(entity.getDepartType()== ChorusRecordDepartEntity.ChorusDepartType.HE_SING){
            ktv_flag_icon.setImageResource(R.drawable.ktv_other_he_flag_icon);
            txt.setTextColor(grayTextColor);
            i_sing_checkbox.setChecked(false);
            chors_sing_checkbox.setChecked(false);
        }else if(entity.getDepartType()== ChorusRecordDepartEntity.ChorusDepartType.SHE_SING){
            ktv_flag_icon.setImageResource(R.drawable.ktv_other_she_flag_icon);
            txt.setTextColor(grayTextColor);
            i_sing_checkbox.setChecked(false);
            chors_sing_checkbox.setChecked(false);
        }else if(entity.getDepartType()== ChorusRecordDepartEntity.ChorusDepartType.IT_SING){
            ktv_flag_icon.setImageResource(R.drawable.ktv_other_it_flag_icon);
            txt.setTextColor(grayTextColor);
            i_sing_checkbox.setChecked(false);
            chors_sing_checkbox.setChecked(false);
        }else if(entity.getDepartType()== ChorusRecordDepartEntity.ChorusDepartType.CHORUS_SING){
            ktv_flag_icon.setImageResource(R.drawable.ktv_chorus_flag_icon);
            txt.setTextColor(greenTextColor);
            i_sing_checkbox.setChecked(false);
            chors_sing_checkbox.setChecked(true);
        }

        if(entity.getIconFlag()){
            ktv_flag_icon.setVisibility(View.VISIBLE);
        }else{
            ktv_flag_icon.setVisibility(View.INVISIBLE);
        }


        ((View) vh.findView(R.id.i_sing_checkbox)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A CheckBox toggles before its click listener runs, so isChecked() already
				// reports the state after this tap.
				if(i_sing_checkbox.isChecked()){
					entity.setDepartType(ChorusRecordDepartEntity.ChorusDepartType.I_SING);
				}else{
					fragment.assignSinger(entity);
				}
				// Reports the box's new state. The other box and the row's icon update only when
				// the list rebinds.
				listener.onCheckChanged(i_sing_checkbox.isChecked());
				
			}
		});
        
        
        ((View) vh.findView(R.id.chors_sing_checkbox)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(chors_sing_checkbox.isChecked()){
					entity.setDepartType(ChorusRecordDepartEntity.ChorusDepartType.CHORUS_SING);
				}else{
					fragment.assignSinger(entity);
				}
				listener.onCheckChanged(chors_sing_checkbox.isChecked());										
			}
		});
    }

  


}
