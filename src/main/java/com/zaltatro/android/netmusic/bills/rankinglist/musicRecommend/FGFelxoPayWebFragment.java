/*
 * Shows a web page through the inherited web fragment while the window is in resize soft-input
 * mode, so the page area shrinks when the keyboard opens. The mode is reapplied on view creation,
 * restart and resume, since another screen may have set pan in between. It is set back to pan when
 * the view is destroyed.
 */
package com.zaltatro.android.netmusic.bills.rankinglist.musicRecommend;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;

public class FGFelxoPayWebFragment extends KGFelxoWebFragment
{
    public FGFelxoPayWebFragment() {
        System.out.println(Hack.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    public boolean hasPlayingBar() {
    		return  false;
    }
    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores pan, the mode the ranking list fragment also uses.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }
}
