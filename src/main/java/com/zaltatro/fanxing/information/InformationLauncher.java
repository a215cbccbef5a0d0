/*
 * Starts the profile screen and other BaseFragment screens, either inside a MallSwipeBackActivity
 * named by the "EXTRA_CLASS" extra or as a fragment in the current host. Both profile methods send
 * the same extras: no menu, plus the current and target user ids.
 */
package com.zaltatro.fanxing.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.fanxing.base.BaseFragment;
import com.zaltatro.fanxing.information.activity.InformationMyInfoFragment;
import com.zaltatro.fanxing.mall.activity.MallSwipeBackActivity;

public class InformationLauncher {


    public static void startMyInfoActivity(Context mContext,long curUserId,long tagUserId){
        Intent intent = new Intent(mContext, MallSwipeBackActivity.class);
        intent.putExtra("EXTRA_CLASS",InformationMyInfoFragment.class.getName());
        intent.putExtra("EXTRA_FROM_ACTIVITY",true);
        intent.putExtra("flag_has_menu", false);
        intent.putExtra("cur_user_id", curUserId);
        intent.putExtra("target_user_id", tagUserId);
        mContext.startActivity(intent);
    }

    public static void startMyInfoActivityWithFlags(Context mContext,long curUserId,long tagUserId,int flags){
        Intent intent = new Intent(mContext, MallSwipeBackActivity.class);
        intent.putExtra("EXTRA_CLASS",InformationMyInfoFragment.class.getName());
        intent.putExtra("EXTRA_FROM_ACTIVITY",true);
        intent.putExtra("flag_has_menu", false);
        intent.putExtra("cur_user_id", curUserId);
        intent.putExtra("target_user_id", tagUserId);
        // Flags are added only when positive; zero or a negative value starts the activity with
        // default flags.
        if (flags > 0) {
            intent.addFlags(flags);
        }
        mContext.startActivity(intent);
    }

    public static void openFragment(BaseFragment baseFragment,boolean isFromActivity,Class<? extends BaseFragment> toFragmentClass,Bundle params){
        if(isFromActivity){
            Intent intent = new Intent();
            if(params!=null){
                intent.putExtras(params);
            }
            // Set after the params are copied, so it overrides any "EXTRA_CLASS" the caller's
            // bundle holds.
            intent.putExtra("EXTRA_CLASS",toFragmentClass.getName());
            intent.setClass(baseFragment.getActivity(), MallSwipeBackActivity.class);
            baseFragment.startActivity(intent);
        }else {
            // Without a new activity, the fragment is pushed in the current host with the same
            // params.
            baseFragment.startFragment(toFragmentClass, params);
        }
    }



}
