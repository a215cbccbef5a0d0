/*
 * Adapter for a grid of share targets given up front: each cell shows an item's icon and title,
 * and a tap on the icon passes that ShareItem to the registered ShareLogoItemListener.
 */
package com.zaltatro.ktv.android.share.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

import java.util.List;

public class ShareLogoAdapter extends BaseItemAdapter<ShareItem> {

	private ShareLogoItemListener itemClickListener ;

	public ShareLogoAdapter(Context context, List<ShareItem> data) {
		super(context);
		// The list goes straight to the base adapter; this class keeps no copy of its own.
		setItems(data);
	}

	@Override
	public int[] getViewIds(int positoin) {
		return new int[] { R.id.ktv_share_logo, R.id.ktv_share_text };
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_share_logo_item, null);
	}

    @Override
    public void bindItemView(int position, View view, ViewHolder viewHolder) {
        final ShareItem e1 = getItemAt(position);
        ImageView logoBtn = (ImageView) viewHolder.findView(R.id.ktv_share_logo);
        TextView titleTv = (TextView) viewHolder.findView(R.id.ktv_share_text);
        
        // The icon is set as the background, and the click handler captures the item bound at this
        // position.
        logoBtn.setBackgroundResource(e1.getIconResId());
        titleTv.setText(e1.getTitle());
        logoBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The listener is read at click time; with none set, taps do nothing.
                if(itemClickListener != null){
                    itemClickListener.onItemClick(e1);
                }
            }
        });
    }

    public void setItemClickListener(ShareLogoItemListener mCallBack) {
        this.itemClickListener = mCallBack ;
    }

    public interface ShareLogoItemListener{
        public void onItemClick(ShareItem item);
    }


}
