/*
 * Shows the cached "product" note on a titled screen, or the default product note string when none
 * is cached; the title bar's back button closes the screen.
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
    TextView noteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthly_note_main);
        enableTitleDelegate();
        initDelegates();
        this.getTitleDelegate().setTitle("注意事项");
        this.getTitleDelegate().setSearchVisible(false);
        this.getTitleDelegate().setQueueButtonVisible(false);
        noteView = (TextView) findViewById(R.id.monthly_proxy_notice_textview);
        // Reads only the cache file, with no network request; a missing or unreadable file gives
        // an empty map, so get returns null.
        HashMap<String, Spanned> noteMap = new MonthlyNoteLoader().loadCachedNotes();
        Spanned noteString = noteMap.get("product");
        // TextUtils.isEmpty treats null as empty, so both a missing note and an empty note choose
        // the default resource.
        if (TextUtils.isEmpty(noteString)) {
            noteView.setText(Html.fromHtml(this.mContext.getResources()
                    .getString(R.string.CYT_productNote_default1)));
        } else {
            noteView.setText(noteString);
        }

        ImageView mImageBtnColse = (ImageView) this.findViewById(R.id.kg_common_title_bar_imagebtn_back);
        mImageBtnColse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
