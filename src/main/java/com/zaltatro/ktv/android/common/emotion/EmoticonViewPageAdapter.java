package com.zaltatro.ktv.android.common.emotion;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonEntity;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonMemberViewPageAdapter;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonPanel;
import com.zaltatro.fanxing.mobilelive.widget.emoticon.EmoticonParser;

/**
 * The karaoke's emoticon pages (the app's emoticon set): a picked emoticon goes into the edit
 * text at the cursor as its "[/name]" token shown as the picture; the delete cell deletes
 * backwards as the keyboard's delete key does.
 */
public class EmoticonViewPageAdapter extends EmoticonMemberViewPageAdapter {

	public EmoticonViewPageAdapter(final Context context, final EditText input) {
		super(context, new EmoticonPanel.EmoticonClickListener() {
			@Override
			public void onEmoticonSelected(EmoticonEntity ee) {
				String token = "[/" + ee.name + "]";
				SpannableString text = new SpannableString(token);
				ImageSpan image = EmoticonParser.createImageSpan(context, input, ee.resId);
				if (image != null) {
					text.setSpan(image, 0, token.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				input.getEditableText().insert(Math.max(input.getSelectionStart(), 0), text);
			}

			@Override
			public void onDelete() {
				input.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}
		});
	}
}
