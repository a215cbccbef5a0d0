/*
 * Shows a dialog that marks one entry with a small red tag chosen by a stored setting and, when
 * enabled, appends a new-icon image to a text line. All four buttons go through onClick, which
 * forwards to the listener given at construction and then closes the dialog. dismiss restores that
 * text line and recycles the bitmap, so the field is null again afterwards.
 */
package com.zaltatro.android.mymusic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.common.dialog.CommonDialog;
import com.zaltatro.android.netmusic.search.adapter.IconImageSpan;
import com.zaltatro.common.settings.CommonSettings;

public class NewTagDialog extends CommonDialog implements View.OnClickListener {
	
	private Bitmap iconBitmap = null;
	private TextView newTagView = null;
	private View.OnClickListener clickListener = null;
	
	public NewTagDialog(Context context, View.OnClickListener click) {
		super(context);
		clickListener = click;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_tag_layout);
		
		ImageView imageView = null;
		int type = CommonSettings.getInstance().getNewTagType();
		// Types 0, 1, 2 and 6 each select one ImageView to reveal. Any other value leaves
		// imageView null and no tag is shown.
		switch ( type ) {
			case 0:
				imageView = (ImageView)findViewById(R.id.new_tag_small_icon);
				break;
			case 1:
				imageView = (ImageView)findViewById(R.id.new_tag_get_free);
				break;
			case 2:
				imageView = (ImageView)findViewById(R.id.new_tag_update);
				break;
			case 6:
				imageView = (ImageView)findViewById(R.id.new_tag_temp_icon);
				break;
		}
		if( null != imageView ) {
			imageView.setVisibility( View.VISIBLE );
			imageView.setImageResource( R.drawable.new_tag_small_red );
		}
		
		findViewById(R.id.go_to_music_plaza_btn).setOnClickListener(this);
		findViewById(R.id.go_to_vip_layout).setOnClickListener(this);
		findViewById(R.id.ok_btn).setOnClickListener(this);
		findViewById(R.id.wish_excellent_btn).setOnClickListener(this);
		
		if( CommonSettings.getInstance().isNewTagEnabled() ) {
			newTagView = (TextView)findViewById(R.id.new_times);
			// The bitmap is decoded only when the field is null, which is the case initially and
			// again after dismiss recycles it.
			if( null == iconBitmap ) {
				iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.kg_new_icon_light);
			}
			// The text begins with a space, and the span covers indexes 1 to 5, the four letters
			// of "icon". So the image replaces the word while the leading space remains as a gap
			// before it.
			SpannableString spanStr = new SpannableString(" icon");
			IconImageSpan newTagImageSpan = new IconImageSpan(getContext(), iconBitmap);
			spanStr.setSpan(newTagImageSpan, 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			newTagView.append(spanStr);
		}
		
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if( null != newTagView ) {
			// The line is reset to its plain hint string, dropping the span that still refers to
			// the bitmap recycled just below.
			newTagView.setText(R.string.dialog_time_hint2);
		}
		if( null != iconBitmap && !iconBitmap.isRecycled() ) {
			iconBitmap.recycle();
			iconBitmap = null;
		}
	}

	@Override
	public void onClick(View v) {
		if( null != clickListener ) {
			clickListener.onClick(v);
		}
		if( this.isShowing() ) {
			dismiss();
		}
	}

}
