package com.zaltatro.game.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.base.FragmentLauncher;
import com.minovan.LayaActivity;
import com.zaltatro.game.entity.AdInfo;
import com.zaltatro.game.entity.AppInfo;
import com.zaltatro.game.entity.ClassInfo;
import com.zaltatro.game.fragment.CircleDetailFragment;
import com.zaltatro.game.fragment.ExchangeGoodsDetailFragment;
import com.zaltatro.game.fragment.ExchangeRecordFragment;
import com.zaltatro.game.fragment.FriendInfoFragment;
import com.zaltatro.game.fragment.FriendInfoListFragment;
import com.zaltatro.game.fragment.GameCenterFragment;
import com.zaltatro.game.fragment.GameClassFragment;
import com.zaltatro.game.fragment.GameClassListFragment;
import com.zaltatro.game.fragment.GameDetailFragment;
import com.zaltatro.game.fragment.GameMessageFragment;
import com.zaltatro.game.fragment.GameWebFragment;
import com.zaltatro.game.fragment.GiftListFragment;
import com.zaltatro.game.fragment.H5GameFragment;
import com.zaltatro.game.fragment.IndianaGoodsDetailFragment;
import com.zaltatro.game.fragment.LotteryFragment;
import com.zaltatro.game.fragment.MessageUpListFragment;
import com.zaltatro.game.fragment.NewGameFragment;
import com.zaltatro.game.fragment.PicturesCircleDetailFragment;
import com.zaltatro.game.fragment.ProfileFragment;
import com.zaltatro.game.fragment.RankingListACFragment;
import com.zaltatro.game.fragment.RushBuyGoodsDetailFragment;
import com.zaltatro.game.fragment.SpecialTopicDetailFragment;
import com.zaltatro.game.fragment.SpecialTopicListFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON jump descriptor into navigation; game_type picks the target page.
 */
public class JumpHelper
{
	public static boolean jump(Activity context, String jsonData, int positionId)
	{
		// Unknown types fall back to the game center home page.
		return jumpByJson(context, jsonData, true, positionId);
	}

	public static boolean jumpExternal(Activity context, String jsonData, int positionId)
	{
		// Unknown types only show a toast, with no navigation.
		return jumpByJson(context, jsonData, false, positionId);
	}

