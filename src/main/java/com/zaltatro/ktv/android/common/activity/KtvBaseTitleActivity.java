/*
 * Activity base that adds nothing: its onCreate only calls the superclass.
 */
package com.zaltatro.ktv.android.common.activity;

import android.os.Bundle;

public abstract class KtvBaseTitleActivity extends KtvBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	

}
