/*
 * Abstract activity on BaseActivity that adds no behaviour; its onCreate only defers to the
 * parent.
 */
package com.zaltatro.game.base.ui;

import android.os.Bundle;

public abstract class DelegateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
