/*
 * Binds a grid or list of chat extra-function entries, each shown as an icon and a name. The
 * inflated layout contains both views, and their ids are returned by getViewIds. Each bind
 * restores the icon's original background before choosing a special one, so recycled items don't
 * carry over another entry's icon. A tap on the icon passes the bound entry to the listener set
 * through setFunctionClickListener.
 */
package com.zaltatro.ktv.android.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.funcname.ChatFuncNameHolder;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseItemAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

public class ChatFunctionsAdapter extends BaseItemAdapter<ChatFuncNameHolder> {

	private Context context11;
	private KtvBaseFragment fragment;
	private OnFunctionClickListener clickListener;
	
	public ChatFunctionsAdapter(Context context, KtvBaseFragment fragment) {
		super(context);
		this.fragment = fragment;	
		this.context11 = context;
	}

	@Override
	public int[] getViewIds(int position) {		
		return new int[]{R.id.ktv_chat_other_functions_icon,
				  R.id.ktv_chat_other_functions_name};
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_chat_view_other_functions_item,null);
	}

	@Override
	public void bindItemView(int position, View convertView, ViewHolder viewHolder) {
		final ChatFuncNameHolder function = this.getItemAt(position);
	
		if(function != null) {
			ImageView selectedImg = (ImageView) viewHolder.findView(R.id.ktv_chat_other_functions_icon);
			TextView giftName = (TextView) viewHolder.findView(R.id.ktv_chat_other_functions_name);
			
			String funcName = function.getFuncName();
			
			// On the first bind of a view, its original background is saved in a tag, wrapped in a
			// one-element array. The wrapper keeps the tag non-null even when the background
			// itself is null, so later binds don't overwrite it with a selector that was set
			// earlier.
			Object defaultBg = selectedImg.getTag(R.id.ktv_chat_other_functions_icon);
			if(defaultBg == null){
				defaultBg = new Drawable[]{selectedImg.getBackground()};
				selectedImg.setTag(R.id.ktv_chat_other_functions_icon, defaultBg);
			}
			// Resets to the saved background on every bind. Without this, a recycled view that
			// once showed the "约歌" selector would keep it for other entries.
			selectedImg.setBackgroundDrawable(((Drawable[]) defaultBg)[0]);
			
			// Only the entry named "约歌" gets its own background. Every other name keeps the
			// restored default.
			if(TextUtils.equals(funcName, "约歌")){
				selectedImg.setBackgroundResource(R.drawable.ktv_chat_functions_invite_icon_selector);
			}else if(TextUtils.equals(funcName, "拍照")){
			}else if(TextUtils.equals(funcName, "图片")){
				
			}
			
			giftName.setText(function.getFuncName());
			
			selectedImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is read at click time rather than at bind time, so it can be
					// set after binding. While it is null, taps do nothing.
					if(clickListener != null){
						clickListener.onFunctionClick(function);
					}
				}
			});
		}

	}
	
	public void setFunctionClickListener(OnFunctionClickListener listener){
		this.clickListener = listener;
	}
	
	public interface OnFunctionClickListener{
		
		public void onFunctionClick(ChatFuncNameHolder function);
	}

}
