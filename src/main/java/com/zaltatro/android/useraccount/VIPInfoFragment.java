package com.zaltatro.android.useraccount;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltatro.android.R;

/**
 * Stand-in for the host app's VIP page (a billing service, not rebuilt): the live rooms, the
 * interviews and the library's bottom ad open it by this name with a "from_type" extra; it only
 * says that VIP cannot be bought here, so every VIP check keeps answering "not a VIP".
 */
public class VIPInfoFragment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.vip_info_unavailable);
        setContentView(text);
    }
}