	/**
	 * Returns true only when a known type was handled. Types 2-4 and the default case navigate but
	 * still return false, and so does malformed JSON. Missing or null fields keep their defaults:
	 * type and id -1, strings "".
	 */
	private static boolean jumpByJson(Activity context, String jsonData, boolean isAllSupport, int positionId)
	{
		if (context == null || TextUtils.isEmpty(jsonData))
		{
			return false;
		}
		int type = -1;
		int id = -1;
		String title = "";
		String url = "";
		String extData = "";
		try
		{
			JSONObject obj = new JSONObject(jsonData);
			if (!obj.isNull("game_type"))
			{
				type = obj.optInt("game_type");
			}
			if (!obj.isNull("game_page_id"))
			{
				id = obj.optInt("game_page_id");
			}
			if (!obj.isNull("game_title"))
			{
				title = obj.optString("game_title");
			}
			if (!obj.isNull("game_url"))
			{
				url = obj.optString("game_url");
			}
			if (!obj.isNull("game_ext"))
			{
				extData = obj.optString("game_ext");
			}

			switch (type)
			{
			case 0:
				openGameDetail(context, id, title, positionId, getPositionPageId(extData));
				return true;
			case 1:
				openSpecialTopicDetail(context, id, title, positionId);
				return true;
			// Types 2, 3 and 4 open game center tabs 0, 1 and 2; they break rather than return, so
			// the result is false.
			case 2:
				openGameCenterPage(0, getPositionPageId(extData), positionId);
				break;
			case 3:
				openGameCenterPage(1, getPositionPageId(extData), positionId);
				break;
			case 4:
				openGameCenterPage(2, getPositionPageId(extData), positionId);
				break;
			case 5:
				// Here id is passed as the circle id; 5 and 6 choose the plain or the picture
				// circle page.
				openGameCenterTab(context, id, positionId);
				return true;
			case 6:
				openGameCenterRecommendTab(context, id, positionId);
				return true;
			case 7:
				openRushBuyGoodsDetail(id, positionId);
				return true;
			case 8:
				openExchangeGoodsDetail(id, positionId);
				return true;
			case 9:
				openGameWeb(context, url, title, positionId, getPositionPageId(extData));
				return true;
			case 10:
				openH5PluginGame(context, title, url, positionId);
				return true;
			case 11:
				openMessageUpList(context);
				return true;
			case 12:
				openGameMessage(context);
				return true;
			case 13:
				openRankingList(context);
				return true;
			case 14:
				openGiftList(context);
				return true;
			case 15:
				openGameClass(context);
				return true;
			case 16:
				openNewGame(context);
				return true;
			case 17:
				openSpecialTopicList(getPositionPageId(extData), positionId);
				return true;
			case 18:
				openH5Game();
				return true;
			case 19:
				openGameDetailWithTab(context, id, title, positionId);
				return true;
			case 20:
                openFriendInfo(id, title, positionId);
			    return true;
			case 22:
			    openExchangeRecord();
			    return true;
            case 25:
            	openLottery(positionId);
				return true;
			case 26:
				openIndianaGoodsDetail(id, positionId);
				return true;
			// Also reached for -1 when game_type is missing, and for the unused numbers 21, 23 and
			// 24.
			default:
				if (isAllSupport)
				{
					openGameCenterPage(0, getPositionPageId(extData), positionId);
				}
				else
				{
					ToastUtils.showToastAsync("本版本不支持此跳转类型");
				}
				break;
			}
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		return false;
	}

    /**
     * Reads position_page_id from the nested ext JSON. Empty input, bad JSON or an empty value all
     * yield "0".
     */
    private static String getPositionPageId(String extData)
    {
        String pageId = "0";
        if (!TextUtils.isEmpty(extData))
        {
            try
            {
                JSONObject obj = new JSONObject(extData);
                pageId = obj.optString("position_page_id");
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
            if (TextUtils.isEmpty(pageId))
            {
                pageId = "0";
            }
        }
        return pageId;
    }

	private static void openGameDetail(Activity context, int appId, String title, int positionId, String pageId)
	{
		AppInfo info = new AppInfo(2);
		info.setAppId(appId);
		info.setAppName(title);
		info.setPositionFrom(positionId);
		Bundle data = GameDetailFragment.newArgumentsWithInstance(info, positionId, 0, 0, true, pageId);
		FragmentLauncher.startFragment(GameDetailFragment.class, data);
	}

	private static void openSpecialTopicDetail(Activity context, int id, String title, int positionId)
	{
		AdInfo info = new AdInfo(35);
		info.setId(id);
		info.setTitle(title);
		info.setPositionFrom(positionId);
		Bundle extra = new Bundle();
		extra.putParcelable("ad_info_extra", info);
		FragmentLauncher.startFragment(SpecialTopicDetailFragment.class, extra);
	}

	private static void openGameCenterTab(Activity context, int type, int positionId)
	{
		openCircleDetail(context, 0, type, positionId);
	}

	private static void openGameCenterRecommendTab(Activity context, int type, int positionId)
	{
		openCircleDetail(context, 1, type, positionId);
	}

	/**
	 * When the current page is already a GameWebFragment and the url carries its stat app id
	 * parameter, the new page opens with canBack false. Otherwise canBack stays true.
	 */
	private static void openGameWeb(Activity context, String url, String shareTitle, int positionid, String pageId)
	{
		boolean canBack = true;
		if (context != null && url != null)
		{
			if (context instanceof AbsFrameworkActivity)
			{
				AbsFrameworkActivity activity = (AbsFrameworkActivity)context;
				ViewPagerFrameworkDelegate delegate = ((AbsFrameworkActivity)context).getDelegate();
				if (delegate != null)
				{
					AbsFrameworkFragment fragment = delegate.getCurrentFragment();
					if (fragment != null && fragment instanceof GameWebFragment)
					{
						GameWebFragment gameWebFragment = (GameWebFragment)fragment;
						if (url.contains(gameWebFragment.getStatAppIdParam()))
						{
							canBack = false;
							Bundle data = GameWebFragment.buildArguments(url, shareTitle, true, canBack, positionid, pageId);
							FragmentLauncher.startFragment(GameWebFragment.class, data);
							return;
						}
					}
				}
			}
		}
		Bundle data = GameWebFragment.buildArguments(url, shareTitle, true, canBack, positionid, pageId);
		FragmentLauncher.startFragment(GameWebFragment.class, data);
	}

	private static void openH5PluginGame(Activity context, String title, String url, int positionId)
	{
		Intent intent = LayaActivity.createIntent(context, title, url);
		jumpIntent(context, intent);
	}

	private static void openMessageUpList(Activity context)
	{
		FragmentLauncher.startFragment(MessageUpListFragment.class, null);
	}

	private static void openGameMessage(Activity context)
	{
		FragmentLauncher.startFragment(GameMessageFragment.class, null);
	}

	private static void openRankingList(Activity context)
	{
		FragmentLauncher.startFragment(RankingListACFragment.class, new Bundle());
	}

	private static void openGiftList(Activity context)
	{
		GiftListFragment.open();
	}

	private static void openGameClass(Activity context)
	{
		FragmentLauncher.startFragment(GameClassFragment.class, null);
	}

	private static void openNewGame(Activity context)
	{
		FragmentLauncher.startFragment(NewGameFragment.class, new Bundle());
	}

	private static void openSpecialTopicList(String pageId, int positionId)
	{
		SpecialTopicListFragment.open(pageId, positionId);
	}

	public static void openH5Game()
	{
		FragmentLauncher.startFragment(H5GameFragment.class, null);
	}

	public static void openCircleDetail(Context context, int type, long id, int positionId)
	{
		// A non-Activity context is ignored, although the context is not used after this check.
		if (context == null || !(context instanceof Activity))
		{
			return;
		}

		switch (type)
		{
		case 0:
			CircleDetailFragment.start(id, positionId);
			break;
		case 1:
			PicturesCircleDetailFragment.start4(id, positionId);
			break;
		// Any type other than 1 opens the plain circle detail.
		default:
			CircleDetailFragment.start(id, positionId);
			break;
		}
	}

	private static void openGameDetailWithTab(Activity context, int appId, String title, int positionId)
	{
		AppInfo info = new AppInfo(2);
		info.setAppId(appId);
		info.setAppName(title);
		info.setPositionFrom(positionId);
		Bundle data = GameDetailFragment.newArguments(info, positionId, 1, 0);
		FragmentLauncher.startFragment(GameDetailFragment.class, data);
	}

    public static void openFriendInfo(int userId, String userName, int positionId)
    {
        Bundle data = new Bundle();
        data.putInt("key_position_from", positionId);
        data.putInt("friend_user_id", userId);
        data.putString("key_friend_user_name", userName);
        FragmentLauncher.startFragment(FriendInfoFragment.class, data);
    }
	public static void openGameCenter(int tabIndex, int  positionId)
	{
		openGameCenterPage(tabIndex, "0", positionId);
	}

	/**
	 * With a profile or friend list page alive and fewer than two game center pages open, the page
	 * is pushed onto the stack. Otherwise it is started with clear-top.
	 */
	public static void openGameCenterPage(int tabIndex, String pageId, int positionId)
	{
		Bundle data = new Bundle();
		data.putInt("pageIndex", tabIndex);
		data.putString("KEY_PAGE_ID", pageId);
		data.putInt("KEY_POSITION_ID", positionId);
		if ((ProfileFragment.instanceCount > 0 || FriendInfoListFragment.instanceCount > 0) && GameCenterFragment.instanceCount < 2)
		{
			FragmentLauncher.startFragment(GameCenterFragment.class, data);
		}
		else
		{
			FragmentLauncher.startFragmentClearTop(GameCenterFragment.class, data);
		}
	}

	public static void openGameClassList(ClassInfo classInfo, int pageType)
	{
		Bundle data = new Bundle();
		data.putInt("pageType", pageType);
		data.putParcelable("classInfo", classInfo);
		FragmentLauncher.startFragment(GameClassListFragment.class, data);
	}


	public static void openRushBuyGoodsDetail(int id, int positionId)
	{
	    RushBuyGoodsDetailFragment.open(id, positionId);
	}

	public static void openExchangeGoodsDetail(int id, int positionId)
	{
		ExchangeGoodsDetailFragment.launch(id, positionId);
	}
	
	public static void openExchangeRecord()
	{
	    FragmentLauncher.startFragment(ExchangeRecordFragment.class, null);
	}

	public static void openLottery(int positionId)
	{
		LotteryFragment.openLottery(positionId);
	}
	
	public static void openIndianaGoodsDetail(long id, int positionId)
	{
		IndianaGoodsDetailFragment.open(id, positionId);
	}

	/**
	 * A null activity is ignored, so no intent is started.
	 */
	private static void jumpIntent(Activity context, Intent intent)
	{
		if (context != null)
		{
			context.startActivity(intent);
		}
	}
}
