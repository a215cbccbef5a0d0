/*
 * Shows one ringtone per row with its 1-based number, its name and a divider on the first row, and
 * swaps the number for a delete icon in choice mode. On each bind, bindState loads the ringtone
 * saved in RingtonePrefs for mType and highlights the row that matches it.
 */
package com.zaltatro.ringtone.adapter;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.common.module.ringtone.model.RingtoneInfo;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.MediaFile;
import com.zaltatro.resources.R;
import com.zaltatro.ringtone.util.RingtonePrefs;

public class RingtoneManageAdapter extends BaseHelperAdapter<Ringtone> {

    private Activity mActivity;
    private String mType = "";
    private boolean mIsChoice = false;
    public int mPosition = -1;

    public RingtoneManageAdapter(Context context, String type) {
        super(context, R.layout.ring_managedetail_item);
        init(context, type);
    }

    private void init(Context context, String type) {
        // context must be an Activity, or the cast throws.
        mActivity = (Activity) context;
        mType = type;
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    protected void convert(ViewHolderHelper helper, Ringtone item, int position) {
        // Position 0 shows "1".
        helper.setText(R.id.ring_number, String.valueOf(position+1));
        helper.setText(R.id.name, item.getName());
        // The icon is hidden before bindState runs, so a recycled row does not keep an old
        // highlight; bindState turns it back on only for a match.
        helper.setVisible(R.id.icon, false);
        if (position > 0) {
            helper.setVisible(R.id.ring_manage_divider, false);
        } else {
            helper.setVisible(R.id.ring_manage_divider, true);
        }
        if (mIsChoice) {
            helper.setVisible(R.id.ring_number, false);
            helper.setVisible(R.id.ring_img_del, true);
        } else {
        	helper.setVisible(R.id.ring_number, true);
            helper.setVisible(R.id.ring_img_del, false);
        }
        bindState(helper,item,position);
    }

    public void setSelectedPosition (int pos){
    	mPosition = pos;
    }

    private void bindState(ViewHolderHelper helper,Ringtone item,int position){
    	Ringtone mRingtone = null;
    	RingtoneInfo mColorRingtone = null;
    	// Types are matched as exact strings; any other mType leaves both saved values null, so no
    	// row is highlighted. RingtonePrefs is read again for every bound row.
    	if(mType.equals("type_Alarm")){
    		mRingtone = RingtonePrefs.getAlarmRingtone(mActivity);
    	} else if(mType.equals("type_message")){
    		mRingtone = RingtonePrefs.getMessageRingtone(mActivity);
    	} else if(mType.equals("type_call")){
    		mRingtone = RingtonePrefs.getCallRingtone(mActivity);
    	} else if(mType.equals("type_color_ringtone")){
    		mColorRingtone = RingtonePrefs.getColorRingtone(mActivity);
    	}
    	// Colors are reset to primary text before matching, for the same recycling reason as the
    	// icon.
    	helper.setTextColor(R.id.name, SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
    	helper.setTextColor(R.id.ring_number, SkinManager.getInstance().getColor(SkinColor.PRIMARY_TEXT));
    	// Alarm, message and call rows match by file path, and only while MediaFile reports the
    	// saved path as a file.
    	if(mRingtone != null && item != null && item.getName() != null && mRingtone.getName() != null && mRingtone.getFilePath() != null
				&& new MediaFile(mRingtone.getFilePath()).isFile()){
			if (mRingtone.getFilePath().equals(item.getFilePath())) {
				helper.setVisible(R.id.icon, true);
				helper.setTextColor(R.id.name, SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT));
				helper.setTextColor(R.id.ring_number, SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT));
			}
    	}

		// Color ringtone rows match by ring id.
		if (mColorRingtone != null && item != null && item.getRingId() != null && mColorRingtone.getId() != null) {
			if(item.getRingId().equals(mColorRingtone.getId())){
				helper.setVisible(R.id.icon, true);
				helper.setTextColor(R.id.name, SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT));
				helper.setTextColor(R.id.ring_number, SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT));
			}
		}

		// Items of type 3 also match the color ringtone by name, so a matching id or a matching
		// name is enough to highlight them.
		if (item.getType() == 3) {
			if (mColorRingtone != null && item!=null && mColorRingtone.getName() != null && item.getName() != null) {
				if(item.getName().equals(mColorRingtone.getName())){
					helper.setVisible(R.id.icon, true);
					helper.setTextColor(R.id.name, SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT));
					helper.setTextColor(R.id.ring_number, SkinManager.getInstance().getColor(SkinColor.HIGHLIGHT));
				}
			}
		}

    }

}
