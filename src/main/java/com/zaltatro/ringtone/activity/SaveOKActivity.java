/*
 * Confirmation screen shown after a save. Its single button opens the downloaded-ringtone
 * management list through FragmentLauncher and closes this activity. Both the button listener and
 * the title bar are set up in onCreate.
 */
package com.zaltatro.ringtone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.res.R;
import com.zaltatro.ringtone.fragment.ManageDetailFragment;

public class SaveOKActivity extends RingtoneBaseActivity {
    private Button navigateButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_save_ok_fragment);
        initViews();
        // The title bar hides its back control, so the button is the screen's own way onward.
        setupActionBar();

    }

    private void setupActionBar(){
        initDelegates();
        initTitleBar();
        getTitleDelegate().setTitle("保存");
        getTitleDelegate().setBackVisible(false);
    }

    private void initViews() {
        navigateButton = (Button) findViewById(R.id.ring_navigate_download_page);
        navigateButton.setOnClickListener(clickListener);
    }

    /**
     * Field initializer runs at construction, so the listener exists before initViews attaches it
     * in onCreate.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable e) {
            }
            navigateToDownload(v);
        }

        public void navigateToDownload(View v) {
            // The download page is the management list of downloaded ringtones.
            Bundle args = new Bundle();
            // The target fragment receives the list type through the "type" argument.
            args.putString("type", "type_down");
            FragmentLauncher.startFragment(ManageDetailFragment.class, args);
            // Finishing after the launch keeps this screen off the back path from the download
            // list.
            finish();
        }
    };
}
