/*
 * Callback contract that hands implementers the clicked view and its position.
 */
package com.zaltatro.fanxing.mobilelive.viewer.state;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);
}
