/*
 * Shows the room ranking layout in a BaseRoomDialog; it inflates the layout once, on the first
 * show, and uses a 380 dp height when 0 is passed.
 */
package com.zaltatro.fanxing.liveroom.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zaltatro.fanxing.R;
import com.zaltatro.fanxing.base.entity.LoginSuccessEvent;
import com.zaltatro.fanxing.util.DensityUtil;

public class RankDialog extends BaseRoomDialog
{
	private View rankView;

	private FragmentManager fragmentManager;

	public RankDialog(Activity activity)
	{
		super(activity);
	}

	@Override
	protected View createContentView()
	{
		// Null until show7 has inflated the view.
		return rankView;
	}

	private void createView()
	{
		if (getActivity2() == null)
		{
			return;
		}
		rankView = View.inflate(getActivity2(), R.layout.fx_liveroom_rank_layout, null);
	}

	public void show7(FragmentManager fragmentManager, int width, int height)
	{
		// Does nothing without an activity. The fragment manager is stored only on the first call,
		// when the view is inflated, and later calls reuse both.
		if (getActivity2() == null)
		{
			return;
		}
		if (rankView == null)
		{
			this.fragmentManager = fragmentManager;
			createView();
		}
		if (height == 0)
		{
			height = DensityUtil.dpToPx(getActivity2(), 380f);
		}
		showDialog(width, height, true, true).show();
	}

	@Override
	protected void onDialogShown()
	{
		super.onDialogShown();
		if (fragmentManager != null)
		{
			fragmentManager.findFragmentById(R.id.fragment_rank_classic);
		}
	}

	@Override
	protected void onDialogDismissed()
	{
		super.onDialogDismissed();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	public void onEvent(LoginSuccessEvent evt)
	{
	}
}
