/*
 * Shows a user's profile card in a full-width, wrap-content room dialog, either from a direct
 * showUserCard call or from a ShowUserCardEvent handled in onEventMainThread. createContentView
 * builds the UserCardLayout, and a click on the card dismisses the dialog. The dialog is created
 * once and reused for later cards, and onDestroy dismisses it.
 */
package com.zaltatro.fanxing.liveroom.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.fanxing.util.DensityUtil;
import com.zaltatro.fanxing.liveroom.event.ShowUserCardEvent;
import com.zaltatro.fanxing.liveroom.widget.UserCardLayout;

/**
 * <pre>
 * 【用户个人信息提示卡片弹窗】
 * </pre>
 */
public class UserCardDialog extends BaseRoomDialog
{
    
    private UserCardLayout cardLayout;

    public UserCardDialog(Activity activity)
    {
        super(activity);
    }

    @Override
    protected View createContentView()
    {
        // Returns null when no activity is available; cardLayout is assigned only here.
        View contentView = null;
        Activity activity = getActivity2();
        if (activity != null)
        {
            cardLayout = new UserCardLayout(activity);
            cardLayout.setOnViewClick(new UserCardLayout.OnViewClick()
            {
                
                @Override
                public void onClick()
                {
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                }
            });
            contentView = cardLayout;
        }
        return contentView;
    }
    
    /**
     * <pre>
     * 显示用户个人信息卡片
     * @param userId 指定查询信息的用户id
     * </pre>
     */
    public void showUserCard(long userId)
    {
        Activity activity = getActivity2();
        if(activity != null)
        {
            // The dialog is built once per instance; later calls only load the new user id into
            // the existing card and show it again.
            if(dialog == null)
            {
                dialog = showDialog(DensityUtil.getScreenWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT, true, true);
            }
            
            if(dialog != null)
            {
                cardLayout.show(userId);
                dialog.show();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(dialog != null)
        {
            dialog.dismiss();
        }
    }
    
    public void onEventMainThread(ShowUserCardEvent evt)
    {
        // Skips null events, and skips any event once isActivityFinished reports true.
        if(evt != null && !isActivityFinished())
        {
            showUserCard(evt.userId);
        }
    }

}
