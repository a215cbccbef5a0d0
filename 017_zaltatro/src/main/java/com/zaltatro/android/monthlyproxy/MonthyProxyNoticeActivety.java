/*
 * Shows the notes screen: it reads the cached notes through NoteLoader and displays the "product"
 * entry. When no cached entry exists it falls back to the bundled notify_phone HTML, and the
 * top-bar back image finishes the activity.
 */
package com.zaltatro.android.monthlyproxy;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateActivity;

import java.util.HashMap;

public class MonthyProxyNoticeActivety extends DelegateActivity {

    TextView mNoticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ptc_notice);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle("注意事项");
        getTitleDelegate().setSearchVisible(false);
        getTitleDelegate().setMenuVisible(false);
        mNoticeText = (TextView) findViewById(R.id.ptc_notice_text);
        NoteLoader mNoteLoader = new NoteLoader();
        HashMap<String, Spanned> noteMap = mNoteLoader.loadCachedNotes();
        Spanned notice = noteMap.get("product");
        // The cache gives an empty map when its file is missing or does not parse, so the lookup
        // returns null and the resource text is shown.
        if (TextUtils.isEmpty(notice))
            mNoticeText.setText(Html.fromHtml(mContext.getResources().getString(R.string.notify_phone)));
        else
            mNoticeText.setText(notice);
        
        ImageView mImageBtnColse = (ImageView)findViewById(R.id.ptc_topbar_back);
        mImageBtnColse.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
